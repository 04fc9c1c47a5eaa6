/*
 * Handles a transition-video error by logging it, setting hasVideo, showing a three-second notice,
 * hiding the video and logging the error codes.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

class TransitionErrorListener implements MediaPlayer.OnErrorListener {
   TransitionErrorListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public boolean onError(MediaPlayer mp, int what, int extra) {
      Log.e("PELROTIX", "PlayEnding() MediaPlayer OnError.");
      PelrotixPlayerActivity current = this.activity;
      current.hasVideo = true;
      PelrotixPlayerActivity.menu.showNotice("轉場影片播放錯誤", 3000L);
      current = this.activity;
      current.hideVideo();
      this.activity.logMediaError("VideoMediaPlayer", what, extra);
      // The Handler is bound to the calling thread's Looper; TransitionRetryRunnable sends message
      // 13 after 3 s, and returning true keeps the completion listener from running as well.
      new Handler().postDelayed(new TransitionRetryRunnable(this), 3000L);
      return true;
   }

   final PelrotixPlayerActivity activity;
}
