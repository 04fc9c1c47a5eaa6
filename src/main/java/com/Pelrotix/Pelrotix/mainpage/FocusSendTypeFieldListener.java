/*
 * Dialog button handler that moves focus to the authenticate page's send-type spinner. It first
 * makes the spinner focusable in touch mode, so requestFocus can succeed.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class FocusSendTypeFieldListener implements DialogInterface.OnClickListener {
    final pageAuthenticate authenticatePage;

    FocusSendTypeFieldListener(pageAuthenticate page) {
        authenticatePage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        authenticatePage.sendTypeSpinner.setFocusableInTouchMode(true);
        authenticatePage.sendTypeSpinner.requestFocus();
    }
}
