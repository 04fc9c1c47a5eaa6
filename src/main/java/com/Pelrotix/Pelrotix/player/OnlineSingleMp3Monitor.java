/*
 * Watches online single-MP3 playback and manages the menu's pending index around it. It sets the
 * index to 1, then checks every 100 ms until an end flag appears or playing goes false. After 60
 * seconds, each tick sets the index to 0 if getLastState() is 1 and the menu is not active. On
 * exit the index becomes -1. A flagged end clears playing, calls audioPlayer.n(), sends message
 * 10, stops the video and sends message 2 unless isEnding is set.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class OnlineSingleMp3Monitor implements Runnable {
    final PelrotixPlayerActivity activity;

    OnlineSingleMp3Monitor(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        activity.ended = false;
        activity.finishing = false;
        activity.endingStarted = false;
        activity.isEnding = false;
        // The end flags are cleared before the loop, so leftovers from an earlier song cannot end
        // this one at once.
        int timeOut = 0;
        PelrotixPlayerActivity.menu.setPendingIndex(1);
        while (activity.playing) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (activity.endingStarted || activity.finishing || activity.ended)
                break;

            // timeOut is never reset, so after 600 ticks the menu check runs on every later tick
            // rather than once.
            timeOut++;
            if (timeOut > 600)    //播放超過60秒後才檢查;
            {
                if ((PelrotixPlayerActivity.menu.getLastState() == 1) && (!PelrotixPlayerActivity.menu.isActive()))
                    PelrotixPlayerActivity.menu.setPendingIndex(0);
            }
        }
        // The pending index is set to -1 however the loop ended, including when playing was
        // cleared elsewhere.
        PelrotixPlayerActivity.menu.setPendingIndex(-1);

        if (activity.finishing || activity.ended || activity.endingStarted) {
            activity.logPlayback("Online Single-MP3 End.....");
            activity.playing = false;
            activity.audioPlayer.n();
            // Message 10 goes out first, and 500 ms passes before stopVideoPlayer runs.
            Message message = new Message();
            message.what = 10;
            activity.handler.sendMessage(message);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.stopVideoPlayer();

            // ended waits 3 seconds before message 2, and other endings wait 100 ms.
            if (activity.ended) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!activity.isEnding) {
                Message message2 = new Message();
                message2.what = 2;
                activity.handler.sendMessage(message2);
            }
        }

        // This runs whether or not teardown happened, so it closes every pass through the monitor.
        activity.onTrackSelected("Monitor Online Single-MP3 Runnable End.");
    }
}
