/*
 * When the video completes, this sets finishing, which the monitor loops treat as an end, and sets
 * hasVideo to true.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoCompletionListener3 implements MediaPlayer.OnCompletionListener {
    final PelrotixPlayerActivity activity;

    VideoCompletionListener3(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public void onCompletion(MediaPlayer mp) {
        activity.finishing = true;
        activity.hasVideo = true;
    }
}
