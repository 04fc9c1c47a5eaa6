/*
 * Handles the cancel button of the join confirmation dialog by only closing the dialog, so the
 * join page stays open with its fields and pendingPassword unchanged.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class JoinCancelDialogListener implements DialogInterface.OnClickListener {

	final JoinPageClickListener	joinClickListener;

	JoinCancelDialogListener(JoinPageClickListener joinClickListener) {
		super();
		this.joinClickListener = joinClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
