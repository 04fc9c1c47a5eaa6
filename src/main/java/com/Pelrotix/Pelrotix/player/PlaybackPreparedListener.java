/*
 * Clears hasVideo once the player is prepared; unlike LoopingMediaPreparedListener, no start or
 * seek is done here.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener
    {
        PlaybackPreparedListener(PelrotixPlayerActivity owner)
        {
            this.owner = owner;
        }

        PelrotixPlayerActivity owner;
    	
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            owner.hasVideo = false;
        }    
    }
