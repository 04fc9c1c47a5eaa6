package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** A recorded song on a volume imported as a user song (600000-609999), then edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class UserSongImportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static SongEntry firstSong(SongMenuView menu) throws Exception {
		Method refreshSongMenu = SongMenuView.class.getDeclaredMethod("refreshSongMenu");
		refreshSongMenu.setAccessible(true);
		refreshSongMenu.invoke(menu);
		menu.equalizerMenu.selectedIndex = 0;
		return menu.equalizerMenu.entries[0];
	}

	private static void clickOk(Dialog dialog, String songNo) {
		((EditText) dialog.findViewById(R.id.editTextSongNo)).setText(songNo);
		dialog.findViewById(R.id.buttonOK).performClick();
	}

	@Test
	public void recordedSongIsImportedRenumberedAndDeleted() throws Exception {
		File hd1 = tmp.newFolder("hd1");
		assertTrue(new File(hd1, "user").mkdir());
		ShadowStatFs.registerStats(hd1, 1000, 1000, 1000);
		SongMenuView menu = SongInstallTaskTest.startMenu(hd1);
		File usb = tmp.newFolder("usb");
		byte[] video = {3, 1, 4, 1, 5};
		File recorded = new File(usb, "Mine_Me.mp4");
		Files.write(recorded.toPath(), video);
		ShadowEnvironment.setExternalStorageDirectory(usb.toPath());
		ShadowEnvironment.setExternalStorageRemovable(usb, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// import: the number must lie in 600000-609999
		SongEntry song = firstSong(menu);
		assertEquals("U", song.songType);
		menu.cacheFileA = new File(song.fileName);
		menu.showSongDialog(song, 0);
		clickOk(menu.exitDialog, "599999");
		assertEquals("\u7121\u6548\u6b4c\u865f,\u6b4c\u865f\u7bc4\u570d 600000~609999",
				((TextView) menu.exitDialog.findViewById(R.id.textMessage)).getText().toString());
		clickOk(menu.exitDialog, "600123");
		for (int i = 0; i < 200 && menu.cacheFileA != null; i++) {
			Thread.sleep(50);
		}
		File mtv = new File(hd1, "user/mtv");
		assertArrayEquals(video, Files.readAllBytes(new File(mtv, "us600123.mp4").toPath()));
		assertTrue(new File(mtv, "user_song.dat").exists());
		assertEquals("Mine", menu.songDatabase.findBestSongRecord("600123", false, false).songName);
		// a number in use is refused
		menu.showSongDialog(firstSong(menu), 0);
		clickOk(menu.exitDialog, "600123");
		assertEquals("\u6b4c\u865f\u5df2\u5b58\u5728,\u5efa\u8b70\u6b4c\u865f:600000",
				((TextView) menu.exitDialog.findViewById(R.id.textMessage)).getText().toString());

		// edit (the list shows numbered songs once unlocked, as the lock menu does): a new number renames the file
		Field locked = SongMenuView.class.getDeclaredField("ascending");
		locked.setAccessible(true);
		locked.set(menu, false);
		song = firstSong(menu);
		assertEquals("600123", song.songNo);
		menu.showSongDialog(song, 1);
		clickOk(menu.exitDialog, "600124");
		assertFalse(new File(mtv, "us600123.mp4").exists());
		assertTrue(new File(mtv, "us600124.mp4").exists());
		assertNull(menu.songDatabase.findBestSongRecord("600123", false, false));
		assertNotNull(menu.songDatabase.findBestSongRecord("600124", false, false));

		// delete: file, row and list
		menu.showSongDialog(firstSong(menu), 2);
		menu.confirmDialog.findViewById(R.id.buttonOK).performClick();
		for (int i = 0; i < 200 && new File(mtv, "user_song.dat").exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(new File(mtv, "us600124.mp4").exists());
		assertFalse(new File(mtv, "user_song.dat").exists());
		assertNull(menu.songDatabase.findBestSongRecord("600124", false, false));
		assertTrue(recorded.exists());
		SongInstallTaskTest.stopMenu(menu);
	}
}
