/*
 * Dialog button handler that moves focus to the authenticate page's location spinner. It first
 * makes the spinner focusable in touch mode, so requestFocus can succeed.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class FocusLocationFieldListener implements DialogInterface.OnClickListener {
    final pageAuthenticate authenticatePage;

    FocusLocationFieldListener(pageAuthenticate page) {
        authenticatePage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        authenticatePage.locationSpinner.setFocusableInTouchMode(true);
        authenticatePage.locationSpinner.requestFocus();
    }
}
