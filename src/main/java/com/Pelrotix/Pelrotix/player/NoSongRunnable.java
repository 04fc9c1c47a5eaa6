/*
 * Shows a three-second notice that no song is queued and asks the user to pick one, then calls
 * stopPlayback2.
 */
package com.Pelrotix.Pelrotix.player;

class NoSongRunnable implements Runnable {
   NoSongRunnable(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void run() {
      PelrotixPlayerActivity.menu.showNotice("無待播歌曲,請點歌!", 3000L);
      this.activity.stopPlayback2();
   }

   final PelrotixPlayerActivity activity;
}
