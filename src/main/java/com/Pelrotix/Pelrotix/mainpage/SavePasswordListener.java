package com.Pelrotix.Pelrotix.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.Pelrotix.Pelrotix.R;

class SavePasswordListener implements DialogInterface.OnClickListener {
    final pageUserMemberPasswordLogin loginPage;

    SavePasswordListener(pageUserMemberPasswordLogin page) {
        loginPage = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        SharedPreferences pageData = loginPage.context.getSharedPreferences(loginPage.context.getString(R.string.shared_preferences_name),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pageData.edit();
        editor.putString(loginPage.context.getString(R.string.shared_preferences_key_UserMemberPassword), loginPage.tempValue);
        editor.commit();

        Intent route = new Intent(loginPage, pageUserMemberAuthCodeSMS.class);
        loginPage.startActivity(route);
        loginPage.finish();
    }
}
