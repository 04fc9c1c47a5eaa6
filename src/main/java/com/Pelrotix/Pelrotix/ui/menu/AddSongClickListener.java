/*
 * Handles the confirm click of the add-song dialog. It takes the equalizer menu's selected entry,
 * fills any empty song number, name and singer fields from that entry, and checks the number with
 * customSongs. On success it stores a new UserSongNode in menuView.selectedSongNode and points
 * cacheFileB at the target file in the user folder. The background import starts only when
 * cacheFileA has also been set. Validation errors are written into the dialog's textMessage view
 * and leave the dialog open.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.io.File;

class AddSongClickListener implements View.OnClickListener {
    final SongMenuView menuView;

    AddSongClickListener(SongMenuView songMenuView) {
        this.menuView = songMenuView;
    }

    @Override
    public void onClick(View view) {
        EditText editText;
        TextView textView = (TextView) this.menuView.exitDialog.findViewById(R.id.textMessage);
        SongEntry songEntry;
        String extension;
        int lastIndexOf;
        try {
            // Both failures land in the catch below. An invalid selectedIndex fails on the array
            // access. A file name with no '.' gives lastIndexOf -1, and substring(-1) throws a
            // StringIndexOutOfBoundsException, which is an IndexOutOfBoundsException. For
            // "song.mp4" the extension is ".mp4".
            songEntry = this.menuView.equalizerMenu.entries[this.menuView.equalizerMenu.selectedIndex];
            lastIndexOf = songEntry.fileName.lastIndexOf('.');
            extension = songEntry.fileName.substring(lastIndexOf);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "EnterUserImportSongManageDiglog() IndexOutOfBoundsException! Add User Song.");
            this.menuView.showNotice("系統錯誤,無法新增歌曲", 3000);
            this.menuView.exitDialog.hide();
            return;
        }
        // The suggested number is fetched before the field is read, so a null result rejects the
        // add even when the user has typed a number.
        String songNo = this.menuView.customSongs.nextFreeSongNo();
        if (songNo == null) {
            textView.setText("自錄歌曲已滿");
            return;
        }
        String songName = songEntry.songName;
        String singer = songEntry.singer;
        editText = (EditText) this.menuView.exitDialog.findViewById(R.id.editTextSongNo);
        // An empty field is filled with the suggestion. Otherwise the typed text replaces songNo,
        // and that value is the one validated below.
        if (editText.getText().length() == 0) {
            editText.setText(songNo);
        } else {
            songNo = editText.getText().toString();
        }
        int number = this.menuView.customSongs.parseSongNo(songNo);
        // A negative result from parseSongNo marks the number as invalid. The message quotes the
        // allowed range.
        if (number < 0) {
            textView.setText("無效歌號,歌號範圍 600000~609999");
        } else if (this.menuView.customSongs.hasNode(number)) {
            // A number that is already taken is rejected, and the next free number is offered in
            // the message.
            textView.setText("歌號已存在,建議歌號:" + this.menuView.customSongs.nextFreeSongNo());
        } else {
            editText = (EditText) this.menuView.exitDialog.findViewById(R.id.editTextSongName);
            if (editText.getText().length() == 0) {
                editText.setText(songName);
            } else {
                songName = editText.getText().toString();
            }
            editText = (EditText) this.menuView.exitDialog.findViewById(R.id.editTextSinger);
            if (editText.getText().length() == 0) {
                editText.setText(singer);
            } else {
                singer = editText.getText().toString();
            }
            // The stored name is "us" plus the number plus the original extension; for example
            // "600123" and ".mp4" give "us600123.mp4".
            String fileName = new StringBuilder("us").append(songNo).append(extension).toString();
            this.menuView.selectedSongNode = new UserSongNode();
            this.menuView.selectedSongNode.No = number;
            this.menuView.selectedSongNode.SongName = songName;
            this.menuView.selectedSongNode.Singer = singer;
            this.menuView.selectedSongNode.FileName = fileName;
            this.menuView.showNotice("新增自錄歌曲: " + songNo + " , " + songName + " " + singer, 5000);
            // Writing the number back into the entry makes the download label built below show the
            // chosen number.
            songEntry.songNo = songNo;
            File file = new File(this.menuView.customSongs.userDirPath(this.menuView.activeList.getPath()));
            // mkdir creates only the last path segment, so the parent of the user directory must
            // already exist.
            if (!file.exists()) {
                file.mkdir();
            }
            String targetPath = new StringBuilder(String.valueOf(this.menuView.customSongs.userDirPath(this.menuView.activeList.getPath()))).append("/").append(fileName).toString();
            File file2 = new File(targetPath);
            // An existing file at the target is deleted first. Either way, cacheFileB ends up
            // referring to targetPath.
            if (file2.exists()) {
                file2.delete();
                this.menuView.cacheFileB = new File(targetPath);
            } else {
                this.menuView.cacheFileB = file2;
            }
            // If cacheFileA is null, no thread starts, but the dialog still closes.
            if (!(this.menuView.cacheFileA == null || this.menuView.cacheFileB == null)) {
                this.menuView.downloadLabel = new StringBuilder("匯入歌曲檔案: ").append(songEntry.songNo).append(" , ").append(songEntry.songName).append(" ").append(songEntry.singer).toString();
                this.menuView.showNotice(this.menuView.downloadLabel, 5000);
                new Thread(new SongImportRunnable2(this)).start();
            }
            this.menuView.exitDialog.hide();
        }
    }
}
