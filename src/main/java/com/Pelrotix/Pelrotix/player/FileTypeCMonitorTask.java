/*
 * Watches a FileTypeC song on a worker thread. It clears all four end flags and polls every 100 ms
 * while playing is true. On finishing, ended or endingStarted it sets playing false and stops both
 * players. After a wait it sends what 2, which means startPlayback, unless isEnding is set.
 * onTrackSelected runs on every exit.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class FileTypeCMonitorTask implements Runnable {
    final PelrotixPlayerActivity activity;

	FileTypeCMonitorTask(PelrotixPlayerActivity activity) {
        this.activity = activity;
	}

	public void run() {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        activity.ended = false;
        activity.finishing = false;
        activity.endingStarted = false;
        activity.isEnding = false;
		while (activity.playing) {
			try {
				Thread.sleep(100); // 0.1 sec
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if ( activity.endingStarted ||  activity.finishing || activity.ended )
				break;
		}

		// If playing turned false with no flag set, teardown and the next-song message are skipped
		// and only onTrackSelected runs.
		if ( activity.finishing || activity.ended || activity.endingStarted )
		{
            activity.logPlayback("FileTypeC End.....");

            activity.playing = false;
            activity.audioPlayer.n();
            activity.stopVideoPlayer();
            activity.closeVideoInputStream();
			if (activity.ended) {
				try {
					Thread.sleep(3000); // 3.0 sec
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(100); // 0.1 sec
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (!activity.isEnding) {
                Message msgMtv = new Message();
                msgMtv.what = 2;
                activity.handler.sendMessage(msgMtv);
			}

		}

        activity.onTrackSelected("Monitor FileTypeC Runnable End.");
	}
}
