/*
 * Restarts the lyric display for the current song and resets playback settings, then marks the
 * activity as playing. If lyrics exist, it removes the SoundTouch link, applies the intermezzo
 * timer again from displayMode and lastMode, and plays currentSong from songPath with false as the
 * last argument. The overlay is shown if there is one.
 */
package com.Pelrotix.Pelrotix.player;

import android.view.View;

class PlaybackResetRunnable implements Runnable {
    PlaybackResetRunnable(PelrotixPlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void run() {
        if(this.activity.lyrics != null) {
            this.activity.lyrics.SetSoundTouch(null);
            this.activity.lyrics.SetIntermezzoTimer(this.activity.displayMode, this.activity.lastMode);
            this.activity.lyrics.play(this.activity.currentSong, this.activity.songPath, false);
        }

        if(this.activity.overlayView != null) {
            this.activity.overlayView.setVisibility(View.VISIBLE);
        }

        // Channel mode, key shift and center level all go back to zero for the new song.
        this.activity.channelMode = 0;
        this.activity.keyShift = 0;
        this.activity.centerLevel = 0;

        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // playing is set last, after the three 1 ms sleeps, so code that polls it sees the lyric
        // and overlay setup already done.
        this.activity.playing = true;
    }

    final PelrotixPlayerActivity activity;
}
