/*
 * When the media player finishes preparing, turns off looping, clears hasVideo and sets paused2,
 * the flag the start tasks poll for readiness.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class MediaPreparedListener
implements MediaPlayer.OnPreparedListener{
	
	MediaPreparedListener(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	final PelrotixPlayerActivity activity;
	@Override
	public void onPrepared(MediaPlayer arg0)
	{
		arg0.setLooping(false);
    	this.activity.hasVideo = false;
	    this.activity.paused2 = true;
	}

}
