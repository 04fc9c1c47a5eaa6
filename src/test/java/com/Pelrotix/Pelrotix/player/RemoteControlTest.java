package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.Pelrotix.Pelrotix.PelrotixService;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.menu.SongMenuView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/** A remote app on this machine drives the running player through the bound service: JSON lines to 28080, replies on 28081. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
	private ServiceController<PelrotixService> service;
	private PelrotixPlayerActivity activity;
	private ServerSocket remote;
	private StandInServer server;

	@Before
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app's first screen makes this folder; the menu keeps its song database there.
		new File(Environment.getExternalStorageDirectory(), app.getString(R.string.download_sd_path)).mkdirs();
		// the server the menu syncs its song list from at start
		server = StandInServer.start(18080, Files.createTempDirectory("files").toFile());
		service = Robolectric.buildService(PelrotixService.class, new Intent()).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PelrotixService.class),
				service.get().onBind(new Intent()));
		activity = Robolectric.buildActivity(PelrotixPlayerActivity.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		SongMenuView menu = PelrotixPlayerActivity.menu;
		menu.surfaceCreated(menu.getHolder());
		menu.surfaceChanged(menu.getHolder(), 0, 1280, 720);
		for (int i = 0; i < 600 && !menu.isMenuReady(); i++) {
			Thread.sleep(50);
		}
		remote = new ServerSocket();
		remote.setReuseAddress(true);
		remote.bind(new InetSocketAddress("127.0.0.1", 28081));
		remote.setSoTimeout(20);
		// the command server opens 28080 on its own thread
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", 28080).close();
				break;
			} catch (ConnectException notYet) {
				if (i == 200) {
					throw notYet;
				}
				Thread.sleep(25);
			}
		}
	}

	@After
	public void stop() throws Exception {
		remote.close();
		activity.running = false;
		try {
			PelrotixPlayerActivity.menu.dispose();
		} catch (NullPointerException noSurfaceUnderRobolectric) {
			// as in PelrotixPlayerActivityTest
		}
		service.unbind().destroy();
		server.stop();
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = SongMenuView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void send(int cmdType, String value) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", 28080)) {
			socket.getOutputStream().write((new JSONObject().put("cmdType", cmdType).put("Value", value) + "\n").getBytes("UTF-8"));
		}
	}

	/** The line the service sends to the remote app on 28081 after the command. */
	private JSONObject reply() throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try (Socket socket = remote.accept()) {
				return new JSONObject(new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine());
			} catch (SocketTimeoutException e) {
				// not yet
			}
		}
		return null;
	}

	private static void order(String songNo) throws Exception {
		int before = PelrotixPlayerActivity.playlist.getSize();
		send(10485762, songNo);
		for (int i = 0; i < 500 && PelrotixPlayerActivity.playlist.getSize() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void remoteAppOrdersMovesDeletesAndListsTheQueueAndShowsNotices() throws Exception {
		SongMenuView menu = PelrotixPlayerActivity.menu;
		SongDatabaseHelper songs = (SongDatabaseHelper) field(menu, "songDatabase");
		// two of the box's own songs (SongFileOwner 0), the ones a song number orders
		for (String no : new String[] {"600001", "600002"}) {
			songs.database.execSQL("INSERT INTO SONGDATA (No, SongType, SongName, Singer, SourceID, FileType, SongFileOwner) VALUES (?, '1', ?, 'Singer', '1', '1', '0')",
					new Object[] {no, "Song " + no});
		}
		order("600001");
		order("600002");
		assertEquals(2, PelrotixPlayerActivity.playlist.getSize());

		send(10485771, "");
		assertEquals("[{\"sid\":0,\"SongID\":\"600001\"},{\"sid\":1,\"SongID\":\"600002\"}]", reply().getString("Value"));
		send(10485764, "1");
		assertEquals("[{\"sid\":0,\"SongID\":\"600002\"},{\"sid\":1,\"SongID\":\"600001\"}]", reply().getString("Value"));
		send(10485765, "0");
		assertEquals("[{\"sid\":0,\"SongID\":\"600001\"}]", reply().getString("Value"));

		send(10485763, "Happy birthday");
		for (int i = 0; i < 500 && !"Happy birthday".equals(field(menu, "noticeText")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("Happy birthday", field(menu, "noticeText"));
	}

	@Test
	public void remoteAppDownloadsTheSongDatabaseOn28082() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the song list that the menu synced at start
		byte[] content = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				app.getString(R.string.download_sd_path) + "/" + app.getString(R.string.user_member_online_db_filename)).toPath());
		send(11534337, "");
		assertEquals(12582922, reply().getInt("cmdType"));
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		try (Socket socket = new Socket("127.0.0.1", 28082)) {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[512];
			for (int n; (n = in.read(buffer)) > -1;) {
				received.write(buffer, 0, n);
			}
		}
		assertArrayEquals(content, received.toByteArray());
	}
}
