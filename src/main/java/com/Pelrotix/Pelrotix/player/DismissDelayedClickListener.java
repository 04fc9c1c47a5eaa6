/*
 * Dismisses the clicked dialog, then posts a PlayerExitTask built with this listener to a Handler
 * on the current thread's looper, to run 100 ms later.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;
import android.os.Handler;

/*關閉對話框後，延遲 100ms 再執行後續動作
 */
class DismissDelayedClickListener implements DialogInterface.OnClickListener {
	final PelrotixPlayerActivity activity;

	DismissDelayedClickListener(PelrotixPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new Handler().postDelayed(new PlayerExitTask(this), 100);
	}
}
