/*
 * Runs on a worker thread to import a song package into the active list's user folder. It first
 * creates the user directory tree. When resultItems is set, it rebuilds the user song database
 * from those records, merges the previous database back in, and refreshes the live songDatabase.
 * It then copies the listed mtv, mpc, mpd and midi files from pendingInput, and after a midi copy
 * it rebuilds the MIDI song database. Progress goes to menuView.downloadLabel and
 * downloadProgress, and sleeps pace each stage so it can be seen. Each return path resets the
 * shared import fields and busy flags on menuView.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongDbHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;

import java.io.File;
import java.util.ArrayList;

/**
 * All state is read and written through owner.menuView, so the worker shares these fields with the
 * UI that started it.
 */
class SongImportRunnable implements Runnable {
    final BackupDeleteListener owner;

    SongImportRunnable(BackupDeleteListener songMenuView) {
        this.owner = songMenuView;
    }

    @Override
    public void run() {
        this.owner.menuView.downloadLabel = "檔案目錄確認";
        // Progress climbs in fixed steps, 16, 18, 20, 25, 30 and 35 for the database stages. File
        // copying then runs from 40 up to at most 99, and 100 is set at the end.
        this.owner.menuView.downloadProgress = 16;
        try {
            // An interrupt only cuts the pause short and is logged; the import keeps running.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The user directory is created before its subfolders, because mkdir makes only one level
        // and each later mkdir needs this parent.
        File file = new File(new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user").toString());
        // An existing directory passes. The import stops only when the directory is missing and
        // mkdir fails. The failure block then clears the pending lists and input and drops
        // isDownloading and fileBusy.
        if (!file.exists() && !file.mkdir()) {
            this.owner.menuView.showNotice("歌曲匯入失敗,目錄錯誤", 5000);
            this.owner.menuView.pendingInput = null;
            this.owner.menuView.pendingSearch = "";
            this.owner.menuView.resultItems = null;
            this.owner.menuView.mtvFiles = null;
            this.owner.menuView.midiFiles = null;
            this.owner.menuView.lastUpdateMillis = 0;
            this.owner.menuView.isDownloading = false;
            this.owner.menuView.fileBusy = false;
            return;
        }
        // The data, mtv, mpc, mpd and midi subfolders repeat the same check with the same reset on
        // failure. The copy loops below write into the mtv, mpc, mpd and midi folders.
        file = new File(new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/data").toString());
        if (!file.exists() && !file.mkdir()) {
            this.owner.menuView.showNotice("歌曲匯入失敗,目錄錯誤", 5000);
            this.owner.menuView.pendingInput = null;
            this.owner.menuView.pendingSearch = "";
            this.owner.menuView.resultItems = null;
            this.owner.menuView.mtvFiles = null;
            this.owner.menuView.midiFiles = null;
            this.owner.menuView.lastUpdateMillis = 0;
            this.owner.menuView.isDownloading = false;
            this.owner.menuView.fileBusy = false;
            return;
        }
        file = new File(new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/mtv").toString());
        if (!file.exists() && !file.mkdir()) {
            this.owner.menuView.showNotice("歌曲匯入失敗,目錄錯誤", 5000);
            this.owner.menuView.pendingInput = null;
            this.owner.menuView.pendingSearch = "";
            this.owner.menuView.resultItems = null;
            this.owner.menuView.mtvFiles = null;
            this.owner.menuView.midiFiles = null;
            this.owner.menuView.lastUpdateMillis = 0;
            this.owner.menuView.isDownloading = false;
            this.owner.menuView.fileBusy = false;
            return;
        }
        file = new File(new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/mpc").toString());
        if (!file.exists() && !file.mkdir()) {
            this.owner.menuView.showNotice("歌曲匯入失敗,目錄錯誤", 5000);
            this.owner.menuView.pendingInput = null;
            this.owner.menuView.pendingSearch = "";
            this.owner.menuView.resultItems = null;
            this.owner.menuView.mtvFiles = null;
            this.owner.menuView.midiFiles = null;
            this.owner.menuView.lastUpdateMillis = 0;
            this.owner.menuView.isDownloading = false;
            this.owner.menuView.fileBusy = false;
            return;
        }
        file = new File(new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/mpd").toString());
        if (!file.exists() && !file.mkdir()) {
            this.owner.menuView.showNotice("歌曲匯入失敗,目錄錯誤", 5000);
            this.owner.menuView.pendingInput = null;
            this.owner.menuView.pendingSearch = "";
            this.owner.menuView.resultItems = null;
            this.owner.menuView.mtvFiles = null;
            this.owner.menuView.midiFiles = null;
            this.owner.menuView.lastUpdateMillis = 0;
            this.owner.menuView.isDownloading = false;
            this.owner.menuView.fileBusy = false;
            return;
        }
        file = new File(new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/midi").toString());
        if (!file.exists() && !file.mkdir()) {
            this.owner.menuView.showNotice("歌曲匯入失敗,目錄錯誤", 5000);
            this.owner.menuView.pendingInput = null;
            this.owner.menuView.pendingSearch = "";
            this.owner.menuView.resultItems = null;
            this.owner.menuView.mtvFiles = null;
            this.owner.menuView.midiFiles = null;
            this.owner.menuView.lastUpdateMillis = 0;
            this.owner.menuView.isDownloading = false;
            this.owner.menuView.fileBusy = false;
            return;
        }
        // Both the user song database and the MIDI database live in this directory: the list path
        // followed by the VENDER_DB_PATH resource.
        String dbDir = new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append(this.owner.menuView.context.getString(R.string.VENDER_DB_PATH)).toString();
        int total;
        // Without resultItems the whole database stage is skipped, and the run goes straight to
        // copying files.
        if (this.owner.menuView.resultItems != null) {
            String userDbPath = new StringBuilder(String.valueOf(dbDir)).append("/").append(this.owner.menuView.context.getString(R.string.VENDER_SQLITE_DB_FILENAME)).toString();
            String backupDbPath = new StringBuilder(String.valueOf(dbDir)).append("/backup_usersong.db").toString();
            File file2 = new File(userDbPath);
            // The existence check is taken before the rename, because file2 no longer exists
            // afterwards. The flag decides both the later merge and the restore when creation
            // fails.
            boolean exists = file2.exists();
            // Keep the existing database as a backup so its songs can be merged back in
            if (exists && !file2.renameTo(new File(backupDbPath))) {
                this.owner.menuView.showNotice("歌曲匯入失敗,歌曲資料庫備份失敗.", 5000);
                this.owner.menuView.pendingInput = null;
                this.owner.menuView.pendingSearch = "";
                this.owner.menuView.resultItems = null;
                this.owner.menuView.mtvFiles = null;
                this.owner.menuView.midiFiles = null;
                this.owner.menuView.lastUpdateMillis = 0;
                this.owner.menuView.isDownloading = false;
                this.owner.menuView.fileBusy = false;
                return;
            }
            this.owner.menuView.downloadLabel = "使用者歌曲資料庫匯入中...";
            this.owner.menuView.downloadProgress = 18;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This creates a fresh database at userDbPath, because the previous file has been
            // moved away. If createEmptyDb() fails the import stops here, and backup_usersong.db is
            // moved back to userDbPath.
            SongDbHelper songDbHelper = new SongDbHelper(this.owner.menuView.context, userDbPath);
            // When creation fails, the else branch renames the backup back into place, so the
            // previous database survives.
            if (songDbHelper.createEmptyDb()) {
                // The index is created right after the empty database and before any rows are
                // inserted.
                songDbHelper.createUniqueSongNoIndex();
                this.owner.menuView.downloadLabel = "使用者歌曲資料庫新增中...";
                this.owner.menuView.downloadProgress = 20;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The new records go in first, and the rows from the backup are merged in after
                // them.
                songDbHelper.batchInsertTextRecords(this.owner.menuView.resultItems);
                if (exists) {
                    this.owner.menuView.downloadLabel = "使用者歌曲資料庫更新中...";
                    this.owner.menuView.downloadProgress = 25;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Merging happens only when a previous database existed and was renamed to
                    // backupDbPath.
                    songDbHelper.mergeSongData(backupDbPath);
                }
                // The helper is closed before the live songDatabase reads the same file through
                // mergeVendorDb.
                songDbHelper.close();
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.owner.menuView.downloadLabel = "更新目前歌曲資料庫更新中...";
                this.owner.menuView.downloadProgress = 30;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The vendor songs are removed from the live database and merged in again from the
                // rebuilt file.
                this.owner.menuView.songDatabase.removeVendorDvSongs();
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This reads the rebuilt file at userDbPath, which now holds both the imported
                // records and the merged backup rows.
                this.owner.menuView.songDatabase.mergeVendorDb(userDbPath);
                this.owner.menuView.downloadLabel = "歌曲資料庫匯入更新完成";
                this.owner.menuView.downloadProgress = 35;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The cache database is removed after the live data has changed. The MIDI stage
                // does the same after its rebuild.
                this.owner.menuView.deviceInfo.removeCacheDb();
            } else {
                if (exists) {
                    new File(backupDbPath).renameTo(file2);
                }
                this.owner.menuView.showNotice("歌曲匯入失敗,新增歌曲資料建立失敗", 5000);
                this.owner.menuView.pendingInput = null;
                this.owner.menuView.pendingSearch = "";
                this.owner.menuView.resultItems = null;
                this.owner.menuView.mtvFiles = null;
                this.owner.menuView.midiFiles = null;
                this.owner.menuView.lastUpdateMillis = 0;
                this.owner.menuView.isDownloading = false;
                this.owner.menuView.fileBusy = false;
                return;
            }
        }
        // imported counts only successful copies. A failed copy leaves progress and isTopPending
        // unchanged, and the loop moves on.
        int imported = 0;
        if (this.owner.menuView.mtvFiles != null) {
            // total is the sum of all four list sizes, with null lists counting as zero. It is the
            // divisor in the progress formula. Inside the loops at least one file is listed, so it
            // is never zero there.
            total = this.owner.menuView.mtvFiles.size() + 0;
        } else {
            total = 0;
        }
        if (this.owner.menuView.mpcFiles != null) {
            total += this.owner.menuView.mpcFiles.size();
        }
        if (this.owner.menuView.mpdFiles != null) {
            total += this.owner.menuView.mpdFiles.size();
        }
        if (this.owner.menuView.midiFiles != null) {
            total += this.owner.menuView.midiFiles.size();
        }
        // File copying advances the progress from 40 towards 99
        int index;
        String sourcePath;
        if (this.owner.menuView.mtvFiles != null) {
            for (index = 0; index < this.owner.menuView.mtvFiles.size(); index++) {
                // The source is pendingInput/mtv/<name> and the target is <list
                // path>/user/mtv/<name>, keeping the same file name.
                sourcePath = new StringBuilder(String.valueOf(this.owner.menuView.pendingInput)).append("/mtv/").append(this.owner.menuView.mtvFiles.get(index)).toString();
                String targetPath = new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/mtv/").append(this.owner.menuView.mtvFiles.get(index)).toString();
                this.owner.menuView.downloadLabel = "匯入檔案: " + this.owner.menuView.mtvFiles.get(index);
                if (this.owner.menuView.deviceInfo.copyFileBlocking(sourcePath, targetPath)) {
                    imported++;
                    // The 59 points are spread over all listed files. With 3 files, the first copy
                    // gives (59+1)/3+40 = 60, and the third gives 178/3+40 = 99 in integer
                    // division.
                    this.owner.menuView.downloadProgress = (((imported * 59) + 1) / total) + 40;
                    this.owner.menuView.isTopPending = true;
                }
                try {
                    // The half-second pause follows every file, whether its copy succeeded or not.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.owner.menuView.mpcFiles != null) {
            // mpc files follow the same steps as mtv. imported and total are shared, so progress
            // continues from where the mtv loop stopped.
            for (index = 0; index < this.owner.menuView.mpcFiles.size(); index++) {
                sourcePath = new StringBuilder(String.valueOf(this.owner.menuView.pendingInput)).append("/mpc/").append(this.owner.menuView.mpcFiles.get(index)).toString();
                String targetPath = new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/mpc/").append(this.owner.menuView.mpcFiles.get(index)).toString();
                this.owner.menuView.downloadLabel = "匯入檔案: " + this.owner.menuView.mpcFiles.get(index);
                if (this.owner.menuView.deviceInfo.copyFileBlocking(sourcePath, targetPath)) {
                    imported++;
                    this.owner.menuView.downloadProgress = (((imported * 59) + 1) / total) + 40;
                    this.owner.menuView.isTopPending = true;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.owner.menuView.mpdFiles != null) {
            // mpd files repeat the same copy steps, each into user/mpd.
            for (index = 0; index < this.owner.menuView.mpdFiles.size(); index++) {
                sourcePath = new StringBuilder(String.valueOf(this.owner.menuView.pendingInput)).append("/mpd/").append(this.owner.menuView.mpdFiles.get(index)).toString();
                String targetPath = new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/mpd/").append(this.owner.menuView.mpdFiles.get(index)).toString();
                this.owner.menuView.downloadLabel = "匯入檔案: " + this.owner.menuView.mpdFiles.get(index);
                if (this.owner.menuView.deviceInfo.copyFileBlocking(sourcePath, targetPath)) {
                    imported++;
                    this.owner.menuView.downloadProgress = (((imported * 59) + 1) / total) + 40;
                    this.owner.menuView.isTopPending = true;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.owner.menuView.midiFiles != null) {
            for (int midiIndex = 0; midiIndex < this.owner.menuView.midiFiles.size(); midiIndex++) {
                sourcePath = new StringBuilder(String.valueOf(this.owner.menuView.pendingInput)).append("/midi/").append(this.owner.menuView.midiFiles.get(midiIndex)).toString();
                // .tdb files go directly into the user folder, other MIDI files into user/midi
                String targetPath = this.owner.menuView.midiFiles.get(midiIndex).toLowerCase().endsWith(".tdb") ? new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/").append(this.owner.menuView.midiFiles.get(midiIndex)).toString() : new StringBuilder(String.valueOf(this.owner.menuView.activeList.getPath())).append("/user/midi/").append(this.owner.menuView.midiFiles.get(midiIndex)).toString();
                this.owner.menuView.downloadLabel = "匯入檔案: " + this.owner.menuView.midiFiles.get(midiIndex);
                if (this.owner.menuView.deviceInfo.copyFileBlocking(sourcePath, targetPath)) {
                    imported++;
                    this.owner.menuView.downloadProgress = (((imported * 59) + 1) / total) + 40;
                    this.owner.menuView.isTopPending = true;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The MIDI database stage runs only when midiFiles was set. It reuses dbDir from the
            // user database stage.
            String midiDbPath = new StringBuilder(String.valueOf(dbDir)).append("/").append(this.owner.menuView.context.getString(R.string.VENDER_MIDI_DB_FILENAME)).toString();
            // The records are read from the active list path after all copies have finished. A
            // null result skips the rest of the MIDI stage.
            ArrayList<SongRecord> midiSongs = this.owner.menuView.deviceInfo.readMidiSongRecords(this.owner.menuView.activeList.getPath());
            if (midiSongs != null) {
                this.owner.menuView.downloadLabel = "匯整MIDI歌曲中...";
                // removeVendorMidiSongs runs before batchInsertMidiSongs, so the live MIDI entries
                // are replaced by the list just read rather than added to.
                this.owner.menuView.songDatabase.removeVendorMidiSongs();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.owner.menuView.songDatabase.batchInsertMidiSongs(midiSongs);
                this.owner.menuView.downloadLabel = "MIDI歌曲匯整完成";
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The old MIDI database file is deleted with no backup, so createEmptyDb starts
                // from a missing file. The new file gets the same records that were just inserted
                // into the live database.
                File file3 = new File(midiDbPath);
                if (file3.exists()) {
                    file3.delete();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SongDbHelper songDbHelper2 = new SongDbHelper(this.owner.menuView.context, midiDbPath);
                if (songDbHelper2.createEmptyDb()) {
                    songDbHelper2.createUniqueSongNoIndex();
                    songDbHelper2.batchInsertMidiSongs(midiSongs);
                }
                // close() is called even when createEmptyDb() failed.
                songDbHelper2.close();
                // The cache database is removed whenever the MIDI records were read, even if the
                // file rebuild failed.
                this.owner.menuView.deviceInfo.removeCacheDb();
            }
        }
        this.owner.menuView.downloadLabel = "歌曲匯入完成";
        // The final value is 100 regardless of how many copies succeeded.
        this.owner.menuView.downloadProgress = 100;
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A non-empty pendingSearch is saved as an install version with a "# " prefix, so "abc" is
        // stored as "# abc". fileNames is then reloaded from the saved versions.
        if (this.owner.menuView.pendingSearch.length() > 0) {
            this.owner.menuView.pendingSearch = "# " + this.owner.menuView.pendingSearch;
            this.owner.menuView.deviceInfo.saveSongManagerVersion(this.owner.menuView.pendingSearch);
            this.owner.menuView.fileNames = this.owner.menuView.deviceInfo.getAllInstallVersions();
        }
        this.owner.menuView.showNotice("歌曲匯入完成", 3000);
        // This is the same reset as on the failure paths, with isTopPending also raised as a final
        // signal.
        this.owner.menuView.pendingInput = null;
        this.owner.menuView.pendingSearch = "";
        this.owner.menuView.resultItems = null;
        this.owner.menuView.mtvFiles = null;
        this.owner.menuView.midiFiles = null;
        this.owner.menuView.lastUpdateMillis = 0;
        this.owner.menuView.isDownloading = false;
        this.owner.menuView.fileBusy = false;
        this.owner.menuView.isTopPending = true;
    }
}
