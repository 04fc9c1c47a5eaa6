/*
 * Clears hasVideo once the player is prepared; it neither seeks nor calls start().
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;

class VideoPreparedListener2 implements MediaPlayer.OnPreparedListener
    {
        VideoPreparedListener2(PelrotixPlayerActivity owner)
        {
            this.owner = owner;
        }

        PelrotixPlayerActivity owner;
    	
        @Override
        public void onPrepared(MediaPlayer arg0)
        {
            owner.hasVideo = false;
        }
    }
