/*
 * Sets up dual-MP3 playback. It builds two players, one on vocalPath and one on audioPath, with
 * the same pitch shift and attaches the Mpc and Mpd callbacks. It then loads lyrics and starts
 * both player threads plus a DualMp3MonitorRunnable thread. guideSinging, copied from
 * defaultVocalOn, picks which player is started first and gets a(1.0f, 1.0f) while the other gets
 * a(0.0f, 0.0f). If building the players throws, both are set to null and
 * DualMp3ErrorRetryRunnable is posted after 3000 ms; if lyrics fail, it waits 3000 ms and calls
 * startPlayback.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.smp.soundtouchandroid.f;

class DualMp3StartRunnable implements Runnable
    {
        DualMp3StartRunnable(PelrotixPlayerActivity activity)
        {
        	this.activity = activity;
        }

        PelrotixPlayerActivity activity;
    	
		public void run()
		{
		    // The pitch shift stays 0.0 when featureEnabled is true; otherwise it is baseOffset
		    // plus pitchOffset, e.g. base 2 and offset -3 give -1.
		    float tmpPitchSemi = 0.0f;
		    try
		    {
               if ( activity.featureEnabled == false)
               {
                  tmpPitchSemi = activity.baseOffset + activity.pitchOffset;
               }
		    	activity.logPlayback("Dual-MP3 PitchSemi:" + tmpPitchSemi +
	                                         " Base:" + activity.baseOffset +
	                                         " Value:" + activity.pitchOffset);
    			// must mp3 player
                activity.dualPlayerB = new f(0x0, activity.vocalPath, 1.0f, tmpPitchSemi);
                activity.dualPlayerA = new f(0x1, activity.audioPath, 1.0f, tmpPitchSemi);
		    }
		    catch(Exception ex)
		    {
		    	ex.printStackTrace();
            	Log.e("PELROTIX", "SoundStreamAudioPlayerDualMP3() Exception.");
            	activity.dualPlayerA = null;
            	activity.dualPlayerB = null;
            	PelrotixPlayerActivity.menu.showNotice("MP3播放錯誤: " + activity.songTitle, 5000);
            	// new Handler() binds to the Looper of the thread running this method, so that
            	// thread needs a Looper or the constructor throws; the retry runs there 3000 ms
            	// later.
            	new Handler().postDelayed(new DualMp3ErrorRetryRunnable(this), 3000);
		        return;
		    }		        
         	 
		    // Callbacks are attached before either player thread is started below.
		    activity.dualPlayerB.a(new DualMp3MpcCallback(this));        
		    activity.dualPlayerA.a(new DualMp3MpdCallback(this));
    		
            activity.guideSinging = activity.defaultVocalOn;
            
//          load lyrics
            activity.lyrics.SetSoundTouch(null);
            boolean bResult = activity.lyrics.play(activity.currentSong, activity.songPath, true);
            if ( bResult == true )
            {
            	activity.overlayView.setVisibility(View.VISIBLE);
            	// Each player object runs as a Runnable on its own thread: vocalThread wraps
            	// dualPlayerA (audioPath), and dualThreadB wraps dualPlayerB (vocalPath).
            	activity.dualThreadB = new Thread(activity.dualPlayerB);
            	activity.vocalThread = new Thread(activity.dualPlayerA);
            	
            	activity.syncThread = new Thread(new DualMp3MonitorRunnable(this));
            	// Each branch starts the thread of the player that gets a(1.0f, 1.0f) first and
            	// calls l() on each player right after its thread starts.
            	if ( activity.guideSinging == true )
            	{
            		activity.vocalThread.start();
                    activity.dualPlayerA.l();
                    activity.dualThreadB.start();
                    activity.dualPlayerB.l();
                    activity.dualPlayerA.a(1.0f, 1.0f);
                    activity.dualPlayerB.a(0.0f, 0.0f);
            	}
            	else
            	{
                    activity.dualThreadB.start();
                    activity.dualPlayerB.l();
                    activity.vocalThread.start();
                    activity.dualPlayerA.l();                    
                    activity.dualPlayerB.a(1.0f, 1.0f);
                    activity.dualPlayerA.a(0.0f, 0.0f);
                }

                // Resets the tick count that PlaybackMonitorRunnable uses for its periodic menu
                // toggle.
                activity.lastTickMs = 0;      
                PelrotixPlayerActivity.menu.onBusyChanged( true );
                PelrotixPlayerActivity.menu.setPlaying( true );
            	// playing must be true before syncThread starts, because the monitor loop exits at
            	// once if it reads playing as false.
            	activity.playing = true; 	    
                activity.syncThread.start();
            }
            else
            {
            	PelrotixPlayerActivity.menu.showNotice("字幕檔案錯誤: " + activity.songTitle, 3000);
                // On a lyrics failure this thread blocks for 3000 ms, the notice's display time,
                // then calls startPlayback.
                try
                {
                    Thread.sleep(3000);
                }
                catch(InterruptedException ex)
                {
                    ex.printStackTrace();
                }
	        	activity.startPlayback();
            }
		}
    }
