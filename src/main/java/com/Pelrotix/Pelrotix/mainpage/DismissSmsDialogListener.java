/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, with no
 * effect on the SMS page.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class DismissSmsDialogListener implements DialogInterface.OnClickListener {
    final pageUserMemberAuthCodeSMS smsPage;

    DismissSmsDialogListener(pageUserMemberAuthCodeSMS page) {
        smsPage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
