/*
 * Starts the transition video once it is prepared, first stopping it if it is already playing, and
 * clears hasVideo.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class TransitionPreparedListener implements MediaPlayer.OnPreparedListener {
   TransitionPreparedListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      try {
         this.activity.logPlayback("PlayEnding() MediaPlayer onPrepared.");
         if(mp.isPlaying()) {
            mp.stop();
         }

         mp.start();
         PelrotixPlayerActivity current = this.activity;
         current.hasVideo = false;
      } catch (IllegalStateException e) {
         e.printStackTrace();
         Log.e("PELROTIX", "PlayEnding() MediaPlayer onPrepared IllegalStateException!");
      }

   }

   final PelrotixPlayerActivity activity;
}
