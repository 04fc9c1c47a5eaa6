/*
 * Dialog button handler for AppUpdater that opens the system security settings screen by starting
 * an android.settings.SECURITY_SETTINGS intent from the updater's context.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;
import android.content.Intent;

class SecuritySettingsClickListener implements DialogInterface.OnClickListener {
   SecuritySettingsClickListener(AppUpdater parent) {
      this.host = parent;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Intent intent = new Intent();
      intent.setAction("android.settings.SECURITY_SETTINGS");
      this.host.context.startActivity(intent);
   }

   final AppUpdater host;
}
