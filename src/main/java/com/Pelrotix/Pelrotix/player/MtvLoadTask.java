/*
 * Prepares an MTV song on a worker thread: it shows a pending notice, calls
 * resumeEncryptVideoFile, then decryptVideoFile on videoPath. On failure it shows an error notice
 * naming songTitle, waits 3000 ms, clears the pending notice and sends what 13, which means
 * startPlayback. On success it sends what 22, which calls playMtv.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class MtvLoadTask implements Runnable {
    final PelrotixPlayerActivity activity;

    MtvLoadTask(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

	public void run() {
		PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
        PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();

		if (!PelrotixPlayerActivity.fileManager.decryptVideoFile(activity.videoPath,
				43605)) {
			PelrotixPlayerActivity.menu.showNotice("MTV檔案讀取錯誤: "+activity.songTitle, 5000);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			PelrotixPlayerActivity.menu.setPendingSong(null, false);
            Message msgMtv = new Message();
            msgMtv.what = 13;
            activity.handler.sendMessage(msgMtv);

			return;
		}

		PelrotixPlayerActivity.menu.setPendingSong(null, false);
		PelrotixPlayerActivity.menu.showNotice("目前播放: "+activity.songTitle, 5000);
        Message msgMtv = new Message();
        msgMtv.what = 22;
        activity.handler.sendMessage(msgMtv);
	}
}
