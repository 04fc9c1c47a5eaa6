/*
 * Sets hasVideo false once a MediaPlayer is prepared; the completion and error listeners set it
 * back to true.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class FileTypeMPreparedListener implements MediaPlayer.OnPreparedListener {
    final PelrotixPlayerActivity activity;

    FileTypeMPreparedListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.hasVideo = false;

    }
}
