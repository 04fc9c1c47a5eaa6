/*
 * Handles the network-error dialog's exit button: it dismisses the dialog and finishes the startup
 * activity.
 */
package com.Pelrotix.Pelrotix;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final PelrotixActivity activity;

    ExitDialogListener(PelrotixActivity anActicity) {
    	activity = anActicity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	activity.finish();
    }
}
