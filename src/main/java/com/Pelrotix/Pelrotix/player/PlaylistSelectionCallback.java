/*
 * Relays menu events to the activity. onFinished calls sendSongList and onProgress stores the
 * volume in savedVolume. onIndexChanged stores lastCode. A message is saved as videoPath before
 * message 12 goes to the handler.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;
import com.Pelrotix.Pelrotix.ui.menu.PlaybackCallback;

class PlaylistSelectionCallback implements PlaybackCallback
    {
        PlaylistSelectionCallback(PelrotixPlayerActivity activity)
        {
        	this.activity = activity;
        }
        
        PelrotixPlayerActivity activity;
    	
        @Override
        public void onFinished()
        {
        	PelrotixPlayerActivity.sendSongList();
        }

        @Override
        public void onProgress(int volume) 
        {
        	activity.savedVolume = volume;
        }

        @Override
        public void onMessage(String message) 
        {
        	// videoPath is set before sending, so it already holds the new value when the handler
        	// receives message 12.
        	activity.videoPath = message;
            Message msg = new Message();
            msg.what = 12;
            activity.handler.sendMessage(msg);
        }

        @Override
		public void onIndexChanged(int i)
		{
			activity.lastCode = i;
        }
    }
