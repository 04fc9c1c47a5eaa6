/*
 * On a video playback error, marks the song ended, sets hasVideo, shows a notice and logs the
 * error codes.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoErrorListener4
  implements MediaPlayer.OnErrorListener
{
	VideoErrorListener4(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	final PelrotixPlayerActivity activity;
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		this.activity.ended = true;
		this.activity.hasVideo = true;
		activity.menu.showNotice("MV影片播放錯誤: " + this.activity.songTitle, 5000L);
		this.activity.logMediaError("VideoMediaPlayer", what, extra);
	
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}

}
