/*
 * Watches public playback on a worker thread at maximum priority. It clears ended, finishing and
 * isEnding, then polls every 100 ms while playState is 3. Once a flag is set by a listener or
 * playState changes, it stops both players, waits, and then either sends the next-song message or
 * only calls resumeEncryptVideoFile.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class BackgroundPlayMonitorTask implements Runnable {
    final PelrotixPlayerActivity activity;

	BackgroundPlayMonitorTask(PelrotixPlayerActivity activity) {
        this.activity = activity;
	}

	public void run() {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        activity.ended = false;
        activity.finishing = false;
        activity.isEnding = false;
		// playState 3: public playback, 4: stopped
		while (activity.playState == 3) {
			try {
				Thread.sleep(100); // 0.1 sec
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if ( activity.endingStarted ||  activity.finishing || activity.ended )
				break;
		}

		// Also true once playState has left 3, so a task started with playState already not 3
		// skips the loop and tears down at once.
		if ( activity.finishing || activity.ended || activity.endingStarted || activity.playState != 3 )
		{
            activity.audioPlayer.n();
            activity.stopVideoPlayer();
            activity.closeVideoInputStream();
			// ended is set on the listeners' error paths and gets a 3000 ms wait; every other exit
			// waits 200 ms.
			if (activity.ended) {
				try {
					Thread.sleep(3000); // 3.0 sec
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(200); // 0.2 sec
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (! activity.endingStarted) {
                activity.busy = true;
                PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();
                activity.busy = false;

                // Sends what 2, which PlayerMessageHandler maps to startPlayback, only while still
                // in public playback and not isPlaying.
                if (activity.playState == 3 &&! activity.isPlaying) {
                    Message msgBackground = new Message();
                    msgBackground.what = 2;
                    activity.handler.sendMessage(msgBackground);
                }
			} else if (activity.playState == 4) {
                PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();
			}
		}
	}
}
