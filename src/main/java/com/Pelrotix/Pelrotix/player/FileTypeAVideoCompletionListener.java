/*
 * When the video completes, it sets finishing, which ends the FileTypeA monitor loop on its next
 * 100 ms poll as a normal end; it also sets hasVideo to true.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class FileTypeAVideoCompletionListener implements MediaPlayer.OnCompletionListener
    {
        FileTypeAVideoCompletionListener(PelrotixPlayerActivity owner)
        {
            this.owner = owner;
        }

        PelrotixPlayerActivity owner;
    	
        @Override    
        public void onCompletion(MediaPlayer arg0) {
            owner.finishing = true;
            owner.hasVideo = true;
        }    
    }
