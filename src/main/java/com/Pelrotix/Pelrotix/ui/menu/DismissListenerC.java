/*
 * Closes the dialog when any of its buttons is pressed; no menu field is changed by the handler.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class DismissListenerC implements DialogInterface.OnClickListener {

    final SongMenuView menu;

    DismissListenerC(SongMenuView songMenuView) {
        this.menu = songMenuView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
