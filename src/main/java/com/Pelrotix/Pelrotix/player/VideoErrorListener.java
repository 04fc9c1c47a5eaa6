/*
 * Error handler for the public-play video player that sets hasVideo, logs the codes, shows a
 * five-second notice, hides the video and calls startPlayback; returning true marks the error as
 * handled.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
   VideoErrorListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public boolean onError(MediaPlayer mp, int what, int extra) {
      Log.e("PELROTIX", "PublicPlay Video MediaPlayer OnError()");
      this.activity.hasVideo = true;
      this.activity.logMediaError("VideoMediaPlayer", what, extra);
      PelrotixPlayerActivity.menu.showNotice("[公播模式]:播放錯誤", 5000L);
      this.activity.hideVideo();
      this.activity.startPlayback();
      return true;
   }

   final PelrotixPlayerActivity activity;
}
