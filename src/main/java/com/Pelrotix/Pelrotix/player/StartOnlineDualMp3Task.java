/*
 * Starts online dual-MP3 playback on a worker thread once the media player reports it is prepared.
 * It polls paused2 up to 300 times at 100 ms, a 30 s limit. It then starts mediaPlayer, waits 2 s
 * and loads the lyrics against the dual player picked by guideSinging. Only if the lyrics load
 * does it start both dual threads, set playing and start syncThread. A timeout or a lyric failure
 * shows a notice, waits 3 s and posts handler message 13.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;
import android.util.Log;

class StartOnlineDualMp3Task
  implements Runnable
{
	StartOnlineDualMp3Task(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@Override
	public void run()
	{
		int i = 300;
		boolean bool = false;
		while (i > 0)
		{
	
			if (this.activity.paused2)
			{
				bool = true;
				break;
			}
			try
			{
				Thread.sleep(100L);
			}
			catch (InterruptedException localInterruptedException1)
			{
				localInterruptedException1.printStackTrace();
			}
			i--;
		}
		activity.menu.setPendingSong(null, false);
		
		if (bool){
			this.activity.mediaPlayer.start();
	
	
	
			try
			{
				Thread.sleep(2000L);
			}
			catch (InterruptedException localInterruptedException2)
			{
				localInterruptedException2.printStackTrace();
			}
	
			// The player handed to the lyrics is the one that gets a(1.0F, 1.0F) below; the other
			// gets a(0.0F, 0.0F).
			if (this.activity.guideSinging)
				this.activity.lyrics.SetSoundTouch(this.activity.dualPlayerA);
			else
				this.activity.lyrics.SetSoundTouch(this.activity.dualPlayerB);
	
			if (this.activity.lyrics.play(this.activity.currentSong, this.activity.songPath, true))
			{
				Message localMessage = new Message();
				localMessage.what = 9;
				this.activity.handler.sendMessage(localMessage);
	
				// In either branch, the selected player's thread and its l() call come first.
				if (this.activity.guideSinging)
				{
					this.activity.vocalThread.start();
					this.activity.dualPlayerA.l();
					this.activity.dualThreadB.start();
					this.activity.dualPlayerB.l();
	
					this.activity.dualPlayerA.a(1.0F, 1.0F);
					this.activity.dualPlayerB.a(0.0F, 0.0F);
				}
				else
				{
					this.activity.dualThreadB.start();
					this.activity.dualPlayerB.l();
					this.activity.vocalThread.start();
					this.activity.dualPlayerA.l();
	
					this.activity.dualPlayerB.a(1.0F, 1.0F);
					this.activity.dualPlayerA.a(0.0F, 0.0F);
				}
	
				this.activity.lastTickMs = 0L;
				activity.menu.onBusyChanged(false);
				activity.menu.setPlaying(true);
				// playing is set before syncThread starts; the monitor tasks loop only while
				// playing is true.
				this.activity.playing = true;
	
				this.activity.syncThread.start();
			}
			else
			{
				Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineDualMP3(): draw lyric fault!" + this.activity.songPath);
				activity.menu.showNotice("字幕檔案錯誤: " + this.activity.songTitle, 5000L);
				bool = false;
			}
		}else{
			Log.e("PELROTIX", "SoundStreamAudioPlayerOnlineDualMP3(): waiting for media player OnPrepared time out.");
			activity.menu.showNotice("網路狀況不佳,請稍後再播放: " + this.activity.songTitle, 5000L);
		}
		if (bool == false)
		{
			try
			{
				Thread.sleep(3000L);
			}
			catch (InterruptedException localInterruptedException3)
			{
				localInterruptedException3.printStackTrace();
			}
	
	
			Message localMessage = new Message();
			localMessage.what = 13;
			this.activity.handler.sendMessage(localMessage);
		}
	  
	}

}
