package com.Pelrotix.Pelrotix.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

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
			SharedPreferences prefs;
			prefs = joinClickListener.page.context.getSharedPreferences(
					joinClickListener.page.context.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(joinClickListener.page.context.getString(R.string.shared_preferences_key_UserMemberPassword),
					joinClickListener.page.pendingPassword);
			editor.commit();
			Intent intent = new Intent(joinClickListener.page, pageUserMemberAuthCodeSMS.class);
			joinClickListener.page.startActivity(intent);
			joinClickListener.page.finish();
		}
	}

}
