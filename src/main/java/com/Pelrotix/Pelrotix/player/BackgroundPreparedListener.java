/*
 * Starts the background video once it is prepared, always with looping on, and clears the
 * activity's hasVideo flag.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class BackgroundPreparedListener implements MediaPlayer.OnPreparedListener {
    BackgroundPreparedListener(PelrotixPlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = mp.getDuration();
        mp.setLooping(true);
        // The seek happens only when startPosition lies strictly inside the clip, e.g. 5000 in a
        // 60000 ms clip; 0 or a position past the end starts from the beginning.
        if(this.activity.startPosition > 0 && this.activity.startPosition < duration) {
            mp.seekTo(this.activity.startPosition);
        }

        mp.start();
        this.activity.hasVideo = false;
    }

    final PelrotixPlayerActivity activity;
}
