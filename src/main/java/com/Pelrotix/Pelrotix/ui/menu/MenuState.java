package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Paint;

import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

/**
 * The state of one menu of SongMenuView: its id, the menu it returns to, its rows and their
 * bitmaps, the cursor, the paging and the redraw flags that the draw methods read.
 */
class MenuState {

    public int menuType;
    public int parentMenuId;
    public String title;
    public Paint paint;
    public ItemBitmaps[] items;
    public ItemBitmaps[] extraItems;
    public SongItemView[] itemViews;
    public SongEntry[] entries;
    public int selectedIndex;
    public int previousIndex;
    public int row;
    public int column;
    public int maxColumn;
    public int page;
    public int pageCount;
    public int pageSize;
    public int itemCount;
    public int totalCount;
    public int lastIndex;
    public boolean hasNextPage;
    public boolean hasPrevPage;
    public boolean dirty;
    public boolean textChanged;
    /** A menu shows its cursor until the queue menu takes the focus from it. */
    public boolean focused = true;
    public boolean isShowing;
    public boolean enabled;
    public boolean scrollable;
    public boolean selecting;
    public boolean moving;
    public int eventType;
    public int eventCode;

    MenuState(SongMenuView songMenuView) {
    }
}
