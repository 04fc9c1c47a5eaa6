/*
 * Closes the song menu's confirmation dialog when clicked and leaves all song data and files
 * unchanged.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final SongMenuView menuPage;

    CancelClickListener2(SongMenuView menuPage) {
        this.menuPage = menuPage;
    }

    @Override
    public void onClick(View view) {
        menuPage.confirmDialog.hide();
    }
}
