/*
 * Player callback for FileTypeB songs. A String report sets ended and isBusy, shows a five-second
 * notice with the song title and logs the text. The int report sets finishing and isBusy, and
 * FileTypeBMonitorRunnable acts on either flag.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;
import com.smp.soundtouchandroid.e;

class FileTypeBMpcCallback implements e
    {
    	FileTypeBMpcCallback(PelrotixPlayerActivity owner)
    	{
    		this.owner = owner;
    	}
    	
        PelrotixPlayerActivity owner;
    	
		@Override
		public void a(int bufNum, double volume, long cycleCount)
		{
		}
	
		@Override
		public void a(String msg)
		{
			owner.ended = true;
			owner.isBusy = true;
            PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + owner.songTitle, 5000);
        	Log.e("PELROTIX", "SoundStreamAudioPlayer MPC onExceptionThrown() " + msg);
		}
	
		@Override
		public void a(int totalTime)
		{
			owner.finishing = true;
			owner.isBusy = true;
		}
    }
