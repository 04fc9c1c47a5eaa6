package com.Pelrotix.Pelrotix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.Pelrotix.Pelrotix.ui.menu.UserSongNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongDatabaseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SongDatabaseHelper createSongDb() {
        SongDatabaseHelper db = new SongDatabaseHelper(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "songs.db").getPath());
        assertTrue(db.createEmptyDb());
        assertTrue(db.addSongFileOwnerColumn());
        assertTrue(db.addIsFreeColumn());
        assertTrue(db.createUniqueSongNoIndex());
        return db;
    }

    static SongRecord record(String no, String name, String singer) {
        SongRecord r = new SongRecord();
        r.songNo = no;
        r.language = "1";
        r.singertype = "3";
        r.soundtrack = "3";
        r.songname = name;
        r.singer = singer;
        r.fileName = no + ".mid";
        r.songWriting = "";
        r.songCompose = "";
        r.vocal = "1";
        r.leftrightwords = "R";
        r.mood = "4";
        r.speed = "0";
        r.newSong = "0";
        r.voicetype = "2";
        r.sMood = "6";
        r.midiinstr = "";
        r.midinotename = "";
        return r;
    }

    private SongEntry addTwoSongs(SongDatabaseHelper db) {
        assertEquals(2, db.batchInsertMidiSongs(new ArrayList<>(Arrays.asList(record("912345", "Moon", "Teresa"), record("912346", "Sweet", "Teresa")))));
        return db.findBestSongRecord("912346", false, false);
    }

    @Test
    public void songIsFoundByNumberAndByName() {
        SongDatabaseHelper db = createSongDb();
        SongEntry song = addTwoSongs(db);
        assertEquals("Sweet", song.songName);
        assertEquals("V", song.sourceId);
        assertEquals("6", song.fileType);
        assertEquals("Y", song.isFree);
        assertEquals(1, db.querySql("SELECT * FROM SONGDATA WHERE SongName LIKE 'Moo%'"));
        SongEntry[] page = {new SongEntry(), new SongEntry()};
        assertEquals(1, db.copyCachedRange(page, 0));
        assertEquals("912345", page[0].songNo);
        assertEquals(2, db.queryTotalRecordNum(false));
        assertTrue(db.removeVendorMidiSongs());
        assertNull(db.findBestSongRecord("912345", false, false));
    }

    @Test
    public void userSongRowFollowsItsEdits() {
        SongDatabaseHelper db = createSongDb();
        UserSongNode node = new UserSongNode();
        node.No = 600001;
        node.SongName = "Mine";
        node.Singer = "Me";
        node.FileName = "mine.mp4";
        assertTrue(db.insertUserSong(node));
        assertTrue(db.updateUserSong("600001", "Ours", "Us"));
        SongEntry song = db.findBestSongRecord("600001", false, false);
        assertEquals("Ours", song.songName);
        assertEquals("u", song.sourceId);
        assertEquals("5", song.fileType);
        assertTrue(db.deleteUserSong("600001"));
        assertNull(db.findBestSongRecord("600001", false, false));
    }

    private int count(SongHistoryDatabase history, String sql) {
        Cursor c = history.database.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void historyKeepsOrderedSongsFavoritesAndPlayCounts() {
        SongDatabaseHelper db = createSongDb();
        SongEntry song = addTwoSongs(db);
        SongHistoryDatabase history = new SongHistoryDatabase(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "history.db").getPath());
        assertEquals(-1, db.lookupEntry(null, song));
        assertEquals(-1, history.addSongToHistory(song));
        assertTrue(history.open());

        assertEquals(0, db.lookupEntry(history, song));
        assertEquals(1, db.lookupEntry(history, song));
        assertEquals(1, db.lookupEntry(history, db.findBestSongRecord("912346", false, false))); // read again
        history.saveHistory();
        assertEquals(1, count(history, "SELECT COUNT(*) FROM OrderHistory WHERE SN = 1 AND No = '912346'"));

        assertEquals(0, db.lookupEntryBy(history, song, "2"));
        assertEquals(1, db.lookupEntryBy(history, song, "2"));
        assertEquals(1, count(history, "SELECT COUNT(*) FROM MyFavorite2"));
        assertEquals(0, db.lookupEntryAlt(history, song, "2"));
        assertEquals(0, count(history, "SELECT COUNT(*) FROM MyFavorite2"));

        assertTrue(history.updateSongPlayCount(song));
        assertTrue(history.updateSongPlayCount(song));
        assertEquals(2, count(history, "SELECT Count FROM PlaySongCount WHERE No = '912346'"));
        history.close();
    }
}
