/*
 * Ties the dual MP3 players to the video's buffering. Code 701,
 * MediaPlayer.MEDIA_INFO_BUFFERING_START, calls pauseDualMp3, and 702, MEDIA_INFO_BUFFERING_END,
 * calls resumeDualMp3; other codes are ignored.
 */
package com.Pelrotix.Pelrotix.player;

import android.media.MediaPlayer;
import android.util.Log;

class VideoBufferingInfoListener
  implements MediaPlayer.OnInfoListener
{
	VideoBufferingInfoListener(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@Override
	public boolean onInfo(MediaPlayer arg0, int what, int extra)
	{
		
		switch (what) {
		  case 701:
			  try
			  {
				  this.activity.pauseDualMp3();
			  }
			  catch (Exception localException1) {
				  // If either call throws, the song is marked ended and hasVideo is set, and the
				  // monitor tasks break their loop on ended.
				  localException1.printStackTrace();
				  Log.e("PELROTIX", "Online FileTypeA MEDIA_INFO_BUFFERING_START PauseON Exception!");
				  this.activity.ended = true;
				  this.activity.hasVideo = true;
				  activity.menu.showNotice("MV影片緩存出錯: " + this.activity.songTitle, 5000L);
			  }
			  break;
		  case 702:
			  try
			  {
				  this.activity.resumeDualMp3();
			  }
			  catch (Exception localException2)
			  {
				  localException2.printStackTrace();
				  Log.e("PELROTIX", "Online FileTypeA MEDIA_INFO_BUFFERING_END PauseOFF Exception!");
				  this.activity.ended = true;
				  this.activity.hasVideo = true;
				  activity.menu.showNotice("MV影片緩存出錯: " + this.activity.songTitle, 5000L);
			  }
			  break;
		}
		// Returning false tells MediaPlayer the info was not handled.
		return false;
	}

}
