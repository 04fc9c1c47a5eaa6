package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import app.usb.serial.SoundModule;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The sound module's jobs as the player reaches it: the module is attached on the USB host port
 * before the player starts, keys go into the activity (RF remote) and the remote app's settings
 * key (button 8) into the menu, and each test checks the bytes the module received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundModule.Connection.class)
public class SoundModuleJobsTest {
	static {
		System.setProperty("remote.broadcast.address", "127.0.0.1");
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<PelrotixService> service;
	private PelrotixPlayerActivity activity;
	private SongMenuView menu;
	private SoundModule module;

	@Before
	public void start() throws Exception {
		ShadowBuild.setManufacturer("Sony");
		// The songs bought before (the online song list), and the box's type that allows the sound update.
		File dl = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.download_sd_path));
		dl.mkdirs();
		SongDatabaseHelper songs = new SongDatabaseHelper(app, new File(dl, app.getString(R.string.user_member_online_db_filename)).getPath());
		songs.createEmptyDb();
		songs.addSongFileOwnerColumn();
		songs.addIsFreeColumn();
		SongRecord song = new SongRecord();
		song.songNo = song.fileName = "10001";
		song.songname = "Song";
		song.language = song.singertype = song.soundtrack = song.vocal = song.mood = song.speed = song.newSong = song.voicetype = song.sMood = "1";
		song.singer = song.songWriting = song.songCompose = song.leftrightwords = song.midiinstr = song.midinotename = "";
		songs.batchInsertMidiSongs(new ArrayList<>(Arrays.asList(song)));
		songs.close();
		app.getSharedPreferences(app.getString(R.string.shared_preferences_name), 0).edit()
				.putInt(app.getString(R.string.shared_preferences_key_KB_Type), '0').commit();
		module = new SoundModule(app, "123");
		service = Robolectric.buildService(PelrotixService.class, new Intent()).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PelrotixService.class),
				service.get().onBind(new Intent()));
		activity = Robolectric.buildActivity(PelrotixPlayerActivity.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		menu = PelrotixPlayerActivity.menu;
		menu.surfaceCreated(menu.getHolder());
		menu.surfaceChanged(menu.getHolder(), 0, 1280, 720);
		for (int i = 0; i < 600 && !menu.isMenuReady(); i++) {
			Thread.sleep(50);
		}
		// the start's audio settings, 1 s after the start: microphone (setting 6) and key tone (setting 9)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@After
	public void stop() {
		activity.running = false;
		if (activity.backgroundVideo != null) {
			activity.backgroundVideo.release();
		}
		try {
			menu.dispose();
		} catch (NullPointerException noSurfaceUnderRobolectric) {
			// dispose stops the draw thread first; its last step releases a Surface Robolectric does not give
		}
		service.destroy();
	}

	@Test
	public void startAndRestoredDefaultsSetMicrophoneSoundFieldAndKeyTone() {
		assertEquals(Arrays.asList("#MIC00@", "#BEEP1@"), module.commands);
		menu.confirmSelection(); // the settings menu
		for (int i = 0; i < 6; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
			if (i == 2) {
				key(KeyEvent.KEYCODE_DPAD_RIGHT); // power-on volume 10 -> 11: the player's volume, not the module's
				assertEquals(11, activity.savedVolume);
			}
		}
		key(KeyEvent.KEYCODE_ENTER); // restore defaults
		assertEquals(Arrays.asList("#MIC00@", "#BEEP1@", "#MIC00@", "#SUR00@", "#BEEP1@"), module.commands);
	}

	@Test
	public void soundUpdateShowsTheModuleVersionAndSendsTheFile() throws Exception {
		byte[] image = new byte[600];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		// The host's part: a USB stick holding md124.bin is the removable volume.
		File stick = new File(app.getCacheDir(), "stick");
		stick.mkdirs();
		Files.write(new File(stick, "md124.bin").toPath(), image);
		ShadowEnvironment.setExternalStorageDirectory(stick.toPath());
		ShadowEnvironment.setExternalStorageRemovable(stick, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		module.commands.clear();

		menu.confirmSelection();
		for (int i = 0; i < 8; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(KeyEvent.KEYCODE_ENTER); // the sound update
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("目前程式版本: MD123\n更新程式檔案版本: md124"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("#VER  @", "#BOOTL@", "#00258@"), module.commands);
		assertArrayEquals(image, module.firmware.toByteArray());
	}

	@Test
	public void typedNumberAndOrderedSongShowOnTheModuleDisplay() throws Exception {
		playMv();
		for (char digit : "10001".toCharArray()) {
			activity.onKeyUp(KeyEvent.KEYCODE_0 + digit - '0', new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
		}
		waitForDisplay("  | 10001");
		menu.onSelectKey(); // orders it (the SELECT key of the IR remote and the remote app)
		waitForDisplay("01| 10001");
		assertEquals("10001", PelrotixPlayerActivity.playlist.getFirstRecord().songNo);
	}

	@Test
	public void theEndOfASongResetsKeySoundFieldAndVocal() throws Exception {
		playMv();
		PelrotixPlayerActivity.playlist.append(mv("next.mp4"));
		module.commands.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the MV ends: the ending video follows
		assertEquals(Arrays.asList("#KEY00@", "#SUR00@", "#VOC00@"), sent().subList(0, 3));
	}

	/** Queues a user MV and starts it with the RF remote's play key; its start sets the sound field. */
	private void playMv() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		PelrotixPlayerActivity.playlist.append(mv("user.mp4"));
		module.commands.clear();
		activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(Arrays.asList("#SUR00@"), sent());
	}

	private SongEntry mv(String name) throws Exception {
		File file = new File(app.getCacheDir(), name);
		Files.write(file.toPath(), new byte[1000]);
		SongEntry song = new SongEntry();
		song.songNo = "00001";
		song.songName = "Song";
		song.singer = "Singer";
		song.vocal = "0";
		song.sourceId = "U";
		song.fileType = "5";
		song.fileName = file.getPath();
		return song;
	}

	/** A key pressed and released on the RF remote. */
	private void key(int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The commands the module received, less the display's. */
	private List<String> sent() {
		List<String> sent = new ArrayList<>(module.commands);
		sent.removeIf(command -> command.startsWith("#VFD"));
		return sent;
	}

	/** The queue count (positions 0-1) and the number (positions 3-8) on the module's display. */
	private void waitForDisplay(String shown) throws InterruptedException {
		for (int i = 0; i < 100 && !(module.digits(0, 2) + "|" + module.digits(3, 9)).equals(shown); i++) {
			Thread.sleep(20);
		}
		assertEquals(shown, module.digits(0, 2) + "|" + module.digits(3, 9));
	}
}
