/*
 * When the video plays to completion, sets finishing, which the monitor tasks poll to run their
 * end sequence, and sets hasVideo.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoCompletionListener4
  implements MediaPlayer.OnCompletionListener
{
	VideoCompletionListener4(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		this.activity.finishing = true;
		this.activity.hasVideo = true;
	}

}
