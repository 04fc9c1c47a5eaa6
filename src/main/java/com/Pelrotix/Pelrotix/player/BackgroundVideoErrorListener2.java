/*
 * When the background video fails, this sets ended and hasVideo, shows an error notice with the
 * song title and logs what and extra. Returning true marks the error handled, so MediaPlayer does
 * not go on to call its completion listener.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class BackgroundVideoErrorListener2 implements MediaPlayer.OnErrorListener {
    final PelrotixPlayerActivity activity;

    BackgroundVideoErrorListener2(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.ended = true;
        activity.hasVideo = true;
        PelrotixPlayerActivity.menu.showNotice("背景影片播放錯誤: " + activity.songTitle, 5000);
        activity.logMediaError("VideoMediaPlayer", what, extra);
        return true;
    }
}
