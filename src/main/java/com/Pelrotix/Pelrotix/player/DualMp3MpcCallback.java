/*
 * Callback for the vocal-path player built in DualMp3StartRunnable. The String call sets ended and
 * isBusy, shows a notice and logs the text. The int call sets finishing and isBusy, and
 * DualMp3MonitorRunnable sees either flag within 100 ms.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;
import com.smp.soundtouchandroid.e;

class DualMp3MpcCallback implements e
    {
    	DualMp3MpcCallback(DualMp3StartRunnable owner)
    	{
    		this.owner = owner;
    	}
    	
        DualMp3StartRunnable owner;
    	
		@Override
		public void a(int bufNum, double volume, long cycleCount)
		{
		}
	
		@Override
		public void a(String msg)
		{
			owner.activity.ended = true;
			owner.activity.isBusy = true;
            PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + owner.activity.songTitle, 5000);
        	Log.e("PELROTIX", "SoundStreamAudioPlayer MPC onExceptionThrown() " + msg);
		}
	
		@Override
		public void a(int totalTime)
		{
			owner.activity.finishing = true;
			owner.activity.isBusy = true;
		}
    }
