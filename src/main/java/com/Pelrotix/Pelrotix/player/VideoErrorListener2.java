/*
 * On a video error it sets ended, so a monitor takes the 3000 ms path, and sets hasVideo. It also
 * shows a five-second notice and logs what and extra.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoErrorListener2 implements MediaPlayer.OnErrorListener
    {
        VideoErrorListener2(PelrotixPlayerActivity owner)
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
            owner.logMediaError("VideoMediaPlayer", what, extra);    				
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    }
