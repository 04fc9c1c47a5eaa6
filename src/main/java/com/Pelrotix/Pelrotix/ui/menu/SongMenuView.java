package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.DownloadController;
import com.Pelrotix.Pelrotix.player.DownloadFileInfo;
import com.Pelrotix.Pelrotix.player.DownloadThread;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.InternalBackground;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SettingsStore;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.player.UserBgVideoNode;
import com.Pelrotix.Pelrotix.player.VolumeFinder;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongDbHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.dialog.SongHistoryDatabase;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;
import com.Pelrotix.Pelrotix.ui.dialog.SyncSongDatabase;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * A transparent SurfaceView that composes the karaoke menu, notices, status icons, download
 * progress and messages from off-screen canvases onto its surface.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Bitmap headerBitmap;
    private Bitmap highlightBitmap;
    private Bitmap selectedBitmap;
    private Bitmap focusBitmap;
    private Bitmap[] bannerBitmaps;
    private Bitmap pageUpIcon;
    private Bitmap autoPlayBackground;
    private Bitmap backgroundBitmap;
    private Bitmap pageDownIcon;
    private Bitmap arrowIcon;
    private Bitmap arrowIconPressed;
    private Bitmap closeBitmap;
    private Bitmap muteIcon;
    private Bitmap cursorBitmap;
    private Bitmap listItemBitmap;
    private Bitmap listItemFocusBitmap;
    private Bitmap buttonBitmap;
    private Bitmap buttonFocusBitmap;
    private ItemBitmaps defaultItem;
    private ItemBitmaps bottomMenuItem;
    ItemBitmaps highlightedItem;
    private MenuState favoriteMenu;
    private MenuState buttonMenu;
    private MenuState songListMenu;
    private MenuState songListFunctionMenu;
    MenuState commonMenu;
    private MenuState actionMenu;
    MenuState favoriteFunctionMenu;
    private MenuState infoList;
    private MenuState backgroundSelectMenu;
    MenuState equalizerMenu;
    MenuState optionMenu;
    private MenuState addSongMenu;
    private MenuState exitMenu;
    private MenuState languageMenu;
    MenuState backgroundMenu;
    private MenuState playModeMenu;
    private MenuState downloadMenu;
    MenuState userSongMenu;
    private MenuState singerMenu;
    private MenuState categoryMenu;
    MenuState pageMenu;
    private MenuState rankMenu;
    MenuState currentMenu;
    private ItemBitmaps disabledItem;
    private Bitmap statusIcon;
    private Bitmap tabBitmap;
    private Bitmap tabFocusBitmap;
    private Bitmap frameBitmap;
    private Canvas toastCanvas;
    private Canvas menuCanvas;
    private boolean autoPlay;
    private volatile boolean menuActive;
    private volatile boolean messageVisible;
    private volatile int lastState;
    private volatile boolean backgroundVisible;
    private String messageText;
    private volatile boolean listDirty;
    private String[] keypadChars;
    private String[] keyLabels;
    private String inputText;
    private String noticeText;
    private ItemBitmaps activeMenuItem;
    private MenuState mainMenu;
    private MenuState hiddenMenu;
    volatile boolean downloadCancelled;
    boolean isDownloading;
    String downloadLabel;
    int downloadProgress;
    UserSongNode selectedSongNode;
    String inputValue;
    String confirmValue;
    private String searchText;
    private SongEntry selectedSong;
    private boolean closed;
    MenuState previousMenu;
    MenuState nextMenu;
    private volatile boolean loading;
    String statusText;
    private boolean dialogShown;
    private int screenWidth;
    private int screenHeight;
    private Bitmap dividerBitmap;
    private Bitmap panelBitmap;
    PlayerControl listener = null;
    PlaybackCallback actionListener = null;
    private SurfaceHolder surfaceHolder = null;
    private Thread drawThread = null;
    Dialog exitDialog = null;
    Dialog confirmDialog = null;
    SongDatabaseHelper songDatabase = null;
    private ApiClient apiClient = null;
    SongQueue playlistManager = null;
    private InternalBackground backgroundManager = null;
    private String basePath = "";
    private String appVersion = null;
    private DownloadFileInfo[] downloadFiles = null;
    String[] fileNames = null;
    List<FileEntry> songs = null;
    FileEntry currentSong = null;
    private DownloadThread downloadThread = null;
    private String adminCodePrimary = "";
    String adminCodeSecondary = "0000";
    private String inputBuffer = "";
    private boolean isFirstRun = true;
    private boolean ascending = true;
    ArrayList<SongRecord> resultItems = null;
    ArrayList<String> mtvFiles = null;
    ArrayList<String> mpcFiles = null;
    ArrayList<String> mpdFiles = null;
    ArrayList<String> midiFiles = null;
    long lastUpdateMillis = 0L;
    private String pendingCustomerName = null;
    private String pendingCustomerId = null;
    private List<SongEntry> optionList = null;
    /**
     * The default of 9 is always replaced in the constructor by the value from apiClient.
     */
    private int maxOptions = 9;
    Context context;
    private String customerId;
    private boolean standalone;
    private boolean restricted;
    private volatile boolean closing;

	private Bitmap arrowLeftBitmap;
	/**
	 * Written by buildMenus while favoriteMenu2 is laid out, so it must already be constructed
	 * when buildMenus runs.
	 */
	ItemBitmaps cloudPayItems;
	/**
	 * Supplies both the bitmaps and the SongItemView size for every cell of buttonMenu. Its
	 * rightIcon must be loaded before buildMenus.
	 */
	private ItemBitmaps gridItem;
	private Bitmap backgroundBitmap5;

	/**
	 * Starts out null. buildMenus calls player.getItemCount() for settingsMenu, so player must be
	 * assigned before the menus are built.
	 */
	private SettingsStore player = null;
	private MenuState filterPanel;
	private MenuState inputMenu;
	MenuState favoriteMenu2;
	MenuState commonMenuState;
	private MenuState songFunctionMenu;
	private MenuState playlistFunctionMenu;
	MenuState artistMenu;
	private MenuState backgroundSelectState;
	private MenuState backgroundImportState;
	private MenuState optionItemT;
	private MenuState lockMenu;
	MenuState currentPage;
	private MenuState emptyMenu;
	MenuState downloadList;
	MenuState downloadFunctionMenu;
    private Bitmap logoBitmap;
    private Bitmap bufferBitmap;
    private Bitmap backgroundBitmap2;
    private Bitmap background;
    private Bitmap backgroundBitmap3;
    private Bitmap bitmapBackground;
    private Bitmap background2;
    private Bitmap bitmapHighlight;
    private Bitmap bitmapSelected;
    private Bitmap bitmapFocus;
    private Bitmap backgroundBitmap4;
    private MenuState favoriteMenuState;
    private MenuState keypadMenu;
    MenuState backgroundMenuState;
    MenuState currentMenu2;
    private Bitmap focusBitmap2;
    private Bitmap micOffBitmap;
    private Bitmap focusBitmap3;
    private Bitmap arrowBitmap;
    private Canvas bottomCanvas;
    /**
     * This is volatile so a value written by one thread is seen by whichever thread reads it. Each
     * open method sets it only after currentMenu2 and the menu's fields are updated.
     */
    volatile boolean needsRedraw;
    private boolean cacheReady;

	private static final String TAG = "KTVMENU";
	
	private NetworkClient downloadRepository = null;

	KFManageClass deviceInfo = null;

	MenuState leftOption;

	StorageVolume  activeList = null;
	private String currentDirectory = "";
	private DownloadController downloadItems[] = null;
	private List<DownloadController> cachedPages = null;
    private ItemBitmaps secondaryItemBitmaps;
    private Bitmap overlayBitmap;
    private SongHistoryDatabase cachedSongList = null;
    List<SongRecord> songRecords = null;
    /**
     * This starts at 9, so requests for songs flagged "N" are refused until another status is set.
     */
    private int memberStatus = 9;
    private String accountId;
    private boolean factoryTestMode;
    private static final String HOKKIEN_RANK_TITLE = "台語排行";
    private static final String MANDARIN_RANK_TITLE = "國語排行";
    private static final String NEW_SONG_TITLE = "新進歌曲";
    private static final String NEW_SONG_SQL = "SELECT * FROM SONGDATA WHERE NewSong = '1' ORDER BY ROWID DESC";
    private static final String MANDARIN_SONG_TITLE = "國語歌曲";
    private static final String HOKKIEN_SONG_TITLE = "台語歌曲";
    private static final String ONE_STROKE_TITLE = "一字部";
    private static final String TWO_STROKES_TITLE = "二字部";
    private static final String THREE_STROKES_TITLE = "三字部";
    private static final String FOUR_STROKES_TITLE = "四字部";
    private static final String FIVE_STROKES_TITLE = "五字部";
    private static final String SIX_STROKES_TITLE = "六字部";
    private static final String SEVEN_STROKES_TITLE = "七字部";
    private static final String EIGHT_STROKES_TITLE = "八字部";
    private static final String NINE_STROKES_TITLE = "九字部";
    private static final String TEN_STROKES_TITLE = "十字以上";
    private static final String OTHER_LANGUAGES_TITLE = "其他歌曲";
    private static final String OTHER_LANGUAGES_SQL = "SELECT * FROM SONGDATA WHERE SongLanguage IN('3','4','5','6','7','8','9') AND SongFileOwner = '0' ORDER BY SongName";
    private static final String OTHER_LANGUAGES_SQL_EXPERT = "SELECT * FROM SONGDATA WHERE SongLanguage IN('3','4','5','6','7','8','9') ORDER BY SongName";
    private static final String LOVE_DUET_TITLE = "情歌對唱";
    private static final String LOVE_DUET_SQL = "SELECT * FROM SONGDATA WHERE LoveSong = '1' AND SongFileOwner = '0' ORDER BY SongName";
    private static final String LOVE_DUET_SQL_EXPERT = "SELECT * FROM SONGDATA WHERE LoveSong = '1' ORDER BY SongName";
    private static final String ORDER_LOG_TITLE = "點歌記錄";
    private static final String USER_SONG_TITLE = "自建歌曲";
    private static final String INDEX_OUT_OF_BOUNDS = "Index Out Of Bounds";
    private int rowHeight = 87;
    UserSongManager customSongs = null;
    volatile boolean isBottomPending;
    volatile boolean fileBusy;
	private volatile boolean dbUpdating;
	String pendingInput;
	String pendingSearch;
	String currentCustomerId;
	private boolean isRightHanded;

	private String versionName = null;
	private String macAddress = "";
	private volatile boolean isThreadRunning;
	volatile boolean isTopPending;
	volatile boolean isToastPending;
    private Bitmap unfocusBitmap;
	FileEntry song = null;

	private volatile boolean isRedrawNeeded;// 重繪新功能
	private volatile boolean menuReady;
	private SongDbHelper settingsView = null;
	private boolean dirty;
	private volatile long lastKeyTime;
    EditText passwordEditText;
    DownloadController activeDownload = null;
    /**
     * Source and target of a background video import. The song import path uses cacheFileA only.
     */
    File cacheFileA, cacheFileB;

	// Items per page
	private static final int HEADER_GRID_MAX = 5;
	private volatile boolean isIconVisible;
	private Bitmap backgroundBitmap1;
    private Bitmap[] arrowBitmaps;
    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;
    private boolean isPowerOn;
    private volatile boolean menuBusy;
    private volatile boolean isFinished;
    private boolean songAscending;
    private int startX = 35;
    private int headerRowY = 115;
    private int rowSpacing = 265;
    private int footerY = 1010;
    private int slotY = 166;
    private int panelBottom = 1150;
    private int inputHeight = 38;
    private int marginButtom = 58;
    private int buttonTextHeight = 140;
    private int bottomYF = 607;
    private StorageVolume pendingStorage = null;
    private StorageVolume pendingStorage2 = null;
    List<FileEntry> pendingSongData = null;
    private boolean songSearchAsc = true;

    public SongMenuView(Context context, NetworkClient networkClient, ApiClient apiClient, KFManageClass kfManager,
            SongQueue playlistManager, SettingsStore settingsStore, InternalBackground backgroundManager,
            boolean embedded, boolean restricted) {
        super(context);
        this.context = context;
        this.downloadRepository = networkClient;
        macAddress = networkClient.getMacAddress();
        this.apiClient = apiClient;
        // networkClient and apiClient are used during construction, so both must be non-null.
        // A missing customer id key yields an empty string, which is still passed to
        // getMaxOptions.
        accountId = this.context.getSharedPreferences(this.context.getString(com.Pelrotix.Pelrotix.R.string.shared_preferences_name), Context.MODE_PRIVATE)
                .getString(this.context.getString(com.Pelrotix.Pelrotix.R.string.shared_preferences_key_UserMemberCustID),
                "");
        memberStatus = this.apiClient.getMaxOptions(accountId);
        this.playlistManager = playlistManager;
        this.deviceInfo = kfManager;
        this.player = settingsStore;
        this.backgroundManager = backgroundManager;
        customSongs = new UserSongManager();
        surfaceHolder = getHolder();
        // -2 is PixelFormat.TRANSPARENT, so wherever the loop clears the canvas to transparent,
        // whatever lies beneath this surface shows through.
        surfaceHolder.setFormat(-2);
        surfaceHolder.addCallback(this);
        // standalone is always the inverse of embedded.
        if (embedded) {
            standalone = false;
        } else {
            standalone = true;
        }
        this.factoryTestMode = restricted;
        closing = false;
    }

    /**
     * Each call starts a new unreferenced thread, so calling it twice runs two workers.
     */
    final void startWorker() {
        new Thread(this).start();
    }

    /**
     * Runs until isThreadRunning is set. Other threads raise the volatile *Pending flags, and this
     * loop renders the menu and overlay into their off-screen canvases, then composes the surface
     * only when something changed.
     */
    private void drawLoop() {
        Paint messagePaint = new Paint();
        messagePaint.setARGB(255, 240, 240, 0);
        messagePaint.setAntiAlias(true);
        Paint messageBoxPaint = new Paint();
        messageBoxPaint.setARGB(190, 0, 90, 135);
        Paint progressPaint = new Paint();
        progressPaint.setARGB(255, 240, 240, 0);
        Paint iconPaint = new Paint();
        iconPaint.setAlpha(225);
        int progressWidth;
        int progressTop;
        int progressLeft;
        int messageIconY;
        int messageIconX;
        int messageBoxHeight;
        int messageTextY;
        // Layout of the progress bar and the message box depends on the screen height
        switch (screenHeight) {
            case 720:
                messagePaint.setTextSize(48.0F);
                progressPaint.setTextSize(24.0F);
                progressWidth = 1100;
                progressTop = 520;
                progressLeft = 90;
                messageIconY = 498;
                messageIconX = 231;
                messageBoxHeight = 58;
                messageTextY = 670;
                break;
            case 1080:
                messagePaint.setTextSize(56.0F);
                progressPaint.setTextSize(36.0F);
                progressWidth = 1600;
                progressTop = 780;
                progressLeft = 160;
                messageIconY = 760;
                messageIconX = 293;
                messageBoxHeight = 66;
                messageTextY = 1020;
                break;
            // Other heights reuse the 720 layout but centre the bar horizontally, e.g. a width of
            // 1280 gives a left edge of 90. Widths under 1100 give a negative left edge.
            default:
                messagePaint.setTextSize(48.0F);
                progressPaint.setTextSize(24.0F);
                progressLeft = (screenWidth - 1100) / 2;
                progressWidth = 1100;
                progressTop = 520;
                messageIconY = 498;
                messageIconX = 231;
                messageBoxHeight = 58;
                messageTextY = 670;
                break;
        }
        Paint toastPaint = new Paint();
        toastPaint.setTextSize(inputHeight);
        toastPaint.setAntiAlias(true);
        Paint fadePaint = new Paint();
        fadePaint.setAlpha(245);
        boolean redraw = false;
        int bannerIndex = 0;
        long bannerSwitchTime = System.currentTimeMillis();
        long noticeShownAt = 0L;
        Canvas canvas = null;
        while (true) {
            if (isThreadRunning) {
                // Leave the plain background on screen before the loop ends
                try {
                    // lockCanvas can return null when the surface is not ready, in which case
                    // nothing is drawn and nothing is posted.
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                return;
            }
            long now = System.currentTimeMillis();
            // The shared flag is copied into the local redraw and cleared, so one request causes
            // exactly one repaint.
            if (isTopPending) {
                redraw = true;
                isTopPending = false;
            }
            // The notice is redrawn off screen with 10 px padding on each side. A 200 px text
            // gives a 220 px wide box, inputHeight + 20 px tall. Setting noticeShownAt starts
            // the expiry timer.
            if (isToastPending) {
                toastCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                int toastWidth = (int) toastPaint.measureText(noticeText) + 20;
                toastPaint.setARGB(180, 81, 35, 94);
                toastCanvas.drawRect(0.0F, 0.0F, toastWidth, inputHeight + 20, toastPaint);
                toastPaint.setARGB(255, 255, 255, 255);
                toastCanvas.drawText(noticeText, 10.0F, inputHeight + 3, toastPaint);
                redraw = true;
                isToastPending = false;
                noticeShownAt = now;
            } else if (noticeShownAt > 0L) {
                // The notice is hidden once its duration has passed
                long elapsed = now - noticeShownAt;
                // A negative elapsed time means the wall clock moved backwards; treating it as
                // expired keeps the notice from staying on screen indefinitely.
                if (elapsed >= lastKeyTime || elapsed < 0L) {
                    // Only when the menu is inactive are the search text and the listener's singer
                    // reset to an empty string; the selected song is dropped in either case.
                    if (!menuActive) {
                        searchText = "";
                        if (listener != null) {
                            listener.setSinger(searchText);
                        }
                    }
                    selectedSong = null;
                    redraw = true;
                    noticeShownAt = 0L;
                }
            }
            if (needsRedraw) {
                if (currentMenu2 != null) {
                    int menuId;
                    // A menu with id 10 is drawn with the layout of its altMenuId. Any id without
                    // a case, including an altMenuId of 10, is only logged, yet the flag is still
                    // cleared and a repaint still happens.
                    if (currentMenu2.menuType == 10) {
                        menuId = currentMenu2.parentMenuId;
                    } else {
                        menuId = currentMenu2.menuType;
                    }
                    switch (menuId) {
                        case 1:
                            drawSongGrid(menuCanvas);
                            break;
                        case 2:
                            drawTabMenu(menuCanvas);
                            break;
                        case 3:
                            drawFilterMenu(menuCanvas);
                            break;
                        case 4:
                            drawRankMenu(menuCanvas);
                            break;
                        case 5:
                            drawGridView(menuCanvas);
                            break;
                        case 6:
                            drawMenu(menuCanvas, favoriteMenu2);
                            break;
                        case 7:
                            drawPagedList(menuCanvas);
                            break;
                        case 8:
                            drawStateEight(menuCanvas);
                            break;
                        case 9:
                            drawStateNine(menuCanvas);
                            break;
                        case 11:
                            drawSubMenu(menuCanvas);
                            break;
                        case 12:
                            drawEightSlotState(menuCanvas);
                            break;
                        case 13:
                            drawThreeSlotState(menuCanvas);
                            break;
                        case 14:
                            drawFourSlotState(menuCanvas);
                            break;
                        case 15:
                            drawTitledList(menuCanvas);
                            break;
                        case 16:
                            drawInfoScreen(menuCanvas);
                            break;
                        case 17:
                            drawLibraryMenu(menuCanvas);
                            break;
                        case 18:
                            drawDownloadPage(menuCanvas);
                            break;
                        case 20:
                            drawPage(menuCanvas, backgroundMenuState);
                            break;
                        case 21:
                            drawThreeSlotStateB(menuCanvas);
                            break;
                        case 22:
                            drawPage(menuCanvas, backgroundImportState);
                            break;
                        case 23:
                            drawUserSongPage(menuCanvas);
                            break;
                        case 24:
                            drawTopMenu(menuCanvas);
                            break;
                        case 25:
                            drawSongManagePage(menuCanvas);
                            break;
                        case 26:
                            drawSongListPage(menuCanvas);
                            break;
                        case 27:
                            drawMenu(menuCanvas, currentPage);
                            break;
                        case 28:
                            drawSideMenu(menuCanvas);
                            break;
                        default:
                            Log.e("PELROTIX", "DrawKaraokeMenu : Invalid Menu ID = " + menuId);
                            break;
                    }
                }
                redraw = true;
                needsRedraw = false;
            }
            if (isBottomPending) {
                drawOverlay(bottomCanvas);
                redraw = true;
                isBottomPending = false;
            }
            // While downloading, showing a message or in state 1, the surface is repainted every
            // frame, about 20 per second, so the progress bar and message stay current.
            if (isDownloading || messageVisible || lastState == 1) {
                redraw = true;
            }
            if (redraw) {
                try {
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        // Layers are painted back to front: background, notice, status icon, menu
                        // icons and banner, progress bar, then the message on top. Without
                        // autoPlay or backgroundVisible the surface is cleared to transparent.
                        if (autoPlay) {
                            canvas.drawBitmap(backgroundBitmap3, 0.0F, 0.0F, null);
                        } else if (backgroundVisible) {
                            canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
                        } else {
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        }
                        if (noticeShownAt > 0L) {
                            canvas.drawBitmap(focusBitmap2, 30.0F, 20.0F, fadePaint);
                        }
                        if (isIconVisible) {
                            int iconX;
                            int iconY;
                            switch (screenHeight) {
                                case 720:
                                    // At 720 px height the icon's right edge is pinned at x 1220.
                                    // At 1080 px it sits 120 px from the right edge of the screen.
                                    iconX = 1220 - muteIcon.getWidth();
                                    iconY = 50;
                                    break;
                                case 1080:
                                    iconX = screenWidth - muteIcon.getWidth() - 120;
                                    iconY = 120;
                                    break;
                                default:
                                    iconX = 1220 - muteIcon.getWidth();
                                    iconY = 50;
                                    break;
                            }
                            canvas.drawBitmap(muteIcon, iconX, iconY, fadePaint);
                        }
                        if (menuActive) {
                            if (autoPlay) {
                                // bannerIndex always stays within bannerBitmaps because the
                                // rotation below wraps it to 0.
                                canvas.drawBitmap(bannerBitmaps[bannerIndex], startX, headerRowY, null);
                                canvas.drawBitmap(dividerBitmap, buttonTextHeight, bottomYF, null);
                            }
                            canvas.drawBitmap(selectedBitmap, rowSpacing, rowHeight, fadePaint);
                            boolean hasSongs = playlistManager.getSize() > 0 || autoPlay;
                            // The non-short-circuit & evaluates all three operands on every
                            // repaint.
                            if (hasSongs & !isSongSelectionMode() & !isEscapePressed()) {
                                canvas.drawBitmap(micOffBitmap, footerY, slotY, fadePaint);
                            }
                        }
                        // The progress bar is drawn only while downloading in autoPlay mode, even
                        // though any download forces repaints.
                        if (isDownloading & autoPlay) {
                            progressPaint.setARGB(200, 61, 0, 105);
                            canvas.drawRect(progressLeft, progressTop, progressLeft + progressWidth, progressTop + 20, progressPaint);
                            progressPaint.setARGB(200, 0, 150, 225);
                            // The fill width is integer arithmetic on a percentage, e.g. 50 with a
                            // 1100 px bar gives (55000 + 1) / 100 = 550 px. Values above 100 draw
                            // past the end of the background bar.
                            canvas.drawRect(progressLeft, progressTop, (downloadProgress * progressWidth + 1) / 100 + progressLeft, progressTop + 20, progressPaint);
                            progressPaint.setARGB(200, 200, 200, 0);
                            // Centres the label over the bar. A 300 px label on a 1100 px bar
                            // gives an offset of 400. A label wider than the bar is clamped to
                            // start at the bar's left edge.
                            int freeWidth = (int) (progressWidth - progressPaint.measureText(downloadLabel));
                            if (freeWidth < 0) {
                                freeWidth = 0;
                            }
                            int labelOffset = freeWidth >> 1;
                            canvas.drawText(downloadLabel, labelOffset + progressLeft, progressTop - 10, progressPaint);
                        }
                        if (lastState != -1) {
                        }
                        if (messageVisible) {
                            canvas.drawBitmap(background, messageIconX, messageIconY, iconPaint);
                            int textWidth = (int) messagePaint.measureText(messageText);
                            // The message is centred horizontally, and its box extends 10 px
                            // beyond the text on each side. At 720 px height the box spans y 622
                            // to 680 around baseline 670.
                            int textX = (screenWidth - textWidth) / 2;
                            canvas.drawRect(textX - 10, messageTextY - messageBoxHeight + 10, textWidth + textX + 10, messageTextY + 10, messageBoxPaint);
                            canvas.drawText(messageText, textX, messageTextY, messagePaint);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                // The flag is cleared even when painting failed, so a failed frame is not retried
                // until something requests another repaint.
                redraw = false;
            }
            // Rotate the banner every five seconds while the menu is shown
            if (autoPlay && menuActive) {
                long elapsed = now - bannerSwitchTime;
                // As with the notice, a negative elapsed time counts as expired so a clock change
                // cannot freeze the banner.
                if (elapsed >= 5000L || elapsed < 0L) {
                    bannerIndex++;
                    if (bannerIndex >= bannerBitmaps.length) {
                        bannerIndex = 0;
                    }
                    redraw = true;
                    bannerSwitchTime = now;
                }
            }
            // Frames are paced at about 50 ms minus the time spent on this frame. A slow frame
            // skips the sleep, and an interrupt only ends the sleep early, never the loop; only
            // isThreadRunning ends it.
            long delay = 50L - (System.currentTimeMillis() - now);
            if (delay > 0L) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


	
	/**
	 * Creates all menus in one pass, so the order of blocks matters. artistMenu, backgroundMenuState and
	 * currentPage read favoriteMenu2. favoriteFunctionMenu and actionMenu read
	 * songListFunctionMenu. optionItemT reads backgroundSelectState. backgroundImportState reads
	 * backgroundMenuState. Moving one of these blocks above the block it reads throws a
	 * NullPointerException. Before this runs, defaultItem, gridItem and activeMenuItem need a
	 * decoded rightIcon, cloudPayItems must exist, and player must be set.
	 */
	private void buildMenus()
	{
        this.mainMenu = new MenuState(this);
        this.mainMenu.menuType = 1;
        this.mainMenu.maxColumn = 1;
        this.mainMenu.lastIndex = 5;
        this.mainMenu.pageSize = 12;
        this.mainMenu.itemCount = this.mainMenu.pageSize;
        
        int gapY;
        int gapX;
        int itemSpaceY;
        int xStep;
    	switch (this.screenHeight){
    	case 720:
            gapY=25;
            itemSpaceY=56;
            gapX=340;
    		break;
    	case 1080:
            gapY=20;
            itemSpaceY=82;
            gapX=560;
    		break;
    	default:
            gapY=25;
            itemSpaceY=56;
            gapX=340;
    		break;
    	}
        // pageSize 12 equals (maxCol + 1) * (maxRow + 1) = 2 * 6. If the grid grows without
        // pageSize growing, the placement loop below runs past the array.
        this.mainMenu.items = new ItemBitmaps[this.mainMenu.pageSize];
        int i=0;
        for (i=0; i<this.mainMenu.pageSize; i++)
        {
            this.mainMenu.items[i] = new ItemBitmaps(this);
        }
        // maxCol and maxRow are the highest column and row index, so the counts are one more. This
        // gives 2 columns by 6 rows = 12 cells, which must not exceed pageSize.
        int cols = this.mainMenu.maxColumn + 1, rows = this.mainMenu.lastIndex + 1, x, y;
        int cid=0;
        for (y = 0; y < rows; y++)
            for (x = 0; x < cols; x++)
            {
                // In the grid, iconWidth receives the column offset and iconHeight the row offset.
                // At height 720, item 3 (x = 1, y = 1) gets 50 + 340 = 390 and 25 + 56 = 81. At
                // 1080, item 11 (x = 1, y = 5) gets 50 + 560 = 610 and 20 + 82 * 5 = 430.
                this.mainMenu.items[cid = (x + y * cols)].iconWidth = 50 + gapX * x;
                this.mainMenu.items[cid].iconHeight = gapY + itemSpaceY * y;
            }
        
		
        // Drawables are numbered column by column while the array is row-major, with index = x + 2
        // * y. Items 01..06 therefore go to the even indices (left column, top to bottom) and
        // 07..12 to the odd ones (right column).
        this.mainMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item01_0);
        this.mainMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item01_1);
        this.mainMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item02_0);
        this.mainMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item02_1);
        this.mainMenu.items[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item03_0);
        this.mainMenu.items[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item03_1);
        this.mainMenu.items[6].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item04_0);
        this.mainMenu.items[6].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item04_1);
        this.mainMenu.items[8].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item05_0);
        this.mainMenu.items[8].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item05_1);
        this.mainMenu.items[10].rightIcon= BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item06_0);
        this.mainMenu.items[10].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item06_1);
        this.mainMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item07_0);
        this.mainMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item07_1);
        this.mainMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item08_0);
        this.mainMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item08_1);
        this.mainMenu.items[5].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item09_0);
        this.mainMenu.items[5].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item09_1);
        this.mainMenu.items[7].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item10_0);
        this.mainMenu.items[7].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item10_1);
        this.mainMenu.items[9].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item11_0);
        this.mainMenu.items[9].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item11_1);
        this.mainMenu.items[11].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item12_0);
        this.mainMenu.items[11].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.karaoke_menu_item12_1);
        
		
        
        
		languageMenu = new MenuState(this);
        languageMenu.menuType = 2;
        languageMenu.maxColumn = 1;
        languageMenu.lastIndex = 4;
        // pageSize 10 = 2 columns * 5 rows. The placement loop fills every index up to 9, so the
        // two values must change together.
        languageMenu.pageSize = 10;
        languageMenu.itemCount = languageMenu.pageSize;
        languageMenu.parentMenuId = 1;
        // The two title bitmaps sit in extraItems, outside the selectable items, so they take no
        // part in the pageSize count.
        languageMenu.extraItems = new ItemBitmaps[2];
        languageMenu.extraItems[0] = new ItemBitmaps(this);
        languageMenu.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_title1);
        languageMenu.extraItems[1] = new ItemBitmaps(this);
        languageMenu.extraItems[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_title2);
    	switch (this.screenHeight){
    	case 720:
    		gapY=81;
            gapX=340;
            itemSpaceY=56;
            languageMenu.extraItems[0].iconWidth = 292;
            languageMenu.extraItems[0].iconHeight = 20;
            languageMenu.extraItems[1].iconWidth = 292;
            languageMenu.extraItems[1].iconHeight = 20;
    		break;
    	case 1080:
    		gapY=105;
            gapX=560;
            itemSpaceY=89;
            languageMenu.extraItems[0].iconWidth = 443;
            languageMenu.extraItems[0].iconHeight = 30;
            languageMenu.extraItems[1].iconWidth = 443;
            languageMenu.extraItems[1].iconHeight = 30;
    		break;
    	default:
    		gapY=81;
            gapX=340;
            itemSpaceY=56;
            languageMenu.extraItems[0].iconWidth = 292;
            languageMenu.extraItems[0].iconHeight = 20;
            languageMenu.extraItems[1].iconWidth = 292;
            languageMenu.extraItems[1].iconHeight = 20;
    		break;
    	}
        languageMenu.items = new ItemBitmaps[languageMenu.pageSize];
        for (i=0; i<languageMenu.pageSize; i++)
        {
            languageMenu.items[i] = new ItemBitmaps(this);
        }
        cols = languageMenu.maxColumn + 1;
        rows = languageMenu.lastIndex + 1;
        cid=0;
        for (y = 0; y < rows; y++)
            for (x = 0; x < cols; x++)
            {
                // Same row-major grid as mainMenu. At 720, item 9 (x = 1, y = 4) lands at 50 + 340
                // = 390, 81 + 56 * 4 = 305. At 1080 it lands at 610, 105 + 89 * 4 = 461.
                languageMenu.items[cid = (x + y * cols)].iconWidth = 50 + gapX * x;
                languageMenu.items[cid].iconHeight = gapY + itemSpaceY * y;
            }
        
        
        
        
        // As in mainMenu, drawables 01..05 fill the even indices (left column) and 06..10 the odd
        // indices (right column).
        languageMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item01_0);
        languageMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item01_1);
        languageMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item02_0);
        languageMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item02_1);
        languageMenu.items[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item03_0);
        languageMenu.items[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item03_1);
        languageMenu.items[6].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item04_0);
        languageMenu.items[6].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item04_1);
        languageMenu.items[8].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item05_0);
        languageMenu.items[8].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item05_1);
        languageMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item06_0);
        languageMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item06_1);
        languageMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item07_0);
        languageMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item07_1);
        languageMenu.items[5].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item08_0);
        languageMenu.items[5].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item08_1);
        languageMenu.items[7].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item09_0);
        languageMenu.items[7].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item09_1);
        languageMenu.items[9].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item10_0);
        languageMenu.items[9].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songnamelength_menu_item10_1);
		
        
        
        
        
        this.filterPanel = new MenuState(this);
        this.filterPanel.menuType = 3;
        // maxCol is not set here, unlike mainMenu. The panel is laid out as one column: every item
        // shares x = gapX and steps down by itemSpaceY. At 720 the y values are 70, 165 and 260.
        this.filterPanel.lastIndex = 2;
        this.filterPanel.pageSize = 3;
        this.filterPanel.itemCount = this.filterPanel.pageSize;
        this.filterPanel.parentMenuId = 1;

        
        switch (this.screenHeight){
        case 720:
            gapY=70;
            itemSpaceY=95;
            gapX=220;
        	break;
        case 1080:
            gapY=110;
            itemSpaceY=135;
            gapX=330;
        	break;
        default:
            gapY=70;
            itemSpaceY=95;
            gapX=220;
        	break;
        }
        this.filterPanel.items = new ItemBitmaps[this.filterPanel.pageSize];
        for (i=0; i<this.filterPanel.pageSize; i++)
        {
            this.filterPanel.items[i] = new ItemBitmaps(this);

            // iconWidth is the same x for all three rows; only iconHeight advances by itemSpaceY
            // per row.
            this.filterPanel.items[i].iconWidth = gapX;
            this.filterPanel.items[i].iconHeight = gapY + i * itemSpaceY;
        }

        
        this.filterPanel.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.singer_menu_item01_0);
        this.filterPanel.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.singer_menu_item01_1);
        this.filterPanel.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.singer_menu_item02_0);
        this.filterPanel.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.singer_menu_item02_1);
        this.filterPanel.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.singer_menu_item03_0);
        this.filterPanel.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.singer_menu_item03_1);
        
        
        
        
        this.inputMenu = new MenuState(this);
        this.inputMenu.menuType = 5;
        this.inputMenu.maxColumn = 10;
        this.inputMenu.lastIndex = 3;
        // pageSize must cover every index written below: 33 keys from the three full rows, 10
        // bottom-row keys (33..42) and the extra slot 43. A smaller value overflows the items
        // array.
        this.inputMenu.pageSize = 44;
        this.inputMenu.itemCount = this.inputMenu.pageSize;
        this.inputMenu.parentMenuId = 1;
        this.inputMenu.paint = new Paint();
        this.inputMenu.paint.setARGB(255, 255, 248, 120);
        this.inputMenu.paint.setAntiAlias(true);
        this.inputMenu.extraItems = new ItemBitmaps[3];
        this.inputMenu.extraItems[0] = new ItemBitmaps(this);
        this.inputMenu.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_title);
        this.inputMenu.extraItems[1] = new ItemBitmaps(this);
        this.inputMenu.extraItems[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_text);
        this.inputMenu.extraItems[2] = new ItemBitmaps(this);
        this.inputMenu.extraItems[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_guide);
        
        

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=111;
            xStep=65;
            itemSpaceY=64;
            // The text size goes with the key spacing: 40 for a 65-pixel column step, 60 for a
            // 97-pixel step.
            this.inputMenu.paint.setTextSize(40);
            this.inputMenu.extraItems[0].iconWidth = 86;
            this.inputMenu.extraItems[0].iconHeight = 17;
            this.inputMenu.extraItems[1].iconWidth = 254;
            this.inputMenu.extraItems[1].iconHeight = 13;
            this.inputMenu.extraItems[2].iconWidth = 25;
            this.inputMenu.extraItems[2].iconHeight = 75;
        	break;
        case 1080:
            gapX=25;
            gapY=155;
            xStep=97;
            itemSpaceY=98;
            this.inputMenu.paint.setTextSize(60);
            this.inputMenu.extraItems[0].iconWidth = 233;
            this.inputMenu.extraItems[0].iconHeight = 21;
            this.inputMenu.extraItems[1].iconWidth = 477;
            this.inputMenu.extraItems[1].iconHeight = 19;
            this.inputMenu.extraItems[2].iconWidth = 44;
            this.inputMenu.extraItems[2].iconHeight = 100;
        	break;
        default:
            gapX=15;
            gapY=111;
            xStep=65;
            itemSpaceY=64;
            this.inputMenu.paint.setTextSize(40);
            this.inputMenu.extraItems[0].iconWidth = 86;
            this.inputMenu.extraItems[0].iconHeight = 17;
            this.inputMenu.extraItems[1].iconWidth = 254;
            this.inputMenu.extraItems[1].iconHeight = 13;
            this.inputMenu.extraItems[2].iconWidth = 25;
            this.inputMenu.extraItems[2].iconHeight = 75;
        	break;
        }
        

        
        this.inputMenu.items = new ItemBitmaps[this.inputMenu.pageSize];
        for (i=0; i<this.inputMenu.pageSize; i++)
        {
            this.inputMenu.items[i] = new ItemBitmaps(this);
        }
        cols = this.inputMenu.maxColumn + 1;
        // Unlike the other grids, rows here is maxRow rather than maxRow + 1. This loop therefore
        // fills only rows 0..2, which is indices 0..32 (11 keys per row). The shorter bottom row
        // is placed by the loop that follows. Changing this to maxRow + 1 would write positions
        // for 33..43 here, which the next loop then overwrites anyway.
        rows = this.inputMenu.lastIndex;
        cid=0;
        for (y = 0; y < rows; y++)
            for (x = 0; x < cols; x++)
            {
                // At 720, key 32 (x = 10, y = 2) sits at 15 + 65 * 10 = 665, 111 + 64 * 2 = 239.
                // At 1080 it sits at 995, 351.
                this.inputMenu.items[cid = (x + y * cols)].iconWidth = gapX + xStep * x;
                this.inputMenu.items[cid].iconHeight = gapY + itemSpaceY * y;
            }
        // the last row holds ten keys starting at index 33
        for (i=0; i<10; i++)
        {
            // Bottom-row key i sits under column i of the rows above. At height 720, key 42 (i =
            // 9) lands at x = 15 + 65 * 9 = 600 and y = 111 + 64 * 3 = 303. At 1080 the same key
            // is at 898, 449.
            this.inputMenu.items[i + 33].iconWidth = gapX + xStep * i;
            this.inputMenu.items[i + 33].iconHeight = gapY + itemSpaceY * 3;
        }
        // Index 43 has no column of its own. It copies the position of key 42 and, further down,
        // its bitmaps too. This is why pageSize is 44 = 33 + 10 + 1, not 11 * 4.
        this.inputMenu.items[43].iconWidth = this.inputMenu.items[42].iconWidth;
        this.inputMenu.items[43].iconHeight = this.inputMenu.items[42].iconHeight;
        
        
        
        
        
        // Drawable names give column x and row y. For rows 0..2 the array index is x + 11 * y; for
        // example x1y2 goes to 23. Row 3 uses 33 + x, so x9y3 goes to 42.
        this.inputMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y0_0);
        this.inputMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y0_1);
        this.inputMenu.items[11].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y1_0);
        this.inputMenu.items[11].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y1_1);
        this.inputMenu.items[22].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y2_0);
        this.inputMenu.items[22].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y2_1);
        this.inputMenu.items[33].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y3_0);
        this.inputMenu.items[33].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x0y3_1);
        this.inputMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y0_0);
        this.inputMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y0_1);
        this.inputMenu.items[12].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y1_0);
        this.inputMenu.items[12].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y1_1);
        this.inputMenu.items[23].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y2_0);
        this.inputMenu.items[23].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y2_1);
        this.inputMenu.items[34].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y3_0);
        this.inputMenu.items[34].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x1y3_1);
        // Index 2 gets the "empty" key bitmaps. Indices 3, 5 and 6 reuse these same Bitmap objects
        // instead of decoding their own, so they all look alike. keypadChars and keyLabels are ""
        // at these four indices.
        this.inputMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_empty_0);
        this.inputMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_empty_1);
        this.inputMenu.items[13].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x2y1_0);
        this.inputMenu.items[13].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x2y1_1);
        this.inputMenu.items[24].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x2y2_0);
        this.inputMenu.items[24].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x2y2_1);
        this.inputMenu.items[35].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x2y3_0);
        this.inputMenu.items[35].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x2y3_1);
        // Same objects as index 2, not a new decode. Recycling or changing one of these bitmaps
        // affects keys 2, 3, 5 and 6 together.
        this.inputMenu.items[3].rightIcon = this.inputMenu.items[2].rightIcon;
        this.inputMenu.items[3].leftIcon = this.inputMenu.items[2].leftIcon;
        this.inputMenu.items[14].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x3y1_0);
        this.inputMenu.items[14].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x3y1_1);
        this.inputMenu.items[25].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x3y2_0);
        this.inputMenu.items[25].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x3y2_1);
        this.inputMenu.items[36].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x3y3_0);
        this.inputMenu.items[36].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x3y3_1);
        this.inputMenu.items[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y0_0);
        this.inputMenu.items[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y0_1);
        this.inputMenu.items[15].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y1_0);
        this.inputMenu.items[15].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y1_1);
        this.inputMenu.items[26].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y2_0);
        this.inputMenu.items[26].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y2_1);
        this.inputMenu.items[37].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y3_0);
        this.inputMenu.items[37].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x4y3_1);
        this.inputMenu.items[5].rightIcon = this.inputMenu.items[2].rightIcon;
        this.inputMenu.items[5].leftIcon = this.inputMenu.items[2].leftIcon;
        this.inputMenu.items[16].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x5y1_0);
        this.inputMenu.items[16].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x5y1_1);
        this.inputMenu.items[27].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x5y2_0);
        this.inputMenu.items[27].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x5y2_1);
        this.inputMenu.items[38].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x5y3_0);
        this.inputMenu.items[38].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x5y3_1);
        this.inputMenu.items[6].rightIcon = this.inputMenu.items[2].rightIcon;
        this.inputMenu.items[6].leftIcon = this.inputMenu.items[2].leftIcon;
        this.inputMenu.items[17].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x6y1_0);
        this.inputMenu.items[17].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x6y1_1);
        this.inputMenu.items[28].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x6y2_0);
        this.inputMenu.items[28].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x6y2_1);
        this.inputMenu.items[39].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x6y3_0);
        this.inputMenu.items[39].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x6y3_1);
        this.inputMenu.items[7].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y0_0);
        this.inputMenu.items[7].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y0_1);
        this.inputMenu.items[18].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y1_0);
        this.inputMenu.items[18].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y1_1);
        this.inputMenu.items[29].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y2_0);
        this.inputMenu.items[29].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y2_1);
        this.inputMenu.items[40].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y3_0);
        this.inputMenu.items[40].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x7y3_1);
        this.inputMenu.items[8].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y0_0);
        this.inputMenu.items[8].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y0_1);
        this.inputMenu.items[19].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y1_0);
        this.inputMenu.items[19].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y1_1);
        this.inputMenu.items[30].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y2_0);
        this.inputMenu.items[30].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y2_1);
        this.inputMenu.items[41].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y3_0);
        this.inputMenu.items[41].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x8y3_1);
        this.inputMenu.items[9].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y0_0);
        this.inputMenu.items[9].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y0_1);
        this.inputMenu.items[20].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y1_0);
        this.inputMenu.items[20].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y1_1);
        this.inputMenu.items[31].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y2_0);
        this.inputMenu.items[31].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y2_1);
        this.inputMenu.items[42].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y3_0);
        this.inputMenu.items[42].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x9y3_1);
        this.inputMenu.items[10].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x10y0_0);
        this.inputMenu.items[10].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x10y0_1);
        this.inputMenu.items[21].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x10y1_0);
        this.inputMenu.items[21].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x10y1_1);
        this.inputMenu.items[32].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x10y2_0);
        this.inputMenu.items[32].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_menu_item_x10y2_1);
        // Key 43 shares both bitmaps with key 42, matching its copied position.
        this.inputMenu.items[43].rightIcon = this.inputMenu.items[42].rightIcon;
        this.inputMenu.items[43].leftIcon = this.inputMenu.items[42].leftIcon;
        // Sized 43, one short of the 44 keys. The empty strings at 2, 3, 5, 6 and 32 line up with
        // keys that have no symbol.
        this.keypadChars = new String[43];
        this.keypadChars[0] = "ㄅ";
        this.keypadChars[1] = "ㄉ";
        this.keypadChars[2] = "";
        this.keypadChars[3] = "";
        this.keypadChars[4] = "ㄓ";
        this.keypadChars[5] = "";
        this.keypadChars[6] = "";
        this.keypadChars[7] = "ㄚ";
        this.keypadChars[8] = "ㄞ";
        this.keypadChars[9] = "ㄢ";
        this.keypadChars[10] = "ㄥ";
        this.keypadChars[11] = "ㄆ";
        this.keypadChars[12] = "ㄊ";
        this.keypadChars[13] = "ㄍ";
        this.keypadChars[14] = "ㄐ";
        this.keypadChars[15] = "ㄔ";
        this.keypadChars[16] = "ㄗ";
        this.keypadChars[17] = "ㄧ";
        this.keypadChars[18] = "ㄛ";
        this.keypadChars[19] = "ㄟ";
        this.keypadChars[20] = "ㄣ";
        this.keypadChars[21] = "ㄦ";
        this.keypadChars[22] = "ㄇ";
        this.keypadChars[23] = "ㄋ";
        this.keypadChars[24] = "ㄎ";
        this.keypadChars[25] = "ㄑ";
        this.keypadChars[26] = "ㄕ";
        this.keypadChars[27] = "ㄘ";
        this.keypadChars[28] = "ㄨ";
        this.keypadChars[29] = "ㄜ";
        this.keypadChars[30] = "ㄠ";
        this.keypadChars[31] = "ㄤ";
        this.keypadChars[32] = "";
        this.keypadChars[33] = "ㄈ";
        this.keypadChars[34] = "ㄌ";
        this.keypadChars[35] = "ㄏ";
        this.keypadChars[36] = "ㄒ";
        this.keypadChars[37] = "ㄖ";
        this.keypadChars[38] = "ㄙ";
        this.keypadChars[39] = "ㄩ";
        this.keypadChars[40] = "ㄝ";
        this.keypadChars[41] = "ㄡ";
        // Labels are assigned down each column of the keypad, not across rows. A, B, C and D take
        // 0, 11, 22 and 33 (column 0); E to H take column 1; and so on. Columns 2, 3, 5 and 6 skip
        // their top key, which holds "". Index 32 is also "".
        this.keyLabels = new String[43];
        this.keyLabels[0] = "A";
        this.keyLabels[11] = "B";
        this.keyLabels[22] = "C";
        this.keyLabels[33] = "D";
        this.keyLabels[1] = "E";
        this.keyLabels[12] = "F";
        this.keyLabels[23] = "G";
        this.keyLabels[34] = "H";
        this.keyLabels[2] = "";
        this.keyLabels[13] = "I";
        this.keyLabels[24] = "J";
        this.keyLabels[35] = "K";
        this.keyLabels[3] = "";
        this.keyLabels[14] = "L";
        this.keyLabels[25] = "M";
        this.keyLabels[36] = "N";
        this.keyLabels[4] = "O";
        this.keyLabels[15] = "P";
        this.keyLabels[26] = "Q";
        this.keyLabels[37] = "R";
        this.keyLabels[5] = "";
        this.keyLabels[16] = "S";
        this.keyLabels[27] = "T";
        this.keyLabels[38] = "U";
        this.keyLabels[6] = "";
        this.keyLabels[17] = "?";
        this.keyLabels[28] = "@";
        this.keyLabels[39] = "&";
        this.keyLabels[7] = "V";
        this.keyLabels[18] = "W";
        this.keyLabels[29] = "X";
        this.keyLabels[40] = "Y";
        this.keyLabels[8] = "Z";
        this.keyLabels[19] = "+";
        this.keyLabels[30] = "-";
        this.keyLabels[41] = "*";
        this.keyLabels[9] = "/";
        this.keyLabels[20] = "=";
        this.keyLabels[31] = "$";
        this.keyLabels[10] = "!";
        this.keyLabels[21] = "#";
        this.keyLabels[32] = "";

        
        
        
        
        favoriteMenu = new MenuState(this);
        favoriteMenu.menuType = 4;
        favoriteMenu.lastIndex = 4;
        favoriteMenu.pageSize = 5;
        favoriteMenu.itemCount = favoriteMenu.pageSize;
        favoriteMenu.parentMenuId = 1;
        favoriteMenu.extraItems = new ItemBitmaps[1];
        favoriteMenu.extraItems[0] = new ItemBitmaps(this);
        favoriteMenu.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_title);
        switch (this.screenHeight){
        case 720:
    		gapX=20;
            gapY=81;
            itemSpaceY=56;
            favoriteMenu.extraItems[0].iconWidth = 292;
            favoriteMenu.extraItems[0].iconHeight = 20;
        	break;
        case 1080:
    		gapX=30;
            gapY=110;
            itemSpaceY=89;
            favoriteMenu.extraItems[0].iconWidth = 440;
            favoriteMenu.extraItems[0].iconHeight = 30;
        	break;
        default:
    		gapX=20;
            gapY=81;
            itemSpaceY=56;
            favoriteMenu.extraItems[0].iconWidth = 292;
            favoriteMenu.extraItems[0].iconHeight = 20;
        	break;
        }
        favoriteMenu.items = new ItemBitmaps[favoriteMenu.pageSize];
        for (i=0; i<favoriteMenu.pageSize; i++)
        {
            favoriteMenu.items[i] = new ItemBitmaps(this);

            // A single column of five rows. At 720 y runs 81, 137, 193, 249, 305; at 1080 it runs
            // 110, 199, 288, 377, 466.
            favoriteMenu.items[i].iconWidth = gapX;
            favoriteMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        
        
        favoriteMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item1_0);
        favoriteMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item1_1);
        favoriteMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item2_0);
        favoriteMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item2_1);
        favoriteMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item3_0);
        favoriteMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item3_1);
        favoriteMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item4_0);
        favoriteMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item4_1);
        favoriteMenu.items[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item5_0);
        favoriteMenu.items[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.myfavorite_menu_item5_1);
		
        
        

        this.favoriteMenu2 = new MenuState(this);
        this.favoriteMenu2.menuType = 6;
        this.favoriteMenu2.parentMenuId = 1;
        this.favoriteMenu2.paint = new Paint();
        this.favoriteMenu2.paint.setAntiAlias(true);
        this.favoriteMenu2.extraItems = new ItemBitmaps[7];
        this.favoriteMenu2.extraItems[0] = new ItemBitmaps(this);
        this.favoriteMenu2.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.mv_0);
        this.favoriteMenu2.extraItems[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.mv_1);
        this.favoriteMenu2.extraItems[1] = new ItemBitmaps(this);
        this.favoriteMenu2.extraItems[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.midi_0);
        this.favoriteMenu2.extraItems[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.midi_1);
        this.favoriteMenu2.extraItems[2] = new ItemBitmaps(this);
        this.favoriteMenu2.extraItems[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.guidesing_0);
        this.favoriteMenu2.extraItems[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.guidesing_1);
        this.favoriteMenu2.extraItems[3] = new ItemBitmaps(this);
        this.favoriteMenu2.extraItems[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.cloud_0);
        this.favoriteMenu2.extraItems[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.cloud_1);
        this.favoriteMenu2.extraItems[4] = new ItemBitmaps(this);
        this.favoriteMenu2.extraItems[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.hd_0);
        this.favoriteMenu2.extraItems[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.hd_1);
        this.favoriteMenu2.extraItems[5] = new ItemBitmaps(this);
        this.favoriteMenu2.extraItems[5].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.usb_0);
        this.favoriteMenu2.extraItems[5].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.usb_1);
        this.favoriteMenu2.extraItems[6] = new ItemBitmaps(this);
        this.favoriteMenu2.extraItems[6].rightIcon = BitmapFactory.decodeResource(
                getResources(), R.drawable.user_import_song_0);
        this.favoriteMenu2.extraItems[6].leftIcon = BitmapFactory.decodeResource(
                getResources(), R.drawable.user_import_song_1);

        
        
        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.favoriteMenu2.extraItems[0].iconWidth = 25;
            this.favoriteMenu2.extraItems[0].iconHeight = 13;
            this.favoriteMenu2.extraItems[1].iconWidth = 25;
            this.favoriteMenu2.extraItems[1].iconHeight = 11;
            this.favoriteMenu2.extraItems[2].iconWidth = 51;
            this.favoriteMenu2.extraItems[2].iconHeight = 13;
            this.favoriteMenu2.extraItems[3].iconWidth = 77;
            this.favoriteMenu2.extraItems[3].iconHeight = 13;
            this.favoriteMenu2.extraItems[4].iconWidth = 77;
            this.favoriteMenu2.extraItems[4].iconHeight = 13;
            this.favoriteMenu2.extraItems[5].iconWidth = 77;
            this.favoriteMenu2.extraItems[5].iconHeight = 13;
            this.favoriteMenu2.extraItems[6].iconWidth = 77;
            this.favoriteMenu2.extraItems[6].iconHeight = 13;
            // On 720 and on the fallback, cloudPayItems takes its height from extraItems[3] (13).
            // On 1080 it takes it from extraItems[6] (14). Its width below always comes from
            // extraItems[3]: 77 or 116.
            this.cloudPayItems.iconHeight = this.favoriteMenu2.extraItems[3].iconHeight;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
            this.favoriteMenu2.extraItems[0].iconWidth = 46;
            this.favoriteMenu2.extraItems[0].iconHeight = 19;
            this.favoriteMenu2.extraItems[1].iconWidth = 48;
            this.favoriteMenu2.extraItems[1].iconHeight = 21;
            this.favoriteMenu2.extraItems[2].iconWidth = 88;
            this.favoriteMenu2.extraItems[2].iconHeight = 17;
            this.favoriteMenu2.extraItems[3].iconWidth = 116;
            this.favoriteMenu2.extraItems[3].iconHeight = 25;
            this.favoriteMenu2.extraItems[4].iconWidth = 116;
            this.favoriteMenu2.extraItems[4].iconHeight = 14;
            this.favoriteMenu2.extraItems[5].iconWidth = 125;
            this.favoriteMenu2.extraItems[5].iconHeight = 14;
            this.favoriteMenu2.extraItems[6].iconWidth = 119;
            this.favoriteMenu2.extraItems[6].iconHeight = 14;
            this.cloudPayItems.iconHeight = this.favoriteMenu2.extraItems[6].iconHeight;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.favoriteMenu2.extraItems[0].iconWidth = 25;
            this.favoriteMenu2.extraItems[0].iconHeight = 13;
            this.favoriteMenu2.extraItems[1].iconWidth = 25;
            this.favoriteMenu2.extraItems[1].iconHeight = 11;
            this.favoriteMenu2.extraItems[2].iconWidth = 51;
            this.favoriteMenu2.extraItems[2].iconHeight = 13;
            this.favoriteMenu2.extraItems[3].iconWidth = 77;
            this.favoriteMenu2.extraItems[3].iconHeight = 13;
            this.favoriteMenu2.extraItems[4].iconWidth = 77;
            this.favoriteMenu2.extraItems[4].iconHeight = 13;
            this.favoriteMenu2.extraItems[5].iconWidth = 77;
            this.favoriteMenu2.extraItems[5].iconHeight = 13;
            this.favoriteMenu2.extraItems[6].iconWidth = 77;
            this.favoriteMenu2.extraItems[6].iconHeight = 13;
            this.cloudPayItems.iconHeight = this.favoriteMenu2.extraItems[3].iconHeight;
        	break;
        }
        this.cloudPayItems.iconWidth = favoriteMenu2.extraItems[3].iconWidth;

        
        // This menu uses a fixed five rows, not pageSize (which is never set for it). items,
        // itemViews and entries must stay the same length, because one index walks all three.
        this.favoriteMenu2.items = new ItemBitmaps[5];
        this.favoriteMenu2.itemViews = new SongItemView[5];
        this.favoriteMenu2.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.favoriteMenu2.items[i] = new ItemBitmaps(this);
            this.favoriteMenu2.items[i].iconWidth = gapX;
            // At 720 the five rows start at 81 and step 56: 81, 137, 193, 249, 305. At 1080 they
            // run 110, 188, 266, 344, 422.
            this.favoriteMenu2.items[i].iconHeight = gapY + i * itemSpaceY;

            this.favoriteMenu2.items[i].rightIcon = this.defaultItem.rightIcon;
            this.favoriteMenu2.items[i].leftIcon = this.defaultItem.leftIcon;

            // Each row view is sized from defaultItem.rightIcon. If that bitmap failed to decode,
            // getWidth() throws here.
            this.favoriteMenu2.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
            this.favoriteMenu2.entries[i] = new SongEntry();
        }
        
        
        
        this.artistMenu = new MenuState(this);
        this.artistMenu.menuType = 7;
        this.artistMenu.parentMenuId = 1;
        this.artistMenu.paint = new Paint();
        this.artistMenu.paint.setAntiAlias(true);
        this.artistMenu.extraItems = new ItemBitmaps[2];
        this.artistMenu.extraItems[0] = new ItemBitmaps(this);
        // Reuses the Bitmap objects of favoriteMenu2.extraItems[5] and [6] rather than decoding
        // again, so favoriteMenu2 must be built first. Only the positions set below differ.
        this.artistMenu.extraItems[0].rightIcon = this.favoriteMenu2.extraItems[5].rightIcon;
        this.artistMenu.extraItems[0].leftIcon = this.favoriteMenu2.extraItems[5].leftIcon;
        this.artistMenu.extraItems[1] = new ItemBitmaps(this);
        this.artistMenu.extraItems[1].rightIcon = this.favoriteMenu2.extraItems[6].rightIcon;
        this.artistMenu.extraItems[1].leftIcon = this.favoriteMenu2.extraItems[6].leftIcon;


        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.artistMenu.extraItems[0].iconWidth = 35;
            this.artistMenu.extraItems[0].iconHeight = 13;
            this.artistMenu.extraItems[1].iconWidth = 35;
            this.artistMenu.extraItems[1].iconHeight = 13;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
            this.artistMenu.extraItems[0].iconWidth = 30;
            this.artistMenu.extraItems[0].iconHeight = 13;
            this.artistMenu.extraItems[1].iconWidth = 25;
            this.artistMenu.extraItems[1].iconHeight = 13;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.artistMenu.extraItems[0].iconWidth = 35;
            this.artistMenu.extraItems[0].iconHeight = 13;
            this.artistMenu.extraItems[1].iconWidth = 35;
            this.artistMenu.extraItems[1].iconHeight = 13;
        	break;
        }
        
        
        this.artistMenu.items = new ItemBitmaps[5];
        this.artistMenu.itemViews = new SongItemView[5];
        this.artistMenu.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.artistMenu.items[i] = new ItemBitmaps(this);
            this.artistMenu.items[i].iconWidth = gapX;
            this.artistMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.artistMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.artistMenu.items[i].leftIcon = this.defaultItem.leftIcon;

            this.artistMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
            this.artistMenu.entries[i] = new SongEntry();
        }
       
        
        
        
        
        this.favoriteMenuState = new MenuState(this);
        this.favoriteMenuState.menuType = 9;
        this.favoriteMenuState.parentMenuId = 1;
        this.favoriteMenuState.paint = new Paint();
        this.favoriteMenuState.paint.setAntiAlias(true);
        

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        }        
        
        
        this.favoriteMenuState.items = new ItemBitmaps[5];
        this.favoriteMenuState.itemViews = new SongItemView[5];
        this.favoriteMenuState.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.favoriteMenuState.items[i] = new ItemBitmaps(this);
            this.favoriteMenuState.items[i].iconWidth = gapX;
            // Same five-row layout as favoriteMenu2: 81 to 305 at 720, 110 to 422 at 1080.
            this.favoriteMenuState.items[i].iconHeight = gapY + i * itemSpaceY;

            this.favoriteMenuState.items[i].rightIcon = this.defaultItem.rightIcon;
            this.favoriteMenuState.items[i].leftIcon = this.defaultItem.leftIcon;

            this.favoriteMenuState.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
            this.favoriteMenuState.entries[i] = new SongEntry();
        }
        
        
        this.currentMenu = new MenuState(this);
        this.currentMenu.menuType = 10;
        // Not scrollable and given no itemViews, unlike the other five-row lists. Its rows use
        // activeMenuItem's bitmaps, not defaultItem's.
        this.currentMenu.scrollable = false;
        this.currentMenu.paint = new Paint();
        this.currentMenu.paint.setAntiAlias(true);

        switch (this.screenHeight){
        case 720:
            this.currentMenu.paint.setTextSize(22);
            
            gapX=6;
            gapY=73;
            itemSpaceY=38;
        	break;
        case 1080:
            this.currentMenu.paint.setTextSize(28);
            gapX=10;
            gapY=102;
            itemSpaceY=58;
        	break;
        default:
            this.currentMenu.paint.setTextSize(22);
            
            gapX=6;
            gapY=73;
            itemSpaceY=38;
        	break;
        }
        
        this.currentMenu.items = new ItemBitmaps[5];
        this.currentMenu.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.currentMenu.items[i] = new ItemBitmaps(this);
            this.currentMenu.items[i].iconWidth = gapX;
            // Rows are 38 apart at 720 (73 to 225) and 58 apart at 1080 (102 to 334), closer than
            // the 56/78 spacing of the song lists.
            this.currentMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.currentMenu.items[i].rightIcon = this.activeMenuItem.rightIcon;
            this.currentMenu.items[i].leftIcon = this.activeMenuItem.leftIcon;

            this.currentMenu.entries[i] = new SongEntry();
        }
        
        this.buttonMenu = new MenuState(this);
        this.buttonMenu.menuType = 8;
        this.buttonMenu.maxColumn = 2;
        this.buttonMenu.lastIndex = 4;
        this.buttonMenu.parentMenuId = 3;
        this.buttonMenu.paint = new Paint();
        this.buttonMenu.paint.setAntiAlias(true);

        
        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            xStep=240;
            itemSpaceY=56;
        	break;
        case 1080:
            gapX=20;
            gapY=110;
            xStep=358;
            itemSpaceY=78;
        	break;
        default:
            gapX=15;
            gapY=81;
            xStep=240;
            itemSpaceY=56;
        	break;
        }
    	
        cols = this.buttonMenu.maxColumn + 1;
        rows = this.buttonMenu.lastIndex + 1;
        // The array is sized from the grid, 3 columns * 5 rows = 15, because this menu sets no
        // pageSize.
        this.buttonMenu.items = new ItemBitmaps[cols * rows];
        for (y = 0; y < rows; y++)
            for (x = 0; x < cols; x++)
            {
                this.buttonMenu.items[x + y * cols] = new ItemBitmaps(this);

                // At 720, cell 14 (x = 2, y = 4) sits at 15 + 2 * 240 = 495, 81 + 4 * 56 = 305. At
                // 1080 it sits at 20 + 2 * 358 = 736, 110 + 4 * 78 = 422.
                this.buttonMenu.items[x + y * cols].iconWidth = gapX + x * xStep;
                this.buttonMenu.items[x + y * cols].iconHeight = gapY + y * itemSpaceY;

                this.buttonMenu.items[x + y * cols].rightIcon = this.gridItem.rightIcon;
                this.buttonMenu.items[x + y * cols].leftIcon = this.gridItem.leftIcon;
            }
        
        this.buttonMenu.itemViews = new SongItemView[cols * rows];
        this.buttonMenu.entries = new SongEntry[cols * rows];
        for (i=0; i<cols * rows; i++)
        {
            // These views are sized from gridItem, not defaultItem, so grid cells and list rows
            // can differ in size.
            this.buttonMenu.itemViews[i] = new SongItemView(this, this.gridItem.rightIcon.getWidth(), this.gridItem.rightIcon.getHeight());
            this.buttonMenu.entries[i] = new SongEntry();
        }
        
        
        this.songListFunctionMenu = new MenuState(this);
        this.songListFunctionMenu.menuType = 12;
        // maxRow 7 and pageSize 8 match the eight rows below. At 720 the last row sits at 19 + 43
        // * 7 = 320; at 1080 at 30 + 64 * 7 = 478.
        this.songListFunctionMenu.lastIndex = 7;
        this.songListFunctionMenu.pageSize = 8;
        this.songListFunctionMenu.itemCount = this.songListFunctionMenu.pageSize;
        this.songListFunctionMenu.parentMenuId = 6;

        switch (this.screenHeight){
        case 720:
            gapX=229;
            gapY=19;
            itemSpaceY=43;
        	break;
        case 1080:
            gapX=345;
            gapY=30;
            itemSpaceY=64;
        	break;
        default:
            gapX=229;
            gapY=19;
            itemSpaceY=43;
        	break;
        }
        this.songListFunctionMenu.items = new ItemBitmaps[8];
        for (i=0; i<8; i++)
        {
            this.songListFunctionMenu.items[i] = new ItemBitmaps(this);
            this.songListFunctionMenu.items[i].iconWidth = gapX;
            // iconWidth stays at gapX for every row, so all eight function rows share one column.
            this.songListFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        this.songListFunctionMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item1_0);
        this.songListFunctionMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item1_1);
        this.songListFunctionMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item2_0);
        this.songListFunctionMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item2_1);
        this.songListFunctionMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item3_0);
        this.songListFunctionMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item3_1);
        this.songListFunctionMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item4_0);
        this.songListFunctionMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item4_1);
        this.songListFunctionMenu.items[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item5_0);
        this.songListFunctionMenu.items[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item5_1);
        this.songListFunctionMenu.items[5].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item6_0);
        this.songListFunctionMenu.items[5].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item6_1);
        this.songListFunctionMenu.items[6].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item7_0);
        this.songListFunctionMenu.items[6].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item7_1);
        this.songListFunctionMenu.items[7].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item8_0);
        this.songListFunctionMenu.items[7].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item8_1);
        
        
        this.favoriteFunctionMenu = new MenuState(this);
        this.favoriteFunctionMenu.menuType = 14;
        this.favoriteFunctionMenu.lastIndex = 3;
        this.favoriteFunctionMenu.pageSize = 4;
        this.favoriteFunctionMenu.itemCount = this.favoriteFunctionMenu.pageSize;
        this.favoriteFunctionMenu.parentMenuId = 6;

        switch (this.screenHeight){
        case 720:
            gapX=229;
            gapY=105;
            itemSpaceY=43;
        	break;
        case 1080:
            gapX=345;
            gapY=136;
            itemSpaceY=79;
        	break;
        default:
            gapX=229;
            gapY=105;
            itemSpaceY=43;
        	break;
        }
        this.favoriteFunctionMenu.items = new ItemBitmaps[4];
        for (i=0; i<4; i++)
        {
            this.favoriteFunctionMenu.items[i] = new ItemBitmaps(this);
            this.favoriteFunctionMenu.items[i].iconWidth = gapX;
            // At 720 the four rows sit at 105, 148, 191 and 234; at 1080 at 136, 215, 294 and 373.
            this.favoriteFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        // The first three rows share songListFunctionMenu's Bitmap objects, so songListFunctionMenu must
        // be built before this. Only the fourth row has its own decode.
        this.favoriteFunctionMenu.items[0].rightIcon = this.songListFunctionMenu.items[0].rightIcon;
        this.favoriteFunctionMenu.items[0].leftIcon = this.songListFunctionMenu.items[0].leftIcon;
        this.favoriteFunctionMenu.items[1].rightIcon = this.songListFunctionMenu.items[1].rightIcon;
        this.favoriteFunctionMenu.items[1].leftIcon = this.songListFunctionMenu.items[1].leftIcon;
        this.favoriteFunctionMenu.items[2].rightIcon = this.songListFunctionMenu.items[2].rightIcon;
        this.favoriteFunctionMenu.items[2].leftIcon = this.songListFunctionMenu.items[2].leftIcon;
        this.favoriteFunctionMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songlist_function_remove_myfavority_0);
        this.favoriteFunctionMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songlist_function_remove_myfavority_1);
        
        
        this.actionMenu = new MenuState(this);
        this.actionMenu.menuType = 13;
        this.actionMenu.lastIndex = 2;
        this.actionMenu.pageSize = 3;
        this.actionMenu.itemCount = this.actionMenu.pageSize;
        this.actionMenu.parentMenuId = 7;

        switch (this.screenHeight){
        case 720:
            gapX=229;
            gapY=115;
            itemSpaceY=55;
        	break;
        case 1080:
            gapX=345;
            gapY=154;
            itemSpaceY=100;
        	break;
        default:
            gapX=229;
            gapY=115;
            itemSpaceY=55;
        	break;
        }
        this.actionMenu.items = new ItemBitmaps[3];
        for (i=0; i<3; i++)
        {
            this.actionMenu.items[i] = new ItemBitmaps(this);
            this.actionMenu.items[i].iconWidth = gapX;
            // At 720 the three rows sit at 115, 170 and 225, the same slots backgroundSelectState
            // and optionItemT use.
            this.actionMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        // Holds the same three bitmaps as the first three rows of songListFunctionMenu. It differs
        // only in position and kind.
        this.actionMenu.items[0].rightIcon = this.songListFunctionMenu.items[0].rightIcon;
        this.actionMenu.items[0].leftIcon = this.songListFunctionMenu.items[0].leftIcon;
        this.actionMenu.items[1].rightIcon = this.songListFunctionMenu.items[1].rightIcon;
        this.actionMenu.items[1].leftIcon = this.songListFunctionMenu.items[1].leftIcon;
        this.actionMenu.items[2].rightIcon = this.songListFunctionMenu.items[2].rightIcon;
        this.actionMenu.items[2].leftIcon = this.songListFunctionMenu.items[2].leftIcon;
        
        
        this.commonMenuState = new MenuState(this);
        this.commonMenuState.menuType = 11;
        this.commonMenuState.lastIndex = 3;
        this.commonMenuState.pageSize = 4;
        this.commonMenuState.itemCount = this.commonMenuState.pageSize;

        switch (this.screenHeight){
        case 720:
            gapX=14;
            gapY=55;
            itemSpaceY=45;
        	break;
        case 1080:
            gapX=16;
            gapY=74;
            itemSpaceY=64;
        	break;
        default:
            gapX=14;
            gapY=55;
            itemSpaceY=45;
        	break;
        }
        this.commonMenuState.items = new ItemBitmaps[4];
        for (i=0; i<4; i++)
        {
            this.commonMenuState.items[i] = new ItemBitmaps(this);
            this.commonMenuState.items[i].iconWidth = gapX;
            // At 720 the four rows sit at 55, 100, 145 and 190; at 1080 at 74, 138, 202 and 266.
            this.commonMenuState.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        this.commonMenuState.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item1_0);
        this.commonMenuState.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item1_1);
        this.commonMenuState.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item2_0);
        this.commonMenuState.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item2_1);
        this.commonMenuState.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item3_0);
        this.commonMenuState.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item3_1);
        this.commonMenuState.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item4_0);
        this.commonMenuState.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item4_1);
        
        
        this.keypadMenu = new MenuState(this);
        this.keypadMenu.menuType = 15;
        this.keypadMenu.parentMenuId = 1;
        // Fixed when the menu is built. Entries added to or removed from player later do not
        // change totalCount or pageCount here.
        this.keypadMenu.totalCount = this.player.getItemCount();
        // five entries per page, a partial page counts as one more
        this.keypadMenu.pageCount = this.keypadMenu.totalCount / 5;
        // For example, 12 entries give 12 / 5 = 2 with remainder 2, so 3 pages; 10 entries stay at
        // 2 pages; 0 entries give 0 pages.
        if (this.keypadMenu.totalCount % 5 != 0)
        {
            this.keypadMenu.pageCount++;
        }
        // The cursor starts on the first row. maxRow 4 matches the five row slots built below.
        this.keypadMenu.selectedIndex = 0;
        this.keypadMenu.maxColumn = 0;
        this.keypadMenu.lastIndex = 4;
        this.keypadMenu.title = "設置選單";
        this.keypadMenu.paint = new Paint();
        this.keypadMenu.paint.setAntiAlias(true);

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=76;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        }
        this.keypadMenu.items = new ItemBitmaps[5];
        this.keypadMenu.itemViews = new SongItemView[5];
        for (i=0; i<5; i++)
        {
            this.keypadMenu.items[i] = new ItemBitmaps(this);
            this.keypadMenu.items[i].iconWidth = gapX;
            // At 1080 the rows step 76, not 78, so the fifth row sits at 110 + 76 * 4 = 414.
            this.keypadMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.keypadMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.keypadMenu.items[i].leftIcon = this.defaultItem.leftIcon;

            this.keypadMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        
        
        this.infoList = new MenuState(this);
        this.infoList.menuType = 16;
        this.infoList.selectedIndex = 0;
        this.infoList.maxColumn = 0;
        // maxRow 3 matches the four rows built below. They start lower than the full lists, at 160
        // for 720 and 250 for 1080.
        this.infoList.lastIndex = 3;
        this.infoList.parentMenuId = 15;
        this.infoList.paint = new Paint();
        this.infoList.paint.setAntiAlias(true);

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=160;
            itemSpaceY=53;
        	break;
        case 1080:
            gapX=30;
            gapY=250;
            itemSpaceY=76;
        	break;
        default:
            gapX=15;
            gapY=160;
            itemSpaceY=53;
        	break;
        }
        // Set after the switch, so the text size is 38 on every screen height, 1080 included.
        // Other menus set 50 or 60 there.
        this.infoList.paint.setTextSize(38);
        this.infoList.items = new ItemBitmaps[4];
        this.infoList.itemViews = new SongItemView[4];
        for (i=0; i<4; i++)
        {
            this.infoList.items[i] = new ItemBitmaps(this);
            this.infoList.items[i].iconWidth = gapX;
            this.infoList.items[i].iconHeight = gapY + i * itemSpaceY;

            this.infoList.items[i].rightIcon = this.defaultItem.rightIcon;
            this.infoList.items[i].leftIcon = this.defaultItem.leftIcon;

            this.infoList.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        
        
        this.emptyMenu = new MenuState(this);
        this.emptyMenu.menuType = 19;
        // Holds no items or views and is not scrollable.
        this.emptyMenu.scrollable = false;
        
        
        this.leftOption = new MenuState(this);
        // Built disabled. It sets no maxRow or pageSize, though it has five row slots like the
        // other lists.
        this.leftOption.enabled = false;
        this.leftOption.menuType = 17;
        this.leftOption.parentMenuId = 26;
        this.leftOption.selectedIndex = 0;
        this.leftOption.maxColumn = 0;
        this.leftOption.paint = new Paint();

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.leftOption.paint.setTextSize(38);
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
            this.leftOption.paint.setTextSize(50);
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.leftOption.paint.setTextSize(38);
        	break;
        }
        this.leftOption.items = new ItemBitmaps[5];
        this.leftOption.itemViews = new SongItemView[5];
        for (i=0; i<5; i++)
        {
            this.leftOption.items[i] = new ItemBitmaps(this);
            this.leftOption.items[i].iconWidth = gapX;
            this.leftOption.items[i].iconHeight = gapY + i * itemSpaceY;

            this.leftOption.items[i].rightIcon = this.defaultItem.rightIcon;
            this.leftOption.items[i].leftIcon = this.defaultItem.leftIcon;

            this.leftOption.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        
        
        this.downloadList = new MenuState(this);
        this.downloadList.menuType = 18;
        this.downloadList.selectedIndex = 0;
        this.downloadList.maxColumn = 0;
        this.downloadList.lastIndex = 3;
        this.downloadList.parentMenuId = 26;
        this.downloadList.paint = new Paint();
        // These bitmaps come from fresh decodes; the midi pair is not shared with
        // favoriteMenu2.extraItems[1]. At 720 the four rows sit at 136, 192, 248 and 304.
        this.downloadList.extraItems = new ItemBitmaps[2];
        this.downloadList.extraItems[0] = new ItemBitmaps(this);
        this.downloadList.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.dl_icon_0);
        this.downloadList.extraItems[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.dl_icon_1);
        this.downloadList.extraItems[1] = new ItemBitmaps(this);
        this.downloadList.extraItems[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.midi_0);
        this.downloadList.extraItems[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.midi_1);

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=136;
            itemSpaceY=56;
            this.downloadList.extraItems[0].iconWidth = 35;
            this.downloadList.extraItems[0].iconHeight = 9;
            this.downloadList.extraItems[1].iconWidth = 25;
            this.downloadList.extraItems[1].iconHeight = 11;
        	break;
        case 1080:
            gapX=30;
            gapY=184;
            itemSpaceY=80;
            this.downloadList.extraItems[0].iconWidth = 54;
            this.downloadList.extraItems[0].iconHeight = 12;
            this.downloadList.extraItems[1].iconWidth = 50;
            this.downloadList.extraItems[1].iconHeight = 11;
        	break;
        default:
            gapX=15;
            gapY=136;
            itemSpaceY=56;
            this.downloadList.extraItems[0].iconWidth = 35;
            this.downloadList.extraItems[0].iconHeight = 9;
            this.downloadList.extraItems[1].iconWidth = 25;
            this.downloadList.extraItems[1].iconHeight = 11;
        	break;
        }
        this.downloadList.items = new ItemBitmaps[4];
        this.downloadList.itemViews = new SongItemView[4];
        for (i=0; i<4; i++)
        {
            this.downloadList.items[i] = new ItemBitmaps(this);
            this.downloadList.items[i].iconWidth = gapX;
            this.downloadList.items[i].iconHeight = gapY + i * itemSpaceY;

            this.downloadList.items[i].rightIcon = this.defaultItem.rightIcon;
            this.downloadList.items[i].leftIcon = this.defaultItem.leftIcon;

            this.downloadList.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }

        
        this.backgroundMenuState = new MenuState(this);
        this.backgroundMenuState.title = "背景影片管理";
        this.backgroundMenuState.menuType = 20;
        this.backgroundMenuState.parentMenuId = 15;
        this.backgroundMenuState.paint = new Paint();
        this.backgroundMenuState.extraItems = new ItemBitmaps[3];
        this.backgroundMenuState.extraItems[0] = new ItemBitmaps(this);
        this.backgroundMenuState.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.hd_0);
        this.backgroundMenuState.extraItems[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.hd_1);
        this.backgroundMenuState.extraItems[1] = new ItemBitmaps(this);
        this.backgroundMenuState.extraItems[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.usb_0);
        this.backgroundMenuState.extraItems[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.usb_1);
        this.backgroundMenuState.extraItems[2] = new ItemBitmaps(this);
        this.backgroundMenuState.extraItems[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_bgvideo_select_icon_0);
        this.backgroundMenuState.extraItems[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_bgvideo_select_icon_1);
        
        
        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.backgroundMenuState.extraItems[0].iconWidth = 64;
            this.backgroundMenuState.extraItems[0].iconHeight = 13;
            this.backgroundMenuState.extraItems[1].iconWidth = 64;
            this.backgroundMenuState.extraItems[1].iconHeight = 13;
            this.backgroundMenuState.extraItems[2].iconWidth = 26;
            this.backgroundMenuState.extraItems[2].iconHeight = 10;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
            this.backgroundMenuState.extraItems[0].iconWidth = 100;
            this.backgroundMenuState.extraItems[0].iconHeight = 14;
            this.backgroundMenuState.extraItems[1].iconWidth = 108;
            this.backgroundMenuState.extraItems[1].iconHeight = 14;
            this.backgroundMenuState.extraItems[2].iconWidth = 46;
            this.backgroundMenuState.extraItems[2].iconHeight = 14;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.backgroundMenuState.extraItems[0].iconWidth = 64;
            this.backgroundMenuState.extraItems[0].iconHeight = 13;
            this.backgroundMenuState.extraItems[1].iconWidth = 64;
            this.backgroundMenuState.extraItems[1].iconHeight = 13;
            this.backgroundMenuState.extraItems[2].iconWidth = 26;
            this.backgroundMenuState.extraItems[2].iconHeight = 10;
        	break;
        }
        
        this.backgroundMenuState.items = new ItemBitmaps[5];
        for (i=0; i<5; i++)
        {
            this.backgroundMenuState.items[i] = new ItemBitmaps(this);
            this.backgroundMenuState.items[i].iconWidth = gapX;
            this.backgroundMenuState.items[i].iconHeight = gapY + i * itemSpaceY;

            // favoriteMenu2.items[0] holds defaultItem's bitmaps, so these rows look like the
            // other lists. favoriteMenu2 must be built first.
            this.backgroundMenuState.items[i].rightIcon = this.favoriteMenu2.items[0].rightIcon;
            this.backgroundMenuState.items[i].leftIcon = this.favoriteMenu2.items[0].leftIcon;
        }
        this.backgroundMenuState.itemViews = new SongItemView[5];
        for (i=0; i<5; i++)
        {
            this.backgroundMenuState.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        this.backgroundMenuState.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
        	this.backgroundMenuState.entries[i] = new SongEntry();
        }
        

        this.backgroundSelectState = new MenuState(this);
        this.backgroundSelectState.menuType = 21;
        this.backgroundSelectState.lastIndex = 2;
        this.backgroundSelectState.pageSize = 3;
        this.backgroundSelectState.itemCount = this.backgroundSelectState.pageSize;
        this.backgroundSelectState.parentMenuId = 20;
        switch (this.screenHeight){
        case 720:
            gapX=229;
            gapY=115;
            itemSpaceY=55;
        	break;
        case 1080:
            gapX=345;
            gapY=154;
            itemSpaceY=100;
        	break;
        default:
            gapX=229;
            gapY=115;
            itemSpaceY=55;
        	break;
        }
        // Five slots, but only 0, 1, 3 and 4 are filled; slot 2 stays null. Any code that walks
        // this array must skip null entries.
        this.backgroundSelectState.items = new ItemBitmaps[5];
        this.backgroundSelectState.items[0] = new ItemBitmaps(this);
        this.backgroundSelectState.items[0].rightIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item1_0);
        this.backgroundSelectState.items[0].leftIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item1_1);
        this.backgroundSelectState.items[0].iconWidth = gapX;
        // At 720 the filled slots sit at y = 115 (slot 0), 170 (slot 1) and 225 (slots 3 and 4).
        // At 1080 they sit at 154, 254 and 354.
        this.backgroundSelectState.items[0].iconHeight = gapY + itemSpaceY * 0;
        
        
        
        
        this.backgroundSelectState.items[1] = new ItemBitmaps(this);
        this.backgroundSelectState.items[1].rightIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item2_0);
        this.backgroundSelectState.items[1].leftIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item2_1);
       
        this.backgroundSelectState.items[1].iconWidth = gapX;
        this.backgroundSelectState.items[1].iconHeight = gapY + itemSpaceY * 1;
        
        
        this.backgroundSelectState.items[3] = new ItemBitmaps(this);
        this.backgroundSelectState.items[3].rightIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item3_0);
        this.backgroundSelectState.items[3].leftIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item3_1);
        
        this.backgroundSelectState.items[3].iconWidth = gapX;
        this.backgroundSelectState.items[3].iconHeight = gapY + itemSpaceY * 2;
        
        
        
        
        this.backgroundSelectState.items[4] = new ItemBitmaps(this);
        this.backgroundSelectState.items[4].rightIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item4_0);
        this.backgroundSelectState.items[4].leftIcon = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.user_bgvideo_manage_function_item4_1);
        this.backgroundSelectState.items[4].iconWidth = gapX;
        // Slot 4 uses the same position as slot 3 (itemSpaceY * 2). Both occupy the third visible
        // row, which matches pageSize 3.
        this.backgroundSelectState.items[4].iconHeight = gapY + itemSpaceY * 2;
        
        
        
        
        this.backgroundImportState = new MenuState(this);
        this.backgroundImportState.title = "自建背景影片";
        this.backgroundImportState.menuType = 22;
        this.backgroundImportState.parentMenuId = 1;
        this.backgroundImportState.paint = new Paint();

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        }
     
        this.backgroundImportState.items = new ItemBitmaps[5];
        this.backgroundImportState.itemViews = new SongItemView[5];
        this.backgroundImportState.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.backgroundImportState.items[i] = new ItemBitmaps(this);
            this.backgroundImportState.items[i].iconWidth = gapX;
            this.backgroundImportState.items[i].iconHeight = gapY + i * itemSpaceY;

            this.backgroundImportState.items[i].rightIcon = this.defaultItem.rightIcon;
            this.backgroundImportState.items[i].leftIcon = this.defaultItem.leftIcon;

            this.backgroundImportState.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
            this.backgroundImportState.entries[i] = new SongEntry();
        }
        this.backgroundImportState.extraItems = new ItemBitmaps[3];
        // These are the same ItemBitmaps objects as in backgroundMenuState, not copies. A position or icon
        // change made through one menu shows in the other.
        this.backgroundImportState.extraItems[0] = this.backgroundMenuState.extraItems[0];
        this.backgroundImportState.extraItems[1] = this.backgroundMenuState.extraItems[1];
        this.backgroundImportState.extraItems[2] = this.backgroundMenuState.extraItems[2];
        
        this.equalizerMenu = new MenuState(this);
        this.equalizerMenu.title = "自錄歌曲管理";
        this.equalizerMenu.menuType = 23;
        this.equalizerMenu.parentMenuId = 15;
        this.equalizerMenu.paint = new Paint();

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        }
        this.equalizerMenu.items = new ItemBitmaps[5];
        this.equalizerMenu.itemViews = new SongItemView[5];
        this.equalizerMenu.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            // Same five-row layout and defaultItem bitmaps as backgroundImportState, with its own
            // views and entries.
            this.equalizerMenu.items[i] = new ItemBitmaps(this);
            this.equalizerMenu.items[i].iconWidth = gapX;
            this.equalizerMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.equalizerMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.equalizerMenu.items[i].leftIcon = this.defaultItem.leftIcon;

            this.equalizerMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
            this.equalizerMenu.entries[i] = new SongEntry();
        }
        
        this.optionItemT = new MenuState(this);
        this.optionItemT.menuType = 24;
        this.optionItemT.parentMenuId = 23;
        

        
        switch (this.screenHeight){
        case 720:
            gapX=229;
            gapY=115;
            itemSpaceY=55;
        	break;
        case 1080:
            gapX=345;
            gapY=154;
            itemSpaceY=100;
        	break;
        default:
            gapX=229;
            gapY=115;
            itemSpaceY=55;
        	break;
        }
        // Six slots, with 1 and 2 set to null on purpose. Only 0, 3, 4 and 5 hold items, so any
        // loop over this array has to skip null.
        this.optionItemT.items = new ItemBitmaps[6];
        this.optionItemT.items[0] = new ItemBitmaps(this);
        this.optionItemT.items[0].iconWidth = gapX;
        this.optionItemT.items[0].iconHeight = gapY;
        // Slots 0 and 3 reuse backgroundSelectState's bitmaps for its slots 0 and 3, so that menu
        // must be built before this one.
        this.optionItemT.items[0].rightIcon = this.backgroundSelectState.items[0].rightIcon;
        this.optionItemT.items[0].leftIcon = this.backgroundSelectState.items[0].leftIcon;

        this.optionItemT.items[1] = null;
        this.optionItemT.items[2] = null;

        this.optionItemT.items[3] = new ItemBitmaps(this);
        
        this.optionItemT.items[3].iconWidth = gapX;
        this.optionItemT.items[3].iconHeight = gapY + itemSpaceY * 1;
        this.optionItemT.items[3].rightIcon = this.backgroundSelectState.items[3].rightIcon;
        this.optionItemT.items[3].leftIcon = this.backgroundSelectState.items[3].leftIcon;

        this.optionItemT.items[4] = new ItemBitmaps(this);
        this.optionItemT.items[4].iconWidth = gapX;
        // Slot 4 gets the same position as slot 3, both in the second row. Slot 5 follows one row
        // lower. At 720 the rows are at 115, 170 and 225.
        this.optionItemT.items[4].iconHeight = gapY + itemSpaceY * 1;
        this.optionItemT.items[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_song_manage_function_item2_0);
        this.optionItemT.items[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_song_manage_function_item2_1);

        this.optionItemT.items[5] = new ItemBitmaps(this);
        this.optionItemT.items[5].iconWidth = gapX;
        this.optionItemT.items[5].iconHeight = gapY + itemSpaceY * 2;
        this.optionItemT.items[5].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_song_manage_function_item4_0);
        this.optionItemT.items[5].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_song_manage_function_item4_1);

        this.lockMenu = new MenuState(this);
        this.lockMenu.menuType = 25;
        this.lockMenu.selectedIndex = 0;
        this.lockMenu.maxColumn = 0;
        this.lockMenu.lastIndex = 3;
        this.lockMenu.pageSize = 4;
        this.lockMenu.itemCount = this.lockMenu.pageSize;
        this.lockMenu.parentMenuId = 15;
        this.lockMenu.paint = new Paint();
        // The views are created before the layout switch because the switch writes statusCode,
        // rank, count and flag into them.
        this.lockMenu.itemViews = new SongItemView[4];
        for (i=0; i<4; i++)
        {
            this.lockMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        this.lockMenu.itemViews[0].hintText = "變更密碼";
        this.lockMenu.itemViews[0].detail = null;
        this.lockMenu.itemViews[1].hintText = "自錄歌曲";
        this.lockMenu.itemViews[1].detail = "上鎖";
        this.lockMenu.itemViews[2].hintText = "開機自動";
        this.lockMenu.itemViews[2].detail = "上鎖";
        this.lockMenu.itemViews[3].hintText = "離     開";
        this.lockMenu.itemViews[3].detail = null;

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=140;
            itemSpaceY=56;

	        // The rank values step by the row spacing. At 720 they are 178, 234, 290 and 346,
	        // which is 56 apart and equal to itemSpaceY. At 1080 they are 244, 322, 400 and 478,
	        // which is 78 apart.
	        this.lockMenu.itemViews[0].statusCode = 294;
	        this.lockMenu.itemViews[0].rank = 178;
	        this.lockMenu.itemViews[1].statusCode = 255;
	        this.lockMenu.itemViews[1].rank = 234;
	        // count is statusCode + 172 at 720, for example 255 + 172 = 427. Rows 0 and 3 never
	        // get count or flag, because only rows 1 and 2 carry a detail text.
	        this.lockMenu.itemViews[1].count = this.lockMenu.itemViews[1].statusCode + 172;
	        this.lockMenu.itemViews[1].flag = this.lockMenu.itemViews[1].rank;
	        this.lockMenu.itemViews[2].statusCode = 255;
	        this.lockMenu.itemViews[2].rank = 290;
	        this.lockMenu.itemViews[2].count = this.lockMenu.itemViews[2].statusCode + 172;
	        this.lockMenu.itemViews[2].flag = this.lockMenu.itemViews[2].rank;
	        this.lockMenu.itemViews[3].statusCode = 315;
	        this.lockMenu.itemViews[3].rank = 346;
        	break;
        case 1080:
            gapX=30;
            gapY=188;
            itemSpaceY=78;

	        this.lockMenu.itemViews[0].statusCode = 455;
	        this.lockMenu.itemViews[0].rank = 244;
	        this.lockMenu.itemViews[1].statusCode = 380;
	        this.lockMenu.itemViews[1].rank = 322;
	        // At 1080 the offset is 230, so rows 1 and 2 get count 380 + 230 = 610. Their flag
	        // copies rank: 322 and 400.
	        this.lockMenu.itemViews[1].count = this.lockMenu.itemViews[1].statusCode + 230;
	        this.lockMenu.itemViews[1].flag = this.lockMenu.itemViews[1].rank;
	        this.lockMenu.itemViews[2].statusCode = 380;
	        this.lockMenu.itemViews[2].rank = 400;
	        this.lockMenu.itemViews[2].count = this.lockMenu.itemViews[2].statusCode + 230;
	        this.lockMenu.itemViews[2].flag = this.lockMenu.itemViews[2].rank;
	        this.lockMenu.itemViews[3].statusCode = 470;
	        this.lockMenu.itemViews[3].rank = 478;

        	break;
        default:
            gapX=15;
            gapY=140;
            itemSpaceY=56;

	        this.lockMenu.itemViews[0].statusCode = 294;
	        this.lockMenu.itemViews[0].rank = 178;
	        this.lockMenu.itemViews[1].statusCode = 255;
	        this.lockMenu.itemViews[1].rank = 234;
	        this.lockMenu.itemViews[1].count = this.lockMenu.itemViews[1].statusCode + 172;
	        this.lockMenu.itemViews[1].flag = this.lockMenu.itemViews[1].rank;
	        this.lockMenu.itemViews[2].statusCode = 255;
	        this.lockMenu.itemViews[2].rank = 290;
	        this.lockMenu.itemViews[2].count = this.lockMenu.itemViews[2].statusCode + 172;
	        this.lockMenu.itemViews[2].flag = this.lockMenu.itemViews[2].rank;
	        this.lockMenu.itemViews[3].statusCode = 315;
	        this.lockMenu.itemViews[3].rank = 346;
	        
        	break;
        }
        this.lockMenu.items = new ItemBitmaps[4];
        for (i=0; i<4; i++)
        {
            this.lockMenu.items[i] = new ItemBitmaps(this);
            this.lockMenu.items[i].iconWidth = gapX;
            // At 720 the four rows sit at 140, 196, 252 and 308; at 1080 at 188, 266, 344 and 422.
            this.lockMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.lockMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.lockMenu.items[i].leftIcon = this.defaultItem.leftIcon;
        }
        this.addSongMenu = new MenuState(this);
        this.addSongMenu.menuType = 26;
        this.addSongMenu.selectedIndex = 0;
        this.addSongMenu.maxColumn = 0;
        this.addSongMenu.lastIndex = 1;
        this.addSongMenu.pageSize = 2;
        this.addSongMenu.itemCount = this.addSongMenu.pageSize;
        this.addSongMenu.parentMenuId = 15;
        this.addSongMenu.paint = new Paint();
        // Created before the switch, which writes into them. maxRow 1 and pageSize 2 match these
        // two rows.
        this.addSongMenu.itemViews = new SongItemView[2];
        for (i=0; i<2; i++)
        {
            this.addSongMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.addSongMenu.itemViews[0].statusCode = 279;
            this.addSongMenu.itemViews[0].rank       =  38;
            // Row 1 copies row 0's statusCode and rank: 279 and 38 at 720, 425 and 56 at 1080.
            // Both rows therefore share the same values, and changing row 0's numbers moves both.
            this.addSongMenu.itemViews[1].statusCode = this.addSongMenu.itemViews[0].statusCode;
            this.addSongMenu.itemViews[1].rank       = this.addSongMenu.itemViews[0].rank;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
            this.addSongMenu.itemViews[0].statusCode = 425;
            this.addSongMenu.itemViews[0].rank       =  56;
            this.addSongMenu.itemViews[1].statusCode = this.addSongMenu.itemViews[0].statusCode;
            this.addSongMenu.itemViews[1].rank       = this.addSongMenu.itemViews[0].rank;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.addSongMenu.itemViews[0].statusCode = 279;
            this.addSongMenu.itemViews[0].rank       =  38;
            this.addSongMenu.itemViews[1].statusCode = this.addSongMenu.itemViews[0].statusCode;
            this.addSongMenu.itemViews[1].rank       = this.addSongMenu.itemViews[0].rank;
        	break;
        }
        
        
        this.addSongMenu.items = new ItemBitmaps[2];
        for (i=0; i<2; i++)
        {
            this.addSongMenu.items[i] = new ItemBitmaps(this);
            this.addSongMenu.items[i].iconWidth = gapX;
            this.addSongMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.addSongMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.addSongMenu.items[i].leftIcon = this.defaultItem.leftIcon;
        }
        this.addSongMenu.title = "新增歌曲";

        this.addSongMenu.itemViews[0].hintText = "線上新增";
        this.addSongMenu.itemViews[0].detail = null;
        this.addSongMenu.itemViews[1].hintText = "本地新增";
        this.addSongMenu.itemViews[1].detail = null;
        
        this.currentPage = new MenuState(this);
        this.currentPage.menuType = 27;
        this.currentPage.parentMenuId = 1;
        this.currentPage.title = "待播歌曲";
        this.currentPage.paint = new Paint();
        

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=76;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
        	break;
        }
        
        
        
        this.currentPage.items = new ItemBitmaps[5];
        this.currentPage.itemViews = new SongItemView[5];
        this.currentPage.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.currentPage.items[i] = new ItemBitmaps(this);
            this.currentPage.items[i].iconWidth = gapX;
            // Also uses 76 at 1080, matching keypadMenu: 110, 186, 262, 338, 414.
            this.currentPage.items[i].iconHeight = gapY + i * itemSpaceY;

            this.currentPage.items[i].rightIcon = this.defaultItem.rightIcon;
            this.currentPage.items[i].leftIcon = this.defaultItem.leftIcon;

            this.currentPage.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
            this.currentPage.entries[i] = new SongEntry();
        }
        // favoriteMenu2 must have at least seven extraItems, because this loop reads indices 0..6.
        this.currentPage.extraItems = new ItemBitmaps[7];
        for (i = 0; i < 7; i++)
        {
            this.currentPage.extraItems[i] = new ItemBitmaps(this);
            // Replaces the object just created. After the loop each slot refers to favoriteMenu2's
            // ItemBitmaps, so the two menus share position and icons for all seven.
            this.currentPage.extraItems[i] = this.favoriteMenu2.extraItems[i];
        }
        
        // exitMenu sets menuType 28. Every menuType from 1 to 28 is assigned exactly once in this
        // method.
        this.exitMenu = new MenuState(this);
        this.exitMenu.menuType = 28;



        
        this.exitMenu.parentMenuId = 5;
        this.exitMenu.selectedIndex = 0;
        this.exitMenu.maxColumn = 0;
        // maxRow 2 and pageSize 3 match the three rows below. At 720 they sit at 134, 191 and 248;
        // at 1080 at 215, 294 and 373.
        this.exitMenu.lastIndex = 2;
        this.exitMenu.pageSize = 3;
        this.exitMenu.itemCount = this.exitMenu.pageSize;
        this.exitMenu.paint = new Paint();
        

        switch (this.screenHeight){
        case 720:
            gapX=250;
            gapY=134;
            itemSpaceY=57;
        	break;
        case 1080:
            gapX=345;
            gapY=215;
            itemSpaceY=79;
        	break;
        default:
            gapX=250;
            gapY=134;
            itemSpaceY=57;
        	break;
        }

        
        this.exitMenu.items = new ItemBitmaps[3];
        for (i=0; i<3; i++)
        {
            this.exitMenu.items[i] = new ItemBitmaps(this);
            // Every row shares x = gapX, 250 at 720 and 345 at 1080.
            this.exitMenu.items[i].iconWidth = gapX;
            this.exitMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }

        this.exitMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_query_mode_menu_item1_0);
        this.exitMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_query_mode_menu_item1_1);
        this.exitMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_query_mode_menu_item2_0);
        this.exitMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_query_mode_menu_item2_1);
        this.exitMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_query_mode_menu_item3_0);
        this.exitMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_query_mode_menu_item3_1);
        
		
	}

    // Releases every menu state holder together with the bitmaps it owns.
    private void clearMenus() {
        // Every loop bound below is the fixed item count of that menu. Each array must be at least
        // that long, and every slot must be non-null where recycleBitmaps is called. Once this
        // returns, the menu fields are null, so no open method may run afterwards. remaining is
        // reused as the counter of the exit-menu loop.
        int remaining = 0;
        for (int idx = 0; idx < 12; idx++) {
            mainMenu.items[idx].recycleBitmaps();
            mainMenu.items[idx] = null;
        }
        mainMenu.items = null;
        mainMenu = null;
        for (int idx = 0; idx < 10; idx++) {
            languageMenu.items[idx].recycleBitmaps();
            languageMenu.items[idx] = null;
        }
        languageMenu.items = null;
        languageMenu.extraItems[0].recycleBitmaps();
        languageMenu.extraItems[0] = null;
        languageMenu.extraItems[1].recycleBitmaps();
        languageMenu.extraItems[1] = null;
        languageMenu.extraItems = null;
        languageMenu = null;
        for (int idx = 0; idx < 3; idx++) {
            filterPanel.items[idx].recycleBitmaps();
            filterPanel.items[idx] = null;
        }
        filterPanel.items = null;
        filterPanel = null;
        // These four items have both icons detached before the loop below calls recycleBitmaps on
        // every item, so those icons are left out of that call.
        inputMenu.items[3].rightIcon = null;
        inputMenu.items[3].leftIcon = null;
        inputMenu.items[5].rightIcon = null;
        inputMenu.items[5].leftIcon = null;
        inputMenu.items[6].rightIcon = null;
        inputMenu.items[6].leftIcon = null;
        inputMenu.items[43].rightIcon = null;
        inputMenu.items[43].leftIcon = null;
        for (int idx = 0; idx < 44; idx++) {
            inputMenu.items[idx].recycleBitmaps();
            inputMenu.items[idx] = null;
        }
        inputMenu.items = null;
        inputMenu.extraItems[0].recycleBitmaps();
        inputMenu.extraItems[0] = null;
        inputMenu.extraItems[1].recycleBitmaps();
        inputMenu.extraItems[1] = null;
        inputMenu.extraItems[2].recycleBitmaps();
        inputMenu.extraItems[2] = null;
        inputMenu.extraItems = null;
        inputMenu.title = null;
        inputMenu = null;
        for (int idx = 0; idx < 5; idx++) {
            favoriteMenu.items[idx].recycleBitmaps();
            favoriteMenu.items[idx] = null;
        }
        favoriteMenu.items = null;
        favoriteMenu.extraItems[0].recycleBitmaps();
        favoriteMenu.extraItems[0] = null;
        favoriteMenu.extraItems = null;
        favoriteMenu = null;
        favoriteMenu2.title = null;
        for (int idx = 0; idx < 5; idx++) {
            favoriteMenu2.items[idx] = null;
            favoriteMenu2.itemViews[idx] = null;
            favoriteMenu2.entries[idx] = null;
        }
        favoriteMenu2.items = null;
        favoriteMenu2.itemViews = null;
        favoriteMenu2.entries = null;
        for (int idx = 0; idx < 7; idx++) {
            favoriteMenu2.extraItems[idx].recycleBitmaps();
            favoriteMenu2.extraItems[idx] = null;
        }
        favoriteMenu2.extraItems = null;
        favoriteMenu2 = null;
        artistMenu.title = null;
        for (int idx = 0; idx < 5; idx++) {
            artistMenu.items[idx] = null;
            artistMenu.itemViews[idx] = null;
            artistMenu.entries[idx] = null;
        }
        artistMenu.items = null;
        artistMenu.itemViews = null;
        artistMenu.entries = null;
        for (int idx = 0; idx < 2; idx++) {
            artistMenu.extraItems[idx].recycleBitmaps();
            artistMenu.extraItems[idx] = null;
        }
        artistMenu.extraItems = null;
        artistMenu = null;
        favoriteMenuState.title = null;
        for (int idx = 0; idx < 5; idx++) {
            favoriteMenuState.items[idx] = null;
            favoriteMenuState.itemViews[idx] = null;
            favoriteMenuState.entries[idx] = null;
        }
        favoriteMenuState.items = null;
        favoriteMenuState.itemViews = null;
        favoriteMenuState.entries = null;
        favoriteMenuState = null;
        currentMenu.title = null;
        for (int idx = 0; idx < 5; idx++) {
            currentMenu.items[idx] = null;
            currentMenu.entries[idx] = null;
        }
        currentMenu.items = null;
        currentMenu.entries = null;
        currentMenu = null;
        buttonMenu.title = null;
        for (int idx = 1; idx < 15; idx++) {
            buttonMenu.items[idx] = null;
            buttonMenu.itemViews[idx] = null;
            buttonMenu.entries[idx] = null;
        }
        buttonMenu.items = null;
        buttonMenu.itemViews = null;
        buttonMenu.entries = null;
        buttonMenu = null;
        for (int idx = 0; idx < 8; idx++) {
            songListFunctionMenu.items[idx].recycleBitmaps();
        }
        songListFunctionMenu.items = null;
        songListFunctionMenu = null;
        for (int idx = 0; idx < 3; idx++) {
            actionMenu.items[idx] = null;
        }
        actionMenu.items = null;
        favoriteFunctionMenu.items[3].recycleBitmaps();
        for (int idx = 0; idx < 4; idx++) {
            favoriteFunctionMenu.items[idx] = null;
        }
        favoriteFunctionMenu.items = null;
        for (int idx = 0; idx < 4; idx++) {
            commonMenuState.items[idx].recycleBitmaps();
        }
        commonMenuState.items = null;
        for (int idx = 0; idx < 5; idx++) {
            keypadMenu.items[idx] = null;
        }
        keypadMenu.items = null;
        keypadMenu.title = null;
        for (int idx = 0; idx < 4; idx++) {
            infoList.itemViews[idx] = null;
        }
        infoList.itemViews = null;
        for (int idx = 0; idx < 4; idx++) {
            infoList.items[idx] = null;
        }
        infoList.items = null;
        infoList.title = null;
        infoList = null;
        for (int idx = 0; idx < 4; idx++) {
            downloadList.items[idx] = null;
        }
        downloadList.items = null;
        downloadList.extraItems[0].recycleBitmaps();
        downloadList.extraItems[0] = null;
        downloadList.extraItems[1].recycleBitmaps();
        downloadList.extraItems[1] = null;
        downloadList.extraItems = null;
        for (int idx = 0; idx < 4; idx++) {
            downloadList.itemViews[idx] = null;
        }
        downloadList.itemViews = null;
        downloadList.title = null;
        downloadList = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundMenuState.entries[idx] = null;
        }
        backgroundMenuState.entries = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundMenuState.itemViews[idx] = null;
        }
        backgroundMenuState.itemViews = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundMenuState.items[idx] = null;
        }
        backgroundMenuState.items = null;
        backgroundMenuState.extraItems[0].recycleBitmaps();
        backgroundMenuState.extraItems[1].recycleBitmaps();
        backgroundMenuState.extraItems[2].recycleBitmaps();
        backgroundMenuState.extraItems[0] = null;
        backgroundMenuState.extraItems[1] = null;
        backgroundMenuState.extraItems[2] = null;
        backgroundMenuState.extraItems = null;
        backgroundMenuState.title = null;
        backgroundMenuState = null;
        backgroundSelectState.items[0].recycleBitmaps();
        backgroundSelectState.items[0] = null;
        backgroundSelectState.items[1].recycleBitmaps();
        backgroundSelectState.items[1] = null;
        backgroundSelectState.items[2] = null;
        backgroundSelectState.items[3].recycleBitmaps();
        backgroundSelectState.items[3] = null;
        backgroundSelectState.items[4].recycleBitmaps();
        backgroundSelectState.items[4] = null;
        backgroundSelectState.items = null;
        backgroundSelectState = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundImportState.entries[idx] = null;
        }
        backgroundImportState.entries = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundImportState.itemViews[idx] = null;
        }
        backgroundImportState.itemViews = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundImportState.items[idx] = null;
        }
        backgroundImportState.items = null;
        backgroundImportState.extraItems[0] = null;
        backgroundImportState.extraItems[1] = null;
        backgroundImportState.extraItems[2] = null;
        backgroundImportState.extraItems = null;
        backgroundImportState.title = null;
        backgroundImportState = null;
        for (int idx = 0; idx < 5; idx++) {
            equalizerMenu.entries[idx] = null;
        }
        equalizerMenu.entries = null;
        for (int idx = 0; idx < 5; idx++) {
            equalizerMenu.itemViews[idx] = null;
        }
        equalizerMenu.itemViews = null;
        for (int idx = 0; idx < 5; idx++) {
            equalizerMenu.items[idx] = null;
        }
        equalizerMenu.items = null;
        equalizerMenu.extraItems = null;
        equalizerMenu.title = null;
        equalizerMenu = null;
        optionItemT.items[5].recycleBitmaps();
        optionItemT.items[5] = null;
        optionItemT.items[4].recycleBitmaps();
        optionItemT.items[4] = null;
        optionItemT.items[3] = null;
        optionItemT.items[2] = null;
        optionItemT.items[1] = null;
        optionItemT.items[0] = null;
        optionItemT.items = null;
        optionItemT = null;
        for (int idx = 0; idx < 5; idx++) {
            currentPage.items[idx] = null;
            currentPage.entries[idx] = null;
            currentPage.itemViews[idx] = null;
        }
        currentPage.items = null;
        currentPage.entries = null;
        currentPage.itemViews = null;
        for (int idx = 0; idx < 7; idx++) {
            currentPage.extraItems[idx] = null;
        }
        currentPage.extraItems = null;
        currentPage.title = null;
        currentPage = null;
        for (; remaining < 3; remaining++) {
            exitMenu.items[remaining].recycleBitmaps();
            exitMenu.items[remaining] = null;
        }
        exitMenu.items = null;
        exitMenu.title = null;
        exitMenu = null;
    }

    /**
     * cacheReady picks which background image is decoded. Every bitmap decoded here is released in
     * recycleBitmaps, so a bitmap added here needs a matching recycle there.
     */
    private void loadBitmaps() {
        if (cacheReady) {
            backgroundBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.background_test);
        } else {
            backgroundBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        }
        bitmapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.exit_a);
        bannerBitmaps = new Bitmap[6];
        bannerBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.banner01);
        bannerBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.banner02);
        bannerBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.banner03);
        bannerBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.banner04);
        bannerBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.banner05);
        bannerBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.banner06);
        background2 = BitmapFactory.decodeResource(getResources(), R.drawable.karaoke_menu_bg);
        bitmapHighlight = BitmapFactory.decodeResource(getResources(), R.drawable.simplify_playlist_menu_bg);
        pageUpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.page_up_icon);
        pageDownIcon = BitmapFactory.decodeResource(getResources(), R.drawable.page_down_icon);
        arrowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.left_guide_icon);
        arrowIconPressed = BitmapFactory.decodeResource(getResources(), R.drawable.right_guide_icon);
        bitmapSelected = BitmapFactory.decodeResource(getResources(), R.drawable.song_list_function_bg);
        bitmapFocus = BitmapFactory.decodeResource(getResources(), R.drawable.playlist_function_menu_bg);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.myfavorite_function_menu_bg);
        backgroundBitmap4 = BitmapFactory.decodeResource(getResources(),
                R.drawable.phonetic_symbols_query_mode_menu_bg);
        activeMenuItem = new ItemBitmaps(this);
        activeMenuItem.rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.simplify_playlist_menu_item0);
        activeMenuItem.leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.simplify_playlist_menu_item1);
        // The buffer is 1150 by 58 pixels, from panelBottom and marginButtom, in the same config as
        // background2, so background2 must be decoded first. toastCanvas draws into it.
        focusBitmap2 = Bitmap.createBitmap(panelBottom, marginButtom, background2.getConfig());
        toastCanvas = new Canvas(focusBitmap2);
        // Canvas needs a mutable bitmap, and decodeResource results are immutable by default.
        // menuCanvas and bottomCanvas therefore draw into mutable copies, and the decoded
        // originals stay unchanged.
        selectedBitmap = background2.copy(background2.getConfig(), true);
        menuCanvas = new Canvas(selectedBitmap);
        micOffBitmap = bitmapHighlight.copy(bitmapHighlight.getConfig(), true);
        bottomCanvas = new Canvas(micOffBitmap);
        focusBitmap3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.lyric_rt_logo_family);
        arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lyric_rt_logo_arkvue);
        // backgroundBitmap5 shares focusBitmap3's bitmap rather than holding a copy. Recycling
        // focusBitmap3 in recycleBitmaps therefore also leaves backgroundBitmap5 unusable.
        backgroundBitmap5 = focusBitmap3;
        muteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mute_icon);
        defaultItem = new ItemBitmaps(this);
        defaultItem.rightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.songlist_menu_item_0);
        defaultItem.leftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.songlist_menu_item_1);
        bottomMenuItem = new ItemBitmaps(this);
        bottomMenuItem.rightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.songlist_menu_pay_item_0);
        bottomMenuItem.leftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.songlist_menu_pay_item_1);
        cloudPayItems = new ItemBitmaps(this);
        cloudPayItems.rightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_pay_0);
        cloudPayItems.leftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_pay_1);
        gridItem = new ItemBitmaps(this);
        gridItem.rightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.singer_list_item_0);
        gridItem.leftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.singer_list_item_1);
        dividerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remind_play);
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remind_text_mainmenu);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remind_text_select);
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remind_text_modify);
        bufferBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remind_text_page_updown);
        backgroundBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.remind_text_return);
        arrowLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remind_text_setup_return);
        focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remid_play_operate);
    }

    /**
     * Each bitmap is recycled before its reference is dropped. The canvases are nulled once the
     * bitmaps they draw into are recycled, since they can no longer be drawn with.
     */
    private void recycleBitmaps() {
        background.recycle();
        backgroundBitmap3.recycle();
        bitmapBackground.recycle();
        bannerBitmaps[0].recycle();
        bannerBitmaps[1].recycle();
        bannerBitmaps[2].recycle();
        bannerBitmaps[3].recycle();
        bannerBitmaps[4].recycle();
        bannerBitmaps[5].recycle();
        bannerBitmaps = null;
        background2.recycle();
        bitmapHighlight.recycle();
        pageUpIcon.recycle();
        pageDownIcon.recycle();
        arrowIcon.recycle();
        arrowIconPressed.recycle();
        bitmapSelected.recycle();
        bitmapFocus.recycle();
        closeBitmap.recycle();
        backgroundBitmap4.recycle();
        // ItemBitmaps holders release their own pair of icons through recycleBitmaps before the
        // holder reference is cleared.
        activeMenuItem.recycleBitmaps();
        activeMenuItem = null;
        focusBitmap2.recycle();
        toastCanvas = null;
        selectedBitmap.recycle();
        menuCanvas = null;
        micOffBitmap.recycle();
        bottomCanvas = null;
        focusBitmap3.recycle();
        focusBitmap3 = null;
        arrowBitmap.recycle();
        arrowBitmap = null;
        muteIcon.recycle();
        muteIcon = null;
        defaultItem.recycleBitmaps();
        defaultItem = null;
        bottomMenuItem.recycleBitmaps();
        bottomMenuItem = null;
        cloudPayItems.recycleBitmaps();
        cloudPayItems = null;
        gridItem.recycleBitmaps();
        gridItem = null;
        dividerBitmap.recycle();
        dividerBitmap = null;
        cursorBitmap.recycle();
        cursorBitmap = null;
        backgroundBitmap.recycle();
        backgroundBitmap = null;
        logoBitmap.recycle();
        logoBitmap = null;
        bufferBitmap.recycle();
        bufferBitmap = null;
        backgroundBitmap2.recycle();
        backgroundBitmap2 = null;
        arrowLeftBitmap.recycle();
        arrowLeftBitmap = null;
        focusBitmap.recycle();
        focusBitmap = null;
    }

    private void openPlaylistMenu() {
        // Pages hold five rows, rounded up. For example, 12 entries give 12 / 5 = 2, plus 1 for
        // the remainder, so 3 pages. Only a list of more than one page starts with a next page.
        if (favoriteMenu2.totalCount > 0) {
            favoriteMenu2.pageCount = favoriteMenu2.totalCount / 5;
            if (favoriteMenu2.totalCount % 5 != 0) {
                favoriteMenu2.pageCount = favoriteMenu2.pageCount + 1;
            }
            if (favoriteMenu2.pageCount > 1) {
                favoriteMenu2.hasPrevPage = false;
                favoriteMenu2.hasNextPage = true;
            } else {
                favoriteMenu2.hasPrevPage = false;
                favoriteMenu2.hasNextPage = false;
            }
            currentMenu2 = favoriteMenu2;
            setStateSixPage(1);
        } else {
            favoriteMenu2.page = 0;
            favoriteMenu2.pageCount = 0;
            favoriteMenu2.hasPrevPage = false;
            favoriteMenu2.hasNextPage = false;
            favoriteMenu2.itemCount = 0;
            currentMenu2 = favoriteMenu2;
        }
        // The selection and cursor are reset whether or not the list is empty.
        favoriteMenu2.selectedIndex = 0;
        favoriteMenu2.row = 0;
        favoriteMenu2.column = 0;
        favoriteMenu2.dirty = true;
        needsRedraw = true;
    }

    private void openOrderMenu() {
        // This uses the same paging as openPlaylistMenu, five rows per page rounded up, and opens
        // at page 1 through setStateNinePage.
        if (favoriteMenuState.totalCount > 0) {
            favoriteMenuState.pageCount = favoriteMenuState.totalCount / 5;
            if (favoriteMenuState.totalCount % 5 != 0) {
                favoriteMenuState.pageCount = favoriteMenuState.pageCount + 1;
            }
            if (favoriteMenuState.pageCount > 1) {
                favoriteMenuState.hasPrevPage = false;
                favoriteMenuState.hasNextPage = true;
            } else {
                favoriteMenuState.hasPrevPage = false;
                favoriteMenuState.hasNextPage = false;
            }
            currentMenu2 = favoriteMenuState;
            setStateNinePage(1);
        } else {
            // With no matches, the title below is still built, so the entered number is shown over
            // an empty list.
            favoriteMenuState.page = 0;
            favoriteMenuState.pageCount = 0;
            favoriteMenuState.hasPrevPage = false;
            favoriteMenuState.hasNextPage = false;
            favoriteMenuState.itemCount = 0;
            currentMenu2 = favoriteMenuState;
        }
        favoriteMenuState.selectedIndex = 0;
        favoriteMenuState.row = 0;
        favoriteMenuState.column = 0;
        favoriteMenuState.title = "曲號點歌 : " + searchText;
        // Pad the entered song number with '*' up to six characters.
        int remaining = 6 - searchText.length();
        // Each pass appends one '*', so "123" ends as "曲號點歌 : 123***". A number of six or more
        // characters gets none. The exit branch also clears selectedSong, so no song from an
        // earlier lookup stays selected.
        while (true) {
            int idx = remaining - 1;
            if (remaining <= 0) {
                selectedSong = null;
                favoriteMenuState.dirty = true;
                needsRedraw = true;
                return;
            }
            favoriteMenuState.title = new StringBuilder(String.valueOf(favoriteMenuState.title)).append("*").toString();
            remaining = idx;
        }
    }

    private void openSearchMenu() {
        // This uses the same paging as openPlaylistMenu, five rows per page rounded up, and opens
        // at page 1 through setStateSevenPage.
        if (artistMenu.totalCount > 0) {
            artistMenu.pageCount = artistMenu.totalCount / 5;
            if (artistMenu.totalCount % 5 != 0) {
                artistMenu.pageCount = artistMenu.pageCount + 1;
            }
            if (artistMenu.pageCount > 1) {
                artistMenu.hasPrevPage = false;
                artistMenu.hasNextPage = true;
            } else {
                artistMenu.hasPrevPage = false;
                artistMenu.hasNextPage = false;
            }
            currentMenu2 = artistMenu;
            setStateSevenPage(1);
        } else {
            artistMenu.page = 0;
            artistMenu.pageCount = 0;
            artistMenu.hasPrevPage = false;
            artistMenu.hasNextPage = false;
            artistMenu.itemCount = 0;
            currentMenu2 = artistMenu;
        }
        artistMenu.selectedIndex = 0;
        artistMenu.row = 0;
        artistMenu.column = 0;
        artistMenu.dirty = true;
        needsRedraw = true;
    }

    private void openSongListFunction() {
        // The function menu opens only over a list with rows on screen. Otherwise nothing changes
        // and no redraw is requested.
        if (currentMenu2.itemCount != 0) {
            songListFunctionMenu.selectedIndex = 0;
            songListFunctionMenu.row = 0;
            songListFunctionMenu.column = 0;
            songListFunctionMenu.dirty = true;
            currentMenu2 = songListFunctionMenu;
            needsRedraw = true;
        }
    }

    private void openOrderConfirm() {
        actionMenu.selectedIndex = 0;
        actionMenu.row = 0;
        actionMenu.column = 0;
        actionMenu.dirty = true;
        currentMenu2 = actionMenu;
        needsRedraw = true;
    }

    private void openFavoriteFunction() {
        // This is gated the same way: with no visible rows, the current menu stays and needsRedraw
        // is left as it was.
        if (currentMenu2.itemCount != 0) {
            favoriteFunctionMenu.selectedIndex = 0;
            favoriteFunctionMenu.row = 0;
            favoriteFunctionMenu.column = 0;
            favoriteFunctionMenu.dirty = true;
            currentMenu2 = favoriteFunctionMenu;
            needsRedraw = true;
        }
    }

    private void openFavoriteSongs() {
        // playlistManager starts null and must be set before this runs. An empty queue leaves the
        // current menu in place.
        if (playlistManager.getSize() != 0) {
            commonMenuState.selectedIndex = 0;
            commonMenuState.row = 0;
            commonMenuState.column = 0;
            commonMenuState.dirty = true;
            currentMenu2 = commonMenuState;
            needsRedraw = true;
        }
    }

    private void switchMenu() {
        // This marks the menu whose id matches currentMenu's dirty so it is drawn again. Ids with
        // no case, such as 7, only switch back without that.
        switch (currentMenu.menuType) {
            case 1:
                mainMenu.dirty = true;
                break;
            case 2:
                languageMenu.dirty = true;
                break;
            case 3:
                filterPanel.dirty = true;
                break;
            case 4:
                favoriteMenu.dirty = true;
                break;
            case 5:
                inputMenu.dirty = true;
                break;
            case 6:
                favoriteMenu2.dirty = true;
                break;
            case 8:
                buttonMenu.dirty = true;
                break;
            case 9:
                favoriteMenuState.dirty = true;
                break;
            default:
                break;
        }
        // Every open method points currentMenu2 at the menu to show. This points it back at
        // currentMenu.
        currentMenu2 = currentMenu;
        needsRedraw = true;
    }

    private void loadInfoMenu() {
        // The version string is built once and cached. A lookup failure stores "" so the lookup is
        // not retried. For example, versionName "2.1" and versionCode 7 give "2.1.7" followed by
        // the RELEASE_FLAG string.
        if (appVersion == null) {
            try {
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                appVersion = new StringBuilder(String.valueOf(versionName)).append(".").append(versionCode)
                        .append(context.getString(R.string.RELEASE_FLAG)).toString();
            } catch (PackageManager.NameNotFoundException notFound) {
                notFound.printStackTrace();
                Log.e("PELROTIX", "KaraokeMenu() NameNotFoundException! Get APP Version NameNotFoundException!");
                appVersion = "";
            }
        }
        // A null fileNames gives totalCount 0 and hence visibleCount 0, so the loop below never
        // reads fileNames.length.
        if (fileNames == null) {
            infoList.totalCount = 0;
        } else {
            infoList.totalCount = fileNames.length;
        }
        // Pages hold four files, rounded up. For example, 10 files give 3 pages, with files 0 to 3
        // on page 1.
        infoList.pageCount = infoList.totalCount / 4;
        if (infoList.totalCount % 4 != 0) {
            infoList.pageCount++;
        }
        infoList.page = 1;
        // start is the index of the first file on the page. The page is always 1 here, so start
        // begins at 0.
        int start = (infoList.page - 1) * 4;
        // visibleCount is capped at one page. For example, 10 files give 10 - 0 = 10, cut to 4.
        infoList.itemCount = infoList.totalCount - start;
        if (infoList.itemCount > 4) {
            infoList.itemCount = 4;
        }
        for (int idx = 0; idx < infoList.itemCount; idx++) {
            // This guard keeps the index inside fileNames even when totalCount and the array
            // length would disagree.
            if (start < fileNames.length) {
                infoList.itemViews[idx].hintText = fileNames[start];
            }
            start++;
        }
        // Only a list of more than one page starts with a next page. The first page never has a
        // previous one.
        if (infoList.pageCount > 1) {
            infoList.hasPrevPage = false;
            infoList.hasNextPage = true;
        } else {
            infoList.hasPrevPage = false;
            infoList.hasNextPage = false;
        }
        infoList.row = 0;
        infoList.column = 0;
        infoList.dirty = true;
        currentMenu2 = infoList;
        needsRedraw = true;
    }

	private void refreshBackgroundMenu() {
		if ( this.activeList != null ) {
			backgroundMenuState.totalCount = backgroundManager.loadUserBgVideos( this.activeList.getPath() );
		}
		else {
			backgroundMenuState.totalCount = backgroundManager.loadUserBgVideos( null );
		}

		if ( backgroundMenuState.totalCount > 0 ) 
		{
			// Rounds up to whole pages of 5, so 12 videos give 3 pages and 10 give 2.
			backgroundMenuState.pageCount = backgroundMenuState.totalCount / 5;
			if ( backgroundMenuState.totalCount % 5 != 0 ) {
				backgroundMenuState.pageCount++;
			}
			
			if ( backgroundMenuState.pageCount > 1) {
				backgroundMenuState.hasPrevPage = false;
				backgroundMenuState.hasNextPage = true;
			}
			else {
				backgroundMenuState.hasPrevPage = false;
				backgroundMenuState.hasNextPage = false;
			}
			
			loadPage( 1,backgroundMenuState);
		}
		else {
			backgroundMenuState.lastIndex = 0;
			backgroundMenuState.page = 0;
			backgroundMenuState.pageCount = 0;
			backgroundMenuState.hasPrevPage = false;
			backgroundMenuState.hasNextPage = false;	
			backgroundMenuState.itemCount = 0;
		}		
		
		backgroundMenuState.column = 0;
		backgroundMenuState.row = 0;	
		backgroundMenuState.selectedIndex = 0;
		
		backgroundMenuState.dirty = true;
		this.currentMenu2 = backgroundMenuState;
		this.needsRedraw = true;
	}

	private void refreshSongMenu() {
		equalizerMenu.totalCount = customSongs.refreshListWithScan( ascending );
		
		if ( equalizerMenu.totalCount > 0 ) 
		{
			equalizerMenu.pageCount = equalizerMenu.totalCount / 5;
			if ( equalizerMenu.totalCount % 5 != 0 ) {
				equalizerMenu.pageCount++;
			}

			if ( equalizerMenu.pageCount > 1) {
				equalizerMenu.hasPrevPage = false;
				equalizerMenu.hasNextPage = true;
			}
			else {
				equalizerMenu.hasPrevPage = false;
				equalizerMenu.hasNextPage = false;
			}
			
			loadPageItems( 1, equalizerMenu);
		}
		else {
			equalizerMenu.lastIndex = 0;
			equalizerMenu.page = 0;
			equalizerMenu.pageCount = 0;
			equalizerMenu.hasPrevPage = false;
			equalizerMenu.hasNextPage = false;	
			equalizerMenu.itemCount = 0;
		}		
		
		equalizerMenu.column = 0;
		equalizerMenu.row = 0;	
		equalizerMenu.selectedIndex = 0;
		
		equalizerMenu.dirty = true;
		this.currentMenu2 = equalizerMenu;
		this.needsRedraw = true;
	}

	private void refreshUserBgMenu() {

		downloadFiles = downloadRepository.getDownloadFileInfos( macAddress );
		
		// The merged list is built only while cachedPages is null. Later calls re-read
		// downloadFiles but keep showing the first merged list.
		if ( cachedPages == null && downloadRepository != null ) 
		{
			cachedPages = deviceInfo.mergeDownloadInfos( downloadFiles, this.downloadItems );
			if ( cachedPages != null ) 
			{
				for ( int i = 0; i < cachedPages.size(); i += 1 ) 
				{
					// Entries without a known size have it fetched from their source URL, one
					// request per entry, before the list is shown.
					if (  cachedPages.get(i).getFileInfo().GetSize() <= 0 ) 
					{
						long size = downloadRepository.getFileSize( cachedPages.get(i).getFileInfo().GetSourceURL() );
						cachedPages.get(i).getFileInfo().SetSize( size );
					}
				}			
			}
		}
		
		if ( cachedPages == null ) {
			downloadList.totalCount = 0;
		}
		else {
			downloadList.totalCount = cachedPages.size();
		}

		// The download list pages 4 rows instead of 5. With no entries, pageCount is 0,
		// currentPage stays 1, itemCount is 0 and lastIndex is -1.
		downloadList.pageCount = downloadList.totalCount / 4;
		if ( downloadList.totalCount % 4 != 0 ) {
			downloadList.pageCount++;
		}
		
		{
			downloadList.page = 1;
			int skip = ( downloadList.page - 1 ) * 4;
			downloadList.itemCount = downloadList.totalCount - skip;
			if ( downloadList.itemCount > 4 ) {
				downloadList.itemCount = 4;
			}
			downloadList.lastIndex = downloadList.itemCount - 1;
		}
		
		if ( downloadList.pageCount > 1 ) {
			downloadList.hasPrevPage = false;
			downloadList.hasNextPage = true;
		}
		else {
			downloadList.hasPrevPage = false;
			downloadList.hasNextPage = false;
		}
		
		downloadList.row = 0;	
		downloadList.selectedIndex = 0;
		
		downloadList.dirty = true;
		this.currentMenu2 = downloadList;
		this.needsRedraw = true;
	}

	private void refreshLockMenu() {
		
		// Row 1's status text follows ascending and row 2's follows isFirstRun; true shows 上鎖,
		// false shows 解鎖.
		if ( ascending ) {
			this.lockMenu.itemViews[1].detail = "上鎖";
		}
		else {
			this.lockMenu.itemViews[1].detail = "解鎖";
		}
		
		if ( isFirstRun ) {
			this.lockMenu.itemViews[2].detail = "上鎖";
		}
		else {
			this.lockMenu.itemViews[2].detail = "解鎖";
		}
		
		lockMenu.row = 0;	
		lockMenu.selectedIndex = 0;
		
		lockMenu.dirty = true;
		this.currentMenu2 = lockMenu;
		this.needsRedraw = true;				
	}

	private void refreshLibraryMenu() {
		StorageVolume install = deviceInfo.findInstallStorage();
				
		if ( install != null ) 
		{
			songs = deviceInfo.listSongDataPackageInfos( install.getPath() );
			if ( songs != null ) 
			{
				// Marks a package as loaded when its name equals any entry of fileNames, ignoring
				// case. With fileNames null, every package stays unmarked.
				if ( fileNames != null ) 
				{
					for ( int i = 0; i < songs.size(); i++ ) 
					{
						for ( int j = 0; j < fileNames.length; j++ ) 
						{
							if ( fileNames[j].compareToIgnoreCase( songs.get(i).name ) == 0 ) {
								songs.get(i).loaded = true;
								break;
							}
						}
					}
				}

				leftOption.totalCount = songs.size();
				
				if ( leftOption.totalCount > 0 ) 
				{
					leftOption.pageCount = leftOption.totalCount / 5;
					if ( leftOption.totalCount % 5 != 0 ) {
						leftOption.pageCount++;
					}

					if ( leftOption.pageCount > 1) {
						leftOption.hasPrevPage = false;
						leftOption.hasNextPage = true;
					}
					else {
						leftOption.hasPrevPage = false;
						leftOption.hasNextPage = false;
					}
					
					setSongListPage( 1 );
				}
				else {
					leftOption.lastIndex = 0;
					leftOption.page = 0;
					leftOption.pageCount = 0;
					leftOption.hasPrevPage = false;
					leftOption.hasNextPage = false;	
					leftOption.itemCount = 0;
				}		
				
				leftOption.column = 0;
				leftOption.row = 0;	
				leftOption.selectedIndex = 0;
				
				leftOption.dirty = true;
				
				this.currentMenu2 = leftOption;
				this.needsRedraw = true;	
			}
			else {
				// When no install storage or package list is found, importUserSongs runs instead
				// of showing this menu.
				importUserSongs();
			}
		}
		else {
			importUserSongs();
		}
		
	}

	final void refreshFileMenuKeepPage() 
	{
		if ( this.activeList != null ) 
		{
			backgroundMenuState.totalCount = backgroundManager.loadUserBgVideos( this.activeList.getPath() );
		}
		else 
		{
			backgroundMenuState.totalCount = backgroundManager.loadUserBgVideos( null );
		}
		
		if ( backgroundMenuState.totalCount > 0 )
		{
			backgroundMenuState.pageCount = backgroundMenuState.totalCount / 5;
			if ( backgroundMenuState.totalCount % 5 != 0 ) {
				backgroundMenuState.pageCount++;
			}
			
			loadPage( backgroundMenuState.page, backgroundMenuState );
			// When the list has shrunk so that the remembered row now lies past the end, the
			// selection falls back to the last row of the reloaded page. For example, 12 items
			// with row 1 of page 3 selected (item 11) become 11 items: 10 + 1 >= 11, so the last
			// row is chosen. loadPage has already pulled currentPage back to pageCount if a whole
			// page disappeared.
			if ( ( backgroundMenuState.page - 1 ) * 5 + backgroundMenuState.selectedIndex >= backgroundMenuState.totalCount ) {
				backgroundMenuState.row = backgroundMenuState.lastIndex;
			}
			// The restored row comes from savedIndex, not from the selectedIndex used in the check
			// above.
			backgroundMenuState.selectedIndex = backgroundMenuState.row;

			if ( backgroundMenuState.pageCount > 1) 
			{
				if ( backgroundMenuState.page == 1 ) 
				{
					backgroundMenuState.hasPrevPage = false;
					backgroundMenuState.hasNextPage = true;
				}
				else if ( backgroundMenuState.page == backgroundMenuState.pageCount ) 
				{
					backgroundMenuState.hasPrevPage = true;
					backgroundMenuState.hasNextPage = false;
				}	
				else 
				{
					backgroundMenuState.hasPrevPage = true;
					backgroundMenuState.hasNextPage = true;
				}
			}
			else {
				backgroundMenuState.hasPrevPage = false;
				backgroundMenuState.hasNextPage = false;
			}	
		}
		else 
		{
			// reset all status when no user bg is found
			backgroundMenuState.row = 0;
			backgroundMenuState.lastIndex = 0;
			backgroundMenuState.selectedIndex = 0;			
			backgroundMenuState.itemCount = 0;
			backgroundMenuState.page = 0;
			backgroundMenuState.pageCount = 0;
			backgroundMenuState.hasPrevPage = false;
			backgroundMenuState.hasNextPage = false;			
		}
		
		backgroundMenuState.dirty = true;
		this.currentMenu2 = backgroundMenuState;
		this.needsRedraw = true;	
	}

	final void refreshSongMenuKeepPage() {
		equalizerMenu.totalCount = customSongs.refreshList( ascending );
		
		if ( equalizerMenu.totalCount > 0 ) 
		{
			equalizerMenu.pageCount = equalizerMenu.totalCount / 5;
			if ( equalizerMenu.totalCount % 5 != 0 ) {
				equalizerMenu.pageCount++;
			}
	
			if ( equalizerMenu.pageCount > 1) {
				equalizerMenu.hasPrevPage = false;
				equalizerMenu.hasNextPage = true;
			}
			else {
				equalizerMenu.hasPrevPage = false;
				equalizerMenu.hasNextPage = false;
			}
			
			// Reloads the remembered page, but the prev/next flags above are set as for page 1,
			// and the selection below is reset to row 0.
			loadPageItems(equalizerMenu.page, equalizerMenu);	
		}
		else {
			equalizerMenu.lastIndex = 0;
			equalizerMenu.page = 0;
			equalizerMenu.pageCount = 0;
			equalizerMenu.hasPrevPage = false;
			equalizerMenu.hasNextPage = false;	
			equalizerMenu.itemCount = 0;
		}		
		
		equalizerMenu.column = 0;
		equalizerMenu.row = 0;	
		equalizerMenu.selectedIndex = 0;
		
		equalizerMenu.dirty = true;
		this.currentMenu2 = equalizerMenu;
		this.needsRedraw = true;	
	}

	private void enterQueueMenu() {
		
		// The queue menu opens only when the queue has songs; otherwise nothing changes.
		if ( this.playlistManager.getSize() > 0 ) 
		{
			// The menu being left is marked unfocused and not fully redrawn, so the next frame
			// repaints its selected row without the highlight.
			currentMenu2.dirty = false;
			currentMenu2.focused = false;
			this.needsRedraw = true;

			currentMenu.column = 0;
			currentMenu.row = 0;
			currentMenu.selectedIndex = 0;
			currentMenu.focused = true;
			
			// updatePaging(0) below then loads the queue's first page for the reset selection.
			currentMenu.parentMenuId = currentMenu2.menuType; // remember the menu it was entered from
			currentMenu2 = currentMenu;

			updatePaging( 0 );
		}
	}

	
	private void handleActionSelection() { 
		// Row 0 matches no case and triggers no action; only the return to the parent list below
		// happens.
		switch(songListFunctionMenu.selectedIndex) {
		    case 1: // add to playlist
		    	this.addSongWithOption( this.songListFunctionMenu.parentMenuId, false );
		    	break;
		  
		    case 2: // add to playlist
		    	this.addSongWithOption(this.songListFunctionMenu.parentMenuId, true );
		    	break;
		    	
		    case 3: // add to favorite 1
		    	this.addSongByMenuId( this.songListFunctionMenu.parentMenuId, "1" );
		    	break;
		    	
		    case 4: // add to favorite 2
		    	this.addSongByMenuId( this.songListFunctionMenu.parentMenuId, "2" );
		    	break;
		    	
		    case 5: // add to favorite 3
		    	this.addSongByMenuId( this.songListFunctionMenu.parentMenuId, "3" );
		    	break;
		    	
		    case 6: // add to favorite 4
		    	this.addSongByMenuId( this.songListFunctionMenu.parentMenuId, "4" );
		    	break;
		    	
		    case 7: // add to favorite 5
		    	this.addSongByMenuId( this.songListFunctionMenu.parentMenuId, "5" );
		    	break;
		}
		
		// Only lists 6 and 9 are restored and fully redrawn; any other parent leaves currentMenu2
		// as it was.
		switch ( this.songListFunctionMenu.parentMenuId ) 
		{	
			case 6:
				this.currentMenu2 = favoriteMenu2;
				this.currentMenu2.dirty = true;
				this.needsRedraw = true;
				break;
				
			case 9:
				this.currentMenu2 = favoriteMenuState;
				this.currentMenu2.dirty = true;
				this.needsRedraw = true;
				break;
		}
		

	}

	
	// Returns the file's MD5 as a 32-digit hex string, or null on failure.
	private String calculateMD5(File file){
    	MessageDigest digest;
    	
		try 
		{
			digest = MessageDigest.getInstance("MD5");
		} 
		catch (NoSuchAlgorithmException e1) 
		{
			e1.printStackTrace();
			Log.e(TAG, "CalculateMD5() NoSuchAlgorithmException!");
			return null;
		}
		
		InputStream is;
		try 
		{
			is = new FileInputStream(file);
		} 
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
			Log.e(TAG, "CalculateMD5() FileNotFoundException!");
			return null;
		}
		
		byte[] buffer=new byte[8192];
	    int read=0;
	    String md5 = null;
	    
	    try
	    {
		    try 
		    {
	            // read() returns -1 at end of stream, which ends the loop.
	            while( (read = is.read(buffer)) > 0)
	                digest.update(buffer,0,read);
	            
	            byte[] md5sum = digest.digest();
	            // Signum 1 reads the digest as a non-negative number, so no minus sign can appear
	            // in the hex text.
	            BigInteger bigInt = new BigInteger(1, md5sum);
	            md5 = bigInt.toString(16);
	            // toString(16) drops leading zero digits, so a digest whose first byte is below
	            // 0x10 yields fewer than 32 characters; this left-pads it back with '0'.
	            md5 = String.format("%32s", md5).replace(' ', '0');
	            is.close();
	            return md5;
	        }
	        catch(IOException e) 
	        {
	        	e.printStackTrace();
	        	Log.e(TAG, "CalculateMD5() IOException!");
	        }
	    }
	    catch(Throwable e)
	    {
	    	try 
	    	{
	    		is.close();
	    	}
	    	catch(IOException e2) 
	    	{
	    		e2.printStackTrace();
	    		Log.e(TAG, "CalculateMD5() java.io.InputStream.close() IOException!");
	    		return null;
	    	}
	    	throw e;
	    }
	    
        try 
        {
            is.close();
        }
        catch(IOException e) 
        {
        	e.printStackTrace();
			Log.e(TAG, "CalculateMD5() java.io.InputStream.close() IOException!");
        }
	
	    // Reached only after an IOException while reading, so the caller gets null.
	    return null;
	}

	private void loadPage( int page, MenuState menuState ) 
	{
		int i;
		int skip;
		
		// Clamps the page into 1..pageCount. The first test wins, so a pageCount of 0 still gives
		// page 1; callers only load when totalCount > 0.
		if ( page < 1 ) {
			page = 1;
		}
		else if ( page > menuState.pageCount ) {
			page = menuState.pageCount;
		}
		
		// Worked example: totalCount 12 on page 3 gives skip 10, itemCount 2 and lastIndex 1.
		skip = ( page - 1 ) * 5;
		menuState.itemCount = menuState.totalCount - skip;
		if ( menuState.itemCount > 5 ) {
			menuState.itemCount = 5;
		}
		
		UserBgVideoNode node;

		for ( i = 0; i < menuState.itemCount; i++ ) {
			// skip is the absolute index into the manager's video list, so rows on page 2 start at
			// node 5. A null node ends the fill early, but itemCount and lastIndex keep the value
			// computed from totalCount.
			node = backgroundManager.getVideoNode( skip );
			
			if ( node == null ) {
				break;
			}
			
	    	menuState.entries[i].songName = node.FileName;
	    	menuState.entries[i].songType = node.SourceID;
	    	menuState.entries[i].vocal = node.Default;
	    	menuState.entries[i].fileName = node.AbsoluteFilePath;
			menuState.itemViews[i].layoutCompact(menuState.entries[i], menuState.paint);
			skip += 1;
		}
		
		menuState.page = page;
		menuState.lastIndex = menuState.itemCount - 1;
	}

	
	private void addSongWithOption( int itemId, boolean flag ) {
		try {
			switch (itemId) {
			case 6:
			{
				SongEntry songInfo = this.favoriteMenu2.entries[this.favoriteMenu2.selectedIndex];
	    	
				// For list 6, under these main menu choices a song whose sourceId is "1" is
				// replaced by the best local database record with the same song number, if one
				// exists.
				if ( ( this.mainMenu.selectedIndex == 0 
						||  this.mainMenu.selectedIndex == 2
						||  this.mainMenu.selectedIndex == 4 
						||  this.mainMenu.selectedIndex == 7 
						||  this.mainMenu.selectedIndex == 9 ) 
				&&  songInfo.sourceId.compareToIgnoreCase( "1" ) == 0 ) 
				{
					SongEntry localSong = this.songDatabase.findBestSongRecord( songInfo.songNo, false, this.ascending );
					if ( localSong != null ) 
					{
						songInfo = localSong;
					}
				}
				
				// A song with an empty number is announced with the 自建歌曲 label in place of the
				// number.
				if ( songInfo.songNo.length() > 0 ) {
					requestSong( songInfo, songInfo.songNo + " , " + songInfo.songName + "  " + songInfo.singer, flag );
					break;
				}
				requestSong( songInfo, "自建歌曲" + " , " + songInfo.songName + "  " + songInfo.singer, flag );
				break;
			}
				
			case 9:
			{
				SongEntry songInfo = this.favoriteMenuState.entries[this.favoriteMenuState.selectedIndex];
				requestSong( songInfo, songInfo.songNo + " , " + songInfo.songName + "  " + songInfo.singer, flag );
				break;
			}
				
			default:
				Log.e(TAG, "AddSongToPlaylistOfMenu() Invalid MenuID!");
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "AddSongOfSongNoInputMenu() Exception!");
		}
			
	}

	
	private void addSongByMenuId( int menuid, String recordIndex ) {
		
		try{
			switch(menuid){
			  
			    case 6:
			    	addToFavorite( this.favoriteMenu2.entries[this.favoriteMenu2.selectedIndex], recordIndex );
			    	break;
				case 9:
					addToFavorite( this.favoriteMenuState.entries[this.favoriteMenuState.selectedIndex], recordIndex );
					break;
			    default:
			    	Log.e(TAG, "AddSongToMyFavoriteOfMenu() Invalid MenuID!");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "AddSongToMyFavoriteOfMenu() Exception!");
		}
	}

	
	private void drawButton( int i, boolean flag, Canvas canvas ) 
	{
		ItemBitmaps bitmap = this.buttonMenu.items[i]; // get button bitmap
		SongItemView itemView = this.buttonMenu.itemViews[i]; // get button text
		int fontSize = 36;
		
		// Only a 1080 screen height gets the larger 42 font; every other height uses 36.
		switch ( screenHeight ) 
		{
			case 1080:
				fontSize = 42;
				break;
			default:
				break;
		}		
		
		if(flag)
		{
			//Draw the selected button
			canvas.drawBitmap(bitmap.leftIcon, bitmap.iconWidth, bitmap.iconHeight, null);
			this.buttonMenu.paint.setTextSize(fontSize);
	    	this.buttonMenu.paint.setARGB(255, 255, 248, 120);
	    	canvas.drawText(itemView.hintText, bitmap.iconWidth+itemView.statusCode, bitmap.iconHeight+itemView.rank, buttonMenu.paint);
		}
		else
		{
			//Draw the unselected button
			canvas.drawBitmap(bitmap.rightIcon, bitmap.iconWidth, bitmap.iconHeight, null);
			this.buttonMenu.paint.setTextSize(fontSize);
	    	this.buttonMenu.paint.setARGB(255, 212, 212, 212);
	    	canvas.drawText(itemView.hintText, bitmap.iconWidth+itemView.statusCode, bitmap.iconHeight+itemView.rank, buttonMenu.paint);
		}
	}

	/** 網格選單的一格: 依焦點選擇方塊圖, 歌星名依 layoutCentered 置中 */
	private void drawGridItem( int index, boolean focused, Canvas canvas )
	{
		ItemBitmaps bitmap = this.buttonMenu.items[index];
		SongItemView itemView = this.buttonMenu.itemViews[index];

		if(focused)
		{
			canvas.drawBitmap(bitmap.leftIcon, bitmap.iconWidth, bitmap.iconHeight, null);
			this.buttonMenu.paint.setARGB(255, 255, 248, 120);
		}
		else
		{
			canvas.drawBitmap(bitmap.rightIcon, bitmap.iconWidth, bitmap.iconHeight, null);
			this.buttonMenu.paint.setARGB(255, 212, 212, 212);
		}
		// The size layoutCentered measured the name with: 42 for a 60-pixel cell, else 36.
		this.buttonMenu.paint.setTextSize(bitmap.rightIcon.getHeight() == 60 ? 42 : 36);
		canvas.drawText(itemView.subtitle, bitmap.iconWidth+itemView.textX, bitmap.iconHeight+itemView.lineOffset, buttonMenu.paint);
	}

	private void drawLibraryMenu( Canvas canvas ) 
	{
		int fontSize;
		int titlePositionX;
		int titlePositionY;
		int songDrawSize;
		int drawPageTextX; // right alignment
		int drawPageTextY;
		int pageTextSize;
		int drawArrowUpY;
		int drawArrowDownY;
		int drawVisibleTextNameX;
		int drawVisibleTextRankX;
		int drawTextOffsetY;
		
		// 720 and any unlisted height share the same layout values.
		switch ( screenHeight ) 
		{
			case 720:
				fontSize = 40;
				titlePositionX = 190;
				titlePositionY = 55;
				songDrawSize = 38;
				drawPageTextX = 670;
				drawPageTextY = 70;
				pageTextSize = 26;
				drawArrowUpY = 12;
				drawArrowDownY = 45;
				drawVisibleTextNameX = 50;
				drawVisibleTextRankX = 550;
				drawTextOffsetY = 38;
				break;
			case 1080:
				fontSize = 60;
				titlePositionX = 315;
				titlePositionY = 80;
				songDrawSize = 50;
				drawPageTextX = 1010;
				drawPageTextY = 80;
				pageTextSize = 30;
				drawArrowUpY = 26;
				drawArrowDownY = 60;
				drawVisibleTextNameX = 40;
				drawVisibleTextRankX = 800;
				drawTextOffsetY = 56;	
				break;
			default:
				fontSize = 40;
				titlePositionX = 190;
				titlePositionY = 55;
				songDrawSize = 38;
				drawPageTextX = 670;
				drawPageTextY = 70;
				pageTextSize = 26;
				drawArrowUpY = 12;
				drawArrowDownY = 45;
				drawVisibleTextNameX = 50;
				drawVisibleTextRankX = 550;
				drawTextOffsetY = 38;
				break;
		}		
		
		Paint paint = this.leftOption.paint;
		canvas.drawBitmap( background2, 0, 0, null );
		paint.setARGB(255, 212, 212, 212);
		paint.setTextSize( fontSize );
		canvas.drawText( "歌曲管理檔案選單", titlePositionX, titlePositionY, paint );
		paint.setTextSize( songDrawSize );

		int i;		
		for ( i = 0; i < this.leftOption.itemCount; i++ ) 
		{
			ItemBitmaps bitmap = this.leftOption.items[i];
			SongItemView itemView = this.leftOption.itemViews[i];
			
		    if ( i == this.leftOption.selectedIndex ) 
		    {
		    	canvas.drawBitmap( bitmap.leftIcon, bitmap.iconWidth, bitmap.iconHeight, null );
		    	
	    		paint.setARGB(255, 255, 248, 120);
	    		canvas.drawText( itemView.hintText, bitmap.iconWidth+drawVisibleTextNameX, bitmap.iconHeight+drawTextOffsetY, paint );
	    		paint.setARGB(255, 0, 196, 0);
	    		canvas.drawText( itemView.detail, bitmap.iconWidth+drawVisibleTextRankX, bitmap.iconHeight+drawTextOffsetY, paint );
		    } 
		    else 
		    {
		    	canvas.drawBitmap( bitmap.rightIcon, bitmap.iconWidth, bitmap.iconHeight, null );

	    		paint.setARGB(255, 200, 200, 200);
		    	canvas.drawText( itemView.hintText, bitmap.iconWidth+drawVisibleTextNameX, bitmap.iconHeight+drawTextOffsetY, paint );
		    	canvas.drawText( itemView.detail, bitmap.iconWidth+drawVisibleTextRankX, bitmap.iconHeight+drawTextOffsetY, paint );
			}
		}

		paint.setARGB(255, 130, 210, 250);
		paint.setTextSize( pageTextSize );
		String pageNo = "第"+this.leftOption.page+"頁"+"/"+"共"+this.leftOption.pageCount+"頁";
		int pageTextWidth = (int)paint.measureText(pageNo);
		// Right-aligns the page text so that it ends at drawPageTextX. The arrows then sit 10
		// pixels past that edge, stacked at drawArrowUpY and drawArrowDownY.
		int textPositionX = drawPageTextX-pageTextWidth;
		canvas.drawText(pageNo, textPositionX, drawPageTextY, paint);
		if( this.leftOption.hasPrevPage )
			canvas.drawBitmap(this.pageUpIcon, textPositionX+pageTextWidth+10, drawArrowUpY, null);
		if( this.leftOption.hasNextPage )
			canvas.drawBitmap(this.pageDownIcon, textPositionX+pageTextWidth+10, drawArrowDownY, null);
	}

	
	private void drawMenu( Canvas canvas, MenuState menuState )
	{
		int fontSize;
		int titlePositionX;
		int drawPageTextX; // right alignment
		int drawPageTextY;
		int pageTextSize;
		int drawArrowUpY;
		int drawArrowDownY;
		int arrowIconX;
		int songFavoriteY;
		int songFavoriteX;
		
		// menu 27 lists the songs waiting to be played
		switch ( this.screenHeight ) 
		{
			case 720:
				fontSize = 40;
				titlePositionX = 60;
				drawPageTextX = 670;
				drawPageTextY = 70;
				pageTextSize = 26;
				drawArrowUpY = 12;
				drawArrowDownY = 45;
				songFavoriteX = (menuState.menuType == 27) ? 250 : 160;
				arrowIconX = 50;
				songFavoriteY = 200;
				break;
				
			case 1080:
				fontSize = 60;
				titlePositionX = 80;
				drawPageTextX = 1010;
				drawPageTextY = 80;
				pageTextSize = 30;
				drawArrowUpY = 26;
				drawArrowDownY = 60;
				songFavoriteX = (menuState.menuType == 27) ? 375 : 255;
				arrowIconX = 58;
				songFavoriteY = 300;
				break;
				
			default:
				fontSize = 40;
				titlePositionX = 60;
				drawPageTextX = 670;
				drawPageTextY = 70;
				pageTextSize = 26;
				drawArrowUpY = 12;
				drawArrowDownY = 45;
				songFavoriteX = (menuState.menuType == 27) ? 250 : 160;
				arrowIconX = 58;
				songFavoriteY = 200;
				break;
		}		
		
		// A full redraw repaints background, title, paging and every row, then clears the flag.
		// Otherwise only the previously highlighted row and the current one are repainted, which
		// relies on drawnIndex naming the row last drawn as selected.
		if ( menuState.dirty ) 
		{
			canvas.drawBitmap( this.background2, 0, 0, null );
			menuState.paint.setARGB(255, 212, 212, 212);
			menuState.paint.setTextSize( fontSize );
			canvas.drawText( menuState.title, 40, titlePositionX, menuState.paint );
			
			if ( menuState.itemCount > 0 ) 
			{
		    	canvas.drawBitmap( this.arrowIcon, arrowIconX, 520, null );
		    	
		    	if ( menuState.pageCount > 1 )
		    	{
		    		// The second arrow bitmap is drawn only when there is more than one page to
		    		// move between.
		    		arrowIconX += 660;
		    		canvas.drawBitmap( this.bufferBitmap, arrowIconX, 520, null );
		    	}
		    	
				menuState.paint.setARGB(255, 130, 210, 250);
				menuState.paint.setTextSize( pageTextSize );
				String pageNo = "第" + menuState.page + "頁" + "/" + "共" + menuState.pageCount + "頁";
				int pageTextWidth = (int) menuState.paint.measureText(pageNo);
				int pageTextX = drawPageTextX - pageTextWidth;
				canvas.drawText( pageNo, pageTextX, drawPageTextY, menuState.paint );
				
				if ( menuState.hasPrevPage ) {
					canvas.drawBitmap( this.pageUpIcon, pageTextX + pageTextWidth + 10, drawArrowUpY, null );
				}
				if ( menuState.hasNextPage ) {
					canvas.drawBitmap( this.pageDownIcon, pageTextX + pageTextWidth + 10, drawArrowDownY, null );
				}
				
			    int i;
			    for( i = 0; i < menuState.itemCount; i++) {
			    	if ( i == menuState.selectedIndex && menuState.focused ) {
			    		drawItem( menuState, i, true, canvas );
			    		menuState.previousIndex = menuState.selectedIndex;	    		
			    	}
			    	else {
			    		drawItem( menuState, i, false, canvas );
			    	}
			    }
			}
			else {
				if ( menuState.menuType == 27 ) {
					canvas.drawText( "沒有待播歌曲", songFavoriteX, songFavoriteY, menuState.paint );
				}
				else {
					canvas.drawText( "找不到符合條件的歌曲", songFavoriteX, songFavoriteY, menuState.paint );
				}

				menuState.paint.setTextSize( pageTextSize );
				// An empty list always shows page 0 of 0, whatever currentPage and pageCount hold.
				canvas.drawText( "第0頁" + "/" + "共0頁", drawPageTextX - (int) menuState.paint.measureText("第0頁" + "/" + "共0頁"), drawPageTextY, menuState.paint );	
			}
							    
			menuState.dirty = false;
		 }
		 else {
			if ( menuState.itemCount != 0 ) {
				if ( menuState.focused ) {			
			    	// Un-highlights the old row before drawing the new one; reversing the order
			    	// would erase the new highlight when both indexes are equal.
			    	drawItem( menuState, menuState.previousIndex, false, canvas );
			    	drawItem( menuState, menuState.selectedIndex, true, canvas );
		    		menuState.previousIndex = menuState.selectedIndex;	
				}
				else {
					drawItem( menuState, menuState.selectedIndex, false, canvas );
				}
			}
		
		 }

	}

    private void addToFavorite(SongEntry song, String title) {
        int res = 1;
        // Songs of type "4" are rejected before any storage or network path is tried.
        if (song.songType.compareTo("4") == 0) {
            showNotice("\u7121\u6548\u6309\u9375", 3000);
            return;
        }
        if (this.activeList != null) {
            // With a storage volume the local result is used directly. It must follow the same
            // meaning as res below: 0 and 1 each give a notice, and any other value shows nothing.
            res = this.songDatabase.lookupEntryBy(this.cachedSongList, song, title);
        } else if (this.factoryTestMode) {
            showNotice("[\u5de5\u5ee0\u6e2c\u8a66\u6a21\u5f0f]: \u7121\u6548\u6309\u9375", 3000);
            return;
        } else if (this.downloadRepository.isNetworkAvailable()) {
            // A server reply of 1 becomes res 0, and a reply of 12 keeps res at 1. Any other reply
            // returns with a notice and falls through to neither.
            switch (this.apiClient.setMyFavorite(this.accountId, song.songNo, title, true)) {
                case 1:
                    res = 0;
                    break;
                case 12:
                    break;
                default:
                    showNotice("\u7db2\u8def\u6545\u969c,\u7121\u6cd5\u64cd\u4f5c", 3000);
                    return;
            }
        } else {
            showNotice("\u7db2\u8def\u6545\u969c,\u7121\u6cd5\u64cd\u4f5c", 3000);
            return;
        }
        switch (res) {
            case 0:
                showNotice("\u6210\u529f\u52a0\u5165\u6211\u7684\u6700\u611b(" + title + ") " + song.songNo + " , " + song.songName, 3000);
                return;
            case 1:
                showNotice("\u6b4c\u66f2\u5df2\u5b58\u5728\u6211\u7684\u6700\u611b(" + title + ") " + song.songNo + " , " + song.songName, 3000);
                return;
            default:
                return;
        }
    }

    private void requestSong(SongEntry song, String title, boolean enqueue) {
        boolean bOK = false;
        // Only a song whose vipFlag is "N", ignoring case, needs membership status 8. Every other
        // refusal shows a notice whose text depends on whether the song is being queued or
        // inserted. A null vipFlag throws here.
        if (song.isFree.compareToIgnoreCase("N") != 0) {
            bOK = true;
        } else if (this.memberStatus == 8) {
            bOK = true;
        } else if (this.memberStatus == 10) {
            if (enqueue) {
                showNotice("\u904e\u671fVIP\u6703\u54e1,\u7121\u6cd5\u9ede\u64ad", 3000);
            } else {
                showNotice("\u904e\u671fVIP\u6703\u54e1,\u7121\u6cd5\u63d2\u64ad", 3000);
            }
        } else if (this.memberStatus == 9) {
            if (enqueue) {
                showNotice("\u975eVIP\u6703\u54e1,\u7121\u6cd5\u9ede\u64ad", 3000);
            } else {
                showNotice("\u975eVIP\u6703\u54e1,\u7121\u6cd5\u63d2\u64ad", 3000);
            }
        } else if (this.memberStatus == 1) {
            if (enqueue) {
                showNotice("\u5e33\u865f\u4e0d\u5b58\u5728,\u7121\u6cd5\u9ede\u64ad", 3000);
            } else {
                showNotice("\u5e33\u865f\u4e0d\u5b58\u5728,\u7121\u6cd5\u63d2\u64ad", 3000);
            }
        } else if (enqueue) {
            showNotice("\u7121\u6548\u6703\u54e1\u8cc7\u8a0a,\u7121\u6cd5\u9ede\u64ad", 3000);
        } else {
            showNotice("\u7121\u6548\u6703\u54e1\u8cc7\u8a0a,\u7121\u6cd5\u63d2\u64ad", 3000);
        }
        if (!bOK) {
            return;
        }
        // When enqueue is true the song is added with enqueueSong and paging is refreshed with
        // mode 1. Otherwise insertSong and mode 0 are used. Either call returning false shows the
        // same notice.
        if (enqueue) {
            if (this.playlistManager.append(song)) {
                // The listener is told the new song number and queue size before the notice and
                // repaging.
                if (this.listener != null) {
                    this.listener.setTitle(song.songNo);
                    this.listener.setVolume(this.playlistManager.getSize());
                }
                showNotice("\u9ede\u64ad: " + title, 3000);
                updatePaging(1);
                if (this.actionListener != null) {
                    this.actionListener.onFinished();
                }
                return;
            }
            showNotice("\u5f85\u64ad\u6b4c\u66f2\u5df2\u6eff!", 3000);
        } else if (this.playlistManager.prependRecord(song)) {
            if (this.listener != null) {
                this.listener.setTitle(song.songNo);
                this.listener.setVolume(this.playlistManager.getSize());
            }
            showNotice("\u63d2\u64ad: " + title, 3000);
            updatePaging(0);
            if (this.actionListener != null) {
                this.actionListener.onFinished();
            }
        } else {
            showNotice("\u5f85\u64ad\u6b4c\u66f2\u5df2\u6eff!", 3000);
        }
    }

    private void drawItem(MenuState menu, int itemIndex, boolean focused, Canvas canvas) {
        int titleSize = 0;
        int infoSize = 0;
        // Screen heights other than 720 and 1080 fall back to the 720 text sizes.
        switch (this.screenHeight) {
            case 720:
                titleSize = 38;
                infoSize = 19;
                break;
            case 1080:
                titleSize = 50;
                infoSize = 24;
                break;
            default:
                titleSize = 38;
                infoSize = 19;
                break;
        }
        // items and bitmaps are parallel arrays, so itemIndex must be valid in both.
        SongItemView item = menu.itemViews[itemIndex];
        ItemBitmaps cache = menu.items[itemIndex];
        if (focused) {
            // Highlighted items use their own bitmaps, and all other items share
            // defaultItem. Icon x is absolute, but icon y is relative to the item's top.
            if (item.showIcon) {
                canvas.drawBitmap(cache.leftIcon, cache.iconWidth, cache.iconHeight, null);
            } else {
                canvas.drawBitmap(this.defaultItem.leftIcon, cache.iconWidth, cache.iconHeight, null);
            }
            if (item.leftIcon != null) {
                canvas.drawBitmap(item.leftIcon.leftIcon, item.leftIcon.iconWidth, cache.iconHeight + item.leftIcon.iconHeight, null);
            }
            if (item.rightIcon != null) {
                canvas.drawBitmap(item.rightIcon.leftIcon, item.rightIcon.iconWidth, cache.iconHeight + item.rightIcon.iconHeight, null);
            }
            if (item.badgeIcon != null) {
                canvas.drawBitmap(item.badgeIcon.leftIcon, item.badgeIcon.iconWidth, cache.iconHeight + item.badgeIcon.iconHeight, null);
            }
            if (item.showIcon) {
                menu.paint.setARGB(255, 255, 248, 120);
            } else {
                menu.paint.setARGB(255, 120, 255, 120);
            }
            // The paint is shared by the whole menu. Colour and size are set again before each
            // drawText, so nothing carries over from the previous item.
            menu.paint.setTextSize(titleSize);
            canvas.drawText(item.title, item.titleY, cache.iconHeight + item.lineHeight, menu.paint);
            menu.paint.setTextSize(infoSize);
            canvas.drawText(item.subtitle, item.textX, cache.iconHeight + item.lineOffset, menu.paint);
            return;
        }
        if (item.showIcon) {
            canvas.drawBitmap(cache.rightIcon, cache.iconWidth, cache.iconHeight, null);
        } else {
            canvas.drawBitmap(this.defaultItem.rightIcon, cache.iconWidth, cache.iconHeight, null);
        }
        if (item.leftIcon != null) {
            canvas.drawBitmap(item.leftIcon.rightIcon, item.leftIcon.iconWidth, cache.iconHeight + item.leftIcon.iconHeight, null);
        }
        if (item.rightIcon != null) {
            canvas.drawBitmap(item.rightIcon.rightIcon, item.rightIcon.iconWidth, cache.iconHeight + item.rightIcon.iconHeight, null);
        }
        if (item.badgeIcon != null) {
            canvas.drawBitmap(item.badgeIcon.rightIcon, item.badgeIcon.iconWidth, cache.iconHeight + item.badgeIcon.iconHeight, null);
        }
        if (item.showIcon) {
            menu.paint.setARGB(255, 210, 210, 210);
        } else {
            menu.paint.setARGB(255, 180, 180, 180);
        }
        menu.paint.setTextSize(titleSize);
        canvas.drawText(item.title, item.titleY, cache.iconHeight + item.lineHeight, menu.paint);
        menu.paint.setTextSize(infoSize);
        canvas.drawText(item.subtitle, item.textX, cache.iconHeight + item.lineOffset, menu.paint);
    }

    // Draws the centred logo on white, with an optional message line near the bottom.
    private void drawMessage(String message, int r, int g, int b) {
        Canvas canvas = null;
        try {
            // lockCanvas returns null while the surface is unavailable, and in that case nothing
            // is drawn.
            canvas = this.surfaceHolder.lockCanvas();
            if (canvas != null) {
                // -1 is 0xFFFFFFFF, which is opaque white.
                canvas.drawColor(-1);
                // The logo is centred, then raised 50 px.
                canvas.drawBitmap(this.background, (this.screenWidth - this.background.getWidth()) / 2, ((this.screenHeight - this.background.getHeight()) / 2) - 50, null);
                // The message must be non-null. An empty message draws only the logo.
                if (message.length() > 0) {
                    Paint paint = new Paint();
                    switch (this.screenHeight) {
                        case 720:
                            paint.setTextSize(40.0f);
                            break;
                        case 1080:
                            paint.setTextSize(56.0f);
                            break;
                        default:
                            paint.setTextSize(40.0f);
                            break;
                    }
                    paint.setARGB(255, r, g, b);
                    paint.setAntiAlias(true);
                    int strLen = (int) paint.measureText(message);
                    // The text is centred, but clamped to x = 0 when wider than the screen. For
                    // example, 400 px of text on a 1280 px screen starts at 440.
                    int offset = this.screenWidth - strLen;
                    if (offset < 0) {
                        offset = 0;
                    } else {
                        offset /= 2;
                    }
                    canvas.drawText(message, offset, this.screenHeight - 80, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LUMENKTV", "MenuSurface run() Exception! Draw Logo Error!");
        } finally {
            // The canvas is posted even after an exception, so that the surface is not left
            // locked.
            if (canvas != null) {
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void handleFavoriteKey() {
        int _iDist;
        switch (this.favoriteFunctionMenu.selectedIndex) {
            case 0:
                this.currentMenu2 = this.favoriteMenu2;
                this.currentMenu2.dirty = true;
                this.needsRedraw = true;
                return;
            case 1:
                // Options 1 and 2 differ only in the flag passed to addSongWithOption. Every
                // option, including an invalid one, returns to favoriteMenu2 and requests a
                // redraw.
                addSongWithOption(6, false);
                this.currentMenu2 = this.favoriteMenu2;
                this.currentMenu2.dirty = true;
                this.needsRedraw = true;
                return;
            case 2:
                addSongWithOption(6, true);
                this.currentMenu2 = this.favoriteMenu2;
                this.currentMenu2.dirty = true;
                this.needsRedraw = true;
                return;
            case 3:
                deleteMyFavorite();
                // This absolute index of the selected favourite must be taken before the list is
                // reloaded. Pages hold 5 items and pageIndex starts at 1, so page 2 with cursor 3
                // gives 8.
                _iDist = ((this.favoriteMenu2.page - 1) * 5) + this.favoriteMenu2.selectedIndex;
                // Number of the favourite list chosen in the favourite menu
                String key = this.favoriteMenu.selectedIndex == 0 ? "1" : this.favoriteMenu.selectedIndex == 1 ? "2" : this.favoriteMenu.selectedIndex == 2 ? "3" : this.favoriteMenu.selectedIndex == 3 ? "4" : "5";
                this.favoriteMenu2.totalCount = findSongIndex(key);
                if (this.favoriteMenu2.totalCount > 0) {
                    // This is the ceiling of total / 5. For example, 11 songs give 2 full pages
                    // plus a remainder, so 3 pages.
                    this.favoriteMenu2.pageCount = this.favoriteMenu2.totalCount / 5;
                    if (this.favoriteMenu2.totalCount % 5 != 0) {
                        this.favoriteMenu2.pageCount++;
                    }
                    // The same page number is reloaded, so after a delete the user stays on the
                    // page they were viewing.
                    setStateSixPage(this.favoriteMenu2.page);
                } else {
                    // An empty list uses page 0 of 0, and loadFavoritePage is not called.
                    this.favoriteMenu2.page = 0;
                    this.favoriteMenu2.pageCount = 0;
                    this.favoriteMenu2.hasPrevPage = false;
                    this.favoriteMenu2.hasNextPage = false;
                    this.favoriteMenu2.itemCount = 0;
                }
                if (this.favoriteMenu2.pageCount <= 1) {
                    this.favoriteMenu2.hasPrevPage = false;
                    this.favoriteMenu2.hasNextPage = false;
                } else if (this.favoriteMenu2.page == 1) {
                    this.favoriteMenu2.hasPrevPage = false;
                    this.favoriteMenu2.hasNextPage = true;
                } else if (this.favoriteMenu2.page == this.favoriteMenu2.pageCount) {
                    this.favoriteMenu2.hasPrevPage = true;
                    this.favoriteMenu2.hasNextPage = false;
                } else {
                    this.favoriteMenu2.hasPrevPage = true;
                    this.favoriteMenu2.hasNextPage = true;
                }
                // If the deleted entry was at or past the new end of the list (after removing the
                // 11th of 11, _iDist 10 is not below total 10), the cursor moves to the page's
                // lastIndex. Otherwise it returns to startIndex.
                if (_iDist >= this.favoriteMenu2.totalCount) {
                    this.favoriteMenu2.row = this.favoriteMenu2.lastIndex;
                }
                this.favoriteMenu2.selectedIndex = this.favoriteMenu2.row;
                this.currentMenu2 = this.favoriteMenu2;
                this.currentMenu2.dirty = true;
                this.needsRedraw = true;
                return;
            default:
                this.currentMenu2 = this.favoriteMenu2;
                this.currentMenu2.dirty = true;
                this.needsRedraw = true;
                Log.e("LUMENKTV", "KeyFunctionSelectMyFavorityFunctionMenu() Fault,mudfMyFavorityFunctionMenu.CousorIndex is Invalid!");
                return;
        }
    }

    private void handleSongKey() {
        switch (this.actionMenu.selectedIndex) {
            case 1:
                // An out-of-range cursor skips the request but still returns to the artist list.
                // Option 1 passes enqueue false to requestSong, and option 2 passes true.
                if (this.artistMenu.selectedIndex > -1 && this.artistMenu.selectedIndex < this.artistMenu.entries.length) {
                    SongEntry song = this.artistMenu.entries[this.artistMenu.selectedIndex];
                    // Type "u" songs are titled with number, name and singer. All other types get
                    // a fixed prefix followed by the name.
                    if (song.songType.compareTo("u") == 0) {
                        requestSong(song, song.songNo + " , " + song.songName + " " + song.singer, false);
                        break;
                    }
                    requestSong(song, "\u81ea\u5efa\u6b4c\u66f2 " + song.songName, false);
                }
                break;
            case 2:
                if (this.artistMenu.selectedIndex > -1 && this.artistMenu.selectedIndex < this.artistMenu.entries.length) {
                    SongEntry song2 = this.artistMenu.entries[this.artistMenu.selectedIndex];
                    if (song2.songType.compareTo("u") == 0) {
                        requestSong(song2, song2.songNo + " , " + song2.songName + " " + song2.singer, true);
                        break;
                    }
                    requestSong(song2, "\u81ea\u5efa\u6b4c\u66f2 " + song2.songName, true);
                }
                break;
            default:
                break;
        }
        this.currentMenu2 = this.artistMenu;
        this.currentMenu2.dirty = true;
        this.needsRedraw = true;
    }

    private void handlePlayListKey() {
        SongEntry song;
        int cousorMenuId = this.commonMenuState.selectedIndex;
        // With a single queued song, "clear all" acts as deleting that song
        if (cousorMenuId == 3 && this.playlistManager.getSize() == 1) {
            cousorMenuId = 2;
        }
        // Menu 27 acts on currentPage and also keeps currentMenu in step. Every other menu acts on
        // currentMenu alone.
        if (this.commonMenuState.parentMenuId == 27) {
            switch (cousorMenuId) {
                case 1:
                    // This is the absolute queue position of the selected row, 5 rows per page. A
                    // single queued song is never moved, and a different notice is shown instead.
                    int _nPlay = ((this.currentPage.page - 1) * 5) + this.currentPage.selectedIndex;
                    song = this.currentPage.entries[this.currentPage.selectedIndex];
                    if (this.playlistManager.getSize() > 1) {
                        if (this.playlistManager.moveToFront(_nPlay)) {
                            showNotice("\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.songName, 3000);
                            updatePaging(0);
                            // The song now sits at the head of the queue, so both the list and the
                            // page view are reset to their first row.
                            this.currentMenu.row = 0;
                            this.currentMenu.selectedIndex = 0;
                            updatePaging2(0);
                            this.currentPage.row = 0;
                            this.currentPage.selectedIndex = 0;
                            if (this.actionListener != null) {
                                this.actionListener.onFinished();
                            }
                        }
                        break;
                    }
                    showNotice("\u5df2\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.songName, 3000);
                    break;
                case 2:
                    // A cursor pointing past the loaded songs array lands in this catch. It only
                    // logs, and the queue is left untouched.
                    try {
                        song = this.currentPage.entries[this.currentPage.selectedIndex];
                        int _nDelete = ((this.currentPage.page - 1) * 5) + this.currentPage.selectedIndex;
                        if (this.playlistManager.recycleRecordAt(_nDelete)) {
                            showNotice("\u522a\u9664\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.songName, 3000);
                            // Each view is repaged before its cursor is clamped, because the clamp
                            // compares against the total that the repaging has just recomputed.
                            updatePaging2(3);
                            if (_nDelete >= this.currentPage.totalCount) {
                                this.currentPage.row = this.currentPage.lastIndex;
                            }
                            this.currentPage.selectedIndex = this.currentPage.row;
                            updatePaging(3);
                            if (_nDelete >= this.currentMenu.totalCount) {
                                this.currentMenu.row = this.currentMenu.lastIndex;
                            }
                            this.currentMenu.selectedIndex = this.currentMenu.row;
                            if (this.listener != null) {
                                this.listener.setVolume(this.playlistManager.getSize());
                            }
                            if (this.actionListener != null) {
                                this.actionListener.onFinished();
                            }
                            break;
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("LUMENKTV", "KeyFunctionSelectPlayListFunctionMenu() Exception! mudfPlayListFunctionMenu.CousorIndex=2!");
                        break;
                    }
                case 3:
                    String msg = "\u76ee\u524d\u5171\u6709 " + this.playlistManager.getSize() + " \u9996\u6b4c\u66f2.\n\u662f\u5426\u6e05\u9664\u6240\u6709\u5f85\u64ad\u6b4c\u66f2?";
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle(R.string.app_name);
                    builder.setCancelable(false);
                    builder.setMessage(msg);
                    builder.setPositiveButton("\u662f,\u6e05\u9664\u6240\u6709\u5f85\u64ad\u6b4c\u66f2", new ClearQueueConfirmListener(this));
                    builder.setNegativeButton("\u5426,\u96e2\u958b", new DismissListener(this));
                    // show() returns at once. The clearing happens later in
                    // ClearQueueConfirmListener, so the lines after this switch run while the
                    // dialog is still open.
                    builder.show();
                    break;
                default:
                    break;
            }
            this.currentPage.dirty = true;
            this.currentMenu2 = this.currentPage;
            this.needsRedraw = true;
            return;
        }
        switch (cousorMenuId) {
            case 1:
                int _nPlay2 = ((this.currentMenu.page - 1) * 5) + this.currentMenu.selectedIndex;
                song = this.currentMenu.entries[this.currentMenu.selectedIndex];
                if (this.playlistManager.getSize() > 1) {
                    if (this.playlistManager.moveToFront(_nPlay2)) {
                        showNotice("\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.songName, 3000);
                        updatePaging(0);
                        this.currentMenu.row = 0;
                        this.currentMenu.selectedIndex = 0;
                        if (this.actionListener != null) {
                            this.actionListener.onFinished();
                        }
                    }
                    break;
                }
                showNotice("\u5df2\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.songName, 3000);
                break;
            case 2:
                try {
                    song = this.currentMenu.entries[this.currentMenu.selectedIndex];
                    int _nDelete2 = ((this.currentMenu.page - 1) * 5) + this.currentMenu.selectedIndex;
                    if (this.playlistManager.recycleRecordAt(_nDelete2)) {
                        showNotice("\u522a\u9664\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.songName, 3000);
                        updatePaging(3);
                        if (_nDelete2 >= this.currentMenu.totalCount) {
                            this.currentMenu.row = this.currentMenu.lastIndex;
                        }
                        this.currentMenu.selectedIndex = this.currentMenu.row;
                        if (this.listener != null) {
                            this.listener.setVolume(this.playlistManager.getSize());
                        }
                        if (this.actionListener != null) {
                            this.actionListener.onFinished();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.e("LUMENKTV", "KeyFunctionSelectPlayListFunctionMenu() Exception! mudfPlayListFunctionMenu.CousorIndex=2!");
                    break;
                }
                break;
            case 3:
                AlertDialog.Builder b = new AlertDialog.Builder(this.context);
                String msg2 = "\u76ee\u524d\u5171\u6709 " + this.playlistManager.getSize() + " \u9996\u6b4c\u66f2.\n\u662f\u5426\u6e05\u9664\u6240\u6709\u5f85\u64ad\u6b4c\u66f2?";
                b.setIcon(R.drawable.ic_launcher);
                b.setTitle(R.string.app_name);
                b.setCancelable(false);
                b.setMessage(msg2);
                b.setPositiveButton("\u662f,\u6e05\u9664\u6240\u6709\u5f85\u64ad\u6b4c\u66f2", new ClearQueueListener(this));
                b.setNegativeButton("\u5426,\u96e2\u958b", new DismissListenerB(this));
                b.show();
                break;
            default:
                break;
        }
        // A queue-clearing dialog shown above does not block, so this check still sees the song
        // count from before the user answers. It only moves on to switchMenu() or
        // showSelectedState(true) from that count.
        if (this.playlistManager.getSize() > 0) {
            switchMenu();
        } else {
            showSelectedState(true);
        }
    }

    private void loadMainMenu() {
        switch (mainMenu.selectedIndex) {
            case 0:
                favoriteMenu2.title = NEW_SONG_TITLE;
                favoriteMenu2.parentMenuId = 1;
                // Online, the new-song list is fetched from the server only once, and later visits
                // reuse optionList. Offline, the local table is read with the newest rows (highest
                // ROWID) first.
                if (downloadRepository.isNetworkAvailable()) {
                    if (optionList == null) optionList = apiClient.getNewSongs();
                    favoriteMenu2.totalCount = songDatabase.copyRecordsToCache(optionList);
                } else {
                    favoriteMenu2.totalCount = songDatabase.querySql(NEW_SONG_SQL);
                }
                openPlaylistMenu();
                break;
            case 1:
                showStateThree(false);
                break;
            case 2://国语排行
                favoriteMenu2.title = MANDARIN_RANK_TITLE;
                favoriteMenu2.parentMenuId = 1;
                // '1' and '2' are the same language codes that cases 6 and 8 put into
                // languageMenu.title.
                favoriteMenu2.totalCount = querySongRank("1");
                openPlaylistMenu();
                break;
            case 3://情歌对唱
                favoriteMenu2.title = LOVE_DUET_TITLE;
                favoriteMenu2.parentMenuId = 1;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql(LOVE_DUET_SQL);
                else
                    favoriteMenu2.totalCount = songDatabase.querySql(LOVE_DUET_SQL_EXPERT);
                openPlaylistMenu();
                break;
            case 4://台语排行
                favoriteMenu2.title = HOKKIEN_RANK_TITLE;
                favoriteMenu2.parentMenuId = 1;
                favoriteMenu2.totalCount = querySongRank("2");
                openPlaylistMenu();
                break;
            case 5:
                showStateFive(false);
                break;
            case 6://国语歌曲
                languageMenu.title = "1";
                showStateTwo(false);
                break;
            case 7:
                showStateFour(false);
                break;
            case 8://台语歌曲
                languageMenu.title = "2";
                showStateTwo(false);
                break;
            case 9://点歌记录
                favoriteMenu2.title = ORDER_LOG_TITLE;
                favoriteMenu2.parentMenuId = 1;
                favoriteMenu2.totalCount = countOrderHistory();
                openPlaylistMenu();
                break;
            case 10://其他歌曲
                favoriteMenu2.title = OTHER_LANGUAGES_TITLE;
                favoriteMenu2.parentMenuId = 1;
                // Follows the same ascending rule as the name-length menus: true limits the list
                // to SongFileOwner '0'.
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql(OTHER_LANGUAGES_SQL);
                else
                    favoriteMenu2.totalCount = songDatabase.querySql(OTHER_LANGUAGES_SQL_EXPERT);
                openPlaylistMenu();
                break;
            case 11:// 自建歌曲
                // User-built songs go into artistMenu and the search menu, not favoriteMenu2 and
                // the playlist menu. The ascending flag is passed on to the rescan.
                artistMenu.title = USER_SONG_TITLE;
                artistMenu.parentMenuId = 1;
                artistMenu.totalCount = customSongs.refreshListWithScan(ascending);
                openSearchMenu();
                break;
            default:
                break;
        }
    }


    // Loads the song list of the language in languageMenu.title, filtered by song name length
    private void loadStrokeCountMenu() {
        // Cursor positions do not follow name length in order. Even indices 0, 2, 4, 6 and 8 pick
        // lengths 1 to 5, odd indices 1, 3, 5 and 7 pick lengths 6 to 9, and index 9 picks the
        // ten-or-more group. Any other index does nothing.
        switch (languageMenu.selectedIndex) {
            case 0:// 一字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + ONE_STROKE_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + ONE_STROKE_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                // When ascending is true, only rows with SongFileOwner '0' are listed. When it is
                // false, rows of every owner are included. Every case below uses the same switch.
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='1' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='1' ORDER BY SongName");
                openPlaylistMenu();
                break;
            case 2:// 二字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + TWO_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + TWO_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='2' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='2' ORDER BY SongName");
                openPlaylistMenu();
                break;
            case 4:// 三字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + THREE_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + THREE_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='3' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='3' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 6:// 四字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + FOUR_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + FOUR_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='4' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='4' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 8:// 五字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + FIVE_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + FIVE_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='5' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='5' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 1:// 六字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + SIX_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + SIX_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='6' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='6' ORDER BY SongName");

                openPlaylistMenu();
                break;

            case 3: // 七字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + SEVEN_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + SEVEN_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='7' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='7' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 5:// 八字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + EIGHT_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + EIGHT_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='8' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='8' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 7:// 九字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + NINE_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + NINE_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='9' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='9' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 9:// 十字以上
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + TEN_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + TEN_STROKES_TITLE;
                }
                favoriteMenu2.parentMenuId = 2;
                // The ten-or-more group is stored with SongNameLength '0', not '10', so this query
                // matches on '0'.
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='0' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='0' ORDER BY SongName");

                openPlaylistMenu();
                break;

            default:
                break;
        }
    }

    //更新新歌庫
    private void downloadManageFile() {
        int SongIndex = 0;
        // Both the drive check and the busy check run before any index math. A missing drive or a
        // busy file stops the action even when the list is empty.
        if (activeList == null) {
            showNotice("無效按鍵: 找不到內建硬碟", 5000L);
            return;
        } else if (fileBusy) {
            showNotice("無效按鍵: 檔案存取中", 5000L);
            return;
        }

        // Five entries per page; currentPage starts at 1
        SongIndex = leftOption.page;
        SongIndex -= 1;
        SongIndex *= 5;
        // Example: page 3 with the cursor on the third row (cursorIndex 2) gives (3 - 1) * 5 + 2 =
        // 12.
        SongIndex += leftOption.selectedIndex;

        if ((songs == null) || (songs.size() == 0)) {
            Log.e(TAG, "KeyFunctionSelectSongDataManagePackageFileListMenu(): SongDataManagePackageFileList is null or empty");
            return;
        }

        if ((0 <= SongIndex) && (SongIndex < songs.size())) {
            currentSong = songs.get(SongIndex);
            // An empty version string is refused before the space check, since the version is what
            // isFileExist looks up.
            if (currentSong.name.length() == 0) {
                showNotice("無效灌歌版本資訊", 5000L);
                return;
            }
            long SongFileSize = currentSong.length;
            long kmc = deviceInfo.getStorageAvailableBytes(activeList.getPath());
            // A file exactly as large as the free space is also refused. The sizes shown are whole
            // megabytes from integer division, so 1.9 MB shows as 1.
            if (SongFileSize >= kmc) {
                showNotice("硬碟空間不足,需要空間: " + SongFileSize / (1024 * 1024)
                        + " MBytes, 剩餘空間: " + kmc / (1024 * 1024) + " MBytes.", 5000L);
                return;
            }

            String CurrUpdateInfomation = currentSong.name;
            boolean flag = deviceInfo.isSongDataVersionExist(CurrUpdateInfomation);

            // When the version already exists, a confirmation dialog opens. The dialog cannot be
            // dismissed with back, so one of the two listeners always decides whether the download
            // goes on. When the version does not exist, the download starts at once.
            if (flag) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(com.Pelrotix.Pelrotix.R.drawable.ic_launcher);
                builder.setTitle("歌曲管理檔案");
                builder.setMessage("歌曲管理檔案版本: 『 " + CurrUpdateInfomation + " 』已存在. 是否繼續灌歌?");
                builder.setCancelable(false);
                builder.setPositiveButton("繼續灌歌", new DismissAndResetListener(this));
                builder.setNegativeButton("取消", new DismissListener(this));
                builder.show();
            } else {
                startDrawThread();
            }
        } else {
            Log.e(TAG, "KeyFunctionSelectSongDataManagePackageFileListMenu(): " + INDEX_OUT_OF_BOUNDS);
        }
    }


    private void deleteMyFavorite() {
        com.Pelrotix.Pelrotix.ui.dialog.SongEntry CurrSong = null;

        try {
            // An out-of-range cursor is caught here, so an empty or short list logs and returns
            // instead of throwing.
            CurrSong = favoriteMenu2.entries[favoriteMenu2.selectedIndex];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e(TAG, "DeleteMyFavorite() Exception! mudfSongListMenu.CousorIndex Array " + INDEX_OUT_OF_BOUNDS);
            return;
        }
        String selected;
        // Favorite-list cursor positions 0 to 4 map to list ids '1' to '5'. Any other position is
        // logged and nothing is deleted.
        switch (favoriteMenu.selectedIndex) {
            case 0:
                selected = "1";
                break;

            case 1:
                selected = "2";
                break;

            case 2:
                selected = "3";
                break;

            case 3:
                selected = "4";
                break;

            case 4:
                selected = "5";
                break;

            default:
                Log.e(TAG, "DeleteMyFavorite() Fault,mudfMyFavorityMenu.CousorIndex is Invalid!");
                return;
        }
        // With a local drive, the favorite is removed from the local database without any network
        // check. Without a drive, it is removed on the server, which needs a connection.
        if (activeList != null) {
            cachedSongList.deleteSongRecordFromMyFavorite(selected, CurrSong);
        } else {
            if (!downloadRepository.isNetworkAvailable()) {
                showNotice("網路故障,無法操作", 3000L);
                return;
            } else {
                apiClient.setMyFavorite(accountId, CurrSong.songNo, selected, false);
            }
        }
        // The notice is shown whenever either delete path was taken.
        showNotice("刪除我的最愛歌曲: " + CurrSong.songNo + " , " + CurrSong.songName, 3000L);
    }

    private int countOrderHistory() {
        int ReadLen = 0;
        // Requests page 1 with 50 entries. The count stays 0 in any of these cases: the reply is
        // null or empty, the JSON cannot be parsed, the result code is not S00001, or pages is 0.
        String replyContext = apiClient.loadOrderHistory(accountId, 50, 1);
        if (replyContext != null) {
            if (replyContext.length() == 0) {
                Log.e(TAG, "JsonStringOfLoadOrderHistory is empty!");
            } else {
                String rtString = null;
                String ProcResult = null;
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(replyContext);
                    ProcResult = jsonObj.getString("procresult");
                    if (ProcResult.compareToIgnoreCase("S00001") == 0) {
                        int Pages = jsonObj.getInt("pages");//得到页
                        if (Pages > 0) {
                            rtString = jsonObj.getString("songdata");
                            ReadLen = songDatabase.loadSongsFromJson(rtString);
                        }
                    } else if (ProcResult.compareToIgnoreCase("S00003") == 0) {
                        Log.e(TAG, "MemberOfLoadOrderHistory() ProcResult:" + ProcResult);
                    } else {
                        Log.e(TAG, "MemberOfLoadOrderHistory() Unknow ProcResult: " + ProcResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "MemberOfLoadOrderHistory() JSONException!");
                }
            }
        }

        return ReadLen;
    }

    void resetMenuState() {
        // Menus 10 and 11 make every menu redraw and the bottom area repaint. The main menu
        // redraws in every case. menuActive is set only after showStateOne has run.
        if (currentMenu2.menuType == 10 || currentMenu2.menuType == 11) {
            currentMenu.dirty = false;
            isBottomPending = true;
            mainMenu.dirty = true;
            languageMenu.dirty = true;
            filterPanel.dirty = true;
            favoriteMenu.dirty = true;
            inputMenu.dirty = true;
            favoriteMenu2.dirty = true;
            buttonMenu.dirty = true;
            favoriteMenuState.dirty = true;
            artistMenu.dirty = true;
        }
        mainMenu.dirty = true;
        showStateOne(false);
        menuActive = true;
    }

    private void cancelSelection() {
        // Clears the search text and passes the empty string to the listener when one is attached.
        menuActive = false;
        searchText = "";
        selectedSong = null;
        if (listener != null) {
            listener.setSinger(searchText);
        }
    }

    final boolean saveUserManageData() {
        boolean flag = true;

        // The file lives under the external storage root, in the folder named by the
        // download_sd_path string resource.
        String UserManageFullPathFileName1 = Environment.getExternalStorageDirectory().
                getAbsolutePath() + "/" + context.getString(com.Pelrotix.Pelrotix.R.string.download_sd_path) + "/user_manage_data.dat";

        // Save userdata to SDCard
        String TempAdminCode = adminCodeSecondary;
        boolean TempIsFirstRun = isFirstRun;

        // Record layout is 512 bytes. Bytes 0 to 3 hold the header letters and byte 4 is 0x01.
        // Byte 5 is 'L' when isFirstRun is set and 'O' otherwise. The admin code starts at byte 6
        // and all remaining bytes stay zero. For example, a four-character code fills bytes 6 to
        // 9.
        byte userData[] = new byte[512];
        try {
            // Init
            for (int i = 0; i < userData.length; i++)
                userData[i] = (byte) 0;

            // Save header
            userData[0] = ('K');
            userData[1] = ('U');
            userData[2] = ('M');
            userData[3] = ('D');

            userData[4] = ((byte) 0x01);

            // Save isFirstRun
            if (TempIsFirstRun) {
                userData[5] = ('L');
            } else {
                userData[5] = ('O');
            }

            // Save AdminCode

            char[] buf = TempAdminCode.toCharArray();
            for (int i = 0; i < buf.length; i++) {
                // Each char is cast to a byte, so only its low 8 bits are kept. A code longer than
                // 506 characters runs past the array, and the outer catch then makes the method
                // return false.
                userData[6 + i] = (byte) buf[i];
            }

            File file = new File(UserManageFullPathFileName1);

            FileOutputStream outStream = new FileOutputStream(file);
            try {
                outStream.write(userData);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "SaveUserManageData() Exception. " + UserManageFullPathFileName1);
                flag = false;
            } finally {
                try {
                    // A failure to close is only logged and does not change the returned flag.
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "SaveUserManageData() IOException. " + UserManageFullPathFileName1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SaveUserManageData() Exception. " + UserManageFullPathFileName1);
            flag = false;
        }

        // Returns false when opening or writing the file throws, true otherwise.
        return flag;
    }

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

			pendingSearch = deviceInfo.readImportVendorSongVersion(path
					+ "/version.txt");

			// The progress steps 2, 4, …, 14 mark each stage of the scan shown while isDownloading
			// is set.
			downloadProgress = 2;
			downloadLabel = "歌曲資料讀取中";
			isDownloading = true;

			resultItems = deviceInfo.readImportChineseSongRecords(dbPath);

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
					if (songRecord.sMood.compareTo("5") == 0) {
						int dotPos = songRecord.fileName.lastIndexOf('.');
						mp3Name = songRecord.fileName.substring(0, dotPos)
								+ ".mp3";
						File file = new File(path + "/mpd/" + mp3Name);
						if (file.exists())
							songRecord.sMood = "A";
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
		if (!menuActive || currentMenu2 == null)
			return false;

		// 27 is the ESC code, either as the event itself or carried by event 11
		switch (currentMenu2.eventType) {
		case 11:

			if (currentMenu2.eventCode == 27)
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
		currentPage.totalCount = playlistManager.getSize();

		if (currentPage.totalCount > 0) {
			// Five songs fit on a page, rounded up. For example, 12 songs gives 2 + 1 = 3 pages.
			// Only more than one page enables "next".
			currentPage.pageCount = currentPage.totalCount / 5;

			if (currentPage.totalCount % 5 != 0)
				currentPage.pageCount++;

			if (currentPage.pageCount > 1) {
				currentPage.hasPrevPage = false;
				currentPage.hasNextPage = true;
			} else {
				currentPage.hasPrevPage = false;
				currentPage.hasNextPage = false;
			}
			currentMenu2 = currentPage;
			setPagedStatePage(1);
		} else {
			// An empty queue gives page 0 of 0 with no items.
			currentPage.page = 0;
			currentPage.pageCount = 0;
			currentPage.hasPrevPage = false;
			currentPage.hasNextPage = false;
			currentPage.itemCount = 0;
			currentMenu2 = currentPage;
		}

		// The cursor always returns to the first item and a full redraw is requested.
		currentPage.row = 0;
		currentPage.column = 0;
		currentPage.selectedIndex = 0;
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
			state.itemViews[i].layoutNormal(state.entries[i], state.paint);
		}
		state.page = pageNumber;
		// lastIndex is -1 when the page is empty.
		state.lastIndex = state.itemCount - 1;
	}

	/**
	 * Redraws either the whole 12-item grid or just the items whose focus changed. While
	 * unfocused, a full redraw is forced on every call.
	 */
	private void drawSongGrid(Canvas	mCanvas)
	{
		ItemBitmaps	pb ;
		int offsetV = 25;
		if(    mainMenu.focused == false){
			mainMenu.dirty = true;
		}
		
		if(    mainMenu.dirty == true){
			int		iconSpaceH;
			// Heights other than 720 and 1080 use the 720 spacing.
			switch( screenHeight)	{
			case	720:	iconSpaceH = 56;	break;
			case	1080:
				if      ( autoPlay == true)
				{
					iconSpaceH = 89;
				}
				else
				{
					iconSpaceH = 82;
					offsetV = 20;
				}
				break;
			default:						iconSpaceH = 56;	break;
			}
			// Lay out the 6 rows x 2 columns of grid items
			for( int h=0; h<6; h++) {
				for( int w=0; w<2; w++) {
					// Both columns of a row share one y. At 1080 with autoPlay the rows sit at
					// h*89+25, so row 5 is at 470; without autoPlay it is 5*82+20 = 430. menuItems
					// is indexed row-major, so row 2, column 1 is index 5.
					mainMenu.items[h*2+w].iconHeight = h*iconSpaceH + offsetV;
				}
			}

			// The background goes first so the icons drawn after it are not covered.
			mCanvas.drawBitmap(background2, 0, 0, null);
			
			if ( autoPlay != true)
			{
				mCanvas.drawBitmap(cursorBitmap, 30, 529, null);
			}

			for( int j=0;j<12;j++){
				pb = mainMenu.items[j];
				if((j == mainMenu.selectedIndex) && (mainMenu.focused == true)){
					mCanvas.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
				}
				else{
					mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
				}
			}
			 
			//顯示完畢全部節目單後
			
			mainMenu.dirty = false;
		}
		else{
			if(mainMenu.focused == true){
				// previousItemIndex must be set by the focus change before this runs. The old item
				// is un-highlighted first, so if both indexes match the highlight wins.
				pb = mainMenu.items[mainMenu.previousIndex];
				mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
				pb = mainMenu.items[mainMenu.selectedIndex];
				mCanvas.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			}else{
				pb = mainMenu.items[mainMenu.selectedIndex];
				mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			}
		}
	}

	/**
	 * Screen heights other than 720 and 1080 fall back to the 720 layout.
	 */
	private void drawPage( Canvas mCanvas, MenuState pMm)
	{
		int textHeaderSongSize;
		int textHeaderPosLeft;
		int textHeaderPosTop;
		int textHeaderPosRight;
		int pageInfoTop;
		int textHeaderPageInfoSize;
		int pageUpIconTop;
		int pageDownIconTop;
		int notFoundLeft;
		int notFoundTop;
		switch( screenHeight)
		{
		case	720:
			textHeaderSongSize = 40;
			textHeaderPosLeft = 40;
			textHeaderPosTop = 60;
			textHeaderPosRight = 670;
			pageInfoTop = 70;
			textHeaderPageInfoSize = 26;
			//Page Up/Down Icons Offset Y
			pageUpIconTop = 12;
			pageDownIconTop = 45;
			notFoundLeft = 160;
			notFoundTop = 200;

			break;
		case	1080:
			textHeaderSongSize = 60;
			textHeaderPosLeft = 375;
			textHeaderPosTop = 80;
			textHeaderPosRight = 1010;
			pageInfoTop = 80;
			textHeaderPageInfoSize = 30;

			//Page Up/Down Icons Offset Y
			pageUpIconTop = 26;
			pageDownIconTop = 60;
			notFoundLeft = 255;
			notFoundTop = 300;

			break;
		default:
			textHeaderSongSize = 40;
			textHeaderPosLeft = 40;
			textHeaderPosTop = 60;
			textHeaderPosRight = 670;
			pageInfoTop = 70;
			textHeaderPageInfoSize = 26;
			//Page Up/Down Icons Offset Y
			pageUpIconTop = 12;
			pageDownIconTop = 45;
			notFoundLeft = 160;
			notFoundTop = 200;

			break;
		}


		if(pMm.dirty == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			pMm.paint.setARGB(255, 212, 212, 212);
			pMm.paint.setTextSize(textHeaderSongSize);
			mCanvas.drawText(pMm.title, textHeaderPosLeft, textHeaderPosTop, pMm.paint);
			if( pMm.itemCount > 0){
				pMm.paint.setARGB(255, 130, 210, 250);
				pMm.paint.setTextSize(textHeaderPageInfoSize);
				//Page Information Initial
				String temp = "第"+pMm.page+"頁/共"+pMm.pageCount+"頁";
				int realLen = (int)pMm.paint.measureText(temp);
				int startX = textHeaderPosRight - realLen;
				mCanvas.drawText(temp, startX, pageInfoTop, pMm.paint);

				if(pMm.hasPrevPage==true){
					// startX + realLen equals textHeaderPosRight, so the arrows sit 10px past the
					// text's right edge, at x 680 for 720.
					mCanvas.drawBitmap(pageUpIcon, startX + realLen + 10, pageUpIconTop, null);
				}
				if(pMm.hasNextPage==true){
					mCanvas.drawBitmap(pageDownIcon, realLen + startX + 10, pageDownIconTop, null);
				}

				for( int i=0; i<pMm.itemCount; i++){
					if((i == pMm.selectedIndex) && (pMm.focused == true)){
						drawSongEntryWithBadges(pMm, i, true, mCanvas);
						// This is remembered so the next partial redraw can un-highlight this
						// entry.
						pMm.previousIndex = pMm.selectedIndex;
					}
					else{
						drawSongEntryWithBadges(pMm, i, false, mCanvas);
					}
				}
			}
			else{
				// The paint still has the title size and grey colour here, so the message uses
				// them. Only the page text after it is resized.
				mCanvas.drawText("找不到自建背景影片", notFoundLeft, notFoundTop, pMm.paint);
				pMm.paint.setTextSize(textHeaderPageInfoSize);
				mCanvas.drawText("第0頁/共0頁",
						textHeaderPosRight - (int)pMm.paint.measureText("第0頁/共0頁"), pageInfoTop, pMm.paint);
			}
			pMm.dirty = false;
		}
		else
		{// Only redraw the previously and currently focused entries
			// With no items there is nothing to repaint in a partial redraw.
			if( pMm.itemCount != 0){

				if(pMm.focused == true){
					// The old entry is drawn plain before the new one is highlighted, so a
					// repeated index ends highlighted.
					drawSongEntryWithBadges(pMm, pMm.previousIndex, false, mCanvas);
					drawSongEntryWithBadges(pMm, pMm.selectedIndex, true, mCanvas);
					pMm.previousIndex = pMm.selectedIndex;
				}
				else{
					drawSongEntryWithBadges(pMm, pMm.selectedIndex, false, mCanvas);
				}
			}
		}
	}

	/**
	 * When mode is true, the entry is drawn focused: leftIcon and yellow text. Otherwise it uses
	 * rightIcon and grey text. Title and singer x are absolute, while their y is relative to the
	 * item's top. The favourite mark is offset from the item on both axes.
	 */
	private void drawSongEntry(
								MenuState mm,
								int		 index,
								boolean   mode,
								Canvas 	  mc)	{

		int textSongSize = 38;
		int textSingerSize = 19;
		
		switch( screenHeight){
		case    1080:
			textSongSize = 50;
			textSingerSize = 24;
			break;
		default:
			break;
		}

		SongItemView	dsi = null;
		ItemBitmaps		pb  = null;

		dsi = mm.itemViews[index];
		pb  = mm.items[index];

		if(mode == true){
			mc.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			
			if(    dsi.leftIcon != null){
				mc.drawBitmap(dsi.leftIcon.leftIcon, pb.iconWidth + dsi.leftIcon.iconWidth, pb.iconHeight + dsi.leftIcon.iconHeight, null);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.title, dsi.titleY, pb.iconHeight+dsi.lineHeight, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.subtitle, dsi.textX, dsi.lineOffset+pb.iconHeight, mm.paint);
		}
		else{
			//Show BackGrouns
			mc.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			if( dsi.leftIcon != null){
				mc.drawBitmap(dsi.leftIcon.rightIcon , pb.iconWidth + dsi.leftIcon.iconWidth, pb.iconHeight+dsi.leftIcon.iconHeight, null);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 212, 212, 212);
			mc.drawText(dsi.title, dsi.titleY, pb.iconHeight+dsi.lineHeight, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mc.drawText(dsi.subtitle, dsi.textX, dsi.lineOffset+pb.iconHeight, mm.paint);
		}
	}

	private void drawTabMenu( Canvas	mCanvas){
		
		ItemBitmaps	pb;

		// A full redraw paints the background, the language title and all 10 tabs. Otherwise only
		// the tabs whose focus changed are repainted.
		if(languageMenu.dirty == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			//繪製語言選項文字____________________________________
			if(languageMenu.title.compareTo("1") == 0){
				pb = languageMenu.extraItems[0];
			}
			else{
				pb = languageMenu.extraItems[1];
			}
			mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			//繪製TAB選項_______________________________________
			for( int j=0; j<10; j++){
				pb = languageMenu.items[j];
				if((j == languageMenu.selectedIndex) && (languageMenu.focused == true)){
					mCanvas.drawBitmap(pb.leftIcon, 
							 pb.iconWidth, 
							 pb.iconHeight, 
							 null);
				}
				else{
					mCanvas.drawBitmap(pb.rightIcon, 
							 pb.iconWidth, 
							 pb.iconHeight, 
							 null);
				}
			}
			languageMenu.dirty = false;
		}
		else{
			if(languageMenu.focused == true){
				pb = languageMenu.items[languageMenu.previousIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
				pb = languageMenu.items[languageMenu.selectedIndex];
				mCanvas.drawBitmap(pb.leftIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}else{
				pb = languageMenu.items[languageMenu.selectedIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}
		}
	}

	/**
	 * The quality and new marks use their own x as an absolute position, not relative to the item,
	 * while their y is relative to the item's top. No singer line is drawn.
	 */
	private void drawSongEntryWithBadges(MenuState mm,
								int		 index,
								boolean   mode,
								Canvas 	  mc)	{
		
		int textSongSize = 38;
		switch( screenHeight)
		{
		case	1080:
			textSongSize = 50;
			break;
		default:
			break;
		}

		SongItemView	dsi = null;
		ItemBitmaps		pb  = null;

		dsi = mm.itemViews[index];
		pb  = mm.items[index];

		if(mode == true){
			mc.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			if(dsi.badgeIcon != null){//Quality Mark
				mc.drawBitmap(dsi.badgeIcon.leftIcon, dsi.badgeIcon.iconWidth, pb.iconHeight+dsi.badgeIcon.iconHeight, null);
			}
			if(dsi.rightIcon != null){//New Mark
				mc.drawBitmap(dsi.rightIcon.leftIcon, dsi.rightIcon.iconWidth, pb.iconHeight+dsi.rightIcon.iconHeight, null);
			}
			
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.title, dsi.titleY, dsi.lineHeight+pb.iconHeight, mm.paint);
		}
		else{
			//Show BackGrouns
			mc.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			if(dsi.badgeIcon != null){//Quality Mark
				mc.drawBitmap(dsi.badgeIcon.rightIcon, dsi.badgeIcon.iconWidth, pb.iconHeight+dsi.badgeIcon.iconHeight, null);
			}
			if(dsi.rightIcon != null){//New Mark
				mc.drawBitmap(dsi.rightIcon.rightIcon, dsi.rightIcon.iconWidth, pb.iconHeight+dsi.rightIcon.iconHeight, null);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 212, 212, 212);
			mc.drawText(dsi.title, dsi.titleY, dsi.lineHeight+pb.iconHeight, mm.paint);
		}
	}

	private void drawFilterMenu( Canvas	mCanvas){
		
		ItemBitmaps	pb;

		// Same full or partial redraw scheme as the tab menu, over the 3 filter items.
		if(filterPanel.dirty == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			//繪製濾鏡選項選項_______________________________________
			for( int j=0; j<3; j++){
				pb = filterPanel.items[j];
				if((j == filterPanel.selectedIndex) && (filterPanel.focused == true)){
					mCanvas.drawBitmap(pb.leftIcon, 
							 pb.iconWidth, 
							 pb.iconHeight, 
							 null);
				}
				else{
					mCanvas.drawBitmap(pb.rightIcon, 
							 pb.iconWidth, 
							 pb.iconHeight, 
							 null);
				}
			}
			filterPanel.dirty = false;
		}
		else{
			if(filterPanel.focused == true){
				pb = filterPanel.items[filterPanel.previousIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
				pb = filterPanel.items[filterPanel.selectedIndex];
				mCanvas.drawBitmap(pb.leftIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}else{
				pb = filterPanel.items[filterPanel.selectedIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}
		}
	}

	/**
	 * When a quality mark is present it replaces the rank text. Otherwise rankText is drawn at a
	 * fixed x, relative to the item's top.
	 */
	private void drawSongEntryWithRank(MenuState mm,
								int		 index,
								boolean   mode,
								Canvas 	  mc)	{
		
		int textRankSize;
		int rankLeft;
		int rankTop;
		int textSongSize;
		int textSingerSize;

		switch( screenHeight)
		{
		case	720:
			textRankSize = 24;
			rankLeft = 30;
			rankTop = 35;
			textSongSize = 38;
			textSingerSize = 19;
			break;
		case	1080:
			textRankSize = 32;
			rankLeft = 50;
			rankTop = 50;
			textSongSize = 50;
			textSingerSize = 24;
			break;

		default:
			textRankSize = 24;
			rankLeft = 30;
			rankTop = 35;
			textSongSize = 38;
			textSingerSize = 19;
			break;
		}
		SongItemView	dsi = null;
		ItemBitmaps		pb  = null;

		dsi = mm.itemViews[index];
		pb  = mm.items[index];

		if(    mode == true){
			mc.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			if(dsi.badgeIcon != null){//Rank Mark
				mc.drawBitmap(dsi.badgeIcon.leftIcon, dsi.badgeIcon.iconWidth, pb.iconHeight+dsi.badgeIcon.iconHeight, null);
			}
			else{
				mm.paint.setTextSize(textRankSize);
				mm.paint.setARGB(255, 120, 255, 221);
				mc.drawText(dsi.number, rankLeft, rankTop+pb.iconHeight, mm.paint);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.title, dsi.titleY, pb.iconHeight+dsi.lineHeight, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mm.paint.setARGB(255, 0, 250, 0);
			mc.drawText(dsi.subtitle, dsi.textX, pb.iconHeight+dsi.lineOffset, mm.paint);
		}
		else{
			//Show BackGrouns
			mc.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			if( dsi.badgeIcon != null){//Rank Mark
				mc.drawBitmap(dsi.badgeIcon.leftIcon, dsi.badgeIcon.iconWidth, pb.iconHeight+dsi.badgeIcon.iconHeight, null);
			}
			else{
				mm.paint.setTextSize(textRankSize);
				mm.paint.setARGB(255, 212, 212, 212);
				mc.drawText(dsi.number, rankLeft, rankTop+pb.iconHeight, mm.paint);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 212, 212, 212);
			mc.drawText(dsi.title, dsi.titleY, pb.iconHeight+dsi.lineHeight, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mc.drawText(dsi.subtitle, dsi.textX, pb.iconHeight+dsi.lineOffset, mm.paint);
		}
	}

	private void drawRankMenu( Canvas	mCanvas){
		
		ItemBitmaps	pb;

		// Same scheme with one title image and 5 items.
		if(favoriteMenu.dirty == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			//繪製語言選項文字____________________________________
			pb = favoriteMenu.extraItems[0];
			mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			//繪製TAB選項_______________________________________
			for( int j=0; j<5; j++){
				pb = favoriteMenu.items[j];
				if((j == favoriteMenu.selectedIndex) && (favoriteMenu.focused == true)){
					mCanvas.drawBitmap(pb.leftIcon, 
							 pb.iconWidth, 
							 pb.iconHeight, 
							 null);
				}
				else{
					mCanvas.drawBitmap(pb.rightIcon, 
							 pb.iconWidth, 
							 pb.iconHeight, 
							 null);
				}
			}
			favoriteMenu.dirty = false;
		}
		else{
			if(favoriteMenu.focused == true){
				pb = favoriteMenu.items[favoriteMenu.previousIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
				pb = favoriteMenu.items[favoriteMenu.selectedIndex];
				mCanvas.drawBitmap(pb.leftIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}else{
				pb = favoriteMenu.items[favoriteMenu.selectedIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}
		}
	}

	/**
	 * Shows the downloaded picture stretched to the full screen size, ignoring its aspect ratio,
	 * with an optional caption strip. Returns true only when a canvas was locked and drawn. A
	 * missing file, a failed decode, a null canvas or any exception gives false.
	 */
	private boolean drawAdvertisingPicture(String AdName)
	{
		float textBoxHeight = 50.0F;
		Canvas canvas = null;
		boolean drawn = false;
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ context.getString(com.Pelrotix.Pelrotix.R.string.download_sd_path);
		String filePath = dirPath + "/"
				+ context.getString(com.Pelrotix.Pelrotix.R.string.newsong_advertising_picture_filename);
		if (new File(filePath).exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap != null) {
				try {
					canvas = surfaceHolder.lockCanvas();
					if (canvas == null) {
						drawn = false;
					} else {
						// -1 is opaque white in ARGB, which clears the frame before the picture is
						// drawn.
						canvas.drawColor(-1);
						if (screenWidth > bitmap.getWidth()) {
							float offsetX = (screenWidth - bitmap.getWidth()) / 2;
						}
						if (screenHeight > bitmap.getHeight()) {
							float offsetY = (screenHeight - bitmap.getHeight()) / 2;
						}
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);
						canvas.drawBitmap(scaledBitmap, 0.0F, 0.0F, null);
						scaledBitmap.recycle();
						if (AdName.length() > 0) {
							try {
								// The canvas is still locked here, so the picture and caption are
								// posted together after about a second. The calling thread blocks
								// for that time.
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Paint textPaint = new Paint();
							textPaint.setARGB(255, 170, 140, 255);
							textPaint.setAntiAlias(true);
							float baseline;
							switch (screenHeight) {
							case 720:
								textPaint.setTextSize(40.0F);
								baseline = screenHeight - 35;
								break;
							case 1080:
								textPaint.setTextSize(56.0F);
								baseline = screenHeight - 56;
								textBoxHeight = 66.0F;
								break;
							default:
								textPaint.setTextSize(40.0F);
								baseline = screenHeight - 35;
								break;
							}
							// Translucent dark strip behind the caption
							Paint boxPaint = new Paint();
							boxPaint.setARGB(155, 5, 5, 5);
							float textWidth = textPaint.measureText(AdName);
							// Centres the caption. With a width of 1280 and text 400 wide,
							// freeWidth is 880 and the text starts at 440. Text wider than the
							// screen starts at 0.
							float freeWidth = screenWidth - (int) textWidth;
							float textLeft;
							if (freeWidth > 0.0F) {
								textLeft = freeWidth / 2.0F;
							} else {
								textLeft = 0.0F;
							}
							// The strip has 10px padding around the text. At 720 the baseline is
							// 685, so the strip spans 645 to 695.
							canvas.drawRect(textLeft - 10.0F, baseline - textBoxHeight + 10.0F,
									textLeft + textWidth + 10.0F, baseline + 10.0F, boxPaint);
							canvas.drawText(AdName, textLeft, baseline, textPaint);
						}
						drawn = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("PELROTIX", "DrawNewSongAdvertisingPicture() Exception!");
					drawn = false;
				} finally {
					// lockCanvas must be paired with unlockCanvasAndPost even after an exception,
					// or the surface stays locked.
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				// Recycled only after the canvas is posted, because the scaled copy was drawn from
				// it.
				bitmap.recycle();
			} else {
				Log.e("PELROTIX", "DrawNewSongAdvertisingPicture(): BitmapFactory.decodeFile() Fault! " + filePath);
			}
		} else {
			Log.e("PELROTIX", "DrawNewSongAdvertisingPicture(): File Not Exist! " + filePath);
		}
		return( drawn);
	}

	
	/**
	 * Returns how many songs the database loaded from the rank reply. It returns 0 for a null or
	 * empty reply, an unmatched procresult or malformed JSON.
	 */
	private int querySongRank(String language)
	{
		int rankSongCount = 0;
		
		String jsonString = null;
		String procResult = null;
		String serviceData = null;

		jsonString = apiClient.getRankInfo( language, "100", 1);
		
		if((jsonString == null) || (jsonString.length() == 0)){
			if(jsonString == null)
				Log.e("PELROTIX", "QuerySongRank(LangID:"+ language +") Json String Of SongRankInfo Is Null."); 
			else
				if(jsonString.length() == 0)
					Log.e("PELROTIX", "QuerySongRank(LangID:"+ language +") Json String Of SongRankInfo Is Empty.");
		}
		else{
			try{
				JSONObject jsonObject = new JSONObject(jsonString);
				procResult = jsonObject.getString("procresult");
				
				// Song data is loaded only when procresult equals this code, ignoring case. Any
				// other value is logged and the count stays 0.
				if(procResult.compareToIgnoreCase("S00001") == 0){
					serviceData = jsonObject.getString("songdata");
					rankSongCount = songDatabase.loadSongsFromJson(serviceData);
				}
				else
				{
				    Log.e("PELROTIX", "ParseJsonStringOfSongRankInfo() Fault!("+ procResult +")");
				}
			}
			catch (JSONException e){
				e.printStackTrace();
				Log.e("PELROTIX", "QuerySongRank(LangID:"+ language +") JSONException!");
			}
		}
		
		return( rankSongCount);
	}

    /** 網格與輸入字串的繪製 */
    private void drawGridView(Canvas dc) {
        // The title baseline is 40 px (720) or 56 px (1080) below the top of header item 1. Any
        // other height uses the 720 value.
        int titleY = 0;
        switch (screenHeight) {
            case 720:  // 720P
                titleY = inputMenu.extraItems[1].iconHeight + 40;
                break;
            case 1080:  // 1080P
                titleY = inputMenu.extraItems[1].iconHeight + 56;
                break;
            default:
                titleY = inputMenu.extraItems[1].iconHeight + 40;
                break;
        }

        // 如果需要繪製整個畫面
        if (inputMenu.dirty) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2
            ItemBitmaps item = inputMenu.extraItems[0];
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            item = inputMenu.extraItems[1];
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            item = inputMenu.extraItems[2];
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            // The grid always has 43 buttons, so buttons must hold at least that many entries.
            for (int i = 0; i < 43; i++) {
                item = inputMenu.items[i];
                // The highlight is drawn only while this menu has focus. Without focus, the
                // selected cell looks like any other.
                if (i == inputMenu.selectedIndex) {
                    if (inputMenu.focused) {
                        dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);    // 繪製已選擇方塊
                    } else {
                        dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);    // 繪製方塊
                    }
                } else {
                    dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);    // 繪製方塊
                }
            }

            item = inputMenu.extraItems[1];
            dc.drawText(inputMenu.title, item.iconWidth + 10, titleY, inputMenu.paint);    // 繪製標題字串
            inputMenu.dirty = false;
        } else if (inputMenu.textChanged) {
            ItemBitmaps item = inputMenu.extraItems[1];   // 只取出字串元件
            // The header bitmap is drawn first to erase the old title. Drawing the new text alone
            // would leave the previous glyphs showing underneath.
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null); // 繪製字串背景
            dc.drawText(inputMenu.title, item.iconWidth + 10, titleY, inputMenu.paint);
            inputMenu.textChanged = false;
        } else {
            // 只繪製兩次不同方塊
            if (inputMenu.focused) {
                // 取出之前的選擇項目
                ItemBitmaps item = inputMenu.items[inputMenu.previousIndex];
                dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);

                // 繪製新選擇項目
                item = inputMenu.items[inputMenu.selectedIndex];
                dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);
            } else {
                ItemBitmaps item = inputMenu.items[inputMenu.selectedIndex];
                dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            }
        } // 完成繪製圖形
    }

    /**
     * When downloadRepository reports it is not available, this returns 0 without any lookup.
     */
    private int findSongIndex(String song) {
        int currentSong = 0;
        if (downloadRepository.isNetworkAvailable()) {
            String songSN = apiClient.getSongId(accountId, song);
            currentSong = songDatabase.loadSongsFromJson(songSN);
        }

        return currentSong;
    }

    /** 檔案與目錄列表的繪製 */
    private void drawPagedList(Canvas dc) {
        int titleTextSize = 60;
        int titleY = 80;
        int offsetX = 1010;    // Offset from right
        int pageInfoY = 70;
        int pageTextSize = 30;
        int arrowUpY = 12;
        int arrowDownY = 45;
        int nullFileX = 315;
        int nullFileY = 300;

        switch (screenHeight) {
            case 720:  // 720P
                titleTextSize = 40;
                titleY = 60;
                offsetX = 670;
                pageInfoY = 70;
                pageTextSize = 26;
                arrowUpY = 12;
                arrowDownY = 45;
                nullFileX = 200;
                nullFileY = 200;
                break;
            case 1080:  // 1080P
                titleTextSize = 60;
                titleY = 80;
                offsetX = 1010;    // Offset from right
                pageInfoY = 80;
                pageTextSize = 30;
                arrowUpY = 22;
                arrowDownY = 55;
                nullFileX = 315;
                nullFileY = 300;
                break;
            default:
                titleTextSize = 40;
                titleY = 60;
                offsetX = 670;
                pageInfoY = 70;
                pageTextSize = 26;
                arrowUpY = 12;
                arrowDownY = 45;
                nullFileX = 200;
                nullFileY = 200;
                break;
        }

        if (artistMenu.dirty) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2

            // The shared paint's colour and size are reset on every full redraw. Later steps
            // switch it to pageTextSize, so the title would otherwise be drawn at the page-info
            // size.
            artistMenu.paint.setARGB(255, 212, 212, 212);
            artistMenu.paint.setTextSize(titleTextSize);
            dc.drawText(artistMenu.title, 40, titleY, artistMenu.paint);    // 繪製標題字串

            if (artistMenu.itemCount > 0) {
                artistMenu.paint.setTextSize(pageTextSize);
                // The page text reads like "第2頁/共7頁" and is right-aligned so that it ends at
                // offsetX. For example, at offsetX 1010 with a width of 150, the text starts at
                // 860 and the arrows sit at x 1020.
                String pageMsg = "第" + artistMenu.page + "頁/共" + artistMenu.pageCount + "頁";
                int pageLen = (int) artistMenu.paint.measureText(pageMsg);
                int tempX = offsetX - pageLen;
                dc.drawText(pageMsg, tempX, pageInfoY, artistMenu.paint);
                if (artistMenu.hasPrevPage) {  // 如果需要繪製頁面往上的箭頭圖
                    dc.drawBitmap(pageUpIcon, tempX + pageLen + 10, arrowUpY, null);
                }
                if (artistMenu.hasNextPage) {  // 如果需要繪製頁面往下的箭頭圖
                    dc.drawBitmap(pageDownIcon, tempX + pageLen + 10, arrowDownY, null);
                }

                // 繪製所有方塊
                for (int i = 0; i < artistMenu.itemCount; ++i) {
                    if (i == artistMenu.selectedIndex && artistMenu.focused == true) {
                        // activeIndex is updated only here, during a full redraw while the list is
                        // focused.
                        artistMenu.previousIndex = artistMenu.selectedIndex;
                        drawItem(artistMenu, i, true, dc);
                    } else {
                        drawItem(artistMenu, i, false, dc);
                    }
                }
            } else {
                // This message is drawn at titleTextSize, because the page text size is set only
                // after it.
                dc.drawText("找不到檔案與目錄", nullFileX, nullFileY, artistMenu.paint);

                artistMenu.paint.setTextSize(pageTextSize);
                String pageMsg = "第0頁/共0頁";
                int tempX = offsetX - (int) artistMenu.paint.measureText(pageMsg);
                dc.drawText(pageMsg, tempX, pageInfoY, artistMenu.paint);
            }
            artistMenu.dirty = false;
        } else {
            // When the list has no items, the partial redraw is skipped, because selectedIndex
            // would point at no drawn item.
            if (0 != artistMenu.itemCount) {
                if (artistMenu.focused) {
                    drawItem(artistMenu, artistMenu.previousIndex, false, dc);
                    drawItem(artistMenu, artistMenu.selectedIndex, true, dc);
                } else {
                    drawItem(artistMenu, artistMenu.selectedIndex, false, dc);
                }
            }
        }
    }

    /**
     * With redraw false, the selection is reset to the top-left button; with true, it is kept. In
     * both cases the menu becomes currentMenu2 and is fully repainted.
     */
    private void showStateOne(boolean redraw) {
        if (!redraw) {
            mainMenu.column = 0;
            mainMenu.row = 0;
            mainMenu.selectedIndex = 0;
        }
        mainMenu.dirty = true;
        currentMenu2 = mainMenu;
        needsRedraw = true;
    }

    /**
     * The page is clamped to 1..pageCount before it is used. At 5 items per page the start offset
     * is (page - 1) * 5, so page 3 starts at 10. An empty page leaves maxRow at -1.
     */
    private void setStateOnePage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > currentMenu.pageCount) {
            page = currentMenu.pageCount;
        }
        int nameid = (page - 1) * 5;
        currentMenu.itemCount = playlistManager.copyRange(currentMenu.entries, nameid);
        currentMenu.page = page;
        currentMenu.lastIndex = currentMenu.itemCount - 1;
    }

    private void drawStateNine(Canvas dc) {
        int titleTextSize = 60;
        int titleY = 80;
        int offsetX = 1010;    // Offset from right
        int pageTextY = 80;
        int pageTextSize = 30;
        int pageUpY = 22;
        int pageDownY = 55;

        switch (screenHeight) {
            case 720:  // 720P
                titleTextSize = 40;
                titleY = 60;
                offsetX = 670;
                pageTextY = 70;
                pageTextSize = 26;
                pageUpY = 12;
                pageDownY = 45;
                break;
            case 1080:  // 1080P
                titleTextSize = 60;
                titleY = 80;
                offsetX = 1010;    // Offset from right
                pageTextY = 80;
                pageTextSize = 30;
                pageUpY = 22;
                pageDownY = 55;
                break;
            default:
                titleTextSize = 40;
                titleY = 60;
                offsetX = 670;
                pageTextY = 70;
                pageTextSize = 26;
                pageUpY = 12;
                pageDownY = 45;
                break;
        }

        if (favoriteMenuState.dirty) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2

            favoriteMenuState.paint.setARGB(255, 212, 212, 212);
            favoriteMenuState.paint.setTextSize(titleTextSize);
            dc.drawText(favoriteMenuState.title, 40, titleY, favoriteMenuState.paint);    // 繪製標題字串

            // Page info appears here only when there is more than one page, unlike the file list,
            // which shows it whenever it has items.
            if (favoriteMenuState.pageCount > 1) {
                favoriteMenuState.paint.setTextSize(pageTextSize);
                String pageMsg = "第" + favoriteMenuState.page + "頁/共" + favoriteMenuState.pageCount + "頁";
                int pageLen = (int) favoriteMenuState.paint.measureText(pageMsg);
                int tempX = offsetX - pageLen;
                dc.drawText(pageMsg, tempX, pageTextY, favoriteMenuState.paint);
                if (favoriteMenuState.hasPrevPage) {  // 如果需要繪製頁面往上的箭頭圖
                    dc.drawBitmap(pageUpIcon, tempX + pageLen + 10, pageUpY, null);
                }
                if (favoriteMenuState.hasNextPage) {  // 如果需要繪製頁面往下的箭頭圖
                    dc.drawBitmap(pageDownIcon, tempX + pageLen + 10, pageDownY, null);
                }
            }

            // With results, backgroundBitmap and logoBitmap are shown, plus bufferBitmap on
            // multi-page results. With none, the image depends on whether searchText is empty, so
            // searchText must be non-null by now.
            if (favoriteMenuState.itemCount > 0) {
                dc.drawBitmap(backgroundBitmap, 58, 520, null);
                if (favoriteMenuState.pageCount > 1) {
                    dc.drawBitmap(bufferBitmap, 714, 520, null);
                }
                dc.drawBitmap(logoBitmap, 538, 520, null);
            } else {
                if (searchText.length() == 0) {
                    dc.drawBitmap(backgroundBitmap2, 58, 520, null);
                } else {
                    dc.drawBitmap(logoBitmap, 58, 520, null);
                }
            }


            // 繪製所有方塊
            int i = 0;
            for (i = 0; i < favoriteMenuState.itemCount; ++i) {
                if (i == favoriteMenuState.selectedIndex && favoriteMenuState.focused == true) {
                    drawSongEntry(favoriteMenuState, i, true, dc);
                } else {
                    drawSongEntry(favoriteMenuState, i, false, dc);
                }
            }
            // Slots from itemCount up to 5 are painted with blank buttons, which covers rows left
            // over from a longer page. buttons must hold at least 5 entries.
            for (; i < 5; ++i) {
                ItemBitmaps item = favoriteMenuState.items[i];
                dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            }
            favoriteMenuState.dirty = false;
        } else {
            if (0 != favoriteMenuState.itemCount) {
                if (favoriteMenuState.focused) {
                    drawSongEntry(favoriteMenuState, favoriteMenuState.previousIndex, false, dc);
                    drawSongEntry(favoriteMenuState, favoriteMenuState.selectedIndex, true, dc);
                } else {
                    drawSongEntry(favoriteMenuState, favoriteMenuState.selectedIndex, false, dc);
                }
            }
        }
    }

    private void showStateTwo(boolean redraw) {
        if (!redraw) {
            languageMenu.column = 0;
            languageMenu.row = 0;
            languageMenu.selectedIndex = 0;
        }
        languageMenu.dirty = true;
        currentMenu2 = languageMenu;
        needsRedraw = true;
    }

    private void setStateSixPage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > favoriteMenu2.pageCount) {
            page = favoriteMenu2.pageCount;
        }
        int nameid = (page - 1) * 5;

        favoriteMenu2.itemCount = songDatabase.copyCachedRange(favoriteMenu2.entries, nameid);
        for (int i = 0; i < favoriteMenu2.itemCount; ++i) {
            favoriteMenu2.itemViews[i].layoutNormal(favoriteMenu2.entries[i], favoriteMenu2.paint);
        }
        favoriteMenu2.page = page;
        favoriteMenu2.lastIndex = favoriteMenu2.itemCount - 1;
    }

    /** 每頁 15 項的網格選單繪製 */
    private void drawStateEight(Canvas dc) {
        // Java requires every local to be assigned on every path. The 1080 branch sets all of them
        // except titleTextSize, which keeps its initial 60 there.
        int titleTextSize = 60;
        int offsetX;
        int pageTextY;
        int pageTextSize;
        int pageUpY;
        int pageDownY;
        int titleY;

        switch (screenHeight) {
            case 720:  // 720P
                offsetX = 670;
                pageTextY = 70;
                pageTextSize = 26;
                pageUpY = 12;
                pageDownY = 45;
                titleTextSize = 40;
                titleY = 60;
                break;
            case 1080:  // 1080P
                titleY = 80;
                offsetX = 1010;    // Offset from right
                pageTextY = 80;
                pageTextSize = 30;
                pageUpY = 22;
                pageDownY = 55;
                break;
            default:
                offsetX = 670;
                pageTextY = 70;
                pageTextSize = 26;
                pageUpY = 12;
                pageDownY = 45;
                titleTextSize = 40;
                titleY = 60;
                break;
        }

        if (buttonMenu.dirty) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2

            buttonMenu.paint.setARGB(255, 212, 212, 212);
            buttonMenu.paint.setTextSize(titleTextSize);
            dc.drawText(buttonMenu.title, 40, titleY, buttonMenu.paint);    // 繪製標題字串

            buttonMenu.paint.setTextSize(pageTextSize);
            // This menu draws page info even when empty, where it reads page 0 of 0.
            String pageMsg = "第" + buttonMenu.page + "頁/共" + buttonMenu.pageCount + "頁";
            int pageLen = (int) buttonMenu.paint.measureText(pageMsg);
            int tempX = offsetX - pageLen;
            dc.drawText(pageMsg, tempX, pageTextY, buttonMenu.paint);
            if (buttonMenu.hasPrevPage) {  // 如果需要繪製頁面往上的箭頭圖
                dc.drawBitmap(pageUpIcon, tempX + pageLen + 10, pageUpY, null);
            }
            if (buttonMenu.hasNextPage) {  // 如果需要繪製頁面往下的箭頭圖
                dc.drawBitmap(pageDownIcon, tempX + pageLen + 10, pageDownY, null);
            }

            // 繪製所有方塊
            for (int i = 0; i < buttonMenu.itemCount; ++i) {
                if (i == buttonMenu.selectedIndex && buttonMenu.focused) {
                    drawGridItem(i, true, dc);
                } else {
                    drawGridItem(i, false, dc);
                }
            }
            buttonMenu.dirty = false;
        } else {
            if (0 != buttonMenu.itemCount) {
                if (buttonMenu.focused) {
                    drawGridItem(buttonMenu.previousIndex, false, dc);
                    drawGridItem(buttonMenu.selectedIndex, true, dc);
                } else {
                    drawGridItem(buttonMenu.selectedIndex, false, dc);
                }
            }
        }
    }

    private void showStateThree(boolean redraw) {
        if (!redraw) {
            filterPanel.column = 0;
            filterPanel.row = 0;
            filterPanel.selectedIndex = 0;
        }
        filterPanel.dirty = true;
        currentMenu2 = filterPanel;
        needsRedraw = true;
    }

    private void setStateNinePage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > favoriteMenuState.pageCount) {
            page = favoriteMenuState.pageCount;
        }
        int nameid = (page - 1) * 5;

        favoriteMenuState.itemCount = songDatabase.copySearchRange(favoriteMenuState.entries, nameid);
        for (int i = 0; i < favoriteMenuState.itemCount; ++i) {
            favoriteMenuState.itemViews[i].layoutNormal(favoriteMenuState.entries[i], favoriteMenuState.paint);
        }
        favoriteMenuState.page = page;
        favoriteMenuState.lastIndex = favoriteMenuState.itemCount - 1;
    }

    /**
     * Drawing for menus with 8 option buttons
     */
    private void drawEightSlotState(Canvas dc) {
        int boxX = 206;
        int boxY = 5;

        switch (screenHeight) {
            case 720:  // 720P
                boxX = 206;
                boxY = 5;
                break;
            case 1080:  // 1080P
                boxX = 309;
                boxY = 10;
                break;
            default:
                boxX = 206;
                boxY = 5;
                break;
        }

        // The fixed-slot popups highlight selectedIndex without checking focused, unlike the list
        // and grid menus.
        if (songListFunctionMenu.dirty) {
            dc.drawBitmap(bitmapSelected, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 8; ++i) {
                ItemBitmaps item = songListFunctionMenu.items[i];
                if (i == songListFunctionMenu.selectedIndex) {
                    dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);    // 繪製方塊
                }
            }
            songListFunctionMenu.dirty = false;
        } else {
            // The partial redraw always repaints previous then selected, so previousIndex must be
            // a valid slot even when the selection has not moved.
            ItemBitmaps item = songListFunctionMenu.items[songListFunctionMenu.previousIndex];
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            item = songListFunctionMenu.items[songListFunctionMenu.selectedIndex];
            dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);
        }
    }

    private void showStateFour(boolean redraw) {
        if (!redraw) {
            favoriteMenu.column = 0;
            favoriteMenu.row = 0;
            favoriteMenu.selectedIndex = 0;
        }
        favoriteMenu.dirty = true;
        currentMenu2 = favoriteMenu;
        needsRedraw = true;
    }

    /**
     * File entries are bound with bindFileEntry, at 5 per page, starting at (page - 1) * 5.
     */
    private void setStateSevenPage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > artistMenu.pageCount) {
            page = artistMenu.pageCount;
        }
        int nameid = (page - 1) * 5;

        artistMenu.itemCount = customSongs.fillEntries(artistMenu.entries, nameid);
        for (int i = 0; i < artistMenu.itemCount; ++i) {
            artistMenu.itemViews[i].layoutNarrow(artistMenu.entries[i], artistMenu.paint);
        }
        artistMenu.page = page;
        artistMenu.lastIndex = artistMenu.itemCount - 1;
    }

    /**
     * Drawing for menus with 3 option buttons
     */
    private void drawThreeSlotState(Canvas dc) {
        int boxX = 211;
        int boxY = 90;

        switch (screenHeight) {
            case 720:  // 720P
                boxX = 211;
                boxY = 90;
                break;
            case 1080:  // 1080P
                boxX = 329;
                boxY = 104;
                break;
            default:
                boxX = 211;
                boxY = 90;
                break;
        }

        if (actionMenu.dirty) {
            dc.drawBitmap(closeBitmap, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 3; ++i) {
                ItemBitmaps item = actionMenu.items[i];
                if (i == actionMenu.selectedIndex) {
                    dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);    // 繪製方塊
                }
            }
            actionMenu.dirty = false;
        } else {
            ItemBitmaps item = actionMenu.items[actionMenu.previousIndex];
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            item = actionMenu.items[actionMenu.selectedIndex];
            dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);
        }
    }

    /**
     * Clearing the title and inputText together starts the input with an empty string. fullRedraw
     * then repaints the emptied title, so textChanged is not needed.
     */
    private void showStateFive(boolean redraw) {
        if (!redraw) {
            inputMenu.column = 0;
            inputMenu.row = 0;
            inputMenu.selectedIndex = 0;
        }
        inputMenu.title = "";
        inputText = "";
        inputMenu.dirty = true;
        currentMenu2 = inputMenu;
        needsRedraw = true;
    }

    private void setStateEightPage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > buttonMenu.pageCount) {
            page = buttonMenu.pageCount;
        }
        // At 15 items per page, page 2 starts at offset 15.
        int nameid = (page - 1) * 15;

        buttonMenu.itemCount = songDatabase.copyCachedRange(buttonMenu.entries, nameid);
        for (int i = 0; i < buttonMenu.itemCount; ++i) {
            buttonMenu.itemViews[i].layoutCentered(buttonMenu.entries[i], buttonMenu.paint);
        }
        buttonMenu.page = page;

        // 每列 3 項，計算最後一列與最後一欄
        if (buttonMenu.itemCount < 15) {
            int rem = buttonMenu.itemCount - 1;
            buttonMenu.lastIndex = rem / 3;
            if (buttonMenu.lastIndex > 0) {
                buttonMenu.maxColumn = 2;
            } else {
                buttonMenu.maxColumn = rem % 3;
            }
        } else {
            buttonMenu.maxColumn = 2;
            buttonMenu.lastIndex = 4;
        }
    }

    /**
     * Drawing for menus with 4 option buttons
     */
    private void drawFourSlotState(Canvas dc) {
        int boxX = 211;
        int boxY = 90;

        switch (screenHeight) {
            case 720:  // 720P
                boxX = 211;
                boxY = 90;
                break;
            case 1080:  // 1080P
                boxX = 329;
                boxY = 104;
                break;
            default:
                boxX = 211;
                boxY = 90;
                break;
        }

        if (favoriteFunctionMenu.dirty) {
            dc.drawBitmap(closeBitmap, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 4; ++i) {
                ItemBitmaps item = favoriteFunctionMenu.items[i];
                if (i == favoriteFunctionMenu.selectedIndex) {
                    dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);    // 繪製方塊
                }
            }
            favoriteFunctionMenu.dirty = false;
        } else {
            ItemBitmaps item = favoriteFunctionMenu.items[favoriteFunctionMenu.previousIndex];
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            item = favoriteFunctionMenu.items[favoriteFunctionMenu.selectedIndex];
            dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);
        }
    }

    /**
     * pageCount rounds up to whole pages of 15. For example, 31 songs give 31 / 15 = 2 with
     * remainder 1, so 3 pages. The view always starts on page 1, so there is never a previous
     * page, and a next page exists only when pageCount is above 1.
     */
    private void showStateEight(boolean redraw) {
        if (!redraw) {
            if (buttonMenu.totalCount > 0) {
                buttonMenu.pageCount = buttonMenu.totalCount / 15;
                if (0 != (buttonMenu.totalCount % 15)) {
                    buttonMenu.pageCount += 1;
                }

                if (buttonMenu.pageCount > 1) {
                    buttonMenu.hasPrevPage = false;
                    buttonMenu.hasNextPage = true;
                } else {
                    buttonMenu.hasPrevPage = false;
                    buttonMenu.hasNextPage = false;
                }
                // currentMenu2 is switched before the first page is loaded; on the empty branch
                // the menu is switched with every count at 0 instead.
                currentMenu2 = buttonMenu;
                setStateEightPage(1);
            } else {
                buttonMenu.page = 0;
                buttonMenu.pageCount = 0;
                buttonMenu.hasPrevPage = false;
                buttonMenu.hasNextPage = false;
                buttonMenu.itemCount = 0;
                currentMenu2 = buttonMenu;
            }
            buttonMenu.column = 0;
            buttonMenu.row = 0;
            buttonMenu.selectedIndex = 0;
        } else {
            currentMenu2 = buttonMenu;
            setStateEightPage(buttonMenu.page);
        }
        buttonMenu.dirty = true;
        needsRedraw = true;
    }

    /**
     * Items on a page are the total minus the start offset, capped at 5. For example, 12 songs on
     * page 3 start at offset 10 and give 2 items. Rows whose offset is past songs.size() are left
     * unchanged.
     */
    void setSongListPage(int page) {       // 設定某個分頁
        if (page < 1) {
            page = 1;
        } else if (page > leftOption.pageCount) {
            page = leftOption.pageCount;
        }
        int nameid = (page - 1) * 5;    // 計算起始索引
        leftOption.itemCount = leftOption.totalCount - nameid;
        if (leftOption.itemCount > 5) {
            leftOption.itemCount = 5;
        }

        for (int i = 0; i < leftOption.itemCount; ++i, ++nameid) {
            if (nameid < songs.size()) {
                FileEntry mTempSong = songs.get(nameid);
                leftOption.itemViews[i].hintText = mTempSong.name;
                // A downloaded song is marked "已灌歌". The blank in the else branch stops a reused
                // row from keeping the mark from an earlier page.
                if (songs.get(nameid).loaded) {
                    leftOption.itemViews[i].detail = "已灌歌";
                } else {
                    leftOption.itemViews[i].detail = "";
                }
            }
        }
        leftOption.page = page;
        leftOption.lastIndex = leftOption.itemCount - 1;
    }

    private void drawThreeSlotStateB(Canvas dc) {
        int boxX = 211;
        int boxY = 90;

        switch (screenHeight) {
            case 720:  // 720P
                boxX = 211;
                boxY = 90;
                break;
            case 1080:  // 1080P
                boxX = 329;
                boxY = 104;
                break;
            default:
                boxX = 211;
                boxY = 90;
                break;
        }
        if (backgroundSelectState.dirty) {
            dc.drawBitmap(closeBitmap, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 3; ++i) {
                ItemBitmaps item = backgroundSelectState.items[i];
                if (i == backgroundSelectState.selectedIndex) {
                    dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);    // 繪製方塊
                }
            }
            backgroundSelectState.dirty = false;
        } else {
            ItemBitmaps item = backgroundSelectState.items[backgroundSelectState.previousIndex];
            dc.drawBitmap(item.rightIcon, item.iconWidth, item.iconHeight, null);
            item = backgroundSelectState.items[backgroundSelectState.selectedIndex];
            dc.drawBitmap(item.leftIcon, item.iconWidth, item.iconHeight, null);
        }
    }

    /** 依 artistMenu 記錄的來源選單返回該選單 */
    private void showSelectedState(boolean redraw) {
        currentMenu.focused = false;
        isBottomPending = true;
        switch (currentMenu.parentMenuId) {
            case 1:
                mainMenu.focused = true;
                mainMenu.dirty = redraw;
                currentMenu2 = mainMenu;
                needsRedraw = true;
                break;
            case 2:
                languageMenu.focused = true;
                languageMenu.dirty = redraw;
                currentMenu2 = languageMenu;
                needsRedraw = true;
                break;
            case 3:
                filterPanel.focused = true;
                filterPanel.dirty = redraw;
                currentMenu2 = filterPanel;
                needsRedraw = true;
                break;
            case 4:
                favoriteMenu.focused = true;
                favoriteMenu.dirty = redraw;
                currentMenu2 = favoriteMenu;
                needsRedraw = true;
                break;
            case 5:
                inputMenu.focused = true;
                inputMenu.dirty = redraw;
                currentMenu2 = inputMenu;
                needsRedraw = true;
                break;
            case 6:
                favoriteMenu2.focused = true;
                favoriteMenu2.dirty = redraw;
                currentMenu2 = favoriteMenu2;
                needsRedraw = true;
                break;
            case 7:
                artistMenu.focused = true;
                artistMenu.dirty = redraw;
                currentMenu2 = artistMenu;
                needsRedraw = true;
                break;
            case 8:
                buttonMenu.focused = true;
                buttonMenu.dirty = redraw;
                currentMenu2 = buttonMenu;
                needsRedraw = true;
                break;
            case 9:
                favoriteMenuState.focused = true;
                favoriteMenuState.dirty = redraw;
                currentMenu2 = favoriteMenuState;
                needsRedraw = true;
                break;
            default:
                break;
        }
    }

    /**
     * This uses the same 5-per-page rule as the other list pages, but loads from playlistManager
     * into currentPage.
     */
    private void setPagedStatePage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > currentPage.pageCount) {
            page = currentPage.pageCount;
        }
        int nameid = (page - 1) * 5;    // 計算起始索引

        currentPage.itemCount = playlistManager.copyRange(currentPage.entries, nameid);
        for (int i = 0; i < currentPage.itemCount; ++i) {
            currentPage.itemViews[i].layoutNormal(currentPage.entries[i], currentPage.paint);
        }
        currentPage.page = page;
        currentPage.lastIndex = currentPage.itemCount - 1;
    }

	/**
	 * 繪製主選單
	 * 
	 * @param canvas
	 */
	private void drawTopMenu(Canvas canvas) {
		int initX = 211, initY = 90;
		// Only heights 720 and 1080 are matched. Any other height keeps the initial values, which
		// equal the 720 ones.
		switch (screenHeight) {
		case 720:
			initX = 211;
			initY = 90;
			break;
		case 1080:
			initX = 329;
			initY = 104;
			break;
		}
		if (optionItemT.dirty) {
			canvas.drawBitmap(closeBitmap, initX, initY, null);
			for (int i = 0; i < optionItemT.itemCount; i++) {
				ItemBitmaps itemBitmaps = optionItemT.items[i];
				// Here iconWidth and iconHeight act as the absolute left and top of each item
				// bitmap.
				if (i == optionItemT.selectedIndex)
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
				else
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
			}
			optionItemT.dirty = false;
		} else {

			// Only the previous and the current item are repainted here. The previous one is drawn
			// first, so if previousIndex equals selectedIndex the highlighted icon ends up on top.
			// Both indexes must be valid in items.
			ItemBitmaps itemBitmaps = optionItemT.items[optionItemT.previousIndex];
			canvas.drawBitmap(itemBitmaps.rightIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
			itemBitmaps = optionItemT.items[optionItemT.selectedIndex];
			canvas.drawBitmap(itemBitmaps.leftIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
		}
	}

	/**
	 * 繪製次選單
	 * 
	 * @param canvas
	 */
	private void drawSubMenu(Canvas canvas) {
		int initX = 466, initY = 100;
		switch (screenHeight) {
		case 720:
			// Menu id 27 uses its own origin and all other ids share one. Heights other than 720
			// and 1080 fall back to the 720 values.
			if (commonMenuState.menuType != 27) {
				initX = 466;
				initY = 100;
			} else {
				initX = 250;
				initY = 65;
			}
			break;
		case 1080:
			if (commonMenuState.menuType != 27) {
				initX = 650;
				initY = 160;
			} else {
				initX = 329;
				initY = 104;
			}
			break;
		default:
			if (commonMenuState.menuType != 27) {
				initX = 466;
				initY = 100;
			} else {
				initX = 250;
				initY = 65;
			}
			break;
		}
		if (commonMenuState.dirty) {
			canvas.drawBitmap(bitmapFocus, initX, initY, null);
			for (int i = 0; i < 4; i++) {
				// In this menu iconWidth and iconHeight are offsets from the menu origin, so items
				// move with initX and initY. The loop reads four items whatever itemCount holds,
				// so items needs at least four entries.
				ItemBitmaps itemBitmaps = commonMenuState.items[i];
				if (i == commonMenuState.selectedIndex)
					canvas.drawBitmap(itemBitmaps.leftIcon, initX
							+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
							null);
				else
					canvas.drawBitmap(itemBitmaps.rightIcon, initX
							+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
							null);
			}
			commonMenuState.dirty = false;
		} else {
			ItemBitmaps itemBitmaps = commonMenuState.items[commonMenuState.previousIndex];
			canvas.drawBitmap(itemBitmaps.rightIcon, initX
					+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
					null);
			itemBitmaps = commonMenuState.items[commonMenuState.selectedIndex];
			canvas.drawBitmap(itemBitmaps.leftIcon, initX
					+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
					null);
		}
	}

	/**
	 * 繪製搜尋
	 * 
	 * @param canvas
	 */
	private void drawSideMenu(Canvas canvas) {
		int initX = 236, initY = 65;
		switch (screenHeight) {
		case 720:
			initX = 236;
			initY = 65;
			break;
		case 1080:
			initX = 329;
			initY = 104;
			break;
		default:
			break;
		}

		if (exitMenu.dirty) {
			canvas.drawBitmap(backgroundBitmap4, initX, initY, null);
			for (int i = 0; i < 3; i++) {
				// Three items are read whatever itemCount holds, so exitMenu.items needs at
				// least three entries.
				ItemBitmaps itemBitmaps = exitMenu.items[i];
				if (i == exitMenu.selectedIndex)
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
				else
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
			}
			exitMenu.dirty = false;
		} else {
			ItemBitmaps itemBitmaps = exitMenu.items[exitMenu.previousIndex];
			canvas.drawBitmap(itemBitmaps.rightIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
			itemBitmaps = exitMenu.items[exitMenu.selectedIndex];
			canvas.drawBitmap(itemBitmaps.leftIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
		}
	}

	/**
	 * 繪製歌曲清單
	 * 
	 * @param canvas
	 */
	private void drawPagedList2(Canvas canvas) {

		String tempStr = null;
		String songName = null;
		int txtLine;
		int pageDiv;

		int stringEndPosX;
		float stringLength;
		int stringNamePointY;
		int pagePosY;
		int stringArrowPointY;

		switch (screenHeight) {
		case 720:
			stringEndPosX = 240;
			stringLength = 130;
			stringNamePointY = 39;
			pagePosY = 62;
			stringArrowPointY = 266;
			txtLine = 25;
			break;
		case 1080:
			stringEndPosX = 360;
			stringLength = 220;
			stringNamePointY = 68;
			pagePosY = 90;
			stringArrowPointY = 392;
			txtLine = 36;
			break;
		default:
			stringEndPosX = 240;
			stringLength = 130;
			stringNamePointY = 39;
			pagePosY = 62;
			stringArrowPointY = 266;
			txtLine = 25;
			break;
		}

		// Background, page text and arrows are drawn only on a full redraw.
		if (songListMenu.dirty) {
			canvas.drawBitmap(background2, 0, 0, null);
			// 繪製歌曲頁碼
			songListMenu.paint.setARGB(255, 130, 210, 250);
			tempStr = "\u7b2c" + songListMenu.page + "\u9801/\u5171"
					+ songListMenu.pageCount + "\u9801";
			pageDiv = (int) (songListMenu.paint.measureText(tempStr));
			// Page text is right-aligned to end 54 px before stringEndPosX, and both arrows go 10
			// px after it. At 720 a 100 px string starts at 240 - 100 - 54 = 86 and the arrows at
			// 196.
			int pagePosX = stringEndPosX - pageDiv - 54;
			canvas.drawText(tempStr, pagePosX, pagePosY, songListMenu.paint);

			if (songListMenu.hasPrevPage)
				canvas.drawBitmap(pageUpIcon, pagePosX + pageDiv + 10,
						stringNamePointY, null);
			if (songListMenu.hasNextPage)
				canvas.drawBitmap(pageDownIcon, pagePosX + pageDiv + 10,
						stringArrowPointY, null);
		}

		// Rows are painted on every call, not only when redraw is set. songs and items need
		// itemCount entries, and songName must be non-null because length() is called on it.
		for (int i = 0; i < songListMenu.itemCount; i++) {
			SongEntry songEntry = songListMenu.entries[i];
			ItemBitmaps itemBitmaps = songListMenu.items[i];
			// 顯示歌名
			pageDiv = songListMenu.paint.breakText(songEntry.songName, true,
					stringLength, null);
			if (songEntry.songName.length() > pageDiv)
				songName = new StringBuilder().append(
						songEntry.songName.substring(0, pageDiv)).append("..")
						.toString();
			else
				songName = songEntry.songName;
			// pageDiv now holds the singer width, so the singer is right-aligned to end 15 px
			// before stringEndPosX.
			pageDiv = (int) (songListMenu.paint.measureText(songEntry.singer));

			// A row is highlighted only when it is selected and the list has focus. Without focus
			// every row is drawn plain.
			if (i != songListMenu.selectedIndex || (songListMenu.focused == false)) {
				canvas.drawBitmap(itemBitmaps.rightIcon, itemBitmaps.iconWidth,
						itemBitmaps.iconHeight, null);
				songListMenu.paint.setARGB(255, 212, 212, 212);

			} else {
				canvas.drawBitmap(itemBitmaps.leftIcon, itemBitmaps.iconWidth,
						itemBitmaps.iconHeight, null);
				songListMenu.paint.setARGB(255, 255, 255, 0);
			}
			canvas.drawText(songName, itemBitmaps.iconWidth + 10,
					itemBitmaps.iconHeight + txtLine, songListMenu.paint);
			// 顯示歌手

			canvas.drawText(songEntry.singer, stringEndPosX - pageDiv - 15,
					itemBitmaps.iconHeight + txtLine, songListMenu.paint);

		}

	}

	/**
	 * 繪製確認清單
	 * 
	 * @param canvas
	 */
	private void drawTitledList(Canvas canvas) {
		int txtHeaderSize;
		int txtHeaderPointX;
		int txtHeaderPointY;
		int pagePosX;
		int pagePosY;
		int pageTextSize;
		int pageUpPosY;
		int pageDownPosY;
		int txtSize;
		int itemEndPosX;
		int stringPointX;
		int txtLine;
		int footerPosX;
		switch (screenHeight) {
		case 720:
			txtHeaderSize = 40;
			txtHeaderPointX = 275;
			txtHeaderPointY = 60;
			pagePosX = 670;
			pagePosY = 70;
			pageTextSize = 26;
			pageUpPosY = 12;
			pageDownPosY = 45;
			txtSize = 38;
			itemEndPosX = 710;
			stringPointX = 50;
			txtLine = 38;
			footerPosX = 50;
			break;
		case 1080:
			txtHeaderSize = 60;
			txtHeaderPointX = 435;
			txtHeaderPointY = 80;
			pagePosX = 1010;
			pagePosY = 80;
			pageTextSize = 30;
			pageUpPosY = 26;
			pageDownPosY = 60;
			txtSize = 50;
			itemEndPosX = 1050;
			stringPointX = 70;
			txtLine = 56;
			footerPosX = 58;
			break;
		default:
			txtHeaderSize = 40;
			txtHeaderPointX = 275;
			txtHeaderPointY = 60;
			pagePosX = 670;
			pagePosY = 70;
			pageTextSize = 26;
			pageUpPosY = 12;
			pageDownPosY = 45;
			txtSize = 38;
			itemEndPosX = 710;
			stringPointX = 50;
			txtLine = 38;
			footerPosX = 50;
			break;
		}

		String tempStr = "";
		SongItemView itemList;
		ItemBitmaps itemBitmaps;

		if (keypadMenu.dirty) {

			canvas.drawBitmap(background2, 0, 0, null);
			keypadMenu.paint.setARGB(255, 212, 212, 212);
			// One paint serves the header, the page text and the rows, so each text size must be
			// set before its section. The row size is set only after the page text has been
			// measured.
			keypadMenu.paint.setTextSize(txtHeaderSize);
			canvas.drawText(keypadMenu.title, txtHeaderPointX, txtHeaderPointY,
					keypadMenu.paint);
			keypadMenu.paint.setARGB(255, 130, 210, 250);
			keypadMenu.paint.setTextSize(pageTextSize);// 頁碼字體
			// 繪製頁碼
			tempStr = "\u7b2c" + keypadMenu.page + "\u9801/\u5171"
					+ keypadMenu.pageCount + "\u9801";

			// Page text is right-aligned to end at pagePosX, and the arrows sit 10 px past its
			// end. At 720 a 120 px string starts at 550 and the arrows at 680.
			int pageDiv = (int) (keypadMenu.paint.measureText(tempStr));
			int pageXDIV = pagePosX - pageDiv;
			canvas.drawText(tempStr, pageXDIV, pagePosY, keypadMenu.paint);
			if (keypadMenu.hasPrevPage) {
				canvas.drawBitmap(pageUpIcon, pageXDIV + pageDiv + 10, pageUpPosY,
						null);
			}
			if (keypadMenu.hasNextPage) {
				canvas.drawBitmap(pageDownIcon, pageXDIV + pageDiv + 10,
						pageDownPosY, null);
			}

			// The page hint is drawn only when there is more than one page. Footer and hint use a
			// fixed y of 520 at both screen heights.
			if (keypadMenu.pageCount > 1) {
				canvas.drawBitmap(bufferBitmap, footerPosX + 660, 520, null);
			}
			canvas.drawBitmap(arrowLeftBitmap, footerPosX, 520, null);

			keypadMenu.paint.setTextSize(txtSize);
			// stringPointX changes inside this loop. A row with empty statusText centres its label
			// and leaves stringPointX at that value, so every later row with a status starts its
			// label there. At 720 a 200 px label gives (710 - 200) / 2 = 255. Rows before the
			// first empty-status row use the layout value of 50 or 70.
			for (int i = 0; i < keypadMenu.itemCount; i++) {
				itemBitmaps = keypadMenu.items[i];
				itemList = keypadMenu.itemViews[i];

				if (i == keypadMenu.selectedIndex) {
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);

					// 歌庫 歌曲狀態
					if (itemList.detail.length() == 0) {
						// 歌曲名置中, 其後的項目沿用此起點
						stringPointX = (itemEndPosX - (int) keypadMenu.paint
								.measureText(itemList.hintText)) / 2;
						keypadMenu.paint.setARGB(255, 255, 248, 120);
						canvas.drawText(itemList.hintText, stringPointX,
								itemBitmaps.iconHeight + txtLine, keypadMenu.paint);
					} else {
						keypadMenu.paint.setARGB(255, 255, 248, 120);
						canvas.drawText(itemList.hintText, stringPointX,
								itemBitmaps.iconHeight + txtLine, keypadMenu.paint);
						int EndPosX = (int) keypadMenu.paint.measureText(itemList.detail);
						// Status text is right-aligned to end 60 px before itemEndPosX, with an
						// arrow 20 px outside each side. At 720 an 80 px status starts at 710 - 80
						// - 60 = 570, the right arrow sits at 570 + 80 + 20 = 670 and the left
						// arrow ends at 550.
						int ChangeStartPos = itemEndPosX - EndPosX - 60;

						if (itemList.selected)
							keypadMenu.paint.setARGB(255, 0, 210, 0);
						else
							keypadMenu.paint.setARGB(255, 255, 248, 120);
						canvas.drawText(itemList.detail, ChangeStartPos,
								itemBitmaps.iconHeight + txtLine, keypadMenu.paint);
						canvas.drawBitmap(arrowIcon, ChangeStartPos - arrowIcon.getWidth() - 20,
								itemBitmaps.iconHeight + 10, null);
						canvas.drawBitmap(arrowIconPressed, ChangeStartPos + EndPosX + 20,
								itemBitmaps.iconHeight + 10, null);
					}

				} else {
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);

					// 歌庫 歌曲狀態
					if (itemList.detail.length() == 0) {
						// 歌曲名置中, 其後的項目沿用此起點
						stringPointX = (itemEndPosX - (int) keypadMenu.paint
								.measureText(itemList.hintText)) / 2;
						keypadMenu.paint.setARGB(255, 235, 235, 235);
						canvas.drawText(itemList.hintText, stringPointX,
								itemBitmaps.iconHeight + txtLine, keypadMenu.paint);
					} else {
						// 歌曲名
						keypadMenu.paint.setARGB(255, 235, 235, 235);
						canvas.drawText(itemList.hintText, stringPointX,
								itemBitmaps.iconHeight + txtLine, keypadMenu.paint);
						// 歌曲狀態

						int EndPosX = (int) keypadMenu.paint.measureText(itemList.detail);
						int ChangeStartPos = itemEndPosX - EndPosX - 60;
						if (itemList.selected)
							keypadMenu.paint.setARGB(255, 223, 0, 118);
						else
							keypadMenu.paint.setARGB(255, 250, 250, 250);
						canvas.drawText(itemList.detail, ChangeStartPos,
								itemBitmaps.iconHeight + txtLine, keypadMenu.paint);
						canvas.drawBitmap(arrowIcon, ChangeStartPos - arrowIcon.getWidth() - 20,
								itemBitmaps.iconHeight + 10, null);
						canvas.drawBitmap(arrowIconPressed, ChangeStartPos + EndPosX + 20,
								itemBitmaps.iconHeight + 10, null);
					}
				}
			}

			keypadMenu.dirty = false;
		} else {

			// Labels here start at the layout value of stringPointX (50 or 70), because the value
			// centred during a full redraw is local to that call. Rows with empty statusText are
			// not repainted on this path.
			ItemBitmaps itemBitmaps2 = keypadMenu.items[keypadMenu.previousIndex];
			SongItemView itemList2 = keypadMenu.itemViews[keypadMenu.previousIndex];
			// 歌庫 歌曲狀態 前一首
			if (itemList2.detail.length() != 0) {

				canvas.drawBitmap(itemBitmaps2.rightIcon, itemBitmaps2.iconWidth,
						itemBitmaps2.iconHeight, null);
				keypadMenu.paint.setARGB(255, 235, 235, 235);
				canvas.drawText(itemList2.hintText, stringPointX,
						itemBitmaps2.iconHeight + txtLine, keypadMenu.paint);

				int EndPosX = (int) keypadMenu.paint.measureText(itemList2.detail);// 狀態字串
				int ChangeStartPos = itemEndPosX - EndPosX - 60;
				if (itemList2.selected)
					keypadMenu.paint.setARGB(255, 223, 0, 118);
				else
					keypadMenu.paint.setARGB(255, 250, 250, 250);

				canvas.drawText(itemList2.detail, ChangeStartPos,
						itemBitmaps2.iconHeight + txtLine, keypadMenu.paint);
				canvas.drawBitmap(arrowIcon, ChangeStartPos - arrowIcon.getWidth() - 20,
						itemBitmaps2.iconHeight + 10, null);
				canvas.drawBitmap(arrowIconPressed, ChangeStartPos + EndPosX + 20,
						itemBitmaps2.iconHeight + 10, null);

			}

			// 歌庫 歌曲狀態 目前
			ItemBitmaps itemBitmaps3 = keypadMenu.items[keypadMenu.selectedIndex];
			SongItemView itemList3 = keypadMenu.itemViews[keypadMenu.selectedIndex];
			if (itemList3.detail.length() != 0) {

				canvas.drawBitmap(itemBitmaps3.leftIcon, itemBitmaps3.iconWidth,
						itemBitmaps3.iconHeight, null);

				keypadMenu.paint.setARGB(255, 255, 248, 120);
				canvas.drawText(itemList3.hintText, stringPointX,
						itemBitmaps3.iconHeight + txtLine, keypadMenu.paint);

				int EndPosX = (int) keypadMenu.paint.measureText(itemList3.detail);
				int ChangeStartPos = itemEndPosX - EndPosX - 60;
				if (itemList3.selected)
					keypadMenu.paint.setARGB(255, 0, 210, 0);
				else
					keypadMenu.paint.setARGB(255, 255, 248, 120);
				canvas.drawText(itemList3.detail, ChangeStartPos,
						itemBitmaps3.iconHeight + txtLine, keypadMenu.paint);
				canvas.drawBitmap(arrowIcon, ChangeStartPos - arrowIcon.getWidth() - 20,
						itemBitmaps3.iconHeight + 10, null);
				canvas.drawBitmap(arrowIconPressed, ChangeStartPos + EndPosX + 20,
						itemBitmaps3.iconHeight + 10, null);
			}
			// Storing selectedIndex as lastIndex lets the next incremental call repaint this row
			// as unselected. lastIndex must stay a valid index into items and rows.
			keypadMenu.previousIndex = keypadMenu.selectedIndex;
		}
	}

	/**
	 * 繪製版本顯示
	 * 
	 * @param canvas
	 */
	private void drawInfoScreen(Canvas canvas) {

		int txtHeaderSize;
		int txtHeaderPointX;
		int txtHeaderPointY;
		int txtIdSize;
		int machineNoPosY;
		int serialNoPosY;
		int txtInfoSize;
		int infoPosX;
		int diskPosY;
		int versionPosY;
		int macPosY;
		int ipPosY;
		int pagePlusX;
		int pagePlusY;
		int pageSubX;
		int pageSubY;
		int txtLine;
		int stringPointX;
		int txtOffsetY;

		switch (screenHeight) {
		case 720:
			txtHeaderSize = 38;
			txtHeaderPointX = 275;
			txtHeaderPointY = 46;
			txtIdSize = 45;
			machineNoPosY = 98;
			serialNoPosY = 147;
			txtInfoSize = 20;
			infoPosX = 440;
			diskPosY = 80;
			versionPosY = 103;
			macPosY = 126;
			ipPosY = 149;
			pagePlusX = 684;
			pagePlusY = 12;
			pageSubX = 684;
			pageSubY = 45;
			txtLine = 38;
			stringPointX = 50;
			txtOffsetY = 0;
			break;
		case 1080:
			txtHeaderSize = 60;
			txtHeaderPointX = 435;
			txtHeaderPointY = 80;
			txtIdSize = 60;
			machineNoPosY = 155;
			serialNoPosY = 220;
			txtInfoSize = 28;
			infoPosX = 700;
			diskPosY = 136;
			versionPosY = 166;
			macPosY = 196;
			ipPosY = 226;
			pagePlusX = 1030;
			pagePlusY = 32;
			pageSubX = 1030;
			pageSubY = 64;
			txtLine = 50;
			stringPointX = 60;
			txtOffsetY = 4;
			break;
		default:
			txtHeaderSize = 38;
			txtHeaderPointX = 275;
			txtHeaderPointY = 46;
			txtIdSize = 45;
			machineNoPosY = 98;
			serialNoPosY = 147;
			txtInfoSize = 20;
			infoPosX = 440;
			diskPosY = 80;
			versionPosY = 103;
			macPosY = 126;
			ipPosY = 149;
			pagePlusX = 684;
			pagePlusY = 12;
			pageSubX = 684;
			pageSubY = 45;
			txtLine = 38;
			stringPointX = 50;
			txtOffsetY = 0;
			break;
		}

		String str4 = null;
		String tempStr = null;
		// deviceInfo and downloadRepository must be set before a full redraw, since both are
		// dereferenced here.
		if (infoList.dirty) {
			canvas.drawBitmap(background2, 0, 0, null);

			// infoList.paint is shared, so text size and colour are set again before each group.
			infoList.paint.setTextSize(txtIdSize);

			// 機號
			infoList.paint.setARGB(255, 0, 180, 228);
			canvas.drawText("\u6a5f\u865f: " + deviceInfo.getStorageCodeB(), 30,
					machineNoPosY, infoList.paint);

			// 序號
			infoList.paint.setARGB(255, 213, 0, 108);
			canvas.drawText("\u5e8f\u865f: " + deviceInfo.getStorageCodeC(), 30,
					serialNoPosY, infoList.paint);

			infoList.paint.setTextSize(txtInfoSize);
			// 硬碟狀態
			infoList.paint.setARGB(255, 150, 200, 150);

			// Storage type code 'Y' or 'y' shows the status text from deviceInfo, and any other
			// code shows fixed text.
			if ((deviceInfo.getStorageTypeCode() == 'Y')
					|| (deviceInfo.getStorageTypeCode() == 'y'))
				canvas.drawText(
						"\u786c\u789f: " + deviceInfo.getStatusText(), infoPosX,
						diskPosY, infoList.paint);
			else
				canvas.drawText(
						"\u786c\u789f: \u4e0d\u652f\u63f4",
						infoPosX, diskPosY, infoList.paint);

			// 程式版本
			if (listener == null)
				str4 = "";
			else
				str4 = listener.getSongNo();
			// The note is appended in parentheses only when it is non-empty.
			if (str4.length() == 0)
				tempStr = "\u7a0b\u5f0f\u7248\u672c: " + appVersion;
			else
				tempStr = "\u7a0b\u5f0f\u7248\u672c: " + appVersion + "  ("
						+ str4 + ")";
			canvas.drawText(tempStr, infoPosX, versionPosY, infoList.paint);

			// 網卡位址
			tempStr = "\u7db2\u5361\u4f4d\u5740: " + macAddress;
			canvas.drawText(tempStr, infoPosX, macPosY, infoList.paint);

			// 區網IP
			tempStr = "IP\u4f4d\u5740: " + downloadRepository.getLocalIp();
			canvas.drawText(tempStr, infoPosX, ipPosY, infoList.paint);

			ItemBitmaps itemBitmaps = null;
			infoList.paint.setTextSize(txtHeaderSize);
			infoList.paint.setARGB(255, 200, 200, 200);
			canvas.drawText("\u7248\u672c\u986f\u793a", txtHeaderPointX,
					txtHeaderPointY, infoList.paint);
			// Row labels use txtLine as the text size as well as the baseline offset below
			// iconHeight.
			infoList.paint.setTextSize(txtLine);
			for (int i = 0; i < infoList.itemCount; i++) {
				itemBitmaps = infoList.items[i];
				SongItemView itemList = infoList.itemViews[i];
				if (i == infoList.selectedIndex) {
					// The full redraw records the selected row as lastIndex so the incremental
					// path knows which row to repaint.
					infoList.previousIndex = infoList.selectedIndex;
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
					infoList.paint.setARGB(255, 255, 248, 120);
					canvas.drawText(itemList.hintText, stringPointX,
							(itemBitmaps.iconHeight + txtOffsetY + txtLine), infoList.paint);
				} else {
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
					infoList.paint.setARGB(255, 255, 255, 255);
					canvas.drawText(itemList.hintText, stringPointX,
							(itemBitmaps.iconHeight + txtOffsetY + txtLine), infoList.paint);
				}
			}

			if (infoList.hasPrevPage)
				canvas.drawBitmap(pageUpIcon, pagePlusX, pagePlusY, null);
			if (infoList.hasNextPage)
				canvas.drawBitmap(pageDownIcon, pageSubX, pageSubY, null);
			infoList.dirty = false;
		} else {
			// The size is set again because the paint may still hold the size from earlier
			// drawing.
			infoList.paint.setTextSize(txtLine);
			ItemBitmaps itemBitmaps2 = infoList.items[infoList.previousIndex];
			SongItemView itemList2 = infoList.itemViews[infoList.previousIndex];
			canvas.drawBitmap(itemBitmaps2.rightIcon, itemBitmaps2.iconWidth,
					itemBitmaps2.iconHeight, null);
			infoList.paint.setARGB(255, 255, 255, 255);
			canvas.drawText(itemList2.hintText, stringPointX, itemBitmaps2.iconHeight
					+ txtOffsetY + txtLine, infoList.paint);

			ItemBitmaps itemBitmaps3 = infoList.items[infoList.selectedIndex];
			SongItemView itemList3 = infoList.itemViews[infoList.selectedIndex];
			canvas.drawBitmap(itemBitmaps3.rightIcon, itemBitmaps3.iconWidth,
					itemBitmaps3.iconHeight, null);
			infoList.paint.setARGB(255, 255, 255, 255);
			canvas.drawText(itemList3.hintText, stringPointX,
					txtOffsetY + itemBitmaps3.iconHeight + txtLine, infoList.paint);

			infoList.previousIndex = infoList.selectedIndex;
		}
	}

	/********************************************************************************************************************************************************************************************************************
	 * Draw Functions Below: 																 																	*
	 *																															*
	 *********************************************************************************************************************************************************************************************************************/

	//Draw Download Page: download state of every entry on the current page
	private void drawDownloadPage(Canvas canvas) {
		MenuState t_menuState = this.downloadList;
		
		int labelFontSize=40,labelNoteTextX=250,labelNoteTextY=46,pageXend=670,pageLabelY=70,pageTextFontSize=26,pageUpIconY=12,pageYstart=45;
		int infoFontSize=38,infoTextY=120,noFileTextX=218,noFileTextY=200,itemFontSize=38,itemTextX=80,primaryRowY=38,detailFontSize=19,secondaryRowY=40;

		// Any height other than 1080 keeps the 720 values set at declaration.
		switch (screenHeight)
		{
		case 720:	
			labelFontSize=40; labelNoteTextX=250; labelNoteTextY=46; pageXend=670; pageLabelY=70; pageTextFontSize=26; pageUpIconY=12; pageYstart=45;
			infoFontSize=38; infoTextY=120; noFileTextX=218; noFileTextY=200; itemFontSize=38; itemTextX=80; primaryRowY=38; detailFontSize=19; secondaryRowY=40;
			break;
		case 1080:
			labelFontSize=60; labelNoteTextX=375; labelNoteTextY=80; pageXend=1010; pageLabelY=80; pageTextFontSize=30; pageUpIconY=26; pageYstart=60;
			infoFontSize=40; infoTextY=154; noFileTextX=395; noFileTextY=300; itemFontSize=50; itemTextX=115; primaryRowY=56; detailFontSize=24; secondaryRowY=56;
			break;
		default:
			break;
	}

		DownloadController runningTask = null;
		
		// four entries per page
		int startIndex = (t_menuState.page-1)*4;
		
		for(int no=0;no < t_menuState.itemCount;no++)
		{
			// This check keeps cachedPages.get in range when the last page holds fewer than four
			// entries.
			if(startIndex <cachedPages.size())
			{
			
				runningTask =cachedPages.get(startIndex);
				t_menuState.itemViews[no].hintText= runningTask.getFileInfo().GetTAG();
				
				// The switch below overrides this detail. Any status it does not list keeps this
				// text and the previous leftIcon.
				if(runningTask.getFileInfo().GetDownloadStatus() == 0)
				{
					// Integer division by 1024*1024 truncates the size to whole MB, so 5,500,000
					// bytes shows as "5 MB".
					t_menuState.itemViews[no].detail = (runningTask.getFileInfo().GetSize()/1048576L)+" MB";
				}
				else
				{
					t_menuState.itemViews[no].detail = "已下載"+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
				}
				
				switch (runningTask.getFileInfo().GetDownloadStatus())
				{
				case 3:
					t_menuState.itemViews[no].leftIcon = null;
					t_menuState.itemViews[no].detail = "暫停下載 "+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
					break;
				case -1:
					t_menuState.itemViews[no].leftIcon = null;
					t_menuState.itemViews[no].detail = "下載失敗 "+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
					break;
				case 1:
					// only a running download shows the status icon
					t_menuState.itemViews[no].leftIcon = t_menuState.extraItems[0];
					t_menuState.itemViews[no].detail = "已下載"+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
					break;
				case 4:
					t_menuState.itemViews[no].leftIcon = null;
					t_menuState.itemViews[no].detail = "下載完成";
					break;
				case 0:
					t_menuState.itemViews[no].leftIcon = null;
					t_menuState.itemViews[no].detail = (runningTask.getFileInfo().GetSize()/1048576L)+" MB";					
					break;			
				default:
					break;	
				}
				
			}
			startIndex++;
		}
		
		canvas.drawBitmap(background2, 0, 0, null);	

		SongItemView Item;
		ItemBitmaps itemBmp;
		
		t_menuState.paint.setTextSize(labelFontSize);
		t_menuState.paint.setARGB(255, 200, 200, 200);
		canvas.drawText("灌歌檔案下載", labelNoteTextX,labelNoteTextY, 	t_menuState.paint);
	
		if(t_menuState.totalCount >0)
		{
			
			t_menuState.paint.setTextSize(infoFontSize);
			t_menuState.paint.setARGB(255, 210,120,255);	
			canvas.drawText("選取灌歌版本，開始下載 或 停止下載",70,infoTextY, t_menuState.paint);
			
			//Draw Page Number/ Total Page
			t_menuState.paint.setARGB(255, 130, 210, 250); 
			t_menuState.paint.setTextSize(pageTextFontSize);
			String currentPage = "第"+t_menuState.page+"頁/共"+t_menuState.pageCount+"頁";
			// The label is right-aligned to pageXend. If pageXend is 670 and the text is 150 wide,
			// it starts at 520, and the page icons go at 520+150+10 = 680.
			int X =(int)t_menuState.paint.measureText(currentPage);	
			int Xstart = (pageXend-X);
			canvas.drawText(currentPage, Xstart,	pageLabelY, 	t_menuState.paint);
			
			
			if (t_menuState.hasPrevPage)
			{
				canvas.drawBitmap(pageUpIcon,Xstart+X+10, pageUpIconY, null);
			}
			
			if (t_menuState.hasNextPage)
			{
				canvas.drawBitmap(pageDownIcon,Xstart+X+10, pageYstart, null);
			}

			for (int i = 0; i < t_menuState.itemCount; i++)
			 {	
				Item = t_menuState.itemViews[i];
				itemBmp = t_menuState.items[i];
								
				int itemTextY = primaryRowY+ itemBmp.iconHeight;
				int itemDataY = secondaryRowY+ itemBmp.iconHeight;
				
				if (i == t_menuState.selectedIndex)
				{
					// lastCursor records which entry was last drawn highlighted.
					t_menuState.previousIndex = t_menuState.selectedIndex;
					canvas.drawBitmap(itemBmp.leftIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);

					// The status icon is offset from the item bitmap's position. The highlighted
					// state uses its leftIcon bitmap and the normal state uses its rightIcon
					// bitmap.
					if(Item.leftIcon !=null) canvas.drawBitmap(Item.leftIcon.leftIcon, Item.leftIcon.iconWidth, itemBmp.iconHeight+Item.leftIcon.iconHeight, null);
					t_menuState.paint.setARGB(255, 255,248,120);
				}
				else
				{
					canvas.drawBitmap(itemBmp.rightIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);
					
					if(Item.leftIcon !=null) canvas.drawBitmap(Item.leftIcon.rightIcon, Item.leftIcon.iconWidth, itemBmp.iconHeight+Item.leftIcon.iconHeight, null);
					t_menuState.paint.setARGB(255, 255, 255, 255);
				}
				
				//Song Number Font 
				t_menuState.paint.setTextSize(itemFontSize);
				canvas.drawText (Item.hintText,itemTextX, itemTextY, t_menuState.paint);
																
				//Download state, right aligned to the page end
				t_menuState.paint.setTextSize(detailFontSize);
				// The detail text is right-aligned to the same pageXend as the page label.
				int detailX = pageXend -(int)t_menuState.paint.measureText(Item.detail);
				canvas.drawText (Item.detail,detailX, itemDataY, t_menuState.paint);
			}							
		}
		else
		{					
			t_menuState.paint.setTextSize(infoFontSize);
			t_menuState.paint.setARGB(255, 210,120,255);	
			canvas.drawText("無灌歌檔案可下載",noFileTextX,noFileTextY, t_menuState.paint);
		}
		// Every call repaints the whole page, so clearing this only records that a frame was
		// drawn.
		t_menuState.dirty = false;
	}

	

	//Draw User Song Page.
	//Full redraw of background, title, paging and entries when requested, otherwise only the cursor entries.
	private void drawUserSongPage(Canvas canvas) {
		MenuState t_menuState = this.currentMenu2;
		
		int labelFontSize=40,labelNoteTextX=40,labelNoteTextY=60,pageXend=670,pageLabelY=70,pageTextFontSize=26,pageUpIconY=12,pageYstart=45;
		int noSongTextX=160, noSongTextY=200;

				// Any height other than 1080 keeps the 720 values.
				switch (screenHeight)
				{
				case 720:	
					 labelFontSize=40; labelNoteTextX=40; labelNoteTextY=60; pageXend=670; pageLabelY=70; pageTextFontSize=26; pageUpIconY=12; pageYstart=45;
					 noSongTextX = 160;noSongTextY = 200;
					break;
				case 1080:
					labelFontSize=60; labelNoteTextX=375; labelNoteTextY=80; pageXend=1010; pageLabelY=80; pageTextFontSize=30; pageUpIconY=26; pageYstart=60;
					noSongTextX = 340;noSongTextY = 300;
					break;
				default:
					break;
			}
				
						// A full redraw paints the background, title, paging and every entry.
						// Otherwise only the cursor entries are touched.
						if (t_menuState.dirty)
						{
							canvas.drawBitmap(background2, 0, 0, null);								
							t_menuState.paint.setARGB(255, 212,212,212);

							t_menuState.paint.setTextSize(labelFontSize);
							canvas.drawText(t_menuState.title, labelNoteTextX,labelNoteTextY, 	t_menuState.paint);
							
							if(t_menuState.itemCount > 0)
							{
								//Draw Page Number/ Total Page
								t_menuState.paint.setARGB(255, 130, 210, 250);
								t_menuState.paint.setTextSize(pageTextFontSize);
								String currentPage = "第"+t_menuState.page+"頁/共"+t_menuState.pageCount+"頁";
								
								int X =(int)t_menuState.paint.measureText(currentPage);	
								int Xstart = (pageXend-X);
								canvas.drawText(currentPage, Xstart,	pageLabelY, 	t_menuState.paint);
								
								if (t_menuState.hasPrevPage)
								{
									canvas.drawBitmap(pageUpIcon,Xstart+X+10, pageUpIconY, null);
								}
								
								if (t_menuState.hasNextPage)
								{
									canvas.drawBitmap(pageDownIcon,Xstart+X+10, pageYstart, null);
								}

								for (int i = 0; i < t_menuState.itemCount; i++)
								{
									// An entry is drawn highlighted only when it is under the
									// cursor and the menu is active.
									if ((i == t_menuState.selectedIndex) && t_menuState.focused )
									{
									
										drawSongEntryWithRank(t_menuState,i, true,canvas);	
										
										t_menuState.previousIndex = t_menuState.selectedIndex;
									}
									else
									{
									
										drawSongEntryWithRank(t_menuState,i, false,canvas);
									}
								}
								
							}
							else
							{
								// With no entries, a placeholder message and a fixed zero page
								// label are drawn instead of the list.
								canvas.drawText("找不到自錄歌曲", noSongTextX, 	noSongTextY, 	t_menuState.paint);
								//Draw Page Number/ Total Page
								t_menuState.paint.setTextSize(pageTextFontSize);
								String currentPage = "第0頁/共0頁";
								int X =(int)t_menuState.paint.measureText(currentPage);	
								int Xstart = (pageXend-X);								
								canvas.drawText(currentPage, Xstart,	pageLabelY, 	t_menuState.paint);
							}
							

							
							t_menuState.dirty = false;
						}
						else
						{
							// A partial redraw unhighlights the previous cursor entry and then
							// highlights the current one. Setting lastCursor afterwards lets the
							// next move clear the right entry.
							if(t_menuState.itemCount !=0)
							{
								if(t_menuState.focused)
								{
									drawSongEntryWithRank(t_menuState,t_menuState.previousIndex, false,canvas);
									drawSongEntryWithRank(t_menuState,t_menuState.selectedIndex, true,canvas);
									t_menuState.previousIndex = t_menuState.selectedIndex;
								}
								else
								{
									// When inactive, the cursor entry is drawn unhighlighted so no
									// entry shows a highlight.
									drawSongEntryWithRank(t_menuState,t_menuState.selectedIndex, false,canvas);
								}
							}
						}

	}

	
	//Draw Song Manage Page: background, title, song count and entries.
	private void drawSongManagePage(Canvas canvas) {
				
		MenuState t_menuState = this.lockMenu;
		MenuState t_infoState = this.infoList;
		
		int labelFontSize=40,labelFontSize2=38;
		int labelMenuX = 275,labelMenuY=46,inforTextXstart=30,inforTextYstart = 100;
		switch (screenHeight)
		{
		case 720:	
			labelFontSize=40; labelMenuX =275;labelMenuY=46;
			labelFontSize2=38; inforTextXstart=30; inforTextYstart = 100;
			break;
		case 1080:
			labelFontSize=60; labelMenuX =435;labelMenuY=80;
			labelFontSize2=50; inforTextXstart=70; inforTextYstart = 165;
			break;
		default:
			break;	
		}
		
							canvas.drawBitmap(background2, 0, 0, null);								
							t_menuState.paint.setTextSize(labelFontSize);
							t_menuState.paint.setARGB(255, 200,200,200);
							canvas.drawText("歌曲管理", labelMenuX,	labelMenuY, t_menuState.paint);
							
							t_menuState.paint.setTextSize(labelFontSize2);
							t_menuState.paint.setARGB(255, 0,180,228);
							// The song count is queried from the database on every draw of this
							// page.
							canvas.drawText("歌曲數: "+songDatabase.queryTotalRecordNum(ascending)+" 首", inforTextXstart,	inforTextYstart, t_menuState.paint);
							

							t_menuState.paint.setTextSize(labelFontSize2);
							SongItemView Item;
							ItemBitmaps itemBmp;
							
							for (int i = 0; i < t_menuState.itemCount; i++)
							 {	
								itemBmp = t_menuState.items[i];
								Item = t_menuState.itemViews[i];
								
								if (i == t_menuState.selectedIndex)
								{
									canvas.drawBitmap(itemBmp.leftIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);

									t_menuState.paint.setARGB(255, 255,248,120);
									// On this page statusCode/rank place hintText and count/flag
									// place detail, all as absolute x/y coordinates.
									canvas.drawText (Item.hintText, Item.statusCode, Item.rank	, t_menuState.paint);
									if(Item.detail !=null)
									{
										t_menuState.paint.setARGB(255, 0,250,250);
										canvas.drawText (Item.detail, Item.count, Item.flag	, t_menuState.paint);
									}
								}
								else
								{
									canvas.drawBitmap(itemBmp.rightIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);
									t_menuState.paint.setARGB(255, 255, 255, 255);
									canvas.drawText (Item.hintText, Item.statusCode, Item.rank	, t_menuState.paint);
									if(Item.detail !=null)
									{
										t_menuState.paint.setARGB(255, 110,146,245);
										canvas.drawText (Item.detail, Item.count, Item.flag	, t_menuState.paint);
									}
								}
							}

							
							t_infoState.dirty = false;
	}


	
	//Draw Song List Page: background, title and entries placed relative to their item bitmaps.
	private void drawSongListPage(Canvas canvas) {
		
		int labelFontSize=40,labelMenuX=290,labelMenuY=46,itemFontSize=38;
		switch (screenHeight)
		{
		case 720:
			labelFontSize=40; labelMenuX=290; labelMenuY=46; itemFontSize=38;
			break;
		case 1080:
			labelFontSize=60; labelMenuX=435; labelMenuY=80; itemFontSize=50;
			break;
		default:
			break;
		}

							canvas.drawBitmap(background2, 0, 0, null);								
							addSongMenu.paint.setTextSize(labelFontSize);
							addSongMenu.paint.setARGB(255, 200,200,200);
							canvas.drawText(addSongMenu.title, labelMenuX,labelMenuY, addSongMenu.paint);

							addSongMenu.paint.setTextSize(itemFontSize);
							SongItemView Item;
							ItemBitmaps itemBmp;
							
							for (int i = 0; i < addSongMenu.itemCount; i++)
							 {	
								itemBmp = addSongMenu.items[i];
								Item = addSongMenu.itemViews[i];
								
								if (i == addSongMenu.selectedIndex)
								{
									canvas.drawBitmap(itemBmp.leftIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);

									addSongMenu.paint.setARGB(255, 255,248,120);
									// On this page statusCode/rank and count/flag are offsets
									// added to the item bitmap's position, not absolute
									// coordinates.
									canvas.drawText (Item.hintText, itemBmp.iconWidth+Item.statusCode, itemBmp.iconHeight+Item.rank	, addSongMenu.paint);
									if(Item.detail !=null)
									{
										addSongMenu.paint.setARGB(255, 0,250,250);
										canvas.drawText (Item.detail, itemBmp.iconWidth+Item.count, itemBmp.iconHeight+Item.flag	, addSongMenu.paint);
									}
								}
								else
								{
									canvas.drawBitmap(itemBmp.rightIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);
									addSongMenu.paint.setARGB(255, 255, 255, 255);
									canvas.drawText (Item.hintText,  itemBmp.iconWidth+Item.statusCode, itemBmp.iconHeight+Item.rank	, addSongMenu.paint);
									if(Item.detail !=null)
									{
										addSongMenu.paint.setARGB(255, 110,146,245);
										canvas.drawText (Item.detail, itemBmp.iconWidth+Item.count, itemBmp.iconHeight+Item.flag	, addSongMenu.paint);
									}
								}
							}

							
							addSongMenu.dirty = false;
	}

	
	
	//Enter Main Menu
	public void enterMenu()
	{			
		// Until the menus are initialised this only logs and returns, leaving every state
		// untouched.
		if(!menuReady )
		{
			Log.e("KTVAPP", "UI Menu Not Ready!!");
			return;
		}
		
		// For states 10 and 11, currentMenu is deactivated and all the listed menus are
		// reactivated before paging is rebuilt.
		if(currentMenu2.menuType == 10 || currentMenu2.menuType == 11)
		{
			
			currentMenu.focused=false;
			isBottomPending= true;				
			
		
			mainMenu.focused=true;
			languageMenu.focused=true;
			filterPanel.focused=true;
			favoriteMenu.focused=true;
			inputMenu.focused=true;
			favoriteMenu2.focused=true;
			buttonMenu.focused=true;
			favoriteMenuState.focused=true;
			artistMenu.focused=true;	
		}
		// Paging must be set up before menuActive is raised.
		setupPaging();	//set the menu total count as well as paging
		
		menuActive=true;			
		// Each entry into the menu starts the main menu at its top, with no scroll and the cursor
		// on the first item.
		mainMenu.row=0;
		mainMenu.column=0;
		mainMenu.selectedIndex=0;
	}

	
	public boolean hasSearchText()
	{
		return searchText.length()>0;
	}

	
    public void refreshSongs()
    {
    	if(cachedSongList!=null)
    	{
    		// History is saved only while the cache is not ready. Nothing happens without a
    		// history database.
    		if(!cacheReady)
    		{
    			cachedSongList.saveHistory();
    		}
    	}
    }

        
    //code 0: first page, 1: last page, otherwise the current page; five songs per page
    public void updatePaging(int code )
    {
    	// Total is re-read from the queue on every call, so paging follows the queue's current
    	// size.
    	currentMenu.totalCount =playlistManager.getSize();

    	
	    if(currentMenu.totalCount >0)
	    {
	    	// Five songs per page, rounded up. A total of 12 gives 12/5 = 2 plus one for the
	    	// remainder, so 3 pages.
	    	currentMenu.pageCount = currentMenu.totalCount/5;
	    	if(currentMenu.totalCount %5 !=0) currentMenu.pageCount= currentMenu.pageCount+ 1;
	
	    	//Make page number
	    	switch(code)
	    	{
	    	case 0:	//from start
	    		setStateOnePage(1);
	    		break;
	    	case 1:	//From end
	    		// Code 1 jumps to the last page. Any code other than 0 or 1 stays on the current
	    		// page.
	    		setStateOnePage(currentMenu.pageCount);
	    		break;
	    	default://From now
	    		setStateOnePage(currentMenu.page);
	    		break;
	    	}
	    }
	    else
	    {
	    	// An empty queue means page 0 of 0, with no entries and no paging arrows.
	    	currentMenu.page=0;
	    	currentMenu.pageCount=0;
	        currentMenu.hasPrevPage = false;
	        currentMenu.hasNextPage = false;
	        currentMenu.itemCount=0;
	    }
	    
	    
		// The arrow flags are recomputed here after setStateOnePage, so these values are the ones
		// that hold. The first page of several shows only "next", the last only "previous".
		if (currentMenu.pageCount >1)
		{
		
			if (currentMenu.page ==1)
			{
				currentMenu.hasPrevPage =false;
				currentMenu.hasNextPage =true ;
			}
			else if(currentMenu.page == currentMenu.pageCount)
			{
				  currentMenu.hasPrevPage =true;
		    	  currentMenu.hasNextPage =false ;
			}
			else
			{
				currentMenu.hasPrevPage =true;
		    	currentMenu.hasNextPage =true ;
			}

		}
		else    //No Paging
		{
			currentMenu.hasPrevPage =false;
			currentMenu.hasNextPage =false ;
		}
		
		// Always ends by requesting a full redraw and raising isBottomPending, even for an empty
		// queue.
		currentMenu.dirty =true; 
		isBottomPending=true; 

    }

    
    public void selectSong(SongEntry recentSong)
    {
    	// Without a history database the selection is not recorded anywhere.
    	if (cachedSongList != null)
		{	
			//Only songs of type "2" are recorded
			if(recentSong !=null && recentSong.songType.compareTo("2")==0)
			{
				// The selection goes to the history first, then the song database marks it
				// selected.
				cachedSongList.addSongToHistory( recentSong);
				
				songDatabase.incrementPlayCount(recentSong);
			}
		}
    }

    
    //action 0: add user song, 1: edit user song, anything else: delete user song
	public void showSongDialog(SongEntry songItem,int action)
	{
		// songItem must be non-null, since its fields are read before the action is checked.
		String TAG = songItem.songNo;
		String NAME = songItem.songName;
		String CNO = songItem.singer;
		String SONGNO = songItem.songNo;
		if(action != 0 && action != 1)
		{
        		// Both dialogs are created once and reused. Their text and click listeners are set
        		// again on every call, replacing those from the previous use.
        		if(confirmDialog == null)
        		{
        			confirmDialog = new Dialog(this.context,R.style.UserInputSongInformatiomDialog);        		
        			confirmDialog.setContentView(R.layout.delete_user_song_import_dialog);	//install layout
        		}
        		
        		//NO
                TextView songNo = (TextView)confirmDialog.findViewById(R.id.textViewSongNo);
                songNo.setText(TAG);
                songNo.setTextColor(0xff78ffdd);
                
                //NAME
                TextView songName = (TextView)confirmDialog.findViewById(R.id.textViewSongName);
                songName.setText(NAME);
                songName.setTextColor(0xff78ffdd);
                //Artist
                TextView singerName = (TextView)confirmDialog.findViewById(R.id.textViewSinger);
                singerName.setText(CNO);
                singerName.setTextColor(0xff78ffdd);
                
                //Cancel Button
                Button buttonCANCEL2 = (Button)confirmDialog.findViewById(R.id.buttonCancel);
                buttonCANCEL2.setOnClickListener(new CancelClickListener2(this));
                
                //OK Button
                Button buttonOK2 = (Button)confirmDialog.findViewById(R.id.buttonOK);
                buttonOK2.setOnClickListener(new SongDeleteClickListener(this));
                
                confirmDialog.show();
		}
		else
		{
      		if(exitDialog == null)
      		{
      			exitDialog = new Dialog(this.context,R.style.UserInputSongInformatiomDialog);
       		  exitDialog.setContentView(R.layout.user_song_import_dialog);	//install layout
      		}
        	
        	//Cancel Button
            Button buttonCANCEL = (Button)exitDialog.findViewById(R.id.buttonCancel);
            buttonCANCEL.setOnClickListener(new HideClickListener(this));
            
            //OK Button
            Button buttonOK = (Button)exitDialog.findViewById(R.id.buttonOK);
            
            //Title
            TextView songTitle = (TextView)exitDialog.findViewById(R.id.textTitle);
            //NO
            EditText editTextTag = (EditText)exitDialog.findViewById(R.id.editTextSongNo);
            //NAME
            EditText editTextName = (EditText)exitDialog.findViewById(R.id.editTextSongName);
            //Artist
            EditText editTextCNO = (EditText)exitDialog.findViewById(R.id.editTextSinger);
            
            //Message Box
            TextView songMessage = (TextView)exitDialog.findViewById(R.id.textMessage);

            songMessage.setText("");
            // The input fields are blanked on every call so a reused dialog never shows the
            // previous entry. Defaults appear only as hints.
            switch(action)
            {
            case 0:
            	songTitle.setText("新增自錄歌曲");
            	
            	editTextTag.setText("");
            	editTextTag.setHint("請輸入歌號 (600000~609999),預設:"+customSongs.nextFreeSongNo());
            	editTextTag.setText("");
            	editTextTag.setHint("請輸入歌號 (600000~609999),預設:"+customSongs.nextFreeSongNo());
           	editTextName.setText("");
            	editTextName.setHint("請輸入歌曲名稱,預設:"+NAME);
            	editTextCNO.setText("");            	
            	// CNO must be non-null here. An empty singer gets a hint without a default name.
            	if(CNO.length()>0)
            		editTextCNO.setHint("請輸入歌手名字,預設:"+CNO);
            	else
            		editTextCNO.setHint("請輸入歌手名字,預設空白");
            	
            	buttonOK.setOnClickListener(new AddSongClickListener(this));
            	break;
            case 1:
            	songTitle.setText("編輯自錄歌曲資訊");
            	// In edit mode the current values appear only as hints, and the fields start
            	// empty.
            	editTextTag.setText("");
            	editTextTag.setHint(TAG);
            	editTextName.setText("");
            	editTextName.setHint(NAME);
            	editTextCNO.setText("");
            	editTextCNO.setHint(CNO);
            	buttonOK.setOnClickListener(new SongEditClickListener(this));
            	break;
            default:
            	break;
            }
            exitDialog.show();
		}

    }

	//UI Listener
	public void setActionListener(PlaybackCallback l) {
		actionListener =l;
	}

	
    public void setMenuListener(PlayerControl l) {
        listener = l;
    }

	public void addSongToPlaylist(final String songNo) {
		SongEntry result = songDatabase.findBestSongRecord(songNo, true,
				ascending);
		if (result != null) {
			boolean success = (playlistManager.append(result));
			if (success) {
				if (listener != null) {
					listener.setTitle(result.songNo);
					listener.setVolume(playlistManager.getSize());

				}

				showNotice("點播: " + result.songNo + " , " + result.songName + "  "
						+ result.singer, 3000);

				updatePaging(1);
				if (currentMenu2 != null && currentMenu2.menuType == 27) {
					updatePaging2(2);
					currentPage.row = currentPage.lastIndex;
					currentPage.selectedIndex = currentPage.row; // last row of the queue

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
			messageVisible = true;
			dbUpdating = isUpdating;
			messageText = snumber;
		} else {
			messageVisible = false;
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
			int pos = (currentMenu.page - 1) * 5 + currentMenu.selectedIndex;
			int pos2 = (currentPage.page - 1) * 5 + currentPage.selectedIndex;
			if (playlistManager.recycleRecordAt(selectedQueueIndex)) {
				if (menuActive) {
					if (currentMenu2.menuType == 27) {
						showNotice("刪除待播歌曲 : " + song.songNo + " , "
								+ song.songName, 3000);
						updatePaging2(2);
						// If the removed entry was the last one, the old position now lies past
						// the end, so the cursor moves to the last row that is left.
						if (pos2 >= currentPage.totalCount) {
							currentPage.row = currentPage.lastIndex;
							currentPage.selectedIndex = currentPage.row;
						}
						updatePaging(2);
						if (pos >= currentMenu.totalCount) {
							currentMenu.row = currentMenu.lastIndex;
							currentMenu.selectedIndex = currentMenu.row;
						}
						if (listener != null) {
							listener.setVolume(playlistManager.getSize());
						}

					} else {
						showNotice("刪除待播歌曲 : " + song.songNo + " , "
								+ song.songName, 3000);
						updatePaging(2);
						if (pos >= currentMenu.totalCount) {
							currentMenu.row = currentMenu.lastIndex;
							currentMenu.selectedIndex = currentMenu.row;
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
					showNotice("刪除待播歌曲 : " + song.songNo + " , " + song.songName,
							3000);
					updatePaging(2);
					if (pos >= currentMenu.totalCount) {
						currentMenu.row = currentMenu.lastIndex;
						currentMenu.selectedIndex = currentMenu.row;
					}

					if (listener != null) {
						listener.setVolume(playlistManager.getSize());
					}

				}
				removed = true;

			} else {
				showNotice("刪除待播歌曲失敗 : " + song.songNo + " , " + song.songName,
						3000);
			}

		}
		return removed;
	}

	public SongEntry findSong(String songNo) {
		return songDatabase.queryPublicSongBySongNo(songNo);
	}

	public void insertSongToPlaylist(final String songNo) {// 檢核
		SongEntry result = songDatabase.findBestSongRecord(songNo, true,
				ascending);
		if (result != null) {
			boolean success = (playlistManager.prependRecord(result));
			if (success) {
				if (listener != null) {
					listener.setTitle(result.songNo);
					listener.setVolume(playlistManager.getSize());

				}

				showNotice("插播: " + result.songNo + " , " + result.songName + "  "
						+ result.singer, 3000);

				updatePaging(0);
				if (currentMenu2 != null && currentMenu2.menuType == 27) {
					updatePaging2(0);
					currentPage.row = 0;
					currentPage.selectedIndex = currentPage.row; // first row of the queue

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
					cachedPages.get(i).getThread().stopDownload();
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
						if (currentMenu2.menuType == 27) {
							showNotice("插播待播歌曲 : " + song.songNo + " , "
									+ song.songName, 3000);
							updatePaging(0);
							currentMenu.row = 0;
							currentMenu.selectedIndex = 0;
							updatePaging2(0);
							currentPage.row = 0;
							currentPage.selectedIndex = 0;
						} else {
							showNotice("插播待播歌曲 : " + song.songNo + " , "
									+ song.songName, 3000);
							updatePaging(0);
							currentMenu.row = 0;
							currentMenu.selectedIndex = 0;
						}

					} else {
						showNotice("插播待播歌曲 : " + song.songNo + " , "
								+ song.songName, 3000);

						updatePaging(0);
						currentMenu.row = 0;
						currentMenu.selectedIndex = 0;

					}

				} else {
					showNotice("播待播歌曲失敗 : " + song.songNo + " , "
							+ song.songName, 3000);
				}

			} else {
				showNotice("已插播待播歌曲 : " + song.songNo + " , " + song.songName,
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
		if (currentMenu2.menuType == 10 || currentMenu2.menuType == 11) {
			currentMenu.focused = false;
			isBottomPending = true;
			switch (currentMenu.parentMenuId) {
				case 1:
					mainMenu.focused = true;
					break;

				case 2:
					languageMenu.focused = true;
					break;

				case 3:
					filterPanel.focused = true;
					break;

				case 4:
					favoriteMenu.focused = true;
					break;

				case 5:
					inputMenu.focused = true;
					break;

				case 6:
					favoriteMenu2.focused = true;
					break;

				case 7:
					artistMenu.focused = true;
					break;

				case 8:
					buttonMenu.focused = true;
					break;

				case 9:
					favoriteMenuState.focused = true;
					break;
				default:

					break;
			}
		}

		// Id 15 writes the settings to setup.dat under the download folder in external storage and
		// returns before the keypad menu is set up.
		if (currentMenu2 != null && currentMenu2.menuType == 15) {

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
		keypadMenu.itemCount = keypadMenu.totalCount - index;
		if (keypadMenu.itemCount > 5) {
			keypadMenu.itemCount = 5;
		}
		for (int i = 0; i < keypadMenu.itemCount; i++) {
			keypadMenu.itemViews[i].hintText = player.getItemName(index);
			keypadMenu.itemViews[i].detail = player.getValueText(index,
					player.getItemValue(index));
			keypadMenu.itemViews[i].selected = player.isItemChanged(index);
			index++;
		}
		keypadMenu.hasPrevPage = false;
		keypadMenu.hasNextPage = true;

		keypadMenu.row = 0;
		keypadMenu.selectedIndex = 0;
		keypadMenu.dirty = true;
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
				backgroundImportState.hasPrevPage = false;
				backgroundImportState.hasNextPage = true;
			} else {
				backgroundImportState.hasPrevPage = false;
				backgroundImportState.hasNextPage = false;
			}

			loadPage(1, backgroundImportState);

		} else {
			backgroundImportState.lastIndex = 0;
			backgroundImportState.page = 0;
			backgroundImportState.pageCount = 0;
			backgroundImportState.hasPrevPage = false;
			backgroundImportState.hasNextPage = false;
			backgroundImportState.itemCount = 0;
		}
		backgroundImportState.column = 0;
		backgroundImportState.row = 0;
		backgroundImportState.selectedIndex = 0;
		backgroundImportState.dirty = true;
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
			switch (currentMenu2.menuType) {
				case 6:
					songListFunctionMenu.parentMenuId = 6;
					if (favoriteMenu2.parentMenuId == 4) {
						openFavoriteFunction();
					} else {
						openSongListFunction();
					}
					break;

				case 7:
					if (artistMenu.selectedIndex > -1
							&& artistMenu.selectedIndex < artistMenu.entries.length) {
						SongEntry song = artistMenu.entries[artistMenu.selectedIndex];
						openOrderConfirm();
					}
					break;
				case 9:
					songListFunctionMenu.parentMenuId = 9;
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
			if (currentMenu2.menuType == 15) {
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
							if (selectedSong.singer.length() > 0) {
								showNotice(displaySong + " , "
										+ selectedSong.songName + " , "
										+ selectedSong.singer, 5000);
							} else {
								showNotice(displaySong + " , "
										+ selectedSong.songName, 5000);
							}

						} else {
							showNotice(displaySong + " 無此歌曲", 5000);
						}

					} else {
						selectedSong = null;
						showNotice(displaySong, 7000);
					}
				} else {
					if (currentMenu2.menuType == 9) {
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
					} else if (currentMenu2.menuType != 12
							&& currentMenu2.menuType != 11) {
						favoriteMenuState.totalCount = 0;
						// In these menus each digit starts a new search instead of extending the
						// old one.
						searchText = value;
						if (listener != null) {
							listener.setSinger(searchText);
						}

						if (currentMenu2.menuType == 10) {
							currentMenu.focused = false;
							isBottomPending = true;
							mainMenu.column = 0;
							mainMenu.row = 0;
							mainMenu.selectedIndex = 0;
							mainMenu.focused = true;
							mainMenu.dirty = true;
							favoriteMenuState.parentMenuId = 1;
						} else {
							favoriteMenuState.parentMenuId = currentMenu2.menuType;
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
			if (leftOption.dirty) {
				int page = leftOption.selectedIndex - 1;
				if (page >= 0) {
					leftOption.selectedIndex = page;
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
						leftOption.lastIndex = leftOption.pageSize - 1;

						for (int i = 0; i < leftOption.pageSize; i++) {
							if (page < leftOption.totalCount) {
								leftOption.itemViews[i].hintText = songs.get(page).name;
								if (songs.get(page).loaded) {
									leftOption.itemViews[i].detail = "已灌歌";
								} else {
									leftOption.itemViews[i].detail = "";
								}
							}
							page++;
						}
						leftOption.selectedIndex = leftOption.lastIndex;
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
			if (currentMenu2.menuType == 5) {
				int page = currentMenu2.row - 1;
				if (page < 0) {
					page = currentMenu2.lastIndex;
				}

				// Grid index is row * width + column: with maxCol 3 the width is 4, so row 2,
				// column 1 is 9.
				int width = currentMenu2.maxColumn + 1;
				int pos = page * width + currentMenu2.column;

				// These grid positions send the cursor to row 3 in the same column instead of the
				// row above; 43 goes to 42.
				switch (pos) {
					case 2:
						pos = (3 * width) + currentMenu2.column;
						page = 3;
						break;

					case 3:
						pos = (3 * width) + currentMenu2.column;
						page = 3;
						break;

					case 5:
						pos = (3 * width) + currentMenu2.column;
						page = 3;
						break;

					case 6:
						pos = (3 * width) + currentMenu2.column;
						page = 3;
						break;

					case 43:
						pos = 42;
						page = 3;
						break;

					default:
						break;
				}

				currentMenu2.selectedIndex = pos;
				currentMenu2.row = page;
				needsRedraw = true;
				currentMenu2.dirty = true;
			} else if (currentMenu2.menuType == 28) {
				// Unlike the other menus, lastIndex records the row here, not the index.
				currentMenu2.previousIndex = currentMenu2.row;
				int page = currentMenu2.row - 1;
				if (page < 0) {
					page = currentMenu2.lastIndex;
				}

				currentMenu2.selectedIndex = page;
				currentMenu2.row = page;
				needsRedraw = true;
			} else {
				int page = currentMenu2.row - 1;
				if (page < 0) {
					switch (currentMenu2.menuType) {
						case 1:

						case 2:

						case 3:

						case 4:
							// wrap to the last row
							page = currentMenu2.lastIndex;

							int width = currentMenu2.maxColumn + 1;
							currentMenu2.previousIndex = currentMenu2.selectedIndex;
							currentMenu2.selectedIndex = page * width
									+ currentMenu2.column;
							currentMenu2.row = page;

							needsRedraw = true;
							currentMenu2.dirty = true;
							break;

						default:
							// Moving up from the top row of ids 1 to 4 wraps to their last row;
							// every other menu goes to movePrevious instead.
							movePrevious();
							break;
					}
				} else {

					int width = currentMenu2.maxColumn + 1;
					currentMenu2.previousIndex = currentMenu2.selectedIndex;
					currentMenu2.selectedIndex = page * width + currentMenu2.column;
					currentMenu2.row = page;
					// Id 10 raises isBottomPending instead of needsRedraw.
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

            if (leftOption.dirty == true) {
                // menus show five entries per page; pages are counted from 1
                int index = ((leftOption.page - 1) * 5) + leftOption.selectedIndex;

                try {
                    // For an out-of-range index, currentSong keeps its previous value and
                    // needsRefresh stays set, so the next press tries again.
                    currentSong = songs.get(index);
                    leftOption.dirty = false;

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
                    if (playlistManager.append(selectedSong) == true) {
                        showNotice("點播: " + selectedSong.songNo + " , " + selectedSong.songName, 3 * 1000);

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
                    if (currentMenu2.menuType == 6 || currentMenu2.menuType == 9 || currentMenu2.menuType == 12
                            || currentMenu2.menuType == 11 || currentMenu2.menuType == 13 || currentMenu2.menuType == 14) {
                        return;
                    }
                }

                switch (currentMenu2.menuType) {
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
                                    buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '1' AND Singer <> '' AND SongFileOwner = '0' ORDER BY Singer");
                                else
                                    buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '1' AND Singer <> '' ORDER BY Singer");
                                showStateEight(false);
                                break;
                            case 1:
                                buttonMenu.title = "女歌星";
                                if (ascending)
                                    buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '2' AND Singer <> '' AND SongFileOwner = '0' ORDER BY Singer");
                                else
                                    buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '2' AND Singer <> '' ORDER BY Singer");
                                showStateEight(false);
                                break;
                            case 2:
                                buttonMenu.title = "合唱團體";
                                if (ascending)
                                    buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '3' AND Singer <> '' AND SongFileOwner = '0' ORDER BY Singer");
                                else
                                    buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '3' AND Singer <> '' ORDER BY Singer");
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
                                favoriteMenu2.totalCount = findSongIndex("1");
                                openPlaylistMenu();
                                break;
                            case 1:
                                favoriteMenu2.title = "我的最愛 (2)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.totalCount = findSongIndex("2");
                                openPlaylistMenu();
                                break;
                            case 2:
                                favoriteMenu2.title = "我的最愛 (3)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.totalCount = findSongIndex("3");
                                openPlaylistMenu();
                                break;
                            case 3:
                                favoriteMenu2.title = "我的最愛 (4)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.totalCount = findSongIndex("4");
                                openPlaylistMenu();
                                break;
                            case 4:
                                favoriteMenu2.title = "我的最愛 (5)";
                                favoriteMenu2.parentMenuId = 4;
                                favoriteMenu2.totalCount = findSongIndex("5");
                                openPlaylistMenu();
                                break;
                        }
                        break;
                    case 5:
                        // Keypad indices 42 and 43 open the search-type menu (menu 28) scrolled to
                        // the top. Index 32 deletes one character. Every other index appends one
                        // character.
                        if (this.inputMenu.selectedIndex == 42 || this.inputMenu.selectedIndex == 43) {
                            exitMenu.column = 0;
                            exitMenu.row = 0;
                            exitMenu.selectedIndex = 0;
                            exitMenu.dirty = true;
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
                                if (entry.songType.compareTo("u") == 0)
                                    requestSong(entry, entry.songNo + " , " + entry.songName + " " + entry.singer, true);
                                else
                                    requestSong(entry, "自建歌曲 " + entry.songName, true);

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
                            favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE Singer = '" + singer + "'" + " AND SongFileOwner = '0' ORDER BY SongName");
                        else
                            favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE Singer = '" + singer + "'" + " ORDER BY SongName");
                        openPlaylistMenu();
                        break;
                    case 9:
                        // After queuing from menu 9, the search text and result count are reset
                        // and the order menu is reopened.
                        if (favoriteMenuState.itemCount > 0) {
                            addSongWithOption(9, true);
                            searchText = "";
                            favoriteMenuState.totalCount = 0;
                            openOrderMenu();
                        } else showNotice("無效按鍵", 3 * 1000);
                        break;
                    case 10:
                        commonMenuState.parentMenuId = 10;
                        openFavoriteSongs();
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
                        int index = ((keypadMenu.page - 1) * 5) + keypadMenu.selectedIndex;

                        int itemId = player.getItemId(index);
                        int border = keypadMenu.selectedIndex;
                        switch (itemId) {
                            case 11:
                                // After restoring defaults, every row on the current page is
                                // re-read, starting from the page's first item. On page 3 that is
                                // item ids 10 upward, for itemCount rows.
                                player.resetToDefaults();
                                index = ((keypadMenu.page - 1) * 5);

                                for (int i = 0; i < keypadMenu.itemCount; i++) {
                                    itemId = index;
                                    keypadMenu.itemViews[i].hintText = player.getItemName(itemId);
                                    keypadMenu.itemViews[i].detail = player.getValueText(itemId, player.getItemValue(itemId));

                                    index++;
                                }
                                keypadMenu.dirty = true;
                                needsRedraw = true;
                                showNotice("已恢復預設!", 5 * 1000);

                                // Settings 4 to 9 are pushed to the listener only if one is set.
                                // Setting 9 counts as on only when it equals 1. The defaults are
                                // restored either way.
                                if (listener != null) {
                                    int m_lMixMode = player.getValueById(4);
                                    int m_lMusicMute = player.getValueById(5);
                                    int m_lVoiceMute = player.getValueById(6);
                                    int m_lReverbMode = player.getValueById(7);
                                    int m_lReverbValue = player.getValueById(8);
                                    boolean m_bNvramReverb = player.getValueById(9) == 1;
                                    listener.setLayout(m_lMixMode, m_lMusicMute, m_lVoiceMute, m_lReverbMode, m_lReverbValue, m_bNvramReverb);
                                }
                                break;
                            case 12:
                                loadInfoMenu();
                                break;
                            case 13:
                                addSongMenu.row = 0;
                                addSongMenu.selectedIndex = 0;
                                addSongMenu.dirty = true;
                                currentMenu2 = addSongMenu;
                                needsRedraw = true;
                                break;
                            case 14:
                                refreshBackgroundMenu();
                                break;
                            case 15:
                                refreshSongMenu();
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
                        if (downloadRepository.isNetworkAvailable()) {
                            try {
                                String strImgFilePath = deviceInfo.getDlPath(activeList.getPath());
                                File file1a = new File(strImgFilePath);
                                if (!file1a.exists()) {
                                    file1a.mkdir();
                                }
                                String strMtvFilePath = deviceInfo.getDlSdmpfPath(activeList.getPath());
                                File file = new File(strMtvFilePath);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                // the download list shows four entries per page
                                index = ((downloadList.page - 1) * 4) + downloadList.selectedIndex;
                                // cachedPages is indexed by the absolute position across all
                                // pages.
                                DownloadController aDownload = cachedPages.get(index);
                                // Download status drives the key: 0 starts, -1 restarts from zero,
                                // 1 pauses to status 3, 3 resumes, 4 only reports completion.
                                // Other values are logged.
                                switch (aDownload.getFileInfo().GetDownloadStatus()) {
                                    case 0:
                                        // A download starts only if free space is at least twice
                                        // the file size. For example, a 2 GB file needs 4 GB free.
                                        long fSize = aDownload.getFileInfo().GetSize();
                                        // to avoid the situation of hd spaces insufficient
                                        if (activeList.getFreeBytes() < (fSize * 2)) {
                                            showNotice("硬碟剩餘空間不足,無法下載!", 5 * 1000);

                                            break;
                                        }
                                        // stop the active one
                                        if ((this.activeDownload != null) && (this.activeDownload.getThread() != null)) {
                                            // Only one download runs at a time. The running one
                                            // has its continuous flag cleared before its thread is
                                            // stopped, followed by a 50 ms pause.
                                            activeDownload.getFileInfo().SetContinuousDownloadFlag(false);
                                            activeDownload.getThread().stopDownload();
                                            Thread.sleep(50);
                                        }

                                        // Status, destination path and continuous flag are set
                                        // before the threads are created and activated. The
                                        // destination is the MTV directory plus the file name.
                                        String filepath = aDownload.getFileInfo().GetFileName();

                                        aDownload.getFileInfo().SetDownloadStatus(1);
                                        aDownload.getFileInfo().SetDestinationFilePath(strMtvFilePath + "/" + filepath);
                                        aDownload.getFileInfo().SetContinuousDownloadFlag(true);
                                        // instantiate the threads
                                        aDownload.startDownload(context);
                                        (aDownload.getThread()).setListener(new SongDownloadNotifier(this));
                                        aDownload.getThread().startDownload(true);

                                        // keep the new Active download thread
                                        Thread.sleep(50);
                                        activeDownload = aDownload;

                                        showNotice("開始下載『" + aDownload.getFileInfo().GetTAG() + "』灌歌檔案.", 5 * 1000);

                                        downloadList.dirty = true;
                                        needsRedraw = true;
                                        break;

                                    case -1:
                                        // A restart deletes both the destination and temporary
                                        // files and resets progress to 0 before the new threads
                                        // start.
                                        aDownload.getFileInfo().RemoveDestinationFile();
                                        aDownload.getFileInfo().RemoveTemporaryFile();

                                        if ((this.activeDownload != null) && (this.activeDownload.getThread() != null)) {
                                            activeDownload.getFileInfo().SetContinuousDownloadFlag(false);
                                            activeDownload.getThread().stopDownload();
                                            Thread.sleep(50);
                                        }

                                        aDownload.getFileInfo().SetmDownloadProgressPercentage(0);
                                        aDownload.getFileInfo().SetDownloadStatus(1);
                                        aDownload.getFileInfo().SetContinuousDownloadFlag(true);
                                        aDownload.startDownload(context);
                                        (aDownload.getThread()).setListener(new UserSongDownloadNotifier(this));
                                        aDownload.getThread().startDownload(true);
                                        activeDownload = aDownload;
                                        showNotice("重新下載『" + aDownload.getFileInfo().GetTAG() + "』灌歌檔案.", 5 * 1000);

                                        downloadList.dirty = true;
                                        needsRedraw = true;

                                        break;

                                    case 4:
                                        showNotice("『" + aDownload.getFileInfo().GetTAG() + "』下載完成,於下次進入程式時開始灌歌.", 5 * 1000);
                                        break;

                                    case 1:
                                        // A pause sets status 3 so the next press on this row
                                        // resumes it. activeDownload is cleared once its thread is
                                        // stopped.
                                        aDownload.getFileInfo().SetDownloadStatus(3);
                                        aDownload.getFileInfo().SetContinuousDownloadFlag(false);
                                        // stop the Thread
                                        aDownload.getThread().stopDownload();
                                        Thread.sleep(50);

                                        activeDownload = null;

                                        showNotice("停止下載『" + aDownload.getFileInfo().GetTAG() + "』灌歌檔案.", 5 * 1000);
                                        downloadList.dirty = true;
                                        needsRedraw = true;
                                        break;
                                    case 3:
                                        if ((this.activeDownload != null) && (this.activeDownload.getThread() != null)) {
                                            activeDownload.getFileInfo().SetContinuousDownloadFlag(false);
                                            activeDownload.getThread().stopDownload();
                                            Thread.sleep(50);
                                        }

                                        aDownload.getFileInfo().SetDownloadStatus(1);
                                        aDownload.getFileInfo().SetContinuousDownloadFlag(true);
                                        // instantiate the threads
                                        aDownload.startDownload(context);
                                        (aDownload.getThread()).setListener(new MtvDownloadNotifier(this));
                                        aDownload.getThread().startDownload(true);

                                        // keep the new Active download thread
                                        activeDownload = aDownload;

                                        showNotice("繼續下載『" + aDownload.getFileInfo().GetTAG() + "』灌歌檔案.", 5 * 1000);
                                        downloadList.dirty = true;
                                        needsRedraw = true;
                                        break;


                                    default:
                                        Log.e("PELROTIX", "Status: " + aDownload.getFileInfo().GetDownloadStatus());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else showNotice("網路斷線,無法下載!", 5 * 1000);
                        break;
                    case 20:
                        if (backgroundMenuState.itemCount > 0) {
                            index = ((backgroundMenuState.page - 1) * 5) + backgroundMenuState.selectedIndex;

                            // Type "2" entries get options[4] as the third choice; all others get
                            // options[3]. Menu 21 acts on this third choice.
                            if (backgroundMenuState.entries[backgroundMenuState.selectedIndex].songType.compareTo("2") == 0) {
                                backgroundSelectState.items[2] = backgroundSelectState.items[4];
                            } else {
                                backgroundSelectState.items[2] = backgroundSelectState.items[3];
                            }
                            backgroundSelectState.column = 0;
                            backgroundSelectState.row = 0;
                            backgroundSelectState.selectedIndex = 0;
                            backgroundSelectState.dirty = true;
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
                            entryType = backgroundMenuState.entries[backgroundMenuState.selectedIndex].songType;
                            sourcePath = backgroundMenuState.entries[backgroundMenuState.selectedIndex].fileName;
                            displayName = backgroundMenuState.itemViews[backgroundMenuState.selectedIndex].title;
                            fileName = backgroundMenuState.entries[backgroundMenuState.selectedIndex].songName;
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
                                backgroundMenuState.dirty = true;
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
                                    if (backgroundMenuState.itemViews[i].leftIcon != null) {
                                        backgroundMenuState.itemViews[i].leftIcon = null;
                                    }
                                }
                                backgroundMenuState.itemViews[backgroundMenuState.selectedIndex].leftIcon = backgroundMenuState.extraItems[2];
                                index = ((backgroundMenuState.page - 1) * 5) + backgroundMenuState.selectedIndex;
                                // backgroundManager works with the absolute index, while rows and
                                // entries use the on-page position.
                                backgroundManager.selectVideo(index);
                                backgroundMenuState.dirty = true;
                                currentMenu2 = backgroundMenuState;
                                needsRedraw = true;
                                break;
                            case 2:
                                if (entryType == null) {
                                    backgroundMenuState.dirty = true;
                                    currentMenu2 = backgroundMenuState;
                                    needsRedraw = true;
                                    return;
                                }
                                if (sourcePath == null) {
                                    backgroundMenuState.dirty = true;
                                    currentMenu2 = backgroundMenuState;
                                    needsRedraw = true;
                                    return;
                                }
                                if (entryType.compareTo("2") == 0) {
                                    // Deleting a type "2" entry is refused while an import is
                                    // running (fileBusy).
                                    if (fileBusy == false) {
                                        showNotice("刪除自建背景影片: " + displayName, 3 * 1000);
                                        index = ((backgroundMenuState.page - 1) * 5) + backgroundMenuState.selectedIndex;
                                        backgroundManager.deleteVideo(index);
                                        refreshFileMenuKeepPage();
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
                                            long fSizeAvailable = deviceInfo.getStorageAvailableBytes(activeList.getPath());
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
                                backgroundMenuState.dirty = true;
                                currentMenu2 = backgroundMenuState;
                                needsRedraw = true;
                                break;
                        }
                        break;
                    }
                    case 22:
                        if (backgroundImportState.itemCount > 0) {
                            for (int i = 0; i < backgroundImportState.itemCount; i++) {
                                if (backgroundImportState.itemViews[i].leftIcon != null) {
                                    backgroundImportState.itemViews[i].leftIcon = null;
                                }
                            }
                            // The chosen row is marked alone. The manager gets the absolute index,
                            // and the entry's path goes to actionListener.
                            backgroundImportState.itemViews[backgroundImportState.selectedIndex].leftIcon = backgroundImportState.extraItems[2];
                            index = ((backgroundImportState.page - 1) * 5) + backgroundImportState.selectedIndex;
                            this.backgroundManager.selectVideo(index);
                            backgroundImportState.dirty = true;
                            currentMenu2 = backgroundImportState;
                            needsRedraw = true;
                            actionListener.onMessage(backgroundImportState.entries[backgroundImportState.selectedIndex].fileName);
                        }
                        break;
                    case 23:
                        if (equalizerMenu.itemCount > 0) {
                            index = ((equalizerMenu.page - 1) * 5) + equalizerMenu.selectedIndex;
                            // Type "U" songs offer two choices, with options[3] in slot 1 and slot
                            // 2 emptied. Others offer three, options[4] and options[5]. lastIndex
                            // always stays itemCount - 1.
                            if (equalizerMenu.entries[equalizerMenu.selectedIndex].songType.compareTo("U") == 0) {
                                optionItemT.itemCount = 2;
                                optionItemT.lastIndex = optionItemT.itemCount - 1;
                                optionItemT.items[1] = optionItemT.items[3];
                                optionItemT.items[2] = null;
                            } else {
                                optionItemT.itemCount = 3;
                                optionItemT.lastIndex = optionItemT.itemCount - 1;
                                optionItemT.items[1] = optionItemT.items[4];
                                optionItemT.items[2] = optionItemT.items[5];
                            }
                            optionItemT.column = 0;
                            optionItemT.row = 0;
                            optionItemT.selectedIndex = 0;
                            optionItemT.dirty = true;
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
                                if (song.songType.compareTo("U") == 0) {
                                    cacheFileA = null;
                                    if (activeList == null) {
                                        showNotice("內建硬碟不存在,無法匯入歌曲", 5 * 1000);
                                    } else if (fileBusy) {
                                        showNotice("目前正在匯入檔案,請稍候再試", 5 * 1000);
                                    } else {
                                        cacheFileA = new File(song.fileName);
                                        if (cacheFileA.exists()) {
                                            long fSizeAvailable = deviceInfo.getStorageAvailableBytes(activeList.getPath());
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
                        equalizerMenu.dirty = true;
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
                                    lockMenu.itemViews[1].detail = "上鎖";
                                } else {
                                    ascending = false;
                                    lockMenu.itemViews[1].detail = "解鎖";
                                }
                                lockMenu.dirty = true;
                                needsRedraw = true;
                                break;
                            case 2:
                                if (isFirstRun == false) {
                                    isFirstRun = true;
                                    lockMenu.itemViews[2].detail = "上鎖";
                                    ascending = true;
                                    lockMenu.itemViews[1].detail = "上鎖";
                                } else {
                                    isFirstRun = false;
                                    lockMenu.itemViews[2].detail = "解鎖";
                                    ascending = false;
                                    lockMenu.itemViews[1].detail = "解鎖";
                                }
                                saveUserManageData();
                                lockMenu.dirty = true;
                                needsRedraw = true;
                                break;
                            case 3:
                                keypadMenu.dirty = true;
                                currentMenu2 = keypadMenu;
                                needsRedraw = true;
                                break;
                        }
                        break;
                    case 26:
                        switch (addSongMenu.selectedIndex) {
                            case 0:
                                refreshUserBgMenu();
                                break;
                            case 1:
                                refreshLibraryMenu();
                                break;
                        }

                        break;
                    case 27:
                        commonMenuState.parentMenuId = 27;
                        openFavoriteSongs();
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
                                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongFileOwner = '0' AND SongNameSymbol LIKE '" + this.inputText + "%' ORDER BY SongNameLength,SongName");
                                else
                                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongNameSymbol LIKE '" + this.inputText + "%' ORDER BY SongNameLength,SongName");
                                openPlaylistMenu();
                                break;
                            case 1:
                                favoriteMenu2.title = "注音點歌";
                                favoriteMenu2.parentMenuId = 5;
                                if (ascending)
                                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongFileOwner = '0' AND SingerNameSymbol LIKE '" + this.inputText + "%' ORDER BY Singer");
                                else
                                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SingerNameSymbol LIKE '" + this.inputText + "%' ORDER BY Singer");
                                openPlaylistMenu();
                                break;
                            case 2:
                                favoriteMenu2.title = "注音點歌";
                                favoriteMenu2.parentMenuId = 5;
                                // The parentheses keep SongFileOwner = '0' applying to both LIKE
                                // terms. The branch without the owner filter needs none.
                                if (ascending)
                                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongFileOwner = '0' AND (SongNameSymbol LIKE '" + this.inputText + "%'" + " OR SingerNameSymbol LIKE '" + this.inputText + "%')" + " ORDER BY Singer,SongNameLength,SongName");
                                else
                                    favoriteMenu2.totalCount = songDatabase.querySql("SELECT * FROM SONGDATA WHERE SongNameSymbol LIKE '" + this.inputText + "%'" + " OR SingerNameSymbol LIKE '" + this.inputText + "%'" + " ORDER BY Singer,SongNameLength,SongName");
                                openPlaylistMenu();
                                break;
                        }
                        break;
                    // Any id without a case, such as 16 or 19, is only logged.
                    default:
                        Log.e("PELROTIX", "EnterMenu : Invalid Menu ID = " + currentMenu2.menuType);
                        break;
                }
            }
        }
    }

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
				int flag = leftOption.selectedIndex + 1;
				if (flag <= leftOption.lastIndex) {
					leftOption.selectedIndex = flag;
				} else {
					flag = leftOption.page + 1;
					if (flag <= leftOption.pageCount) {
						leftOption.page = flag;
						// First song index of the new page, five per page: with total 12, page 3
						// starts at 10, count becomes 2 and lastIndex 1.
						int val = (leftOption.page - 1) * 5;
						leftOption.itemCount = leftOption.totalCount - val;
						if (leftOption.itemCount > 5) {
							leftOption.itemCount = 5;
						}
						leftOption.lastIndex = leftOption.itemCount - 1;
						for (int i = 0; i < leftOption.itemCount; i++) {
							// Rows past the end of the song list keep their old text, so count,
							// not the rows array, decides what is shown.
							if (val < leftOption.totalCount) {
								leftOption.itemViews[i].hintText = songs.get(val).name;
								if (songs.get(val).loaded) {
									leftOption.itemViews[i].detail = "已灌歌";
								} else {
									leftOption.itemViews[i].detail = "";
								}
							}
							val++;
						}
						// A new page always starts with the cursor on its first row.
						leftOption.selectedIndex = 0;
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
			currentMenu2.selectedIndex = val;
			currentMenu2.row = flag;
			needsRedraw = true;
			currentMenu2.dirty = true;
		} else if (currentMenu2.menuType == 28) {
			// Type 28 is one column, so cursor and row always carry the same value; prevCursor
			// keeps the row left behind.
			currentMenu2.previousIndex = currentMenu2.row;
			int v = 0;
			int flag = currentMenu2.row + 1;
			if (flag <= currentMenu2.lastIndex) {
				v = flag;
			} else {
				v = 0;
			}
			currentMenu2.selectedIndex = v;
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
					currentMenu2.previousIndex = currentMenu2.selectedIndex;
					currentMenu2.selectedIndex = val;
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
				if (val < currentMenu2.itemCount) {
					currentMenu2.previousIndex = currentMenu2.selectedIndex;
					currentMenu2.selectedIndex = val;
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
			if (hiddenMenu.focused == true) {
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

			currentMenu2.selectedIndex = val;
			currentMenu2.column = flag;
			needsRedraw = true;
			currentMenu2.dirty = true;
		} else if (currentMenu2.menuType == 15) {
			// Absolute item index from page and row, five rows per page: page 2 with cursor 3
			// gives item 8.
			int val = (keypadMenu.page - 1) * 5 + keypadMenu.selectedIndex;
			int grid = keypadMenu.selectedIndex;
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
				keypadMenu.itemViews[grid].detail = player.getValueText(val, newValue);
				keypadMenu.itemViews[grid].selected = player.isItemChanged(val);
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
				currentMenu2.selectedIndex = val + flag;
				currentMenu2.previousIndex = val + currentMenu2.column;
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
		if ((currentPage.totalCount = this.playlistManager.getSize()) > 0) {
			// Page count is total divided by five, rounded up: 12 songs give 3 pages, 10 give 2.
			currentPage.pageCount = (currentPage.totalCount / HEADER_GRID_MAX);
			if ((currentPage.totalCount % HEADER_GRID_MAX) != 0) {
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
			currentPage.itemCount = 0;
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
			if (hiddenMenu.focused == true) {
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
			currentMenu2.selectedIndex = val;
			currentMenu2.column = flag;
			needsRedraw = true;
			currentMenu2.dirty = true;
		} else if (currentMenu2.menuType == 15) {

			int val = (keypadMenu.page - 1) * 5 + keypadMenu.selectedIndex;
			int i = keypadMenu.selectedIndex;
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
				keypadMenu.itemViews[i].detail = player.getValueText(val, newValue);
				keypadMenu.itemViews[i].selected = player.isItemChanged(val);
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
				if (val < currentMenu2.itemCount) {
					currentMenu2.selectedIndex = val;
					currentMenu2.previousIndex = (currentMenu2.maxColumn + 1) * currentMenu2.row + currentMenu2.column;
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
			if (leftOption.focused == true) {
				leftOption.focused = false;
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
			if (currentMenu2.parentMenuId == 27) {
				currentPage.dirty = true;
				currentMenu2 = currentPage;
				needsRedraw = true;
			} else {
				switchMenu();
			}
		} else if (currentMenu2.menuType == 12) {
			switch (songListFunctionMenu.parentMenuId) {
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

			// When checkFileBusy returns true, the key is consumed and the view stays on the
			// current menu; returnMenu is not followed.
			if (checkFileBusy() == true) {

			} else {
				int menuId = currentMenu2.parentMenuId;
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
					// The filter row picks SingerType 1, 2 or 3; buttonMenu.totalCount takes whatever
					// querySql returns for that type.
					switch (filterPanel.selectedIndex) {
					case 0:
						buttonMenu.title = "男歌星";
						buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '1' "
								+ " AND Singer <> ''"
								+ (ascending ? " AND SongFileOwner = '0'" : "")
								+ " ORDER BY Singer");
						showStateEight(true);
						break;
					case 1:
						buttonMenu.title = "女歌星";
						buttonMenu.totalCount = songDatabase.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '2' "
										+ " AND Singer <> ''"
										+ (ascending ? " AND SongFileOwner = '0'" : "")
										+ " ORDER BY Singer");
						showStateEight(true);
						break;
					case 2:
						buttonMenu.title = "合唱團體";
						buttonMenu.totalCount = songDatabase
								.querySql("SELECT DISTINCT Singer FROM SONGDATA WHERE SingerType = '3' "
										+ " AND Singer <> ''"
										+ (ascending ? " AND SongFileOwner = '0'" : "")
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

    // Moves the active menu one page forward, wrapping to the first page
    public void moveNext2() {
        if (closed) return;

        // Not ready means the MenuState fields may not be populated yet, so nothing below may
        // touch them. It is only logged, not shown to the user.
        if (!menuReady) {
            Log.e(TAG, "UI Menu Not Ready!!");
            return;
        }

        if (!menuActive) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }

        // An empty menu must stop here: the wrap-around below would otherwise select page 0 or
        // treat pageCount 0 as the last page.
        if (currentMenu2.pageCount == 0) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }

        // Stays false when menuId has no case here, or when a list menu is already at its end. The
        // page flags and redraw are then left untouched.
        boolean trigger = false;
        switch (currentMenu2.menuType) {
            case 6: {
                // Going past the last page wraps to page 1. The setter loads that page's rows
                // before the cursor is reset to the top row.
                int nextPage = favoriteMenu2.page + 1;
                setStateSixPage(nextPage > favoriteMenu2.pageCount ? 1 : nextPage);
                favoriteMenu2.row = 0;
                favoriteMenu2.selectedIndex = 0;
                trigger = true;
                break;
            }
            case 7: {
                int nextPage = artistMenu.page + 1;
                setStateSevenPage(nextPage > artistMenu.pageCount ? 1 : nextPage);
                artistMenu.row = 0;
                artistMenu.selectedIndex = 0;
                trigger = true;
                break;
            }
            case 8: {
                int nextPage = buttonMenu.page + 1;
                setStateEightPage(nextPage > buttonMenu.pageCount ? 1 : nextPage);
                // Menu 8 is laid out as a grid, so the column is reset as well as the row and the
                // flat index.
                buttonMenu.column = 0;
                buttonMenu.row = 0;
                buttonMenu.selectedIndex = 0;
                trigger = true;
                break;
            }
            case 9: {
                int nextPage = favoriteMenuState.page + 1;
                setStateNinePage(nextPage > favoriteMenuState.pageCount ? 1 : nextPage);
                favoriteMenuState.row = 0;
                favoriteMenuState.selectedIndex = 0;
                trigger = true;
                break;
            }
            case 10: {
                int nextPage = currentMenu.page + 1;
                setStateOnePage(nextPage > currentMenu.pageCount ? 1 : nextPage);
                currentMenu.row = 0;
                currentMenu.selectedIndex = 0;
                trigger = true;
                break;
            }
            // The keypad menu pages itself in blocks of 5 items, with each entry's index taken
            // from the whole list. For example, totalCount 12 on page 3 gives startKey 10,
            // itemCount 2 and lastIndex 1.
            case 15:
                // The page advances before the bounds check, so passing the last page wraps to 1
                // in one step.
                if (++keypadMenu.page > keypadMenu.pageCount) {
                    keypadMenu.page = 1;
                }
                int startKey = (keypadMenu.page - 1) * 5;
                keypadMenu.itemCount = keypadMenu.totalCount - startKey;
                if (keypadMenu.itemCount > 5) {
                    keypadMenu.itemCount = 5;
                }
                keypadMenu.lastIndex = keypadMenu.itemCount - 1;
                for (int i = 0; i < keypadMenu.itemCount; i++) {
                    // The player is queried with the absolute item index, not the row number, so
                    // startKey must advance once per row.
                    keypadMenu.itemViews[i].hintText = player.getItemName(startKey);
                    keypadMenu.itemViews[i].detail = player.getValueText(startKey, player.getItemValue(startKey));
                    keypadMenu.itemViews[i].selected = player.isItemChanged(startKey);
                    startKey++;
                }
                keypadMenu.row = 0;
                keypadMenu.selectedIndex = 0;
                trigger = true;
                break;
            // Menu 16 does not wrap. On the last page it only moves the cursor to the bottom row,
            // and if it is already there nothing changes and no redraw is requested.
            case 16: {
                int nextPage = infoList.page + 1;
                if (nextPage <= infoList.pageCount) {
                    infoList.page = nextPage;
                    // Menu 16 shows 4 rows per page. For example, totalCount 10 on page 3 gives
                    // infoStart 8 and itemCount 2.
                    int infoStart = (infoList.page - 1) * 4;
                    infoList.itemCount = infoList.totalCount - infoStart;
                    if (infoList.itemCount > 4) {
                        infoList.itemCount = 4;
                    }
                    for (int i = 0; i < infoList.itemCount; i++) {
                        // If fileNames is shorter than totalCount, rows past its end keep whatever
                        // title they held before.
                        if (infoStart < fileNames.length) {
                            infoList.itemViews[i].hintText = fileNames[infoStart];
                        }
                        infoStart++;
                    }
                    infoList.row = 0;
                    infoList.selectedIndex = 0;
                    trigger = true;
                } else if (infoList.selectedIndex < infoList.lastIndex) {
                    infoList.row = infoList.lastIndex;
                    infoList.selectedIndex = infoList.lastIndex;
                    trigger = true;
                }
                break;
            }
            case 17: {
                int nextPage = leftOption.page + 1;
                setSongListPage(nextPage > leftOption.pageCount ? 1 : nextPage);
                leftOption.row = 0;
                leftOption.selectedIndex = 0;
                trigger = true;
                break;
            }
            // Menu 18 also stops at the last page instead of wrapping, and it pages 4 rows at a
            // time. For example, totalCount 9 on page 3 gives start 8, itemCount 1 and lastIndex
            // 0.
            case 18: {
                int nextPage = downloadList.page + 1;
                if (nextPage <= downloadList.pageCount) {
                    downloadList.page = nextPage;
                    int start = (downloadList.page - 1) * 4;
                    downloadList.itemCount = downloadList.totalCount - start;
                    if (downloadList.itemCount > 4) {
                        downloadList.itemCount = 4;
                    }
                    downloadList.lastIndex = downloadList.itemCount - 1;
                    downloadList.row = 0;
                    downloadList.selectedIndex = 0;
                    trigger = true;
                } else if (downloadList.selectedIndex < downloadList.lastIndex) {
                    downloadList.row = downloadList.lastIndex;
                    downloadList.selectedIndex = downloadList.lastIndex;
                    trigger = true;
                }
                break;
            }
            case 20: {
                int nextPage = backgroundMenuState.page + 1;
                // Menus 20 and 22 share loadPage, so the target state has to be passed along with
                // the page number.
                loadPage(nextPage > backgroundMenuState.pageCount ? 1 : nextPage, backgroundMenuState);
                backgroundMenuState.row = 0;
                backgroundMenuState.selectedIndex = 0;
                trigger = true;
                break;
            }
            case 22: {
                int nextPage = backgroundImportState.page + 1;
                loadPage(nextPage > backgroundImportState.pageCount ? 1 : nextPage, backgroundImportState);
                backgroundImportState.row = 0;
                backgroundImportState.selectedIndex = 0;
                trigger = true;
                break;
            }
            case 23: {
                int nextPage = equalizerMenu.page + 1;
                loadPageItems(nextPage > equalizerMenu.pageCount ? 1 : nextPage, equalizerMenu);
                equalizerMenu.row = 0;
                equalizerMenu.selectedIndex = 0;
                trigger = true;
                break;
            }
            case 27: {
                int nextPage = currentPage.page + 1;
                setPagedStatePage(nextPage > currentPage.pageCount ? 1 : nextPage);
                currentPage.row = 0;
                currentPage.selectedIndex = 0;
                trigger = true;
                break;
            }
        }

        // The arrow flags are taken from currentMenu2, not from the state the case just changed.
        // They only match the new page when that state is currentMenu2 itself. On a single page
        // both arrows are hidden.
        if (trigger) {
            if (currentMenu2.pageCount > 1) {
                if (currentMenu2.page == 1) {
                    currentMenu2.hasPrevPage = false;
                    currentMenu2.hasNextPage = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = false;
                } else {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = true;
                }
            } else {
                currentMenu2.hasPrevPage = false;
                currentMenu2.hasNextPage = false;
            }
            currentMenu2.dirty = true;
            // Menu 10 signals through isBottomPending rather than needsRedraw. Whatever reads
            // these flags sees a different signal for this menu.
            if (currentMenu2.menuType == 10) {
                isBottomPending = true;
            } else {
                needsRedraw = true;
            }
        }
    }

    // Moves the active menu one page back, wrapping to the last page
    public void movePrevious() {
        if (closed) return;

        if (!menuReady) {
            Log.e(TAG, "UI Menu Not Ready!!");
            return;
        }

        if (!menuActive) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }

        if (currentMenu2.pageCount == 0) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }

        boolean trigger = false;
        switch (currentMenu2.menuType) {
            case 6: {
                int prevPage = favoriteMenu2.page - 1;
                // Going before page 1 wraps to the last page. The cursor lands on the bottom row
                // so the move reads as one continuous step back.
                setStateSixPage(prevPage <= 0 ? favoriteMenu2.pageCount : prevPage);
                // lastIndex is read after the setter reloads the page, so on a short last page the
                // cursor lands on its real last row. Moving this line above the setter would use
                // the old page's value.
                favoriteMenu2.row = favoriteMenu2.lastIndex;
                favoriteMenu2.selectedIndex = favoriteMenu2.lastIndex;
                trigger = true;
                break;
            }
            case 7: {
                int prevPage = artistMenu.page - 1;
                setStateSevenPage(prevPage <= 0 ? artistMenu.pageCount : prevPage);
                artistMenu.row = artistMenu.lastIndex;
                artistMenu.selectedIndex = artistMenu.lastIndex;
                trigger = true;
                break;
            }
            case 8: {
                int prevPage = buttonMenu.page - 1;
                // Menu 8 pages are 3 columns wide. Stepping back to an earlier page selects cell
                // 14, which is column 2, row 4, the last cell of a full 15-cell page.
                if (prevPage > 0) {
                    setStateEightPage(prevPage);
                    buttonMenu.column = 2;
                    buttonMenu.row = 4;
                    buttonMenu.selectedIndex = 14;
                    trigger = true;
                } else {
                    // Wrapping to the last page selects its last real cell instead, since that
                    // page may be partly filled. For example, itemCount 8 gives index 7, column 1
                    // and row 2.
                    setStateEightPage(buttonMenu.pageCount);
                    buttonMenu.selectedIndex = buttonMenu.itemCount - 1;
                    buttonMenu.column = buttonMenu.selectedIndex % 3;
                    buttonMenu.row = buttonMenu.selectedIndex / 3;
                    trigger = true;
                }
                break;
            }
            case 9: {
                int prevPage = favoriteMenuState.page - 1;
                setStateNinePage(prevPage <= 0 ? favoriteMenuState.pageCount : prevPage);
                favoriteMenuState.row = favoriteMenuState.lastIndex;
                favoriteMenuState.selectedIndex = favoriteMenuState.lastIndex;
                trigger = true;
                break;
            }
            case 10: {
                int prevPage = currentMenu.page - 1;
                setStateOnePage(prevPage <= 0 ? currentMenu.pageCount : prevPage);
                currentMenu.row = currentMenu.lastIndex;
                currentMenu.selectedIndex = currentMenu.lastIndex;
                trigger = true;
                break;
            }
            case 15:
                // The page decrements before the check, so going before page 1 wraps to pageCount
                // in one step.
                if (--keypadMenu.page <= 0) {
                    keypadMenu.page = keypadMenu.pageCount;
                }
                int startKey = (keypadMenu.page - 1) * 5;
                keypadMenu.itemCount = keypadMenu.totalCount - startKey;
                if (keypadMenu.itemCount > 5) {
                    keypadMenu.itemCount = 5;
                }
                keypadMenu.lastIndex = keypadMenu.itemCount - 1;
                for (int i = 0; i < keypadMenu.itemCount; i++) {
                    keypadMenu.itemViews[i].hintText = player.getItemName(startKey);
                    keypadMenu.itemViews[i].detail = player.getValueText(startKey, player.getItemValue(startKey));
                    keypadMenu.itemViews[i].selected = player.isItemChanged(startKey);
                    startKey++;
                }
                // This is set only after lastIndex is recomputed above, so the cursor always falls
                // on an existing row of the new page.
                keypadMenu.row = keypadMenu.lastIndex;
                keypadMenu.selectedIndex = keypadMenu.lastIndex;
                trigger = true;
                break;
            case 16: {
                int prevPage = infoList.page - 1;
                // Menu 16 does not wrap backwards. On page 1 it only moves the cursor to the top
                // row, and if it is already there nothing is redrawn.
                if (prevPage > 0) {
                    infoList.page = prevPage;
                    int infoStart = (infoList.page - 1) * 4;
                    infoList.itemCount = infoList.totalCount - infoStart;
                    if (infoList.itemCount > 4) {
                        infoList.itemCount = 4;
                    }
                    for (int i = 0; i < infoList.itemCount; i++) {
                        if (infoStart < fileNames.length) {
                            infoList.itemViews[i].hintText = fileNames[infoStart];
                        }
                        infoStart++;
                    }
                    infoList.row = infoList.lastIndex;
                    infoList.selectedIndex = infoList.lastIndex;
                    trigger = true;
                } else if (infoList.selectedIndex > 0) {
                    infoList.row = 0;
                    infoList.selectedIndex = 0;
                    trigger = true;
                }
                break;
            }
            case 17: {
                int prevPage = leftOption.page - 1;
                setSongListPage(prevPage <= 0 ? leftOption.pageCount : prevPage);
                leftOption.row = leftOption.lastIndex;
                leftOption.selectedIndex = leftOption.lastIndex;
                trigger = true;
                break;
            }
            case 18: {
                int prevPage = downloadList.page - 1;
                // Menu 18 stops at page 1 instead of wrapping, like its forward case.
                if (prevPage > 0) {
                    downloadList.page = prevPage;
                    int start = (downloadList.page - 1) * 4;
                    downloadList.itemCount = downloadList.totalCount - start;
                    if (downloadList.itemCount > 4) {
                        downloadList.itemCount = 4;
                    }
                    downloadList.lastIndex = downloadList.itemCount - 1;
                    downloadList.row = downloadList.lastIndex;
                    downloadList.selectedIndex = downloadList.lastIndex;
                    trigger = true;
                } else if (downloadList.selectedIndex > 0) {
                    downloadList.row = 0;
                    downloadList.selectedIndex = 0;
                    trigger = true;
                }
                break;
            }
            case 20: {
                int prevPage = backgroundMenuState.page - 1;
                loadPage(prevPage <= 0 ? backgroundMenuState.pageCount : prevPage, backgroundMenuState);
                backgroundMenuState.row = backgroundMenuState.lastIndex;
                backgroundMenuState.selectedIndex = backgroundMenuState.lastIndex;
                trigger = true;
                break;
            }
            case 22: {
                int prevPage = backgroundImportState.page - 1;
                loadPage(prevPage <= 0 ? backgroundImportState.pageCount : prevPage, backgroundImportState);
                backgroundImportState.row = backgroundImportState.lastIndex;
                backgroundImportState.selectedIndex = backgroundImportState.lastIndex;
                trigger = true;
                break;
            }
            case 23: {
                int prevPage = equalizerMenu.page - 1;
                loadPageItems(prevPage <= 0 ? equalizerMenu.pageCount : prevPage, equalizerMenu);
                equalizerMenu.row = equalizerMenu.lastIndex;
                equalizerMenu.selectedIndex = equalizerMenu.lastIndex;
                trigger = true;
                break;
            }
            case 27: {
                int prevPage = currentPage.page - 1;
                setPagedStatePage(prevPage <= 0 ? currentPage.pageCount : prevPage);
                currentPage.row = currentPage.lastIndex;
                currentPage.selectedIndex = currentPage.lastIndex;
                trigger = true;
                break;
            }
        }

        if (trigger) {
            if (currentMenu2.pageCount > 1) {
                if (currentMenu2.page == 1) {
                    currentMenu2.hasPrevPage = false;
                    currentMenu2.hasNextPage = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = false;
                } else {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = true;
                }
            } else {
                currentMenu2.hasPrevPage = false;
                currentMenu2.hasNextPage = false;
            }
            currentMenu2.dirty = true;
            if (currentMenu2.menuType == 10) {
                isBottomPending = true;
            } else {
                needsRedraw = true;
            }
        }
    }

    // Jumps ten pages forward, clamped to the last page; from the last page wraps to the first
    public void pageForward() {
        if (closed) return;
        if (!menuReady) {
            Log.e(TAG, "UI Menu Not Ready!!");
            return;
        }
        if (!menuActive) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }
        if (currentMenu2.pageCount == 0) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }

        boolean changed = false;
        switch (currentMenu2.menuType) {
            case 6:
                // The jump is clamped to the last page, and only a press made on the last page
                // wraps to 1. For example, with 12 pages, page 5 goes to 12 and page 12 goes to 1.
                if (favoriteMenu2.page < favoriteMenu2.pageCount) {
                    int target = favoriteMenu2.page + 10;
                    if (target > favoriteMenu2.pageCount) {
                        target = favoriteMenu2.pageCount;
                    }
                    setStateSixPage(target);
                } else {
                    setStateSixPage(1);
                }
                favoriteMenu2.row = 0;
                favoriteMenu2.selectedIndex = 0;
                changed = true;
                break;
            case 7:
                if (artistMenu.page < artistMenu.pageCount) {
                    int target = artistMenu.page + 10;
                    if (target > artistMenu.pageCount) {
                        target = artistMenu.pageCount;
                    }
                    setStateSevenPage(target);
                } else {
                    setStateSevenPage(1);
                }
                artistMenu.row = 0;
                artistMenu.selectedIndex = 0;
                changed = true;
                break;
            case 8:
                // Both branches reset the whole grid cursor, column included, to the first cell.
                if (buttonMenu.page < buttonMenu.pageCount) {
                    int target = buttonMenu.page + 10;
                    if (target > buttonMenu.pageCount) {
                        target = buttonMenu.pageCount;
                    }
                    setStateEightPage(target);
                    buttonMenu.column = 0;
                    buttonMenu.row = 0;
                    buttonMenu.selectedIndex = 0;
                    changed = true;
                } else {
                    setStateEightPage(1);
                    buttonMenu.column = 0;
                    buttonMenu.row = 0;
                    buttonMenu.selectedIndex = 0;
                    changed = true;
                }
                break;
            case 9:
                if (favoriteMenuState.page < favoriteMenuState.pageCount) {
                    int target = favoriteMenuState.page + 10;
                    if (target > favoriteMenuState.pageCount) {
                        target = favoriteMenuState.pageCount;
                    }
                    setStateNinePage(target);
                } else {
                    setStateNinePage(1);
                }
                favoriteMenuState.row = 0;
                favoriteMenuState.selectedIndex = 0;
                changed = true;
                break;
            case 10:
                if (currentMenu.page < currentMenu.pageCount) {
                    int target = currentMenu.page + 10;
                    if (target > currentMenu.pageCount) {
                        target = currentMenu.pageCount;
                    }
                    setStateOnePage(target);
                } else {
                    setStateOnePage(1);
                }
                currentMenu.row = 0;
                currentMenu.selectedIndex = 0;
                changed = true;
                break;
            case 27:
                if (currentPage.page < currentPage.pageCount) {
                    int target = currentPage.page + 10;
                    if (target > currentPage.pageCount) {
                        target = currentPage.pageCount;
                    }
                    setPagedStatePage(target);
                } else {
                    setPagedStatePage(1);
                }
                currentPage.row = 0;
                currentPage.selectedIndex = 0;
                changed = true;
                break;
            case 23:
                if (equalizerMenu.page < equalizerMenu.pageCount) {
                    int target = equalizerMenu.page + 10;
                    if (target > equalizerMenu.pageCount) {
                        target = equalizerMenu.pageCount;
                    }
                    loadPageItems(target, equalizerMenu);
                } else {
                    loadPageItems(1, equalizerMenu);
                }
                equalizerMenu.row = 0;
                equalizerMenu.selectedIndex = 0;
                changed = true;
                break;
            case 20:
                if (backgroundMenuState.page < backgroundMenuState.pageCount) {
                    int target = backgroundMenuState.page + 10;
                    if (target > backgroundMenuState.pageCount) {
                        target = backgroundMenuState.pageCount;
                    }
                    loadPage(target, backgroundMenuState);
                } else {
                    loadPage(1, backgroundMenuState);
                }
                backgroundMenuState.row = 0;
                backgroundMenuState.selectedIndex = 0;
                changed = true;
                break;
            case 22:
                if (backgroundImportState.page < backgroundImportState.pageCount) {
                    int target = backgroundImportState.page + 10;
                    if (target > backgroundImportState.pageCount) {
                        target = backgroundImportState.pageCount;
                    }
                    loadPage(target, backgroundImportState);
                } else {
                    loadPage(1, backgroundImportState);
                }
                backgroundImportState.row = 0;
                backgroundImportState.selectedIndex = 0;
                changed = true;
                break;
        }

        // This is the same arrow-flag and redraw-flag update as for single-page moves, and it
        // relies on the same rule that the changed state is currentMenu2.
        if (changed) {
            if (currentMenu2.pageCount > 1) {
                if (currentMenu2.page == 1) {
                    currentMenu2.hasPrevPage = false;
                    currentMenu2.hasNextPage = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = false;
                } else {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = true;
                }
            } else {
                currentMenu2.hasPrevPage = false;
                currentMenu2.hasNextPage = false;
            }
            currentMenu2.dirty = true;
            if (currentMenu2.menuType == 10) {
                isBottomPending = true;
            } else {
                needsRedraw = true;
            }
        }
    }

    // Jumps ten pages back, clamped to the first page; from the first page wraps to the last
    public void pageBackward() {
        if (closed) return;
        if (!menuReady) {
            Log.e(TAG, "UI Menu Not Ready!!");
            return;
        }
        if (!menuActive) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }
        if (currentMenu2.pageCount == 0) {
            showNotice("\u7121\u6548\u6309\u9375", 3000L);
            return;
        }

        boolean changed = false;
        switch (currentMenu2.menuType) {
            case 6:
                // The jump is clamped to page 1, and only a press made on page 1 wraps to the last
                // page. For example, page 15 goes to 5, page 3 goes to 1, and page 1 goes to
                // pageCount.
                if (favoriteMenu2.page > 1) {
                    int target = favoriteMenu2.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    setStateSixPage(target);
                } else {
                    setStateSixPage(favoriteMenu2.pageCount);
                }
                // The cursor is read after the new page is loaded, so it sits on that page's
                // actual last row.
                favoriteMenu2.row = favoriteMenu2.lastIndex;
                favoriteMenu2.selectedIndex = favoriteMenu2.lastIndex;
                changed = true;
                break;
            case 7:
                if (artistMenu.page > 1) {
                    int target = artistMenu.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    setStateSevenPage(target);
                } else {
                    setStateSevenPage(artistMenu.pageCount);
                }
                artistMenu.row = artistMenu.lastIndex;
                artistMenu.selectedIndex = artistMenu.lastIndex;
                changed = true;
                break;
            case 8:
                // Landing on an earlier page assumes a full 15-cell grid and selects cell 14 at
                // column 2, row 4.
                if (buttonMenu.page > 1) {
                    int target = buttonMenu.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    setStateEightPage(target);
                    buttonMenu.column = 2;
                    buttonMenu.row = 4;
                    buttonMenu.selectedIndex = 14;
                    changed = true;
                } else {
                    // Wrapping to the last page picks its last real cell from itemCount, because
                    // that page may hold fewer than 15 cells.
                    setStateEightPage(buttonMenu.pageCount);
                    buttonMenu.selectedIndex = buttonMenu.itemCount - 1;
                    buttonMenu.column = buttonMenu.selectedIndex % 3;
                    buttonMenu.row = buttonMenu.selectedIndex / 3;
                    changed = true;
                }
                break;
            case 9:
                if (favoriteMenuState.page > 1) {
                    int target = favoriteMenuState.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    setStateNinePage(target);
                } else {
                    setStateNinePage(favoriteMenuState.pageCount);
                }
                favoriteMenuState.row = favoriteMenuState.lastIndex;
                favoriteMenuState.selectedIndex = favoriteMenuState.lastIndex;
                changed = true;
                break;
            case 10:
                if (currentMenu.page > 1) {
                    int target = currentMenu.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    setStateOnePage(target);
                } else {
                    setStateOnePage(currentMenu.pageCount);
                }
                currentMenu.row = currentMenu.lastIndex;
                currentMenu.selectedIndex = currentMenu.lastIndex;
                changed = true;
                break;
            case 27:
                if (currentPage.page > 1) {
                    int target = currentPage.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    setPagedStatePage(target);
                } else {
                    setPagedStatePage(currentPage.pageCount);
                }
                currentPage.row = currentPage.lastIndex;
                currentPage.selectedIndex = currentPage.lastIndex;
                changed = true;
                break;
            case 23:
                if (equalizerMenu.page > 1) {
                    int target = equalizerMenu.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    loadPageItems(target, equalizerMenu);
                } else {
                    loadPageItems(equalizerMenu.pageCount, equalizerMenu);
                }
                equalizerMenu.row = equalizerMenu.lastIndex;
                equalizerMenu.selectedIndex = equalizerMenu.lastIndex;
                changed = true;
                break;
            case 20:
                if (backgroundMenuState.page > 1) {
                    int target = backgroundMenuState.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    loadPage(target, backgroundMenuState);
                } else {
                    loadPage(backgroundMenuState.pageCount, backgroundMenuState);
                }
                backgroundMenuState.row = backgroundMenuState.lastIndex;
                backgroundMenuState.selectedIndex = backgroundMenuState.lastIndex;
                changed = true;
                break;
            case 22:
                if (backgroundImportState.page > 1) {
                    int target = backgroundImportState.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    loadPage(target, backgroundImportState);
                } else {
                    loadPage(backgroundImportState.pageCount, backgroundImportState);
                }
                backgroundImportState.row = backgroundImportState.lastIndex;
                backgroundImportState.selectedIndex = backgroundImportState.lastIndex;
                changed = true;
                break;
        }

        // The arrow flags follow from currentMenu2.page. For example, page 1 of 4 hides Previous,
        // page 4 of 4 hides Next, and a single page hides both.
        if (changed) {
            if (currentMenu2.pageCount > 1) {
                if (currentMenu2.page == 1) {
                    currentMenu2.hasPrevPage = false;
                    currentMenu2.hasNextPage = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = false;
                } else {
                    currentMenu2.hasPrevPage = true;
                    currentMenu2.hasNextPage = true;
                }
            } else {
                currentMenu2.hasPrevPage = false;
                currentMenu2.hasNextPage = false;
            }
            currentMenu2.dirty = true;
            if (currentMenu2.menuType == 10) {
                isBottomPending = true;
            } else {
                needsRedraw = true;
            }
        }
    }

 //選單是否完成建置,可接受按鍵

    public void onDeleteKey() {
        if (this.closed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (this.menuActive) {
            // menuId selects the key behaviour. Ids not listed here ignore the delete key without
            // a toast.
            switch (this.currentMenu2.menuType) {
                case 5:
                    int len = this.inputMenu.title.length();
                    if (len > 0) {
                        // inputText is trimmed by one character in step with inputText, so
                        // both are expected to keep the same length.
                        this.inputMenu.title = this.inputMenu.title.substring(0, len - 1);
                        len = this.inputText.length();
                        this.inputText = this.inputText.substring(0, len - 1);
                        this.inputMenu.textChanged = true;
                        this.needsRedraw = true;
                        return;
                    }
                    showNotice("無效按鍵", 3000L);
                    return;
                case 9:
                    int val = this.searchText.length();
                    if (val > 0) {
                        this.searchText = this.searchText.substring(0, val - 1);
                        if (this.listener != null) {
                            this.listener.setSinger(this.searchText);
                        }
                        // The number lookup runs only with three or more digits left. For example,
                        // "123" queries the database, while "12" just shows an empty result.
                        if (this.searchText.length() > 2) {
                            this.favoriteMenuState.totalCount = this.songDatabase.querySongNo(this.searchText, true, this.ascending);
                            openOrderMenu();
                        } else {
                            this.favoriteMenuState.totalCount = 0;
                            openOrderMenu();
                        }
                        return;
                    }
                    showNotice("無效按鍵", 3000L);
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
        int val = this.searchText.length();
        if (val > 0) {
            this.searchText = this.searchText.substring(0, val - 1);
            if (this.listener != null) {
                this.listener.setSinger(this.searchText);
            }
            msg = "曲號點歌 :" + this.searchText;
            i = this.searchText.length();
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
            // selectedSong, so the select and play keys find nothing to request. For example,
            // "1234" shows "曲號點歌 :1234**" with no song name.
            if (val >= 5) {
                this.selectedSong = this.songDatabase.findBestSongRecord(this.searchText, true, this.ascending);
                if (this.selectedSong != null) {
                    msg = (msg + " , ") + this.selectedSong.songName;
                    msg = (msg + " , ") + this.selectedSong.singer;
                }
            } else {
                this.selectedSong = null;
            }
            showNotice(msg, 5000L);
            return;
        }
        showNotice("無效按鍵", 3000L);
    }

    public void onSelectKey() {
        boolean invalidInput = false;
        if (this.closed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (this.menuActive) {
            switch (this.currentMenu2.menuType) {
                case 9:
                    if (this.favoriteMenuState.itemCount > 0) {
                        // onSelectKey passes true here and in requestSong, where onPlayKey passes
                        // false for the same actions. The typed number and result count are
                        // cleared afterwards.
                        addSongWithOption(9, true);
                        this.searchText = "";
                        this.favoriteMenuState.totalCount = 0;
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
                showNotice("無效按鍵", 3000L);
            }
        } else if (this.selectedSong != null) {
            requestSong(this.selectedSong, this.selectedSong.songNo + " , " + this.selectedSong.songName + "  " + this.selectedSong.singer, true);
            this.selectedSong = null;
            this.searchText = "";
        } else {
            showNotice("無效按鍵", 3000L);
        }
    }

    public void onPlayKey() {
        boolean invalidInput = false;
        int index = 0;
        if (this.closed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (this.menuActive) {
            SongEntry songData;
            switch (this.currentMenu2.menuType) {
                case 6:
                    if (this.favoriteMenu2.itemCount > 0) {
                        addSongWithOption(6, false);
                        break;
                    }
                    invalidInput = true;
                    break;
                case 7:
                    if (this.artistMenu.itemCount > 0) {
                        // A cursor outside the songs array does nothing and shows no toast. Only
                        // entries whose sourceType is "5" can be requested.
                        if (this.artistMenu.selectedIndex > -1 && this.artistMenu.selectedIndex < this.artistMenu.entries.length) {
                            SongEntry info = this.artistMenu.entries[this.artistMenu.selectedIndex];
                            if (info.fileType.compareTo("5") == 0) {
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
                    if (this.favoriteMenuState.itemCount > 0) {
                        addSongWithOption(9, false);
                        this.searchText = "";
                        this.favoriteMenuState.totalCount = 0;
                        openOrderMenu();
                        break;
                    }
                    invalidInput = true;
                    break;
                case 10:
                    // Lists show five rows per page, so the absolute queue index is (pageNo - 1) *
                    // 5 + cursorIndex. For example, page 3 with cursor 2 gives 12. The toast's
                    // song still comes from the visible page via cursorIndex.
                    index = (this.currentMenu.page - 1) * 5 + this.currentMenu.selectedIndex;
                    songData = this.currentMenu.entries[this.currentMenu.selectedIndex];
                    // With one song or none queued there is nothing to move. Only the "already
                    // inserted" toast is shown.
                    if (this.playlistManager.getSize() > 1) {
                        if (this.playlistManager.moveToFront(index)) {
                            showNotice("插播待播歌曲 : " + songData.songNo + " , " + songData.songName, 3000L);
                            updatePaging(0);
                            this.currentMenu.selectedIndex = 0;
                            this.currentMenu.selectedIndex = 0;
                        }
                        break;
                    }
                    showNotice("已插播待播歌曲 : " + songData.songNo + " , " + songData.songName, 3000L);
                    break;
                case 27:
                    int id = (this.currentPage.page - 1) * 5 + this.currentPage.selectedIndex;
                    songData = this.currentPage.entries[this.currentPage.selectedIndex];
                    if (this.playlistManager.getSize() > 1) {
                        if (this.playlistManager.moveToFront(id)) {
                            showNotice("插播待播歌曲 : " + songData.songNo + " , " + songData.songName, 3000L);
                            // Moving a song changes both the queue list and the playlist, so both
                            // are repaged and their cursors are reset to the top.
                            updatePaging(0);
                            this.currentMenu.selectedIndex = 0;
                            this.currentMenu.selectedIndex = 0;
                            updatePaging2(0);
                            this.currentPage.selectedIndex = 0;
                            this.currentPage.selectedIndex = 0;
                        }
                        break;
                    }
                    showNotice("已插播待播歌曲 : " + songData.songNo + " , " + songData.songName, 3000L);
                    break;
                default:
                    invalidInput = true;
                    break;
            }
            if (invalidInput) {
                showNotice("無效按鍵", 3000L);
                return;
            }
            return;
        }
        if (this.selectedSong != null) {
            requestSong(this.selectedSong, this.selectedSong.songNo + " , " + this.selectedSong.songName + "  " + this.selectedSong.singer, false);
            this.selectedSong = null;
            this.searchText = "";
            return;
        }
        showNotice("無效按鍵", 3000L);
    }

    public void toggleActive() {
        if (this.closed) {
            return;
        }
        if (!this.menuReady) {
            Log.e("PELROTIX", "UI Menu Not Ready!!");
            return;
        }
        if (this.menuActive) {
            cancelSelection();
        } else {
            resetMenuState();
        }
        // A lastState of -1 is left unchanged. Only an existing 0 or 1 is updated, and it follows
        // menuActive as left by the call above.
        if (this.lastState != -1) {
            if (this.menuActive) {
                this.lastState = 1;
            } else {
                this.lastState = 0;
            }
        }
        this.isTopPending = true;
    }

    public boolean isMenuVisible() {
        return this.menuActive;
    }

    @Override
    public void run() {
        // Every flag is reset here because this thread is the only place the menu is initialised.
        this.isThreadRunning = false;
        this.menuActive = false;
        this.menuBusy = false;
        this.lastState = -1;
        this.dbUpdating = false;
        this.isIconVisible = false;
        this.isRedrawNeeded = true;
        this.isFinished = false;
        this.closed = false;
        this.pendingSongData = null;
        this.currentMenu2 = null;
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
        loadBitmaps();
        buildMenus();
        this.searchText = "";
        this.selectedSong = null;
        this.isTopPending = false;
        this.isToastPending = false;
        this.lastKeyTime = 0;
        this.needsRedraw = false;
        this.isBottomPending = false;
        this.fileBusy = false;
        this.cacheFileA = null;
        this.cacheFileB = null;
        this.isDownloading = false;
        this.downloadLabel = "";
        this.downloadProgress = 0;
        this.songAscending = false;
        String songDbDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.context.getString(R.string.download_sd_path);
        String songDbPath = songDbDir + "/" + this.context.getString(R.string.user_member_online_db_filename);
        String dataDbpath = songDbDir + "/" + this.context.getString(R.string.user_member_main_db_filename);
        // The admin code and the lasting lock come back from the record saveUserManageData writes
        byte[] userData = new byte[512];
        try (FileInputStream in = new FileInputStream(songDbDir + "/user_manage_data.dat")) {
            if (in.read(userData) == userData.length && new String(userData, 0, 4, "ISO-8859-1").equals("KUMD")) {
                this.isFirstRun = userData[5] == 'L';
                this.ascending = this.isFirstRun;
                this.adminCodeSecondary = new String(userData, 6, userData.length - 6, "ISO-8859-1").trim();
            }
        } catch (IOException noSavedData) {
            Log.e(TAG, "user_manage_data.dat not read, the defaults stay");
        }
        // The main database file is removed and rebuilt from empty on every start. The tables are
        // created before any network sync, merge or USB copy writes into it.
        File dbFile = new File(dataDbpath);
        if (dbFile.exists()) {
            dbFile.delete();
        }
        this.songDatabase = new SongDatabaseHelper(this.context, dataDbpath);
        this.songDatabase.createEmptyDb();
        this.songDatabase.openDatabase();
        this.songDatabase.addSongFileOwnerColumn();
        this.songDatabase.addIsFreeColumn();
        this.songDatabase.createUniqueSongNoIndex();
        if (this.downloadRepository.isNetworkAvailable()) {
            syncUserMemberDatabase();
        }
        // The online database is merged only if its file exists at this point, after the optional
        // network sync.
        if (new File(songDbPath).exists()) {
            this.songDatabase.mergeOnlineDb(songDbPath);
        }
        this.deviceInfo.findKaraokeStorages();
        this.activeList = this.deviceInfo.getHd1Storage();
        // The order history and the local favourites live in the cache database on the first hard disk
        if (this.activeList != null) {
            this.cachedSongList = new SongHistoryDatabase(this.context, this.deviceInfo.getCacheDbPath());
            this.cachedSongList.open();
        }
        this.pendingStorage = this.deviceInfo.getHd2Storage();
        this.pendingStorage2 = this.deviceInfo.getUsbStorage();
        // With no first hard disk, null is passed to loadUserBgVideos.
        if (this.activeList != null) {
            this.backgroundManager.loadUserBgVideos(this.activeList.getPath());
        } else {
            this.backgroundManager.loadUserBgVideos(null);
        }
        if (this.pendingStorage2 != null) {
            drawMessage("找到儲存裝置 USB-DISK,歌曲資料匯整中", 200, 0, 200);
            // The pause keeps the USB message on screen before the song list copy starts.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.songDatabase.copyRecordsToCache(this.deviceInfo.readTextDb(this.deviceInfo.getSongListPath()));
        }
        this.isPowerOn = true;
        this.menuActive = true;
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
        return this.menuActive;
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
        if (!this.menuActive) {
            return false;
        }
        if (this.currentMenu2 == null) {
            return false;
        }
        switch (this.currentMenu2.menuType) {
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
        return this.closed;
    }

    public SongEntry takeSelectedSong() {
        // The absolute index is taken from the queue list paging before nextRecord changes the
        // queue.
        int selectedIndex = (this.currentMenu.page - 1) * 5 + this.currentMenu.selectedIndex;
        SongEntry nextSong = this.playlistManager.nextRecord();
        if (nextSong != null) {
            // A song is written to the play history only when the queue returns one. A null result
            // leaves every list unchanged.
            this.songDatabase.lookupEntry(this.cachedSongList, nextSong);
            if (this.currentMenu2.menuType == 27) {
                updatePaging2(3);
                // If the removed song shifted the old position past the end, the cursor moves to
                // the last remaining entry.
                if (selectedIndex >= this.currentPage.totalCount) {
                    this.currentPage.selectedIndex = this.currentPage.lastIndex;
                }
                this.currentPage.selectedIndex = this.currentPage.selectedIndex;
                updatePaging(0);
            } else if (this.currentMenu2.menuType == 10) {
                updatePaging(3);
                if (selectedIndex >= this.currentMenu.totalCount) {
                    this.currentMenu.selectedIndex = this.currentMenu.lastIndex;
                }
                this.currentMenu.selectedIndex = this.currentMenu.selectedIndex;
                // Once the queue is empty, the queue list view is left through showSelectedState.
                if (this.playlistManager.getSize() <= 0) {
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

    public boolean isMenuBusy() {
        return this.menuBusy;
    }

    public boolean isInputBlocked() {
        return this.dbUpdating;
    }

    // keys in these menus are refused while a file is being written
    public boolean checkFileBusy() {
        boolean busy;
        if (this.fileBusy && (this.currentMenu2.menuType == 20 || this.currentMenu2.menuType == 23 || this.currentMenu2.menuType == 26 || this.currentMenu2.menuType == 17)) {
            showNotice("無效按鍵: 請稍後再試,目前檔案寫入", 5000L);
            busy = true;
        } else {
            busy = false;
        }
        return busy;
    }

    // Paints the queue strip (menu 10) into the overlay canvas: its background, then one row per
    // queued song, the selected row highlighted while the strip has the focus.
    private void drawOverlay(Canvas canvas) {
        canvas.drawBitmap(bitmapHighlight, 0, 0, null);
        currentMenu.paint.setARGB(255, 212, 212, 212);
        for (int i = 0; i < currentMenu.itemCount; i++) {
            ItemBitmaps pb = currentMenu.items[i];
            canvas.drawBitmap(i == currentMenu.selectedIndex && currentMenu.focused ? pb.leftIcon : pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
            canvas.drawText(currentMenu.entries[i].songNo + " " + currentMenu.entries[i].songName, pb.iconWidth + 10,
                    pb.iconHeight + currentMenu.paint.getTextSize(), currentMenu.paint);
        }
    }

    // Installs the selected song package (currentSong) on its own thread.
    void startDrawThread() {
        new Thread(new SongInstallTask(this)).start();
    }
}
