package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.Pelrotix.Pelrotix.player.InternalBackground;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** A background video of a USB disk imported into user/backmpeg from the background menu, then chosen. */
@RunWith(RobolectricTestRunner.class)
public class FileCopierTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Enter on the background list row showing name, with the function menu's choice. */
	private static void choose(SongMenuView menu, String name, int choice) throws Exception {
		Field functions = SongMenuView.class.getDeclaredField("backgroundSelectState");
		functions.setAccessible(true);
		MenuState functionMenu = (MenuState) functions.get(menu);
		menu.refreshFileMenuKeepPage();
		for (int i = 0; i < menu.backgroundMenuState.itemCount; i++) {
			if (menu.backgroundMenuState.entries[i].fileName.equals(name)) {
				menu.backgroundMenuState.selectedIndex = i;
				functionMenu.selectedIndex = choice;
				menu.currentMenu2 = functionMenu;
				menu.handleKeyPress2(0);
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void usbBackgroundIsImportedAndChosen() throws Exception {
		File hd1 = tmp.newFolder("hd1");
		assertEquals(true, new File(hd1, "user").mkdir());
		ShadowStatFs.registerStats(hd1, 1000, 1000, 1000);
		SongMenuView menu = SongInstallTaskTest.startMenu(hd1);
		File usb = tmp.newFolder("usb");
		byte[] video = {2, 7, 1, 8};
		File source = new File(tmp.newFolder("usb", "BgVideo"), "beach.mp4");
		Files.write(source.toPath(), video);
		ShadowEnvironment.setExternalStorageDirectory(usb.toPath());
		ShadowEnvironment.setExternalStorageRemovable(usb, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		choose(menu, source.getPath(), 2);
		File copy = new File(hd1, "user/backmpeg/beach.mp4");
		for (int i = 0; i < 200 && (menu.fileBusy || !copy.exists()); i++) {
			Thread.sleep(50);
		}
		assertArrayEquals(video, Files.readAllBytes(copy.toPath()));

		choose(menu, copy.getPath(), 1);
		Field notice = SongMenuView.class.getDeclaredField("noticeText");
		notice.setAccessible(true);
		assertEquals("設定自建背景影片: beach.mp4", notice.get(menu));
		Field backgrounds = SongMenuView.class.getDeclaredField("backgroundManager");
		backgrounds.setAccessible(true);
		assertEquals(copy.getPath(), ((InternalBackground) backgrounds.get(menu)).getNextVideoPath());

		// the user background video list, then the same list once the videos are gone
		Field list = SongMenuView.class.getDeclaredField("backgroundImportState");
		list.setAccessible(true);
		menu.openPlaylistMenu2();
		assertEquals(2, ((MenuState) list.get(menu)).itemCount);
		assertTrue(copy.delete() && source.delete());
		menu.openPlaylistMenu2();
		assertEquals(0, ((MenuState) list.get(menu)).itemCount);
		SongInstallTaskTest.stopMenu(menu);
	}
}
