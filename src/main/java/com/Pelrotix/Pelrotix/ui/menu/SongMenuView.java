package com.Pelrotix.Pelrotix.ui.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.BackgroundVideoManager;
import com.Pelrotix.Pelrotix.player.DownloadController;
import com.Pelrotix.Pelrotix.player.DownloadFileInfo;
import com.Pelrotix.Pelrotix.player.DownloadThread;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SettingsStore;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongDbHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.dialog.SongHistoryDatabase;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A transparent SurfaceView that composes the karaoke menu, notices, status icons, download
 * progress and messages from off-screen canvases onto its surface.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Bitmap headerBitmap;
    private Bitmap footerBitmap;
    private Bitmap highlightBitmap;
    private Bitmap selectedBitmap;
    private Bitmap focusBitmap;
    private Bitmap messageIcon;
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
    private MenuState equalizerMenu;
    MenuState optionMenu;
    private MenuState addSongMenu;
    private MenuState exitMenu;
    private MenuState settingsMenu;
    private MenuState languageMenu;
    MenuState backgroundMenu;
    private MenuState playModeMenu;
    private MenuState downloadMenu;
    MenuState userSongMenu;
    private MenuState searchMenu;
    private MenuState singerMenu;
    private MenuState categoryMenu;
    MenuState pageMenu;
    private MenuState rankMenu;
    MenuState currentMenu;
    private ItemBitmaps disabledItem;
    private Bitmap noticeBitmap;
    private Bitmap menuIcon;
    private Bitmap hintIcon;
    private Bitmap statusIcon;
    private Bitmap tabBitmap;
    private Bitmap tabFocusBitmap;
    private Bitmap frameBitmap;
    private Canvas toastCanvas;
    private Canvas menuCanvas;
    private Canvas overlayCanvas;
    private boolean autoPlay;
    private volatile boolean menuActive;
    private volatile boolean messageVisible;
    private volatile int lastState;
    private volatile boolean backgroundVisible;
    private String messageText;
    private volatile boolean iconVisible;
    private volatile boolean listDirty;
    private String[] keypadChars;
    private String[] keyLabels;
    private String inputText;
    private String noticeText;
    private volatile long noticeDuration;
    private ItemBitmaps activeMenuItem;
    private MenuState mainMenu;
    private MenuState hiddenMenu;
    volatile boolean downloadCancelled;
    File sourceFile;
    File targetFile;
    boolean isDownloading;
    String downloadLabel;
    int downloadProgress;
    UserSongNode userSongNode;
    EditText inputEdit;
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
    private volatile boolean stopRequested;
    /**
     * These flags are raised by other threads and are consumed and cleared by the draw loop.
     */
    private volatile boolean toastPending;
    volatile boolean menuRedrawPending;
    volatile boolean overlayRedrawPending;
    volatile boolean redrawPending;
    private Bitmap dividerBitmap;
    private Bitmap panelBitmap;
    PlayerControl listener = null;
    PlaybackCallback actionListener = null;
    /**
     * Fixed pixel positions used when drawing the banner, icons and divider.
     */
    private int bannerX = 35;
    private int bannerY = 115;
    private int menuIconX = 265;
    private int menuIconY = 87;
    private int hintIconX = 1010;
    private int hintIconY = 166;
    private int panelRight = 1150;
    private int toastTextSize = 38;
    private int bottomMargin = 58;
    private int dividerX = 140;
    private int dividerY = 607;
    private SurfaceHolder surfaceHolder = null;
    private Thread drawThread = null;
    Dialog exitDialog = null;
    Dialog confirmDialog = null;
    SongDatabaseHelper songDatabase = null;
    private SongHistoryDatabase historyDatabase = null;
    private SongDbHelper songDbHelper = null;
    UserSongManager userSongManager = null;
    private NetworkClient networkClient = null;
    private ApiClient apiClient = null;
    SongQueue playlistManager = null;
    KFManageClass kfManager = null;
    private SettingsStore settingsStore = null;
    private BackgroundVideoManager backgroundManager = null;
    StorageVolume activeVolume = null;
    private StorageVolume pendingVolume = null;
    private StorageVolume historyVolume = null;
    private String basePath = "";
    private String appVersion = null;
    private DownloadFileInfo[] downloadFiles = null;
    String[] fileNames = null;
    private DownloadController[] downloadControllers = null;
    private List<DownloadController> downloadControllerList = null;
    DownloadController currentController = null;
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

    public SongMenuView(Context context, NetworkClient networkClient, ApiClient apiClient, KFManageClass kfManager,
            SongQueue playlistManager, SettingsStore settingsStore, BackgroundVideoManager backgroundManager,
            boolean embedded, boolean restricted) {
        super(context);
        this.context = context;
        this.networkClient = networkClient;
        this.apiClient = apiClient;
        // networkClient and apiClient are used during construction, so both must be non-null.
        basePath = this.networkClient.getBasePath();
        // A missing customer id key yields an empty string, which is still passed to
        // getMaxOptions.
        customerId = this.context.getSharedPreferences(this.context.getString(com.Pelrotix.Pelrotix.R.string.shared_preferences_name), 0)
                .getString(this.context.getString(com.Pelrotix.Pelrotix.R.string.shared_preferences_key_UserMemberCustID),
                "");
        maxOptions = this.apiClient.getMaxOptions(customerId);
        this.playlistManager = playlistManager;
        this.kfManager = kfManager;
        this.settingsStore = settingsStore;
        this.backgroundManager = backgroundManager;
        userSongManager = new UserSongManager();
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
        this.restricted = restricted;
        closing = false;
    }

    /**
     * Each call starts a new unreferenced thread, so calling it twice runs two workers.
     */
    final void startWorker() {
        new Thread(new MenuWorker(this)).start();
    }

    /**
     * Runs until stopRequested is set. Other threads raise the volatile *Pending flags, and this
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
        toastPaint.setTextSize(toastTextSize);
        toastPaint.setAntiAlias(true);
        Paint fadePaint = new Paint();
        fadePaint.setAlpha(245);
        boolean redraw = false;
        int bannerIndex = 0;
        long bannerSwitchTime = System.currentTimeMillis();
        long noticeShownAt = 0L;
        Canvas canvas = null;
        while (true) {
            if (stopRequested) {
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
            if (redrawPending) {
                redraw = true;
                redrawPending = false;
            }
            // The notice is redrawn off screen with 10 px padding on each side. A 200 px text
            // gives a 220 px wide box, toastTextSize + 20 px tall. Setting noticeShownAt starts
            // the expiry timer.
            if (toastPending) {
                toastCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                int toastWidth = (int) toastPaint.measureText(noticeText) + 20;
                toastPaint.setARGB(180, 81, 35, 94);
                toastCanvas.drawRect(0.0F, 0.0F, toastWidth, toastTextSize + 20, toastPaint);
                toastPaint.setARGB(255, 255, 255, 255);
                toastCanvas.drawText(noticeText, 10.0F, toastTextSize + 3, toastPaint);
                redraw = true;
                toastPending = false;
                noticeShownAt = now;
            } else if (noticeShownAt > 0L) {
                // The notice is hidden once its duration has passed
                long elapsed = now - noticeShownAt;
                // A negative elapsed time means the wall clock moved backwards; treating it as
                // expired keeps the notice from staying on screen indefinitely.
                if (elapsed >= noticeDuration || elapsed < 0L) {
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
            if (menuRedrawPending) {
                if (currentMenu != null) {
                    int menuId;
                    // A menu with id 10 is drawn with the layout of its altMenuId. Any id without
                    // a case, including an altMenuId of 10, is only logged, yet the flag is still
                    // cleared and a repaint still happens.
                    if (currentMenu.menuId == 10) {
                        menuId = currentMenu.altMenuId;
                    } else {
                        menuId = currentMenu.menuId;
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
                            drawMenu(menuCanvas, commonMenu);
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
                            drawPage(menuCanvas, backgroundMenu);
                            break;
                        case 21:
                            drawThreeSlotStateB(menuCanvas);
                            break;
                        case 22:
                            drawPage(menuCanvas, downloadMenu);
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
                            drawMenu(menuCanvas, pageMenu);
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
                menuRedrawPending = false;
            }
            if (overlayRedrawPending) {
                drawOverlay(overlayCanvas);
                redraw = true;
                overlayRedrawPending = false;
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
                            canvas.drawBitmap(autoPlayBackground, 0.0F, 0.0F, null);
                        } else if (backgroundVisible) {
                            canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
                        } else {
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        }
                        if (noticeShownAt > 0L) {
                            canvas.drawBitmap(noticeBitmap, 30.0F, 20.0F, fadePaint);
                        }
                        if (iconVisible) {
                            int iconX;
                            int iconY;
                            switch (screenHeight) {
                                case 720:
                                    // At 720 px height the icon's right edge is pinned at x 1220.
                                    // At 1080 px it sits 120 px from the right edge of the screen.
                                    iconX = 1220 - statusIcon.getWidth();
                                    iconY = 50;
                                    break;
                                case 1080:
                                    iconX = screenWidth - statusIcon.getWidth() - 120;
                                    iconY = 120;
                                    break;
                                default:
                                    iconX = 1220 - statusIcon.getWidth();
                                    iconY = 50;
                                    break;
                            }
                            canvas.drawBitmap(statusIcon, iconX, iconY, fadePaint);
                        }
                        if (menuActive) {
                            if (autoPlay) {
                                // bannerIndex always stays within bannerBitmaps because the
                                // rotation below wraps it to 0.
                                canvas.drawBitmap(bannerBitmaps[bannerIndex], bannerX, bannerY, null);
                                canvas.drawBitmap(dividerBitmap, dividerX, dividerY, null);
                            }
                            canvas.drawBitmap(menuIcon, menuIconX, menuIconY, fadePaint);
                            boolean hasSongs = playlistManager.getSize() > 0 || autoPlay;
                            // The non-short-circuit & evaluates all three operands on every
                            // repaint.
                            if (hasSongs & !isSongSelectionMode() & !isEscapePressed()) {
                                canvas.drawBitmap(hintIcon, hintIconX, hintIconY, fadePaint);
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
                            canvas.drawBitmap(messageIcon, messageIconX, messageIconY, iconPaint);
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
            // stopRequested ends it.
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
}
