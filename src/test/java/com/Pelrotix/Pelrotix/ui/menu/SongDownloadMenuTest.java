package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.Pelrotix.Pelrotix.player.DownloadController;
import com.Pelrotix.Pelrotix.player.DownloadFileInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import standin.StandInServer;

/** Song packages downloaded from the server in the download menu: start, pause, resume, restart, free space. */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] body = new byte[600 * 1024];
	private volatile String lastRange;
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static void waitFor(DownloadFileInfo info, int status) throws Exception {
		for (int i = 0; i < 400 && info.GetDownloadStatus() != status; i++) {
			Thread.sleep(50);
		}
		assertEquals(status, info.GetDownloadStatus());
	}

	/** The menu started on a first hard disk with room, its download list filled from the server's package list. */
	private static SongMenuView openDownloadMenu(File hd1) throws Exception {
		ShadowStatFs.registerStats(hd1, 1000, 1000, 1000);
		SongMenuView menu = SongInstallTaskTest.startMenu(hd1);
		Method refreshUserBgMenu = SongMenuView.class.getDeclaredMethod("refreshUserBgMenu");
		refreshUserBgMenu.setAccessible(true);
		refreshUserBgMenu.invoke(menu);
		return menu;
	}

	/** Enter on the row of the download menu that shows the package tagged tag. */
	@SuppressWarnings("unchecked")
	private static DownloadFileInfo enter(SongMenuView menu, String tag) throws Exception {
		Field rows = SongMenuView.class.getDeclaredField("cachedPages");
		rows.setAccessible(true);
		for (int i = 0; i < menu.downloadList.totalCount; i++) {
			menu.downloadList.selectedIndex = i;
			menu.currentMenu2 = menu.downloadList;
			DownloadFileInfo info = ((List<DownloadController>) rows.get(menu)).get(i).getFileInfo();
			if (info.GetTAG().equals(tag)) {
				menu.handleKeyPress2(0);
				return info;
			}
		}
		throw new AssertionError(tag);
	}

	@Test
	public void packageIsDownloadedPausedResumedAndRestarted() throws Exception {
		new Random(3).nextBytes(body);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/song/packages", exchange -> {
			byte[] list = ("[{\"SongVersion\":\"V9\",\"PackagePath\":\"http://127.0.0.1:18080/pkg/V9.sdmpf\",\"PackageSize\":\""
					+ body.length + "\",\"PackageMD5\":\"\"},{\"SongVersion\":\"V10\",\"PackagePath\":"
					+ "\"http://127.0.0.1:18080/pkg/V10.sdmpf\",\"PackageSize\":\"900000000000\",\"PackageMD5\":\"\"}]").getBytes();
			exchange.sendResponseHeaders(200, list.length);
			exchange.getResponseBody().write(list);
			exchange.close();
		});
		server.createContext("/pkg/V9.sdmpf", exchange -> {
			lastRange = exchange.getRequestHeaders().getFirst("Range");
			int from = lastRange == null ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
			exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
			try {
				// the first 520 KiB, then a pause long enough to press pause
				int first = from == 0 ? 520 * 1024 : 0;
				exchange.getResponseBody().write(body, from, first);
				exchange.getResponseBody().flush();
				Thread.sleep(from == 0 ? 3000 : 0);
				exchange.getResponseBody().write(body, from + first, body.length - from - first);
			} catch (Exception stoppedByTheClient) {
				// paused
			}
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		File hd1 = tmp.newFolder("hd1");
		SongMenuView menu = openDownloadMenu(hd1);
		assertEquals(2, menu.downloadList.totalCount);

		// a package needs twice its size free
		assertEquals(0, enter(menu, "V10").GetDownloadStatus());

		DownloadFileInfo info = enter(menu, "V9");
		File temporary = new File(info.GetTemporaryDestinationFilePath());
		for (int i = 0; i < 200 && temporary.length() < 512 * 1024; i++) {
			Thread.sleep(50);
		}
		enter(menu, "V9");
		assertEquals(3, info.GetDownloadStatus());
		Thread.sleep(200);
		assertEquals(512 * 1024, temporary.length());

		enter(menu, "V9");
		waitFor(info, 4);
		assertEquals("bytes=524288-", lastRange);
		File destination = new File(hd1, "DL/SDMPF/V9.sdmpf");
		assertArrayEquals(body, Files.readAllBytes(destination.toPath()));
		assertFalse(temporary.exists());

		// a failed download starts again from nothing
		info.SetDownloadStatus(-1);
		enter(menu, "V9");
		waitFor(info, 4);
		assertEquals(null, lastRange);
		assertArrayEquals(body, Files.readAllBytes(destination.toPath()));
		SongInstallTaskTest.stopMenu(menu);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPackageListedWithoutItsSizeTakesTheLengthTheServerGives() throws Exception {
		// the package's server names the length as "Content-Length", after its status line
		ServerSocket packages = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try (Socket client = packages.accept()) {
					client.getInputStream().read(new byte[4096]);
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\nConnection: close\r\n\r\n".getBytes());
				} catch (Exception closed) {
					return;
				}
			}
		}).start();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/song/packages", exchange -> {
			byte[] list = ("[{\"SongVersion\":\"V12\",\"PackagePath\":\"http://127.0.0.1:" + packages.getLocalPort()
					+ "/V12.sdmpf\",\"PackageSize\":\"\",\"PackageMD5\":\"\"}]").getBytes();
			exchange.sendResponseHeaders(200, list.length);
			exchange.getResponseBody().write(list);
			exchange.close();
		});
		server.start();
		try {
			SongMenuView menu = openDownloadMenu(tmp.newFolder("hd1"));
			Field rows = SongMenuView.class.getDeclaredField("cachedPages");
			rows.setAccessible(true);
			assertEquals(4096, ((List<DownloadController>) rows.get(menu)).get(0).getFileInfo().GetSize());
			SongInstallTaskTest.stopMenu(menu);
		} finally {
			packages.close();
		}
	}

	@Test
	public void packageOfWholeCacheBlocksEndsComplete() throws Exception {
		File files = tmp.newFolder("files");
		new File(files, "packages").mkdir();
		byte[] aligned = new byte[1024 * 1024];
		new Random(5).nextBytes(aligned);
		Files.write(new File(files, "packages/V11.sdmpf").toPath(), aligned);
		StandInServer standIn = StandInServer.start(18080, files);
		try {
			File hd1 = tmp.newFolder("hd1");
			SongMenuView menu = openDownloadMenu(hd1);
			waitFor(enter(menu, "V11"), 4);
			assertArrayEquals(aligned, Files.readAllBytes(new File(hd1, "DL/SDMPF/V11.sdmpf").toPath()));
			SongInstallTaskTest.stopMenu(menu);
		} finally {
			standIn.stop();
		}
	}
}
