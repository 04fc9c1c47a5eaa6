/*
 * Starts a prepared player looping, from the activity's startPosition when that is valid, and then
 * clears hasVideo.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class LoopingMediaPreparedListener implements MediaPlayer.OnPreparedListener {
    LoopingMediaPreparedListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    PelrotixPlayerActivity activity;

    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = mp.getDuration();
        mp.setLooping(true);
        // It seeks only when 0 < startPosition < duration; e.g. 5000 with a 4000 ms clip starts at
        // 0.
        if (activity.startPosition > 0 && activity.startPosition < duration) {
            mp.seekTo(activity.startPosition);
        }
        mp.start();
        activity.hasVideo = false;
    }
}
