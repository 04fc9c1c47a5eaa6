/*
 * Marks the end of a FileTypeM MediaPlayer: finishing makes a monitor task's 100 ms poll break and
 * tear down, and hasVideo is set true.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class FileTypeMCompletionListener implements MediaPlayer.OnCompletionListener {
    final PelrotixPlayerActivity activity;

    FileTypeMCompletionListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finishing = true;
        activity.hasVideo = true;
        activity.logPlayback("FileTypeM MediaPlayer onCompletion.");
    }
}
