package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.SettingsStore;
import com.Pelrotix.Pelrotix.ui.model.SongEntry;

/**
 * Builds and holds every MenuState this view switches between. Each menu's layout is chosen by
 * screenHeight. Only 720 and 1080 have their own numbers; any other height reuses the 720 numbers,
 * because every default branch copies the 720 branch.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private Bitmap arrowLeftBitmap;
	/**
	 * Its rightIcon gives the width and height of most SongItemView rows built in buildMenus, and
	 * its icons become the row bitmaps of most list menus. It must hold a decoded bitmap before
	 * buildMenus, or the first getWidth() call throws.
	 */
	private ItemBitmaps defaultItem;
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
	private Bitmap selectedBitmap;
	private Bitmap backgroundBitmap5;

	/**
	 * Indexed like inputMenu.items, where key index = column + 11 * row. Only slots 0..41 are
	 * assigned; slot 42 stays null and there is no slot 43.
	 */
	private String[] keypadChars;

	/**
	 * Uses the same key index as keypadChars and also fills only 0..41, leaving slot 42 null.
	 */
	private String[] keyLabels;

	/**
	 * Its two icons are shared by all five rows of commonMenuState, so it must be set before
	 * buildMenus.
	 */
	private ItemBitmaps activeMenuItem;

	/**
	 * Selects the layout numbers in buildMenus. Only 720 and 1080 are told apart.
	 */
	private int screenHeight;

	/**
	 * Starts out null. buildMenus calls player.getCount() for settingsMenu, so player must be
	 * assigned before the menus are built.
	 */
	private SettingsStore player = null;

	private MenuState mainMenu;
	private MenuState languageMenu;
	private MenuState filterPanel;
	private MenuState inputMenu;
	private MenuState favoriteMenu;
	MenuState favoriteMenu2;
	private MenuState buttonMenu;
	MenuState commonMenuState;
	private MenuState songListFunctionMenu;
	private MenuState songFunctionMenu;
	private MenuState playlistFunctionMenu;
	MenuState artistMenu;
	private MenuState compactSongFunctionMenu;
	private MenuState favoriteSongFunctionMenu;
	private MenuState settingsMenu;
	private MenuState settingsSubMenu;
	MenuState currentMenu;
	private MenuState backgroundSelectState;
	private MenuState backgroundImportState;
	MenuState equalizerMenu;
	private MenuState optionItemT;
	private MenuState lockMenu;
	private MenuState addSongMenu;
	MenuState currentPage;
	private MenuState exitMenu;
	private MenuState emptyMenu;
	MenuState downloadList;
	MenuState downloadFunctionMenu;


	
	/**
	 * Creates all menus in one pass, so the order of blocks matters. artistMenu, currentMenu and
	 * currentPage read favoriteMenu2. favoriteSongFunctionMenu and compactSongFunctionMenu read
	 * songFunctionMenu. optionItemT reads backgroundSelectState. backgroundImportState reads
	 * currentMenu. Moving one of these blocks above the block it reads throws a
	 * NullPointerException. Before this runs, defaultItem, gridItem and activeMenuItem need a
	 * decoded rightIcon, cloudPayItems must exist, and player must be set.
	 */
	private void buildMenus()
	{
        this.mainMenu = new MenuState(this);
        this.mainMenu.menuType = 1;
        this.mainMenu.maxCol = 1;
        this.mainMenu.maxRow = 5;
        this.mainMenu.pageSize = 12;
        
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
        int cols = this.mainMenu.maxCol + 1, rows = this.mainMenu.maxRow + 1, x, y;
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
        languageMenu.maxCol = 1;
        languageMenu.maxRow = 4;
        // pageSize 10 = 2 columns * 5 rows. The placement loop fills every index up to 9, so the
        // two values must change together.
        languageMenu.pageSize = 10;
        languageMenu.kind = 1;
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
        cols = languageMenu.maxCol + 1;
        rows = languageMenu.maxRow + 1;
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
        this.filterPanel.maxRow = 2;
        this.filterPanel.pageSize = 3;
        this.filterPanel.kind = 1;

        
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
        this.inputMenu.maxCol = 10;
        this.inputMenu.maxRow = 3;
        // pageSize must cover every index written below: 33 keys from the three full rows, 10
        // bottom-row keys (33..42) and the extra slot 43. A smaller value overflows the items
        // array.
        this.inputMenu.pageSize = 44;
        this.inputMenu.kind = 1;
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
        cols = this.inputMenu.maxCol + 1;
        // Unlike the other grids, rows here is maxRow rather than maxRow + 1. This loop therefore
        // fills only rows 0..2, which is indices 0..32 (11 keys per row). The shorter bottom row
        // is placed by the loop that follows. Changing this to maxRow + 1 would write positions
        // for 33..43 here, which the next loop then overwrites anyway.
        rows = this.inputMenu.maxRow;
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
        favoriteMenu.maxRow = 4;
        favoriteMenu.pageSize = 5;
        favoriteMenu.kind = 1;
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
        this.favoriteMenu2.kind = 1;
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
        this.artistMenu.kind = 1;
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
       
        
        
        
        
        this.songListFunctionMenu = new MenuState(this);
        this.songListFunctionMenu.menuType = 9;
        this.songListFunctionMenu.kind = 1;
        this.songListFunctionMenu.paint = new Paint();
        this.songListFunctionMenu.paint.setAntiAlias(true);
        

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
        
        
        this.songListFunctionMenu.items = new ItemBitmaps[5];
        this.songListFunctionMenu.itemViews = new SongItemView[5];
        this.songListFunctionMenu.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.songListFunctionMenu.items[i] = new ItemBitmaps(this);
            this.songListFunctionMenu.items[i].iconWidth = gapX;
            // Same five-row layout as favoriteMenu2: 81 to 305 at 720, 110 to 422 at 1080.
            this.songListFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.songListFunctionMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.songListFunctionMenu.items[i].leftIcon = this.defaultItem.leftIcon;

            this.songListFunctionMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
            this.songListFunctionMenu.entries[i] = new SongEntry();
        }
        
        
        this.commonMenuState = new MenuState(this);
        this.commonMenuState.menuType = 10;
        // Not scrollable and given no itemViews, unlike the other five-row lists. Its rows use
        // activeMenuItem's bitmaps, not defaultItem's.
        this.commonMenuState.scrollable = false;
        this.commonMenuState.paint = new Paint();
        this.commonMenuState.paint.setAntiAlias(true);

        switch (this.screenHeight){
        case 720:
            this.commonMenuState.paint.setTextSize(22);
            
            gapX=6;
            gapY=73;
            itemSpaceY=38;
        	break;
        case 1080:
            this.commonMenuState.paint.setTextSize(28);
            gapX=10;
            gapY=102;
            itemSpaceY=58;
        	break;
        default:
            this.commonMenuState.paint.setTextSize(22);
            
            gapX=6;
            gapY=73;
            itemSpaceY=38;
        	break;
        }
        
        this.commonMenuState.items = new ItemBitmaps[5];
        this.commonMenuState.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
            this.commonMenuState.items[i] = new ItemBitmaps(this);
            this.commonMenuState.items[i].iconWidth = gapX;
            // Rows are 38 apart at 720 (73 to 225) and 58 apart at 1080 (102 to 334), closer than
            // the 56/78 spacing of the song lists.
            this.commonMenuState.items[i].iconHeight = gapY + i * itemSpaceY;

            this.commonMenuState.items[i].rightIcon = this.activeMenuItem.rightIcon;
            this.commonMenuState.items[i].leftIcon = this.activeMenuItem.leftIcon;

            this.commonMenuState.entries[i] = new SongEntry();
        }
        
        this.buttonMenu = new MenuState(this);
        this.buttonMenu.menuType = 8;
        this.buttonMenu.maxCol = 2;
        this.buttonMenu.maxRow = 4;
        this.buttonMenu.kind = 3;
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
    	
        cols = this.buttonMenu.maxCol + 1;
        rows = this.buttonMenu.maxRow + 1;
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
        
        
        this.songFunctionMenu = new MenuState(this);
        this.songFunctionMenu.menuType = 12;
        // maxRow 7 and pageSize 8 match the eight rows below. At 720 the last row sits at 19 + 43
        // * 7 = 320; at 1080 at 30 + 64 * 7 = 478.
        this.songFunctionMenu.maxRow = 7;
        this.songFunctionMenu.pageSize = 8;
        this.songFunctionMenu.kind = 6;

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
        this.songFunctionMenu.items = new ItemBitmaps[8];
        for (i=0; i<8; i++)
        {
            this.songFunctionMenu.items[i] = new ItemBitmaps(this);
            this.songFunctionMenu.items[i].iconWidth = gapX;
            // iconWidth stays at gapX for every row, so all eight function rows share one column.
            this.songFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        this.songFunctionMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item1_0);
        this.songFunctionMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item1_1);
        this.songFunctionMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item2_0);
        this.songFunctionMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item2_1);
        this.songFunctionMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item3_0);
        this.songFunctionMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item3_1);
        this.songFunctionMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item4_0);
        this.songFunctionMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item4_1);
        this.songFunctionMenu.items[4].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item5_0);
        this.songFunctionMenu.items[4].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item5_1);
        this.songFunctionMenu.items[5].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item6_0);
        this.songFunctionMenu.items[5].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item6_1);
        this.songFunctionMenu.items[6].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item7_0);
        this.songFunctionMenu.items[6].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item7_1);
        this.songFunctionMenu.items[7].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item8_0);
        this.songFunctionMenu.items[7].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.song_list_function_item8_1);
        
        
        this.favoriteSongFunctionMenu = new MenuState(this);
        this.favoriteSongFunctionMenu.menuType = 14;
        this.favoriteSongFunctionMenu.maxRow = 3;
        this.favoriteSongFunctionMenu.pageSize = 4;
        this.favoriteSongFunctionMenu.kind = 6;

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
        this.favoriteSongFunctionMenu.items = new ItemBitmaps[4];
        for (i=0; i<4; i++)
        {
            this.favoriteSongFunctionMenu.items[i] = new ItemBitmaps(this);
            this.favoriteSongFunctionMenu.items[i].iconWidth = gapX;
            // At 720 the four rows sit at 105, 148, 191 and 234; at 1080 at 136, 215, 294 and 373.
            this.favoriteSongFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        // The first three rows share songFunctionMenu's Bitmap objects, so songFunctionMenu must
        // be built before this. Only the fourth row has its own decode.
        this.favoriteSongFunctionMenu.items[0].rightIcon = this.songFunctionMenu.items[0].rightIcon;
        this.favoriteSongFunctionMenu.items[0].leftIcon = this.songFunctionMenu.items[0].leftIcon;
        this.favoriteSongFunctionMenu.items[1].rightIcon = this.songFunctionMenu.items[1].rightIcon;
        this.favoriteSongFunctionMenu.items[1].leftIcon = this.songFunctionMenu.items[1].leftIcon;
        this.favoriteSongFunctionMenu.items[2].rightIcon = this.songFunctionMenu.items[2].rightIcon;
        this.favoriteSongFunctionMenu.items[2].leftIcon = this.songFunctionMenu.items[2].leftIcon;
        this.favoriteSongFunctionMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songlist_function_remove_myfavority_0);
        this.favoriteSongFunctionMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.songlist_function_remove_myfavority_1);
        
        
        this.compactSongFunctionMenu = new MenuState(this);
        this.compactSongFunctionMenu.menuType = 13;
        this.compactSongFunctionMenu.maxRow = 2;
        this.compactSongFunctionMenu.pageSize = 3;
        this.compactSongFunctionMenu.kind = 7;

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
        this.compactSongFunctionMenu.items = new ItemBitmaps[3];
        for (i=0; i<3; i++)
        {
            this.compactSongFunctionMenu.items[i] = new ItemBitmaps(this);
            this.compactSongFunctionMenu.items[i].iconWidth = gapX;
            // At 720 the three rows sit at 115, 170 and 225, the same slots backgroundSelectState
            // and optionItemT use.
            this.compactSongFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        // Holds the same three bitmaps as the first three rows of songFunctionMenu. It differs
        // only in position and kind.
        this.compactSongFunctionMenu.items[0].rightIcon = this.songFunctionMenu.items[0].rightIcon;
        this.compactSongFunctionMenu.items[0].leftIcon = this.songFunctionMenu.items[0].leftIcon;
        this.compactSongFunctionMenu.items[1].rightIcon = this.songFunctionMenu.items[1].rightIcon;
        this.compactSongFunctionMenu.items[1].leftIcon = this.songFunctionMenu.items[1].leftIcon;
        this.compactSongFunctionMenu.items[2].rightIcon = this.songFunctionMenu.items[2].rightIcon;
        this.compactSongFunctionMenu.items[2].leftIcon = this.songFunctionMenu.items[2].leftIcon;
        
        
        this.playlistFunctionMenu = new MenuState(this);
        this.playlistFunctionMenu.menuType = 11;
        this.playlistFunctionMenu.maxRow = 3;
        this.playlistFunctionMenu.pageSize = 4;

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
        this.playlistFunctionMenu.items = new ItemBitmaps[4];
        for (i=0; i<4; i++)
        {
            this.playlistFunctionMenu.items[i] = new ItemBitmaps(this);
            this.playlistFunctionMenu.items[i].iconWidth = gapX;
            // At 720 the four rows sit at 55, 100, 145 and 190; at 1080 at 74, 138, 202 and 266.
            this.playlistFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;
        }
        this.playlistFunctionMenu.items[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item1_0);
        this.playlistFunctionMenu.items[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item1_1);
        this.playlistFunctionMenu.items[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item2_0);
        this.playlistFunctionMenu.items[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item2_1);
        this.playlistFunctionMenu.items[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item3_0);
        this.playlistFunctionMenu.items[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item3_1);
        this.playlistFunctionMenu.items[3].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item4_0);
        this.playlistFunctionMenu.items[3].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.playlist_function_menu_item4_1);
        
        
        this.settingsMenu = new MenuState(this);
        this.settingsMenu.menuType = 15;
        this.settingsMenu.kind = 1;
        // Fixed when the menu is built. Entries added to or removed from player later do not
        // change itemCount or pageCount here.
        this.settingsMenu.itemCount = this.player.getCount();
        // five entries per page, a partial page counts as one more
        this.settingsMenu.pageCount = this.settingsMenu.itemCount / 5;
        // For example, 12 entries give 12 / 5 = 2 with remainder 2, so 3 pages; 10 entries stay at
        // 2 pages; 0 entries give 0 pages.
        if (this.settingsMenu.itemCount % 5 != 0)
        {
            this.settingsMenu.pageCount++;
        }
        // The cursor starts on the first row. maxRow 4 matches the five row slots built below.
        this.settingsMenu.cursor = 0;
        this.settingsMenu.maxCol = 0;
        this.settingsMenu.maxRow = 4;
        this.settingsMenu.title = "設置選單";
        this.settingsMenu.paint = new Paint();
        this.settingsMenu.paint.setAntiAlias(true);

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
        this.settingsMenu.items = new ItemBitmaps[5];
        this.settingsMenu.itemViews = new SongItemView[5];
        for (i=0; i<5; i++)
        {
            this.settingsMenu.items[i] = new ItemBitmaps(this);
            this.settingsMenu.items[i].iconWidth = gapX;
            // At 1080 the rows step 76, not 78, so the fifth row sits at 110 + 76 * 4 = 414.
            this.settingsMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.settingsMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.settingsMenu.items[i].leftIcon = this.defaultItem.leftIcon;

            this.settingsMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        
        
        this.settingsSubMenu = new MenuState(this);
        this.settingsSubMenu.menuType = 16;
        this.settingsSubMenu.cursor = 0;
        this.settingsSubMenu.maxCol = 0;
        // maxRow 3 matches the four rows built below. They start lower than the full lists, at 160
        // for 720 and 250 for 1080.
        this.settingsSubMenu.maxRow = 3;
        this.settingsSubMenu.kind = 15;
        this.settingsSubMenu.paint = new Paint();
        this.settingsSubMenu.paint.setAntiAlias(true);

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
        this.settingsSubMenu.paint.setTextSize(38);
        this.settingsSubMenu.items = new ItemBitmaps[4];
        this.settingsSubMenu.itemViews = new SongItemView[4];
        for (i=0; i<4; i++)
        {
            this.settingsSubMenu.items[i] = new ItemBitmaps(this);
            this.settingsSubMenu.items[i].iconWidth = gapX;
            this.settingsSubMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.settingsSubMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.settingsSubMenu.items[i].leftIcon = this.defaultItem.leftIcon;

            this.settingsSubMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        
        
        this.emptyMenu = new MenuState(this);
        this.emptyMenu.menuType = 19;
        // Holds no items or views and is not scrollable.
        this.emptyMenu.scrollable = false;
        
        
        this.downloadList = new MenuState(this);
        // Built disabled. It sets no maxRow or pageSize, though it has five row slots like the
        // other lists.
        this.downloadList.enabled = false;
        this.downloadList.menuType = 17;
        this.downloadList.kind = 26;
        this.downloadList.cursor = 0;
        this.downloadList.maxCol = 0;
        this.downloadList.paint = new Paint();

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.downloadList.paint.setTextSize(38);
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
            this.downloadList.paint.setTextSize(50);
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.downloadList.paint.setTextSize(38);
        	break;
        }
        this.downloadList.items = new ItemBitmaps[5];
        this.downloadList.itemViews = new SongItemView[5];
        for (i=0; i<5; i++)
        {
            this.downloadList.items[i] = new ItemBitmaps(this);
            this.downloadList.items[i].iconWidth = gapX;
            this.downloadList.items[i].iconHeight = gapY + i * itemSpaceY;

            this.downloadList.items[i].rightIcon = this.defaultItem.rightIcon;
            this.downloadList.items[i].leftIcon = this.defaultItem.leftIcon;

            this.downloadList.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        
        
        this.downloadFunctionMenu = new MenuState(this);
        this.downloadFunctionMenu.menuType = 18;
        this.downloadFunctionMenu.cursor = 0;
        this.downloadFunctionMenu.maxCol = 0;
        this.downloadFunctionMenu.maxRow = 3;
        this.downloadFunctionMenu.kind = 26;
        this.downloadFunctionMenu.paint = new Paint();
        // These bitmaps come from fresh decodes; the midi pair is not shared with
        // favoriteMenu2.extraItems[1]. At 720 the four rows sit at 136, 192, 248 and 304.
        this.downloadFunctionMenu.extraItems = new ItemBitmaps[2];
        this.downloadFunctionMenu.extraItems[0] = new ItemBitmaps(this);
        this.downloadFunctionMenu.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.dl_icon_0);
        this.downloadFunctionMenu.extraItems[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.dl_icon_1);
        this.downloadFunctionMenu.extraItems[1] = new ItemBitmaps(this);
        this.downloadFunctionMenu.extraItems[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.midi_0);
        this.downloadFunctionMenu.extraItems[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.midi_1);

        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=136;
            itemSpaceY=56;
            this.downloadFunctionMenu.extraItems[0].iconWidth = 35;
            this.downloadFunctionMenu.extraItems[0].iconHeight = 9;
            this.downloadFunctionMenu.extraItems[1].iconWidth = 25;
            this.downloadFunctionMenu.extraItems[1].iconHeight = 11;
        	break;
        case 1080:
            gapX=30;
            gapY=184;
            itemSpaceY=80;
            this.downloadFunctionMenu.extraItems[0].iconWidth = 54;
            this.downloadFunctionMenu.extraItems[0].iconHeight = 12;
            this.downloadFunctionMenu.extraItems[1].iconWidth = 50;
            this.downloadFunctionMenu.extraItems[1].iconHeight = 11;
        	break;
        default:
            gapX=15;
            gapY=136;
            itemSpaceY=56;
            this.downloadFunctionMenu.extraItems[0].iconWidth = 35;
            this.downloadFunctionMenu.extraItems[0].iconHeight = 9;
            this.downloadFunctionMenu.extraItems[1].iconWidth = 25;
            this.downloadFunctionMenu.extraItems[1].iconHeight = 11;
        	break;
        }
        this.downloadFunctionMenu.items = new ItemBitmaps[4];
        this.downloadFunctionMenu.itemViews = new SongItemView[4];
        for (i=0; i<4; i++)
        {
            this.downloadFunctionMenu.items[i] = new ItemBitmaps(this);
            this.downloadFunctionMenu.items[i].iconWidth = gapX;
            this.downloadFunctionMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            this.downloadFunctionMenu.items[i].rightIcon = this.defaultItem.rightIcon;
            this.downloadFunctionMenu.items[i].leftIcon = this.defaultItem.leftIcon;

            this.downloadFunctionMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }

        
        this.currentMenu = new MenuState(this);
        this.currentMenu.title = "背景影片管理";
        this.currentMenu.menuType = 20;
        this.currentMenu.kind = 15;
        this.currentMenu.paint = new Paint();
        this.currentMenu.extraItems = new ItemBitmaps[3];
        this.currentMenu.extraItems[0] = new ItemBitmaps(this);
        this.currentMenu.extraItems[0].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.hd_0);
        this.currentMenu.extraItems[0].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.hd_1);
        this.currentMenu.extraItems[1] = new ItemBitmaps(this);
        this.currentMenu.extraItems[1].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.usb_0);
        this.currentMenu.extraItems[1].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.usb_1);
        this.currentMenu.extraItems[2] = new ItemBitmaps(this);
        this.currentMenu.extraItems[2].rightIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_bgvideo_select_icon_0);
        this.currentMenu.extraItems[2].leftIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_bgvideo_select_icon_1);
        
        
        switch (this.screenHeight){
        case 720:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.currentMenu.extraItems[0].iconWidth = 64;
            this.currentMenu.extraItems[0].iconHeight = 13;
            this.currentMenu.extraItems[1].iconWidth = 64;
            this.currentMenu.extraItems[1].iconHeight = 13;
            this.currentMenu.extraItems[2].iconWidth = 26;
            this.currentMenu.extraItems[2].iconHeight = 10;
        	break;
        case 1080:
            gapX=30;
            gapY=110;
            itemSpaceY=78;
            this.currentMenu.extraItems[0].iconWidth = 100;
            this.currentMenu.extraItems[0].iconHeight = 14;
            this.currentMenu.extraItems[1].iconWidth = 108;
            this.currentMenu.extraItems[1].iconHeight = 14;
            this.currentMenu.extraItems[2].iconWidth = 46;
            this.currentMenu.extraItems[2].iconHeight = 14;
        	break;
        default:
            gapX=15;
            gapY=81;
            itemSpaceY=56;
            this.currentMenu.extraItems[0].iconWidth = 64;
            this.currentMenu.extraItems[0].iconHeight = 13;
            this.currentMenu.extraItems[1].iconWidth = 64;
            this.currentMenu.extraItems[1].iconHeight = 13;
            this.currentMenu.extraItems[2].iconWidth = 26;
            this.currentMenu.extraItems[2].iconHeight = 10;
        	break;
        }
        
        this.currentMenu.items = new ItemBitmaps[5];
        for (i=0; i<5; i++)
        {
            this.currentMenu.items[i] = new ItemBitmaps(this);
            this.currentMenu.items[i].iconWidth = gapX;
            this.currentMenu.items[i].iconHeight = gapY + i * itemSpaceY;

            // favoriteMenu2.items[0] holds defaultItem's bitmaps, so these rows look like the
            // other lists. favoriteMenu2 must be built first.
            this.currentMenu.items[i].rightIcon = this.favoriteMenu2.items[0].rightIcon;
            this.currentMenu.items[i].leftIcon = this.favoriteMenu2.items[0].leftIcon;
        }
        this.currentMenu.itemViews = new SongItemView[5];
        for (i=0; i<5; i++)
        {
            this.currentMenu.itemViews[i] = new SongItemView(this, this.defaultItem.rightIcon.getWidth(), this.defaultItem.rightIcon.getHeight());
        }
        this.currentMenu.entries = new SongEntry[5];
        for (i=0; i<5; i++)
        {
        	this.currentMenu.entries[i] = new SongEntry();
        }
        

        this.backgroundSelectState = new MenuState(this);
        this.backgroundSelectState.menuType = 21;
        this.backgroundSelectState.maxRow = 2;
        this.backgroundSelectState.pageSize = 3;
        this.backgroundSelectState.kind = 20;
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
        this.backgroundImportState.kind = 1;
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
        // These are the same ItemBitmaps objects as in currentMenu, not copies. A position or icon
        // change made through one menu shows in the other.
        this.backgroundImportState.extraItems[0] = this.currentMenu.extraItems[0];
        this.backgroundImportState.extraItems[1] = this.currentMenu.extraItems[1];
        this.backgroundImportState.extraItems[2] = this.currentMenu.extraItems[2];
        
        this.equalizerMenu = new MenuState(this);
        this.equalizerMenu.title = "自錄歌曲管理";
        this.equalizerMenu.menuType = 23;
        this.equalizerMenu.kind = 15;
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
        this.optionItemT.kind = 23;
        

        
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
        this.lockMenu.cursor = 0;
        this.lockMenu.maxCol = 0;
        this.lockMenu.maxRow = 3;
        this.lockMenu.pageSize = 4;
        this.lockMenu.kind = 15;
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
        this.addSongMenu.cursor = 0;
        this.addSongMenu.maxCol = 0;
        this.addSongMenu.maxRow = 1;
        this.addSongMenu.pageSize = 2;
        this.addSongMenu.kind = 15;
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
        this.currentPage.kind = 1;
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
            // Also uses 76 at 1080, matching settingsMenu: 110, 186, 262, 338, 414.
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



        
        this.exitMenu.kind = 5;
        this.exitMenu.cursor = 0;
        this.exitMenu.maxCol = 0;
        // maxRow 2 and pageSize 3 match the three rows below. At 720 they sit at 134, 191 and 248;
        // at 1080 at 215, 294 and 373.
        this.exitMenu.maxRow = 2;
        this.exitMenu.pageSize = 3;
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

}
