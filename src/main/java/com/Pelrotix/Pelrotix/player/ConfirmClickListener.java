/*
 * Handles a dialog click, whatever the button, by calling resumeFromPause only when the activity's
 * pausedByUser flag is set.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.DialogInterface;

/*若播放是由使用者暫停，按下對話框按鍵後恢復播放
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final PelrotixPlayerActivity activity;

	ConfirmClickListener(PelrotixPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.pausedByUser) {
			activity.resumeFromPause();
		}
	}
}
