/*
 * Handles a clear-queue dialog button: only a successful recycleAll shows the notice, rewinds
 * currentMenu, runs resetMenuState, zeroes the volume and calls onFinished; the dialog is always
 * dismissed.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

/**
 * Clears all queued songs and resets the current menu.
 */
class ClearQueueListener implements DialogInterface.OnClickListener {

    final SongMenuView menu;

    ClearQueueListener(SongMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (menu.playlistManager.recycleAll()) {
            menu.showNotice("清除所有待播歌曲", 3000L);
            menu.currentMenu.row = 0;
            menu.currentMenu.selectedIndex = 0;
            menu.currentMenu.selecting = false;
            menu.currentMenu.moving = false;
            menu.currentMenu.page = 0;
            menu.currentMenu.dirty = true;

            menu.isBottomPending = true;

            // Runs after the field resets and isBottomPending, so it sees currentMenu already back
            // at row and page zero.
            menu.resetMenuState();

            if (menu.listener != null) {
                menu.listener.setVolume(0);
            }

            if (menu.actionListener != null) {
                menu.actionListener.onFinished();
            }
        }

        dialog.dismiss();
    }
}
