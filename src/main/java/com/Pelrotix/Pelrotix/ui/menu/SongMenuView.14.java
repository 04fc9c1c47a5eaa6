package com.Pelrotix.Pelrotix.ui.menu;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.PlaybackOptions;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import java.util.List;

public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	// Items per page
	private static final int HEADER_GRID_MAX = 5;
	// SongMenu Tag
	private static final String TAG = "PELROTIX";
	private Bitmap cursorBitmap;
	private MenuState filterPanel;
	MenuState favoriteMenu2;
	private MenuState buttonMenu;
	private MenuState favoriteMenuState;
	private MenuState songListFunctionMenu;
	MenuState artistMenu;
	private MenuState keypadMenu;
	MenuState backgroundMenuState;
	MenuState equalizerMenu;
	private MenuState addSongMenu;
	MenuState currentPage;
	MenuState currentMenu2;
	private Bitmap backgroundBitmap5;
	private Bitmap focusBitmap3;
	private Bitmap arrowBitmap;
	private volatile boolean menuActive;
	private volatile boolean paused;
	private volatile int lastState;
	private volatile boolean isIconVisible;
	private volatile boolean isRedrawNeeded;
	private MenuState hiddenMenu;
	private String searchText;
	private boolean closed;
	MenuState leftOption;
	volatile boolean needsRedraw;
	volatile boolean isBottomPending;
	volatile boolean isTopPending;
	private Bitmap backgroundBitmap1;
	PlayerControl listener = null;
	PlaybackCallback actionListener = null;
	// Menu POSITION
	private int HEADER_STRING_START = 35;
	private int STATE_HEADER_HEIGHT = 115;
	private int STATE_TEXT_BASE = 265;
	private int STATE_ROW_GAP = 87;
	private int STATE_BUTTON_HEIGHT_MAX = 1010;
	private int STATE_MENU_Y = 166;
	private int STATE_MENU_LEFT = 1150;
	private int HEADER_Y = 38;
	private int STATE_ROW_MAX = 58;
	private int HEADER_WIDTH = 140;
	Dialog exitDialog = null;
	Dialog confirmDialog = null;
	SongDatabaseHelper songDatabase = null;
	SongQueue playlistManager = null;
	private PlaybackOptions player = null;
	List<FileEntry> songs = null;
	Context context;
	// Whether the Internal Menu is created
	private volatile boolean menuReady;

	public void useFocusBitmap(boolean flag) {
		if (flag) {
			backgroundBitmap5 = focusBitmap3;
		} else {
			backgroundBitmap5 = arrowBitmap;
		}
	}

	public void moveDown() {
		if (closed == true) {
			if (leftOption.dirty == true) {
				int flag = leftOption.cursor + 1;
				if (flag <= leftOption.lastIndex) {
					leftOption.cursor = flag;
				} else {
					flag = leftOption.page + 1;
					if (flag <= leftOption.pageCount) {
						leftOption.page = flag;
						// First song index of the new page, five per page: with total 12, page 3
						// starts at 10, count becomes 2 and lastIndex 1.
						int val = (leftOption.page - 1) * 5;
						leftOption.count = leftOption.total - val;
						if (leftOption.count > 5) {
							leftOption.count = 5;
						}
						leftOption.lastIndex = leftOption.count - 1;
						for (int i = 0; i < leftOption.count; i++) {
							// Rows past the end of the song list keep their old text, so count,
							// not the rows array, decides what is shown.
							if (val < leftOption.total) {
								leftOption.rows[i].name = songs.get(val).name;
								if (songs.get(val).loaded) {
									leftOption.rows[i].valueText = "已灌歌";
								} else {
									leftOption.rows[i].valueText = "";
								}
							}
							val++;
						}
						// A new page always starts with the cursor on its first row.
						leftOption.cursor = 0;
					}
				}
			}
		} else if (isRedrawNeeded == true) {
			isRedrawNeeded = false;
		} else if (menuReady == false) {
			Log.e(TAG, "UI Menu Not Ready!!");
		} else if (menuActive == false) {
			// Current Menu not handled
		} else if (currentMenu2.menuType == 5) {
			int flag = currentMenu2.row + 1;
			// The last row wraps to row 0.
			if (flag > currentMenu2.lastIndex)
				flag = 0;
			// The switch cases are absolute cell indices built from this formula, so they only
			// land on the intended cells for the current maxColumn; changing the grid width means
			// changing every case here and in moveUp and moveNext.
			int val = (currentMenu2.maxColumn + 1) * flag + currentMenu2.column;
			// Redirect cells that have no button
			switch (val) {
			case 2:
				val = (currentMenu2.maxColumn + 1) * 1 + currentMenu2.column;
				flag = 1;
				break;
			case 3:
				val = (currentMenu2.maxColumn + 1) * 1 + currentMenu2.column;
				flag = 1;
				break;
			case 5:
				val = (currentMenu2.maxColumn + 1) * 1 + currentMenu2.column;
				flag = 1;
				break;
			case 6:
				val = (currentMenu2.maxColumn + 1) * 1 + currentMenu2.column;
				flag = 1;
				break;
			case 43:
				flag = 3;
				val = 42;
				break;
			}
			currentMenu2.cursor = val;
			currentMenu2.row = flag;
			needsRedraw = true;
			currentMenu2.dirty = true;
		} else if (currentMenu2.menuType == 28) {
			// Type 28 is one column, so cursor and row always carry the same value; prevCursor
			// keeps the row left behind.
			currentMenu2.prevCursor = currentMenu2.row;
			int v = 0;
			int flag = currentMenu2.row + 1;
			if (flag <= currentMenu2.lastIndex) {
				v = flag;
			} else {
				v = 0;
			}
			currentMenu2.cursor = v;
			currentMenu2.row = v;
			needsRedraw = true;
		} else {
			int flag = currentMenu2.row + 1;
			// Past the last row, types 1 to 4 wrap to row 0 in the same column; every other type
			// hands off to moveNext2.
			if (flag > currentMenu2.lastIndex) {
				switch (currentMenu2.menuType) {
				case 1:
				case 2:
				case 3:
				case 4: {
					int val = (currentMenu2.maxColumn + 1) * 0 + currentMenu2.column;
					currentMenu2.prevCursor = currentMenu2.cursor;
					currentMenu2.cursor = val;
					currentMenu2.row = 0;
					needsRedraw = true;
					currentMenu2.dirty = true;
					break;
				}
				default:
					moveNext2();
					break;
				}
			} else {
				int val = (currentMenu2.maxColumn + 1) * flag + currentMenu2.column;
				// The move happens only when the target cell exists, so a partly filled last row
				// blocks moving into empty cells.
				if (val < currentMenu2.count) {
					currentMenu2.prevCursor = currentMenu2.cursor;
					currentMenu2.cursor = val;
					currentMenu2.row = flag;
					// Type 10 marks isBottomPending instead of needsRedraw.
					if (currentMenu2.menuType == 10) {
						isBottomPending = true;
					} else {
						needsRedraw = true;
					}
					currentMenu2.dirty = true;
				}
			}
		}
	}

	public void setPendingIndex(int index) {
		lastState = index;
		isTopPending = true;
	}

	public void setPendingFlag(boolean flag) {
		if (flag)
			isIconVisible = true;
		else
			isIconVisible = false;
		isTopPending = true;
	}

	public void moveUp() {
		if (closed == true) {
			if (hiddenMenu.active == true) {
				// The hidden menu stops at column 0 without wrapping.
				int flag = hiddenMenu.column - 1;
				if (flag >= 0) {
					hiddenMenu.column = flag;
				}
			}
		} else if (isRedrawNeeded == true) {
			isRedrawNeeded = false;
		} else if (menuReady == false) {
			Log.e(TAG, "UI Menu Not Ready!!");
		} else if (menuActive == false) {
			// Current Menu not handled
		} else if (currentMenu2.menuType == 5) {
			int flag = currentMenu2.column - 1;
			// Column 0 wraps to the last column.
			if (flag < 0)
				flag = currentMenu2.maxColumn;

			int val = (currentMenu2.maxColumn + 1) * currentMenu2.row + flag;
			switch (val) {
			case 3:
				val = 1;
				flag = 1;
				break;
			case 6:
				val = 4;
				flag = 4;
				break;
			case 43:
				val = 42;
				flag = 9;
				break;
			}

			currentMenu2.cursor = val;
			currentMenu2.column = flag;
			needsRedraw = true;
			currentMenu2.dirty = true;
		} else if (currentMenu2.menuType == 15) {
			// Absolute item index from page and row, five rows per page: page 2 with cursor 3
			// gives item 8.
			int val = (keypadMenu.page - 1) * 5 + keypadMenu.cursor;
			int grid = keypadMenu.cursor;
			int id = player.getItemId(val);

			switch (id) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10: {
				int value = player.getItemValue(val) - 1;
				// Wrap around to the maximum below the minimum
				int newValue = player.getItemMax(val);
				if (value >= player.getItemMin(val)) {
					newValue = value;
				}
				player.setItemValue(val, newValue);
				keypadMenu.rows[grid].valueText = player.getValueText(val, newValue);
				keypadMenu.rows[grid].changed = player.isItemChanged(val);
				needsRedraw = true;
				// Item ids 5 to 10 also push the new value to the listeners, which may be null and
				// are checked first.
				switch (id) {
				case 5:
					if (actionListener != null) {
						actionListener.onProgress(newValue);
					}
					break;
				case 6:
					if (listener != null)
						listener.setPosition(newValue);
					break;
				case 7:
					if (actionListener != null) {
						actionListener.onIndexChanged(newValue);
					}
					break;
				case 8:
					if (listener != null)
						listener.setSpeed(newValue);
					break;
				case 9:
					if (listener != null) {
						// Only 0 and 1 map to a shuffle state; any other value changes the stored
						// setting but is not forwarded.
						switch (newValue) {
						case 0:
							listener.setShuffle(false);
							break;
						case 1:
							listener.setShuffle(true);
							break;
						default:
							break;
						}
					}
					break;
				case 10:
					if (listener != null)
						listener.setRepeat(newValue);
					break;
				default:
					break;
				}
			}
				break;

			default:
				break;
			}

		} else if (currentMenu2.menuType != 16 && currentMenu2.menuType != 28) {
			int flag = currentMenu2.column - 1;
			if (flag >= 0) {
				int val = (currentMenu2.maxColumn + 1) * currentMenu2.row;
				currentMenu2.cursor = val + flag;
				currentMenu2.prevCursor = val + currentMenu2.column;
				currentMenu2.column = flag;
				needsRedraw = true;
				currentMenu2.dirty = true;
			} else {
				// At column 0, type 10 leaves through showSelectedState(false) and returns; other
				// types ignore the key.
				if (currentMenu2.menuType == 10) {
					showSelectedState(false);
					return;
				}
			}
		} else {
			showNotice("無效按鍵", 3000L);
		}
	}

	public void updatePaging2(int mode) {
		if ((currentPage.total = this.playlistManager.getSize()) > 0) {
			// Page count is total divided by five, rounded up: 12 songs give 3 pages, 10 give 2.
			currentPage.pageCount = (currentPage.total / HEADER_GRID_MAX);
			if ((currentPage.total % HEADER_GRID_MAX) != 0) {
				currentPage.pageCount = currentPage.pageCount + 1;
			}
			// 0: first page, 1: last page, otherwise the current page
			switch (mode) {
			case 0:
				setPagedStatePage(1);
				break;
			case 1:
				setPagedStatePage(currentPage.pageCount);
				break;
			default:
				setPagedStatePage(currentPage.page);
				break;
			}

		} else {
			currentPage.page = 0;
			currentPage.pageCount = 0;
			currentPage.hasPrevPage = false;
			currentPage.hasNextPage = false;
			currentPage.count = 0;
		}
		// Update the previous and next page indicators
		if (currentPage.pageCount > 1) {
			if (currentPage.page == 1) {
				currentPage.hasPrevPage = false;
				currentPage.hasNextPage = true;
			} else if (currentPage.page == currentPage.pageCount) {
				currentPage.hasPrevPage = true;
				currentPage.hasNextPage = false;
			} else {
				currentPage.hasPrevPage = true;
				currentPage.hasNextPage = true;
			}
		} else {
			currentPage.hasPrevPage = false;
			currentPage.hasNextPage = false;
		}
		currentPage.dirty = true;
		needsRedraw = true;
	}

	public void moveNext() {
		if (closed == true) {
			if (hiddenMenu.active == true) {
				int flag = hiddenMenu.column + 1;
				// The hidden menu stops at maxColumn without wrapping.
				if (flag <= hiddenMenu.maxColumn) {
					hiddenMenu.column = flag;
				}
			}
		} else if (isRedrawNeeded == true) {
			isRedrawNeeded = false;
		} else if (menuReady == false) {
			Log.e(TAG, "UI Menu Not Ready!!");
		} else if (menuActive == false) {
			// Current Menu not handled
		} else if (currentMenu2.menuType == 5) {
			int flag = currentMenu2.column + 1;
			if (flag > currentMenu2.maxColumn) {
				flag = 0;
			}
			int val = (currentMenu2.maxColumn + 1) * currentMenu2.row + flag;
			switch (val) {
			case 2:
				val = 4;
				flag = 4;
				break;
			case 5:
				val = 7;
				flag = 7;
				break;
			case 43:
				val = 33;
				flag = 0;
				break;
			}
			currentMenu2.cursor = val;
			currentMenu2.column = flag;
			needsRedraw = true;
			currentMenu2.dirty = true;
		} else if (currentMenu2.menuType == 15) {

			int val = (keypadMenu.page - 1) * 5 + keypadMenu.cursor;
			int i = keypadMenu.cursor;
			int id = player.getItemId(val);
			switch (id) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10: {
				int value = player.getItemValue(val) + 1;
				int max = player.getItemMax(val);
				// Wrap around to the minimum above the maximum
				int newValue = player.getItemMin(val);
				if (value <= max) {
					newValue = value;
				}
				player.setItemValue(val, newValue);
				keypadMenu.rows[i].valueText = player.getValueText(val, newValue);
				keypadMenu.rows[i].changed = player.isItemChanged(val);
				needsRedraw = true;
				switch (id) {
				case 5:
					if (actionListener != null) {
						actionListener.onProgress(newValue);
					}
					break;
				case 6:
					if (listener != null)
						listener.setPosition(newValue);
					break;
				case 7:
					if (actionListener != null) {
						actionListener.onIndexChanged(newValue);
					}
					break;
				case 8:
					if (listener != null)
						listener.setSpeed(newValue);
					break;
				case 9:
					if (listener != null) {
						switch (newValue) {
						case 0:
							listener.setShuffle(false);
							break;
						case 1:
							listener.setShuffle(true);
							break;
						default:
							break;
						}
					}
					break;
				case 10:
					if (listener != null)
						listener.setRepeat(newValue);
					break;
				default:
					break;
				}
			}
				break;

			default:
				break;
			}

		} else if (currentMenu2.menuType != 16 && currentMenu2.menuType != 27) {
			int flag = currentMenu2.column + 1;
			if (flag > currentMenu2.maxColumn) {
				// Past the last column, types 1 to 4 and 6 to 9 open the queue menu; every other
				// type shows a notice.
				switch (currentMenu2.menuType) {
				case 1:
					enterQueueMenu();
					break;
				case 2:
					enterQueueMenu();
					break;
				case 3:
					enterQueueMenu();
					break;
				case 4:
					enterQueueMenu();
					break;
				case 6:
					enterQueueMenu();
					break;
				case 7:
					enterQueueMenu();
					break;
				case 8:
					enterQueueMenu();
					break;
				case 9:
					enterQueueMenu();
					break;
				default:
					showNotice("無效按鍵", 3000L);
					break;
				}
			} else {
				int val = (currentMenu2.maxColumn + 1) * currentMenu2.row;
				val = val + flag;
				// As in moveDown, the cursor only moves onto a cell that exists.
				if (val < currentMenu2.count) {
					currentMenu2.cursor = val;
					currentMenu2.prevCursor = (currentMenu2.maxColumn + 1) * currentMenu2.row + currentMenu2.column;
					currentMenu2.column = flag;
					needsRedraw = true;
					currentMenu2.dirty = true;
				}
			}
		} else {
			showNotice("無效按鍵", 3000L);
		}
	}

	/**
	 * Returns 1 when the back key is left for the caller, that is when the menu is inactive or
	 * returnMenu is 0; otherwise returns 0.
	 */
	public int goBack() {
		int retVal = 0;
		if (closed == true) {
			// While closed, back only deactivates the left option list and clears its dirty flag.
			if (leftOption.active == true) {
				leftOption.active = false;
				leftOption.dirty = false;
			}
		} else if (menuActive == false) {
			// Current Menu not handled
			retVal = 1;
		} else if (currentMenu2.menuType == 10) {
			showNotice("無效按鍵", 3000L);
		} else if (currentMenu2.menuType == 11) {
			// Type 11 returns straight to the paged list when it was entered from type 27;
			// otherwise switchMenu chooses the target.
			if (currentMenu2.returnMenu == 27) {
				currentPage.dirty = true;
				currentMenu2 = currentPage;
				needsRedraw = true;
			} else {
				switchMenu();
			}
		} else if (currentMenu2.menuType == 12) {
			switch (songListFunctionMenu.returnMenu) {
			case 6:
				currentMenu2 = favoriteMenu2;
				currentMenu2.dirty = true;
				needsRedraw = true;
				break;
			case 9:
				currentMenu2 = favoriteMenuState;
				currentMenu2.dirty = true;
				needsRedraw = true;
				break;
			default:
				break;
			}
		} else if (currentMenu2.menuType == 13) {
			currentMenu2 = artistMenu;
			currentMenu2.dirty = true;
			needsRedraw = true;
		} else if (currentMenu2.menuType == 14) {
			currentMenu2 = favoriteMenu2;
			currentMenu2.dirty = true;
			needsRedraw = true;
		} else {
			// Leaving type 9 clears the singer filter and the search text.
			if (currentMenu2.menuType == 9) {
				if (listener != null) {
					listener.setSinger("");
				}
				searchText = "";
			}
			// Leaving type 15 writes the settings to setup.dat under the download folder on
			// external storage.
			if (currentMenu2.menuType == 15) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
						+ context.getString(com.Pelrotix.Pelrotix.R.string.download_sd_path);
				String setupPath = path + "/" + "setup.dat";
				player.saveToFile(setupPath);
			}
			if (currentMenu2.menuType == 23) {
				// Each dialog is dismissed and its field nulled, so a later back press does not
				// dismiss it again.
				if (exitDialog != null) {
					exitDialog.dismiss();
					exitDialog = null;
				}
				if (confirmDialog != null) {
					confirmDialog.dismiss();
					confirmDialog = null;
				}
			}

			// When blockIfWriting returns true, the key is consumed and the view stays on the
			// current menu; returnMenu is not followed.
			if (blockIfWriting() == true) {

			} else {
				int menuId = currentMenu2.returnMenu;
				switch (menuId) {
				case 0:
					retVal = 1;
					break;
				case 1:
					// Only type 22 returns to state one with false; every other type passes true.
					if (currentMenu2.menuType == 22) {
						showStateOne(false);
					} else {
						showStateOne(true);
					}
					break;
				case 2:
					showStateTwo(true);
					break;
				case 3:
					showStateThree(true);
					break;
				case 4:
					showStateFour(true);
					break;
				case 5:
					showStateFive(false);
					break;
				case 6:
					currentMenu2 = favoriteMenu2;
					currentMenu2.dirty = true;
					needsRedraw = true;
					break;
				case 8:
					// The filter row picks SingerType 1, 2 or 3; buttonMenu.total takes whatever
					// querySql returns for that type.
					switch (filterPanel.cursor) {
					case 0:
						buttonMenu.title = "男歌星";
						buttonMenu.total = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '1' "
								+ " AND Singer <> ''"
								+ " ORDER BY Singer");
						showStateEight(true);
						break;
					case 1:
						buttonMenu.title = "女歌星";
						buttonMenu.total = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '2' "
										+ " AND Singer <> ''"
										+ " ORDER BY Singer");
						showStateEight(true);
						break;
					case 2:
						buttonMenu.title = "合唱團體";
						buttonMenu.total = songDatabase
								.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '3' "
										+ " AND Singer <> ''"
										+ " ORDER BY Singer");
						showStateEight(true);
						break;
					default:
						break;
					}
					break;
				case 15:
					keypadMenu.dirty = true;
					currentMenu2 = keypadMenu;
					needsRedraw = true;
					break;
				case 20:
					backgroundMenuState.dirty = true;
					currentMenu2 = backgroundMenuState;
					needsRedraw = true;
					break;
				case 23:
					equalizerMenu.dirty = true;
					currentMenu2 = equalizerMenu;
					needsRedraw = true;
					break;
				case 26:
					addSongMenu.dirty = true;
					currentMenu2 = addSongMenu;
					needsRedraw = true;
					break;
				case 27:
					setupPaging();
					break;

				// An unknown return id is logged, the menu stays where it is, and 0 is returned.
				default:
					Log.e(TAG, "ReturnMenu : Invalid Menu ID = "
							+ menuId);
					break;
				}
			}
		}
		return retVal;
	}


}
