/*
 * Applies the edits typed into the song menu's edit dialog to the selected song. Each of the
 * number, name and singer fields falls back to the current value when left empty. The number must
 * parse, and if it changed it must be unused. A changed number renames the song file and replaces
 * both the customSongs node and the database row; otherwise the record is changed in place. Both
 * paths refresh the menu on its current page, save customSongs to the folder on a new thread and
 * drop the cached database.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.io.File;

class SongEditClickListener implements View.OnClickListener {
    final SongMenuView menuPage;

    SongEditClickListener(SongMenuView menuPage) {
        this.menuPage = menuPage;
    }

    @Override
    public void onClick(View view) {
        // Validation errors are written here and the dialog stays open, so the user can correct
        // the input.
        TextView inputTextDisplay = menuPage.exitDialog.findViewById(R.id.textMessage);
        int file_extension_index;
        String file_extension;
        String old_no;
        String old_name;
        String old_singer;

        SongEntry selectedSongEntry;

        // Both lookups can throw: the index can be out of range, or a file name can have no dot,
        // where lastIndexOf gives -1 and substring(-1) throws StringIndexOutOfBoundsException, a
        // subclass of IndexOutOfBoundsException. Either case ends with a notice and a hidden
        // dialog.
        try {
            selectedSongEntry = menuPage.equalizerMenu.entries[menuPage.equalizerMenu.selectedIndex];
            file_extension_index = selectedSongEntry.fileName.lastIndexOf('.');
            // The extension keeps its dot, so "a.mp3" yields ".mp3".
            file_extension = selectedSongEntry.fileName.substring(file_extension_index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "EnterUserImportSongManageDiglog() IndexOutOfBoundsException! Add User Song.");
            menuPage.showNoticeTimed("系統錯誤,無法編輯歌曲", 3000);
            menuPage.exitDialog.hide();
            return;
        }

        old_no = selectedSongEntry.songNo;
        old_name = selectedSongEntry.songName;
        old_singer = selectedSongEntry.singer;

        boolean isSongNoChange = false;
        boolean isSongNameChange = false;
        boolean isSinerNameChange = false;

        String targetSongNo = old_no;
        String targetSongName = old_name;
        String targetSinerName = old_singer;

        String oldFileName = selectedSongEntry.fileName;
        String newFileName = oldFileName;

        EditText songNoEditText = menuPage.exitDialog.findViewById(R.id.editTextSongNo);
        if (songNoEditText.getText().length() == 0) {
            // Filling the empty field makes the dialog show the value that will be kept.
            songNoEditText.setText(targetSongNo); // 未輸入值 使用原歌號
        } else {
            targetSongNo = songNoEditText.getText().toString();
        }

        // A negative result marks the number as invalid; the message gives the range as 600000 to
        // 609999.
        int songNoInt = menuPage.customSongs.parseSongNo(targetSongNo);
        if (songNoInt < 0) {
            inputTextDisplay.setText("無效歌號,歌號範圍 600000~609999");
            return;
        }

        // The duplicate check runs only for a changed number, so saving a song under its own
        // number is never reported as taken.
        if (targetSongNo.compareTo(selectedSongEntry.songNo) != 0) { // 歌號變更
            isSongNoChange = true;
            if (menuPage.customSongs.hasNode(songNoInt) == true) {  // 歌號重複, err msg & return
                inputTextDisplay.setText("歌號已存在,建議歌號:" + menuPage.customSongs.nextFreeSongNo());
                return;
            }
            // For example, a changed number 600002 with extension ".mp3" gives "us600002.mp3". An
            // unchanged number keeps the old file name.
            newFileName = "us" + targetSongNo + file_extension;
        }

        EditText songNameEditText = menuPage.exitDialog.findViewById(R.id.editTextSongName);
        if (songNameEditText.getText().length() == 0) {
            songNameEditText.setText(targetSongName);
        } else {
            targetSongName = songNameEditText.getText().toString();
        }
        if (targetSongName.compareTo(selectedSongEntry.songName) != 0) // 歌名變更
            isSongNameChange = true;

        EditText sinerNameEditText = menuPage.exitDialog.findViewById(R.id.editTextSinger);
        if (sinerNameEditText.getText().length() == 0) {
            sinerNameEditText.setText(targetSinerName);
        } else {
            targetSinerName = sinerNameEditText.getText().toString();
        }
        if (targetSinerName.compareTo(selectedSongEntry.singer) != 0) // 歌手變更
            isSinerNameChange = true;

        // When nothing changed, no file, node or database row is touched and the cached database
        // is kept.
        if ((isSongNoChange == false) && (isSongNameChange == false) && (isSinerNameChange == false)) {
            menuPage.showNotice("歌曲未更改: " + targetSongNo + " , " + targetSongName + " " + targetSinerName, 5000);
            menuPage.exitDialog.hide();
            return; // no change return
        }

        if (isSongNoChange == true) { // 歌號變更 , 更新檔名
            String oldFileFullPath = menuPage.customSongs.userDirPath(menuPage.activeList.getPath()) + "/" + oldFileName;
            String newFileFullPath = menuPage.customSongs.userDirPath(menuPage.activeList.getPath()) + "/" + newFileName;
            // Any file already at the target name is deleted first, so the rename does not run
            // into an existing target.
            File newFile = new File(newFileFullPath);
            if (newFile.exists()) {
                newFile.delete();
            }
            File oldFile = new File(oldFileFullPath);
            // A failed rename returns before customSongs or songDatabase are touched, so the
            // records still name the old file.
            if (oldFile.renameTo(new File(newFileFullPath)) == false) {
                Log.e("PELROTIX", "EnterUserImportSongManageDiglog(): Modify - song file rename fault.");
                menuPage.showNoticeTimed("歌曲檔案錯誤,無法編輯歌曲", 3000);
                menuPage.exitDialog.hide();
                return;
            }
            menuPage.showNotice("歌曲更改完成: " + targetSongNo + " , " + targetSongName + " " + targetSinerName, 5000);
            menuPage.exitDialog.hide();

            // 更新資料庫
            menuPage.customSongs.removeNode(selectedSongEntry.songNo); // del old song.

            // A number change is done as a remove and an add because nodes are removed and
            // modified by number. The new node also carries the new file name.
            UserSongNode n = new UserSongNode();
            n.No = songNoInt; // new value
            n.SongName = targetSongName; // new value
            n.Singer = targetSinerName; // new value
            n.FileName = newFileName; // new value
            menuPage.customSongs.addNode(n); // Add New Song.

            // 刷新清單為原先頁面
            menuPage.refreshSongMenuKeepPage();

            // 更新資料庫 DB list
            menuPage.songDatabase.deleteUserSong(old_no); // del old song.
            menuPage.songDatabase.insertUserSong(n); // Add New Song.

            // customSongs is written to the folder off the click thread, after the menu and
            // database have been updated.
            new Thread(new SongRenameRefresher(this)).start();
        } else {
            // Here songNoInt and targetSongNo still equal the old number, so modifyRecord and
            // updateUserSong find the existing node and row.
            menuPage.showNotice("歌曲更改完成: " + targetSongNo + " , " + targetSongName + " " + targetSinerName, 5000);
            menuPage.exitDialog.hide();

            // 更新資料庫
            menuPage.customSongs.modifyRecord(songNoInt, targetSongName, targetSinerName);

            // 刷新清單為原先頁面
            menuPage.refreshSongMenuKeepPage();

            // 更新資料庫 DB list
            menuPage.songDatabase.updateUserSong(targetSongNo, targetSongName, targetSinerName);

            // 啟動更新執行緒
            new Thread(new SongUpdateRefresher(this)).start();
        }

        // Both update paths reach this line but no early return does, so the cached database is
        // dropped only after a real change.
        menuPage.deviceInfo.removeCacheDb();
    }
}
