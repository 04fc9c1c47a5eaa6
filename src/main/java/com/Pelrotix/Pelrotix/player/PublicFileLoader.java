/*
 * Prepares a public-mode video for the player activity. It shows a pending notice, marks the
 * activity busy, calls resumeEncryptVideoFile, then decryptVideoFile on the activity's videoPath.
 * What follows depends on the result and on playState, which is read after decryption.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class PublicFileLoader implements Runnable {
	
	final PelrotixPlayerActivity activity;
	
	PublicFileLoader(PelrotixPlayerActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		PelrotixPlayerActivity.menu.setPendingSong("[公播模式]:歌曲準備中", true);
		activity.busy = true;
		PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();
		// On failure, busy is cleared first and the error notice shows for 5 s. After a 3 s sleep
		// the pending text is cleared, and message 13 is sent only when playState is 3.
		if (PelrotixPlayerActivity.fileManager.decryptVideoFile(activity.videoPath, 43605) != true) {
			activity.busy = false;
			PelrotixPlayerActivity.menu.showNotice("公播檔案讀取錯誤: " + activity.songTitle, 5000);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			PelrotixPlayerActivity.menu.setPendingSong(null, false);
			if (activity.playState == 3) {
				Message msg = new Message();
				msg.what = 13;
				activity.handler.sendMessage(msg);	
			}
		} else {
			// On success, playState 3 gets a notice and message 28, while playState 4 calls
			// resumeEncryptVideoFile again. busy clears last.
			PelrotixPlayerActivity.menu.setPendingSong(null, false);
			if (activity.playState == 3) {
				PelrotixPlayerActivity.menu.showNotice("[公播模式] " + activity.songTitle, 5000L);
				Message msg = new Message();
				msg.what = 28;
				activity.handler.sendMessage(msg);
			}
			else if (activity.playState == 4) {
				PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();
			}
			activity.busy = false;
		}
	}
}
