/*
 * Dialog button handler that ignores which button was pressed: it dismisses the dialog, then
 * finishes the pageUserMemberAuthCodeSMS activity given to its constructor.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class AuthCodeFinishListener implements DialogInterface.OnClickListener
{
	final pageUserMemberAuthCodeSMS authCodeActivity;
	
	AuthCodeFinishListener( final pageUserMemberAuthCodeSMS authCodeActivity )
	{
		this.authCodeActivity = authCodeActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog , int which)
	{
		dialog.dismiss();
		authCodeActivity.finish();
	}
}
