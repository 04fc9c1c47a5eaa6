/*
 * When run, sends message code 13 to the activity's handler, the same code that
 * ReloadMessageRunnable and the retry runnables send.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class ResumeMessageRunnable implements Runnable {
   ResumeMessageRunnable(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void run() {
      Message msg = new Message();
      msg.what = 13;
      this.activity.handler.sendMessage(msg);
   }

   final PelrotixPlayerActivity activity;
}
