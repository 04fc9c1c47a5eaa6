/*
 * Dialog button handler that dismisses the dialog and clears the menu's pending import data and
 * busy flags. It also sets isTopPending, the same flag SongImportRunnable sets when it finishes.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SongMenuView menuView;

    CancelClickListener(SongMenuView songMenuView) {
        this.menuView = songMenuView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.menuView.isDownloading = false;
        this.menuView.fileBusy = false;
        this.menuView.isTopPending = true;
        this.menuView.pendingInput = null;
        this.menuView.pendingSearch = "";
        this.menuView.resultItems = null;
        this.menuView.mtvFiles = null;
        this.menuView.midiFiles = null;
        // Resetting lastUpdateMillis to 0 matches the reset done at every return of
        // SongImportRunnable.
        this.menuView.lastUpdateMillis = 0;
    }
}
