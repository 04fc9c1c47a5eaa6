/*
 * Starts online playback in two waiting stages and gives up with a notice if either one times out.
 * First it polls paused2 until the player is prepared, then primes the player. Next it polls
 * bufferCount until it reaches 5. On success it starts playbackThread, calls audioPlayer, restarts
 * mediaPlayer, sets playing and only then starts syncThread. Any timeout logs which stage failed,
 * shows an unstable-network notice and sends message 13 to the handler after 3 seconds.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;
import android.util.Log;

class OnlineFileTypeStarter implements Runnable {
    final PelrotixPlayerActivity activity;

    OnlineFileTypeStarter(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void run() {
        boolean startCheck = false;
        // count-- > 0 runs the body exactly 300 times, so at 100 ms per miss the wait ends after
        // about 30 seconds.
        int count = 300;    //waiting up to 30 sec for media player ready;
        while (count-- > 0) {
            if (activity.paused2) {
                startCheck = true;
                break;
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (startCheck) {
            // Start, seek to 0 and pause leave the player paused at the beginning while it keeps
            // buffering.
            activity.mediaPlayer.start();
            activity.mediaPlayer.seekTo(0);
            activity.mediaPlayer.pause();

            // startCheck and count are reset so that from here on they describe only the buffering
            // wait.
            startCheck = false;
            count = 300;
            while (count-- > 0) {
                // While waiting, the display shows twenty times bufferCount, so 4 shows "80%".
                // Reaching 5 shows 100% and holds it for 1 second before playback starts.
                if (activity.bufferCount >= 5) {
                    PelrotixPlayerActivity.menu.setPendingSong("歌曲檔案載入中...100%", true);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startCheck = true;
                    break;
                } else {
                    PelrotixPlayerActivity.menu.setPendingSong("歌曲檔案載入中..." + 20 * activity.bufferCount + "%", true);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (startCheck)
            {
                PelrotixPlayerActivity.menu.setPendingSong(null, false);
                // playbackThread starts before the audio player calls, and playing is set true
                // before syncThread starts.
                activity.playbackThread.start();
                activity.audioPlayer.a(0L, true);
                activity.audioPlayer.l();

                activity.mediaPlayer.start();
                activity.audioPlayer.a(1.0F, 1.0F);

                activity.playing = true;
                activity.syncThread.start();

            } else {
                Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): waiting for media player BufferingPercent >= 10 time out");
            }
        } else {
            Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeM(): waiting for media player OnPrepared time out");
        }

        // startCheck is false after either timeout, so both timeouts share this notice-and-retry
        // path.
        if (!startCheck) {
            PelrotixPlayerActivity.menu.setPendingSong(null, false);
            PelrotixPlayerActivity.menu.showNotice("網路狀況不穩定,稍後再播放: " + activity.songTitle, 5000);

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message message = new Message();
            message.what = 13;
            activity.handler.sendMessage(message);
        }
    }
}
