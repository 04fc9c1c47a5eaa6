/*
 * Dialog button listener that closes its dialog on any click and does nothing else.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
	final AppUpdater owner;

	DismissDialogListener(AppUpdater woner) {
		this.owner = woner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
