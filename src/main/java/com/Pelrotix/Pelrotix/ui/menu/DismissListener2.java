/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.content.DialogInterface;

class DismissListener2
implements DialogInterface.OnClickListener
{
    final SongMenuView menu;

    DismissListener2(final SongMenuView menu) {
        super();
        this.menu = menu;
    }
    
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
