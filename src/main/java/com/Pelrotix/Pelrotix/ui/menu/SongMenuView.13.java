package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import com.Pelrotix.Pelrotix.player.BackgroundVideoManager;
import com.Pelrotix.Pelrotix.player.DownloadController;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SettingsStore;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.io.File;
import java.util.List;

/**
 * Menu screen drawn on a SurfaceView, also the SurfaceHolder callback and a Runnable. The select
 * key is handled by dispatching on currentMenu2.menuId, and most menu changes end by setting
 * needsRedraw.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    PlayerControl listener = null;
    PlaybackCallback actionListener = null;
    private volatile boolean isThreadRunning;
    private int headerLeft = 35;
    private int headerTop = 115;
    /**
     * Field initializers run in order, so columnOffset is 35 + 230 = 265. It is not updated if
     * headerLeft changes later.
     */
    private int columnOffset = headerLeft + 230;
    private int rowHeight = 87;
    private int bottomY = 1010;
    /**
     * 1010 - 844 = 166, fixed at construction like columnOffset.
     */
    private int coordY = bottomY - 844;

    private int panelRight = 1150;
    private int footerTop = 38;

    private Bitmap bitmapBackground;
    Context context;
    SongDatabaseHelper songDatabase = null;
    private Bitmap selectedBitmap;
    private Bitmap focusBitmap3;
    private ItemBitmaps gridItem;
    private Bitmap closeBitmap;
    ItemBitmaps cloudPayItems;
    private Bitmap headerBitmap;
    private ItemBitmaps bottomMenuItem;
    private Bitmap backgroundBitmap5;
    private Bitmap backgroundBitmap3;
    private Bitmap arrowIcon;
    private Bitmap arrowIconPressed;
    private Bitmap pageUpIcon;


    private Bitmap focusBitmap2;

    private MenuState addSongMenu;
    private MenuState filterPanel;
    MenuState backgroundMenuState;
    private MenuState optionItemT;
    private MenuState backgroundSelectState;
    private MenuState keypadMenu;
    private MenuState backgroundImportState;
    MenuState artistMenu;
    MenuState equalizerMenu;
    private MenuState buttonMenu;
    MenuState leftOption;
    private MenuState commonMenuState;
    private MenuState favoriteMenuState;
    MenuState favoriteMenu2;
    MenuState downloadList;
    private MenuState lockMenu;
    private MenuState exitMenu;
    MenuState currentMenu2;
    private MenuState inputMenu;
    private MenuState hiddenMenu;


    private Canvas bottomCanvas;


    private boolean closed;

    private NetworkClient downloadRepository = null;
    SongQueue playlistManager = null;
    private String inputText;
    private String searchText;
    private String[] keyLabels;
    private String[] keypadChars;
    EditText passwordEditText;
    String adminCodeSecondary = "0000";

    KFManageClass deviceInfo = null;
    private SettingsStore player = null;
    private BackgroundVideoManager backgroundManager = null;
    StorageVolume activeList = null;
    private List<DownloadController> cachedPages = null;
    DownloadController activeDownload = null;

    private SongEntry selectedSong;
    List<FileEntry> songs = null;
    FileEntry currentSong = null;
    /**
     * Source and target of a background video import. The song import path uses cacheFileA only.
     */
    File cacheFileA, cacheFileB;
    String downloadLabel;
    volatile boolean fileBusy;

    /**
     * These flags are volatile so writes from one thread are visible to the drawing and worker
     * threads.
     */
    volatile boolean needsRedraw;
    private volatile boolean isRedrawNeeded;

    private volatile boolean menuActive;
    private volatile boolean menuReady;
    private volatile int lastState;


    private boolean dirty;
    private boolean isFirstRun = true;
    /**
     * When true, singer and phonetic queries add SongFileOwner = '0'. Toggled from the lock menu.
     */
    private boolean ascending = true;


    /**
     * Handles the select key. When closed, it only hides hiddenMenu and takes the song under the
     * cursor in leftOption. Otherwise it passes through three gates in order: a pending
     * isRedrawNeeded, menuReady, then menuActive.
     */
    public void handleKeyPress2(int keyCode) {
        if (closed) {
            if (hiddenMenu.isShowing == true) {
                hiddenMenu.isShowing = false;
            }

            if (leftOption.needsRefresh == true) {
                // menus show five entries per page; pages are counted from 1
                int index = ((leftOption.currentPage - 1) * 5) + leftOption.selectedIndex;

                try {
                    // For an out-of-range index, currentSong keeps its previous value and
                    // needsRefresh stays set, so the next press tries again.
                    currentSong = songs.get(index);
                    leftOption.needsRefresh = false;

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Log.e("PELROTIX", "KeySelect() IndexOutOfBoundsException! SongDataManagePackageFileListMenu");
                }
            }
        } else {
            // A pending isRedrawNeeded uses up exactly one key press. The flag is cleared and
            // nothing else happens, so the next press acts normally.
            if (isRedrawNeeded) {
                isRedrawNeeded = false;
                return;
            }


            if (menuReady == false) {
                Log.e("PELROTIX", "UI Menu Not Ready!!");

                return;
            }


            // With no menu active, the key queues selectedSong. selectedSong and searchText are
            // cleared whether or not the queue accepted it, so a second press cannot queue the
            // same song again.
            if (menuActive == false) {
                if (selectedSong != null) {
                    if (playlistManager.add(selectedSong) == true) {
                        showNotice("點播: " + selectedSong.number + " , " + selectedSong.name, 3 * 1000);

                        updatePaging(1);
                    } else {
                        showNotice("待播歌曲已滿!", 3 * 1000);
                    }

                    selectedSong = null;

                    searchText = "";
                } else {
                    showNotice("無效按鍵", 3 * 1000);
                }

            } else {
                // Key codes above 3 clear dirty and never reach menus 6, 9, 11, 12, 13 or 14. Only
                // codes 0 to 3 trigger those menus.
                if (keyCode > 3) {
                    dirty = false;
                    if (currentMenu2.menuId == 6 || currentMenu2.menuId == 9 || currentMenu2.menuId == 12
                            || currentMenu2.menuId == 11 || currentMenu2.menuId == 13 || currentMenu2.menuId == 14) {
                        return;
                    }
                }

                switch (currentMenu2.menuId) {
                    case 1:
                        loadMainMenu();
                        break;
                    case 2:
                        loadStrokeCountMenu();
                        break;
                    case 3:
                        // Filter rows 0, 1 and 2 map to SingerType '1', '2' and '3'. Any other row
                        // does nothing. Blank singer names are excluded by Singer <> ''.
                        switch (filterPanel.selectedIndex) {
                            case 0:
                                buttonMenu.title = "男歌星";
                                if (ascending)
                                    buttonMenu.resultCount = songDatabase.query("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '1' AND Singer <> '' AND SongFileOwner = '0' ORDER BY Singer");
                                else
                                    buttonMenu.resultCount = songDatabase.query("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '1' AND Singer <> '' ORDER BY Singer");
                                showStateEight(false);
                                break;
                            case 1:
                                buttonMenu.title = "女歌星";
                                if (ascending)
                                    buttonMenu.resultCount = songDatabase.query("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '2' AND Singer <> '' AND SongFileOwner = '0' ORDER BY Singer");
                                else
                                    buttonMenu.resultCount = songDatabase.query("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '2' AND Singer <> '' ORDER BY Singer");
                                showStateEight(false);
                                break;
                            case 2:
                                buttonMenu.title = "合唱團體";
                                if (ascending)
                                    buttonMenu.resultCount = songDatabase.query("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '3' AND Singer <> '' AND SongFileOwner = '0' ORDER BY Singer");
                                else
                                    buttonMenu.resultCount = songDatabase.query("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '3' AND Singer <> '' ORDER BY Singer");
                                showStateEight(false);
                                break;
                        }
                        break;
                    case 4:
                        // Favourite slots 0 to 4 load lists "1" to "5". Each records menu 4 as the
                        // parent of the song list.
                        switch (currentMenu2.selectedIndex) {
                            case 0:
                                favoriteMenu2.title = "我的最愛 (1)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.resultCount = findSongIndex("1");
                                openFavoriteSongs();
                                break;
                            case 1:
                                favoriteMenu2.title = "我的最愛 (2)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.resultCount = findSongIndex("2");
                                openFavoriteSongs();
                                break;
                            case 2:
                                favoriteMenu2.title = "我的最愛 (3)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.resultCount = findSongIndex("3");
                                openFavoriteSongs();
                                break;
                            case 3:
                                favoriteMenu2.title = "我的最愛 (4)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.resultCount = findSongIndex("4");
                                openFavoriteSongs();
                                break;
                            case 4:
                                favoriteMenu2.title = "我的最愛 (5)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.resultCount = findSongIndex("5");
                                openFavoriteSongs();
                                break;
                        }
                        break;
                    case 5:
                        // Keypad indices 42 and 43 open the search-type menu (menu 28) scrolled to
                        // the top. Index 32 deletes one character. Every other index appends one
                        // character.
                        if (this.inputMenu.selectedIndex == 42 || this.inputMenu.selectedIndex == 43) {
                            exitMenu.firstVisible = 0;
                            exitMenu.scrollOffset = 0;
                            exitMenu.selectedIndex = 0;
                            exitMenu.needsRefresh = true;
                            currentMenu2 = exitMenu;
                            needsRedraw = true;
                            return;
                        } else if (this.inputMenu.selectedIndex == 32) {
                            // backspace key
                            int i = this.inputMenu.title.length();
                            // title and inputText are trimmed together by one character each. They
                            // stay aligned only while every keyLabels entry is a single character.
                            if (i > 0) {
                                this.inputMenu.title = this.inputMenu.title.substring(0, i - 1);
                                i = this.inputText.length();
                                this.inputText = this.inputText.substring(0, i - 1);
                                this.inputMenu.textChanged = true;
                                needsRedraw = true;
                            } else {
                                showNotice("無效按鍵", 3 * 1000);
                            }
                        } else {
                            // Input stops at 6 characters. Further presses are ignored without a
                            // notice. keypadChars and keyLabels need an entry for every index that
                            // can reach this line.
                            if (this.inputMenu.title.length() < 6) {
                                this.inputMenu.title = this.inputMenu.title + keypadChars[this.inputMenu.selectedIndex];
                                this.inputText = this.inputText + keyLabels[this.inputMenu.selectedIndex];
                                this.inputMenu.textChanged = true;
                                needsRedraw = true;
                            }
                        }
                        break;
                    case 6:
                        if (favoriteMenu2.itemCount > 0)
                            addSongWithOption(6, true);
                        else showNotice("無效按鍵", 3 * 1000);
                        break;
                    case 7:
                        if (artistMenu.itemCount > 0) {
                            // entries is indexed by the on-page position, so selectedIndex must
                            // lie within the current page's array. Entries of type "u" are
                            // labelled with number, name and singer; others are labelled by name
                            // only.
                            if (artistMenu.selectedIndex > -1 && artistMenu.selectedIndex < artistMenu.entries.length) {
                                SongEntry entry = artistMenu.entries[artistMenu.selectedIndex];
                                if (entry.ownerType.compareTo("u") == 0)
                                    requestSong(entry, entry.number + " , " + entry.name + " " + entry.singer, true);
                                else
                                    requestSong(entry, "自建歌曲 " + entry.name, true);

                            }
                        } else showNotice("無效按鍵", 3 * 1000);
                        break;
                    case 8:
                        favoriteMenu2.title = buttonMenu.title;
                        favoriteMenu2.parentMenuId = 8;
                        // Single quotes are doubled so the name fits inside the SQL string
                        // literal, e.g. O'Neil becomes O''Neil.
                        String singer = String.valueOf(buttonMenu.entries[currentMenu2.selectedIndex].singer).replace("'", "''");
                        // When ascending is true, only rows with SongFileOwner = '0' are listed.
                        // The same rule applies to every singer and phonetic query in this method.
                        if (ascending)
                            favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE Singer = '" + singer + "'" + " AND SongFileOwner = '0' ORDER BY SongName");
                        else
                            favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE Singer = '" + singer + "'" + " ORDER BY SongName");
                        openFavoriteSongs();
                        break;
                    case 9:
                        // After queuing from menu 9, the search text and result count are reset
                        // and the order menu is reopened.
                        if (favoriteMenuState.itemCount > 0) {
                            addSongWithOption(9, true);
                            searchText = "";
                            favoriteMenuState.resultCount = 0;
                            openOrderMenu();
                        } else showNotice("無效按鍵", 3 * 1000);
                        break;
                    case 10:
                        commonMenuState.parentMenuId = 10;
                        loadInfoMenu();
                        break;
                    case 11:
                        handlePlayListKey();
                        break;
                    case 12:
                        handleActionSelection();
                        break;
                    case 13:
                        handleSongKey();
                        break;
                    case 14:
                        handleFavoriteKey();
                        break;
                    case 15:
                        // Settings use an absolute index: page 2, row 3 gives (2 - 1) * 5 + 3 = 8.
                        // The item id returned for it picks the action, and unlisted ids do
                        // nothing.
                        int index = ((keypadMenu.currentPage - 1) * 5) + keypadMenu.selectedIndex;

                        int itemId = player.getItemId(index);
                        int border = keypadMenu.selectedIndex;
                        switch (itemId) {
                            case 11:
                                // After restoring defaults, every row on the current page is
                                // re-read, starting from the page's first item. On page 3 that is
                                // item ids 10 upward, for itemCount rows.
                                player.resetDefaults();
                                index = ((keypadMenu.currentPage - 1) * 5);

                                for (int i = 0; i < keypadMenu.itemCount; i++) {
                                    itemId = index;
                                    keypadMenu.rows[i].caption = player.getCaption(itemId);
                                    keypadMenu.rows[i].valueText = player.getValueText(itemId, player.getValue(itemId));
                                    keypadMenu.rows[i].detail = player.getDetail(itemId);

                                    index++;
                                }
                                keypadMenu.needsRefresh = true;
                                needsRedraw = true;
                                showNotice("已恢復預設!", 5 * 1000);

                                // Settings 4 to 9 are pushed to the listener only if one is set.
                                // Setting 9 counts as on only when it equals 1. The defaults are
                                // restored either way.
                                if (listener != null) {
                                    int m_lMixMode = player.getSetting(4);
                                    int m_lMusicMute = player.getSetting(5);
                                    int m_lVoiceMute = player.getSetting(6);
                                    int m_lReverbMode = player.getSetting(7);
                                    int m_lReverbValue = player.getSetting(8);
                                    boolean m_bNvramReverb = player.getSetting(9) == 1;
                                    listener.applySoundSettings(m_lMixMode, m_lMusicMute, m_lVoiceMute, m_lReverbMode, m_lReverbValue, m_bNvramReverb);
                                }
                                break;
                            case 12:
                                refreshFileMenuKeepPage();
                                break;
                            case 13:
                                addSongMenu.scrollOffset = 0;
                                addSongMenu.selectedIndex = 0;
                                addSongMenu.needsRefresh = true;
                                currentMenu2 = addSongMenu;
                                needsRedraw = true;
                                break;
                            case 14:
                                refreshSongMenu();
                                break;
                            case 15:
                                refreshPlayQueueMenu();
                                break;
                            case 16:
                                if (listener != null) {
                                    checkSoundUpdate();
                                }
                                break;
                        }
                        break;
                    case 17:
                        downloadManageFile();
                        break;
                    case 18:
                        // Downloads need a live connection. Both target directories are created
                        // first. mkdir creates only the last path level, so the storage path
                        // itself must already exist.
                        if (downloadRepository.isConnected()) {
                            try {
                                String strImgFilePath = deviceInfo.getImageDirPath(activeList.getPath());
                                File file1a = new File(strImgFilePath);
                                if (!file1a.exists()) {
                                    file1a.mkdir();
                                }
                                String strMtvFilePath = deviceInfo.getMtvDirPath(activeList.getPath());
                                File file = new File(strMtvFilePath);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                // the download list shows four entries per page
                                index = ((downloadList.currentPage - 1) * 4) + downloadList.selectedIndex;
                                // cachedPages is indexed by the absolute position across all
                                // pages.
                                DownloadController aDownload = cachedPages.get(index);
                                // Download status drives the key: 0 starts, -1 restarts from zero,
                                // 1 pauses to status 3, 3 resumes, 4 only reports completion.
                                // Other values are logged.
                                switch (aDownload.getShareData().GetDownloadStatus()) {
                                    case 0:
                                        // A download starts only if free space is at least twice
                                        // the file size. For example, a 2 GB file needs 4 GB free.
                                        long fSize = aDownload.getShareData().GetSize();
                                        // to avoid the situation of hd spaces insufficient
                                        if (activeList.getFreeSpace() < (fSize * 2)) {
                                            showNotice("硬碟剩餘空間不足,無法下載!", 5 * 1000);

                                            break;
                                        }
                                        // stop the active one
                                        if ((this.activeDownload != null) && (this.activeDownload.getThread() != null)) {
                                            // Only one download runs at a time. The running one
                                            // has its continuous flag cleared before its thread is
                                            // stopped, followed by a 50 ms pause.
                                            activeDownload.getShareData().SetContinuousDownloadFlag(false);
                                            activeDownload.getThread().stop();
                                            Thread.sleep(50);
                                        }

                                        // Status, destination path and continuous flag are set
                                        // before the threads are created and activated. The
                                        // destination is the MTV directory plus the file name.
                                        String filepath = aDownload.getShareData().GetFileName();

                                        aDownload.getShareData().SetDownloadStatus(1);
                                        aDownload.getShareData().SetDestinationFilePath(strMtvFilePath + "/" + filepath);
                                        aDownload.getShareData().SetContinuousDownloadFlag(true);
                                        // instantiate the threads
                                        aDownload.createThreads(context);
                                        (aDownload.getThread()).setListener(new SongDownloadNotifier(this));
                                        aDownload.getThread().setActive(true);

                                        // keep the new Active download thread
                                        Thread.sleep(50);
                                        activeDownload = aDownload;

                                        showNotice("開始下載『" + aDownload.getShareData().GetTAG() + "』灌歌檔案.", 5 * 1000);

                                        downloadList.needsRefresh = true;
                                        needsRedraw = true;
                                        break;

                                    case -1:
                                        // A restart deletes both the destination and temporary
                                        // files and resets progress to 0 before the new threads
                                        // start.
                                        aDownload.getShareData().RemoveDestinationFile();
                                        aDownload.getShareData().RemoveTemporaryFile();

                                        if ((this.activeDownload != null) && (this.activeDownload.getThread() != null)) {
                                            activeDownload.getShareData().SetContinuousDownloadFlag(false);
                                            activeDownload.getThread().stop();
                                            Thread.sleep(50);
                                        }

                                        aDownload.getShareData().SetmDownloadProgressPercentage(0);
                                        aDownload.getShareData().SetDownloadStatus(1);
                                        aDownload.getShareData().SetContinuousDownloadFlag(true);
                                        aDownload.createThreads(context);
                                        (aDownload.getThread()).setListener(new UserSongDownloadNotifier(this));
                                        aDownload.getThread().setActive(true);
                                        activeDownload = aDownload;
                                        showNotice("重新下載『" + aDownload.getShareData().GetTAG() + "』灌歌檔案.", 5 * 1000);

                                        downloadList.needsRefresh = true;
                                        needsRedraw = true;

                                        break;

                                    case 4:
                                        showNotice("『" + aDownload.getShareData().GetTAG() + "』下載完成,於下次進入程式時開始灌歌.", 5 * 1000);
                                        break;

                                    case 1:
                                        // A pause sets status 3 so the next press on this row
                                        // resumes it. activeDownload is cleared once its thread is
                                        // stopped.
                                        aDownload.getShareData().SetDownloadStatus(3);
                                        aDownload.getShareData().SetContinuousDownloadFlag(false);
                                        // stop the Thread
                                        aDownload.getThread().stop();
                                        Thread.sleep(50);

                                        activeDownload = null;

                                        showNotice("停止下載『" + aDownload.getShareData().GetTAG() + "』灌歌檔案.", 5 * 1000);
                                        downloadList.needsRefresh = true;
                                        needsRedraw = true;
                                        break;
                                    case 3:
                                        if ((this.activeDownload != null) && (this.activeDownload.getThread() != null)) {
                                            activeDownload.getShareData().SetContinuousDownloadFlag(false);
                                            activeDownload.getThread().stop();
                                            Thread.sleep(50);
                                        }

                                        aDownload.getShareData().SetDownloadStatus(1);
                                        aDownload.getShareData().SetContinuousDownloadFlag(true);
                                        // instantiate the threads
                                        aDownload.createThreads(context);
                                        (aDownload.getThread()).setListener(new MtvDownloadNotifier(this));
                                        aDownload.getThread().setActive(true);

                                        // keep the new Active download thread
                                        activeDownload = aDownload;

                                        showNotice("繼續下載『" + aDownload.getShareData().GetTAG() + "』灌歌檔案.", 5 * 1000);
                                        downloadList.needsRefresh = true;
                                        needsRedraw = true;
                                        break;


                                    default:
                                        Log.e("PELROTIX", "Status: " + aDownload.getShareData().GetDownloadStatus());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else showNotice("網路斷線,無法下載!", 5 * 1000);
                        break;
                    case 20:
                        if (backgroundMenuState.itemCount > 0) {
                            index = ((backgroundMenuState.currentPage - 1) * 5) + backgroundMenuState.selectedIndex;

                            // Type "2" entries get options[4] as the third choice; all others get
                            // options[3]. Menu 21 acts on this third choice.
                            if (backgroundMenuState.entries[backgroundMenuState.selectedIndex].ownerType.compareTo("2") == 0) {
                                backgroundSelectState.options[2] = backgroundSelectState.options[4];
                            } else {
                                backgroundSelectState.options[2] = backgroundSelectState.options[3];
                            }
                            backgroundSelectState.firstVisible = 0;
                            backgroundSelectState.scrollOffset = 0;
                            backgroundSelectState.selectedIndex = 0;
                            backgroundSelectState.needsRefresh = true;
                            currentMenu2 = backgroundSelectState;
                            needsRedraw = true;
                        }
                        break;
                    case 21: {
                        String entryType;
                        String sourcePath;
                        String displayName;
                        String fileName;
                        // If the selected entry cannot be read, entryType and sourcePath stay
                        // null. Choices 1 and 2 then return early, while choice 0 still goes back.
                        // Array index errors are caught here too.
                        try {
                            SongEntry entry = backgroundMenuState.entries[backgroundMenuState.selectedIndex];
                            entryType = backgroundMenuState.entries[backgroundMenuState.selectedIndex].ownerType;
                            sourcePath = backgroundMenuState.entries[backgroundMenuState.selectedIndex].path;
                            displayName = backgroundMenuState.rows[backgroundMenuState.selectedIndex].text;
                            fileName = backgroundMenuState.entries[backgroundMenuState.selectedIndex].name;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("PELROTIX", "KeySelect()," + "USER_BGVIDEO_MANAGE_FUNCTION_MENU_ID" + " Exception.");
                            entryType = null;
                            sourcePath = null;
                            displayName = "";
                            fileName = "";
                        }
                        switch (backgroundSelectState.selectedIndex) {
                            case 0:
                                backgroundMenuState.needsRefresh = true;
                                currentMenu2 = backgroundMenuState;
                                needsRedraw = true;
                                break;
                            case 1:
                                if (entryType == null) {
                                    return;
                                }
                                if (sourcePath == null) {
                                    return;
                                }
                                showNotice("設定自建背景影片: " + displayName, 5 * 1000);
                                // Markers are cleared from every visible row before the chosen one
                                // gets icons[2], so at most one row is marked.
                                for (int i = 0; i < backgroundMenuState.itemCount; i++) {
                                    if (backgroundMenuState.rows[i].icon != null) {
                                        backgroundMenuState.rows[i].icon = null;
                                    }
                                }
                                backgroundMenuState.rows[backgroundMenuState.selectedIndex].icon = backgroundMenuState.icons[2];
                                index = ((backgroundMenuState.currentPage - 1) * 5) + backgroundMenuState.selectedIndex;
                                // backgroundManager works with the absolute index, while rows and
                                // entries use the on-page position.
                                backgroundManager.select(index);
                                backgroundMenuState.needsRefresh = true;
                                currentMenu2 = backgroundMenuState;
                                needsRedraw = true;
                                break;
                            case 2:
                                if (entryType == null) {
                                    backgroundMenuState.needsRefresh = true;
                                    currentMenu2 = backgroundMenuState;
                                    needsRedraw = true;
                                    return;
                                }
                                if (sourcePath == null) {
                                    backgroundMenuState.needsRefresh = true;
                                    currentMenu2 = backgroundMenuState;
                                    needsRedraw = true;
                                    return;
                                }
                                if (entryType.compareTo("2") == 0) {
                                    // Deleting a type "2" entry is refused while an import is
                                    // running (fileBusy).
                                    if (fileBusy == false) {
                                        showNotice("刪除自建背景影片: " + displayName, 3 * 1000);
                                        index = ((backgroundMenuState.currentPage - 1) * 5) + backgroundMenuState.selectedIndex;
                                        backgroundManager.delete(index);
                                        refreshUserBgMenu();
                                    } else {
                                        showNotice("目前正在匯入自建背景影片,請稍候再試", 3 * 1000);
                                    }
                                    return;
                                }
                                // An import needs all of these: the storage list, an existing
                                // source, no file of the same name in user/backmpeg, a source
                                // strictly smaller than the available space, and no import already
                                // running.
                                if (activeList != null) {
                                    cacheFileA = new File(sourcePath);
                                    if (cacheFileA.exists()) {
                                        String usb2path = activeList.getPath() + "/user/backmpeg";
                                        File file1a = new File(usb2path);
                                        if (!file1a.exists()) {
                                            file1a.mkdir();
                                        }
                                        cacheFileB = new File(usb2path + "/" + fileName);
                                        if (!cacheFileB.exists()) {
                                            long fSizeAvailable = deviceInfo.getAvailableSpace(activeList.getPath());
                                            if (cacheFileA.length() < fSizeAvailable) {
                                                if (fileBusy == false) {
                                                    File file1b = new File(activeList.getPath() + "/user/backmpeg");
                                                    if (!file1b.exists()) {
                                                        file1b.mkdir();
                                                    }
                                                    downloadLabel = "匯入自建背景影片: " + fileName;
                                                    showNotice(downloadLabel, 5 * 1000);
                                                    // cacheFileA and cacheFileB are assigned before the
                                                    // copy thread starts.
                                                    Thread compressThread = new Thread(new FileCopier(this));
                                                    compressThread.start();
                                                } else {
                                                    showNotice("目前正在匯入自建背景影片,請稍候再試", 3 * 1000);
                                                }
                                            } else {
                                                showNotice("硬碟空間不足,無法匯入自建背景影片", 3 * 1000);
                                            }
                                        } else {
                                            showNotice("自建背景影片已存在: " + displayName, 3 * 1000);
                                        }
                                    } else {
                                        showNotice("自建背景影片不存在: " + displayName, 3 * 1000);
                                    }
                                } else {
                                    showNotice("內建硬碟不存在,無法匯入", 2 * 1000);
                                }
                                // Whatever the import outcome, the view returns to the background
                                // list.
                                backgroundMenuState.needsRefresh = true;
                                currentMenu2 = backgroundMenuState;
                                needsRedraw = true;
                                break;
                        }
                        break;
                    }
                    case 22:
                        if (backgroundImportState.itemCount > 0) {
                            for (int i = 0; i < backgroundImportState.itemCount; i++) {
                                if (backgroundImportState.rows[i].icon != null) {
                                    backgroundImportState.rows[i].icon = null;
                                }
                            }
                            // The chosen row is marked alone. The manager gets the absolute index,
                            // and the entry's path goes to actionListener.
                            backgroundImportState.rows[backgroundImportState.selectedIndex].icon = backgroundImportState.icons[2];
                            index = ((backgroundImportState.currentPage - 1) * 5) + backgroundImportState.selectedIndex;
                            this.backgroundManager.select(index);
                            backgroundImportState.needsRefresh = true;
                            currentMenu2 = backgroundImportState;
                            needsRedraw = true;
                            actionListener.onMessage(backgroundImportState.entries[backgroundImportState.selectedIndex].path);
                        }
                        break;
                    case 23:
                        if (equalizerMenu.itemCount > 0) {
                            index = ((equalizerMenu.currentPage - 1) * 5) + equalizerMenu.selectedIndex;
                            // Type "U" songs offer two choices, with options[3] in slot 1 and slot
                            // 2 emptied. Others offer three, options[4] and options[5]. lastIndex
                            // always stays itemCount - 1.
                            if (equalizerMenu.entries[equalizerMenu.selectedIndex].ownerType.compareTo("U") == 0) {
                                optionItemT.itemCount = 2;
                                optionItemT.lastIndex = optionItemT.itemCount - 1;
                                optionItemT.options[1] = optionItemT.options[3];
                                optionItemT.options[2] = null;
                            } else {
                                optionItemT.itemCount = 3;
                                optionItemT.lastIndex = optionItemT.itemCount - 1;
                                optionItemT.options[1] = optionItemT.options[4];
                                optionItemT.options[2] = optionItemT.options[5];
                            }
                            optionItemT.firstVisible = 0;
                            optionItemT.scrollOffset = 0;
                            optionItemT.selectedIndex = 0;
                            optionItemT.needsRefresh = true;
                            currentMenu2 = optionItemT;
                            needsRedraw = true;
                        }
                        break;
                    case 24:
                        SongEntry song;
                        try {
                            // ArrayIndexOutOfBoundsException is a subclass of
                            // IndexOutOfBoundsException, so a bad selection is caught and the key
                            // is ignored.
                            song = equalizerMenu.entries[equalizerMenu.selectedIndex];
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Log.e("PELROTIX", "KeySelect(" + "USER_SONG_MANAGE_FUNCTION_MENU_ID" + "): IndexOutOfBoundsException!");
                            return;
                        }
                        switch (optionItemT.selectedIndex) {
                            case 1:
                                // cacheFileA is cleared first. It stays set only when a type "U"
                                // file exists and the available space is strictly larger than the
                                // file. Only then does the dialog open in mode 0.
                                if (song.ownerType.compareTo("U") == 0) {
                                    cacheFileA = null;
                                    if (activeList == null) {
                                        showNotice("內建硬碟不存在,無法匯入歌曲", 5 * 1000);
                                    } else if (fileBusy) {
                                        showNotice("目前正在匯入檔案,請稍候再試", 5 * 1000);
                                    } else {
                                        cacheFileA = new File(song.path);
                                        if (cacheFileA.exists()) {
                                            long fSizeAvailable = deviceInfo.getAvailableSpace(activeList.getPath());
                                            if (fSizeAvailable > cacheFileA.length()) {
                                                showSongDialog(song, 0);
                                            } else {
                                                cacheFileA = null;
                                                showNotice("硬碟空間不足,無法匯入歌曲", 5 * 1000);
                                            }
                                        } else {
                                            cacheFileA = null;
                                            showNotice("歌曲檔案不存在,無法匯入歌曲", 5 * 1000);
                                        }
                                    }
                                } else {
                                    showSongDialog(song, 1);
                                }
                                break;
                            case 2:
                                showSongDialog(song, 2);
                                break;
                        }
                        // Every choice, including 0, returns to equalizerMenu.
                        equalizerMenu.needsRefresh = true;
                        currentMenu2 = equalizerMenu;
                        needsRedraw = true;
                        break;
                    case 25:
                        switch (lockMenu.selectedIndex) {
                            case 0:
                                // The new code is limited to 4 digits and entered only through the
                                // numeric keyboard. The hint shows the current code. The dialog
                                // cannot be cancelled, so only one of its two buttons closes it.
                                passwordEditText = new EditText(context);
                                passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); // 4位數字密碼
                                passwordEditText.setTextSize(32);
                                passwordEditText.setTextColor(-8257341);
                                passwordEditText.setHint("原密碼: " + adminCodeSecondary);

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("輸入新密碼");
                                builder.setView(passwordEditText);
                                builder.setCancelable(false);
                                builder.setPositiveButton("確認", new PasswordConfirmListener(this));
                                builder.setNegativeButton("取消", new DismissListener2(this));

                                builder.show();
                                break;
                            case 1:
                                // Row 1 toggles ascending for this session only. Row 2 also forces
                                // ascending to match its own state and saves both.
                                if (ascending == false) {
                                    ascending = true;
                                    lockMenu.rows[1].valueText = "上鎖";
                                } else {
                                    ascending = false;
                                    lockMenu.rows[1].valueText = "解鎖";
                                }
                                lockMenu.needsRefresh = true;
                                needsRedraw = true;
                                break;
                            case 2:
                                if (isFirstRun == false) {
                                    isFirstRun = true;
                                    lockMenu.rows[2].valueText = "上鎖";
                                    ascending = true;
                                    lockMenu.rows[1].valueText = "上鎖";
                                } else {
                                    isFirstRun = false;
                                    lockMenu.rows[2].valueText = "解鎖";
                                    ascending = false;
                                    lockMenu.rows[1].valueText = "解鎖";
                                }
                                saveUserManageData();
                                lockMenu.needsRefresh = true;
                                needsRedraw = true;
                                break;
                            case 3:
                                keypadMenu.needsRefresh = true;
                                currentMenu2 = keypadMenu;
                                needsRedraw = true;
                                break;
                        }
                        break;
                    case 26:
                        switch (addSongMenu.selectedIndex) {
                            case 0:
                                refreshFileViewMenu();
                                break;
                            case 1:
                                refreshLibraryMenu();
                                break;
                        }

                        break;
                    case 27:
                        commonMenuState.parentMenuId = 27;
                        loadInfoMenu();
                        break;
                    case 28:
                        // The three choices match the phonetic prefix against the song name, the
                        // singer name, or either one. For example, inputText "ab" becomes LIKE
                        // 'ab%'. Results open in favoriteMenu2 with parent menu 5.
                        switch (exitMenu.selectedIndex) {
                            case 0:
                                favoriteMenu2.title = "注音點歌";
                                favoriteMenu2.parentMenuId = 5;
                                // Ordering by SongNameLength lists shorter titles before longer
                                // ones that share the prefix.
                                if (ascending)
                                    favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE SongFileOwner = '0' AND SongNameSymbol LIKE '" + this.inputText + "%' ORDER BY SongNameLength,SongName");
                                else
                                    favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE SongNameSymbol LIKE '" + this.inputText + "%' ORDER BY SongNameLength,SongName");
                                openFavoriteSongs();
                                break;
                            case 1:
                                favoriteMenu2.title = "注音點歌";
                                favoriteMenu2.parentMenuId = 5;
                                if (ascending)
                                    favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE SongFileOwner = '0' AND SingerNameSymbol LIKE '" + this.inputText + "%' ORDER BY Singer");
                                else
                                    favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE SingerNameSymbol LIKE '" + this.inputText + "%' ORDER BY Singer");
                                openFavoriteSongs();
                                break;
                            case 2:
                                favoriteMenu2.title = "注音點歌";
                                favoriteMenu2.parentMenuId = 5;
                                // The parentheses keep SongFileOwner = '0' applying to both LIKE
                                // terms. The branch without the owner filter needs none.
                                if (ascending)
                                    favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE SongFileOwner = '0' AND (SongNameSymbol LIKE '" + this.inputText + "%'" + " OR SingerNameSymbol LIKE '" + this.inputText + "%')" + " ORDER BY Singer,SongNameLength,SongName");
                                else
                                    favoriteMenu2.resultCount = songDatabase.query("SELECT * FROM SONGDATA WHERE SongNameSymbol LIKE '" + this.inputText + "%'" + " OR SingerNameSymbol LIKE '" + this.inputText + "%'" + " ORDER BY Singer,SongNameLength,SongName");
                                openFavoriteSongs();
                                break;
                        }
                        break;
                    // Any id without a case, such as 16 or 19, is only logged.
                    default:
                        Log.e("PELROTIX", "EnterMenu : Invalid Menu ID = " + currentMenu2.menuId);
                        break;
                }
            }
        }
    }
}
