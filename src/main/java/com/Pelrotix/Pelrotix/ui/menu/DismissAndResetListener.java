/*
 * Closes the dialog, then calls startDrawThread on the menu so drawing resumes after the dialog is
 * gone.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class DismissAndResetListener implements DialogInterface.OnClickListener {

    final SongMenuView menu;

    DismissAndResetListener(SongMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        menu.startDrawThread();
    }
}
