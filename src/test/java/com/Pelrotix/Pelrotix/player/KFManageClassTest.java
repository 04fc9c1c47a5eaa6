package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.Pelrotix.Pelrotix.ui.dialog.SongDbHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KFManageClassTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final KFManageClass kf = new KFManageClass(RuntimeEnvironment.getApplication());

    @Test
    public void karaokeDiskOfAnotherMachineIsRefused() throws Exception {
        File disk = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(disk, true);
        assertEquals(0, kf.findKaraokeStorages());
        assertEquals("\u672a\u627e\u5230", kf.getStatusText());

        assertTrue(new File(disk, "data").mkdirs());
        assertTrue(new File(disk, "data/hd1list.db").createNewFile());
        assertEquals(0, kf.findKaraokeStorages());
        assertEquals("\u7121\u6548", kf.getStatusText());
        assertNull(kf.getHd1Storage());
    }

    @Test
    public void songFilesAreEncryptedDecryptedAndCopied() throws Exception {
        File plain = tmp.newFile("hd1list.db");
        Files.write(plain.toPath(), "SONGDATA".getBytes());
        String encrypted = new File(tmp.getRoot(), "enc.db").getPath();
        String decrypted = new File(tmp.getRoot(), "dec.db").getPath();
        assertFalse(kf.encryptFile(encrypted, plain.getPath(), 43605));
        kf.allocateBuffer();
        assertTrue(kf.encryptFile(encrypted, plain.getPath(), 43605));
        assertTrue(kf.decryptFile(decrypted, encrypted, 43605));
        assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(new File(decrypted).toPath()));
        assertTrue(kf.copyFileBlocking(plain.getPath(), encrypted));
        assertFalse(kf.copyFileBlocking(new File(tmp.getRoot(), "none").getPath(), encrypted));
    }

    @Test
    public void aVideoLeftDecryptedIsEncryptedAgainAfterARestart() throws Exception {
        File source = tmp.newFile("plain.mpg");
        Files.write(source.toPath(), new byte[4000]);
        File mtv = new File(tmp.newFolder("mtv"), "lovesong01.mpg");
        kf.allocateBuffer();
        assertTrue(kf.encryptFile(mtv.getPath(), source.getPath(), 43605));
        byte[] locked = Files.readAllBytes(mtv.toPath());
        assertTrue(kf.decryptVideoFile(mtv.getPath(), 43605));

        // After a restart only the stamp file on the disk names the video.
        KFManageClass afterRestart = new KFManageClass(RuntimeEnvironment.getApplication());
        afterRestart.allocateBuffer();
        Constructor<StorageVolume> volume = StorageVolume.class.getDeclaredConstructor(String.class, String.class, boolean.class, boolean.class);
        volume.setAccessible(true);
        Field hd1 = KFManageClass.class.getDeclaredField("hd1Storage");
        hd1.setAccessible(true);
        hd1.set(afterRestart, volume.newInstance("hd1", tmp.getRoot().getPath(), false, false));
        assertTrue(afterRestart.resumeEncryptVideoFile());
        assertArrayEquals(locked, Files.readAllBytes(mtv.toPath()));
    }

    @Test
    public void importListBecomesSongRecordsAndDatabaseRows() throws Exception {
        File list = tmp.newFile("import.txt");
        String text = "No\tLang\n"
                + "612345\tTWN\t2\tMTV\t\u6708\u4eae\t612345.mpg\t\u9127\u9e97\u541b\t\u5b6b\u5100\t\u7fc1\u6e05\u6eaa\tL\t3\t\n"
                + "601234\tTWN\t2\tMTV\tSkipped\t601234.mpg\tX\t\t\tL\t3\t\n";
        Files.write(list.toPath(), text.getBytes("BIG5"));
        ArrayList<SongRecord> records = kf.readImportChineseSongRecords(list.getPath());
        assertEquals(1, records.size());
        SongRecord r = records.get(0);
        assertEquals("612345", r.songNo);
        assertEquals("2", r.language);
        assertEquals("\u6708\u4eae", r.songname);
        assertEquals("612345.mpg", r.fileName);
        assertEquals("\u9127\u9e97\u541b", r.singer);
        assertEquals("L", r.leftrightwords);
        assertEquals("3", r.mood);
        assertEquals("5", r.sMood);

        SongDbHelper db = new SongDbHelper(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "user.db").getPath());
        assertTrue(db.createEmptyDb());
        assertTrue(db.createUniqueSongNoIndex());
        assertEquals(1, db.batchInsertTextRecords(records));
        db.close();
    }

    @Test
    public void songPackageHeaderIsRead() throws Exception {
        ByteBuffer header = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        header.put("SDMPF".getBytes());
        byte[] version = "V2".getBytes();
        for (int i = 0; i < version.length; i++) {
            header.put(96 + i, (byte) (version[i] ^ 0x5f));
        }
        header.putInt(160, 2).putInt(164, 7).putLong(168, 123456789L);
        File pkg = tmp.newFile("songs.sdmpf");
        Files.write(pkg.toPath(), header.array());
        FileEntry entry = kf.readSongDataPackageInfo(pkg.getPath());
        assertEquals("V2", entry.name);
        assertEquals(2, entry.index);
        assertEquals(7, entry.order);
        assertEquals(123456789L, entry.length);
        assertNull(kf.readSongDataPackageInfo(plainFile().getPath()));
    }

    private File plainFile() throws Exception {
        File f = tmp.newFile("plain.sdmpf");
        Files.write(f.toPath(), new byte[512]);
        return f;
    }
}
