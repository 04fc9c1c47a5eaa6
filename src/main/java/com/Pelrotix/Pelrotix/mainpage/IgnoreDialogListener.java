/*
 * Dialog button handler that does nothing; an AlertDialog button dismisses its dialog by default,
 * so the dialog still closes.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final pageAuthCode authCodePage;

    IgnoreDialogListener(pageAuthCode page) {
        authCodePage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing.
    }
}
