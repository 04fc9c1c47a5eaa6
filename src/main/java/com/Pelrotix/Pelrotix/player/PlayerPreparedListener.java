/*
 * Starts the MediaPlayer as soon as it is prepared, with no seek and no looping, and clears the
 * activity's hasVideo flag.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
   PlayerPreparedListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      mp.start();
      this.activity.hasVideo = false;
   }

   final PelrotixPlayerActivity activity;
}
