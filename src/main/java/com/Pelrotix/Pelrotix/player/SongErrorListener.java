/*
 * On a song MediaPlayer error, sets hasVideo, logs the codes, shows a five-second notice with the
 * song title, hides the video and calls startPlayback.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class SongErrorListener implements MediaPlayer.OnErrorListener {
   SongErrorListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public boolean onError(MediaPlayer mp, int what, int extra) {
      this.activity.hasVideo = true;
      this.activity.logMediaError("VideoMediaPlayer", what, extra);
      PelrotixPlayerActivity.menu.showNotice("歌曲播放錯誤: " + this.activity.songTitle, 5000L);
      this.activity.hideVideo();
      this.activity.startPlayback();
      // Returning true marks the error as handled, so the completion listener is not called as
      // well.
      return true;
   }

   final PelrotixPlayerActivity activity;
}
