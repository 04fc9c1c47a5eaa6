/*
 * Starts the prepared video and clears hasVideo, first stopping it if it is already playing; an
 * IllegalStateException is logged and leaves hasVideo unchanged.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
   VideoPreparedListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      try {
         Log.v("PELROTIX", "Video MediaPlayer onPrepared().");
         if(mp.isPlaying()) {
            mp.stop();
         }

         int duration = mp.getDuration();
         // The video loops only when the activity's fromCache flag is set.
         mp.setLooping(this.activity.fromCache);
         // startPosition is used only when it lies strictly between 0 and the duration, e.g. 3000
         // in a 120000 ms video; otherwise playback starts at the beginning.
         if(this.activity.startPosition > 0 && this.activity.startPosition < duration) {
            mp.seekTo(this.activity.startPosition);
         }

         mp.start();
         this.activity.hasVideo = false;
      } catch (IllegalStateException e) {
         e.printStackTrace();
         Log.e("PELROTIX", "Video MediaPlayer : onPrepared() IllegalStateException!");
      }

   }

   final PelrotixPlayerActivity activity;
}
