/*
 * Loads a song that needs a subtitle file. It first fetches the font if needed, then prepares the
 * temporary tracks, then downloads the subtitle from songPath into temp.dlsf while showing
 * progress. Each stage tries the download folder on external storage first and the app data
 * directory second. A stage that fails in both places shows a notice, waits 3 s, clears the
 * pending-song text and sends message 13. On success, songPath is replaced by the local subtitle
 * path and message 17 is sent.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Environment;
import android.os.Message;

import com.Pelrotix.Pelrotix.R;

class SongLoadWithSubtitleRunnable implements Runnable {
   SongLoadWithSubtitleRunnable(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void run() {
      PelrotixPlayerActivity.menu.setPendingSong("請稍候! 歌曲準備中...", true);
      // checkAndDownloadFont runs on this same thread, before any track work starts.
      this.activity.checkAndDownloadFont();
      String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      String downloadPath = storagePath + "/" + this.activity.getString(R.string.download_sd_path);
      if(!this.activity.prepareTempTracks(downloadPath, this.activity.vocalPath, this.activity.audioPath)) {
         storagePath = PelrotixPlayerActivity.fileManager.getApplicationDataDir(this.activity.context);
         if(storagePath == null) {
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

      // The subtitle is first tried in the download folder, even when the tracks ended up in the
      // app data directory.
      String subtitlePath = downloadPath + "/temp.dlsf";
      // The progress text and the values 10 and 90 are passed to downloadFileWithProgress; a false
      // result triggers the retry in the data directory.
      if(!this.activity.downloadFileWithProgress(subtitlePath, this.activity.songPath, "請稍候! 歌曲準備中...", 10, 90)) {
         boolean subtitleLoaded = false;
         storagePath = PelrotixPlayerActivity.fileManager.getApplicationDataDir(this.activity.context);
         // A null data directory leaves subtitleLoaded false, so the failure path runs without a
         // second download.
         if(storagePath != null) {
            subtitlePath = storagePath + "/temp.dlsf";
            subtitleLoaded = this.activity.downloadFileWithProgress(subtitlePath, this.activity.songPath, "請稍候! 歌曲準備中...", 10, 90);
         }
         if(!subtitleLoaded) {
            PelrotixPlayerActivity.menu.showNotice("字幕檔案載入失敗: " + this.activity.songTitle, 5000L);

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

      // From here on, songPath points to the local subtitle copy, e.g. downloadPath +
      // "/temp.dlsf", instead of its source.
      this.activity.songPath = subtitlePath;

      try {
         Thread.sleep(50L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      PelrotixPlayerActivity.menu.showNotice("開始播放: " + this.activity.songTitle, 5000L);
      Message message = new Message();
      // Message 17 is sent on success here, where SongLoadRunnable sends message 18.
      message.what = 17;
      this.activity.handler.sendMessage(message);
   }
   final PelrotixPlayerActivity activity;
}
