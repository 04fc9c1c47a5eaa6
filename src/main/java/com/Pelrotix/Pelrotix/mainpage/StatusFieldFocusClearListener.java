/*
 * Clears the member page's message text whenever the watched view gains focus, so an old error
 * disappears; losing focus changes nothing.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.view.View;

class StatusFieldFocusClearListener implements View.OnFocusChangeListener {
    final pageUserMember userMemberPage;

    StatusFieldFocusClearListener(pageUserMember page) {
        userMemberPage = page;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus == true) {
            userMemberPage.messageView.setText("");
        }
    }
}
