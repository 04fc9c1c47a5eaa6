/*
 * Copies the prepared song file from cacheFileA to cacheFileB on a background thread, then
 * registers selectedSongNode in customSongs and songDatabase. fileBusy and isDownloading mark the
 * copy as in progress. downloadProgress holds the percentage, and isTopPending asks for the
 * progress bar to be repainted. After success or failure the flags are cleared and both cache file
 * fields are set to null, so each new import needs them set again.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class SongImportRunnable2 implements Runnable {
    final AddSongClickListener songPage;

    SongImportRunnable2(AddSongClickListener songPage) {
        this.songPage = songPage;
    }

    @Override
    public void run() {
        songPage.menuView.fileBusy=true;
        songPage.menuView.isDownloading = true;

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(songPage.menuView.cacheFileA);
            out = new FileOutputStream(songPage.menuView.cacheFileB);

            long totalSize = songPage.menuView.cacheFileA.length();
            long totalRead = 0;

            // The file is copied in 256 KiB chunks, with progress updated after each chunk.
            byte[] buffer = new byte[256 * 1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
                totalRead += bytesRead;

                // This is the percentage copied so far: 50 of 200 bytes gives (5000 + 1) / 200 =
                // 25. For an empty source, read returns -1 at once, so no division happens.
                songPage.menuView.downloadProgress = (int) (((totalRead * 100) + 1) / totalSize);
                songPage.menuView.isTopPending = true; // Repaint progress bar
            }

            // Progress is set to 100 after the loop whatever the last computed value was, and then
            // there is a 200 ms pause before the notice.
            songPage.menuView.downloadProgress = 100;
            Thread.sleep(200);
            songPage.menuView.showNotice("歌曲匯入完成: " + songPage.menuView.selectedSongNode.No + " , " + songPage.menuView.selectedSongNode.SongName + " " + songPage.menuView.selectedSongNode.Singer, 5000);

            // The node is registered only after a complete copy. Any exception from opening,
            // copying or the sleep skips these steps and shows the failure notice instead.
            songPage.menuView.customSongs.addNode(songPage.menuView.selectedSongNode); // Refresh database , Add Song
            songPage.menuView.refreshSongMenuKeepPage();

            songPage.menuView.customSongs.saveToFolder(songPage.menuView.activeList.getPath()); // update songlist
            songPage.menuView.songDatabase.insertUserSong(songPage.menuView.selectedSongNode); // update Menu SongList
            songPage.menuView.deviceInfo.removeCacheDb();


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PELROTIX", "EnterUserImportSongManageDiglog(): Import User Song File Exception!");
            songPage.menuView.showNotice("歌曲匯入失敗: " + songPage.menuView.selectedSongNode.No + " , " + songPage.menuView.selectedSongNode.SongName + " " + songPage.menuView.selectedSongNode.Singer, 5000);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("PELROTIX", "EnterUserImportSongManageDiglog(): Import User Song File IOException!");
            }
        }

        songPage.menuView.isDownloading=false;
        songPage.menuView.fileBusy=false;
        songPage.menuView.cacheFileA = null;
        songPage.menuView.cacheFileB = null;
        songPage.menuView.isTopPending = true;
    }
}
