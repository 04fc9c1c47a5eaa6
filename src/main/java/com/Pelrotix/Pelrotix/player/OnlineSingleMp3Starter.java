/*
 * Starts online single-MP3 playback once the media player is prepared, and loads lyrics before the
 * audio side begins. It polls paused2 up to 300 times at 100 ms, about 30 seconds. Then it starts
 * mediaPlayer, gives it 2 seconds, and calls lyrics.play with the current song and path. If the
 * lyrics load, it sends message 9 and starts, in order, playbackThread, audioPlayer, the menu
 * state, playing and syncThread. A prepare timeout or a lyrics failure shows a notice and sends
 * message 13 after 3 seconds.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;
import android.util.Log;

class OnlineSingleMp3Starter implements Runnable {
    final PelrotixPlayerActivity activity;

    OnlineSingleMp3Starter(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void run() {
        boolean startCheck = false;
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
        // The pending text is cleared before the outcome is known, so success and failure both
        // leave none.
        PelrotixPlayerActivity.menu.setPendingSong(null, false);
        if (startCheck) {
            activity.mediaPlayer.start();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // SetSoundTouch receives null before play is called.
            activity.lyrics.SetSoundTouch(null);
            if (activity.lyrics.play(activity.currentSong, activity.songPath, true)) {
                Message message = new Message();
                message.what = 9;
                activity.handler.sendMessage(message);

                activity.playbackThread.start();
                activity.audioPlayer.l();
                // lastTickMs is zeroed, and the menu switched to playing, before playing goes true
                // and syncThread starts.
                activity.lastTickMs = 0;
                PelrotixPlayerActivity.menu.onBusyChanged(false);
                PelrotixPlayerActivity.menu.setPlaying(true);
                activity.playing = true;
                activity.syncThread.start();

            } else {
                Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3(): draw lyric fault!" + activity.songPath);
                PelrotixPlayerActivity.menu.showNotice("字幕檔案錯誤: " + activity.songTitle, 5000);
                // Resetting startCheck sends a lyrics failure into the shared retry path below,
                // after mediaPlayer has already been started.
                startCheck = false;
            }
        } else {
            Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineSingleMP3(): waiting for media player OnPrepared time out.");
            PelrotixPlayerActivity.menu.showNotice("網路狀況不佳,請稍後再播放: " + activity.songTitle, 5000);
        }

        // Both failure routes wait 3 seconds here, after their notice, before message 13.
        if (!startCheck) {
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
