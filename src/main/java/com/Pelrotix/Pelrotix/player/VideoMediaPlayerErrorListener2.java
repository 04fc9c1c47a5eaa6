/*
 * Handles a video error according to the current song's fileType. For "1" or "2" it sets ended,
 * which the monitor tasks break on. For "6" it does the same only once, guarded by ended, then
 * hides the video and calls startPlayback. For any other type, or when there is no current song,
 * it shows a notice, hides the video and calls startPlayback without setting ended.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class VideoMediaPlayerErrorListener2
  implements MediaPlayer.OnErrorListener
{
	VideoMediaPlayerErrorListener2(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		this.activity.hasVideo = true;
		Log.e("PELROTIX", "PlayVideoFile() Video MediaPlayer OnErrorListener!!");
		this.activity.logMediaError("VideoMediaPlayer", what, extra);
	
		if (this.activity.currentSong != null)
		{
			if ((this.activity.currentSong.fileType.compareTo("1") == 0) || (this.activity.currentSong.fileType.compareTo("2") == 0))
			{
				this.activity.ended = true;
				this.activity.hasVideo = true;
				activity.menu.showNotice("背景影片播放錯誤: " + this.activity.songTitle, 5000L);
			} else if (this.activity.currentSong.fileType.compareTo("6") == 0) {
				if (!this.activity.ended)
				{
					this.activity.ended = true;
					activity.menu.showNotice("背景影片播放錯誤: " + this.activity.songTitle, 5000L);
					this.activity.hideVideo();
					this.activity.startPlayback();
				}
			}
			else
			{
				activity.menu.showNotice("影片播放錯誤: " + this.activity.songTitle, 5000L);
				this.activity.hideVideo();
				this.activity.startPlayback();
			}
		} else {
			activity.menu.showNotice("影片播放錯誤", 5000L);
			this.activity.hideVideo();
			this.activity.startPlayback();
		}
		// true keeps MediaPlayer from also calling the completion listener.
		return true;
	}

}
