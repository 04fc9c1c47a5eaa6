/*
 * Buffering listener for the video MediaPlayer; its callback ignores the percentage and does
 * nothing.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
   VideoBufferingListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onBufferingUpdate(MediaPlayer mp, int percent) {
   }

   final PelrotixPlayerActivity activity;
}
