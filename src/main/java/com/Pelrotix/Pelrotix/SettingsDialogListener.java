/*
 * Handles the network-error dialog's settings button: it dismisses the dialog and calls
 * openSettings, which opens system settings and finishes the activity.
 */
package com.Pelrotix.Pelrotix;

import android.content.DialogInterface;

class SettingsDialogListener implements DialogInterface.OnClickListener {
    final PelrotixActivity activity;

    SettingsDialogListener(PelrotixActivity anActicity) {
    	activity = anActicity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	activity.openSettings();
    }
}
