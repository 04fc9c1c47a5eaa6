package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

@RunWith(RobolectricTestRunner.class)
public class UserSongManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static UserSongNode node(int no, String name) {
        UserSongNode n = new UserSongNode();
        n.No = no;
        n.SongName = name;
        n.Singer = "Me";
        n.FileName = name + ".mp4";
        return n;
    }

    @Test
    public void userSongsAreNumberedListedAndSaved() throws Exception {
        UserSongManager songs = new UserSongManager();
        assertEquals("600000", songs.nextFreeSongNo());
        songs.addNode(node(600000, "First"));
        songs.addNode(node(600002, "Third"));
        assertEquals("600001", songs.nextFreeSongNo());
        assertTrue(songs.hasNode(600002));
        songs.modifyRecord(600002, "Last", "You");

        assertEquals(2, songs.refreshList(false));
        SongEntry[] page = {new SongEntry()};
        assertEquals(1, songs.fillEntries(page, 1));
        assertEquals("600002", page[0].songNo);
        assertEquals("Last", page[0].songName);
        assertEquals("u", page[0].songType);
        assertEquals("5", page[0].fileType);

        String storage = tmp.getRoot().getPath();
        assertTrue(new File(songs.userDirPath(storage)).mkdirs());
        assertTrue(songs.saveToFolder(storage));
        File saved = new File(songs.userDirPath(storage), "user_song.dat");
        try (FileInputStream in = new FileInputStream(saved)) {
            byte[] header = new byte[16];
            assertEquals(16, in.read(header));
            assertArrayEquals(new byte[]{'U', 'S', 'D', 'B', 1}, java.util.Arrays.copyOf(header, 5));
            UserSongNode[] read = (UserSongNode[]) new ObjectInputStream(in).readObject();
            assertEquals(2, read.length);
            assertEquals("Last", read[1].SongName);
        }

        songs.removeNode("600000");
        songs.removeNode("600002");
        assertFalse(songs.hasNode(600000));
        assertTrue(songs.saveToFolder(storage));
        assertFalse(saved.exists());
    }

    @Test
    public void onlyNumbersOfTheUserRangeAreSongNumbers() {
        UserSongManager songs = new UserSongManager();
        assertEquals(609999, songs.parseSongNo("609999"));
        assertEquals(-2, songs.parseSongNo("599999"));
        assertEquals(-1, songs.parseSongNo("abc"));
        songs.addNode(node(600005, "Kept"));
        songs.removeNode("599999");
        assertTrue(songs.hasNode(600005));
    }
}
