package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The app update: version check at the server, download of update.apk, MD5 check, install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final byte[] apk = new byte[5000];
    private String checkSum;
    private HttpServer server;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        apk[7] = 42;
        checkSum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/app/version", exchange -> {
            byte[] reply = ("{\"VerName\":\"1.0.1\",\"VerCode\":\"2\",\"CheckSum\":\"" + checkSum
                    + "\",\"Path\":\"http://127.0.0.1:18080/app/update.apk\",\"Detail\":\"\"}").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/app/update.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Checks with the server and downloads through the dialogs; returns the updater. */
    private AppUpdater checkAndDownload() throws Exception {
        AppUpdater updater = new AppUpdater(activity);
        new File(updater.getUpdateFilePath()).getParentFile().mkdirs();
        assertTrue(updater.checkForUpdate(new NetworkClient(activity).checkApkVersion("001122334455")));
        clickPositive();
        updater.updateThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return updater;
    }

    private void clickPositive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newVersionIsDownloadedCheckedAndInstalled() throws Exception {
        AppUpdater updater = checkAndDownload();
        assertTrue(updater.downloading);
        assertEquals(apk.length, new File(updater.getUpdateFilePath()).length());
        // unknown sources are not allowed: the dialog offers the security settings
        clickPositive();
        assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // allowed now: the next check finds the downloaded file and offers the install
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        assertTrue(new AppUpdater(activity).checkForUpdate(new NetworkClient(activity).checkApkVersion("001122334455")));
        clickPositive();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(updater.getUpdateFilePath(), install.getData().getPath());
    }

    @Test
    public void downloadWithAnotherChecksumIsDeleted() throws Exception {
        apk[7] = 43;
        AppUpdater updater = checkAndDownload();
        assertFalse(updater.downloading);
        assertFalse(new File(updater.getUpdateFilePath()).exists());
        assertTrue(shadowOf(updater.progressDialog).isCancelable());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPartialUpdateLeftWhileTheServerIsSilentIsNotOffered() throws Exception {
        AppUpdater updater = new AppUpdater(activity);
        File partial = new File(updater.getUpdateFilePath());
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), new byte[100]);
        updater.checkForUpdate("");
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
