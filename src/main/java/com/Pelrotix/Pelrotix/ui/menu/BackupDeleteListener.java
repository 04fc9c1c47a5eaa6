/*
 * Dialog click handler that dismisses the dialog and deletes any backup_usersong.db under the
 * active list's vendor database folder. It then starts a SongImportRunnable on a new thread.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

import com.Pelrotix.Pelrotix.R;

import java.io.File;

class BackupDeleteListener implements DialogInterface.OnClickListener {
    final SongMenuView menuView;
    
    BackupDeleteListener(final SongMenuView menu) {
        super();
        this.menuView = menu;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final String dbFileName = String.valueOf(this.menuView.activeList.getPath()) + this.menuView.context.getString(R.string.VENDER_DB_PATH) + "/backup_usersong.db";
        final File backupDbFile = new File(dbFileName);
        if (backupDbFile.exists()) {
            backupDbFile.delete();
        }
        // The import starts whether or not a backup existed, and even when the delete fails.
        new Thread(new SongImportRunnable(this)).start();
    }
}
