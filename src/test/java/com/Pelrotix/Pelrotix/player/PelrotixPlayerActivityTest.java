package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertArrayEquals;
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
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * The player activity: its start, each source and file type of the queue (songs made by the stand-in's encrypt on a
 * first hard disk set behind the licence check), online songs, the end of a song, public mode, the key maps and the
 * tear-down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PelrotixPlayerActivityTest.SurfaceViewWithSurface.class, PelrotixPlayerActivityTest.GlViewWithSurface.class })
public class PelrotixPlayerActivityTest {
	/** The host's part: a window gives each SurfaceView a Surface, which the tear-down releases. */
	@Implements(SurfaceView.class)
	public static class SurfaceViewWithSurface extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private final Surface surface = new Surface(new SurfaceTexture(0));

			@Override
			public Surface getSurface() {
				return surface;
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	@Implements(GLSurfaceView.class)
	public static class GlViewWithSurface extends SurfaceViewWithSurface {
		@Implementation
		protected void onPause() {
		}

		@Implementation
		protected void onResume() {
		}
	}

	static {
		// The service's discovery reply goes to this machine, never to the broadcast address.
		System.setProperty("remote.broadcast.address", "127.0.0.1");
	}

	private ServiceController<PelrotixService> service;
	private PelrotixPlayerActivity activity;

	private ActivityController<PelrotixPlayerActivity> controller;

	@Before
	public void start() throws InterruptedException {
		// DeviceModel reads the maker: "Sony" picks the RF remote's key map.
		start("Sony");
	}

	private void start(String maker) throws InterruptedException {
		ShadowBuild.setManufacturer(maker);
		// The host's part: the media framework knows each video's length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Application app = RuntimeEnvironment.getApplication();
		// The start page makes the download folder.
		new File(Environment.getExternalStorageDirectory(), app.getString(R.string.download_sd_path)).mkdirs();
		service = Robolectric.buildService(PelrotixService.class, new Intent()).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PelrotixService.class),
				service.get().onBind(new Intent()));
		controller = Robolectric.buildActivity(PelrotixPlayerActivity.class).create();
		activity = controller.get();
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
		service.destroy();
		activity.onDestroy();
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
	public void aQueuedSongThatCannotStartMovesTheQueueOn() throws Exception {
		// The first hard disk, source "2", is missing on this machine.
		PelrotixPlayerActivity.playlist.append(song("2", "1", "00001"));

		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		assertEquals(0, PelrotixPlayerActivity.playlist.getSize());
		assertNull(activity.currentSong);
		assertFalse(activity.isPlaying);
		assertEquals(4, activity.playState);

		// With another song queued, the failed start moves on to it after 3 s.
		PelrotixPlayerActivity.playlist.append(song("2", "1", "00001"));
		PelrotixPlayerActivity.playlist.append(song("U", "5", userMv()));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("5", activity.currentSong.fileType);
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void theRemotePausesAPlayingMvAndChangesItsKey() throws Exception {
		// A user's own MV (source "U", type "5"): its file name is its path.
		PelrotixPlayerActivity.playlist.append(song("U", "5", userMv()));

		// A key released before the service is bound goes to the box's own key map.
		PelrotixPlayerActivity.service = null;
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		PelrotixPlayerActivity.service = service.get();
		assertEquals(userMv(), activity.videoPath);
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

	@Test
	public void playsSingleMp3FromTheFirstDisk() throws Exception {
		byte[] audio = encrypted("mp3/S1.mpa", 160000);
		PelrotixPlayerActivity.playlist.append(song("2", "1", "S1"));

		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing && activity.audioPlayer != null);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertArrayEquals(audio, Files.readAllBytes(new File(downloads(), "temp.mp3").toPath()));
	}

	@Test
	public void playsDualMp3FromTheFirstDisk() throws Exception {
		encrypted("mpc/S2.mpc", 160000);
		encrypted("mpd/S2.mpd", 160000);
		PelrotixPlayerActivity.playlist.append(song("2", "2", "S2"));

		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing && activity.dualPlayerA != null);
		assertNotNull(activity.dualPlayerB);
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void playsAnEncryptedMtvAndEncryptsItAgainOnTearDown() throws Exception {
		byte[] plain = encrypted("mtv/S5.mp4", 4000);
		File mtv = new File(disk, "mtv/S5.mp4");
		byte[] locked = Files.readAllBytes(mtv.toPath());
		PelrotixPlayerActivity.playlist.append(song("2", "5", "S5"));

		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.mediaPlayer != null && activity.mediaPlayer.isPlaying());
		assertEquals(mtv.getPath(), activity.videoPath);
		assertArrayEquals(plain, Arrays.copyOf(Files.readAllBytes(mtv.toPath()), plain.length));

		encrypted("mp3/temp.mp3", 10);
		encrypted("data/khd1.db", 10);
		activity.onDestroy();
		assertArrayEquals(locked, Files.readAllBytes(mtv.toPath()));
		assertFalse(new File(disk, "mp3/temp.mp3").exists());
		assertFalse(new File(disk, "data/khd1.db").exists());
	}

	@Test
	public void eachFileTypeReachesItsPlayerAndStopPutsTheSongBack() throws Exception {
		for (String name : new String[] { "mpc/A.mpc", "mpd/A.mpd", "mtv/A.mp4", "mpc/B.mpc", "mpd/B.mpd", "mtv/B.mp4",
				"mp3/C.mpa", "mtv/C.mp4", "mp3/M.mpa", "mtv/M.mp4", "mtv/V.vob", "mtv/G.mpg" }) {
			encrypted(name, 160000);
		}
		String[][] songs = { { "A", "A", "dual" }, { "B", "B", "dual" }, { "C", "C", "single" }, { "M", "M", "single" },
				{ "3", "V", "mtv/V.vob" }, { "7", "G", "mtv/G.mpg" } };
		for (String[] type : songs) {
			SongEntry song = song("2", type[0], type[1]);
			PelrotixPlayerActivity.playlist.append(song);
			press(KeyEvent.KEYCODE_MEDIA_PLAY);
			until(() -> activity.playing && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying());
			if (type[2].equals("dual")) {
				until(() -> activity.dualPlayerA != null && activity.dualPlayerB != null);
			} else if (type[2].equals("single")) {
				until(() -> activity.audioPlayer != null);
			} else {
				assertEquals(new File(disk, type[2]).getPath(), activity.videoPath);
			}
			press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			press(KeyEvent.KEYCODE_MEDIA_STOP);
			assertEquals(type[1], PelrotixPlayerActivity.playlist.nextRecord().fileName);
			assertNull(activity.currentSong);
			assertEquals(4, activity.playState);
		}
		// MIDI songs (type 6) are refused.
		PelrotixPlayerActivity.playlist.append(song("2", "6", "S6"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals("不支援歌曲檔案類型: 00001 , Song Singer", notice());
	}

	@Test
	public void remoteAppKeysChangeKeyVocalSoundFieldAndVolume() throws Exception {
		encrypted("mpc/S2.mpc", 160000);
		encrypted("mpd/S2.mpd", 160000);
		SongEntry song = song("2", "2", "S2");
		song.vocal = "1";
		PelrotixPlayerActivity.playlist.append(song);
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing);

		remote(KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(activity.guideSinging);
		assertEquals("導唱", notice());
		for (int i = 0; i < 9; i++) {
			remote(KeyEvent.KEYCODE_BUTTON_L1);
		}
		assertEquals(4.0f, activity.pitchOffset, 0.0f);
		assertEquals("升調 +8", notice());
		for (int i = 0; i < 17; i++) {
			remote(KeyEvent.KEYCODE_BUTTON_L2);
		}
		assertEquals(-4.0f, activity.pitchOffset, 0.0f);
		remote(KeyEvent.KEYCODE_BUTTON_R1);
		assertEquals(1.0f, activity.pitchOffset, 0.0f);
		remote(KeyEvent.KEYCODE_BUTTON_R2);
		assertEquals(-1.0f, activity.pitchOffset, 0.0f);
		remote(KeyEvent.KEYCODE_BUTTON_10);
		assertEquals(0.0f, activity.pitchOffset, 0.0f);
		remote(KeyEvent.KEYCODE_BUTTON_B);
		assertEquals("音場模式: 民謠", notice());

		for (int i = 0; i < 20; i++) {
			remote(KeyEvent.KEYCODE_VOLUME_UP);
		}
		remote(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(14, activity.savedVolume);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		remote(KeyEvent.KEYCODE_VOLUME_MUTE);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		remote(KeyEvent.KEYCODE_VOLUME_MUTE);
		assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void resumeRealignsTheVideoWithItsSingleMp3() throws Exception {
		encrypted("mp3/C.mpa", 160000);
		encrypted("mtv/C.mp4", 160000);
		PelrotixPlayerActivity.playlist.append(song("2", "C", "C"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing && activity.audioPlayer.f() > 2000000);

		// The video runs 800 ms behind its audio: on resume it starts first and the audio waits.
		// (The shadow player adds the time since its start to the position it is given.)
		shadowOf(activity.mediaPlayer).setCurrentPosition(0);
		int sinceStart = activity.mediaPlayer.getCurrentPosition();
		shadowOf(activity.mediaPlayer).setCurrentPosition((int) (activity.audioPlayer.f() / 1000) - 800 - sinceStart);
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		long start = System.nanoTime();
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		long waited = (System.nanoTime() - start) / 1000000;
		assertTrue(waited + " ms", waited >= 700 && waited < 1500);
	}

	@Test
	public void onlineSongsNeedAPayingMemberThenDownloadAndPlay() throws Exception {
		File files = Files.createTempDirectory("files").toFile();
		new File(files, "songs").mkdirs();
		for (String name : new String[] { "10002_kala.mp3", "10002_vocal.mp3", "10003_kala.mp3", "10003_vocal.mp3" }) {
			Files.write(new File(files, "songs/" + name).toPath(), new byte[160000]);
		}
		Files.write(new File(files, "songs/10002.dlsf").toPath(), Arrays.copyOf("DLSF".getBytes(), 36));
		StandInServer server = StandInServer.start(18080, files);
		try {
			signIn(server);
			SongEntry song = song("1", "2", "10002");
			song.songNo = "10002";
			PelrotixPlayerActivity.playlist.append(song);
			press(KeyEvent.KEYCODE_MEDIA_PLAY);
			assertEquals("非付費會員,無法播放: 10002 , Song Singer", notice());

			server.members.get("0966000001").paidUntil = System.currentTimeMillis() + 86400000L;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// The server names each song's file type: 10002 dual MP3, 10003 dual MP3 with an MV, 10004 an MV.
			for (String no : new String[] { "10002", "10003", "10004" }) {
				song.songNo = no;
				PelrotixPlayerActivity.playlist.append(song);
				press(KeyEvent.KEYCODE_MEDIA_PLAY);
				until(() -> streamBuffered() && activity.playing && activity.mediaPlayer.isPlaying());
				if (!no.equals("10004")) {
					until(() -> activity.dualPlayerA != null);
					assertEquals(160000, new File(downloads(), "temp_mpd.mp3").length());
				} else {
					assertTrue(activity.videoPath.endsWith("/songs/10004.mp4"));
				}
				press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				press(KeyEvent.KEYCODE_MEDIA_STOP);
				PelrotixPlayerActivity.playlist.nextRecord();
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void aLyricSongDownloadsItsFontElseUsesTheSystemFont() throws Exception {
		File files = Files.createTempDirectory("files").toFile();
		new File(files, "songs").mkdirs();
		new File(files, "font").mkdirs();
		for (String name : new String[] { "10001_kala.mp3", "10001_vocal.mp3" }) {
			Files.write(new File(files, "songs/" + name).toPath(), new byte[160000]);
		}
		Files.write(new File(files, "songs/10001.dlsf").toPath(), Arrays.copyOf("DLSF".getBytes(), 36));
		byte[] font = Files.readAllBytes(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath());
		Files.write(new File(files, "font/lyric.ttf").toPath(), font);
		StandInServer server = StandInServer.start(18080, files);
		try {
			signIn(server);
			SongEntry song = song("1", "2", "10001");	// a free lyric song
			song.songNo = "10001";
			PelrotixPlayerActivity.playlist.append(song);
			press(KeyEvent.KEYCODE_MEDIA_PLAY);
			until(() -> activity.playing);
			File saved = new File(downloads(), "font.ttf");
			assertArrayEquals(font, Files.readAllBytes(saved.toPath()));
			Field titleFont = activity.lyrics.getClass().getDeclaredField("fp");
			titleFont.setAccessible(true);
			assertEquals(saved.getPath(), titleFont.get(activity.lyrics));

			// A font that fails its MD5 check is kept nowhere, and the lyrics use the system font.
			press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			press(KeyEvent.KEYCODE_MEDIA_STOP);
			saved.delete();
			Files.write(new File(files, "font/lyric.ttf").toPath(), Arrays.copyOf(font, 1000));
			stop();
			start();
			PelrotixPlayerActivity.playlist.append(song);
			press(KeyEvent.KEYCODE_MEDIA_PLAY);
			until(() -> activity.playing);
			assertFalse(saved.exists());
			assertFalse(new File(activity.getApplicationInfo().dataDir, "font.ttf").exists());
			assertEquals("", titleFont.get(activity.lyrics));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aFinishedSongPlaysAnEndingVideoThenTheNextSong() throws Exception {
		encrypted("mp3/S1.mpa", 16000);	// one second
		encrypted("mp3/S2.mpa", 16000);
		encrypted("mp3/S3.mpa", 160000);
		encrypted("ending/0/E.mp4", 100);
		encrypted("ending/a/E.mp4", 100);
		File files = Files.createTempDirectory("files").toFile();
		new File(files, "ad").mkdirs();
		Files.write(new File(files, "ad/ad01.mp4").toPath(), new byte[100]);
		StandInServer server = StandInServer.start(18080, files);
		try {
			// Without a network the ending videos come from the first disk.
			ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
			NetworkInfo network = manager.getActiveNetworkInfo();
			ShadowConnectivityManager connectivity = shadowOf(manager);
			connectivity.setActiveNetworkInfo(null);
			PelrotixPlayerActivity.playlist.append(song("2", "1", "S1"));
			PelrotixPlayerActivity.playlist.append(song("2", "1", "S2"));
			PelrotixPlayerActivity.playlist.append(song("2", "1", "S3"));
			press(KeyEvent.KEYCODE_MEDIA_PLAY);

			until(() -> activity.playState == 2);
			assertEquals(DataSource.toDataSource(new File(disk, "ending/0/E.mp4").getPath()), shadowOf(activity.mediaPlayer).getDataSource());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			until(() -> activity.playing && activity.audioPlayer != null);
			assertEquals("S2", activity.currentSong.fileName);

			// With the network the server names the video.
			connectivity.setActiveNetworkInfo(network);
			until(() -> activity.playState == 2);
			assertEquals(DataSource.toDataSource("http://127.0.0.1:18080/ad/ad01.mp4"), shadowOf(activity.mediaPlayer).getDataSource());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			until(() -> activity.playing && activity.audioPlayer != null);
			assertEquals("S3", activity.currentSong.fileName);
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutEndingVideosOnTheDiskTheNextSongFollows() throws Exception {
		encrypted("mp3/S1.mpa", 16000);
		encrypted("mp3/S2.mpa", 160000);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		PelrotixPlayerActivity.playlist.append(song("2", "1", "S1"));
		PelrotixPlayerActivity.playlist.append(song("2", "1", "S2"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playState == 2);
		assertEquals(DataSource.toDataSource(""), shadowOf(activity.mediaPlayer).getDataSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		until(() -> activity.playing && activity.currentSong.fileName.equals("S2"));
	}

	@Test
	public void inManualModeTheNextSongWaitsForTheStartKey() throws Exception {
		activity.playbackOptions.setItemValue(1, 0);	// next song: manual
		encrypted("mp3/S1.mpa", 16000);
		PelrotixPlayerActivity.playlist.append(song("2", "1", "S1"));
		PelrotixPlayerActivity.playlist.append(song("2", "1", "S2"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);

		until(() -> activity.playing);
		until(() -> !activity.isPlaying);	// after the ending video
		assertEquals(4, activity.playState);
		assertEquals(1, PelrotixPlayerActivity.playlist.getSize());
		assertEquals("請按 '開始'或'播放' 繼續播歌!", notice());
	}

	@Test
	public void anIdlePlayerStartsPublicModeAndTheStartKeyLeavesIt() throws Exception {
		encrypted("public/P.mp4", 100);
		encrypted("mtv/S5.mp4", 100);
		activity.deadlineMillis = System.currentTimeMillis() - 31000;	// no key for 30 s
		until(() -> activity.playState == 3 && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(new File(disk, "public/P.mp4").getPath()), shadowOf(activity.mediaPlayer).getDataSource());

		PelrotixPlayerActivity.playlist.append(song("2", "5", "S5"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying());
		assertEquals(1, activity.playState);
		assertEquals(new File(disk, "mtv/S5.mp4").getPath(), activity.videoPath);
	}

	@Test
	public void leavingTheScreenPutsThePlayingSongBack() throws Exception {
		encrypted("mtv/S5.mp4", 100);
		PelrotixPlayerActivity.playlist.append(song("2", "5", "S5"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing && activity.mediaPlayer != null);

		controller.pause();
		assertEquals("S5", PelrotixPlayerActivity.playlist.getFirstRecord().fileName);
		assertNull(activity.currentSong);
		assertEquals(4, activity.playState);
		assertEquals("按'開始'或'播放'繼續播歌", notice());
	}

	@Test
	public void replayRestartsTheSong() throws Exception {
		encrypted("mpc/S2.mpc", 160000);
		encrypted("mpd/S2.mpd", 160000);
		PelrotixPlayerActivity.playlist.append(song("2", "2", "S2"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing && activity.dualPlayerA != null);
		Object first = activity.dualPlayerA;

		press(KeyEvent.KEYCODE_PROG_RED);
		assertEquals("重播", notice());
		until(() -> activity.playing && activity.dualPlayerA != null && activity.dualPlayerA != first);
		assertTrue(activity.dualPlayerA.f() < 1000000);

		// A single MP3 from the disk restarts its background where the replay puts it: setting 1, the same time.
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		press(KeyEvent.KEYCODE_MEDIA_STOP);
		PelrotixPlayerActivity.playlist.nextRecord();
		encrypted("mp3/S1.mpa", 160000);
		PelrotixPlayerActivity.playlist.append(song("2", "1", "S1"));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		until(() -> activity.playing && activity.audioPlayer != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.playbackOptions.setItemValue(3, 1);
		int at = activity.mediaPlayer.getCurrentPosition();
		press(KeyEvent.KEYCODE_PROG_RED);
		assertTrue(at > 0);
		assertEquals(at, activity.startPosition);
	}

	@Test
	public void theIrRemoteKeysAndAModelWithoutAMap() throws Exception {
		stop();
		start("MBX");
		PelrotixPlayerActivity.playlist.append(song("U", "5", userMv()));
		press(KeyEvent.KEYCODE_P);
		assertTrue(activity.mediaPlayer.isPlaying());
		press(KeyEvent.KEYCODE_U);
		assertEquals(0.5f, activity.pitchOffset, 0.0f);
		press(KeyEvent.KEYCODE_CTRL_RIGHT);	// tempo: not on this model
		assertEquals("無效按鍵 本機型無此功能", notice());
		press(KeyEvent.KEYCODE_X);	// audio track: the vocal guide, which this song lacks
		assertEquals("無導唱", notice());
		press(KeyEvent.KEYCODE_P);
		press(KeyEvent.KEYCODE_S);
		assertEquals(1, PelrotixPlayerActivity.playlist.getSize());

		stop();
		start("Acme");
		PelrotixPlayerActivity.playlist.append(song("U", "5", userMv()));
		press(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals("未定義平台按鍵", notice());
		assertFalse(activity.isPlaying);
	}

	@Test
	public void eachSourceReadsItsOwnVolumeAndFolder() throws Exception {
		encrypted("hd2/mtv/S.mp4", 100);
		encrypted("usb/mtv/S.mp4", 100);
		encrypted("user/mtv/S.mp4", 100);
		mount("hd2Storage", new File(disk, "hd2"));
		mount("usbStorage", new File(disk, "usb"));
		String[][] sources = { { "3", "S", "hd2/mtv/S.mp4" }, { "4", "S", "usb/mtv/S.mp4" }, { "u", "S.mp4", "user/mtv/S.mp4" },
				{ "V", "S.mp4 ", "user/mtv/S.mp4" } };
		for (String[] source : sources) {
			PelrotixPlayerActivity.playlist.append(song(source[0], "5", source[1]));
			press(KeyEvent.KEYCODE_MEDIA_PLAY);
			until(() -> activity.playing && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying());
			assertEquals(new File(disk, source[2]).getPath(), activity.videoPath);
			press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			press(KeyEvent.KEYCODE_MEDIA_STOP);
			PelrotixPlayerActivity.playlist.nextRecord();
		}
	}

	private File disk;

	/** A song file on the first hard disk, encrypted as the disks hold them; returns the plain bytes. */
	private byte[] encrypted(String path, int size) throws Exception {
		if (disk == null) {
			disk = Files.createTempDirectory("hd1").toFile();
			mount("hd1Storage", disk);
		}
		byte[] bytes = new byte[size];
		new java.util.Random(size).nextBytes(bytes);
		File plain = File.createTempFile("plain", null);
		Files.write(plain.toPath(), bytes);
		File file = new File(disk, path);
		file.getParentFile().mkdirs();
		assertTrue(PelrotixPlayerActivity.fileManager.encryptFile(file.getPath(), plain.getPath(), 43605));
		return bytes;
	}

	/** The host's part: findKaraokeStorages would have found this volume (the licence check stays in force). */
	private static void mount(String role, File dir) throws Exception {
		Constructor<StorageVolume> volume = StorageVolume.class.getDeclaredConstructor(String.class, String.class, boolean.class, boolean.class);
		volume.setAccessible(true);
		Field field = KFManageClass.class.getDeclaredField(role);
		field.setAccessible(true);
		field.set(PelrotixPlayerActivity.fileManager, volume.newInstance(role, dir.getPath(), false, false));
	}

	/** A member signed in on this machine, as the start pages leave the settings. */
	private void signIn(StandInServer server) throws Exception {
		ApiClient api = new ApiClient(activity);
		api.memberJoin("0966000001", "pw6");
		api.smsAuthenticate("0966000001", "pw6", server.members.get("0966000001").smsCode);
		JSONObject ids = new JSONObject(api.getCustIdAndDeviceId("0966000001", "pw6", "00:11:22:33:44:55"));
		api.deviceLogin(ids.getString("cusid"), ids.getString("devid"));
		activity.getSharedPreferences(activity.getString(R.string.shared_preferences_name), 0).edit()
				.putString(activity.getString(R.string.shared_preferences_key_UserMemberCustID), ids.getString("cusid"))
				.putString(activity.getString(R.string.shared_preferences_key_UserMemberDeviceID), ids.getString("devid")).commit();
		stop();
		start();
	}

	/** A user's own MV file. */
	private String userMv() throws IOException {
		File mv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "user.mp4");
		Files.write(mv.toPath(), new byte[1000]);
		return mv.getPath();
	}

	private File downloads() {
		return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.download_sd_path));
	}

	/** Runs the main looper (and the player's worker threads) until the condition holds. */
	private void until(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !condition.getAsBoolean();) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** A key of the remote-control app: the service marks itself running and injects the key. */
	private void remote(int keyCode) throws Exception {
		Field running = PelrotixService.class.getDeclaredField("running");
		running.setAccessible(true);
		running.set(service.get(), true);
		press(keyCode);
	}

	/** The host's part: the media framework reports a streamed video fully buffered. */
	private boolean streamBuffered() {
		try {
			Field buffering = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
			buffering.setAccessible(true);
			MediaPlayer.OnBufferingUpdateListener listener = (MediaPlayer.OnBufferingUpdateListener) buffering.get(activity.mediaPlayer);
			if (listener != null) {
				listener.onBufferingUpdate(activity.mediaPlayer, 100);
			}
		} catch (Exception noStreamYet) {
			return false;
		}
		return true;
	}

	private static String notice() throws Exception {
		Field text = SongMenuView.class.getDeclaredField("noticeText");
		text.setAccessible(true);
		return (String) text.get(PelrotixPlayerActivity.menu);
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
		song.bgVideoId = "1";
		song.guideSingChannel = "L";
		song.sourceId = sourceId;
		song.fileType = fileType;
		song.fileName = fileName;
		return song;
	}
}
