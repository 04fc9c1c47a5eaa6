package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.InternalBackground;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SettingsStore;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Install of a song package (.sdmpf) found on a volume onto the first hard disk. */
@RunWith(RobolectricTestRunner.class)
public class SongInstallTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The menu started as the player starts it, with hd1 as the first hard disk (set here, behind the licence check). */
	static SongMenuView startMenu(File hd1) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new File(Environment.getExternalStorageDirectory(), context.getString(R.string.download_sd_path)).mkdirs();
		KFManageClass kf = new KFManageClass(context);
		kf.allocateBuffer();
		Constructor<StorageVolume> volume = StorageVolume.class.getDeclaredConstructor(String.class, String.class, boolean.class, boolean.class);
		volume.setAccessible(true);
		Field hd1Storage = KFManageClass.class.getDeclaredField("hd1Storage");
		hd1Storage.setAccessible(true);
		hd1Storage.set(kf, volume.newInstance("HD1", hd1.getPath(), false, false));
		Constructor<SettingsStore> settings = SettingsStore.class.getDeclaredConstructor(Context.class, int.class, int.class);
		settings.setAccessible(true);
		Constructor<InternalBackground> backgrounds = InternalBackground.class.getDeclaredConstructor();
		backgrounds.setAccessible(true);
		SongMenuView view = new SongMenuView(context, new NetworkClient(context), new ApiClient(context), kf,
				new SongQueue(), settings.newInstance(context, '0', 'Y'), backgrounds.newInstance(), false, false);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 1280, 720);
		for (int i = 0; i < 600 && !view.isMenuReady(); i++) {
			Thread.sleep(50);
		}
		assertEquals(hd1.getPath(), view.activeList.getPath());
		return view;
	}

	static void stopMenu(SongMenuView view) {
		try {
			view.dispose();
		} catch (NullPointerException noSurfaceUnderRobolectric) {
			// the draw thread is stopped first; the last step releases a Surface Robolectric does not give
		}
	}

	static SongRecord record(String no) {
		SongRecord r = new SongRecord();
		r.songNo = no;
		r.songname = "Song " + no;
		r.fileName = no;
		r.language = r.singertype = r.soundtrack = r.vocal = r.mood = r.speed = r.newSong = r.voicetype = r.sMood = "1";
		r.singer = r.songWriting = r.songCompose = r.leftrightwords = r.midiinstr = r.midinotename = "";
		return r;
	}

	/** A song database of SONGDATA rows at path. */
	static SongDatabaseHelper songDb(File path, String... songNos) {
		SongDatabaseHelper db = new SongDatabaseHelper(RuntimeEnvironment.getApplication(), path.getPath());
		assertTrue(db.createEmptyDb() && db.addSongFileOwnerColumn() && db.addIsFreeColumn() && db.createUniqueSongNoIndex());
		ArrayList<SongRecord> records = new ArrayList<>();
		for (String no : songNos) {
			records.add(record(no));
		}
		db.batchInsertMidiSongs(records);
		return db;
	}

	private static void list(DataOutputStream out, String... items) throws Exception {
		out.writeInt(items.length);
		for (String item : items) {
			out.writeUTF(item);
		}
	}

	private static void file(DataOutputStream out, String name, byte[] bytes) throws Exception {
		out.writeUTF(name);
		out.writeLong(bytes.length);
		out.write(bytes);
	}

	@Test
	public void packageIsInstalledOntoTheHardDisk() throws Exception {
		File hd1 = tmp.newFolder("hd1");
		File oldVideo = new File(tmp.newFolder("hd1", "mtv"), "100001.mp4");
		assertTrue(oldVideo.createNewFile());
		File plainList = tmp.newFile("plain.db");
		songDb(plainList, "100001", "100002").close();
		File songList = new File(tmp.newFolder("hd1", "data"), "hd1list.db");
		SongMenuView menu = startMenu(hd1);
		assertTrue(menu.deviceInfo.encryptFile(songList.getPath(), plainList.getPath(), 43605));
		File newList = tmp.newFile("new.db");
		songDb(newList, "100003").close();

		// the package: header, the four lists, then the directories and their files
		byte[] video = {1, 2, 3, 4, 5};
		ByteBuffer header = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
		header.put("SDMPF".getBytes());
		header.put(96, (byte) ('V' ^ 0x5f)).put(97, (byte) ('7' ^ 0x5f));
		header.putInt(160, 2).putInt(164, 2).putLong(168, video.length + newList.length());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(header.array());
		list(out, "mtv/100001.mp4");
		list(out, "100001");
		list(out, "100003");
		list(out, "data/new.db");
		out.writeUTF("mtv");
		out.writeInt(1);
		file(out, "100003.mp4", video);
		out.writeUTF("data");
		out.writeInt(1);
		file(out, "new.db", Files.readAllBytes(newList.toPath()));
		File pkg = new File(tmp.newFolder("usb"), "songs_v7.sdmpf");
		Files.write(pkg.toPath(), bytes.toByteArray());

		// the add-songs menu's local item lists the packages on a removable volume
		ShadowEnvironment.setExternalStorageDirectory(pkg.getParentFile().toPath());
		ShadowEnvironment.setExternalStorageRemovable(pkg.getParentFile(), true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field addSongs = SongMenuView.class.getDeclaredField("addSongMenu");
		addSongs.setAccessible(true);
		menu.currentMenu2 = (MenuState) addSongs.get(menu);
		menu.currentMenu2.selectedIndex = 1;
		menu.handleKeyPress2(0);
		assertEquals("V7", menu.leftOption.itemViews[0].hintText);

		List<FileEntry> packages = menu.deviceInfo.listSongDataPackageInfos(pkg.getParent());
		menu.songs = packages;
		menu.currentSong = packages.get(0);
		new SongInstallTask(menu).run();

		assertFalse(oldVideo.exists());
		assertArrayEquals(video, Files.readAllBytes(new File(hd1, "mtv/100003.mp4").toPath()));
		assertFalse(new File(hd1, "data/new.db").exists());
		assertTrue(new File(hd1, "data/hd1list.bak").exists());
		assertFalse(new File(hd1, "data/temphd1list.db").exists());
		File installed = tmp.newFile("installed.db");
		assertTrue(menu.deviceInfo.decryptFile(installed.getPath(), songList.getPath(), 43605));
		SongDatabaseHelper db = new SongDatabaseHelper(RuntimeEnvironment.getApplication(), installed.getPath());
		assertTrue(db.openDatabase());
		assertNull(db.findBestSongRecord("100001", false, false));
		assertNotNull(db.findBestSongRecord("100002", false, false));
		assertEquals(1, db.querySql("SELECT * FROM SONGDATA WHERE No = '100003' AND NewSong = '1'"));
		db.close();
		assertNotNull(menu.songDatabase.findBestSongRecord("100003", false, false));
		assertTrue(menu.deviceInfo.isSongDataVersionExist("V7"));
		assertTrue(packages.get(0).loaded);
		assertEquals(100, menu.downloadProgress);
		assertFalse(menu.fileBusy);
		stopMenu(menu);
	}
}
