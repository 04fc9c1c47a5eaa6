package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.Pelrotix.Pelrotix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;

import standin.StandInServer;

/** At the menu's start the member song list is synced from the server, once per version. */
@RunWith(RobolectricTestRunner.class)
public class SongListSyncTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void songListIsSyncedOncePerVersion() throws Exception {
		StandInServer server = StandInServer.start(18080, tmp.newFolder("files"));
		try {
			Context context = RuntimeEnvironment.getApplication();
			File hd1 = tmp.newFolder("hd1");
			SongMenuView menu = SongInstallTaskTest.startMenu(hd1);
			assertNotNull(menu.songDatabase.findBestSongRecord("20002", false, false));
			SongInstallTaskTest.stopMenu(menu);

			File online = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.download_sd_path)
					+ "/" + context.getString(R.string.user_member_online_db_filename));
			SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.shared_preferences_name), 0);
			assertEquals(6, prefs.getInt(context.getString(R.string.shared_preferences_key_UserMember_DB_Count), 0));
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(online.toPath()))));
			assertEquals(md5, prefs.getString(context.getString(R.string.shared_preferences_key_UserMember_DB_MD5), ""));

			// same version, count and MD5: the next start keeps the file
			FileTime old = FileTime.fromMillis(1000000000000L);
			Files.setLastModifiedTime(online.toPath(), old);
			menu = SongInstallTaskTest.startMenu(hd1);
			assertNotNull(menu.songDatabase.findBestSongRecord("20002", false, false));
			SongInstallTaskTest.stopMenu(menu);
			assertEquals(old, Files.getLastModifiedTime(online.toPath()));
		} finally {
			server.stop();
		}
	}
}
