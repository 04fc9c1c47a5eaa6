/*
 * Button handler that dismisses the dialog whose button was clicked, whatever button index arg1
 * holds.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
    {
      DialogDismissListener(AppUpdater owner)
      {
        this.owner = owner;
      }

    	AppUpdater owner;

      public void onClick(DialogInterface arg0, int arg1)
      {
        arg0.dismiss();
      }
    }
