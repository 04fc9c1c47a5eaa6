/*
 * When the song video finishes, releases the video player, hides the video view, sets hasVideo and
 * calls startPlayback to move on.
 */
package com.Pelrotix.Pelrotix.player;

import android.view.View;
import android.media.MediaPlayer;

class SongCompletionListener implements MediaPlayer.OnCompletionListener {
   SongCompletionListener(PelrotixPlayerActivity parent) {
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
