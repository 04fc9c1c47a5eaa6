/*
 * Click listener whose only action is to dismiss the clicked dialog, whatever button was pressed.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;

class CloseDialogListener implements android.content.DialogInterface.OnClickListener {
	final AppUpdater owner;

	CloseDialogListener(AppUpdater woner) {
		this.owner = woner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
