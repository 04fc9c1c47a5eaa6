package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import java.util.List;

/**
 * Each MenuState tracks its own fullRedraw, selection and paging fields, and each draw method
 * repaints only what those flags call for.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    // —— 共用資源 ——
    private Bitmap background2;          // 背景
    private Bitmap pageUpIcon;
    private Bitmap pageDownIcon;

    /**
     * These start null and are dereferenced below without checks, so they must be assigned before
     * any paging or lookup runs.
     */
    PlayerControl listener = null;
    PlaybackCallback actionListener = null;
    SongDatabaseHelper songDatabase = null;
    UserSongManager customSongs = null;
    private NetworkClient downloadRepository = null;
    private ApiClient apiClient = null;
    SongQueue playlistManager = null;

    // —— 介面的偏移與間距 ——
    private int footerTop = 38;
    private int headerTop = 115;
    private int columnOffset = 265;
    private int rowHeight = 87;
    private int bottomY = 1010;
    private int coordY = 166;
    private int panelWidth = 1150;
    private int leftMargin = 58;
    private int cellWidth = 140;

    // 選單狀態
    private MenuState currentMenu;
    MenuState currentPage;
    /**
     * Every show method, and showSelectedState, assigns the menu being activated here.
     */
    MenuState currentMenu2;

    private MenuState mainMenu;
    private MenuState favoriteMenu;
    private MenuState browseMenu;
    private MenuState favoriteMenuState;
    private MenuState favoriteFunctionMenu;
    private MenuState actionMenu;
    private MenuState fourOptionMenu;
    MenuState favoriteMenu2;
    MenuState artistMenu;
    MenuState fileListMenu;
    private MenuState buttonMenu;
    MenuState leftOption;

    private MenuState songListFunctionMenu;
    private MenuState backgroundSelectState;

    // —— UI / 字串緩存 ——
    private String inputText;
    private String searchText;
    private String accountId;

    // —— 位圖 ——
    private Bitmap backgroundBitmap;
    private Bitmap logoBitmap;
    private Bitmap bufferBitmap;
    private Bitmap backgroundBitmap2;
    private Bitmap bitmapSelected;
    private Bitmap closeBitmap;
    private Bitmap selectedBitmap;

    List<FileEntry> songs = null;                        // 檔案列表
    /**
     * In every draw method, any height other than 720 or 1080 falls back to the 720 layout.
     */
    private int screenHeight;                            // 解析度高度(720/1080)
    /**
     * These flags are volatile so that a write made on one thread is seen by another without
     * locking.
     */
    volatile boolean needsRedraw;
    volatile boolean isBottomPending;

    /** 網格與輸入字串的繪製 */
    private void drawGridView(Canvas dc) {
        // The title baseline is 40 px (720) or 56 px (1080) below the top of header item 1. Any
        // other height uses the 720 value.
        int titleY = 0;
        switch (screenHeight) {
            case 720:  // 720P
                titleY = currentMenu.headerItems[1].y + 40;
                break;
            case 1080:  // 1080P
                titleY = currentMenu.headerItems[1].y + 56;
                break;
            default:
                titleY = currentMenu.headerItems[1].y + 40;
                break;
        }

        // 如果需要繪製整個畫面
        if (currentMenu.fullRedraw) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2
            ItemBitmaps item = currentMenu.headerItems[0];
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            item = currentMenu.headerItems[1];
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            item = currentMenu.headerItems[2];
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            // The grid always has 43 buttons, so buttons must hold at least that many entries.
            for (int i = 0; i < 43; i++) {
                item = currentMenu.buttons[i];
                // The highlight is drawn only while this menu has focus. Without focus, the
                // selected cell looks like any other.
                if (i == currentMenu.selectedIndex) {
                    if (currentMenu.focused) {
                        dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);    // 繪製已選擇方塊
                    } else {
                        dc.drawBitmap(item.normalBitmap, item.x, item.y, null);    // 繪製方塊
                    }
                } else {
                    dc.drawBitmap(item.normalBitmap, item.x, item.y, null);    // 繪製方塊
                }
            }

            item = currentMenu.headerItems[1];
            dc.drawText(currentMenu.title, item.x + 10, titleY, currentMenu.paint);    // 繪製標題字串
            currentMenu.fullRedraw = false;
        } else if (currentMenu.textChanged) {
            ItemBitmaps item = currentMenu.headerItems[1];   // 只取出字串元件
            // The header bitmap is drawn first to erase the old title. Drawing the new text alone
            // would leave the previous glyphs showing underneath.
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null); // 繪製字串背景
            dc.drawText(currentMenu.title, item.x + 10, titleY, currentMenu.paint);
            currentMenu.textChanged = false;
        } else {
            // 只繪製兩次不同方塊
            if (currentMenu.focused) {
                // 取出之前的選擇項目
                ItemBitmaps item = currentMenu.buttons[currentMenu.previousIndex];
                dc.drawBitmap(item.normalBitmap, item.x, item.y, null);

                // 繪製新選擇項目
                item = currentMenu.buttons[currentMenu.selectedIndex];
                dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);
            } else {
                ItemBitmaps item = currentMenu.buttons[currentMenu.selectedIndex];
                dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            }
        } // 完成繪製圖形
    }

    /**
     * When downloadRepository reports it is not available, this returns 0 without any lookup.
     */
    private int findSongIndex(String song) {
        int currentSong = 0;
        if (downloadRepository.isAvailable()) {
            String songSN = apiClient.getSongId(accountId, song);
            currentSong = songDatabase.findSong(songSN);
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

        if (fileListMenu.fullRedraw) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2

            // The shared paint's colour and size are reset on every full redraw. Later steps
            // switch it to pageTextSize, so the title would otherwise be drawn at the page-info
            // size.
            fileListMenu.paint.setARGB(255, 212, 212, 212);
            fileListMenu.paint.setTextSize(titleTextSize);
            dc.drawText(fileListMenu.title, 40, titleY, fileListMenu.paint);    // 繪製標題字串

            if (fileListMenu.itemCount > 0) {
                fileListMenu.paint.setTextSize(pageTextSize);
                // The page text reads like "第2頁/共7頁" and is right-aligned so that it ends at
                // offsetX. For example, at offsetX 1010 with a width of 150, the text starts at
                // 860 and the arrows sit at x 1020.
                String pageMsg = "第" + fileListMenu.pageNumber + "頁/共" + fileListMenu.pageCount + "頁";
                int pageLen = (int) fileListMenu.paint.measureText(pageMsg);
                int tempX = offsetX - pageLen;
                dc.drawText(pageMsg, tempX, pageInfoY, fileListMenu.paint);
                if (fileListMenu.hasPreviousPage) {  // 如果需要繪製頁面往上的箭頭圖
                    dc.drawBitmap(pageUpIcon, tempX + pageLen + 10, arrowUpY, null);
                }
                if (fileListMenu.hasNextPage) {  // 如果需要繪製頁面往下的箭頭圖
                    dc.drawBitmap(pageDownIcon, tempX + pageLen + 10, arrowDownY, null);
                }

                // 繪製所有方塊
                for (int i = 0; i < fileListMenu.itemCount; ++i) {
                    if (i == fileListMenu.selectedIndex && fileListMenu.focused == true) {
                        // activeIndex is updated only here, during a full redraw while the list is
                        // focused.
                        fileListMenu.activeIndex = fileListMenu.selectedIndex;
                        drawFileItem(fileListMenu, i, true, dc);
                    } else {
                        drawFileItem(fileListMenu, i, false, dc);
                    }
                }
            } else {
                // This message is drawn at titleTextSize, because the page text size is set only
                // after it.
                dc.drawText("找不到檔案與目錄", nullFileX, nullFileY, fileListMenu.paint);

                fileListMenu.paint.setTextSize(pageTextSize);
                String pageMsg = "第0頁/共0頁";
                int tempX = offsetX - (int) fileListMenu.paint.measureText(pageMsg);
                dc.drawText(pageMsg, tempX, pageInfoY, fileListMenu.paint);
            }
            fileListMenu.fullRedraw = false;
        } else {
            // When the list has no items, the partial redraw is skipped, because selectedIndex
            // would point at no drawn item.
            if (0 != fileListMenu.itemCount) {
                if (fileListMenu.focused) {
                    drawFileItem(fileListMenu, fileListMenu.previousIndex, false, dc);
                    drawFileItem(fileListMenu, fileListMenu.selectedIndex, true, dc);
                } else {
                    drawFileItem(fileListMenu, fileListMenu.selectedIndex, false, dc);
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
        mainMenu.fullRedraw = true;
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
        } else if (page > artistMenu.pageCount) {
            page = artistMenu.pageCount;
        }
        int nameid = (page - 1) * 5;
        artistMenu.itemCount = playlistManager.loadPage(artistMenu.entries, nameid);
        artistMenu.pageNumber = page;
        artistMenu.maxRow = artistMenu.itemCount - 1;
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

        if (favoriteMenuState.fullRedraw) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2

            favoriteMenuState.paint.setARGB(255, 212, 212, 212);
            favoriteMenuState.paint.setTextSize(titleTextSize);
            dc.drawText(favoriteMenuState.title, 40, titleY, favoriteMenuState.paint);    // 繪製標題字串

            // Page info appears here only when there is more than one page, unlike the file list,
            // which shows it whenever it has items.
            if (favoriteMenuState.pageCount > 1) {
                favoriteMenuState.paint.setTextSize(pageTextSize);
                String pageMsg = "第" + favoriteMenuState.pageNumber + "頁/共" + favoriteMenuState.pageCount + "頁";
                int pageLen = (int) favoriteMenuState.paint.measureText(pageMsg);
                int tempX = offsetX - pageLen;
                dc.drawText(pageMsg, tempX, pageTextY, favoriteMenuState.paint);
                if (favoriteMenuState.hasPreviousPage) {  // 如果需要繪製頁面往上的箭頭圖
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
                    drawListItem(favoriteMenuState, i, true, dc);
                } else {
                    drawListItem(favoriteMenuState, i, false, dc);
                }
            }
            // Slots from itemCount up to 5 are painted with blank buttons, which covers rows left
            // over from a longer page. buttons must hold at least 5 entries.
            for (; i < 5; ++i) {
                ItemBitmaps item = favoriteMenuState.buttons[i];
                dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            }
            favoriteMenuState.fullRedraw = false;
        } else {
            if (0 != favoriteMenuState.itemCount) {
                if (favoriteMenuState.focused) {
                    drawListItem(favoriteMenuState, favoriteMenuState.previousIndex, false, dc);
                    drawListItem(favoriteMenuState, favoriteMenuState.selectedIndex, true, dc);
                } else {
                    drawListItem(favoriteMenuState, favoriteMenuState.selectedIndex, false, dc);
                }
            }
        }
    }

    private void showStateTwo(boolean redraw) {
        if (!redraw) {
            favoriteMenu.column = 0;
            favoriteMenu.row = 0;
            favoriteMenu.selectedIndex = 0;
        }
        favoriteMenu.fullRedraw = true;
        currentMenu2 = favoriteMenu;
        needsRedraw = true;
    }

    private void setStateSixPage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > favoriteMenu2.pageCount) {
            page = favoriteMenu2.pageCount;
        }
        int nameid = (page - 1) * 5;

        favoriteMenu2.itemCount = songDatabase.loadSongPage(favoriteMenu2.entries, nameid);
        for (int i = 0; i < favoriteMenu2.itemCount; ++i) {
            favoriteMenu2.rows[i].bindListEntry(favoriteMenu2.entries[i], favoriteMenu2.paint);
        }
        favoriteMenu2.pageNumber = page;
        favoriteMenu2.maxRow = favoriteMenu2.itemCount - 1;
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

        if (buttonMenu.fullRedraw) {
            dc.drawBitmap(background2, 0, 0, null);    // 繪製背景圖 background2

            buttonMenu.paint.setARGB(255, 212, 212, 212);
            buttonMenu.paint.setTextSize(titleTextSize);
            dc.drawText(buttonMenu.title, 40, titleY, buttonMenu.paint);    // 繪製標題字串

            buttonMenu.paint.setTextSize(pageTextSize);
            // This menu draws page info even when empty, where it reads page 0 of 0.
            String pageMsg = "第" + buttonMenu.pageNumber + "頁/共" + buttonMenu.pageCount + "頁";
            int pageLen = (int) buttonMenu.paint.measureText(pageMsg);
            int tempX = offsetX - pageLen;
            dc.drawText(pageMsg, tempX, pageTextY, buttonMenu.paint);
            if (buttonMenu.hasPreviousPage) {  // 如果需要繪製頁面往上的箭頭圖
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
            buttonMenu.fullRedraw = false;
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
            browseMenu.column = 0;
            browseMenu.row = 0;
            browseMenu.selectedIndex = 0;
        }
        browseMenu.fullRedraw = true;
        currentMenu2 = browseMenu;
        needsRedraw = true;
    }

    private void setStateNinePage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > favoriteMenuState.pageCount) {
            page = favoriteMenuState.pageCount;
        }
        int nameid = (page - 1) * 5;

        favoriteMenuState.itemCount = songDatabase.loadResultPage(favoriteMenuState.entries, nameid);
        for (int i = 0; i < favoriteMenuState.itemCount; ++i) {
            favoriteMenuState.rows[i].bindListEntry(favoriteMenuState.entries[i], favoriteMenuState.paint);
        }
        favoriteMenuState.pageNumber = page;
        favoriteMenuState.maxRow = favoriteMenuState.itemCount - 1;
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
        if (songListFunctionMenu.fullRedraw) {
            dc.drawBitmap(bitmapSelected, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 8; ++i) {
                ItemBitmaps item = songListFunctionMenu.buttons[i];
                if (i == songListFunctionMenu.selectedIndex) {
                    dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.normalBitmap, item.x, item.y, null);    // 繪製方塊
                }
            }
            songListFunctionMenu.fullRedraw = false;
        } else {
            // The partial redraw always repaints previous then selected, so previousIndex must be
            // a valid slot even when the selection has not moved.
            ItemBitmaps item = songListFunctionMenu.buttons[songListFunctionMenu.previousIndex];
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            item = songListFunctionMenu.buttons[songListFunctionMenu.selectedIndex];
            dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);
        }
    }

    private void showStateFour(boolean redraw) {
        if (!redraw) {
            favoriteFunctionMenu.column = 0;
            favoriteFunctionMenu.row = 0;
            favoriteFunctionMenu.selectedIndex = 0;
        }
        favoriteFunctionMenu.fullRedraw = true;
        currentMenu2 = favoriteFunctionMenu;
        needsRedraw = true;
    }

    /**
     * File entries are bound with bindFileEntry, at 5 per page, starting at (page - 1) * 5.
     */
    private void setStateSevenPage(int page) {
        if (page < 1) {
            page = 1;
        } else if (page > fileListMenu.pageCount) {
            page = fileListMenu.pageCount;
        }
        int nameid = (page - 1) * 5;

        fileListMenu.itemCount = customSongs.loadFilePage(fileListMenu.entries, nameid);
        for (int i = 0; i < fileListMenu.itemCount; ++i) {
            fileListMenu.rows[i].bindFileEntry(fileListMenu.entries[i], fileListMenu.paint);
        }
        fileListMenu.pageNumber = page;
        fileListMenu.maxRow = fileListMenu.itemCount - 1;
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

        if (actionMenu.fullRedraw) {
            dc.drawBitmap(closeBitmap, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 3; ++i) {
                ItemBitmaps item = actionMenu.buttons[i];
                if (i == actionMenu.selectedIndex) {
                    dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.normalBitmap, item.x, item.y, null);    // 繪製方塊
                }
            }
            actionMenu.fullRedraw = false;
        } else {
            ItemBitmaps item = actionMenu.buttons[actionMenu.previousIndex];
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            item = actionMenu.buttons[actionMenu.selectedIndex];
            dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);
        }
    }

    /**
     * Clearing the title and inputText together starts the input with an empty string. fullRedraw
     * then repaints the emptied title, so textChanged is not needed.
     */
    private void showStateFive(boolean redraw) {
        if (!redraw) {
            currentMenu.column = 0;
            currentMenu.row = 0;
            currentMenu.selectedIndex = 0;
        }
        currentMenu.title = "";
        inputText = "";
        currentMenu.fullRedraw = true;
        currentMenu2 = currentMenu;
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

        buttonMenu.itemCount = songDatabase.loadSongPage(buttonMenu.entries, nameid);
        for (int i = 0; i < buttonMenu.itemCount; ++i) {
            buttonMenu.rows[i].bindGridEntry(buttonMenu.entries[i], buttonMenu.paint);
        }
        buttonMenu.pageNumber = page;

        // 每列 3 項，計算最後一列與最後一欄
        if (buttonMenu.itemCount < 15) {
            int rem = buttonMenu.itemCount - 1;
            buttonMenu.maxRow = rem / 3;
            if (buttonMenu.maxRow > 0) {
                buttonMenu.maxColumn = 2;
            } else {
                buttonMenu.maxColumn = rem % 3;
            }
        } else {
            buttonMenu.maxColumn = 2;
            buttonMenu.maxRow = 4;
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

        if (fourOptionMenu.fullRedraw) {
            dc.drawBitmap(closeBitmap, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 4; ++i) {
                ItemBitmaps item = fourOptionMenu.buttons[i];
                if (i == fourOptionMenu.selectedIndex) {
                    dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.normalBitmap, item.x, item.y, null);    // 繪製方塊
                }
            }
            fourOptionMenu.fullRedraw = false;
        } else {
            ItemBitmaps item = fourOptionMenu.buttons[fourOptionMenu.previousIndex];
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            item = fourOptionMenu.buttons[fourOptionMenu.selectedIndex];
            dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);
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
                    buttonMenu.hasPreviousPage = false;
                    buttonMenu.hasNextPage = true;
                } else {
                    buttonMenu.hasPreviousPage = false;
                    buttonMenu.hasNextPage = false;
                }
                // currentMenu2 is switched before the first page is loaded; on the empty branch
                // the menu is switched with every count at 0 instead.
                currentMenu2 = buttonMenu;
                setStateEightPage(1);
            } else {
                buttonMenu.pageNumber = 0;
                buttonMenu.pageCount = 0;
                buttonMenu.hasPreviousPage = false;
                buttonMenu.hasNextPage = false;
                buttonMenu.itemCount = 0;
                currentMenu2 = buttonMenu;
            }
            buttonMenu.column = 0;
            buttonMenu.row = 0;
            buttonMenu.selectedIndex = 0;
        } else {
            currentMenu2 = buttonMenu;
            setStateEightPage(buttonMenu.pageNumber);
        }
        buttonMenu.fullRedraw = true;
        needsRedraw = true;
    }

    /**
     * Items on a page are the total minus the start offset, capped at 5. For example, 12 songs on
     * page 3 start at offset 10 and give 2 items. Rows whose offset is past songs.size() are left
     * unchanged.
     */
    private void setSongListPage(int page) {       // 設定某個分頁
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
                leftOption.rows[i].title = mTempSong.name;
                // A downloaded song is marked "已灌歌". The blank in the else branch stops a reused
                // row from keeping the mark from an earlier page.
                if (songs.get(nameid).downloaded) {
                    leftOption.rows[i].status = "已灌歌";
                } else {
                    leftOption.rows[i].status = "";
                }
            }
        }
        leftOption.pageNumber = page;
        leftOption.maxRow = leftOption.itemCount - 1;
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
        if (backgroundSelectState.fullRedraw) {
            dc.drawBitmap(closeBitmap, boxX, boxY, null);

            // 繪製所有方塊
            for (int i = 0; i < 3; ++i) {
                ItemBitmaps item = backgroundSelectState.buttons[i];
                if (i == backgroundSelectState.selectedIndex) {
                    dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);    // 繪製已選擇方塊
                } else {
                    dc.drawBitmap(item.normalBitmap, item.x, item.y, null);    // 繪製方塊
                }
            }
            backgroundSelectState.fullRedraw = false;
        } else {
            ItemBitmaps item = backgroundSelectState.buttons[backgroundSelectState.previousIndex];
            dc.drawBitmap(item.normalBitmap, item.x, item.y, null);
            item = backgroundSelectState.buttons[backgroundSelectState.selectedIndex];
            dc.drawBitmap(item.selectedBitmap, item.x, item.y, null);
        }
    }

    /** 依 artistMenu 記錄的來源選單返回該選單 */
    private void showSelectedState(boolean redraw) {
        artistMenu.focused = false;
        isBottomPending = true;
        switch (artistMenu.parentMenu) {
            case 1:
                mainMenu.focused = true;
                mainMenu.fullRedraw = redraw;
                currentMenu2 = mainMenu;
                needsRedraw = true;
                break;
            case 2:
                favoriteMenu.focused = true;
                favoriteMenu.fullRedraw = redraw;
                currentMenu2 = favoriteMenu;
                needsRedraw = true;
                break;
            case 3:
                browseMenu.focused = true;
                browseMenu.fullRedraw = redraw;
                currentMenu2 = browseMenu;
                needsRedraw = true;
                break;
            case 4:
                favoriteFunctionMenu.focused = true;
                favoriteFunctionMenu.fullRedraw = redraw;
                currentMenu2 = favoriteFunctionMenu;
                needsRedraw = true;
                break;
            case 5:
                currentMenu.focused = true;
                currentMenu.fullRedraw = redraw;
                currentMenu2 = currentMenu;
                needsRedraw = true;
                break;
            case 6:
                favoriteMenu2.focused = true;
                favoriteMenu2.fullRedraw = redraw;
                currentMenu2 = favoriteMenu2;
                needsRedraw = true;
                break;
            case 7:
                fileListMenu.focused = true;
                fileListMenu.fullRedraw = redraw;
                currentMenu2 = fileListMenu;
                needsRedraw = true;
                break;
            case 8:
                buttonMenu.focused = true;
                buttonMenu.fullRedraw = redraw;
                currentMenu2 = buttonMenu;
                needsRedraw = true;
                break;
            case 9:
                favoriteMenuState.focused = true;
                favoriteMenuState.fullRedraw = redraw;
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

        currentPage.itemCount = playlistManager.loadPage(currentPage.entries, nameid);
        for (int i = 0; i < currentPage.itemCount; ++i) {
            currentPage.rows[i].bindListEntry(currentPage.entries[i], currentPage.paint);
        }
        currentPage.pageNumber = page;
        currentPage.maxRow = currentPage.itemCount - 1;
    }
}
