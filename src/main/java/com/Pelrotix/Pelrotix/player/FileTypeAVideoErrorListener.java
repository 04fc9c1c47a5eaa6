/*
 * On a FileTypeA video error it sets ended, which makes the monitor take the 3000 ms path, sets
 * hasVideo, shows a notice and logs what and extra.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class FileTypeAVideoErrorListener implements MediaPlayer.OnErrorListener
    {
        FileTypeAVideoErrorListener(PelrotixPlayerActivity owner)
        {
            this.owner = owner;
        }

        PelrotixPlayerActivity owner;
    	
        @Override    
        public boolean onError(MediaPlayer arg0, int what, int extra)
        {    
            owner.ended = true;
            owner.hasVideo = true;
            PelrotixPlayerActivity.menu.showNotice("MV影片播放錯誤: " + owner.songTitle, 5000);
            Log.e("PELROTIX", "FileTypeA VideoMediaPlayer OnErrorListener!");
            owner.logMediaError("VideoMediaPlayer", what, extra);    				
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;    
        }
    }
