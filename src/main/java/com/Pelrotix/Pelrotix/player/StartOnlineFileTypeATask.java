/*
 * Starts online FileTypeA playback on a worker thread after two timed waits of 300 polls at 100 ms
 * each, about 30 s apiece. The first waits for paused2 from the prepared listener. The second
 * waits for bufferCount, fed by the buffering listener, to reach 10. Only after both does it start
 * the dual threads and players, restart mediaPlayer, set playing and start syncThread. Either
 * timeout logs, shows a network notice, waits 3 s and posts handler message 13.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;
import android.util.Log;

class StartOnlineFileTypeATask
  implements Runnable
{
	StartOnlineFileTypeATask(PelrotixPlayerActivity player)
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
	
		if (bool)
		{
			// mediaPlayer is started, moved to position 0 and paused here; it resumes only after
			// the buffering wait and the dual-player calls below.
			this.activity.mediaPlayer.start();
			
			this.activity.mediaPlayer.seekTo(0);
			
			this.activity.mediaPlayer.pause();
	
	
			// wait until at least 10% of the song is buffered
			i = 300;
			bool = false;
			while (i > 0)
			{
				if (this.activity.bufferCount >= 10)
				{
					activity.menu.setPendingSong("歌曲檔案載入中...100%", true);
					try
					{
						Thread.sleep(1000L);
					}
					catch (InterruptedException e4)
					{
						e4.printStackTrace();
					}
					bool = true;
					break;
				}
				activity.menu.setPendingSong("歌曲檔案載入中..." + this.activity.bufferCount * 10 + "%", true);
												  
				try
				{
					Thread.sleep(100L);
				}
				catch (InterruptedException localInterruptedException2)
				{
					localInterruptedException2.printStackTrace();
				}
				
				i--;
			}
	
			if (bool){
				
				activity.menu.setPendingSong(null, false);
				this.activity.vocalThread.start();
				this.activity.dualThreadB.start();
				
				this.activity.dualPlayerB.a(0L, true);
				this.activity.dualPlayerA.a(0L, true);
				
				this.activity.dualPlayerA.l();
				this.activity.dualPlayerB.l();
			
				this.activity.mediaPlayer.start();
			
				// guideSinging picks which dual player gets a(1.0F, 1.0F); the other gets a(0.0F,
				// 0.0F). Unlike the dual-MP3 start, no lyrics are loaded and no message 9 is sent.
				if (this.activity.guideSinging){
					this.activity.dualPlayerA.a(1.0F, 1.0F);
					this.activity.dualPlayerB.a(0.0F, 0.0F);
				}else{
					this.activity.dualPlayerB.a(1.0F, 1.0F);
					this.activity.dualPlayerA.a(0.0F, 0.0F);
				}
								
				this.activity.playing = true; 
				this.activity.syncThread.start();
			}else{
				Log.e("PELROTIX",
						"SoundStreamAudioPlayer OnlineFileTypeA(): waiting for media player BufferingPercent >= 10 time out");
			}
		
		}else{
			Log.e("PELROTIX", "SoundStreamAudioPlayer OnlineFileTypeA(): waiting for media player OnPrepared time out");
		}
	
		if (!bool)
		{
			activity.menu.setPendingSong(null, false);
			
			activity.menu.showNotice("網路狀況不穩定,稍後再播放: " + this.activity.songTitle, 5000L);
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
