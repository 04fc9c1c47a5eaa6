/*
 * Dialog button handler that dismisses the dialog and then has the owner's page handle the
 * password reset again with the phone number it has stored.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final LoginPageClickListener dialogOwner;

    RetryDialogListener(LoginPageClickListener owner) {
        dialogOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialogOwner.page.handleResetPasswordResult(dialogOwner.page.phoneNumber);
    }
}
