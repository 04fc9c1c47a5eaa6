package com.Pelrotix.Pelrotix.player;

import android.os.Message;

/**
 * Same shape as the FileTypeC monitor. Differences: it calls fileManager.resumeEncryptVideoFile() for songs whose sourceId is
 * "2", and waits 200 ms after a normal end.
 */
class FileTypeMMonitorTask implements Runnable {
    final PelrotixPlayerActivity activity;

	FileTypeMMonitorTask(PelrotixPlayerActivity activity) {
        this.activity = activity;
	}

	public void run() {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // Cleared first, so flags from the previous song do not break the loop on its first poll.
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
			if (activity.endingStarted || activity.finishing
					|| activity.ended)
				break;
		}

		if (activity.finishing || activity.ended
				|| activity.endingStarted) {
            activity.logPlayback("FileTypeM Play End.....");

            activity.playing = false;
            activity.audioPlayer.n();

            activity.stopVideoPlayer();
            activity.closeVideoInputStream();
			if (!activity.isEnding) {
                // compareTo equal to 0 means sourceId is exactly "2". currentSong and its sourceId must be
                // non-null here, or this throws.
                if(activity.currentSong.sourceId.compareTo("2") == 0 )
                    PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();
            }
			// Waits 3 s after an error and 200 ms after a normal end before asking for the next
			// song.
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
			if (!activity.isEnding) {
                Message msgMtv = new Message();
                msgMtv.what = 2;
                activity.handler.sendMessage(msgMtv);
			}

		}

        activity.onTrackSelected("Monitor FileTypeM Runnable End.");
	}
}
