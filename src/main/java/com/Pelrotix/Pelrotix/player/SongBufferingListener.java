/*
 * Buffering listener for the song MediaPlayer; its callback ignores the buffering percentage and
 * does nothing.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class SongBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
   SongBufferingListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
   }

   final PelrotixPlayerActivity activity;
}
