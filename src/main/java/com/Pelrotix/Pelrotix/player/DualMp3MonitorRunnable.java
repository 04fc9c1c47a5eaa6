/*
 * Watches a dual-MP3 session on its own thread. It clears the four end flags, polls every 100 ms
 * while the activity's playing flag holds, and leaves as soon as endingStarted, finishing or ended
 * is set. Those flags are set by the player callbacks and video listeners. When a flag is set, it
 * calls n() on both players, sends message 10, records the media player position, stops the video
 * and, after a pause, sends message 2 unless isEnding was set. It calls onTrackSelected with a log
 * string whether or not an end flag was seen.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class DualMp3MonitorRunnable implements Runnable
    {
        DualMp3MonitorRunnable(DualMp3StartRunnable owner)
        {
        	this.owner = owner;
        }

        DualMp3StartRunnable owner;
    	
		public void run()
		{
		    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		    // Flags are reset after this thread starts, so a flag set by the previous song does
		    // not end this one; a flag set by a callback before this point is lost.
		    owner.activity.ended = false;
		    owner.activity.finishing = false;
		    owner.activity.endingStarted = false;
		    owner.activity.isEnding = false;
		    while(owner.activity.playing)
		    {
		        try
		        {
		            Thread.sleep(100);
		        }
		        catch(InterruptedException ex)
		        {
		            ex.printStackTrace();
		        }
		        // The loop also exits when something else clears playing; with no flag set, the if
		        // below then skips all end handling.
		        if(owner.activity.endingStarted || 
		           owner.activity.finishing || 
		           owner.activity.ended)
		            break;
		    }
		    if(owner.activity.finishing || owner.activity.ended || owner.activity.endingStarted)
		    {
		        owner.activity.logPlayback("Dual-MP3 Play End.....");
		        owner.activity.playing = false;
		        owner.activity.dualPlayerB.n();
		        owner.activity.dualPlayerA.n();
		        
		        Message msg = new Message();
		        msg.what = 10;
		        owner.activity.handler.sendMessage(msg);

		        try
		        {
		            Thread.sleep(500);
		        }
		        catch(InterruptedException ex)
		        {
		            ex.printStackTrace();
		        }

		        owner.activity.lastPosition = owner.activity.mediaPlayer.getCurrentPosition ();
		        
		        owner.activity.stopVideoPlayer();
		        
		        // An error end (ended) waits 3000 ms before message 2; a normal finish or early
		        // ending waits 200 ms.
		        if(owner.activity.ended)
		        {
		            try
		            {
		                Thread.sleep(3000);
		            }
		            catch(InterruptedException ex)
		            {
		                ex.printStackTrace();
		            }
		        }
		        else
		        {
		            try
		            {
		                Thread.sleep(200);
		            }
		            catch(InterruptedException ex)
		            {
		                ex.printStackTrace();
		            }
		        }
		
		        // isEnding is read again after the pause, so setting it during the wait suppresses
		        // message 2.
		        if(!owner.activity.isEnding)
		        {
		            Message msgFinish = new Message();
		            msgFinish.what = 2;
		            owner.activity.handler.sendMessage(msgFinish);
		        }
		    }
		    owner.activity.onTrackSelected("Monitor Dual-MP3 Runnable End.");
		}
    }
