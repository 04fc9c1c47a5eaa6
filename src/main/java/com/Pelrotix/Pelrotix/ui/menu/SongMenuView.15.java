package com.Pelrotix.Pelrotix.ui.menu;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.player.SettingsStore;

/**
 * Key handlers in this class share one order of guards: a closed view returns silently, a menu
 * that is not ready only logs, and an inactive or empty menu shows a notice. Page changes then set
 * pageChanged plus one redraw flag, and the drawing work is left to whatever reads those flags.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "PELROTIX";

    /**
     * These flags are volatile because the key methods write them while this view is also a
     * Runnable. A write must be visible to the thread that checks them without extra locking.
     */
    private volatile boolean menuActive = false;
    private volatile boolean menuReady = false;
    private boolean closed = false;

    // State transition flags
    volatile boolean isBottomPending = false;
    /**
     * This is set by every page change except in menu 10, which raises isBottomPending instead.
     */
    volatile boolean needsRedraw = false;

    private int rowHeight = 87, bottomY = 1010, coordY = 166, panelRight = 1150;
    private int footerTop = 38, bottomMargin = 58, buttonHeight = 140;

    MenuState currentMenu;
    MenuState currentPage, currentMenu2, artistMenu, favoriteMenu2, equalizerMenu, leftOption;
    MenuState backgroundMenuState, downloadList;
    private MenuState keypadMenu, buttonMenu, infoList, favoriteMenuState, backgroundImportState;

    PlayerControl listener = null;
    MenuHandler handler = null;

    private SettingsStore player = null;
    String[] fileNames = null;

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
        switch (currentMenu2.menuId) {
            case 6: {
                // Going past the last page wraps to page 1. The setter loads that page's rows
                // before the cursor is reset to the top row.
                int nextPage = favoriteMenu2.page + 1;
                setStateSixPage(nextPage > favoriteMenu2.pageCount ? 1 : nextPage);
                favoriteMenu2.cursorRow = 0;
                favoriteMenu2.cursorIndex = 0;
                trigger = true;
                break;
            }
            case 7: {
                int nextPage = artistMenu.page + 1;
                setStateSevenPage(nextPage > artistMenu.pageCount ? 1 : nextPage);
                artistMenu.cursorRow = 0;
                artistMenu.cursorIndex = 0;
                trigger = true;
                break;
            }
            case 8: {
                int nextPage = buttonMenu.page + 1;
                setStateEightPage(nextPage > buttonMenu.pageCount ? 1 : nextPage);
                // Menu 8 is laid out as a grid, so the column is reset as well as the row and the
                // flat index.
                buttonMenu.cursorColumn = 0;
                buttonMenu.cursorRow = 0;
                buttonMenu.cursorIndex = 0;
                trigger = true;
                break;
            }
            case 9: {
                int nextPage = favoriteMenuState.page + 1;
                setStateNinePage(nextPage > favoriteMenuState.pageCount ? 1 : nextPage);
                favoriteMenuState.cursorRow = 0;
                favoriteMenuState.cursorIndex = 0;
                trigger = true;
                break;
            }
            case 10: {
                int nextPage = currentMenu.page + 1;
                setStateOnePage(nextPage > currentMenu.pageCount ? 1 : nextPage);
                currentMenu.cursorRow = 0;
                currentMenu.cursorIndex = 0;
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
                    keypadMenu.items[i].title = player.getTitle(startKey);
                    keypadMenu.items[i].detail = player.getDetail(startKey, player.getKind(startKey));
                    keypadMenu.items[i].extra = player.getExtra(startKey);
                    startKey++;
                }
                keypadMenu.cursorRow = 0;
                keypadMenu.cursorIndex = 0;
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
                            infoList.items[i].title = fileNames[infoStart];
                        }
                        infoStart++;
                    }
                    infoList.cursorRow = 0;
                    infoList.cursorIndex = 0;
                    trigger = true;
                } else if (infoList.cursorIndex < infoList.lastIndex) {
                    infoList.cursorRow = infoList.lastIndex;
                    infoList.cursorIndex = infoList.lastIndex;
                    trigger = true;
                }
                break;
            }
            case 17: {
                int nextPage = leftOption.page + 1;
                setPagedStatePage(nextPage > leftOption.pageCount ? 1 : nextPage);
                leftOption.cursorRow = 0;
                leftOption.cursorIndex = 0;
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
                    downloadList.cursorRow = 0;
                    downloadList.cursorIndex = 0;
                    trigger = true;
                } else if (downloadList.cursorIndex < downloadList.lastIndex) {
                    downloadList.cursorRow = downloadList.lastIndex;
                    downloadList.cursorIndex = downloadList.lastIndex;
                    trigger = true;
                }
                break;
            }
            case 20: {
                int nextPage = backgroundMenuState.page + 1;
                // Menus 20 and 22 share loadPage, so the target state has to be passed along with
                // the page number.
                loadPage(nextPage > backgroundMenuState.pageCount ? 1 : nextPage, backgroundMenuState);
                backgroundMenuState.cursorRow = 0;
                backgroundMenuState.cursorIndex = 0;
                trigger = true;
                break;
            }
            case 22: {
                int nextPage = backgroundImportState.page + 1;
                loadPage(nextPage > backgroundImportState.pageCount ? 1 : nextPage, backgroundImportState);
                backgroundImportState.cursorRow = 0;
                backgroundImportState.cursorIndex = 0;
                trigger = true;
                break;
            }
            case 23: {
                int nextPage = equalizerMenu.page + 1;
                loadPageItems(nextPage > equalizerMenu.pageCount ? 1 : nextPage, equalizerMenu);
                equalizerMenu.cursorRow = 0;
                equalizerMenu.cursorIndex = 0;
                trigger = true;
                break;
            }
            case 27: {
                int nextPage = currentPage.page + 1;
                setSongListPage(nextPage > currentPage.pageCount ? 1 : nextPage);
                currentPage.cursorRow = 0;
                currentPage.cursorIndex = 0;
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
                    currentMenu2.hasPrevious = false;
                    currentMenu2.hasNext = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = false;
                } else {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = true;
                }
            } else {
                currentMenu2.hasPrevious = false;
                currentMenu2.hasNext = false;
            }
            currentMenu2.pageChanged = true;
            // Menu 10 signals through isBottomPending rather than needsRedraw. Whatever reads
            // these flags sees a different signal for this menu.
            if (currentMenu2.menuId == 10) {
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
        switch (currentMenu2.menuId) {
            case 6: {
                int prevPage = favoriteMenu2.page - 1;
                // Going before page 1 wraps to the last page. The cursor lands on the bottom row
                // so the move reads as one continuous step back.
                setStateSixPage(prevPage <= 0 ? favoriteMenu2.pageCount : prevPage);
                // lastIndex is read after the setter reloads the page, so on a short last page the
                // cursor lands on its real last row. Moving this line above the setter would use
                // the old page's value.
                favoriteMenu2.cursorRow = favoriteMenu2.lastIndex;
                favoriteMenu2.cursorIndex = favoriteMenu2.lastIndex;
                trigger = true;
                break;
            }
            case 7: {
                int prevPage = artistMenu.page - 1;
                setStateSevenPage(prevPage <= 0 ? artistMenu.pageCount : prevPage);
                artistMenu.cursorRow = artistMenu.lastIndex;
                artistMenu.cursorIndex = artistMenu.lastIndex;
                trigger = true;
                break;
            }
            case 8: {
                int prevPage = buttonMenu.page - 1;
                // Menu 8 pages are 3 columns wide. Stepping back to an earlier page selects cell
                // 14, which is column 2, row 4, the last cell of a full 15-cell page.
                if (prevPage > 0) {
                    setStateEightPage(prevPage);
                    buttonMenu.cursorColumn = 2;
                    buttonMenu.cursorRow = 4;
                    buttonMenu.cursorIndex = 14;
                    trigger = true;
                } else {
                    // Wrapping to the last page selects its last real cell instead, since that
                    // page may be partly filled. For example, itemCount 8 gives index 7, column 1
                    // and row 2.
                    setStateEightPage(buttonMenu.pageCount);
                    buttonMenu.cursorIndex = buttonMenu.itemCount - 1;
                    buttonMenu.cursorColumn = buttonMenu.cursorIndex % 3;
                    buttonMenu.cursorRow = buttonMenu.cursorIndex / 3;
                    trigger = true;
                }
                break;
            }
            case 9: {
                int prevPage = favoriteMenuState.page - 1;
                setStateNinePage(prevPage <= 0 ? favoriteMenuState.pageCount : prevPage);
                favoriteMenuState.cursorRow = favoriteMenuState.lastIndex;
                favoriteMenuState.cursorIndex = favoriteMenuState.lastIndex;
                trigger = true;
                break;
            }
            case 10: {
                int prevPage = currentMenu.page - 1;
                setStateOnePage(prevPage <= 0 ? currentMenu.pageCount : prevPage);
                currentMenu.cursorRow = currentMenu.lastIndex;
                currentMenu.cursorIndex = currentMenu.lastIndex;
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
                    keypadMenu.items[i].title = player.getTitle(startKey);
                    keypadMenu.items[i].detail = player.getDetail(startKey, player.getKind(startKey));
                    keypadMenu.items[i].extra = player.getExtra(startKey);
                    startKey++;
                }
                // This is set only after lastIndex is recomputed above, so the cursor always falls
                // on an existing row of the new page.
                keypadMenu.cursorRow = keypadMenu.lastIndex;
                keypadMenu.cursorIndex = keypadMenu.lastIndex;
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
                            infoList.items[i].title = fileNames[infoStart];
                        }
                        infoStart++;
                    }
                    infoList.cursorRow = infoList.lastIndex;
                    infoList.cursorIndex = infoList.lastIndex;
                    trigger = true;
                } else if (infoList.cursorIndex > 0) {
                    infoList.cursorRow = 0;
                    infoList.cursorIndex = 0;
                    trigger = true;
                }
                break;
            }
            case 17: {
                int prevPage = leftOption.page - 1;
                setPagedStatePage(prevPage <= 0 ? leftOption.pageCount : prevPage);
                leftOption.cursorRow = leftOption.lastIndex;
                leftOption.cursorIndex = leftOption.lastIndex;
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
                    downloadList.cursorRow = downloadList.lastIndex;
                    downloadList.cursorIndex = downloadList.lastIndex;
                    trigger = true;
                } else if (downloadList.cursorIndex > 0) {
                    downloadList.cursorRow = 0;
                    downloadList.cursorIndex = 0;
                    trigger = true;
                }
                break;
            }
            case 20: {
                int prevPage = backgroundMenuState.page - 1;
                loadPage(prevPage <= 0 ? backgroundMenuState.pageCount : prevPage, backgroundMenuState);
                backgroundMenuState.cursorRow = backgroundMenuState.lastIndex;
                backgroundMenuState.cursorIndex = backgroundMenuState.lastIndex;
                trigger = true;
                break;
            }
            case 22: {
                int prevPage = backgroundImportState.page - 1;
                loadPage(prevPage <= 0 ? backgroundImportState.pageCount : prevPage, backgroundImportState);
                backgroundImportState.cursorRow = backgroundImportState.lastIndex;
                backgroundImportState.cursorIndex = backgroundImportState.lastIndex;
                trigger = true;
                break;
            }
            case 23: {
                int prevPage = equalizerMenu.page - 1;
                loadPageItems(prevPage <= 0 ? equalizerMenu.pageCount : prevPage, equalizerMenu);
                equalizerMenu.cursorRow = equalizerMenu.lastIndex;
                equalizerMenu.cursorIndex = equalizerMenu.lastIndex;
                trigger = true;
                break;
            }
            case 27: {
                int prevPage = currentPage.page - 1;
                setSongListPage(prevPage <= 0 ? currentPage.pageCount : prevPage);
                currentPage.cursorRow = currentPage.lastIndex;
                currentPage.cursorIndex = currentPage.lastIndex;
                trigger = true;
                break;
            }
        }

        if (trigger) {
            if (currentMenu2.pageCount > 1) {
                if (currentMenu2.page == 1) {
                    currentMenu2.hasPrevious = false;
                    currentMenu2.hasNext = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = false;
                } else {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = true;
                }
            } else {
                currentMenu2.hasPrevious = false;
                currentMenu2.hasNext = false;
            }
            currentMenu2.pageChanged = true;
            if (currentMenu2.menuId == 10) {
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
        switch (currentMenu2.menuId) {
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
                favoriteMenu2.cursorRow = 0;
                favoriteMenu2.cursorIndex = 0;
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
                artistMenu.cursorRow = 0;
                artistMenu.cursorIndex = 0;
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
                    buttonMenu.cursorColumn = 0;
                    buttonMenu.cursorRow = 0;
                    buttonMenu.cursorIndex = 0;
                    changed = true;
                } else {
                    setStateEightPage(1);
                    buttonMenu.cursorColumn = 0;
                    buttonMenu.cursorRow = 0;
                    buttonMenu.cursorIndex = 0;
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
                favoriteMenuState.cursorRow = 0;
                favoriteMenuState.cursorIndex = 0;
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
                currentMenu.cursorRow = 0;
                currentMenu.cursorIndex = 0;
                changed = true;
                break;
            case 27:
                if (currentPage.page < currentPage.pageCount) {
                    int target = currentPage.page + 10;
                    if (target > currentPage.pageCount) {
                        target = currentPage.pageCount;
                    }
                    setSongListPage(target);
                } else {
                    setSongListPage(1);
                }
                currentPage.cursorRow = 0;
                currentPage.cursorIndex = 0;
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
                equalizerMenu.cursorRow = 0;
                equalizerMenu.cursorIndex = 0;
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
                backgroundMenuState.cursorRow = 0;
                backgroundMenuState.cursorIndex = 0;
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
                backgroundImportState.cursorRow = 0;
                backgroundImportState.cursorIndex = 0;
                changed = true;
                break;
        }

        // This is the same arrow-flag and redraw-flag update as for single-page moves, and it
        // relies on the same rule that the changed state is currentMenu2.
        if (changed) {
            if (currentMenu2.pageCount > 1) {
                if (currentMenu2.page == 1) {
                    currentMenu2.hasPrevious = false;
                    currentMenu2.hasNext = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = false;
                } else {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = true;
                }
            } else {
                currentMenu2.hasPrevious = false;
                currentMenu2.hasNext = false;
            }
            currentMenu2.pageChanged = true;
            if (currentMenu2.menuId == 10) {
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
        switch (currentMenu2.menuId) {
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
                favoriteMenu2.cursorRow = favoriteMenu2.lastIndex;
                favoriteMenu2.cursorIndex = favoriteMenu2.lastIndex;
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
                artistMenu.cursorRow = artistMenu.lastIndex;
                artistMenu.cursorIndex = artistMenu.lastIndex;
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
                    buttonMenu.cursorColumn = 2;
                    buttonMenu.cursorRow = 4;
                    buttonMenu.cursorIndex = 14;
                    changed = true;
                } else {
                    // Wrapping to the last page picks its last real cell from itemCount, because
                    // that page may hold fewer than 15 cells.
                    setStateEightPage(buttonMenu.pageCount);
                    buttonMenu.cursorIndex = buttonMenu.itemCount - 1;
                    buttonMenu.cursorColumn = buttonMenu.cursorIndex % 3;
                    buttonMenu.cursorRow = buttonMenu.cursorIndex / 3;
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
                favoriteMenuState.cursorRow = favoriteMenuState.lastIndex;
                favoriteMenuState.cursorIndex = favoriteMenuState.lastIndex;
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
                currentMenu.cursorRow = currentMenu.lastIndex;
                currentMenu.cursorIndex = currentMenu.lastIndex;
                changed = true;
                break;
            case 27:
                if (currentPage.page > 1) {
                    int target = currentPage.page - 10;
                    if (target < 1) {
                        target = 1;
                    }
                    setSongListPage(target);
                } else {
                    setSongListPage(currentPage.pageCount);
                }
                currentPage.cursorRow = currentPage.lastIndex;
                currentPage.cursorIndex = currentPage.lastIndex;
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
                equalizerMenu.cursorRow = equalizerMenu.lastIndex;
                equalizerMenu.cursorIndex = equalizerMenu.lastIndex;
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
                backgroundMenuState.cursorRow = backgroundMenuState.lastIndex;
                backgroundMenuState.cursorIndex = backgroundMenuState.lastIndex;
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
                backgroundImportState.cursorRow = backgroundImportState.lastIndex;
                backgroundImportState.cursorIndex = backgroundImportState.lastIndex;
                changed = true;
                break;
        }

        // The arrow flags follow from currentMenu2.page. For example, page 1 of 4 hides Previous,
        // page 4 of 4 hides Next, and a single page hides both.
        if (changed) {
            if (currentMenu2.pageCount > 1) {
                if (currentMenu2.page == 1) {
                    currentMenu2.hasPrevious = false;
                    currentMenu2.hasNext = true;
                } else if (currentMenu2.page == currentMenu2.pageCount) {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = false;
                } else {
                    currentMenu2.hasPrevious = true;
                    currentMenu2.hasNext = true;
                }
            } else {
                currentMenu2.hasPrevious = false;
                currentMenu2.hasNext = false;
            }
            currentMenu2.pageChanged = true;
            if (currentMenu2.menuId == 10) {
                isBottomPending = true;
            } else {
                needsRedraw = true;
            }
        }
    }
}
