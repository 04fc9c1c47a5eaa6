/*
 * When a public-playback video completes it hides the video, sets finishing so a monitor task's
 * poll breaks and tears down, and marks hasVideo true.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class PublicVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final PelrotixPlayerActivity activity;

    PublicVideoCompletionListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.hideVideo();
        activity.finishing = true;
        activity.hasVideo = true;
    }
}
