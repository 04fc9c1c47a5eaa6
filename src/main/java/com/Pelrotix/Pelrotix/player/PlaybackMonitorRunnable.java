/*
 * Runs while the activity's running flag holds and wakes about once a second, after ten 100 ms
 * sleeps. While isPlaying, it times out a visible menu after 20 s and periodically shows the next
 * playlist song. For some file types it also toggles the menu's playing state. When not playing,
 * it may load the record store from the HD1 storage path and send message 7. Every 15 ticks it
 * also shows a hint to press play or pick a song. deadlineMillis is the shared timestamp behind
 * the menu timeout and the record-store check.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;
import android.util.Log;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

class PlaybackMonitorRunnable implements Runnable
    {
        PlaybackMonitorRunnable(PelrotixPlayerActivity owner)
        {
            this.owner = owner;
        }

        PelrotixPlayerActivity owner;
    	
		@Override
		public void run()
		{
		    // nHintCounter4 counts idle ticks, counter counts ticks with a current song, and
		    // nCodeCounter counts playing ticks with no current song. Each is reset when its
		    // branch is left.
		    long nHintCounter4 = 0;
		    long counter = 0;
		    long nCodeCounter = 0;
		    SongEntry hintSong = null;
		    while(owner.running) 
		    {
		        // Checking running inside the loop lets shutdown take effect within about 100 ms
		        // rather than after a full second.
		        for(int i = 0; i < 10 && owner.running; i++) 
		        {
		            try 
		            {
		                Thread.sleep(100);
		            } 
		            catch(InterruptedException ex) 
		            {
		                ex.printStackTrace();
		                Log.e("PELROTIX", "Monitor Runnable InterruptedException!");
		            }
		        }
		        if(!owner.running) 
		        {
		            break;
		        }
		        if(owner.isPlaying) 
		        {
		            nHintCounter4 = 0;
		            if (PelrotixPlayerActivity.menu.isMenuVisible()) 
		            {
		                // After the menu has been visible for 20 s or more since deadlineMillis,
		                // the pending index is set to 0 when the last state was 1, and then
		                // setPlaying(false) is called.
		                if((System.currentTimeMillis() - owner.deadlineMillis) >= 20000) 
		                {
		                	if ( PelrotixPlayerActivity.menu.getLastState() == 0x1 )
		                	{
		                		PelrotixPlayerActivity.menu.setPendingIndex(0x0);
		                	}
		                	PelrotixPlayerActivity.menu.setPlaying(false);
		                }
		            }
		            
		            if(owner.currentSong != null) 
		            {
		                counter++;
		                nCodeCounter = 0;
		                // At one tick per second, counter values 50, 100 and so on give a
		                // next-song notice about every 50 s of a song.
		                if(counter % 50 == 0) 
		                {
		                    hintSong = PelrotixPlayerActivity.playlist.getFirstRecord();
		                    if(hintSong != null) 
		                    {
		                        // An empty song number is shown as a self-made song.
		                        if(hintSong.songNo.length() > 0)
		                        {
		                            PelrotixPlayerActivity.menu.showNotice("下一首歌曲: " + hintSong.songNo + " , " + hintSong.songName + " " + hintSong.singer, 5000);
		                        }
		                        else
		                        {
		                        	PelrotixPlayerActivity.menu.showNotice("下一首歌曲: 自建歌曲 " + hintSong.songName + " " + hintSong.singer, 5000);
		                        }
		                    }
		                }
		                
		                // fileType is compared as text, and B and C match in either case.
		                if(owner.currentSong.fileType.compareTo("1") == 0 || 
		                	owner.currentSong.fileType.compareTo("2") == 0 ||
		                	owner.currentSong.fileType.compareTo("6") == 0 ||
		                	owner.currentSong.fileType.compareToIgnoreCase("B") == 0 ||
		                	owner.currentSong.fileType.compareToIgnoreCase("C") == 0) 
		                {
                            // lastTickMs goes up by one per tick. With the menu active it calls
                            // setPlaying(false) after 20 ticks, otherwise setPlaying(true) after
                            // 40, then starts counting from 0 again.
                            if ( owner.playing == true )
                            {
		                         // periodically toggle the menu while these song kinds play
		                         owner.lastTickMs++;
		                         if ( PelrotixPlayerActivity.menu.isActive() == true)
		                         {
		                             if (owner.lastTickMs >= 20 )
		                             {
		                                 owner.lastTickMs = 0;
		                                 PelrotixPlayerActivity.menu.setPlaying(false);
		                             }
		                         }
		                         else
		                         {
		                             if (owner.lastTickMs >= 40 )
		                             {
		                                 owner.lastTickMs = 0;
		                                 PelrotixPlayerActivity.menu.setPlaying(true);
		                             }
		                         }
                            }
		                }
		            } 
		            else 
		            {
		                counter = 0;
		                nCodeCounter++;
		                // Between songs the next-song notice repeats every 10 ticks instead of
		                // every 50.
		                if(nCodeCounter % 10 == 0) 
		                {
		                    hintSong = PelrotixPlayerActivity.playlist.getFirstRecord();
		                    if(hintSong != null)
		                    {
		                        if(hintSong.songNo.length() > 0)
		                        {
		                            PelrotixPlayerActivity.menu.showNotice("下一首歌曲: " + hintSong.songNo + " , " + hintSong.songName + " " + hintSong.singer, 5000);
		                        }
		                        else
		                        {
		                        	PelrotixPlayerActivity.menu.showNotice("下一首歌曲: 自建歌曲 " + hintSong.songName + " " + hintSong.singer, 5000);
		                        }
		                    }
		                }
		            }
		            // continue skips the idle-only work below while isPlaying is true.
		            continue;
		        } 
		        nHintCounter4++;
		        
		        // The record-store check runs only when HD1 storage exists, playState is 4 and the
		        // menu is neither paused, in selection mode, busy nor blocked. More than 30 s must
		        // also have passed since deadlineMillis. For example, with deadlineMillis at
		        // 100000 it can run from time 100000 + 30001 onward.
		        if(PelrotixPlayerActivity.fileManager.getHd1Storage() != null && 
		           owner.playState == 0x4 &&
		           owner.paused == false &&
		           PelrotixPlayerActivity.menu.isSongSelectionMode() == false &&
		           PelrotixPlayerActivity.menu.isMenuBusy() == false &&
		           PelrotixPlayerActivity.menu.isInputBlocked() == false &&
		           owner.recordStore != null &&
		           (System.currentTimeMillis() - owner.deadlineMillis) > 30000) 
		        {
		            String key = PelrotixPlayerActivity.fileManager.getHd1Storage().getPath();
		            owner.recordStore.load(key);
		            if(owner.recordStore.getItemCount() > 0)
		            {
		                Message msg = new Message();
		                msg.what = 7;
		                owner.handler.sendMessage(msg);
		            }

		            // deadlineMillis is reset whether or not items were found, so the next check
		            // waits another 30 s.
		            owner.deadlineMillis = System.currentTimeMillis();
		        }
		
		        if ( PelrotixPlayerActivity.menu.isMenuBusy() == false )
		        {
			        if(PelrotixPlayerActivity.playlist.getSize() > 0) 
			        {
			            // nHintCounter4 values 15, 30, 45 and so on show a hint about every 15 s
			            // while idle; ticks when the menu is busy still count but show nothing.
			            if((nHintCounter4 % 15) == 0)
			            {
			                PelrotixPlayerActivity.menu.showNotice("請按 '播放' 開始播歌!", 5000);
			            }
			        }
			        else 
			        {
			            if((nHintCounter4 % 15) == 0) 
			            {
			                PelrotixPlayerActivity.menu.showNotice("無待播歌曲,請點歌!", 5000);
			            }
			        }
		        }
		        
		        // In song-selection mode deadlineMillis keeps moving forward, which holds off the
		        // 30 s record-store check.
		        if ( PelrotixPlayerActivity.menu.isSongSelectionMode() == true )
		        {
		            owner.deadlineMillis = System.currentTimeMillis();
		        }
		    }
		}
    }
