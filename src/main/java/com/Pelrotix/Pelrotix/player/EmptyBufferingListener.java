/*
 * A buffering listener that ignores every update, so this player's buffering leaves bufferCount
 * and networkSlow as they are.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class EmptyBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final PelrotixPlayerActivity activity;

    EmptyBufferingListener(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
