/*
 * Downloads a song's audio and its subtitle file to local temp files on a worker thread before
 * playback. Each download goes first to the download folder on external storage. If that fails, it
 * tries once more in the application data directory. A second failure shows a notice, waits 3 s,
 * clears the pending message and posts handler message 13. After both downloads succeed,
 * audioPath2 and songPath point at the local copies and message 16 is posted.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Environment;
import android.os.Message;

import com.Pelrotix.Pelrotix.R;

class PrepareSongFilesTask
  implements Runnable
{
	PrepareSongFilesTask(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	final PelrotixPlayerActivity activity;
	
	@Override
	public void run()
	{
	
	  activity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
	  activity.checkAndDownloadFont();
	
	  String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.activity.getString(R.string.download_sd_path);
	  
	  String mp3Path = downloadDir + "/temp.mp3";
	  boolean isSuccess = this.activity.downloadFileWithProgress(mp3Path, this.activity.audioPath2, "請稍候! 歌曲準備中...", 90, 0);
	
	  if (!isSuccess)
	  {
		  // retry on the alternate storage location
		  mp3Path = activity.fileManager.getApplicationDataDir(this.activity.context);
		  // A null data directory leaves isSuccess false, so the code falls through to the failure
		  // notice.
		  if (mp3Path != null) {
			  mp3Path = mp3Path + "/temp.mp3";
			  isSuccess = this.activity.downloadFileWithProgress(mp3Path, this.activity.audioPath2, "請稍候! 歌曲準備中...", 90, 0);
		  }
	
	      if (!isSuccess)
	      {
	    	  activity.menu.showNotice("歌曲檔案載入失敗: " + this.activity.songTitle, 5000L);
	    	  try
	    	  {
	    		  Thread.sleep(3000L);
	    	  }
	    	  catch (InterruptedException e1)
	    	  {
	    		  e1.printStackTrace();
	    	  }
	    	  activity.menu.setPendingSong(null, false);
	    	  Message msg = new Message();
	    	  msg.what = 13;
	    	  this.activity.handler.sendMessage(msg);
			  
	    	  return;
	      }
	  }
	  
	  // From here on audioPath2 names the local file, and it stays so even if the subtitle
	  // download below fails.
	  this.activity.audioPath2 = mp3Path;
	  
	  try
	  {
		  Thread.sleep(300L);
	  }
	  catch (InterruptedException e1)
	  {
		  e1.printStackTrace();
	  }
	  
	  String dlsfPath = downloadDir + "/temp.dlsf";
	  // The same two-location fallback as the audio, with its own failure notice.
	  isSuccess = this.activity.downloadFileWithProgress(dlsfPath, this.activity.songPath, "請稍候! 歌曲準備中...", 10, 90);
	  
	  if (!isSuccess)
	  {
		  dlsfPath = activity.fileManager.getApplicationDataDir(this.activity.context);
		  if (dlsfPath != null) {
			  dlsfPath = dlsfPath + "/temp.dlsf";
			  isSuccess = this.activity.downloadFileWithProgress(dlsfPath, this.activity.songPath, "請稍候! 歌曲準備中...", 10, 90);
		  }
	      if (!isSuccess) {

	    	  activity.menu.showNotice("字幕檔案載入失敗: " + this.activity.songTitle, 5000L);
	    	  try {
	    		  Thread.sleep(3000L);
	    	  } catch (InterruptedException e) {
	    		  e.printStackTrace();
	    	  }
	    	  activity.menu.setPendingSong(null, false);
	    	  Message msg = new Message();
	    	  msg.what = 13;
	    	  this.activity.handler.sendMessage(msg);
			  
	    	  return;
	      }
	  }
	  // songPath is swapped only after a successful download, so the handler receives message 16
	  // with both paths local.
	  this.activity.songPath = dlsfPath;
	  
	  try
	  {
		  Thread.sleep(50L);
	  }
	  catch (InterruptedException e1)
	  {
		  e1.printStackTrace();
	  }
	
	  activity.menu.showNotice("開始播放: " + this.activity.songTitle, 5000L);
	
	  Message msg = new Message();
	  msg.what = 16;
	  this.activity.handler.sendMessage(msg);
	}


}
