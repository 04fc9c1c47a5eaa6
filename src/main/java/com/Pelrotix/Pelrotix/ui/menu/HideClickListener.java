/*
 * Click handler that hides the menu's exitDialog; Dialog.hide keeps the dialog instance so it can
 * be shown again.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final SongMenuView menuView;

    HideClickListener(SongMenuView songMenuView) {
        this.menuView = songMenuView;
    }

    @Override
    public void onClick(View view) {
        this.menuView.exitDialog.hide();
    }
}
