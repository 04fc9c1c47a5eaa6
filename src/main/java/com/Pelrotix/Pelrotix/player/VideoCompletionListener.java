/*
 * Does the same steps as SongCompletionListener: when the video completes, it releases the video
 * player, hides the video view, sets hasVideo and calls startPlayback.
 */
package com.Pelrotix.Pelrotix.player;

import android.view.View;
import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
   VideoCompletionListener(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void onCompletion(MediaPlayer mp) {
      this.activity.releaseVideoPlayer();
      this.activity.videoView.setVisibility(View.GONE);
      this.activity.hasVideo = true;
      this.activity.startPlayback();
   }

   final PelrotixPlayerActivity activity;
}
