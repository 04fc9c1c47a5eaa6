/*
 * Watches an online FileTypeA song on its own thread, waking every 100 ms until playing turns
 * false or a listener sets ended, finishing or endingStarted. It also counts polls while
 * networkSlow stays true and shows a notice when the count passes 100. On an ending flag it sets
 * playing false, calls n() on both dual players and stops the video player straight away. It then
 * waits and, unless isEnding is set, posts handler message 2.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class MonitorOnlineFileTypeATask
  implements Runnable
{
	MonitorOnlineFileTypeATask(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@Override
	public void run()
	{
		Thread.currentThread().setPriority(10);
		// Reset to zero whenever networkSlow clears, so the notice needs an unbroken run of slow
		// polls; SongBufferingUpdateListener sets and clears that flag.
		int nobufferCount = 0;
		
		// Clearing the ending flags keeps a stale value from breaking the loop on its first pass.
		this.activity.ended = false;
		this.activity.finishing = false;
		this.activity.endingStarted = false;
		this.activity.isEnding = false;
		activity.menu.setPendingIndex(1);
		int timeLock = 0;
		  
		while (this.activity.playing)
		{
	  
			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException localInterruptedException)
			{
				localInterruptedException.printStackTrace();
			}
	  
			if ((this.activity.endingStarted) || (this.activity.finishing) || (this.activity.ended)) 
			{
				break;
			}
			
			// remind the user about a slow network every ten seconds of stalled buffering
			if (this.activity.networkSlow)
			{
				nobufferCount++;
				if (nobufferCount > 100)
				{
					activity.menu.showNotice("目前網路狀況不佳,可按'切歌'鍵停止播放目前歌曲.", 3000L);
					nobufferCount = 0;
				}
			}
			else
			{
				nobufferCount = 0;
			}
			
			timeLock++;
			if(timeLock > 600 && activity.menu.getLastState() == 1 && !activity.menu.isActive()){
				activity.menu.setPendingIndex(0);
			}
		}
	  
		activity.menu.setPendingIndex(-1);
	  
	  
		if ((this.activity.finishing) || (this.activity.ended) || (this.activity.endingStarted))
		{
			this.activity.logPlayback("Online FileTypeA Play End.....");
			this.activity.playing = false;
	  
			this.activity.dualPlayerB.n();
			this.activity.dualPlayerA.n();
	  
			this.activity.stopVideoPlayer();
			
			// ended waits 3000 ms before message 2; any other ending waits 200 ms.
			if (this.activity.ended)
			{
				try
				{
					Thread.sleep(3000L);
				} catch (InterruptedException localInterruptedException2) {
					localInterruptedException2.printStackTrace();
				}
			}
			else
			{
				try
				{
					Thread.sleep(200L);
				} catch (InterruptedException localInterruptedException4) {
					localInterruptedException4.printStackTrace();
				}
			}
			if (!this.activity.isEnding)
			{
				Message localMessage = new Message();
				localMessage.what = 2;
				this.activity.handler.sendMessage(localMessage);
			}
	  
		}
		this.activity.onTrackSelected("Monitor Online FileTypeA Runnable End.");
	}



}
