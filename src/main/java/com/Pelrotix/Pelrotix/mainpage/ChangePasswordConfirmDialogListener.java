/*
 * Handles the positive button of the login page's change-password prompt by opening the join page
 * in change-password mode and closing the login page.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;
import android.content.Intent;

class ChangePasswordConfirmDialogListener implements DialogInterface.OnClickListener {

	final LoginPageClickListener	loginClickListener;

	ChangePasswordConfirmDialogListener(LoginPageClickListener loginClickListener) {
		super();
		this.loginClickListener = loginClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(loginClickListener.page, pageUserMemberPasswordJoin.class);
		// The password typed at login, which is held in tempValue, is passed on under the key
		// "Status".
		intent.putExtra("Status", loginClickListener.page.tempValue);
		loginClickListener.page.startActivity(intent);
		loginClickListener.page.finish();

	}

}
