package com.Pelrotix.Pelrotix.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.SongRecord;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.ui.data.SongCache;
import com.Pelrotix.Pelrotix.ui.data.SongDatabase;
import com.Pelrotix.Pelrotix.ui.data.SongEntry;
import java.util.List;

public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Bitmap background;
    private Bitmap panelBitmap;
    private ItemBitmaps defaultItemBitmaps;
    private MenuState favoriteMenu;
    MenuState favoriteMenu2;
    MenuState currentMenu;
    private MenuState commonMenuState;
    MenuState artistMenu;
    private MenuState actionMenu;
    private MenuState favoriteFunctionMenu;
    MenuState currentPage;
    MenuState currentMenu2;
    private ItemBitmaps secondaryItemBitmaps;
    private Bitmap headerBitmap;
    private Bitmap footerBitmap;
    private Bitmap cursorBitmap;
    private Bitmap overlayBitmap;
    private int screenWidth;
    private int screenHeight;
    /**
     * This is volatile so that redraw requests set by the key handlers are visible to the thread
     * running this Runnable.
     */
    volatile boolean needsRedraw;
    PlayQueueListener listener = null;
    MenuActionListener actionListener = null;
    private int itemX = 265;
    private int itemWidth = 1010;
    private int itemHeight = 58;
    private SurfaceHolder surfaceHolder = null;
    SongDatabase songDatabase = null;
    private SongCache cachedSongList = null;
    private NetworkClient downloadRepository = null;
    private ApiClient apiClient = null;
    SongQueue playlistManager = null;
    StorageVolume storageVolume = null;
    List<SongRecord> songRecords = null;
    /**
     * This starts at 9, so requests for songs flagged "N" are refused until another status is set.
     */
    private int memberStatus = 9;
    Context context;
    private String accountId;
    private boolean factoryTestMode;

    private void addToFavorite(SongEntry song, String title) {
        int res = 1;
        // Songs of type "4" are rejected before any storage or network path is tried.
        if (song.type.compareTo("4") == 0) {
            showNotice("\u7121\u6548\u6309\u9375", 3000);
            return;
        }
        if (this.storageVolume != null) {
            // With a storage volume the local result is used directly. It must follow the same
            // meaning as res below: 0 and 1 each give a notice, and any other value shows nothing.
            res = this.songDatabase.addCachedSong(this.cachedSongList, song, title);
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
                showNotice("\u6210\u529f\u52a0\u5165\u6211\u7684\u6700\u611b(" + title + ") " + song.songNo + " , " + song.name, 3000);
                return;
            case 1:
                showNotice("\u6b4c\u66f2\u5df2\u5b58\u5728\u6211\u7684\u6700\u611b(" + title + ") " + song.songNo + " , " + song.name, 3000);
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
        if (song.vipFlag.compareToIgnoreCase("N") != 0) {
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
            if (this.playlistManager.enqueueSong(song)) {
                // The listener is told the new song number and queue size before the notice and
                // repaging.
                if (this.listener != null) {
                    this.listener.setSongNo(song.songNo);
                    this.listener.setQueueSize(this.playlistManager.getSize());
                }
                showNotice("\u9ede\u64ad: " + title, 3000);
                updatePaging(1);
                if (this.actionListener != null) {
                    this.actionListener.onFinished();
                }
                return;
            }
            showNotice("\u5f85\u64ad\u6b4c\u66f2\u5df2\u6eff!", 3000);
        } else if (this.playlistManager.insertSong(song)) {
            if (this.listener != null) {
                this.listener.setSongNo(song.songNo);
                this.listener.setQueueSize(this.playlistManager.getSize());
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
        SongItemView item = menu.items[itemIndex];
        ItemBitmaps cache = menu.bitmaps[itemIndex];
        if (focused) {
            // Highlighted items use their own bitmaps, and all other items share
            // defaultItemBitmaps. Icon x is absolute, but icon y is relative to the item's top.
            if (item.highlighted) {
                canvas.drawBitmap(cache.focusedBitmap, cache.x, cache.y, null);
            } else {
                canvas.drawBitmap(this.defaultItemBitmaps.focusedBitmap, cache.x, cache.y, null);
            }
            if (item.leftIcon != null) {
                canvas.drawBitmap(item.leftIcon.focusedBitmap, item.leftIcon.x, cache.y + item.leftIcon.y, null);
            }
            if (item.rightIcon != null) {
                canvas.drawBitmap(item.rightIcon.focusedBitmap, item.rightIcon.x, cache.y + item.rightIcon.y, null);
            }
            if (item.badgeIcon != null) {
                canvas.drawBitmap(item.badgeIcon.focusedBitmap, item.badgeIcon.x, cache.y + item.badgeIcon.y, null);
            }
            if (item.highlighted) {
                menu.paint.setARGB(255, 255, 248, 120);
            } else {
                menu.paint.setARGB(255, 120, 255, 120);
            }
            // The paint is shared by the whole menu. Colour and size are set again before each
            // drawText, so nothing carries over from the previous item.
            menu.paint.setTextSize(titleSize);
            canvas.drawText(item.title, item.titleX, cache.y + item.titleY, menu.paint);
            menu.paint.setTextSize(infoSize);
            canvas.drawText(item.subtitle, item.subtitleX, cache.y + item.subtitleY, menu.paint);
            return;
        }
        if (item.highlighted) {
            canvas.drawBitmap(cache.normalBitmap, cache.x, cache.y, null);
        } else {
            canvas.drawBitmap(this.defaultItemBitmaps.normalBitmap, cache.x, cache.y, null);
        }
        if (item.leftIcon != null) {
            canvas.drawBitmap(item.leftIcon.normalBitmap, item.leftIcon.x, cache.y + item.leftIcon.y, null);
        }
        if (item.rightIcon != null) {
            canvas.drawBitmap(item.rightIcon.normalBitmap, item.rightIcon.x, cache.y + item.rightIcon.y, null);
        }
        if (item.badgeIcon != null) {
            canvas.drawBitmap(item.badgeIcon.normalBitmap, item.badgeIcon.x, cache.y + item.badgeIcon.y, null);
        }
        if (item.highlighted) {
            menu.paint.setARGB(255, 210, 210, 210);
        } else {
            menu.paint.setARGB(255, 180, 180, 180);
        }
        menu.paint.setTextSize(titleSize);
        canvas.drawText(item.title, item.titleX, cache.y + item.titleY, menu.paint);
        menu.paint.setTextSize(infoSize);
        canvas.drawText(item.subtitle, item.subtitleX, cache.y + item.subtitleY, menu.paint);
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
        switch (this.favoriteFunctionMenu.cursorIndex) {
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
                _iDist = ((this.favoriteMenu2.pageIndex - 1) * 5) + this.favoriteMenu2.cursorIndex;
                // Number of the favourite list chosen in the favourite menu
                String key = this.favoriteMenu.cursorIndex == 0 ? "1" : this.favoriteMenu.cursorIndex == 1 ? "2" : this.favoriteMenu.cursorIndex == 2 ? "3" : this.favoriteMenu.cursorIndex == 3 ? "4" : "5";
                this.favoriteMenu2.total = countFavoriteSongs(key);
                if (this.favoriteMenu2.total > 0) {
                    // This is the ceiling of total / 5. For example, 11 songs give 2 full pages
                    // plus a remainder, so 3 pages.
                    this.favoriteMenu2.pageCount = this.favoriteMenu2.total / 5;
                    if (this.favoriteMenu2.total % 5 != 0) {
                        this.favoriteMenu2.pageCount++;
                    }
                    // The same page number is reloaded, so after a delete the user stays on the
                    // page they were viewing.
                    loadFavoritePage(this.favoriteMenu2.pageIndex);
                } else {
                    // An empty list uses page 0 of 0, and loadFavoritePage is not called.
                    this.favoriteMenu2.pageIndex = 0;
                    this.favoriteMenu2.pageCount = 0;
                    this.favoriteMenu2.hasPrev = false;
                    this.favoriteMenu2.hasNext = false;
                    this.favoriteMenu2.pageStatus = 0;
                }
                if (this.favoriteMenu2.pageCount <= 1) {
                    this.favoriteMenu2.hasPrev = false;
                    this.favoriteMenu2.hasNext = false;
                } else if (this.favoriteMenu2.pageIndex == 1) {
                    this.favoriteMenu2.hasPrev = false;
                    this.favoriteMenu2.hasNext = true;
                } else if (this.favoriteMenu2.pageIndex == this.favoriteMenu2.pageCount) {
                    this.favoriteMenu2.hasPrev = true;
                    this.favoriteMenu2.hasNext = false;
                } else {
                    this.favoriteMenu2.hasPrev = true;
                    this.favoriteMenu2.hasNext = true;
                }
                // If the deleted entry was at or past the new end of the list (after removing the
                // 11th of 11, _iDist 10 is not below total 10), the cursor moves to the page's
                // lastIndex. Otherwise it returns to startIndex.
                if (_iDist >= this.favoriteMenu2.total) {
                    this.favoriteMenu2.startIndex = this.favoriteMenu2.lastIndex;
                }
                this.favoriteMenu2.cursorIndex = this.favoriteMenu2.startIndex;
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
        switch (this.actionMenu.cursorIndex) {
            case 1:
                // An out-of-range cursor skips the request but still returns to the artist list.
                // Option 1 passes enqueue false to requestSong, and option 2 passes true.
                if (this.artistMenu.cursorIndex > -1 && this.artistMenu.cursorIndex < this.artistMenu.songs.length) {
                    SongEntry song = this.artistMenu.songs[this.artistMenu.cursorIndex];
                    // Type "u" songs are titled with number, name and singer. All other types get
                    // a fixed prefix followed by the name.
                    if (song.type.compareTo("u") == 0) {
                        requestSong(song, song.songNo + " , " + song.name + " " + song.singer, false);
                        break;
                    }
                    requestSong(song, "\u81ea\u5efa\u6b4c\u66f2 " + song.name, false);
                }
                break;
            case 2:
                if (this.artistMenu.cursorIndex > -1 && this.artistMenu.cursorIndex < this.artistMenu.songs.length) {
                    SongEntry song2 = this.artistMenu.songs[this.artistMenu.cursorIndex];
                    if (song2.type.compareTo("u") == 0) {
                        requestSong(song2, song2.songNo + " , " + song2.name + " " + song2.singer, true);
                        break;
                    }
                    requestSong(song2, "\u81ea\u5efa\u6b4c\u66f2 " + song2.name, true);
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
        int cousorMenuId = this.commonMenuState.cursorIndex;
        // With a single queued song, "clear all" acts as deleting that song
        if (cousorMenuId == 3 && this.playlistManager.getSize() == 1) {
            cousorMenuId = 2;
        }
        // Menu 27 acts on currentPage and also keeps currentMenu in step. Every other menu acts on
        // currentMenu alone.
        if (this.commonMenuState.menuId == 27) {
            switch (cousorMenuId) {
                case 1:
                    // This is the absolute queue position of the selected row, 5 rows per page. A
                    // single queued song is never moved, and a different notice is shown instead.
                    int _nPlay = ((this.currentPage.pageIndex - 1) * 5) + this.currentPage.cursorIndex;
                    song = this.currentPage.songs[this.currentPage.cursorIndex];
                    if (this.playlistManager.getSize() > 1) {
                        if (this.playlistManager.moveToFront(_nPlay)) {
                            showNotice("\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.name, 3000);
                            updatePaging(0);
                            // The song now sits at the head of the queue, so both the list and the
                            // page view are reset to their first row.
                            this.currentMenu.startIndex = 0;
                            this.currentMenu.cursorIndex = 0;
                            updatePaging2(0);
                            this.currentPage.startIndex = 0;
                            this.currentPage.cursorIndex = 0;
                            if (this.actionListener != null) {
                                this.actionListener.onFinished();
                            }
                        }
                        break;
                    }
                    showNotice("\u5df2\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.name, 3000);
                    break;
                case 2:
                    // A cursor pointing past the loaded songs array lands in this catch. It only
                    // logs, and the queue is left untouched.
                    try {
                        song = this.currentPage.songs[this.currentPage.cursorIndex];
                        int _nDelete = ((this.currentPage.pageIndex - 1) * 5) + this.currentPage.cursorIndex;
                        if (this.playlistManager.recycleRecordAt(_nDelete)) {
                            showNotice("\u522a\u9664\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.name, 3000);
                            // Each view is repaged before its cursor is clamped, because the clamp
                            // compares against the total that the repaging has just recomputed.
                            updatePaging2(3);
                            if (_nDelete >= this.currentPage.total) {
                                this.currentPage.startIndex = this.currentPage.lastIndex;
                            }
                            this.currentPage.cursorIndex = this.currentPage.startIndex;
                            updatePaging(3);
                            if (_nDelete >= this.currentMenu.total) {
                                this.currentMenu.startIndex = this.currentMenu.lastIndex;
                            }
                            this.currentMenu.cursorIndex = this.currentMenu.startIndex;
                            if (this.listener != null) {
                                this.listener.setQueueSize(this.playlistManager.getSize());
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
                int _nPlay2 = ((this.currentMenu.pageIndex - 1) * 5) + this.currentMenu.cursorIndex;
                song = this.currentMenu.songs[this.currentMenu.cursorIndex];
                if (this.playlistManager.getSize() > 1) {
                    if (this.playlistManager.moveToFront(_nPlay2)) {
                        showNotice("\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.name, 3000);
                        updatePaging(0);
                        this.currentMenu.startIndex = 0;
                        this.currentMenu.cursorIndex = 0;
                        if (this.actionListener != null) {
                            this.actionListener.onFinished();
                        }
                    }
                    break;
                }
                showNotice("\u5df2\u63d2\u64ad\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.name, 3000);
                break;
            case 2:
                try {
                    song = this.currentMenu.songs[this.currentMenu.cursorIndex];
                    int _nDelete2 = ((this.currentMenu.pageIndex - 1) * 5) + this.currentMenu.cursorIndex;
                    if (this.playlistManager.recycleRecordAt(_nDelete2)) {
                        showNotice("\u522a\u9664\u5f85\u64ad\u6b4c\u66f2 : " + song.songNo + " , " + song.name, 3000);
                        updatePaging(3);
                        if (_nDelete2 >= this.currentMenu.total) {
                            this.currentMenu.startIndex = this.currentMenu.lastIndex;
                        }
                        this.currentMenu.cursorIndex = this.currentMenu.startIndex;
                        if (this.listener != null) {
                            this.listener.setQueueSize(this.playlistManager.getSize());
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

}
