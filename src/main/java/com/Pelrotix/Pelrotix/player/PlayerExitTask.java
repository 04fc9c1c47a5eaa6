/*
 * Exit task for DismissDelayedClickListener that releases the activity's resources and then kills
 * the app's own process.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Process;
import android.util.Log;

class PlayerExitTask implements Runnable {
   PlayerExitTask(DismissDelayedClickListener parent) {
      this.owner = parent;
   }

   @Override
   public void run() {
      this.owner.activity.releaseResources();
      try {
         // finish() runs only if killProcess returns; any exception from either call is printed
         // and logged.
         Process.killProcess(Process.myPid());
         this.owner.activity.finish();
      } catch (Exception e) {
         e.printStackTrace();
         Log.e("PELROTIX", "PelrotixPlayerExit() Exception!!");
      }

   }

   final DismissDelayedClickListener owner;
}
