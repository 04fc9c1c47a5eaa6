/*
 * Watches online playback at maximum thread priority until it ends, then tears it down. It clears
 * the four end flags and checks every 100 ms. It leaves the loop on endingStarted, finishing or
 * ended, and it shows a weak-network hint while networkSlow stays set. After a flagged end it
 * clears playing, calls audioPlayer.n() and stopVideoPlayer, waits, and sends message 2 unless
 * isEnding is set. onTrackSelected runs on every exit.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class OnlinePlaybackMonitor implements Runnable {
    final PelrotixPlayerActivity activity;

    OnlinePlaybackMonitor(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // timeOut counts consecutive 100 ms ticks spent with networkSlow set.
        int timeOut = 0;
        activity.ended = false;
        activity.finishing = false;
        activity.endingStarted = false;
        activity.isEnding = false;
        while (activity.playing) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (activity.endingStarted || activity.finishing || activity.ended)
                break;
            if (activity.networkSlow) {
                timeOut++;
                // More than 100 ticks means the hint first appears after about 10 seconds of
                // slowness. Since timeOut then resets to 0, it repeats about every 10 seconds
                // after that.
                if (timeOut > 100)   //寬頻網路載入歌曲超過10秒,才加以提示;
                {
                    timeOut = 0;
                    PelrotixPlayerActivity.menu.showNotice("目前網路狀況不佳,可按'切歌'鍵停止播放目前歌曲.", 3000);
                }
            } else { //networkSlow = false;
                // Any tick without networkSlow restarts the count, so the slowness must last a
                // full 10 seconds again.
                timeOut = 0;
            }
        }

        // If the loop ended only because playing went false, none of these flags are set, and
        // teardown is skipped.
        if (activity.finishing || activity.ended || activity.endingStarted) {
            activity.logPlayback("Online FileTypeM Play End.....");
            activity.playing = false;
            activity.audioPlayer.n();
            activity.stopVideoPlayer();
            // ended, which the error listeners set, delays message 2 by 3 seconds; other endings
            // wait 200 ms.
            if (activity.ended) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!activity.isEnding) {
                Message message = new Message();
                message.what = 2;
                activity.handler.sendMessage(message);
            }
        }

        activity.onTrackSelected("Monitor Online FileTypeM Runnable End.");
    }
}
