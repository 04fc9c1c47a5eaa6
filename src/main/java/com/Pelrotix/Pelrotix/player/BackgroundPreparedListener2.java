/*
 * When the player is prepared, this turns looping on and sets hasVideo to false and paused2 to
 * true; the online starter tasks wait on paused2 before starting.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class BackgroundPreparedListener2 implements MediaPlayer.OnPreparedListener {
    final PelrotixPlayerActivity activity;

    BackgroundPreparedListener2(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        activity.hasVideo = false;
        activity.paused2 = true;
    }
}
