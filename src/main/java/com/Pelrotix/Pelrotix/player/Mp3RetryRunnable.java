/*
 * SingleMp3StartRunnable posts this 3 s after the lyrics fail to load; when run, it sends message
 * code 13 to the activity's handler.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class Mp3RetryRunnable implements Runnable {
   Mp3RetryRunnable(SingleMp3StartRunnable parent) {
      this.task = parent;
   }

   @Override
   public void run() {
      Message message = new Message();
      message.what = 13;
      this.task.activity.handler.sendMessage(message);
   }

   final SingleMp3StartRunnable task;
}
