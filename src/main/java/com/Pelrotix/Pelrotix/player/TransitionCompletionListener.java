/*
 * When the transition video finishes, logs the event, sets hasVideo, hides the video and sends
 * message 2 to the activity's handler, the same code Mp3MonitorRunnable sends after a track ends.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.os.Message;

class TransitionCompletionListener implements MediaPlayer.OnCompletionListener {
   TransitionCompletionListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onCompletion(MediaPlayer mp) {
      this.activity.logPlayback("PlayEnding() MediaPlayer onCompletion.");
      PelrotixPlayerActivity current = this.activity;
      current.hasVideo = true;
      current = this.activity;
      current.hideVideo();
      Message message = new Message();
      message.what = 2;
      this.activity.handler.sendMessage(message);
   }

   final PelrotixPlayerActivity activity;
}
