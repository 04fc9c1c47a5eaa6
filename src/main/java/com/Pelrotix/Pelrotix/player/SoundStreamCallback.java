/*
 * Player callback that sets the activity's flags. A String report sets ended with a notice and log
 * line, the int report sets finishing, and both set isBusy.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;
import com.smp.soundtouchandroid.e;

class SoundStreamCallback implements e
    {
    	SoundStreamCallback(PelrotixPlayerActivity owner)
    	{
    		this.owner = owner;
    	}

        PelrotixPlayerActivity owner;
    	
    	@Override
		public void a(int bufNum, double volume, long cycleCount)
		{
    		// Only a volume exactly equal to 1.0 sets finishing, since the double is compared with
    		// ==; 0.999 does nothing.
    		if ( volume == 1.0 )
    		{
    			owner.finishing = true;
    			owner.isBusy = true;
			}
		}
	
		@Override
		public void a(String msg)
		{
            owner.ended = true;
            owner.isBusy = true;
            PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + owner.songTitle, 5000);
        	Log.e("PELROTIX", "SoundStreamAudioPlayer onExceptionThrown() " + msg);
		}
	
		@Override
		public void a(int totalTime)
		{
		    owner.finishing = true;
		    owner.isBusy = true;
		}
    }
