/*
 * Clears the join page's message line whenever the password field gains focus, so an earlier
 * message disappears as the user edits again.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.view.View;

class JoinPasswordFieldFocusListener implements View.OnFocusChangeListener {

	final pageUserMemberPasswordJoin	page;

	JoinPasswordFieldFocusListener(pageUserMemberPasswordJoin pageUserMemberPasswordJoin) {
		super();
		this.page = pageUserMemberPasswordJoin;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == true)
			page.messageView.setText("");
	}

}
