/*
 * Runs decryptDualTrack on vocalPath and audioPath on a worker thread while a pending notice
 * shows. Failure waits 3000 ms, clears the notice and sends what 13, which means startPlayback.
 * Success clears it, shows a 5000 ms notice with songTitle and sends what 21, which calls
 * playDualMp3.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class SongLoadAltTask implements Runnable {
    final PelrotixPlayerActivity activity;

    SongLoadAltTask(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

	public void run() {
		PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
        if (!activity.decryptDualTrack(activity.vocalPath, activity.audioPath)) {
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
        msgMtv.what = 21;
        activity.handler.sendMessage(msgMtv);
	}
}
