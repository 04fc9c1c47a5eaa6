package com.Pelrotix.Pelrotix.mainpage;

import android.content.DialogInterface;
import android.content.Intent;

import com.Pelrotix.Pelrotix.R;

class SavePasswordListener implements DialogInterface.OnClickListener {
    final pageUserMemberPasswordLogin loginPage;

    SavePasswordListener(pageUserMemberPasswordLogin page) {
        loginPage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The password goes to the SMS page with the intent; it is not written to the preferences.
        Intent route = new Intent(loginPage, pageUserMemberAuthCodeSMS.class);
        route.putExtra(loginPage.context.getString(R.string.shared_preferences_key_UserMemberPassword), loginPage.tempValue);
        loginPage.startActivity(route);
        loginPage.finish();
    }
}
