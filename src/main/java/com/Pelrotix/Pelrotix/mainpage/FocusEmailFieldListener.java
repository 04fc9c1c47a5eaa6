/*
 * Dialog button handler that moves focus to the authenticate page's email field. It first makes
 * the field focusable in touch mode, so requestFocus can succeed.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class FocusEmailFieldListener implements DialogInterface.OnClickListener {
    final pageAuthenticate authenticatePage;

    FocusEmailFieldListener(pageAuthenticate page) {
        authenticatePage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        authenticatePage.emailInput.setFocusableInTouchMode(true);
        authenticatePage.emailInput.requestFocus();
    }
}
