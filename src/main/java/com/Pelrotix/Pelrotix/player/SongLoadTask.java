/*
 * Runs decryptSingleTrack on audioPath2 on a worker thread while a pending notice shows. Failure
 * waits 3000 ms, clears the notice and sends what 13, which means startPlayback. Success shows a
 * 5000 ms notice with songTitle and sends what 20, the four-argument playBackgroundVideo.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class SongLoadTask implements Runnable {
    final PelrotixPlayerActivity activity;

    SongLoadTask(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

	public void run() {
		PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
        if (!activity.decryptSingleTrack(activity.audioPath2)) {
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
        msgMtv.what = 20;
        activity.handler.sendMessage(msgMtv);
	}
}
