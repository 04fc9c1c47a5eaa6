/*
 * Handles the confirm button of the join page's SMS dialog. It submits the phone number and
 * pending password through handleJoinResult; only when that returns true does it open the SMS code
 * page and close the join page, otherwise the join page stays open.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;
import android.content.Intent;

import com.Pelrotix.Pelrotix.R;

class JoinConfirmDialogListener implements DialogInterface.OnClickListener {

	final JoinPageClickListener	joinClickListener;

	JoinConfirmDialogListener(JoinPageClickListener joinClickListener) {
		super();
		this.joinClickListener = joinClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// join mode
		if (joinClickListener.page.handleJoinResult(joinClickListener.page.phoneNumber,
				joinClickListener.page.pendingPassword)) {
			Intent intent = new Intent(joinClickListener.page, pageUserMemberAuthCodeSMS.class);
			// The pending password is passed on under the key string resource used for the member
			// password.
			intent.putExtra(joinClickListener.page.context.getString(R.string.shared_preferences_key_UserMemberPassword),
					joinClickListener.page.pendingPassword);
			joinClickListener.page.startActivity(intent);
			joinClickListener.page.finish();
		}
	}

}
