package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.SettingsStore;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The menu's jobs, keyed as the player forwards a remote's keys: DPAD UP/DOWN/LEFT/RIGHT to
 * moveCursorUp/moveDown/moveUp/moveNext, ENTER down and up to handleKeyPress/handleKeyPress2, digits
 * to appendKeyDigit, BACK to goBack, C to enterMenu, SELECT to onSelectKey, Z to onPlayKey, button 8
 * to confirmSelection, button 9 to toggleActive. The songs are the stand-in server's, synced at start,
 * and local ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SongMenuJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StandInServer server;
	StandInServer.Member member = new StandInServer.Member();
	Context context = RuntimeEnvironment.getApplication();
	ApiClient api = new ApiClient(context);
	File hd1;
	SongMenuView menu;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(18080, tmp.newFolder("files"));
		member.cusid = "CU000000000001";
		member.phone = "0911000001";
		server.members.put(member.phone, member);
		context.getSharedPreferences(context.getString(R.string.shared_preferences_name), 0).edit()
				.putString(context.getString(R.string.shared_preferences_key_UserMemberCustID), member.cusid).commit();
		hd1 = tmp.newFolder("hd1");
		new File(hd1, "data").mkdirs();
	}

	@After
	public void stop() {
		try {
			if (menu != null) {
				SongInstallTaskTest.stopMenu(menu);
			}
		} finally {
			server.stop();
		}
	}

	/** The player's start of the menu, then local (vendor) songs as the song import adds them. */
	void start() throws Exception {
		menu = SongInstallTaskTest.startMenu(hd1);
		ArrayList<SongRecord> songs = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			songs.add(local(String.format("300%02d", i), "1", "歌" + (char) ('A' + i), i == 1 ? "1" : "0"));
		}
		songs.add(local("40001", "3", "Other", "0"));
		menu.songDatabase.batchInsertMidiSongs(songs);
	}

	static SongRecord local(String no, String language, String name, String loveSong) {
		SongRecord r = SongInstallTaskTest.record(no);
		r.language = language;
		r.songname = name;
		r.singertype = String.valueOf(name.length());
		r.singer = "林" + no;
		r.speed = loveSong;
		r.newSong = "0";
		r.midiinstr = "A" + no;
		return r;
	}

	/** ENTER down then up, with the repeat count of the press (4 or more is a long press). */
	void enter(int repeat) {
		menu.handleKeyPress(repeat);
		menu.handleKeyPress2(repeat);
	}

	void down(int times) {
		for (int i = 0; i < times; i++) {
			menu.moveDown();
		}
	}

	void digits(String keys) {
		for (char c : keys.toCharArray()) {
			menu.appendKeyDigit(String.valueOf(c));
		}
	}

	/** The menu key shows the main menu at its first item; the arrows then reach item index. */
	MenuState openMainItem(int index) {
		menu.setPlaying(true);
		down(index / 2);
		if (index % 2 == 1) {
			menu.moveNext();
		}
		assertEquals(index, menu.currentMenu2.selectedIndex);
		enter(0);
		return menu.currentMenu2;
	}

	Object field(String name) throws Exception {
		Field f = SongMenuView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(menu);
	}

	String notice() throws Exception {
		return (String) field("noticeText");
	}

	/** Waits for the menu's draw thread to put the menu shown on the screen. */
	void onScreen() throws Exception {
		for (int i = 0; i < 200 && menu.needsRedraw; i++) {
			Thread.sleep(20);
		}
		assertFalse(menu.needsRedraw);
	}

	void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	int favorites(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(hd1, "data/cache.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT No FROM " + table, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void songNumberOrdersTheSongWithTheMenuHidden() throws Exception {
		start();
		final int[] sent = new int[1];
		menu.setActionListener(new PlaybackCallback() {
			public void onProgress(int i) {
			}

			public void onMessage(String str) {
			}

			public void onFinished() {
				sent[0]++;
			}

			public void onIndexChanged(int i) {
			}
		});
		menu.setPlaying(false);
		digits("1000");
		assertEquals("曲號點歌: 1000**", notice());
		digits("1");
		assertEquals("曲號點歌: 10001* , 月亮代表我的心 , 鄧麗君", notice());
		enter(0);
		assertEquals("點播: 10001 , 月亮代表我的心", notice());
		digits("10002");
		menu.onSelectKey();
		assertEquals("非VIP會員,無法點播", notice());
		digits("20001");
		menu.onPlayKey();
		assertEquals("20001", menu.playlistManager.getRecordAt(0).songNo);
		assertEquals("10001", menu.playlistManager.getRecordAt(1).songNo);
		assertEquals(2, menu.playlistManager.getSize());
		assertEquals(1, sent[0]);
	}

	@Test
	public void mainMenuItemsOpenTheirLists() throws Exception {
		api.parseSaveOrderHistory(member.cusid, "20002");
		start();
		assertEquals(3, openMainItem(0).totalCount); // new songs, online
		assertEquals("新進歌曲", menu.currentMenu2.title);
		assertEquals(0, menu.goBack());
		assertEquals(1, menu.currentMenu2.menuType);
		assertEquals(4, openMainItem(2).totalCount); // Mandarin rank
		assertEquals(2, openMainItem(4).totalCount); // Taiwanese rank
		assertEquals("20002", openMainItem(9).entries[0].songNo); // order history
		// what the draw thread writes on the menu's canvas
		final List<String> drawn = new CopyOnWriteArrayList<>();
		Field canvas = SongMenuView.class.getDeclaredField("menuCanvas");
		canvas.setAccessible(true);
		canvas.set(menu, new Canvas((Bitmap) field("selectedBitmap")) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
				if (paint.getColor() == Color.rgb(255, 248, 120)) {
					drawn.add("focused " + text);
				}
				super.drawText(text, x, y, paint);
			}
		});
		assertEquals(3, openMainItem(1).menuType); // singers by type
		enter(0);
		assertEquals(8, menu.currentMenu2.menuType);
		assertEquals("周杰倫", menu.currentMenu2.entries[0].singer);
		int singers = menu.currentMenu2.totalCount;
		onScreen();
		assertTrue(drawn.contains("focused 周杰倫"));
		assertTrue(drawn.contains("江蕙"));
		enter(0);
		assertEquals(2, menu.currentMenu2.totalCount);
		onScreen();
		assertTrue(drawn.contains("屋頂"));
		menu.goBack();
		assertEquals(8, menu.currentMenu2.menuType);
		assertEquals(singers, menu.currentMenu2.totalCount); // locked: still without the local singers
		assertEquals(2, openMainItem(3).totalCount); // love duets, online ones while locked
		assertEquals(4, openMainItem(7).menuType); // favourites
		assertEquals(7, openMainItem(11).menuType); // user songs

		lockMenuWith("0000"); // unlocked, the local songs are listed too
		down(1);
		enter(0);
		assertEquals(3, openMainItem(3).totalCount); // love duets
		assertEquals("40001", openMainItem(10).entries[0].songNo); // other languages
		assertEquals(5, openMainItem(5).menuType); // phonetic keypad: A, then the search key
		enter(0);
		down(3);
		menu.moveUp();
		enter(0);
		assertEquals(28, menu.currentMenu2.menuType);
		enter(0); // song names
		assertEquals(13, menu.currentMenu2.totalCount);
		assertEquals(2, openMainItem(6).menuType); // Mandarin songs by name length
		down(1);
		enter(0);
		MenuState list = menu.currentMenu2;
		assertEquals(13, list.totalCount); // two-character names: 12 local, 1 online
		assertEquals(3, list.pageCount);
		down(4);
		assertEquals(4, list.selectedIndex);
		menu.moveDown();
		assertEquals(2, list.page);
		assertEquals(0, list.selectedIndex);
		menu.moveCursorUp();
		assertEquals(1, list.page);
		assertEquals(4, list.selectedIndex);
		menu.pageForward();
		assertEquals(3, list.page);
		assertEquals(3, list.itemCount);
		menu.goBack();
		assertEquals(2, menu.currentMenu2.menuType);
	}

	@Test
	public void listSongsAreQueuedAndTheFunctionMenuAddsToFavourites() throws Exception {
		member.paidUntil = Long.MAX_VALUE;
		start();
		openMainItem(2); // Mandarin rank: 10001 .. 10004
		enter(0);
		assertEquals("點播: 10001 , 月亮代表我的心  鄧麗君", notice());
		down(1);
		enter(4); // long press: the song function menu
		assertEquals(12, menu.currentMenu2.menuType);
		down(1);
		enter(0); // insert
		assertEquals(6, menu.currentMenu2.menuType);
		assertEquals("10002", menu.playlistManager.getRecordAt(0).songNo);
		assertEquals(2, menu.playlistManager.getSize());
		enter(4);
		down(3);
		enter(0); // favourite 1, on the hard disk
		assertEquals("成功加入我的最愛(1) 10002 , 小幸運", notice());
		assertEquals(1, favorites("MyFavorite1"));
		enter(4);
		down(3);
		enter(0);
		assertEquals("歌曲已存在我的最愛(1) 10002 , 小幸運", notice());
		menu.activeList = null; // no hard disk: favourite 2 on the server
		enter(4);
		down(4);
		enter(0);
		assertEquals("成功加入我的最愛(2) 10002 , 小幸運", notice());
		assertTrue(api.getSongId(member.cusid, "2").contains("10002"));
		assertEquals(0, favorites("MyFavorite2"));

		UserSongNode mine = new UserSongNode(); // a user song, listed when unlocked
		mine.No = 600001;
		mine.SongName = "Mine";
		mine.Singer = "Me";
		mine.FileName = "Mine.mp4";
		menu.customSongs.addNode(mine);
		lockMenuWith("0000");
		down(1);
		enter(0);
		assertEquals(1, openMainItem(11).totalCount);
		enter(0);
		assertEquals("點播: 600001 , Mine Me", notice());
		enter(4); // long press: the user song's order functions
		assertEquals(13, menu.currentMenu2.menuType);
		down(1);
		enter(0); // insert
		assertEquals("600001", menu.playlistManager.getRecordAt(0).songNo);
		assertEquals(4, menu.playlistManager.getSize());
	}

	@Test
	public void favouritesAreOrderedAndDeleted() throws Exception {
		member.paidUntil = Long.MAX_VALUE;
		api.setMyFavorite(member.cusid, "10003", "1", true);
		api.setMyFavorite(member.cusid, "20001", "1", true);
		start();
		openMainItem(7);
		enter(0);
		assertEquals("我的最愛 (1)", menu.currentMenu2.title);
		assertEquals(2, menu.currentMenu2.totalCount);
		enter(4); // long press: the favourites' function menu
		assertEquals(14, menu.currentMenu2.menuType);
		down(1);
		enter(0); // insert
		enter(4);
		down(1);
		menu.moveDown();
		enter(0); // append
		assertEquals("10003", menu.playlistManager.getRecordAt(0).songNo);
		assertEquals("10003", menu.playlistManager.getRecordAt(1).songNo);
		((com.Pelrotix.Pelrotix.ui.dialog.SongHistoryDatabase) field("cachedSongList")).addSongRecordToMyFavorite("1", menu.currentMenu2.entries[0]);
		enter(4);
		down(3);
		enter(0); // delete, on the hard disk
		assertEquals("刪除我的最愛歌曲: 10003 , 屋頂", notice());
		assertEquals(0, favorites("MyFavorite1"));
		menu.activeList = null; // no hard disk: deleted on the server
		enter(4);
		down(3);
		enter(0);
		assertEquals(1, menu.currentMenu2.totalCount);
		assertEquals("20001", menu.currentMenu2.entries[0].songNo);
		enter(4);
		down(3);
		enter(0); // the last one: an empty list
		assertEquals(0, menu.currentMenu2.itemCount);
	}

	@Test
	public void queueViewMovesDeletesAndClears() throws Exception {
		start();
		for (String no : new String[] {"10001", "10002", "10003", "20001"}) {
			menu.addSongToPlaylist(no);
		}
		menu.enterMenu(); // C: the queue page
		assertEquals(27, menu.currentMenu2.menuType);
		down(2);
		enter(0); // the queue's function menu
		assertEquals(11, menu.currentMenu2.menuType);
		down(1);
		enter(0); // to the front
		assertEquals(27, menu.currentMenu2.menuType);
		assertEquals("10003", menu.playlistManager.getRecordAt(0).songNo);
		down(3);
		enter(0);
		down(2);
		enter(0); // delete 20001
		assertEquals(3, menu.playlistManager.getSize());
		assertEquals("刪除待播歌曲 : 20001 , 愛拼才會贏", notice());
		enter(0);
		down(3);
		enter(0); // clear all, after the dialog
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, menu.playlistManager.getSize());
		menu.setPlaying(true);
		menu.addSongToPlaylist("10001");
		menu.addSongToPlaylist("10002");
		menu.moveNext();
		menu.moveNext(); // past the last column: the queue strip
		assertEquals(10, menu.currentMenu2.menuType);
		menu.moveDown();
		menu.onPlayKey(); // Z: to the front
		assertEquals("10002", menu.playlistManager.getRecordAt(0).songNo);
	}

	/** setup.dat as the player reads it at its start. */
	SettingsStore savedSetup() throws Exception {
		Constructor<SettingsStore> settings = SettingsStore.class.getDeclaredConstructor(Context.class, int.class, int.class);
		settings.setAccessible(true);
		SettingsStore saved = settings.newInstance(context, '0', 'Y');
		assertTrue(saved.loadFromFile(new File(Environment.getExternalStorageDirectory(),
				context.getString(R.string.download_sd_path) + "/setup.dat").getPath()));
		return saved;
	}

	@Test
	public void settingsCycleSaveAndRestoreDefaults() throws Exception {
		start();
		final int[] volume = new int[1];
		menu.setActionListener(new PlaybackCallback() {
			public void onProgress(int i) {
				volume[0] = i;
			}

			public void onMessage(String str) {
			}

			public void onFinished() {
			}

			public void onIndexChanged(int i) {
			}
		});
		menu.confirmSelection(); // button 8: the settings menu
		assertEquals(15, menu.currentMenu2.menuType);
		assertEquals("導唱選項", menu.currentMenu2.itemViews[0].hintText);
		menu.moveNext(); // RIGHT cycles the value
		assertEquals("導唱", menu.currentMenu2.itemViews[0].detail);
		down(3);
		menu.moveNext(); // start-up volume 10 -> 11, pushed to the player
		assertEquals(11, volume[0]);
		assertEquals(0, menu.goBack()); // leaving saves setup.dat
		assertEquals(1, menu.currentMenu2.menuType);
		assertEquals(1, savedSetup().getItemValue(0));
		assertEquals(11, savedSetup().getValueById(5));
		menu.confirmSelection();
		down(6);
		enter(0); // restore defaults
		assertEquals("已恢復預設!", notice());
		menu.confirmSelection(); // button 8 again saves and leaves
		assertEquals(1, menu.currentMenu2.menuType);
		assertEquals(0, savedSetup().getItemValue(0));
		assertEquals(10, savedSetup().getValueById(5));
	}

	@Test
	public void settingsActionItemsOpenTheInfoPageAndTheContentMenus() throws Exception {
		start();
		menu.confirmSelection();
		down(7);
		enter(0); // version: the info page
		assertEquals(16, menu.currentMenu2.menuType);
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		assertTrue(((String) field("appVersion")).startsWith(version + "."));
		assertEquals(((com.Pelrotix.Pelrotix.player.NetworkClient) field("downloadRepository")).getMacAddress(), field("macAddress"));
		int[] menus = {26, 20, 23}; // add songs, background videos, recorded user songs
		for (int menuType : menus) {
			assertEquals(0, menu.goBack());
			assertEquals(15, menu.currentMenu2.menuType);
			menu.moveDown();
			enter(0);
			assertEquals(menuType, menu.currentMenu2.menuType);
		}
	}

	@Test
	public void adminCodeOpensTheLockMenuAndTheLockFiltersSongs() throws Exception {
		start();
		menu.setPlaying(false);
		digits("30001"); // a local song is not ordered while locked
		assertEquals("曲號點歌: 30001* 無此歌曲", notice());
		assertEquals(1, twoCharacterSongs());
		menu.confirmSelection();
		digits("1234");
		assertEquals("[設置選單] 無效按鍵", notice());
		digits("0000");
		assertEquals(25, menu.currentMenu2.menuType);
		enter(0); // a new code
		((EditText) field("passwordEditText")).setText("4321");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("更新使用者密碼: 4321", notice());
		down(1);
		enter(0); // unlocked for now
		assertEquals(13, twoCharacterSongs());
		menu.setPlaying(false);
		digits("300012");
		menu.onDeleteKey();
		assertEquals("曲號點歌 :30001* , 歌B , 林30001", notice());
		menu.setPlaying(true);
		lockMenuWith("4321");
		down(2);
		enter(0); // unlocked for good
		SongInstallTaskTest.stopMenu(menu);
		start(); // the code and the lasting state come back
		lockMenuWith("4321");
		assertEquals("解鎖", menu.currentMenu2.itemViews[2].detail);
		assertEquals(13, twoCharacterSongs());
	}

	void lockMenuWith(String code) {
		menu.confirmSelection();
		digits(code);
		assertEquals(25, menu.currentMenu2.menuType);
	}

	/** Mandarin songs, two-character names: 1 online, 12 local. */
	int twoCharacterSongs() {
		openMainItem(6);
		down(1);
		enter(0);
		return menu.currentMenu2.totalCount;
	}

	@Test
	public void backReturnsToTheParentMenuAndAsksForTheExitDialog() throws Exception {
		start();
		openMainItem(6);
		enter(0);
		assertEquals(6, menu.currentMenu2.menuType);
		assertEquals(0, menu.goBack());
		assertEquals(2, menu.currentMenu2.menuType);
		assertEquals(0, menu.goBack());
		assertEquals(1, menu.currentMenu2.menuType);
		assertEquals(1, menu.goBack()); // the player then shows its exit dialog
		menu.toggleActive(); // button 9 hides the menu
		assertFalse(menu.isMenuVisible());
		assertEquals(1, menu.goBack());
		menu.toggleActive();
		assertTrue(menu.isMenuVisible());
		assertEquals(1, menu.currentMenu2.menuType);
	}

	@Test
	public void songNumbersAreLookedUpFromFiveDigitsAndPagedInTheQueue() throws Exception {
		start();
		menu.setPlaying(false);
		digits("1000222");
		assertEquals("無效按鍵 ", notice()); // six digits at most
		menu.onDeleteKey();
		assertEquals("曲號點歌 :10002* , 小幸運 , 田馥甄", notice());
		menu.onDeleteKey();
		assertEquals("曲號點歌 :1000**", notice());
		enter(0); // fewer than five digits: no song
		assertEquals("無效按鍵", notice());
		menu.setPlaying(true); // with the menu shown, digits list the numbers that begin with them
		digits("100");
		assertEquals(9, menu.currentMenu2.menuType);
		assertEquals(4, menu.currentMenu2.totalCount);
		menu.onSelectKey();
		assertEquals("10001", menu.playlistManager.getRecordAt(0).songNo);
		assertEquals(0, menu.currentMenu2.totalCount);

		String[] online = {"10001", "10002", "10003", "10004", "20001", "20002"};
		for (int i = 1; i <= 11; i++) {
			menu.addSongToPlaylist(online[i % 6]);
		}
		menu.enterMenu();
		MenuState queue = menu.currentMenu2;
		assertEquals(3, queue.pageCount); // 12 songs, five a page
		assertTrue(queue.hasNextPage);
		assertFalse(queue.hasPrevPage);
		menu.moveCursorUp(); // up from the first row: the last page, its last row
		assertEquals(3, queue.page);
		assertEquals(1, queue.selectedIndex);
		assertTrue(queue.hasPrevPage);
		assertFalse(queue.hasNextPage);
		menu.moveDown(); // past the last row: the first page again
		assertEquals(1, queue.page);
		assertEquals(0, queue.selectedIndex);
	}
}
