/*
 * Dialog button handler that closes the authenticate page and opens the system Settings screen.
 * finish only marks the activity to end, so the startActivity call after it still runs.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsDialogListener implements DialogInterface.OnClickListener {
    final pageAuthenticate authenticatePage;

    SettingsDialogListener(pageAuthenticate page) {
        authenticatePage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        authenticatePage.finish();
        Intent route = new Intent(Settings.ACTION_SETTINGS);
        authenticatePage.startActivity(route);
    }
}
