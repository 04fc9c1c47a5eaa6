/*
 * When run, sends message code 13 to the activity's handler; ResumeMessageRunnable does exactly
 * the same.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class ReloadMessageRunnable implements Runnable {
   ReloadMessageRunnable(PelrotixPlayerActivity parent) {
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
