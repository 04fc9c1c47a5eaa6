/*
 * Handles the single button of the password-changed success dialog on the join page: it closes the
 * dialog, opens the player screen and finishes the join page.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;
import android.content.Intent;

import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

class JoinPasswordChangedDialogListener implements DialogInterface.OnClickListener {

	final JoinPageClickListener joinClickListener;

	JoinPasswordChangedDialogListener(JoinPageClickListener joinClickListener) {
		super();
		this.joinClickListener = joinClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored because the dialog has only one button.
		dialog.dismiss();
		// change success, go home
		Intent intent = new Intent(joinClickListener.page, PelrotixPlayerActivity.class);
		joinClickListener.page.startActivity(intent);
		joinClickListener.page.finish();
	}

}
