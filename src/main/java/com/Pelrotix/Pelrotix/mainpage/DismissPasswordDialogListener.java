/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, with no
 * other effect on the login page.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;

class DismissPasswordDialogListener implements DialogInterface.OnClickListener {
    final pageUserMemberPasswordLogin loginPage;

    DismissPasswordDialogListener(pageUserMemberPasswordLogin page) {
        loginPage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
