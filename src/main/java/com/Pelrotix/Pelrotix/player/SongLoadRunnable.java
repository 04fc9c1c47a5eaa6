/*
 * Prepares the song's temporary track files before playback, trying the download folder on
 * external storage first and the app data directory second. On success it shows 100% progress and
 * a start notice, then sends message 18 to the activity's handler. If both places fail, or no data
 * directory is returned, it shows a failure notice, waits 3 s, clears the pending-song text and
 * sends message 13.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Environment;
import android.os.Message;

import com.Pelrotix.Pelrotix.R;

class SongLoadRunnable implements Runnable {
   SongLoadRunnable(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void run() {
      PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
      String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      String downloadPath = storagePath + "/" + this.activity.getString(R.string.download_sd_path);
      // prepareTempTracks is given the folder together with vocalPath and audioPath; a false
      // result makes the code fall back to the app data directory.
      if(!this.activity.prepareTempTracks(downloadPath, this.activity.vocalPath, this.activity.audioPath)) {
         storagePath = PelrotixPlayerActivity.fileManager.getApplicationDataDir(this.activity.context);
         // A null data directory counts as a failure right away, with no second attempt.
         if(storagePath == null) {
            PelrotixPlayerActivity.menu.showNotice("歌曲檔案載入失敗: " + this.activity.songTitle, 5000L);

            // The 3 s pause blocks this thread so the failure notice stays on screen before the
            // pending text is cleared and message 13 is sent.
            try {
               Thread.sleep(3000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            PelrotixPlayerActivity.menu.setPendingSong(((String)null), false);
            Message message = new Message();
            message.what = 13;
            this.activity.handler.sendMessage(message);
            return;
         } else if(!this.activity.prepareTempTracks(storagePath, this.activity.vocalPath, this.activity.audioPath)) {
            PelrotixPlayerActivity.menu.showNotice("歌曲檔案載入失敗: " + this.activity.songTitle, 5000L);

            try {
               Thread.sleep(3000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            PelrotixPlayerActivity.menu.setPendingSong(((String)null), false);
            Message message = new Message();
            message.what = 13;
            this.activity.handler.sendMessage(message);
            return;
         }
      }

      // This is reached only when one of the prepareTempTracks calls succeeded.
      PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...100%", true);
      PelrotixPlayerActivity.menu.showNotice("開始播放: " + this.activity.songTitle, 5000L);
      Message message = new Message();
      message.what = 18;
      this.activity.handler.sendMessage(message);

   }

   final PelrotixPlayerActivity activity;
}
