/*
 * Dialog button handler that closes the dialog and, when the menu has a listener, shows a success
 * or failure notice for the sound device program update.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class EffectUpdateClickListener implements DialogInterface.OnClickListener {
    final SongMenuView menuView;

    EffectUpdateClickListener(SongMenuView songMenuView) {
        this.menuView = songMenuView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (this.menuView.listener != null) {
            // The result comes from listener.containsSong(currentCustomerId). When no listener is
            // set, no notice appears.
            if (this.menuView.listener.containsSong(this.menuView.currentCustomerId)) {
                this.menuView.showNotice("音效裝置程式更新成功.", 3000);
            } else {
                this.menuView.showNotice("音效裝置程式更新失敗!", 3000);
            }
        }
    }
}
