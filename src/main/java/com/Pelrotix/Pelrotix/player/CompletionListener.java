/*
 * Handles the end of playback for PelrotixPlayerActivity. When no song is current, or the current
 * song's fileType is none of "1", "2" and "6", it releases the video player, hides the video view,
 * sets hasVideo and starts playback again. For those three types it does nothing.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.view.View;

class CompletionListener implements MediaPlayer.OnCompletionListener 
{
	final PelrotixPlayerActivity activity;
	
	CompletionListener(PelrotixPlayerActivity activity) 
	{
		this.activity = activity;
	}
	
	public void onCompletion(MediaPlayer mediaPlayer) 
	{
		if (activity.currentSong != null) 
		{
			if (activity.currentSong.fileType.compareTo("1") != 0 && activity.currentSong.fileType.compareTo("2") != 0 && activity.currentSong.fileType.compareTo("6") != 0) 
			{
				activity.releaseVideoPlayer();
				activity.videoView.setVisibility(View.GONE);
				activity.hasVideo = true;
				activity.startPlayback();
			}
		} 
		else 
		{
			activity.releaseVideoPlayer();
			activity.videoView.setVisibility(View.GONE);
			activity.hasVideo = true;
			activity.startPlayback();
		}
	}
}
