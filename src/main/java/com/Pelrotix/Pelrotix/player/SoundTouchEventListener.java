/*
 * Registered on the single-MP3 audio player by SingleMp3StartRunnable. It turns the player's
 * callbacks into the activity flags that Mp3MonitorRunnable polls. All three overloads set isBusy,
 * and the string overload also shows an MP3 error notice.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

class SoundTouchEventListener implements com.smp.soundtouchandroid.e {
   SoundTouchEventListener(SingleMp3StartRunnable parent) {
      this.task = parent;
   }

   @Override
   public void a(int what) {
      this.task.activity.finishing = true;
      this.task.activity.isBusy = true;
   }

   @Override
   public void a(int sampleRate, double tempoChange, long playbackRate) {
      // Only a tempoChange of exactly 1.0 sets finishing; any other value leaves the flags as they
      // are.
      if(tempoChange == 1.0D) {
         this.task.activity.finishing = true;
         this.task.activity.isBusy = true;
      }

   }

   @Override
   public void a(String message) {
      // ended also makes Mp3MonitorRunnable wait 3 s, not 100 ms, before it moves on.
      this.task.activity.ended = true;
      this.task.activity.isBusy = true;
      PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + this.task.activity.songTitle, 5000L);
      Log.e("PELROTIX", "SoundStreamAudioPlayer onExceptionThrown() " + message);
   }

   final SingleMp3StartRunnable task;
}
