package com.Pelrotix.Pelrotix.player;

import android.util.Log;

/**
 * Feeds MPC player events to the activity: a(String) sets ended, shows an MP3 error notice and
 * logs the text; a(int) sets finishing; both set isBusy, and the three-argument form does nothing.
 */
class MpcPlayerListener 
implements com.smp.soundtouchandroid.e
{
	MpcPlayerListener(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@ Override
	public void a(String arg0)
	{
		this.activity.ended = true;
		this.activity.isBusy = true;
		activity.menu.showNotice("MP3播放錯誤: " + this.activity.songTitle, 5000L);
		Log.e("PELROTIX", "SoundStreamAudioPlayer MPC onExceptionThrown() " + arg0);
	}

	@ Override
	public void a(int arg0)
	{
		this.activity.finishing = true;
		this.activity.isBusy = true;
	}

	@ Override
	public void a(int arg0, double arg1, long arg2)
	{
	}

}
