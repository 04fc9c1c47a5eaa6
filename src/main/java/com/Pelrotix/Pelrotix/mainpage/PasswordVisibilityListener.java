package com.Pelrotix.Pelrotix.mainpage;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

class PasswordVisibilityListener implements CheckBox.OnClickListener {
    final pageUserMemberPasswordLogin loginPage;

    PasswordVisibilityListener(pageUserMemberPasswordLogin page) {
        loginPage = page;
    }

    @Override
    public void onClick(View v) {
        CheckBox displayPassword = (CheckBox) v;
        if (displayPassword.isChecked()) {
            // without the text class the field is not treated as a password, so the text is shown
            loginPage.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            loginPage.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
