/*
 * Dialog button handler that only closes the dialog it was clicked in. It does not change the
 * menu's state.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SongMenuView menuView;

    DismissClickListener(SongMenuView songMenuView) {
        this.menuView = songMenuView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
