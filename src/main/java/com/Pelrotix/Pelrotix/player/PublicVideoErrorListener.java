/*
 * On a video MediaPlayer error it hides the video and sets ended, so a monitor tears down with its
 * 3000 ms wait. It also shows a 5000 ms notice and logs both codes. Returning true marks the error
 * handled, so MediaPlayer does not also call its completion listener.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class PublicVideoErrorListener implements MediaPlayer.OnErrorListener {
    final PelrotixPlayerActivity activity;

    PublicVideoErrorListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        activity.hideVideo();
        activity.ended = true;
        activity.hasVideo = true;
        PelrotixPlayerActivity.menu.showNotice("公播MV播放錯誤: " + activity.songTitle, 5000);

        Log.e("PELROTIX", "PublicSong" + " FileTypeA" + " VideoMediaPlayer OnErrorListener!");
        activity.logMediaError("VideoMediaPlayer", arg1, arg2);
        return true;
    }
}
