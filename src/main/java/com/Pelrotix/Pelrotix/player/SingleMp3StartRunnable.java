/*
 * Starts single-MP3 playback. It builds the activity's audio player with a pitch offset, attaches
 * a SoundTouchEventListener and loads the lyrics, then starts the playback thread and the
 * Mp3MonitorRunnable thread. Any failure shows a notice and posts a retry runnable that sends
 * handler message 13 three seconds later.
 */
package com.Pelrotix.Pelrotix.player;

import android.view.View;
import android.os.Handler;
import android.util.Log;

class SingleMp3StartRunnable implements Runnable {
    SingleMp3StartRunnable(PelrotixPlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void run() {
        try {
            float pitchSemi = 0.0F;
            // The pitch is baseOffset plus pitchOffset only when featureEnabled is false, e.g.
            // base 2 and value -1 give 1.0; otherwise it stays 0.
            if(!this.activity.featureEnabled) {
                pitchSemi = this.activity.baseOffset + this.activity.pitchOffset;
            }

            this.activity.logPlayback("Single-MP3 PitchSemi:" + pitchSemi + " Base:" + this.activity.baseOffset + " Value:" + this.activity.pitchOffset);
            this.activity.audioPlayer = new com.smp.soundtouchandroid.f(0, this.activity.audioPath2, 1f, pitchSemi);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PELROTIX", "SoundStreamAudioPlayerSingleMP3() Exception.");
            this.activity.audioPlayer = null;
            // If the player cannot be built, audioPlayer is set to null and the method returns
            // before any listener or thread is set up.
            PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + activity.songTitle, 5000L);
            (new Handler()).postDelayed(new SingleMp3RetryRunnable(this), 3000L);
            return;
        }

        activity.audioPlayer.a(new SoundTouchEventListener(this));
        activity.lyrics.SetSoundTouch(null);
        // Lyrics must load before playback begins; if play returns false, no thread starts and
        // Mp3RetryRunnable is posted instead.
        if(activity.lyrics.play(activity.currentSong, activity.songPath, true)) {
            activity.overlayView.setVisibility(View.VISIBLE);
            // The monitor thread is created here but started only after playing is set to true,
            // because its loop exits at once while playing is false.
            activity.syncThread = new Thread(new Mp3MonitorRunnable(this));
            activity.playbackThread = new Thread(activity.audioPlayer);
            activity.playbackThread.start();
            activity.audioPlayer.l();
            activity.lastTickMs = 0;
            PelrotixPlayerActivity.menu.onBusyChanged(true);
            PelrotixPlayerActivity.menu.setPlaying(true);
            activity.playing = true;
            activity.syncThread.start();
        } else {
            PelrotixPlayerActivity current = activity;
            PelrotixPlayerActivity.menu.showNotice("字幕檔案錯誤: " + current.songTitle, 3000L);
            (new Handler()).postDelayed(new Mp3RetryRunnable(this), 3000L);
        }

    }

    final PelrotixPlayerActivity activity;
}
