/*
 * Tracks buffering for the online song. Updates that arrive before paused2 is set are ignored.
 * bufferCount is stored even while not playing, so the start task's buffering wait can see it.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class SongBufferingUpdateListener
  implements MediaPlayer.OnBufferingUpdateListener
{
	SongBufferingUpdateListener(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent)
	{
		if (!this.activity.paused2) {
			return;
		}

		this.activity.bufferCount = percent;
		if (!this.activity.playing) return;
		if (this.activity.pausedByUser) return;
		if (this.activity.finishing) return;

		// Example: a percent of 5 sets networkSlow; a later 12 clears it and the pending message
		// once.
		if (percent < 10) {
			this.activity.networkSlow = true;
			activity.menu.setPendingSong("歌曲檔案載入中..." + this.activity.bufferCount * 10 + "%", false);
		} else if (this.activity.networkSlow) {
			this.activity.networkSlow = false;
			activity.menu.setPendingSong(null, false);
		}
	}

}
