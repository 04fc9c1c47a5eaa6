/*
 * Dialog button handler that moves focus to the authenticate page's user-name field. It first
 * makes the field focusable in touch mode, so the focus request can succeed.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class FocusAltFieldListener implements DialogInterface.OnClickListener {
    final pageAuthenticate authenticatePage;

    FocusAltFieldListener(pageAuthenticate page) {
        authenticatePage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        authenticatePage.userNameInput.setFocusableInTouchMode(true);
        authenticatePage.userNameInput.requestFocus();
    }
}
