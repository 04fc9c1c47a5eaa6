package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.DownloadFileInfo;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.StorageVolume;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Song menu drawn on a SurfaceView that runs as a Runnable and reacts to surface callbacks. The
 * methods below fill the MenuState objects with title, depth and count before switching menus.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "PELROTIX";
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
    PlayerControl listener = null;
    private int headerLeft = 35;
    private int headerTop = 115;
    private int columnOffset = 265;
    private int rowHeight = 87;
    private int bottomY = 1010;
    private int coordY = 166;
    private int panelRight = 1150;
    com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper songDatabase = null;
    /**
     * volatile so that a change made on one thread is seen by the others. isBottomPending and
     * fileBusy work the same way.
     */
    private volatile boolean menuActive;
    MenuState currentMenu;
    MenuState leftOption;
    MenuState artistMenu;
    private MenuState mainMenu, languageMenu, filterPanel, favoriteMenu, inputMenu, buttonMenu, favoriteMenuState;
    MenuState currentMenu2;
    MenuState favoriteMenu2;
    private com.Pelrotix.Pelrotix.ui.dialog.SongEntry selectedSong;
    private String searchText;
    private Bitmap bufferBitmap, backgroundBitmap3, background2, focusBitmap3, backgroundBitmap5, cursorBitmap, arrowBitmap, muteIcon;
    private Canvas bottomCanvas, bodyCanvas, canvasFront;
    private com.Pelrotix.Pelrotix.ui.dialog.SongHistoryDatabase cachedSongList = null;
    UserSongManager customSongs = null;
    private NetworkClient downloadRepository = null;
    private ApiClient apiClient = null;
    KFManageClass deviceInfo = null;
    StorageVolume activeList = null;
    private DownloadFileInfo[] downloadFiles = null;
    List<com.Pelrotix.Pelrotix.player.FileEntry> songs = null;
    com.Pelrotix.Pelrotix.player.FileEntry currentSong = null;
    String adminCodeSecondary = "0000";
    private boolean isFirstRun = true;
    private boolean ascending = true;
    private String accountId;
    private List<com.Pelrotix.Pelrotix.ui.dialog.SongEntry> optionList = null;
    volatile boolean isBottomPending;
    volatile boolean fileBusy;
    Context context;

    private void loadMainMenu() {
        switch (mainMenu.cursorIndex) {
            case 0:
                favoriteMenu2.title = NEW_SONG_TITLE;
                favoriteMenu2.depth = 1;
                // Online, the new-song list is fetched from the server only once, and later visits
                // reuse optionList. Offline, the local table is read with the newest rows (highest
                // ROWID) first.
                if (downloadRepository.isConnected()) {
                    if (optionList == null) optionList = apiClient.getNewSongs();
                    favoriteMenu2.totalCount = songDatabase.loadSongList(optionList);
                } else {
                    favoriteMenu2.totalCount = songDatabase.querySongs(NEW_SONG_SQL);
                }
                openPlaylistMenu();
                break;
            case 1:
                showStateThree(false);
                break;
            case 2://国语排行
                favoriteMenu2.title = MANDARIN_RANK_TITLE;
                favoriteMenu2.depth = 1;
                // '1' and '2' are the same language codes that cases 6 and 8 put into
                // languageMenu.title.
                favoriteMenu2.totalCount = querySongRank("1");
                openPlaylistMenu();
                break;
            case 3://情歌对唱
                favoriteMenu2.title = LOVE_DUET_TITLE;
                favoriteMenu2.depth = 1;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs(LOVE_DUET_SQL);
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs(LOVE_DUET_SQL_EXPERT);
                openPlaylistMenu();
                break;
            case 4://台语排行
                favoriteMenu2.title = HOKKIEN_RANK_TITLE;
                favoriteMenu2.depth = 1;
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
                favoriteMenu2.depth = 1;
                favoriteMenu2.totalCount = countOrderHistory();
                openPlaylistMenu();
                break;
            case 10://其他歌曲
                favoriteMenu2.title = OTHER_LANGUAGES_TITLE;
                favoriteMenu2.depth = 1;
                // Follows the same ascending rule as the name-length menus: true limits the list
                // to SongFileOwner '0'.
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs(OTHER_LANGUAGES_SQL);
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs(OTHER_LANGUAGES_SQL_EXPERT);
                openPlaylistMenu();
                break;
            case 11:// 自建歌曲
                // User-built songs go into artistMenu and the search menu, not favoriteMenu2 and
                // the playlist menu. The ascending flag is passed on to the rescan.
                artistMenu.title = USER_SONG_TITLE;
                artistMenu.depth = 1;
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
        switch (languageMenu.cursorIndex) {
            case 0:// 一字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + ONE_STROKE_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + ONE_STROKE_TITLE;
                }
                favoriteMenu2.depth = 2;
                // When ascending is true, only rows with SongFileOwner '0' are listed. When it is
                // false, rows of every owner are included. Every case below uses the same switch.
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='1' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='1' ORDER BY SongName");
                openPlaylistMenu();
                break;
            case 2:// 二字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + TWO_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + TWO_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='2' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='2' ORDER BY SongName");
                openPlaylistMenu();
                break;
            case 4:// 三字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + THREE_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + THREE_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='3' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='3' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 6:// 四字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + FOUR_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + FOUR_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='4' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='4' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 8:// 五字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + FIVE_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + FIVE_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='5' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='5' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 1:// 六字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + SIX_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + SIX_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='6' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='6' ORDER BY SongName");

                openPlaylistMenu();
                break;

            case 3: // 七字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + SEVEN_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + SEVEN_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='7' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='7' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 5:// 八字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + EIGHT_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + EIGHT_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='8' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='8' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 7:// 九字部
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + NINE_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + NINE_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='9' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='9' ORDER BY SongName");

                openPlaylistMenu();
                break;
            case 9:// 十字以上
                //一選單項目標題
                if (languageMenu.title.compareTo("1") == 0) {
                    favoriteMenu2.title = MANDARIN_SONG_TITLE + " " + TEN_STROKES_TITLE;
                } else {
                    favoriteMenu2.title = HOKKIEN_SONG_TITLE + " " + TEN_STROKES_TITLE;
                }
                favoriteMenu2.depth = 2;
                // The ten-or-more group is stored with SongNameLength '0', not '10', so this query
                // matches on '0'.
                if (ascending)
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='0' AND SongFileOwner = '0' ORDER BY SongName");
                else
                    favoriteMenu2.totalCount = songDatabase.querySongs("SELECT * FROM SONGDATA WHERE SongLanguage='" + languageMenu.title + "' AND SongNameLength='0' ORDER BY SongName");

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
        SongIndex = leftOption.currentPage;
        SongIndex -= 1;
        SongIndex *= 5;
        // Example: page 3 with the cursor on the third row (cursorIndex 2) gives (3 - 1) * 5 + 2 =
        // 12.
        SongIndex += leftOption.cursorIndex;

        if ((songs == null) || (songs.size() == 0)) {
            Log.e(TAG, "KeyFunctionSelectSongDataManagePackageFileListMenu(): SongDataManagePackageFileList is null or empty");
            return;
        }

        if ((0 <= SongIndex) && (SongIndex < songs.size())) {
            currentSong = songs.get(SongIndex);
            // An empty version string is refused before the space check, since the version is what
            // isFileExist looks up.
            if (currentSong.version.length() == 0) {
                showNotice("無效灌歌版本資訊", 5000L);
                return;
            }
            long SongFileSize = currentSong.size;
            long kmc = deviceInfo.getFreeSpace(activeList.getPath());
            // A file exactly as large as the free space is also refused. The sizes shown are whole
            // megabytes from integer division, so 1.9 MB shows as 1.
            if (SongFileSize >= kmc) {
                showNotice("硬碟空間不足,需要空間: " + SongFileSize / (1024 * 1024)
                        + " MBytes, 剩餘空間: " + kmc / (1024 * 1024) + " MBytes.", 5000L);
                return;
            }

            String CurrUpdateInfomation = currentSong.version;
            boolean flag = deviceInfo.isFileExist(CurrUpdateInfomation);

            // When the version already exists, a confirmation dialog opens. The dialog cannot be
            // dismissed with back, so one of the two listeners always decides whether the download
            // goes on. When the version does not exist, the download starts at once.
            if (flag) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(com.Pelrotix.Pelrotix.R.drawable.ic_launcher);
                builder.setTitle("歌曲管理檔案");
                builder.setMessage("歌曲管理檔案版本: 『 " + CurrUpdateInfomation + " 』已存在. 是否繼續灌歌?");
                builder.setCancelable(false);
                builder.setPositiveButton("繼續灌歌", new ContinueDownloadListener(this));
                builder.setNegativeButton("取消", new CancelDownloadListener(this));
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
            CurrSong = favoriteMenu2.items[favoriteMenu2.cursorIndex];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e(TAG, "DeleteMyFavorite() Exception! mudfSongListMenu.CousorIndex Array " + INDEX_OUT_OF_BOUNDS);
            return;
        }
        String selected;
        // Favorite-list cursor positions 0 to 4 map to list ids '1' to '5'. Any other position is
        // logged and nothing is deleted.
        switch (favoriteMenu.cursorIndex) {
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
            songDatabase.deleteFavorite(cachedSongList, CurrSong, selected);
        } else {
            if (!downloadRepository.isConnected()) {
                showNotice("網路故障,無法操作", 3000L);
                return;
            } else {
                apiClient.setFavorite(accountId, CurrSong.songId, selected, false);
            }
        }
        // The notice is shown whenever either delete path was taken.
        showNotice("刪除我的最愛歌曲: " + CurrSong.songId + " , " + CurrSong.songName, 3000L);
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
                            ReadLen = songDatabase.parseSongData(rtString);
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

    private void resetMenuState() {
        // Menus 10 and 11 make every menu redraw and the bottom area repaint. The main menu
        // redraws in every case. menuActive is set only after showStateOne has run.
        if (currentMenu2.menuId == 10 || currentMenu2.menuId == 11) {
            currentMenu.redraw = false;
            isBottomPending = true;
            mainMenu.redraw = true;
            languageMenu.redraw = true;
            filterPanel.redraw = true;
            favoriteMenu.redraw = true;
            inputMenu.redraw = true;
            favoriteMenu2.redraw = true;
            buttonMenu.redraw = true;
            favoriteMenuState.redraw = true;
            artistMenu.redraw = true;
        }
        mainMenu.redraw = true;
        showStateOne(false);
        menuActive = true;
    }

    private void cancelSelection() {
        // Clears the search text and passes the empty string to the listener when one is attached.
        menuActive = false;
        searchText = "";
        selectedSong = null;
        if (listener != null) {
            listener.updateSearchText(searchText);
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


}
