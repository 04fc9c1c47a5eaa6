/*
 * When the player is prepared, this turns looping on and sets hasVideo to false and paused2 to
 * true, the flag the online starter tasks poll for readiness.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class LoopingOnPreparedListener implements MediaPlayer.OnPreparedListener {
    final PelrotixPlayerActivity activity;

    LoopingOnPreparedListener(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        activity.hasVideo = false;
        activity.paused2 = true;
    }
}
