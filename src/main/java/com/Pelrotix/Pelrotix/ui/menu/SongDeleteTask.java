/*
 * Deletes the song selected in the menu's list. It runs on the thread that SongDeleteClickListener
 * starts. It removes the node from customSongs and deletes the song's file in the user folder of
 * the active list. It then removes the row from songDatabase, refreshes the menu on its current
 * page, writes customSongs back to the folder and drops the cached database.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.util.Log;

import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.io.File;

class SongDeleteTask implements Runnable {
    final SongDeleteClickListener deleteListener;

    SongDeleteTask(SongDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void run() {
        SongEntry selectedSongEntry = null;
        // A selected index outside entries ends the task with a timed error notice and a closed
        // dialog. Nothing is removed in that case.
        try {
            selectedSongEntry = deleteListener.menuPage.equalizerMenu.entries[deleteListener.menuPage.equalizerMenu.selectedIndex];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "EnterUserImportSongManageDiglog() IndexOutOfBoundsException! Delete User Song.");
            deleteListener.menuPage.showNoticeTimed("系統錯誤,刪除歌曲", 3000);
            deleteListener.menuPage.confirmDialog.hide();
            return;
        }

        deleteListener.menuPage.showNotice("刪除自錄歌曲: " + selectedSongEntry.songNo + " , " + selectedSongEntry.songName + " " + selectedSongEntry.singer, 3000);

        deleteListener.menuPage.customSongs.removeNode(selectedSongEntry.songNo);
        String songPath = deleteListener.menuPage.customSongs.userDirPath(deleteListener.menuPage.activeList.getPath()) + "/" + selectedSongEntry.fileName;
        File f = new File(songPath);
        f.delete();

        deleteListener.menuPage.songDatabase.deleteUserSong(selectedSongEntry.songNo);
        deleteListener.menuPage.refreshSongMenuKeepPage();

        deleteListener.menuPage.customSongs.saveToFolder(deleteListener.menuPage.activeList.getPath());

        deleteListener.menuPage.deviceInfo.removeCacheDb();

    }
}
