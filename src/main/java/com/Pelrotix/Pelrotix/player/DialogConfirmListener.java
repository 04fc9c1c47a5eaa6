/*
 * Click handler that dismisses its dialog and sets cancelled to true on the manager held by the
 * given UpdateDownloadDialogListener.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

	final UpdateDownloadDialogListener dialog;

	DialogConfirmListener(UpdateDownloadDialogListener dg) {
		dialog = dg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		this.dialog.manager.cancelled = true;
	}
}
