/*
 * Handles the confirm button of a clear-queue dialog: when recycleAll reports success it shows a
 * three-second notice, rewinds both currentPage and currentMenu to row, index and page zero with
 * selection and move modes off, makes currentPage the active menu, sets volume to zero and calls
 * onFinished. The dialog is dismissed whether or not the clear succeeded.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

/**
 * Clears all queued songs and resets both the current page and the current menu.
 */
class ClearQueueConfirmListener implements DialogInterface.OnClickListener {

    final SongMenuView menu;

    ClearQueueConfirmListener(SongMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (menu.playlistManager.recycleAll()) {
            menu.showNotice("清除所有待播歌曲", 3000L);
            menu.currentPage.row = 0;
            menu.currentPage.selectedIndex = 0;
            menu.currentPage.selecting = false;
            menu.currentPage.moving = false;
            menu.currentPage.page = 0;
            menu.currentPage.dirty = true;
            // currentPage is rewound before it becomes currentMenu2, so the menu shown next starts
            // at its first row.
            menu.currentMenu2 = menu.currentPage;
            menu.needsRedraw = true;

            menu.currentMenu.row = 0;
            menu.currentMenu.selectedIndex = 0;
            menu.currentMenu.selecting = false;
            menu.currentMenu.moving = false;
            menu.currentMenu.page = 0;
            menu.currentMenu.dirty = true;

            menu.isBottomPending = true;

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
