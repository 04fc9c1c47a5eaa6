/*
 * On a FileTypeM video MediaPlayer error it sets ended, so the monitor waits 3000 ms after
 * teardown, and marks hasVideo true. It shows a 5000 ms notice and logs both codes without calling
 * hideVideo. Returning true keeps MediaPlayer from also firing completion.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class VideoMediaPlayerErrorListener implements MediaPlayer.OnErrorListener {
    final PelrotixPlayerActivity activity;

    VideoMediaPlayerErrorListener(PelrotixPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        activity.ended = true;
        activity.hasVideo = true;
        PelrotixPlayerActivity.menu.showNotice("MV影片播放錯誤: " + activity.songTitle, 5000);

        Log.e("PELROTIX", "FileTypeM" + " VideoMediaPlayer OnErrorListener!");
        activity.logMediaError("VideoMediaPlayer", arg1, arg2);
        return true;
    }
}
