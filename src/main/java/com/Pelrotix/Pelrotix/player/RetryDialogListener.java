/*
 * On any button, dismisses the dialog and retries the install step: the unknown-sources dialog
 * when allowed, otherwise installApk.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;

class RetryDialogListener implements android.content.DialogInterface.OnClickListener {
	final AppUpdater owner;

	RetryDialogListener(AppUpdater woner) {
		this.owner = woner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(owner.isNonMarketInstallAllowed()){
			owner.showUnknownSourcesDialog();
		}
		else{
			owner.installApk(owner.getUpdateFilePath());
		}
	}
}
