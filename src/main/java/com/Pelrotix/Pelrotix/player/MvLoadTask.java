/*
 * Prepares an MV song on a worker thread in two steps: decryptVideoFile on videoPath, then
 * decryptDualTrack on vocalPath and audioPath only if the first step succeeded. Either failure
 * waits 3000 ms, clears the pending notice and sends what 13, which PlayerMessageHandler maps to
 * startPlayback. Success sends what 23, which calls the three-argument playBackgroundVideo.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class MvLoadTask implements Runnable {
    final PelrotixPlayerActivity activity;

    MvLoadTask(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

	public void run() {
		PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
        PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();

		if (!PelrotixPlayerActivity.fileManager.decryptVideoFile(activity.videoPath,
				43605)) {
			PelrotixPlayerActivity.menu.showNotice("MV檔案讀取錯誤: "+activity.songTitle, 5000);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			PelrotixPlayerActivity.menu.setPendingSong(null, false);

            Message msgMv = new Message();
            msgMv.what = 13;
            activity.handler.sendMessage(msgMv);
		} else {
            // Unlike the video step, this failure branch shows no error notice itself before
            // sending what 13.
            if (!activity.decryptDualTrack(activity.vocalPath, activity.audioPath)) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				PelrotixPlayerActivity.menu.setPendingSong(null, false);
                Message msgMv = new Message();
                msgMv.what = 13;
                activity.handler.sendMessage(msgMv);
				return;
			}

			PelrotixPlayerActivity.menu.setPendingSong(null, false);
			PelrotixPlayerActivity.menu.showNotice("目前播放: "+activity.songTitle, 5000);
            Message msgMv = new Message();
            msgMv.what = 23;
            activity.handler.sendMessage(msgMv);
		}
	}
}
