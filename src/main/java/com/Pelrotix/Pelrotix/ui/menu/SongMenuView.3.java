package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

/**
 * This SurfaceView draws the song menus. It holds one MenuState per menu, switches between them
 * through currentMenu2, and owns the bitmaps decoded in loadBitmaps.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private Bitmap backgroundBitmap;
    private Bitmap logoBitmap;
    private Bitmap bufferBitmap;
    private Bitmap backgroundBitmap2;
    private Bitmap arrowLeftBitmap;
    private Bitmap focusBitmap;
    private Bitmap[] bannerBitmaps;
    private Bitmap background;
    private Bitmap backgroundBitmap3;
    private Bitmap bitmapBackground;
    private Bitmap background2;
    private Bitmap bitmapHighlight;
    private Bitmap bitmapSelected;
    private Bitmap bitmapFocus;
    private Bitmap closeBitmap;
    private Bitmap backgroundBitmap4;
    private Bitmap pageUpIcon;
    private Bitmap pageDownIcon;
    private Bitmap arrowIcon;
    private Bitmap arrowIconPressed;
    private ItemBitmaps defaultItem;
    private ItemBitmaps bottomMenuItem;
    ItemBitmaps cloudPayItems;
    private MenuState languageMenu;
    private MenuState filterPanel;
    private MenuState inputMenu;
    private MenuState favoriteMenu;
    MenuState favoriteMenu2;
    private MenuState buttonMenu;
    MenuState currentMenu;
    private MenuState favoriteMenuState;
    private MenuState songListFunctionMenu;
    private MenuState commonMenuState;
    MenuState artistMenu;
    private MenuState actionMenu;
    private MenuState favoriteFunctionMenu;
    private MenuState keypadMenu;
    private MenuState infoList;
    MenuState backgroundMenuState;
    private MenuState backgroundSelectState;
    private MenuState backgroundImportState;
    MenuState equalizerMenu;
    private MenuState optionItemT;
    MenuState currentPage;
    private MenuState exitMenu;
    MenuState currentMenu2;
    private ItemBitmaps gridItem;
    private Bitmap focusBitmap2;
    private Bitmap selectedBitmap;
    private Bitmap micOffBitmap;
    private Bitmap backgroundBitmap5;
    private Bitmap focusBitmap3;
    private Bitmap arrowBitmap;
    private Bitmap muteIcon;
    private Canvas canvasFront;
    private Canvas bodyCanvas;
    private Canvas bottomCanvas;
    private ItemBitmaps activeMenuItem;
    private MenuState mainMenu;
    private String searchText;
    private SongEntry selectedSong;
    MenuState downloadList;
    /**
     * This is volatile so a value written by one thread is seen by whichever thread reads it. Each
     * open method sets it only after currentMenu2 and the menu's fields are updated.
     */
    volatile boolean needsRedraw;
    private Bitmap dividerBitmap;
    private Bitmap cursorBitmap;
    private int bottomY = 1010;
    private int coordY = 166;
    private int panelRight = 1150;
    private int bottomMargin = 58;
    SongQueue playlistManager = null;
    private String appVersion = null;
    String[] fileNames = null;
    Context context;
    private boolean cacheReady;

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
        languageMenu.buttons[0].recycleBitmaps();
        languageMenu.buttons[0] = null;
        languageMenu.buttons[1].recycleBitmaps();
        languageMenu.buttons[1] = null;
        languageMenu.buttons = null;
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
        inputMenu.buttons[0].recycleBitmaps();
        inputMenu.buttons[0] = null;
        inputMenu.buttons[1].recycleBitmaps();
        inputMenu.buttons[1] = null;
        inputMenu.buttons[2].recycleBitmaps();
        inputMenu.buttons[2] = null;
        inputMenu.buttons = null;
        inputMenu.header = null;
        inputMenu = null;
        for (int idx = 0; idx < 5; idx++) {
            favoriteMenu.items[idx].recycleBitmaps();
            favoriteMenu.items[idx] = null;
        }
        favoriteMenu.items = null;
        favoriteMenu.buttons[0].recycleBitmaps();
        favoriteMenu.buttons[0] = null;
        favoriteMenu.buttons = null;
        favoriteMenu = null;
        favoriteMenu2.header = null;
        for (int idx = 0; idx < 5; idx++) {
            favoriteMenu2.items[idx] = null;
            favoriteMenu2.rows[idx] = null;
            favoriteMenu2.labels[idx] = null;
        }
        favoriteMenu2.items = null;
        favoriteMenu2.rows = null;
        favoriteMenu2.labels = null;
        for (int idx = 0; idx < 7; idx++) {
            favoriteMenu2.buttons[idx].recycleBitmaps();
            favoriteMenu2.buttons[idx] = null;
        }
        favoriteMenu2.buttons = null;
        favoriteMenu2 = null;
        artistMenu.header = null;
        for (int idx = 0; idx < 5; idx++) {
            artistMenu.items[idx] = null;
            artistMenu.rows[idx] = null;
            artistMenu.labels[idx] = null;
        }
        artistMenu.items = null;
        artistMenu.rows = null;
        artistMenu.labels = null;
        for (int idx = 0; idx < 2; idx++) {
            artistMenu.buttons[idx].recycleBitmaps();
            artistMenu.buttons[idx] = null;
        }
        artistMenu.buttons = null;
        artistMenu = null;
        favoriteMenuState.header = null;
        for (int idx = 0; idx < 5; idx++) {
            favoriteMenuState.items[idx] = null;
            favoriteMenuState.rows[idx] = null;
            favoriteMenuState.labels[idx] = null;
        }
        favoriteMenuState.items = null;
        favoriteMenuState.rows = null;
        favoriteMenuState.labels = null;
        favoriteMenuState = null;
        currentMenu.header = null;
        for (int idx = 0; idx < 5; idx++) {
            currentMenu.items[idx] = null;
            currentMenu.labels[idx] = null;
        }
        currentMenu.items = null;
        currentMenu.labels = null;
        currentMenu = null;
        buttonMenu.header = null;
        for (int idx = 1; idx < 15; idx++) {
            buttonMenu.items[idx] = null;
            buttonMenu.rows[idx] = null;
            buttonMenu.labels[idx] = null;
        }
        buttonMenu.items = null;
        buttonMenu.rows = null;
        buttonMenu.labels = null;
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
        keypadMenu.header = null;
        for (int idx = 0; idx < 4; idx++) {
            infoList.rows[idx] = null;
        }
        infoList.rows = null;
        for (int idx = 0; idx < 4; idx++) {
            infoList.items[idx] = null;
        }
        infoList.items = null;
        infoList.header = null;
        infoList = null;
        for (int idx = 0; idx < 4; idx++) {
            downloadList.items[idx] = null;
        }
        downloadList.items = null;
        downloadList.buttons[0].recycleBitmaps();
        downloadList.buttons[0] = null;
        downloadList.buttons[1].recycleBitmaps();
        downloadList.buttons[1] = null;
        downloadList.buttons = null;
        for (int idx = 0; idx < 4; idx++) {
            downloadList.rows[idx] = null;
        }
        downloadList.rows = null;
        downloadList.header = null;
        downloadList = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundMenuState.labels[idx] = null;
        }
        backgroundMenuState.labels = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundMenuState.rows[idx] = null;
        }
        backgroundMenuState.rows = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundMenuState.items[idx] = null;
        }
        backgroundMenuState.items = null;
        backgroundMenuState.buttons[0].recycleBitmaps();
        backgroundMenuState.buttons[1].recycleBitmaps();
        backgroundMenuState.buttons[2].recycleBitmaps();
        backgroundMenuState.buttons[0] = null;
        backgroundMenuState.buttons[1] = null;
        backgroundMenuState.buttons[2] = null;
        backgroundMenuState.buttons = null;
        backgroundMenuState.header = null;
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
            backgroundImportState.labels[idx] = null;
        }
        backgroundImportState.labels = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundImportState.rows[idx] = null;
        }
        backgroundImportState.rows = null;
        for (int idx = 0; idx < 5; idx++) {
            backgroundImportState.items[idx] = null;
        }
        backgroundImportState.items = null;
        backgroundImportState.buttons[0] = null;
        backgroundImportState.buttons[1] = null;
        backgroundImportState.buttons[2] = null;
        backgroundImportState.buttons = null;
        backgroundImportState.header = null;
        backgroundImportState = null;
        for (int idx = 0; idx < 5; idx++) {
            equalizerMenu.labels[idx] = null;
        }
        equalizerMenu.labels = null;
        for (int idx = 0; idx < 5; idx++) {
            equalizerMenu.rows[idx] = null;
        }
        equalizerMenu.rows = null;
        for (int idx = 0; idx < 5; idx++) {
            equalizerMenu.items[idx] = null;
        }
        equalizerMenu.items = null;
        equalizerMenu.buttons = null;
        equalizerMenu.header = null;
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
            currentPage.labels[idx] = null;
            currentPage.rows[idx] = null;
        }
        currentPage.items = null;
        currentPage.labels = null;
        currentPage.rows = null;
        for (int idx = 0; idx < 7; idx++) {
            currentPage.buttons[idx] = null;
        }
        currentPage.buttons = null;
        currentPage.header = null;
        currentPage = null;
        for (; remaining < 3; remaining++) {
            exitMenu.items[remaining].recycleBitmaps();
            exitMenu.items[remaining] = null;
        }
        exitMenu.items = null;
        exitMenu.header = null;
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
        // The buffer is 1150 by 58 pixels, from panelRight and bottomMargin, in the same config as
        // background2, so background2 must be decoded first. canvasFront draws into it.
        focusBitmap2 = Bitmap.createBitmap(panelRight, bottomMargin, background2.getConfig());
        canvasFront = new Canvas(focusBitmap2);
        // Canvas needs a mutable bitmap, and decodeResource results are immutable by default.
        // bodyCanvas and bottomCanvas therefore draw into mutable copies, and the decoded
        // originals stay unchanged.
        selectedBitmap = background2.copy(background2.getConfig(), true);
        bodyCanvas = new Canvas(selectedBitmap);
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
        canvasFront = null;
        selectedBitmap.recycle();
        bodyCanvas = null;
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
            favoriteMenu2.visibleCount = 0;
            currentMenu2 = favoriteMenu2;
        }
        // The selection and cursor are reset whether or not the list is empty.
        favoriteMenu2.selection = 0;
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
            favoriteMenuState.visibleCount = 0;
            currentMenu2 = favoriteMenuState;
        }
        favoriteMenuState.selection = 0;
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
            artistMenu.visibleCount = 0;
            currentMenu2 = artistMenu;
        }
        artistMenu.selection = 0;
        artistMenu.row = 0;
        artistMenu.column = 0;
        artistMenu.dirty = true;
        needsRedraw = true;
    }

    private void openSongListFunction() {
        // The function menu opens only over a list with rows on screen. Otherwise nothing changes
        // and no redraw is requested.
        if (currentMenu2.visibleCount != 0) {
            songListFunctionMenu.selection = 0;
            songListFunctionMenu.row = 0;
            songListFunctionMenu.column = 0;
            songListFunctionMenu.dirty = true;
            currentMenu2 = songListFunctionMenu;
            needsRedraw = true;
        }
    }

    private void openOrderConfirm() {
        actionMenu.selection = 0;
        actionMenu.row = 0;
        actionMenu.column = 0;
        actionMenu.dirty = true;
        currentMenu2 = actionMenu;
        needsRedraw = true;
    }

    private void openFavoriteFunction() {
        // This is gated the same way: with no visible rows, the current menu stays and needsRedraw
        // is left as it was.
        if (currentMenu2.visibleCount != 0) {
            favoriteFunctionMenu.selection = 0;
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
        if (playlistManager.getCount() != 0) {
            commonMenuState.selection = 0;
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
        switch (currentMenu.menuId) {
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
        infoList.visibleCount = infoList.totalCount - start;
        if (infoList.visibleCount > 4) {
            infoList.visibleCount = 4;
        }
        for (int idx = 0; idx < infoList.visibleCount; idx++) {
            // This guard keeps the index inside fileNames even when totalCount and the array
            // length would disagree.
            if (start < fileNames.length) {
                infoList.rows[idx].text = fileNames[start];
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
}
