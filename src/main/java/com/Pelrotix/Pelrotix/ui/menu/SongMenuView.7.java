package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.player.VolumeFinder;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;
import com.Pelrotix.Pelrotix.ui.dialog.SyncSongDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SongMenuView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	MenuState currentPage;
	MenuState currentMenu;
	private Bitmap backgroundBitmap5;
	private boolean autoPlay;
	private volatile boolean menuActive;
	private volatile boolean dbUpdating;
	private volatile int lastState;
	private volatile boolean paused;
	volatile boolean fileBusy;
	boolean isDownloading;
	String downloadLabel;
	int downloadProgress;
	String pendingInput;
	String pendingSearch;
	String currentCustomerId;
	volatile boolean needsRedraw;
	MenuListener listener = null;
	MenuCallback callback = null;
	private int bottomMargin = 58;
	private int buttonHeight = 140;
	private int coordYBottom = 607;
	private SurfaceHolder surfaceHolder = null;
	private Thread drawThread = null;
	UserSongManager customSongs = null;
	private ApiClient apiClient = null;
	SongQueue playlistManager = null;
	KFManageClass deviceInfo = null;
	StorageVolume activeList = null;
	ArrayList<SongRecord> resultItems = null;
	ArrayList<String> mtvFiles = null;
	ArrayList<String> mpcFiles = null;
	ArrayList<String> mpdFiles = null;
	ArrayList<String> midiFiles = null;
	long lastUpdateMillis = 0L;
	Context context;
	private boolean isRightHanded;

	private void importUserSongs() {

		if (activeList == null) {
			showNotice("無效按鍵: 找不到內建硬碟", 5 * 1000);
			return;
		}

		if (fileBusy) {
			showNotice("無效按鍵: 檔案存取中", 5 * 1000);
			return;
		}

		// Guards against re-entry. Every early return below clears fileBusy, but the path that
		// shows the confirmation dialog leaves it set.
		fileBusy = true;

		boolean importDataFound = false;

		pendingInput = null;

		resultItems = null;

		mtvFiles = null;

		midiFiles = null;

		lastUpdateMillis = 0;

		downloadProgress = 0;

		List<StorageVolume> list = (new VolumeFinder())
				.getVolumesWithoutPelrotixDir();

		if (list != null) {
			String path = null;
			String dbPath = "";

			// The first volume whose root holds the vendor database file is used. Its path is then
			// reused for every folder below.
			for (int i = 0; i < list.size(); i++) {

				path = list.get(i).getPath();

				dbPath = path
						+ "/"
						+ context
								.getString(R.string.VENDER_TEXT_DB_FILENAME);

				if (new File(dbPath).exists()) {
					pendingInput = path;
					importDataFound = true;
					break;
				}
			}

			if (!importDataFound) {
				showNotice("找不到使用者歌曲資料檔案", 5 * 1000);
				fileBusy = false;
				return;
			}

			pendingSearch = deviceInfo.readImportVendorVersion(path
					+ "/version.txt");

			// The progress steps 2, 4, …, 14 mark each stage of the scan shown while isDownloading
			// is set.
			downloadProgress = 2;
			downloadLabel = "歌曲資料讀取中";
			isDownloading = true;

			resultItems = deviceInfo.loadSongRecords(dbPath);

			// If the song records cannot be loaded, the import still continues, but only when the
			// midisong .tdb, .idx and .dat files all exist under /midi.
			if (resultItems == null) {
				String ptDatabase = pendingInput + "/midi/midisong.tdb";
				String ptIndex = pendingInput + "/midi/midisong.idx";
				String ptAudio = pendingInput + "/midi/midisong.dat";

				importDataFound = new File(ptDatabase).exists()
						&& new File(ptIndex).exists()
						&& new File(ptAudio).exists();
				if (!importDataFound) {
					showNotice("使用者歌曲資料檔案錯誤", 5 * 1000);
					isDownloading = false;
					fileBusy = false;
					return;
				}
			}

			downloadProgress = 4;
			downloadLabel = "搜尋MTV歌曲檔案";

			mtvFiles = deviceInfo.listFileNamesByType(path + "/mtv", 1);
			int files = 0;
			if (mtvFiles != null)
				files = mtvFiles.size();

			mpcFiles = deviceInfo.listFileNamesByType(path + "/mpc", 2);
			// These local counts shadow the list fields of the same name. "this." selects the
			// list, and the bare name selects the count.
			int mpcFiles = 0;
			if (this.mpcFiles != null)
				mpcFiles = this.mpcFiles.size();

			mpdFiles = deviceInfo.listFileNamesByType(path + "/mpd", 2);
			int mpdFiles = 0;
			if (this.mpdFiles != null)
				mpdFiles = this.mpdFiles.size();
			String mtvInfo;

			// Types are only converted when MP3 files exist and song records were loaded.
			// Otherwise only the MTV count is shown.
			if (mpcFiles == 0 && mpdFiles == 0) {
				mtvInfo = "MTV 檔案: " + files + " \n";
			} else if (resultItems != null) {
				mtvInfo = "MTV 歌曲: " + files + "首(MV檔案:" + files
						+ ",人聲MP3檔案:" + mpdFiles + ",音樂MP3檔案:" + mpcFiles + ")\n";
				String mp3Name;
				// Songs of type "5" that have a vocal MP3 in /mpd become type "A"
				for (int index = 0; index < resultItems.size(); index++) {
					SongRecord songRecord = resultItems.get(index);
					// Only records of media type "5" are compared with files in /mpd.
					if (songRecord.mediaType.compareTo("5") == 0) {
						int dotPos = songRecord.fileName.lastIndexOf('.');
						mp3Name = songRecord.fileName.substring(0, dotPos)
								+ ".mp3";
						File file = new File(path + "/mpd/" + mp3Name);
						if (file.exists())
							songRecord.mediaType = "A";
					}
				}
			} else {
				mtvInfo = "MTV 檔案: " + files + " \n";
			}

			downloadProgress = 6;
			downloadLabel = "搜尋Midi歌曲檔案";

			this.midiFiles = deviceInfo.listFileNamesByType(path + "/midi", 3);
			int midiFiles = 0;
			if (this.midiFiles != null) {
				midiFiles = this.midiFiles.size();
			}

			int totalFiles = files + mpcFiles + mpdFiles + midiFiles;

			downloadProgress = 8;
			downloadLabel = "檢查所需空間";

			long mtvSize = deviceInfo.sumFileSizesByType(path + "/mtv", 1);

			long mpcSize = deviceInfo.sumFileSizesByType(path + "/mpc", 2);

			long mpdSize = deviceInfo.sumFileSizesByType(path + "/mpd", 2);

			downloadProgress = 10;
			long midiSize = deviceInfo.sumFileSizesByType(path + "/midi", 3);

			downloadProgress = 12;

			// The combined size must be strictly below the free space on the built-in drive. An
			// exact fit is also refused.
			if (mtvSize + mpcSize + mpdSize + midiSize >= deviceInfo
					.getExternalAvailableCapacity(activeList.getPath())) {

				showNotice("硬碟空間不足", 5 * 1000);

				isDownloading = false;

				fileBusy = false;

				pendingInput = null;

				pendingSearch = "";

				resultItems = null;

				mtvFiles = null;

				this.midiFiles = null;

				lastUpdateMillis = 0;

				return;
			}

			// A leftover import.db from an earlier run is removed before importing starts.
			String tmpPath = activeList.getPath()
					+ context.getString(R.string.VENDER_DB_PATH) + "/import.db";
			File tmpFile = new File(tmpPath);
			if (tmpFile.exists())
				tmpFile.delete();

			downloadProgress = 14;
			downloadLabel = "開始匯入歌曲";

			String strMessage = "";
			if (resultItems != null) {
				if (pendingSearch.length() > 0) {

					strMessage = "[警告]\n使用者自行匯入歌曲,需自行確認歌檔的授權及檔案來源的合法性.\n\n版本: "
							+ pendingSearch + "\n歌曲資料: " + resultItems.size()
							+ " 首. \n" + mtvInfo + "MIDI 檔案: " + midiFiles
							+ " \n" + "總共: " + totalFiles
							+ " 個檔案 \n是否開始匯入歌曲?";

				} else {

					strMessage = "[警告]\n使用者自行匯入歌曲,需自行確認歌檔的授權及檔案來源的合法性.\n\n歌曲資料: "
							+ resultItems.size() + " 首. \n" + mtvInfo
							+ "MIDI 檔案: " + midiFiles + " \n" + "總共: "
							+ totalFiles + " 個檔案 \n是否開始匯入歌曲?";

				}
			} else

				strMessage = "[警告]\n使用者自行匯入歌曲,需自行確認歌檔的授權及檔案來源的合法性.\n\n歌曲資料: 0  首. \n"
						+ mtvInfo
						+ "MIDI 檔案: "
						+ midiFiles
						+ " \n"
						+ "總共: "
						+ totalFiles + " 個檔案 \n是否開始匯入歌曲?";

			AlertDialog.Builder dlgAlertDialog = new AlertDialog.Builder(context);
			dlgAlertDialog.setIcon(R.drawable.user_import_song_1);
			dlgAlertDialog.setTitle("使用者歌曲匯入");
			dlgAlertDialog.setMessage(strMessage);
			dlgAlertDialog.setCancelable(false);
			dlgAlertDialog.setPositiveButton("確認", new BackupDeleteListener(this));
			dlgAlertDialog.setNegativeButton("取消", new CancelClickListener(this));
			dlgAlertDialog.show();
		} else {

			showNotice("找不到外接儲存裝置", 5 * 1000);

			fileBusy = false;
		}
	}

	private boolean isEscapePressed() {
		// Keys are ignored while the menu is inactive or has no state.
		if (!menuActive || currentMenu == null)
			return false;

		// 27 is the ESC code, either as the event itself or carried by event 11
		switch (currentMenu.eventType) {
		case 11:

			if (currentMenu.eventCode == 27)
				return true;
			else
				return false;

		case 27:

			return true;

		default:
			return false;

		}

	}

	private void setupPaging() {
		currentPage.songCount = playlistManager.getSize();

		if (currentPage.songCount > 0) {
			// Five songs fit on a page, rounded up. For example, 12 songs gives 2 + 1 = 3 pages.
			// Only more than one page enables "next".
			currentPage.pageCount = currentPage.songCount / 5;

			if (currentPage.songCount % 5 != 0)
				currentPage.pageCount++;

			if (currentPage.pageCount > 1) {
				currentPage.hasPrevious = false;
				currentPage.hasNext = true;
			} else {
				currentPage.hasPrevious = false;
				currentPage.hasNext = false;
			}
			currentMenu = currentPage;
			setPagedStatePage(1);
		} else {
			// An empty queue gives page 0 of 0 with no items.
			currentPage.pageNumber = 0;
			currentPage.pageCount = 0;
			currentPage.hasPrevious = false;
			currentPage.hasNext = false;
			currentPage.itemCount = 0;
			currentMenu = currentPage;
		}

		// The cursor always returns to the first item and a full redraw is requested.
		currentPage.cursorRow = 0;
		currentPage.cursorCol = 0;
		currentPage.cursorIndex = 0;
		currentPage.dirty = true;
		needsRedraw = true;
	}

	private void checkSoundUpdate() {

		// Nothing is checked when the storage mode is 0 or isRightHanded is set.
		if (deviceInfo.getStorageMode() == 0)
			return;

		if (isRightHanded)
			return;

		String versionString = "";
		String sourceFile = null;
		List<StorageVolume> volumes = (new VolumeFinder())
				.getVolumesWithoutPelrotixDir();
		if (volumes != null) {
			String mount = null;
			for (int j = 0; j < volumes.size(); j++) {
				mount = volumes.get(j).getPath();
				File mountPath = new File(mount);

				// The update file is named "md???.bin"; its first five characters are the version
				for (File file : mountPath.listFiles()) {
					if (file.isFile()) {
						String fileName = file.getName();
						fileName = fileName.toLowerCase();
						// Nine characters means "md", three more characters, then ".bin". The
						// first file found on the first matching volume wins.
						if ((fileName.endsWith(".bin"))
								&& (fileName.length() == 9)
								&& (fileName.charAt(0) == 'm')
								&& (fileName.charAt(1) == 'd')) {
							versionString = fileName.substring(0, 5);
							sourceFile = mount + "/" + fileName;
							break;
						}
					}
				}

				if (sourceFile != null)
					break;
			}
		}

		if (sourceFile == null) {
			showNotice("找不到音效裝置的更新程式", 3 * 1000);
		} else {
			// Keeps the path of the found update file for the confirmation handler.
			currentCustomerId = sourceFile;

			String playerVersion = "";
			if (listener != null) {
				playerVersion = listener.getSongNo();
			}

			AlertDialog.Builder dlgAlertDialog = new AlertDialog.Builder(context);
			String strMessage = "找到音效裝置更新程式.\n目前程式版本: "
					+ playerVersion
					+ "\n" + "更新程式檔案版本: "
					+ versionString
					+ "\n" + "是否更新音效裝置程式?"
					+ "\n\n音效裝置程式更新完成後將重新開機.";

			dlgAlertDialog.setIcon(R.drawable.ic_launcher);
			dlgAlertDialog.setTitle(R.string.app_name);
			dlgAlertDialog.setCancelable(false);
			dlgAlertDialog.setMessage(strMessage);
			dlgAlertDialog.setPositiveButton("是,更新音效裝置程式",
					new EffectUpdateClickListener(this));
			dlgAlertDialog.setNegativeButton("否,離開", new DismissClickListener(this));
			dlgAlertDialog.show();
		}

	}

	private boolean syncUserMemberDatabase() {
		String versionString = apiClient.getDbVersion();

		if (versionString == null)
			return false;

		if (versionString.length() == 0) // 更新資料版本比較
			return false;

		String songVersionString = "";
		int songCount = 0;
		try {
			JSONObject jsonObj = new JSONObject(versionString);
			songVersionString = jsonObj.getString("songversion");
			songCount = jsonObj.getInt("songcount");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SynchronizeUserMemberDatabase()# Get Version Info JSONException!");
			return false;
		}

		// Both a nonempty song version and a nonzero count are needed. Otherwise nothing is synced
		// and false is returned.
		if (songVersionString.length() != 0 && songCount != 0) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					context.getString(R.string.shared_preferences_name), 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			boolean needsDownload = true;
			String onlineFolderPath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ context.getString(R.string.download_sd_path);
			String onlineFilePath = onlineFolderPath
					+ "/"
					+ context
							.getString(R.string.user_member_online_db_filename);
			File file = new File(onlineFilePath);

			if (file.exists()) {
				String dbVersion = sharedPreferences
						.getString(
								context.getString(R.string.shared_preferences_key_UserMember_DB_Version),
								"");
				int dbCount = sharedPreferences
						.getInt(context.getString(R.string.shared_preferences_key_UserMember_DB_Count),
								0);
				String dbMD5 = sharedPreferences.getString(
						context.getString(R.string.shared_preferences_key_UserMember_DB_MD5),
						"");

				// A cached file is reused only when the stored version, count and 32-character MD5
				// are all present. The version must also match the server case-insensitively, the
				// count must be equal, and the file's current digest must equal the stored one.
				if (dbVersion.length() > 0 && dbCount > 0 && dbMD5.length() == 32) {
					if (songVersionString.compareToIgnoreCase(dbVersion) == 0 && songCount == dbCount) {
						String fileMD5 = calculateMD5(file);
						if (fileMD5 != null) {
							if (dbMD5.compareToIgnoreCase(fileMD5) == 0) {
								needsDownload = false;
							}
						}
					}
				}
			}

			if (needsDownload) {
				drawMessage("更新歌曲資料庫: " + songVersionString
						+ " ... " + "00%", 200, 0, 200);

				String tempFilePath = onlineFolderPath + "/temp.db";
				File tempFile = new File(tempFilePath);

				if (tempFile.exists()) {
					if (!tempFile.delete()) {
						Log.e("PELROTIX", "SynchronizeUserMemberDatabase() delete file fault! "
								+ tempFilePath);
						return false;
					}
				}

				// Rows are fetched 1000 per page, rounded up. For example, 2500 songs gives 2 + 1
				// = 3 pages. Requests number pages from 1.
				int totalPages = songCount / 1000; // 每頁送1000筆資料

				if (songCount % 1000 != 0)
					totalPages++;

				int insertedRows = 0;
				SyncSongDatabase playlistDatabase = new SyncSongDatabase(
						context, tempFilePath);
				playlistDatabase.createSongDatabase();

				for (int page = 0; page < totalPages; page++) {
					String responseString = apiClient.requestDbSync(
							String.valueOf(1000), page + 1); // 每頁一千筆,送出的為實際的第幾頁
					boolean success = false;
					int inserted = playlistDatabase.batchInsert(responseString);
					// A page that inserts no rows aborts the whole sync and returns false, leaving
					// temp.db behind. Only complete, nonzero pages advance the count.
					if (inserted != 0) {
						success = true;
						insertedRows += inserted;
						// The percentage adds 1 before dividing. For example, 1000 of 2500 rows
						// gives (100000 + 1) / 2500 = 40%.
						drawMessage("更新歌曲資料庫: "
								+ songVersionString + " ... "
								+ (insertedRows * 100 + 1)
								/ songCount + "%", 200,
								0, 200);

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (!success) {
						drawMessage("更新歌曲資料庫: " + songVersionString
								+ " 更新失敗.", 200, 0, 200);
						playlistDatabase.close();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return false;
					}
				}

				// The database is closed before the file is checked, hashed and renamed.
				playlistDatabase.close(); // 關閉歌曲資料庫

				tempFile = new File(tempFilePath); // 檢查temp.db檔案是否存在

				if (tempFile.exists() == false) {
					Log.e("PELROTIX", "SynchronizeUserMemberDatabase() file not exist! "
							+ tempFilePath);
					return false;
				}

				String tempMD5 = calculateMD5(tempFile);
				if (tempMD5 == null) {
					// If the digest cannot be computed, this 32-character placeholder is stored
					// instead. It passes the length check on the next run, but its letters beyond
					// "f" keep it from equaling a hexadecimal digest, so the file is downloaded
					// again.
					tempMD5 = "abcdefghijklmnopqrstuvwxyz123456";
				}

				// The old database is removed before the rename. If that delete fails, the sync
				// stops with the old file still present and the preferences unchanged.
				if (file.exists()) {
					if (!file.delete()) {
						Log.e("PELROTIX", "SynchronizeUserMemberDatabase() delete file fault! "
								+ onlineFilePath);
						return false;
					} else {
						file = new File(onlineFilePath);
					}
				}

				if (!tempFile.renameTo(file)) {
					Log.e("PELROTIX",
							"SynchronizeUserMemberDatabase() rename fault! "
									+ tempFilePath);
					return false;
				}

				// The preferences are written only after the rename succeeds, so the stored
				// version, count and MD5 always describe the file now in place.
				editor.putString(context.getString(R.string.shared_preferences_key_UserMember_DB_Version),
						songVersionString);
				editor.putInt(context.getString(R.string.shared_preferences_key_UserMember_DB_Count),
						songCount);
				editor.putString(context.getString(R.string.shared_preferences_key_UserMember_DB_MD5),
						tempMD5);
				editor.commit();

				drawMessage("更新歌曲資料庫: " + songVersionString
						+ " ... " + "100%", 200, 0, 200);

				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} // end should download file

			return true;
		} else
			return false;

	}

	private void loadPageItems(int pageNumber, MenuState state) {
		// The page number is clamped into 1..pageCount before it is used.
		if (pageNumber < 1)
			pageNumber = 1;
		else if (pageNumber > state.pageCount)
			pageNumber = state.pageCount;
		// Page 3 starts at index (3 - 1) * 5 = 10.
		int startIndex = (pageNumber - 1) * 5;

		state.itemCount = customSongs.fillEntries(state.entries, startIndex);
		for (int i = 0; i < state.itemCount; i++) {
			state.itemRenderers[i].setEntry(state.entries[i], state.itemFlags);
		}
		state.pageNumber = pageNumber;
		// lastIndex is -1 when the page is empty.
		state.lastIndex = state.itemCount - 1;
	}

}
