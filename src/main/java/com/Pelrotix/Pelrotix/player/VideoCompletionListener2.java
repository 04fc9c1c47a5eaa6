/*
 * On video completion it sets finishing, which the monitor runnables read as a normal end within
 * 100 ms, and sets hasVideo to true.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoCompletionListener2 implements MediaPlayer.OnCompletionListener
    {
        VideoCompletionListener2(PelrotixPlayerActivity owner)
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
