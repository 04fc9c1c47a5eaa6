/*
 * Dialog button handler that moves focus to the authenticate page's mobile field. It first makes
 * the field focusable in touch mode, so requestFocus can succeed.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class FocusMobileFieldListener implements DialogInterface.OnClickListener {
    final pageAuthenticate authenticatePage;

    FocusMobileFieldListener(pageAuthenticate page) {
        authenticatePage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        authenticatePage.mobileInput.setFocusableInTouchMode(true);
        authenticatePage.mobileInput.requestFocus();
    }
}
