package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.DownloadController;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.InternalBackground;
import com.Pelrotix.Pelrotix.player.PlaybackOptions;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.UsbDevice2;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongDbHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.dialog.SongHistoryDatabase;
import java.util.List;

public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	PlayerControl listener = null;
	PlaybackCallback actionListener = null;

	private int headerLeft = 35;
	private int columnOffset = 265;
	private int panelRight = 1150;
	private int bottomMargin = 58;
	private SurfaceHolder surfaceHolder = null;
	private Thread drawThread = null;
	private Canvas canvasFront;
	private Canvas bodyCanvas;
	private Bitmap bitmapSelected;
	private Bitmap bitmapFocus;

	private volatile boolean isRedrawNeeded;// 重繪新功能
	private volatile boolean isToastPending;// 重繪新功能
	private volatile boolean isThreadRunning;// 重繪新功能
	volatile boolean isTopPending;// 重繪新功能

	private volatile boolean paused; // 重繪新功能
	volatile boolean isBottomPending;// 重繪新功能
	private volatile boolean menuReady;
	private boolean closed;
	private boolean autoPlay;
	SongDatabaseHelper songDatabase = null;
	private SongHistoryDatabase cachedSongList = null;
	private SongDbHelper settingsView = null;
	SongQueue playlistManager = null;

	private PlaybackOptions player = null;
	private InternalBackground backgroundManager = null;
	UsbDevice2 activeList = null;
	private List<DownloadController> cachedPages = null;
	List<FileEntry> songs = null;
	MenuState favoriteMenu2;
	private MenuState languageMenu;
	MenuState artistMenu;
	private MenuState filterPanel;
	private MenuState favoriteMenu;
	private MenuState inputMenu;
	private MenuState mainMenu;
	private MenuState keypadMenu;
	private MenuState backgroundImportState;
	private MenuState buttonMenu;
	private MenuState favoriteMenuState;
	private MenuState songListFunctionMenu;
	MenuState currentMenu, currentMenu2;

	FileEntry currentSong = null;
	private SongEntry selectedSong;
	MenuState currentPage;
	MenuState leftOption;
	private volatile boolean menuActive;//重繪新功能
	volatile boolean needsRedraw;// 重繪新功能
	private boolean dirty;//重繪新功能
	private boolean cacheReady;

	private String adminCodePrimary = "";
	String adminCodeSecondary = "0000";
	private String searchText;
	private String messageText;
	private ItemBitmaps defaultItem;
	private volatile int lastState;
	private boolean ascending = true;
	private String inputBuffer = "";
	private volatile boolean dbUpdating;//重繪新功能
	private Bitmap bitmapBackground;
	private Bitmap bitmapHighlight;
	private volatile long lastKeyTime;//重繪新功能
	private String noticeText;//重繪新功能
	Context context;

	public void addSongToPlaylist(final String songNo) {
		SongEntry result = songDatabase.findBestSongRecord(songNo, true,
				ascending);
		if (result != null) {
			boolean success = (playlistManager.addRecord(result));
			if (success) {
				if (listener != null) {
					listener.setTitle(result.title);
					listener.setVolume(playlistManager.getSize());

				}

				showNotice("點播: " + result.title + " , " + result.singer + "  "
						+ result.extra, 3000);

				updatePaging(1);
				if (currentMenu2 != null && currentMenu2.id == 27) {
					updatePaging2(2);
					currentPage.row = currentPage.maxRow;
					currentPage.index = currentPage.row; // last row of the queue

				}

			} else {
				showNotice("待播歌曲已滿!", 3000);
			}
		} else {
			showNotice("點播錯誤,找不到歌號: " + songNo + " 的歌曲", 3000);
			Log.e("PELROTIX", "AddSongToPlaylistBySongNo() Fault!"
					+ " Song No: " + songNo + " not exist!");
		}
	}

	public void onBusyChanged(boolean isBusy) {

	}

	public void onReadyChanged(boolean isReady) {

	}

	/**
	 * Only stores the text, its duration (in lastKeyTime) and the pending flag; nothing is drawn
	 * from this method.
	 */
	public void showNotice(String string, long disappearAfter) {// 檢核
		noticeText = string;

		lastKeyTime = disappearAfter;

		isToastPending = true;
	}

	public void setPlaying(boolean playing) {// 檢核

		if (closed) {
			return;
		}
		if (!menuReady) {
			Log.e("PELROTIX", "UI Menu Not Ready!!");
			return;
		}

		if (playing) {
			resetMenuState();
		} else {

			cancelSelection();
		}
		// A lastState of -1 is never overwritten here, so it stays -1 whatever playing is.
		if (lastState != -1) {
			if (playing) {
				lastState = 1;
			} else {
				lastState = 0;
			}
		}
		isTopPending = true;

	}

	public void setPendingSong(String snumber, boolean isUpdating) {// 檢核
		// A null number clears the pending song, its updating flag and the message text together.
		if (snumber != null) {
			paused = true;
			dbUpdating = isUpdating;
			messageText = snumber;
		} else {
			paused = false;
			dbUpdating = false;
			messageText = "";
		}
		isTopPending = true;
	}

	public boolean deleteSongAt(int selectedQueueIndex) {// 檢核
		boolean removed = false;
		SongEntry song = playlistManager.getRecordAt(selectedQueueIndex);
		if (song != null) {
			// Absolute positions are taken before the removal so they can be checked against the
			// shrunken totals below; five rows per page, so page 3 with index 2 gives (3 - 1) * 5
			// + 2 = 12.
			int pos = (currentMenu.page - 1) * 5 + currentMenu.index;
			int pos2 = (currentPage.page - 1) * 5 + currentPage.index;
			if (playlistManager.recycleRecordAt(selectedQueueIndex)) {
				if (menuActive) {
					if (currentMenu2.id == 27) {
						showNotice("刪除待播歌曲 : " + song.title + " , "
								+ song.singer, 3000);
						updatePaging2(2);
						// If the removed entry was the last one, the old position now lies past
						// the end, so the cursor moves to the last row that is left.
						if (pos2 >= currentPage.totalCount) {
							currentPage.row = currentPage.maxRow;
							currentPage.index = currentPage.row;
						}
						updatePaging(2);
						if (pos >= currentMenu.totalCount) {
							currentMenu.row = currentMenu.maxRow;
							currentMenu.index = currentMenu.row;
						}
						if (listener != null) {
							listener.setVolume(playlistManager.getSize());
						}

					} else {
						showNotice("刪除待播歌曲 : " + song.title + " , "
								+ song.singer, 3000);
						updatePaging(2);
						if (pos >= currentMenu.totalCount) {
							currentMenu.row = currentMenu.maxRow;
							currentMenu.index = currentMenu.row;
						}
						// An empty queue after the delete switches to the selected state, but only
						// on this branch, where currentMenu2 does not have id 27.
						if (playlistManager.getSize() == 0) {
							showSelectedState(true);
						}
						if (listener != null) {
							listener.setVolume(playlistManager.getSize());
						}

					}

				} else {
					showNotice("刪除待播歌曲 : " + song.title + " , " + song.singer,
							3000);
					updatePaging(2);
					if (pos >= currentMenu.totalCount) {
						currentMenu.row = currentMenu.maxRow;
						currentMenu.index = currentMenu.row;
					}

					if (listener != null) {
						listener.setVolume(playlistManager.getSize());
					}

				}
				removed = true;

			} else {
				showNotice("刪除待播歌曲失敗 : " + song.title + " , " + song.singer,
						3000);
			}

		}
		return removed;
	}

	public SongEntry findSong(String songNo) {
		return songDatabase.findSongRecord(songNo);
	}

	public void insertSongToPlaylist(final String songNo) {// 檢核
		SongEntry result = songDatabase.findBestSongRecord(songNo, true,
				ascending);
		if (result != null) {
			boolean success = (playlistManager.insertRecord(result));
			if (success) {
				if (listener != null) {
					listener.setTitle(result.title);
					listener.setVolume(playlistManager.getSize());

				}

				showNotice("插播: " + result.title + " , " + result.singer + "  "
						+ result.extra, 3000);

				updatePaging(0);
				if (currentMenu2 != null && currentMenu2.id == 27) {
					updatePaging2(0);
					currentPage.row = 0;
					currentPage.index = currentPage.row; // first row of the queue

				}

			} else {
				showNotice("待播歌曲已滿!", 3000);
			}
		} else {
			showNotice("插播錯誤,找不到歌號: " + songNo + " 的歌曲", 3000);
			Log.e("PELROTIX", "InsertSongToPlaylistBySongNo() Fault!"
					+ " Song No: " + songNo + " not exist!");
		}
	}

	public void dispose() {// 檢核

		isRedrawNeeded = false;

		isThreadRunning = true;

		if (songDatabase != null) {
			songDatabase.close();
			songDatabase = null;
		}

		if (cachedSongList != null) {
			// The history is saved and closed only while cacheReady is false; otherwise
			// cachedSongList is kept open.
			if (!cacheReady) {
				cachedSongList.saveHistory();
				cachedSongList.close();
				cachedSongList = null;
			}
		}

		if (settingsView != null) {
			settingsView.close();
			settingsView = null;
		}

		if (cachedPages != null) {
			for (int i = 0; i < cachedPages.size(); i++) {
				if (cachedPages.get(i).getThread() != null) {
					cachedPages.get(i).getThread().cancel();
				}
			}
		}
		// Waits at most 200 ms for the draw thread, then 50 ms more; if it has not finished, the
		// surface is still released below.
		try {

			drawThread.join(200);
			Thread.sleep(50);
		} catch (InterruptedException exc) {
			exc.printStackTrace();
		}
		drawThread = null;

		surfaceHolder.removeCallback(this);
		surfaceHolder.getSurface().release();

		menuReady = false;
	}

	public void setAutoPlay(boolean value) {// 檢核
		autoPlay = value;
		isTopPending = true;
	}

	public void showNoticeTimed(String string, long disappearAfter) {// 檢核
		noticeText = string;
		lastKeyTime = disappearAfter;
		isToastPending = true;
	}

	public boolean playQueueItem(int selectedQueueIndex) {// 檢核
		SongEntry song = playlistManager.getRecordAt(selectedQueueIndex);
		boolean moved = false;
		if (song != null) {
			// With fewer than two queued songs nothing is moved: moved stays false and the notice
			// in the else branch is shown instead.
			if (playlistManager.getSize() >= 2) {
				moved = playlistManager.moveToFront(selectedQueueIndex);
				if (moved) {
					if (menuActive) {
						if (currentMenu2.id == 27) {
							showNotice("插播待播歌曲 : " + song.title + " , "
									+ song.singer, 3000);
							updatePaging(0);
							currentMenu.row = 0;
							currentMenu.index = 0;
							updatePaging2(0);
							currentPage.row = 0;
							currentPage.index = 0;
						} else {
							showNotice("插播待播歌曲 : " + song.title + " , "
									+ song.singer, 3000);
							updatePaging(0);
							currentMenu.row = 0;
							currentMenu.index = 0;
						}

					} else {
						showNotice("插播待播歌曲 : " + song.title + " , "
								+ song.singer, 3000);

						updatePaging(0);
						currentMenu.row = 0;
						currentMenu.index = 0;

					}

				} else {
					showNotice("播待播歌曲失敗 : " + song.title + " , "
							+ song.singer, 3000);
				}

			} else {
				showNotice("已插播待播歌曲 : " + song.title + " , " + song.singer,
						3000);
			}

		}
		return moved;
	}

	/**
	 * Performed when the user selects the current menu item.
	 */
	public void confirmSelection() {// 檢核

		if (!menuReady) {
			Log.e("PELROTIX", "UI Menu Not Ready!!");
			return;
		}

		// For ids 10 and 11, subId picks the one menu to make active; any other subId leaves none
		// active.
		if (currentMenu2.id == 10 || currentMenu2.id == 11) {
			currentMenu.active = false;
			isBottomPending = true;
			switch (currentMenu.subId) {
				case 1:
					mainMenu.active = true;
					break;

				case 2:
					languageMenu.active = true;
					break;

				case 3:
					filterPanel.active = true;
					break;

				case 4:
					favoriteMenu.active = true;
					break;

				case 5:
					inputMenu.active = true;
					break;

				case 6:
					favoriteMenu2.active = true;
					break;

				case 7:
					artistMenu.active = true;
					break;

				case 8:
					buttonMenu.active = true;
					break;

				case 9:
					favoriteMenuState.active = true;
					break;
				default:

					break;
			}
		}

		// Id 15 writes the settings to setup.dat under the download folder in external storage and
		// returns before the keypad menu is set up.
		if (currentMenu2 != null && currentMenu2.id == 15) {

			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			path = path + "/" + context.getString(R.string.download_sd_path);
			path = path + "/" + "setup.dat";
			player.saveToFile(path);
			showStateOne(false);
			return;
		}
		inputBuffer = "";
		searchText = "";
		// Page count rounds up: 12 items give 12 / 5 = 2, plus 1 for the remainder, so 3 pages.
		keypadMenu.pageCount = keypadMenu.totalCount / 5;
		if (keypadMenu.totalCount % 5 != 0) {
			keypadMenu.pageCount++;
		}
		keypadMenu.page = 1;
		int index = (keypadMenu.page - 1) * 5;
		// Rows left from this page's first item, capped at five; on page 1 with 12 items this
		// gives 12, reduced to 5.
		keypadMenu.pageSize = keypadMenu.totalCount - index;
		if (keypadMenu.pageSize > 5) {
			keypadMenu.pageSize = 5;
		}
		for (int i = 0; i < keypadMenu.pageSize; i++) {
			keypadMenu.rows[i].name = player.getItemName(index);
			keypadMenu.rows[i].status = player.getValueText(index,
					player.getItemValue(index));
			keypadMenu.rows[i].changed = player.isItemChanged(index);
			index++;
		}
		keypadMenu.showPrev = false;
		keypadMenu.showNext = true;

		keypadMenu.row = 0;
		keypadMenu.index = 0;
		keypadMenu.needsUpdate = true;
		currentMenu2 = keypadMenu;
		needsRedraw = true;
	}

	public void openPlaylistMenu2() {
		if (activeList != null) {
			backgroundImportState.totalCount = backgroundManager
					.loadUserBgVideos(activeList.getPath());
		} else {
			backgroundImportState.totalCount = backgroundManager
					.loadUserBgVideos(null);
		}

		// With no videos found the menu is left with page 0 and no rows, and the cursor is still
		// reset below.
		if (backgroundImportState.totalCount > 0) {

			backgroundImportState.pageCount = backgroundImportState.totalCount
					/ 5;
			if (backgroundImportState.totalCount % 5 != 0) {
				backgroundImportState.pageCount++;
			}

			if (backgroundImportState.pageCount > 1) {
				backgroundImportState.showPrev = false;
				backgroundImportState.showNext = true;
			} else {
				backgroundImportState.showPrev = false;
				backgroundImportState.showNext = false;
			}

			loadPage(1, backgroundImportState);

		} else {
			backgroundImportState.maxRow = 0;
			backgroundImportState.page = 0;
			backgroundImportState.pageCount = 0;
			backgroundImportState.showPrev = false;
			backgroundImportState.showNext = false;
			backgroundImportState.pageSize = 0;
		}
		backgroundImportState.colOffset = 0;
		backgroundImportState.row = 0;
		backgroundImportState.index = 0;
		backgroundImportState.needsUpdate = true;
		currentMenu2 = backgroundImportState;
		needsRedraw = true;
		menuActive = true;
	}

	/**
	 * Enter selected item.
	 */
	public void handleKeyPress(int key) {// 檢核
		if (closed) {
			return;
		}
		if (!menuActive) {
			return;
		}
		if (dirty) {
			return;
		}
		// Keys 0 to 3 are ignored here.
		if (key > 3) {
			switch (currentMenu2.id) {
				case 6:
					songListFunctionMenu.subId = 6;
					if (favoriteMenu2.subId == 4) {
						openFavoriteFunction();
					} else {
						openSongListFunction();
					}
					break;

				case 7:
					if (artistMenu.index > -1
							&& artistMenu.index < artistMenu.songs.length) {
						SongEntry song = artistMenu.songs[artistMenu.index];
						openOrderConfirm();
					}
					break;
				case 9:
					songListFunctionMenu.subId = 9;
					openSongListFunction();
					break;
				default:
					break;
			}

			// Once dirty is set, every later call returns at the top until it is cleared.
			dirty = true;
		}

	}

	/**
	 * Append the entered digit to the current search text.
	 */
	public void appendKeyDigit(String value) {// 檢核
		// When closed, the digit is dropped without a notice.
		if (closed) {
			// pass
		} else if (!menuReady) {
			Log.e("PELROTIX", "UI Menu Not Ready!!");
			return;
		} else if (isSongSelectionMode()) {
			if (currentMenu2.id == 15) {
				inputBuffer = inputBuffer + value;

				// Digits build up across calls; below four each press shows a notice but keeps the
				// buffer, at four it is compared with both codes, and a mismatch clears it.
				if (inputBuffer.length() < 4) {
					showNotice("無效按鍵", 2000);
				} else if (inputBuffer.length() == 4
						&& (inputBuffer.compareTo(adminCodePrimary) == 0
								|| inputBuffer.compareTo(adminCodeSecondary) == 0)) {
					inputBuffer = "";
					refreshLockMenu();
				} else {
					inputBuffer = "";
					showNotice("[設置選單] 無效按鍵", 2000);
				}
			} else {
				showNotice("無效按鍵", 5000);
			}
		} else {// song numbers have at most 6 digits
			if (searchText.length() < 6) {
				if (!menuActive) {
					searchText = searchText + value;
					if (listener != null) {
						listener.setSinger(searchText);
					}
					String displaySong = "曲號點歌: " + searchText;
					// The unentered places are shown as stars: "123" is followed by three.
					int stars = 6 - searchText.length();
					for (int i = stars; i > 0; i--) {
						displaySong = displaySong + "*";
					}

					// The song is looked up only once five or six digits have been entered;
					// shorter input clears selectedSong.
					if (searchText.length() >= 5) {
						selectedSong = songDatabase.findBestSongRecord(
								searchText, true, ascending);
						if (selectedSong != null) {
							if (selectedSong.extra.length() > 0) {
								showNotice(displaySong + " , "
										+ selectedSong.singer + " , "
										+ selectedSong.extra, 5000);
							} else {
								showNotice(displaySong + " , "
										+ selectedSong.singer, 5000);
							}

						} else {
							showNotice(displaySong + " 無此歌曲", 5000);
						}

					} else {
						selectedSong = null;
						showNotice(displaySong, 7000);
					}
				} else {
					if (currentMenu2.id == 9) {
						searchText = searchText + value;
						if (listener != null) {
							listener.setSinger(searchText);
						}
						// In id 9 the query runs only after more than two digits; until then the
						// list is opened empty.
						if (searchText.length() > 2) {
							favoriteMenuState.totalCount = songDatabase
									.querySongNo(searchText, true, ascending);
							openOrderMenu();
						} else {
							favoriteMenuState.totalCount = 0;
							openOrderMenu();
						}
					} else if (currentMenu2.id != 12
							&& currentMenu2.id != 11) {
						favoriteMenuState.totalCount = 0;
						// In these menus each digit starts a new search instead of extending the
						// old one.
						searchText = value;
						if (listener != null) {
							listener.setSinger(searchText);
						}

						if (currentMenu2.id == 10) {
							currentMenu.active = false;
							isBottomPending = true;
							mainMenu.colOffset = 0;
							mainMenu.row = 0;
							mainMenu.index = 0;
							mainMenu.active = true;
							mainMenu.needsUpdate = true;
							favoriteMenuState.subId = 1;
						} else {
							favoriteMenuState.subId = currentMenu2.id;
						}

						openOrderMenu();
					} else {
						showNotice("無效按鍵", 3000);
					}
				}
			} else {
				showNotice("無效按鍵 ", 3000);
			}
		}
	}

	/**
	 * Move cursor up, self handling according to current page.
	 */
	public void moveCursorUp() {// 檢核
		if (closed) {
			// In closed mode the cursor moves over leftOption, whose rows come from songs; at row
			// 0 of page 1 nothing changes.
			if (leftOption.needsUpdate) {
				int page = leftOption.index - 1;
				if (page >= 0) {
					leftOption.index = page;
				} else {
					page = leftOption.page - 1;
					if (page > 0) {
						// step back to the previous page and fill its rows
						leftOption.page = page;

						// Page numbers start at 1, so page 2 starts at item (2 - 1) * 5 = 5.
						page = (leftOption.page - 1) * 5;
						leftOption.pageSize = leftOption.totalCount - page;
						if (leftOption.pageSize > 5) {
							leftOption.pageSize = 5;
						}
						leftOption.maxRow = leftOption.pageSize - 1;

						for (int i = 0; i < leftOption.pageSize; i++) {
							if (page < leftOption.totalCount) {
								leftOption.rows[i].name = songs.get(page).name;
								if (songs.get(page).loaded) {
									leftOption.rows[i].status = "已灌歌";
								} else {
									leftOption.rows[i].status = "";
								}
							}
							page++;
						}
						leftOption.index = leftOption.maxRow;
						return;
					}
				}
			}
		} else if (isRedrawNeeded) {
			isRedrawNeeded = false;
		} else if (!menuReady) {
			Log.e("PELROTIX", "UI Menu Not Ready!!");
			return;
		} else if (menuActive) {
			if (currentMenu2.id == 5) {
				int page = currentMenu2.row - 1;
				if (page < 0) {
					page = currentMenu2.maxRow;
				}

				// Grid index is row * width + column: with maxCol 3 the width is 4, so row 2,
				// column 1 is 9.
				int width = currentMenu2.maxCol + 1;
				int pos = page * width + currentMenu2.colOffset;

				// These grid positions send the cursor to row 3 in the same column instead of the
				// row above; 43 goes to 42.
				switch (pos) {
					case 2:
						pos = (3 * width) + currentMenu2.colOffset;
						page = 3;
						break;

					case 3:
						pos = (3 * width) + currentMenu2.colOffset;
						page = 3;
						break;

					case 5:
						pos = (3 * width) + currentMenu2.colOffset;
						page = 3;
						break;

					case 6:
						pos = (3 * width) + currentMenu2.colOffset;
						page = 3;
						break;

					case 43:
						pos = 42;
						page = 3;
						break;

					default:
						break;
				}

				currentMenu2.index = pos;
				currentMenu2.row = page;
				needsRedraw = true;
				currentMenu2.needsUpdate = true;
			} else if (currentMenu2.id == 28) {
				// Unlike the other menus, lastIndex records the row here, not the index.
				currentMenu2.lastIndex = currentMenu2.row;
				int page = currentMenu2.row - 1;
				if (page < 0) {
					page = currentMenu2.maxRow;
				}

				currentMenu2.index = page;
				currentMenu2.row = page;
				needsRedraw = true;
			} else {
				int page = currentMenu2.row - 1;
				if (page < 0) {
					switch (currentMenu2.id) {
						case 1:

						case 2:

						case 3:

						case 4:
							// wrap to the last row
							page = currentMenu2.maxRow;

							int width = currentMenu2.maxCol + 1;
							currentMenu2.lastIndex = currentMenu2.index;
							currentMenu2.index = page * width
									+ currentMenu2.colOffset;
							currentMenu2.row = page;

							needsRedraw = true;
							currentMenu2.needsUpdate = true;
							break;

						default:
							// Moving up from the top row of ids 1 to 4 wraps to their last row;
							// every other menu goes to movePrevious instead.
							movePrevious();
							break;
					}
				} else {

					int width = currentMenu2.maxCol + 1;
					currentMenu2.lastIndex = currentMenu2.index;
					currentMenu2.index = page * width + currentMenu2.colOffset;
					currentMenu2.row = page;
					// Id 10 raises isBottomPending instead of needsRedraw.
					if (currentMenu2.id == 10) {
						isBottomPending = true;
					} else {
						needsRedraw = true;
					}
					currentMenu2.needsUpdate = true;
				}

			}

		}

	}

}
