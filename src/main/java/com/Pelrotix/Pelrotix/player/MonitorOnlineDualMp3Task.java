/*
 * Watches an online dual-MP3 song on its own thread, checking the activity's shared flags every
 * 100 ms until playing turns false or a listener sets ended, finishing or endingStarted. When one
 * of those flags ends the loop, it sets playing false, calls n() on both dual players, posts
 * handler message 10 and stops the video player. After a pause it posts message 2 unless isEnding
 * is set. It always finishes by passing a log text to onTrackSelected.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class MonitorOnlineDualMp3Task
  implements Runnable
{
	MonitorOnlineDualMp3Task(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	final PelrotixPlayerActivity activity;
	@Override
	public void run()
	{
	
	  Thread.currentThread().setPriority(10);
	  int k = 0;
	  
	  // The four ending flags are cleared first because the loop breaks on any of them, and a
	  // value left over from the previous song would end this one on the first pass.
	  this.activity.ended = false;
	  this.activity.finishing = false;
	  this.activity.endingStarted = false;
	  this.activity.isEnding = false;
	  activity.menu.setPendingIndex(1);
	  
	  while (this.activity.playing) {
		  
		  try
		  {
			  Thread.sleep(100L);
		  }
		  catch (InterruptedException localInterruptedException)
		  {
			  localInterruptedException.printStackTrace();
		  }
		  
		  if ((this.activity.endingStarted) || (this.activity.finishing) || (this.activity.ended))
			  break;
		  
		  // after about a minute of playback, drop the play state back unless it is held
		  k++;
		  if(k > 600 && this.activity.menu.getLastState() == 1 && !this.activity.menu.isActive()){
				this.activity.menu.setPendingIndex(0);
		  }
	  }
	
	  // If the loop ended only because playing turned false with no ending flag set, the block
	  // below is skipped and just the final onTrackSelected call runs.
	  this.activity.menu.setPendingIndex(-1);
	  
	  
	  if ((this.activity.finishing) || (this.activity.ended) || (this.activity.endingStarted)) {
		  this.activity.logPlayback("Online Dual-MP3 Play End.....");
		  this.activity.playing = false;
	
		  this.activity.dualPlayerB.n();
		  this.activity.dualPlayerA.n();
	
		  Message localMessage = new Message();
		  localMessage.what = 10;
		  this.activity.handler.sendMessage(localMessage);
	
		  try
		  {
			  Thread.sleep(500L);
		  }
		  catch (InterruptedException localInterruptedException1)
		  {
			  localInterruptedException1.printStackTrace();
		  }
	
		  this.activity.stopVideoPlayer();
		  // An ended song waits 3000 ms before message 2 is considered; any other ending waits 200
		  // ms.
		  if (this.activity.ended)
		  {
			  try
			  {
				  Thread.sleep(3000L);
			  }
			  catch (InterruptedException localInterruptedException2)
			  {
				  localInterruptedException2.printStackTrace();
			  }
		  }
		  else
		  {
			  try
			  {
				  Thread.sleep(200L);
			  }
			  catch (InterruptedException localInterruptedException3)
			  {
				  localInterruptedException3.printStackTrace();
			  }
		  }
	
		  if (!this.activity.isEnding)
		  {
			  localMessage = new Message();
			  localMessage.what = 2;
			  this.activity.handler.sendMessage(localMessage);
		  }
	  
	  }
	  this.activity.onTrackSelected("Monitor Online Dual-MP3 Runnable End.");
	}

}
