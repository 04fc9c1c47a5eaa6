/*
 * Monitors FileTypeA playback with the same poll loop as DualMp3MonitorRunnable but without
 * message 10 or saving the position. On an end flag it calls n() on both players, stops the video
 * and closes its input stream. For sourceId "2" it may call resumeEncryptVideoFile. It then waits
 * 3000 ms after an error end or 200 ms otherwise and sends message 2 unless isEnding is set. It
 * calls onTrackSelected whether or not an end flag was seen.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class FileTypeAMonitorRunnable implements Runnable
    {
        FileTypeAMonitorRunnable(PelrotixPlayerActivity owner)
        {
            this.owner = owner;
        }

        PelrotixPlayerActivity owner;
    	
		public void run()
		{
		    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		    // Clearing the flags here stops a leftover finishing or ended from the previous song
		    // from ending this one at once.
		    owner.ended = false;
		    owner.finishing = false;
		    owner.endingStarted = false;
		    owner.isEnding = false;
		    while(owner.playing)
		    {
		        try
		        {
		            Thread.sleep(100);
		        }
		        catch(InterruptedException ex)
		        {
		            ex.printStackTrace();
		        }
		        // If playing is cleared with no flag set, the loop stops and the cleanup below is
		        // skipped.
		        if(owner.endingStarted || 
		        		owner.finishing || 
		        		owner.ended)
		            break;
		    }
		    if(owner.finishing || owner.ended || owner.endingStarted)
		    {
		        owner.logPlayback("FileTypeA Play End.....");
		        owner.playing = false;
		        owner.dualPlayerB.n();
		        owner.dualPlayerA.n();
		        owner.stopVideoPlayer();
		        owner.closeVideoInputStream();
		        // A sourceId "2" (HDD) video is encrypted again only when isEnding was not set.
		        if(!owner.isEnding && 
		           owner.currentSong.sourceId.compareTo("2") == 0)
		        {
                    PelrotixPlayerActivity.fileManager.resumeEncryptVideoFile();
		        }
		
		        if(owner.ended)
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

		        // isEnding is checked after the sleep, so setting it during the wait cancels
		        // message 2.
		        if(!owner.isEnding)
		        {
		            Message msgFinish = new Message();
		            msgFinish.what = 2;
		            owner.handler.sendMessage(msgFinish);
		        }
		    }
		    owner.onTrackSelected("Monitor FileTypeA Runnable End.");
		}
    }
