/*
 * When the MV video fails, this sets ended and hasVideo, shows an error notice and logs what and
 * extra. Returning true marks the error handled, so MediaPlayer does not also call its completion
 * listener.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoErrorListener3 implements MediaPlayer.OnErrorListener {
    final PelrotixPlayerActivity activity;

    VideoErrorListener3(PelrotixPlayerActivity activityParam) {
        this.activity = activityParam;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.ended = true;
        activity.hasVideo = true;
        PelrotixPlayerActivity.menu.showNotice("MV影片播放錯誤: " + activity.songTitle, 5000);
        activity.logMediaError("VideoMediaPlayer", what, extra);
        return true;
    }
}
