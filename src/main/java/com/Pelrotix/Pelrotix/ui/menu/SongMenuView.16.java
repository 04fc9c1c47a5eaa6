package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.BackgroundVideoManager;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabase;
import com.Pelrotix.Pelrotix.ui.dialog.SongHistoryDatabase;
import com.Pelrotix.Pelrotix.ui.dialog.SongInfo;

import java.io.File;
import java.util.List;

/**
 * Menu surface that does its own start-up on drawThread through run(). The key handlers ignore
 * input until menuReady is set, and always ignore it once isMenuClosed is true.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Bitmap bitmapBackground;
    private Bitmap focusBitmap;
    private Bitmap cursorBitmap;
    private Bitmap[] arrowBitmaps;
    private Bitmap background;
    private Bitmap dividerBitmap;
    private Bitmap arrowIconPressed;
    private MenuState tempMenuState;
    MenuState favoriteSongListState;
    MenuState queueListState;
    private MenuState songSearchState;
    MenuState artistSearchState;
    MenuState playlistState;
    MenuState currentMenuState;
    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;
    private Canvas overlayCanvas;
    private boolean isPowerOn;
    private volatile boolean menuVisible; //選單是否顯示
    private volatile boolean menuBusy;
    private volatile int lastState;
    private volatile boolean dbUpdating;
    private volatile boolean isIconVisible;
    private volatile boolean isRedrawNeeded;
    private String songPickerText;
    private volatile long lastKeyTime = 0;
    volatile boolean fileBusy;
    File dataFileA;
    File dataFileB;
    boolean processing;
    String processMsg;
    int processStep;
    private String songNo;
    private SongInfo selectedSongInfo;
    private boolean isMenuClosed;
    private volatile boolean isFinished;
    private boolean songAscending;
    private int screenWidth;
    private int screenHeight;
    private volatile boolean isThreadRunning;
    private volatile boolean isToastPending;
    volatile boolean needsRedraw;
    volatile boolean isBottomPending;
    volatile boolean isTopPending;
    private Bitmap arrowLeftBitmap;
    private Bitmap overlayBitmap;
    MenuCallback callback = null;
    private int startX = 35;
    private int headerRowY = 115;
    private int rowSpacing = 265;
    private int rowHeight = 87;
    private int footerY = 1010;
    private int slotY = 166;
    private int panelBottom = 1150;
    private int inputHeight = 38;
    private int marginButtom = 58;
    private int buttonTextHeight = 140;
    private int bottomYF = 607;
    private SurfaceHolder surfaceHolder = null;
    private Thread drawThread = null;
    SongDatabase songDatabase = null;
    private SongHistoryDatabase songHistoryDatabase = null;
    private NetworkClient networkClent = null;
    SongQueue songQueue = null;
    KFManageClass kfManager = null;
    private BackgroundVideoManager backgroundVideoManager = null;
    StorageVolume activeStorage = null;
    private StorageVolume pendingStorage = null;
    private StorageVolume pendingStorage2 = null;
    List<FileEntry> pendingSongData = null;
    private boolean songSearchAsc = true;
    Context context;
    private volatile boolean menuReady; //選單是否完成建置,可接受按鍵

    public void onDeleteKey() {
        if (this.isMenuClosed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (this.menuVisible) {
            // menuId selects the key behaviour. Ids not listed here ignore the delete key without
            // a toast.
            switch (this.currentMenuState.menuId) {
                case 5:
                    int len = this.tempMenuState.inputText.length();
                    if (len > 0) {
                        // songPickerText is trimmed by one character in step with inputText, so
                        // both are expected to keep the same length.
                        this.tempMenuState.inputText = this.tempMenuState.inputText.substring(0, len - 1);
                        len = this.songPickerText.length();
                        this.songPickerText = this.songPickerText.substring(0, len - 1);
                        this.tempMenuState.inputChanged = true;
                        this.needsRedraw = true;
                        return;
                    }
                    showToast("無效按鍵", 3000L);
                    return;
                case 9:
                    int val = this.songNo.length();
                    if (val > 0) {
                        this.songNo = this.songNo.substring(0, val - 1);
                        if (this.callback != null) {
                            this.callback.setSinger(this.songNo);
                        }
                        // The number lookup runs only with three or more digits left. For example,
                        // "123" queries the database, while "12" just shows an empty result.
                        if (this.songNo.length() > 2) {
                            this.songSearchState.resultCount = this.songDatabase.querySongNo(this.songNo, true, this.songSearchAsc);
                            openOrderMenu();
                        } else {
                            this.songSearchState.resultCount = 0;
                            openOrderMenu();
                        }
                        return;
                    }
                    showToast("無效按鍵", 3000L);
                    return;
                default:
                    return;
            }
        }
        // With the menu hidden, the typed number is previewed in a toast instead of a list.
        String msg;
        int i;
        int score;
        int i2;
        int val = this.songNo.length();
        if (val > 0) {
            this.songNo = this.songNo.substring(0, val - 1);
            if (this.callback != null) {
                this.callback.setSinger(this.songNo);
            }
            msg = "曲號點歌 :" + this.songNo;
            i = this.songNo.length();
            i2 = 6 - i;
            score = i2;
            // val now holds the trimmed length for the five-digit check below. A length over six
            // gives a negative pad count, so no '*' is added.
            val = i;
            // pad the typed number with '*' up to six digits
            while (true) {
                i2 = score - 1;
                if (score <= 0) {
                    break;
                }
                msg = msg + "*";
                score = i2;
            }
            // A song is looked up only from five digits on. A shorter number clears
            // selectedSongInfo, so the select and play keys find nothing to request. For example,
            // "1234" shows "曲號點歌 :1234**" with no song name.
            if (val >= 5) {
                this.selectedSongInfo = this.songDatabase.findBestSongRecord(this.songNo, true, this.songSearchAsc);
                if (this.selectedSongInfo != null) {
                    msg = (msg + " , ") + this.selectedSongInfo.songName;
                    msg = (msg + " , ") + this.selectedSongInfo.singerName;
                }
            } else {
                this.selectedSongInfo = null;
            }
            showToast(msg, 5000L);
            return;
        }
        showToast("無效按鍵", 3000L);
    }

    public void onSelectKey() {
        boolean invalidInput = false;
        if (this.isMenuClosed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (this.menuVisible) {
            switch (this.currentMenuState.menuId) {
                case 9:
                    if (this.songSearchState.itemCount > 0) {
                        // onSelectKey passes true here and in requestSong, where onPlayKey passes
                        // false for the same actions. The typed number and result count are
                        // cleared afterwards.
                        addSongWithOption(9, true);
                        this.songNo = "";
                        this.songSearchState.resultCount = 0;
                        openOrderMenu();
                        return;
                    }
                    invalidInput = true;
                    break;
                default:
                    invalidInput = true;
                    break;
            }
            if (invalidInput) {
                showToast("無效按鍵", 3000L);
            }
        } else if (this.selectedSongInfo != null) {
            requestSong(this.selectedSongInfo, this.selectedSongInfo.songId + " , " + this.selectedSongInfo.songName + "  " + this.selectedSongInfo.singerName, true);
            this.selectedSongInfo = null;
            this.songNo = "";
        } else {
            showToast("無效按鍵", 3000L);
        }
    }

    public void onPlayKey() {
        boolean invalidInput = false;
        int index = 0;
        if (this.isMenuClosed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (this.menuVisible) {
            SongInfo songData;
            switch (this.currentMenuState.menuId) {
                case 6:
                    if (this.favoriteSongListState.itemCount > 0) {
                        addSongWithOption(6, false);
                        break;
                    }
                    invalidInput = true;
                    break;
                case 7:
                    if (this.artistSearchState.itemCount > 0) {
                        // A cursor outside the songs array does nothing and shows no toast. Only
                        // entries whose sourceType is "5" can be requested.
                        if (this.artistSearchState.cursorIndex > -1 && this.artistSearchState.cursorIndex < this.artistSearchState.songs.length) {
                            SongInfo info = this.artistSearchState.songs[this.artistSearchState.cursorIndex];
                            if (info.sourceType.compareTo("5") == 0) {
                                requestSong(info, "自建歌曲 " + info.songName, false);
                            } else {
                                invalidInput = true;
                            }
                        }
                        break;
                    }
                    invalidInput = true;
                    break;
                case 9:
                    if (this.songSearchState.itemCount > 0) {
                        addSongWithOption(9, false);
                        this.songNo = "";
                        this.songSearchState.resultCount = 0;
                        openOrderMenu();
                        break;
                    }
                    invalidInput = true;
                    break;
                case 10:
                    // Lists show five rows per page, so the absolute queue index is (pageNo - 1) *
                    // 5 + cursorIndex. For example, page 3 with cursor 2 gives 12. The toast's
                    // song still comes from the visible page via cursorIndex.
                    index = (this.queueListState.pageNo - 1) * 5 + this.queueListState.cursorIndex;
                    songData = this.queueListState.songs[this.queueListState.cursorIndex];
                    // With one song or none queued there is nothing to move. Only the "already
                    // inserted" toast is shown.
                    if (this.songQueue.getSize() > 1) {
                        if (this.songQueue.moveToFront(index)) {
                            showToast("插播待播歌曲 : " + songData.songId + " , " + songData.songName, 3000L);
                            updatePaging(0);
                            this.queueListState.selectedIndex = 0;
                            this.queueListState.cursorIndex = 0;
                        }
                        break;
                    }
                    showToast("已插播待播歌曲 : " + songData.songId + " , " + songData.songName, 3000L);
                    break;
                case 27:
                    int id = (this.playlistState.pageNo - 1) * 5 + this.playlistState.cursorIndex;
                    songData = this.playlistState.songs[this.playlistState.cursorIndex];
                    if (this.songQueue.getSize() > 1) {
                        if (this.songQueue.moveToFront(id)) {
                            showToast("插播待播歌曲 : " + songData.songId + " , " + songData.songName, 3000L);
                            // Moving a song changes both the queue list and the playlist, so both
                            // are repaged and their cursors are reset to the top.
                            updatePaging(0);
                            this.queueListState.selectedIndex = 0;
                            this.queueListState.cursorIndex = 0;
                            updatePaging2(0);
                            this.playlistState.selectedIndex = 0;
                            this.playlistState.cursorIndex = 0;
                        }
                        break;
                    }
                    showToast("已插播待播歌曲 : " + songData.songId + " , " + songData.songName, 3000L);
                    break;
                default:
                    invalidInput = true;
                    break;
            }
            if (invalidInput) {
                showToast("無效按鍵", 3000L);
                return;
            }
            return;
        }
        if (this.selectedSongInfo != null) {
            requestSong(this.selectedSongInfo, this.selectedSongInfo.songId + " , " + this.selectedSongInfo.songName + "  " + this.selectedSongInfo.singerName, false);
            this.selectedSongInfo = null;
            this.songNo = "";
            return;
        }
        showToast("無效按鍵", 3000L);
    }

    public void toggleActive() {
        if (this.isMenuClosed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (!this.menuVisible) {
            cancelSelection();
        } else {
            resetMenuState();
        }
        // A lastState of -1 is left unchanged. Only an existing 0 or 1 is updated, and it follows
        // menuVisible as left by the call above.
        if (this.lastState != -1) {
            if (this.menuVisible) {
                this.lastState = 1;
            } else {
                this.lastState = 0;
            }
        }
        this.isTopPending = true;
    }

    public boolean isMenuVisible() {
        return this.menuVisible;
    }

    @Override
    public void run() {
        // Every flag is reset here because this thread is the only place the menu is initialised.
        this.isThreadRunning = false;
        this.menuVisible = false;
        this.menuBusy = false;
        this.lastState = -1;
        this.dbUpdating = false;
        this.isIconVisible = false;
        this.isRedrawNeeded = true;
        this.isFinished = false;
        this.isMenuClosed = false;
        this.pendingSongData = null;
        this.currentMenuState = null;
        int times = 0;
        // wait for the start picture for at most about five seconds
        while (this.isRedrawNeeded) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            times++;
            if (times > 50) {
                this.isRedrawNeeded = false;
                break;
            }
            // If isThreadRunning becomes true during the wait, the thread ends before any bitmap,
            // menu or database is set up, so menuReady stays false.
            if (this.isThreadRunning) {
                return;
            }
        }
        this.background = BitmapFactory.decodeResource(getResources(), R.drawable.logo2);
        drawMessage("", 100, 100, 100);
        loadBitmaps2();
        buildMenus();
        this.songNo = "";
        this.selectedSongInfo = null;
        this.isTopPending = false;
        this.isToastPending = false;
        this.lastKeyTime = 0;
        this.needsRedraw = false;
        this.isBottomPending = false;
        this.fileBusy = false;
        this.dataFileA = null;
        this.dataFileB = null;
        this.processing = false;
        this.processMsg = "";
        this.processStep = 0;
        this.songAscending = false;
        String songDbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.context.getString(R.string.download_sd_path);
        String songDbPath = songDbDir + "/" + this.context.getString(R.string.user_member_online_db_filename);
        String dataDbpath = songDbDir + "/" + this.context.getString(R.string.user_member_main_db_filename);
        // The main database file is removed and rebuilt from empty on every start. The tables are
        // created before any network sync, merge or USB copy writes into it.
        File dbFile = new File(dataDbpath);
        if (dbFile.exists()) {
            dbFile.delete();
        }
        this.songDatabase = new SongDatabase(this.context, dataDbpath);
        this.songDatabase.createEmptyDb();
        this.songDatabase.openDatabase();
        this.songDatabase.createTables();
        if (this.networkClent.isNetworkAvailable()) {
            syncUserMemberDatabase();
        }
        // The online database is merged only if its file exists at this point, after the optional
        // network sync.
        if (new File(songDbPath).exists()) {
            this.songDatabase.mergeOnlineDb(songDbPath);
        }
        this.kfManager.detectExternalStorage();
        this.activeStorage = this.kfManager.getHd1Storage();
        this.pendingStorage = this.kfManager.getHd2Storage();
        this.pendingStorage2 = this.kfManager.getUsbStorage();
        // With no first hard disk, null is passed to loadUserBgVideos.
        if (this.activeStorage != null) {
            this.backgroundVideoManager.loadUserBgVideos(this.activeStorage.getPath());
        } else {
            this.backgroundVideoManager.loadUserBgVideos(null);
        }
        if (this.pendingStorage2 != null) {
            drawMessage("找到儲存裝置 USB-DISK,歌曲資料匯整中", 200, 0, 200);
            // The pause keeps the USB message on screen before the song list copy starts.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.songDatabase.copyRecordsToCache(this.kfManager.loadSongEntries(this.kfManager.getSongListPath()));
        }
        this.isPowerOn = true;
        this.menuVisible = true;
        showStateOne(false);
        // menuReady is set only after the menus are built and the first state is shown, so a key
        // arriving earlier is logged and dropped.
        this.menuReady = true;
        drawLoop();
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e3) {
            e3.printStackTrace();
        }
        // Bitmaps and menus are released only after drawLoop returns and a further five-second
        // pause.
        recycleBitmaps();
        clearMenus();
        System.gc();
    }

    public boolean isActive() {
        return this.menuVisible;
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
        // Layout values are chosen by surface height. Any height other than 1080 uses the same
        // values as 720. The 1080 values are about 1.5 times the 720 ones.
        this.screenWidth = w;
        this.screenHeight = h;
        this.isRedrawNeeded = drawAdvertisingPicture("請按 方向鍵 或「選取」鍵,進入卡啦OK.");
        switch (this.screenHeight) {
            case 720:
                this.startX = 35;
                this.headerRowY = 115;
                this.rowSpacing = 265;
                this.rowHeight = 87;
                this.footerY = 1010;
                this.slotY = 166;
                this.panelBottom = 1150;
                this.inputHeight = 38;
                // The bottom margin is inputHeight + 20, which is 58 at 720 and 72 at 1080.
                this.marginButtom = this.inputHeight + 20;
                this.buttonTextHeight = 137;
                this.bottomYF = 621;
                return;
            case 1080:
                this.startX = 58;
                this.headerRowY = 172;
                this.rowSpacing = 405;
                this.rowHeight = 130;
                this.footerY = 1531;
                this.slotY = 249;
                this.panelBottom = 1800;
                this.inputHeight = 52;
                this.marginButtom = this.inputHeight + 20;
                this.buttonTextHeight = 215;
                this.bottomYF = 934;
                return;
            default:
                this.startX = 35;
                this.headerRowY = 115;
                this.rowSpacing = 265;
                this.rowHeight = 87;
                this.footerY = 1010;
                this.slotY = 166;
                this.panelBottom = 1150;
                this.inputHeight = 38;
                this.marginButtom = this.inputHeight + 20;
                this.buttonTextHeight = 137;
                this.bottomYF = 621;
                return;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 1280x720 is assumed until surfaceChanged reports the real size.
        this.screenWidth = 1280;
        this.screenHeight = 720;
        // The draw thread is started only once. A recreated surface reuses the existing thread
        // instead of starting a second one.
        if (this.drawThread == null) {
            this.drawThread = new Thread(this);
            this.drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public boolean isSongSelectionMode() {
        // This is true only while the menu is shown and the current menu id is one of the listed
        // ones.
        if (!this.menuVisible) {
            return false;
        }
        if (this.currentMenuState == null) {
            return false;
        }
        switch (this.currentMenuState.menuId) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
            case 23:
            case 24:
            case 25:
            case 26:
                break;
            default:
                return false;
        }
        return true;
    }

    public boolean isClosed() {
        return this.isMenuClosed;
    }

    public SongInfo takeSelectedSong() {
        // The absolute index is taken from the queue list paging before nextRecord changes the
        // queue.
        int selectedIndex = (this.queueListState.pageNo - 1) * 5 + this.queueListState.cursorIndex;
        SongInfo nextSong = this.songQueue.nextRecord();
        if (nextSong != null) {
            // A song is written to the play history only when the queue returns one. A null result
            // leaves every list unchanged.
            this.songDatabase.recordPlayedSong(this.songHistoryDatabase, nextSong);
            if (this.currentMenuState.menuId == 27) {
                updatePaging2(3);
                // If the removed song shifted the old position past the end, the cursor moves to
                // the last remaining entry.
                if (selectedIndex >= this.playlistState.resultCount) {
                    this.playlistState.selectedIndex = this.playlistState.lastIndex;
                }
                this.playlistState.cursorIndex = this.playlistState.selectedIndex;
                updatePaging(0);
            } else if (this.currentMenuState.menuId == 10) {
                updatePaging(3);
                if (selectedIndex >= this.queueListState.resultCount) {
                    this.queueListState.selectedIndex = this.queueListState.lastIndex;
                }
                this.queueListState.cursorIndex = this.queueListState.selectedIndex;
                // Once the queue is empty, the queue list view is left through showSelectedState.
                if (this.songQueue.getSize() <= 0) {
                    showSelectedState(true);
                }
            } else {
                updatePaging(0);
            }
        }
        return nextSong;
    }

    public boolean isMenuReady() {
        return this.menuReady;
    }

    public int getLastState() {
        return this.lastState;
    }

    public boolean isIconShown() {
        return this.isIconVisible;
    }

    // keys in these menus are refused while a file is being written
    public boolean checkFileBusy() {
        boolean busy;
        if (this.fileBusy && (this.currentMenuState.menuId == 20 || this.currentMenuState.menuId == 23 || this.currentMenuState.menuId == 26 || this.currentMenuState.menuId == 17)) {
            showToast("無效按鍵: 請稍後再試,目前檔案寫入", 5000L);
            busy = true;
        } else {
            busy = false;
        }
        return busy;
    }
}
