/*
 * Closes the dialog for any button press without changing any state of the menu it holds.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final SongMenuView menu;

    DismissListener(SongMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
