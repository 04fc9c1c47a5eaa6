/*
 * Installs a song data package onto the active storage list on a background thread, then updates
 * the song database. Through deviceInfo it opens the package at currentSong.path, deletes the
 * files the package lists and unpacks currentSong.index directories file by file. It then decrypts
 * hd1list.db to a temporary copy, edits that copy together with the menu's songDatabase, backs up
 * the old file and re-encrypts. Progress goes out through downloadProgress and downloadLabel.
 * Every return after fileBusy is set also clears it and isDownloading.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.util.Log;

import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;

class SongInstallTask
implements Runnable
{
    final SongMenuView menu;

    SongInstallTask(final SongMenuView menu) {
        super();
        this.menu = menu;
    }
    
    @Override
    public void run() {
        // Without a selected storage list there is nothing to install onto, and this returns
        // before any busy flag is set.
        if (this.menu.activeList == null) {
            return;
        }
        // The install path must be accepted before the package is opened. A refusal only writes a
        // log entry and shows no notice.
        if (!this.menu.deviceInfo.setInstallStoragePath(this.menu.activeList.getPath())) {
            Log.e("PELROTIX", "SetInstallSongDataManagePackageStoragePath() Fault!");
            return;
        }
        this.menu.fileBusy = true;
        this.menu.downloadProgress = 0;
        this.menu.downloadLabel = "\u8b80\u53d6\u704c\u6b4c\u6a94\u6848\u8cc7\u8a0a\u4e2d...";
        this.menu.isDownloading = true;
        // Zero means the package opened. -1000 and -2 each get their own failure notice further
        // down, and any other code gets a generic one.
        int e = this.menu.deviceInfo.openSongDataPackageFile(this.menu.currentSong.path);
        if (e == 0) {
            this.menu.showNotice("\u8acb\u52ff\u95dc\u9589\u96fb\u6e90,\u4ee5\u514d\u9020\u6210\u786c\u789f\u640d\u58de!", 5000L);
            // Entries in the delete list are taken relative to the active list root and removed
            // before anything is unpacked.
            String[] dirName = this.menu.deviceInfo.getDeleteFileList();
            if (dirName != null) {
                this.menu.downloadLabel = "\u6b4c\u66f2\u6a94\u6848\u7dad\u8b77\u4e2d...";
                for (int i = 0; i < dirName.length; ++i) {
                    String currPath = String.valueOf(this.menu.activeList.getPath()) + "/" + dirName[i];
                    this.menu.deviceInfo.deleteFile(currPath);
                }
            }
            String[] songIdArray = this.menu.deviceInfo.getDeleteSongNoList();
            String[] newIdArray = this.menu.deviceInfo.getNewSongNoList();
            String newSongIdString = this.menu.deviceInfo.getInstallDatabaseFilePath();
            this.menu.downloadLabel = "\u6b4c\u66f2\u6a94\u6848\u5beb\u5165\u4e2d...";
            // currentSong.index serves as the directory count. Each directory header must be read
            // before getPackageDirectoryFileNum gives that directory's file count.
            int progressCount = this.menu.currentSong.index;
            int done = 0;
            for (int dir = 0; dir < progressCount; ++dir) {
                if (!this.menu.deviceInfo.readPackageDirectoryHeader()) {
                    this.menu.deviceInfo.closeSongDataPackageFile();
                    this.menu.isDownloading = false;
                    this.menu.fileBusy = false;
                    this.menu.showNotice("\u704c\u6b4c\u5931\u6557:\u76ee\u9304\u8cc7\u8a0a\u8b80\u53d6\u932f\u8aa4", 5000L);
                    return;
                }
                this.menu.showNotice("\u8acb\u52ff\u95dc\u9589\u96fb\u6e90,\u4ee5\u514d\u9020\u6210\u786c\u789f\u640d\u58de!", 5000L);
                this.menu.downloadLabel = "\u76ee\u9304:" + (dir + 1) + "/" + progressCount + ",\u6b4c\u66f2\u6a94\u6848\u5beb\u5165\u4e2d...";
                final int numFiles = this.menu.deviceInfo.getPackageDirectoryFileNum();
                if (numFiles > 0) {
                    for (int i2 = 0; i2 < numFiles; ++i2) {
                        if (!this.menu.deviceInfo.unpackSongDataPackageFile()) {
                            this.menu.deviceInfo.closeSongDataPackageFile();
                            this.menu.isDownloading = false;
                            this.menu.fileBusy = false;
                            this.menu.showNotice("\u704c\u6b4c\u5931\u6557:\u6a94\u6848\u8b80\u5beb\u932f\u8aa4", 5000L);
                            return;
                        }
                        // Per-directory percent shown in the label, for example file 3 of 8 gives
                        // 300/8 = 37.
                        final int percent = (i2 + 1) * 100 / numFiles;
                        this.menu.downloadLabel = "\u76ee\u9304:" + (dir + 1) + "/" + progressCount + ",\u6b4c\u66f2\u6a94\u6848\u5beb\u5165\u4e2d..." + percent + "%";
                        ++done;
                        // The bar counts files done across all directories, divided by
                        // currentSong.order + 1. With order 9 and 5 files done it is (420+1)/10 =
                        // 42. After the loop it jumps to 86.
                        this.menu.downloadProgress = (done * 84 + 1) / (this.menu.currentSong.order + 1);
                        // Pauses 100 ms after each file, so unpacking 50 files takes at least 5
                        // seconds.
                        try {
                            Thread.sleep(100L);
                        }
                        catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            this.menu.downloadProgress = 86;
            // The package is closed before the database work, so the later failure paths only need
            // to clear the flags.
            this.menu.deviceInfo.closeSongDataPackageFile();
            // The database step runs only if the package has songs to delete, songs to mark new,
            // or a merge database path. getInstallDatabaseFilePath must not return null, because
            // length() is called on it.
            if (songIdArray != null || newIdArray != null || newSongIdString.length() > 0) {
                this.menu.downloadLabel = "\u66f4\u65b0\u6b4c\u66f2\u8cc7\u6599\u5eab";
                final String songDbFileName = String.valueOf(this.menu.activeList.getPath()) + "/data/hd1list.db";
                final String tempSongDbFileName = String.valueOf(this.menu.activeList.getPath()) + "/data/temphd1list.db";
                final String tempSongDbJournalFileName = String.valueOf(this.menu.activeList.getPath()) + "/data/temphd1list.db-journal";
                // hd1list.db is decrypted into temphd1list.db. The same key argument is passed to
                // encryptFile below, and the destination comes first in both calls.
                if (!this.menu.deviceInfo.decryptFile(tempSongDbFileName, songDbFileName, 43605)) {
                    this.menu.showNotice("\u704c\u6b4c\u5931\u6557:\u8cc7\u6599\u5eab\u6a94\u6848\u89e3\u5bc6\u932f\u8aa4", 5000L);
                    this.menu.isDownloading = false;
                    this.menu.fileBusy = false;
                    return;
                }
                final SongDatabaseHelper songDb = new SongDatabaseHelper(menu.context, tempSongDbFileName);
                if (!songDb.openDatabase()) {
                    this.menu.showNotice("\u704c\u6b4c\u5931\u6557:\u6b4c\u66f2\u8cc7\u6599\u5eab\u958b\u555f\u932f\u8aa4", 5000L);
                    this.menu.isDownloading = false;
                    this.menu.fileBusy = false;
                    return;
                }
                songDb.createUniqueSongNoIndex();
                // Deletions, merges and new-song marks are each applied to the temporary file and
                // to the menu's songDatabase, which keeps the two in step.
                if (songIdArray != null) {
                    songDb.deleteSongRecords(songIdArray);
                    this.menu.songDatabase.deleteSongRecords(songIdArray);
                }
                if (newSongIdString.length() > 0) {
                    this.menu.downloadLabel = "\u65b0\u589e\u6b4c\u66f2\u81f3\u6b4c\u66f2\u8cc7\u6599\u5eab";
                    this.menu.downloadProgress = 88;
                    songDb.mergeDb(newSongIdString);
                    this.menu.songDatabase.mergeDb(newSongIdString);
                }
                if (newIdArray != null) {
                    songDb.markNewSongs(newIdArray);
                    this.menu.songDatabase.markNewSongs(newIdArray);
                }
                songDb.close();
                this.menu.downloadLabel = "\u8cc7\u6599\u5eab\u6a94\u6848\u66f4\u65b0\u4e2d";
                this.menu.downloadProgress = 90;
                // Following the destination-first order, this copies the current hd1list.db to
                // hd1list.bak before the original is deleted.
                this.menu.deviceInfo.copyFile(String.valueOf(this.menu.activeList.getPath()) + "/data/hd1list.bak", songDbFileName, true);
                this.menu.downloadLabel = "\u8cc7\u6599\u5eab\u6a94\u6848\u66f4\u65b0\u4e2d";
                this.menu.downloadProgress = 92;
                // The old database is removed so that encryptFile writes a fresh hd1list.db from
                // the edited temporary copy.
                this.menu.deviceInfo.deleteFile(songDbFileName);
                this.menu.downloadLabel = "\u8cc7\u6599\u5eab\u6a94\u6848\u66f4\u65b0\u4e2d";
                this.menu.downloadProgress = 94;
                // If encryption fails, the backup is copied back over hd1list.db. The temporary
                // files are left in place on that path.
                if (!this.menu.deviceInfo.encryptFile(songDbFileName, tempSongDbFileName, 43605)) {
                    this.menu.deviceInfo.copyFile(songDbFileName, String.valueOf(this.menu.activeList.getPath()) + "/data/hd1list.bak", true);
                    this.menu.showNotice("\u704c\u6b4c\u5931\u6557:\u6a94\u6848\u8b80\u5beb\u932f\u8aa4", 5000L);
                    this.menu.isDownloading = false;
                    this.menu.fileBusy = false;
                    return;
                }
                this.menu.downloadLabel = "\u8cc7\u6599\u5eab\u6a94\u6848\u66f4\u65b0\u4e2d";
                this.menu.downloadProgress = 96;
                // The merge source is deleted only after the new encrypted database has been
                // written.
                if (newSongIdString.length() > 0) {
                    this.menu.deviceInfo.deleteFile(newSongIdString);
                }
                this.menu.downloadLabel = "\u8cc7\u6599\u5eab\u6a94\u6848\u66f4\u65b0\u4e2d";
                this.menu.downloadProgress = 98;
                // Removes the decrypted copy and the SQLite journal file left beside it.
                this.menu.deviceInfo.deleteFile(tempSongDbFileName);
                this.menu.deviceInfo.deleteFile(tempSongDbJournalFileName);
            }
            // The package name serves as its version. It is recorded only if not already present.
            // The song entry with the same name, ignoring case, is then flagged loaded and its
            // list page redrawn.
            final String version = this.menu.currentSong.name;
            if (!this.menu.deviceInfo.isSongDataVersionExist(version)) {
                this.menu.deviceInfo.saveSongManagerVersion(version);
                for (int i = 0; i < this.menu.songs.size(); ++i) {
                    if (this.menu.songs.get(i).name.compareToIgnoreCase(version) == 0) {
                        this.menu.songs.get(i).loaded = true;
                        this.menu.setSongListPage(this.menu.leftOption.page);
                        this.menu.leftOption.dirty = true;
                        this.menu.needsRedraw = true;
                        break;
                    }
                }
                // The installed-version list is reloaded only when a new version was saved.
                this.menu.fileNames = this.menu.deviceInfo.getAllInstallVersions();
            }
            this.menu.downloadProgress = 100;
            this.menu.downloadLabel = "歌曲管理檔案版本: \u300e " + version + " \u300f灌歌完成.";
            this.menu.showNotice(this.menu.downloadLabel, 5000L);
            // Holds the finished state on screen for 3 seconds before the cache is removed and the
            // busy flags drop.
            try {
                Thread.sleep(3000L);
            }
            catch (InterruptedException ex2) {
                ex2.printStackTrace();
            }
            this.menu.deviceInfo.removeCacheDb();
            this.menu.isDownloading = false;
            this.menu.fileBusy = false;
            return;
        }
        if (e == -1000) {
            this.menu.showNotice("\u8b80\u53d6\u704c\u6b4c\u6a94\u6848\u8cc7\u8a0a\u932f\u8aa4: \u7cfb\u7d71\u8a18\u61b6\u9ad4\u4e0d\u8db3", 5000L);
        }
        else if (e == -2) {
            this.menu.showNotice("\u8b80\u53d6\u704c\u6b4c\u6a94\u6848\u8cc7\u8a0a\u932f\u8aa4: \u7121\u6548\u704c\u6b4c\u6a94\u6848", 5000L);
        }
        else {
            this.menu.showNotice("\u8b80\u53d6\u704c\u6b4c\u6a94\u6848\u8cc7\u8a0a\u932f\u8aa4: \u6a94\u6848\u8b80\u53d6\u932f\u8aa4", 5000L);
        }
        // An open failure also closes the package handle before the flags are cleared.
        this.menu.deviceInfo.closeSongDataPackageFile();
        this.menu.isDownloading = false;
        this.menu.fileBusy = false;
    }
}
