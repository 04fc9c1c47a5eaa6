/*
 * Confirm handler for the password dialog. Text of exactly four characters becomes the menu's
 * secondary admin code, is saved and is echoed in a notice. Any other length is ignored without
 * feedback.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class PasswordConfirmListener
implements DialogInterface.OnClickListener
{
    final SongMenuView menu;

    PasswordConfirmListener(final SongMenuView menu) {
        super();
        this.menu = menu;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (this.menu.passwordEditText.getText().length() == 4) {
            this.menu.adminCodeSecondary = this.menu.passwordEditText.getText().toString();
            this.menu.saveUserManageData();
            this.menu.showNotice("更新使用者密碼: " + this.menu.adminCodeSecondary, 5000L);
        }
    }
}
