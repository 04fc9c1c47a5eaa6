/*
 * Prepares a song for public mode on a worker thread by decrypting its video file and decrypting
 * its audio into temp.mp3 in the download folder. busy stays true for the whole run and is cleared
 * on every exit path. If either decrypt fails, it shows a notice, waits, clears the pending
 * message and posts message 13, but only when playState is 3. On success audioPath2 points at the
 * decrypted MP3. Then playState 3 posts message 27, playState 4 calls resumeEncryptVideoFile
 * instead, and any other state does neither.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Environment;
import android.os.Message;

import com.Pelrotix.Pelrotix.R;

class PublicModePrepareTask
  implements Runnable
{
	PublicModePrepareTask(PelrotixPlayerActivity player)
	{
		this.activity = player;
	}
	
	final PelrotixPlayerActivity activity;
	@Override
	public void run()
	{
	
	  activity.menu.setPendingSong("[公播模式]:歌曲準備中", true);
	  this.activity.busy = true;
	  // resumeEncryptVideoFile runs before decrypting, and again on the MP3 failure path and in
	  // playState 4.
	  activity.fileManager.resumeEncryptVideoFile();
	
	  if (!activity.fileManager.decryptVideoFile(activity.videoPath, 43605)){
		  this.activity.busy = false;
		  activity.menu.showNotice("公播MV檔案讀取錯誤!", 3000L);
		  try
		  {
			  Thread.sleep(3000L);
		  }
		  catch (InterruptedException e1)
		  {
			  e1.printStackTrace();
		  }
		  activity.menu.setPendingSong(null, false);
		  if (this.activity.playState == 3)
		  {
			  Message msg = new Message();
		      msg.what = 13;
		      this.activity.handler.sendMessage(msg);
		  }
		  return;
	  }
	
	  String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.activity.getString(R.string.download_sd_path);
	  String mp3Path = downloadDir + "/temp.mp3";
	  if (!this.activity.fileManager.decryptFile(mp3Path, this.activity.audioPath2, 43605)){
		  activity.menu.showNotice("公播MP3檔案讀取錯誤!" , 3000L);
		  activity.fileManager.resumeEncryptVideoFile();
		  this.activity.busy = false;
		  try
		  {
			  Thread.sleep(2000L);
		  }
		  catch (InterruptedException e1)
		  {
			  e1.printStackTrace();
		  }
		  activity.menu.setPendingSong(null, false);
		  if (this.activity.playState == 3)
		  {
			  Message msg = new Message();
		      msg.what = 13;
		      this.activity.handler.sendMessage(msg);
		  }
		  return;
	  }
	
	  try
	  {
		  Thread.sleep(250L);
	  }
	  catch (InterruptedException e1)
	  {
	    e1.printStackTrace();
	  }
	
	  this.activity.audioPath2 = mp3Path;
	  activity.menu.setPendingSong(null, false);
	  
	  if (this.activity.playState == 3){
		  activity.menu.showNotice("[公播模式] " + this.activity.songTitle, 5000L);
		  Message msg = new Message();
		  msg.what = 27;
		  this.activity.handler.sendMessage(msg);
	  }else if (this.activity.playState == 4){
		  activity.fileManager.resumeEncryptVideoFile();
	  }
	  
	  this.activity.busy = false;
	}

}
