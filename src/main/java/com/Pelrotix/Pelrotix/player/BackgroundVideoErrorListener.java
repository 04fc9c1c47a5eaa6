/*
 * Handles a MediaPlayer error on the background video by setting ended and hasVideo on the owning
 * activity, showing a five-second notice with the song title, and logging the what and extra
 * codes.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class BackgroundVideoErrorListener implements MediaPlayer.OnErrorListener
    {
    	BackgroundVideoErrorListener(PelrotixPlayerActivity activity)
    	{
    		this.activity = activity;
    	}
    	    		   
    	PelrotixPlayerActivity activity;
    		    	
        @Override    
        public boolean onError(MediaPlayer arg0, int what, int extra)
        {    
            activity.ended = true;
            activity.hasVideo = true;
            
            PelrotixPlayerActivity.menu.showNotice("背景影片播放錯誤: " + activity.songTitle, 5000);
            Log.e("PELROTIX", "VideoMediaPlayer ... OnErrorListener!!");
            activity.logMediaError("VideoMediaPlayer", what, extra);    				
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;    
        }
    }
