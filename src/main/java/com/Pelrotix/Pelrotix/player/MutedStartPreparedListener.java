/*
 * Starts a prepared MediaPlayer and clears hasVideo. With no current song, or with fileType "1" or
 * "2", it just starts playback. Any other fileType mutes the music stream while playback starts.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

class MutedStartPreparedListener implements MediaPlayer.OnPreparedListener {
   MutedStartPreparedListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      if(this.activity.currentSong == null) {
         mp.start();
      } else if(this.activity.currentSong.fileType.compareTo("1") != 0 && this.activity.currentSong.fileType.compareTo("2") != 0) {
         // mute the music stream for the first second of playback
         AudioManager audioManager = (AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE);
         audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
         mp.start();

         try {
            // The sleep blocks the thread that runs this callback for the full second, and the
            // stream stays muted for that whole time.
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
      } else {
         mp.start();
      }

      this.activity.hasVideo = false;
   }

   final PelrotixPlayerActivity activity;
}
