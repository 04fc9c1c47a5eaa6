/*
 * Handles errors from the background video player by marking the activity as ended, setting
 * hasVideo, showing a five-second notice with the song title and logging the error codes.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class BackgroundErrorListener implements MediaPlayer.OnErrorListener {
    BackgroundErrorListener(PelrotixPlayerActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.activity.ended = true;
        this.activity.hasVideo = true;
        PelrotixPlayerActivity.menu.showNotice("背景影片播放錯誤: " + this.activity.songTitle, 5000L);
        this.activity.logMediaError("VideoMediaPlayer", what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }

    final PelrotixPlayerActivity activity;
}
