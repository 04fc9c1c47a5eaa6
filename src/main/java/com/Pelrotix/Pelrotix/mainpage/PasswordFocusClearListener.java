/*
 * Clears the login page's message text whenever the watched view gains focus, so an old error
 * disappears; losing focus changes nothing.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.view.View;

class PasswordFocusClearListener implements View.OnFocusChangeListener {
    final pageUserMemberPasswordLogin loginPage;

    PasswordFocusClearListener(pageUserMemberPasswordLogin page) {
        loginPage = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus == true) {
            loginPage.messageView.setText("");
        }
    }
}
