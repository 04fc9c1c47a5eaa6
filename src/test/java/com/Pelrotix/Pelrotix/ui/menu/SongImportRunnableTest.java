package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** Songs imported from a USB disk onto the first hard disk, after the free-space check. */
@RunWith(RobolectricTestRunner.class)
public class SongImportRunnableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void songsOfTheUsbDiskAreImportedWhenTheyFit() throws Exception {
		File hd1 = tmp.newFolder("hd1");
		SongMenuView menu = SongInstallTaskTest.startMenu(hd1);
		// the USB disk: the song list, its version and one MTV file
		File usb = tmp.newFolder("usb");
		Files.write(new File(usb, "songdata.txt").toPath(),
				"No\tLang\n612345\tTWN\t2\tMTV\tMoon\t612345.mpg\tTeresa\t\t\tL\t3\t\n".getBytes("BIG5"));
		Files.write(new File(usb, "version.txt").toPath(), "U1".getBytes());
		Files.write(new File(tmp.newFolder("usb", "mtv"), "612345.mpg").toPath(), new byte[]{9, 8, 7});
		ShadowEnvironment.setExternalStorageDirectory(usb.toPath());
		ShadowEnvironment.setExternalStorageRemovable(usb, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Method importUserSongs = SongMenuView.class.getDeclaredMethod("importUserSongs");
		importUserSongs.setAccessible(true);

		// no free space on the hard disk: refused
		importUserSongs.invoke(menu);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(menu.fileBusy);

		ShadowStatFs.registerStats(hd1, 1000, 1000, 1000);
		importUserSongs.invoke(menu);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 600 && menu.fileBusy; i++) {
			Thread.sleep(50);
		}
		assertFalse(menu.fileBusy);
		assertTrue(new File(hd1, "user/mtv/612345.mpg").exists());
		assertTrue(new File(hd1, "user/data/usersong.db").exists());
		assertNotNull(menu.songDatabase.findBestSongRecord("612345", false, false));
		assertTrue(menu.deviceInfo.isSongDataVersionExist("# U1"));
		SongInstallTaskTest.stopMenu(menu);
	}
}
