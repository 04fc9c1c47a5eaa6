package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player activity: its start, the song sequencer and the RF remote's keys on a playing song. */
@RunWith(RobolectricTestRunner.class)
public class PelrotixPlayerActivityTest {
	static {
		// The service's discovery reply goes to this machine, never to the broadcast address.
		System.setProperty("remote.broadcast.address", "127.0.0.1");
	}

	private ServiceController<PelrotixService> service;
	private PelrotixPlayerActivity activity;

	@Before
	public void start() throws InterruptedException {
		// DeviceModel reads the maker: "Sony" picks the RF remote's key map.
		ShadowBuild.setManufacturer("Sony");
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(PelrotixService.class, new Intent()).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PelrotixService.class),
				service.get().onBind(new Intent()));
		activity = Robolectric.buildActivity(PelrotixPlayerActivity.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The host's part: the window hands the menu its surface, and the menu builds its menus.
		SongMenuView menu = PelrotixPlayerActivity.menu;
		menu.surfaceCreated(menu.getHolder());
		menu.surfaceChanged(menu.getHolder(), 0, 1280, 720);
		for (int i = 0; i < 600 && !menu.isMenuReady(); i++) {
			Thread.sleep(50);
		}
	}

	@After
	public void stop() {
		// Ends the playback monitor loop; onDestroy needs real surfaces, which the host lacks.
		activity.running = false;
		try {
			PelrotixPlayerActivity.menu.dispose();
		} catch (NullPointerException noSurfaceUnderRobolectric) {
			// dispose stops the draw thread first; its last step releases a Surface Robolectric does not give
		}
		service.destroy();
	}

	@Test
	public void startBuildsThePlayerAndBindsTheService() {
		assertNotNull(PelrotixPlayerActivity.playlist);
		assertNotNull(activity.playbackOptions);
		assertNotNull(PelrotixPlayerActivity.menu);
		assertNotNull(activity.overlayView);
		assertSame(service.get(), PelrotixPlayerActivity.service);
	}

	@Test
	public void aQueuedSongThatCannotStartLeavesThePlayerIdle() {
		// The first hard disk, source "2", is missing on this machine.
		PelrotixPlayerActivity.playlist.append(song("2", "1", "00001"));

		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		assertEquals(0, PelrotixPlayerActivity.playlist.getSize());
		assertNull(activity.currentSong);
		assertFalse(activity.isPlaying);
		assertEquals(4, activity.playState);
	}

	@Test
	public void theRemotePausesAPlayingMvAndChangesItsKey() throws Exception {
		File mv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "user.mp4");
		Files.write(mv.toPath(), new byte[1000]);
		// The host's part: the media framework knows the video's length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A user's own MV (source "U", type "5"): its file name is its path.
		PelrotixPlayerActivity.playlist.append(song("U", "5", mv.getPath()));

		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(mv.getPath(), activity.videoPath);
		assertTrue(activity.mediaPlayer.isPlaying());

		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(activity.pausedByUser);
		assertFalse(activity.mediaPlayer.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(activity.pausedByUser);
		assertTrue(activity.mediaPlayer.isPlaying());

		press(KeyEvent.KEYCODE_MEDIA_REWIND);	// female key
		assertEquals(-1.0f, activity.pitchOffset, 0.0f);
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);	// half a semitone up
		assertEquals(-0.5f, activity.pitchOffset, 0.0f);
		press(KeyEvent.KEYCODE_INFO);	// standard key
		assertEquals(0.0f, activity.pitchOffset, 0.0f);
	}

	private void press(int keyCode) {
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SongEntry song(String sourceId, String fileType, String fileName) {
		SongEntry song = new SongEntry();
		song.songNo = "00001";
		song.songName = "Song";
		song.singer = "Singer";
		song.vocal = "0";
		song.sourceId = sourceId;
		song.fileType = fileType;
		song.fileName = fileName;
		return song;
	}
}
