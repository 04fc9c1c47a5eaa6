/*
 * On completion it sets finishing, which the monitor runnables treat as a normal end with a 200 ms
 * pause before message 2, and sets hasVideo to true.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
    {
        PlaybackCompletionListener(PelrotixPlayerActivity owner)
        {
            this.owner = owner;
        }

        PelrotixPlayerActivity owner;
    	
        @Override
        public void onCompletion(MediaPlayer arg0)
        {
            owner.finishing = true;
            owner.hasVideo = true;
        }    
    }
