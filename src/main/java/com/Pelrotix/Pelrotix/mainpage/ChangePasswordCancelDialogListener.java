/*
 * Handles the negative button of the login page's change-password prompt: the user keeps the
 * current password and goes straight to the player screen, and the login page is closed.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;
import android.content.Intent;

import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

class ChangePasswordCancelDialogListener implements DialogInterface.OnClickListener {

	final LoginPageClickListener loginClickListener;

	ChangePasswordCancelDialogListener(LoginPageClickListener loginClickListener) {
		super();
		this.loginClickListener = loginClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the page that owns it is finished.
		dialog.dismiss();
		Intent intent = new Intent(loginClickListener.page, PelrotixPlayerActivity.class);
		loginClickListener.page.startActivity(intent);
		loginClickListener.page.finish();

	}

}
