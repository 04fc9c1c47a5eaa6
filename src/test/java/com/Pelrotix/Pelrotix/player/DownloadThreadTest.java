package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = new byte[600 * 1024 + 7];
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        new Random(1).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkg.sdmpf", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            exchange.getResponseBody().write(body, from, body.length - from);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DownloadFileInfo download(File destination) throws Exception {
        DownloadFileInfo info = new DownloadFileInfo();
        info.SetSourceURL("http://127.0.0.1:" + server.getAddress().getPort() + "/pkg.sdmpf");
        info.SetSize(body.length);
        info.SetDestinationFilePath(destination.getPath());
        DownloadController controller = new DownloadController();
        controller.setFileInfo(info);
        assertTrue(controller.startDownload(RuntimeEnvironment.getApplication()));
        controller.getThread().startDownload(false);
        controller.getThread().join(20000);
        return info;
    }

    @Test
    public void fileIsDownloadedFromTheServer() throws Exception {
        File destination = new File(tmp.getRoot(), "pkg.sdmpf");
        assertEquals(DownloadFileInfo.STATUS_FINISH, download(destination).GetDownloadStatus());
        assertArrayEquals(body, Files.readAllBytes(destination.toPath()));
    }

    @Test
    public void partialDownloadIsResumed() throws Exception {
        File destination = new File(tmp.getRoot(), "pkg.sdmpf");
        Files.write(new File(destination.getPath() + ".dtf").toPath(), Arrays.copyOf(body, 1000));
        assertEquals(DownloadFileInfo.STATUS_FINISH, download(destination).GetDownloadStatus());
        assertArrayEquals(body, Files.readAllBytes(destination.toPath()));
    }
}
