/*
 * Watches single-MP3 playback on its own thread, which SingleMp3StartRunnable starts, by polling
 * the activity's shared flags every 100 ms. When a flag ends the loop, it stops the audio player,
 * saves the video position, sends handler message 10, stops the video player and, unless isEnding
 * is set, sends message 2. It then calls onTrackSelected, which it also does when the loop ends
 * only because playing turned false.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class Mp3MonitorRunnable implements Runnable {
   Mp3MonitorRunnable(SingleMp3StartRunnable parent) {
      this.task = parent;
   }

   @Override
   public void run() {
      // Priority 10 is Thread.MAX_PRIORITY, so this polling thread is scheduled ahead of
      // normal-priority threads.
      Thread.currentThread().setPriority(10);
      // The end flags are cleared first so that flags left over from the previous track cannot end
      // this one at once.
      this.task.activity.ended = false;
      this.task.activity.finishing = false;
      this.task.activity.endingStarted = false;
      this.task.activity.isEnding = false;

      // poll until playback stops or an end/error flag is raised
      while(this.task.activity.playing) {
         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         if(this.task.activity.endingStarted || this.task.activity.finishing || this.task.activity.ended) {
            break;
         }
      }

      // The flags are checked again because the loop also exits when playing becomes false with no
      // flag set.
      if(this.task.activity.finishing || this.task.activity.ended || this.task.activity.endingStarted) {
         this.task.activity.logPlayback("Single-MP3 End.....");
         this.task.activity.playing = false;
         this.task.activity.audioPlayer.n();
         PelrotixPlayerActivity current = this.task.activity;
         // The video position is read before stopVideoPlayer runs, so lastPosition holds where the
         // video was when the track ended.
         current.lastPosition = current.mediaPlayer.getCurrentPosition();
         Message message = new Message();
         message.what = 10;
         this.task.activity.handler.sendMessage(message);

         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.task.activity.stopVideoPlayer();

         try {
            // When ended is set the thread waits 3 s before going on; any other ending waits only
            // 100 ms.
            if(this.task.activity.ended) {
               Thread.sleep(3000L);
            } else {
               Thread.sleep(100L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         if(!this.task.activity.isEnding) {
            message = new Message();
            message.what = 2;
            this.task.activity.handler.sendMessage(message);
         }

         // Both branches end with onTrackSelected, so the next track step runs whichever way the
         // loop exited.
         this.task.activity.onTrackSelected("Monitor Single-MP3 Runnable End.");
      } else {
         this.task.activity.onTrackSelected("Monitor Single-MP3 Runnable End.");
      }
   }

   final SingleMp3StartRunnable task;
}
