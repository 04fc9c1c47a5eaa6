/*
 * Sets hasVideo false when a MediaPlayer is prepared, the same body as FileTypeMPreparedListener;
 * the completion and error listeners set it true again.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoPreparedListener3 implements MediaPlayer.OnPreparedListener {
    final PelrotixPlayerActivity activity;

    VideoPreparedListener3(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.hasVideo = false;
    }
}
