package com.Pelrotix.Pelrotix.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//主要處理音樂選單
public class SongMenuView extends SurfaceView
                       implements SurfaceHolder.Callback, Runnable {

	private Bitmap backgroundBitmap5;
	private Bitmap frameBitmap;
	private Bitmap background2;
	private Bitmap pageUpIcon;
	private Bitmap pageDownIcon;
	private Bitmap cursorBitmap;
	
	ChangeListener actionListener = null;
	private boolean autoPlay;
	    
    private int screenWidth;
    private int screenHeight;

    private int headerLeft = 35;
    private int headerTop = 115;
    private int bottomMargin = 58;
    
    private MenuState mainMenu;
    private MenuState favoriteMenu;
    private MenuState languageMenu;
    private MenuState filterPanel;

    private SurfaceHolder surfaceHolder = null;
    SongDatabaseHelper songDatabase = null;
    private ApiClient apiClient = null;
	List<FileEntry> songs = null;
	FileEntry currentSong = null;
	Context context;

	/**
	 * Redraws either the whole 12-item grid or just the items whose focus changed. While
	 * unfocused, a full redraw is forced on every call.
	 */
	private void drawSongGrid(Canvas	mCanvas)
	{
		ItemBitmaps	pb ;
		int offsetV = 25;
		if(    mainMenu.focused == false){
			mainMenu.updateDisplay = true;
		}
		
		if(    mainMenu.updateDisplay == true){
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
					mainMenu.menuItems[h*2+w].iconHeight = h*iconSpaceH + offsetV;
				}
			}

			// The background goes first so the icons drawn after it are not covered.
			mCanvas.drawBitmap(background2, 0, 0, null);
			
			if ( autoPlay != true)
			{
				mCanvas.drawBitmap(cursorBitmap, 30, 529, null);
			}

			for( int j=0;j<12;j++){
				pb = mainMenu.menuItems[j];
				if((j == mainMenu.currentItemIndex) && (mainMenu.focused == true)){
					mCanvas.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
				}
				else{
					mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
				}
			}
			 
			//顯示完畢全部節目單後
			
			mainMenu.updateDisplay = false;
		}
		else{
			if(mainMenu.focused == true){
				// previousItemIndex must be set by the focus change before this runs. The old item
				// is un-highlighted first, so if both indexes match the highlight wins.
				pb = mainMenu.menuItems[mainMenu.previousItemIndex];
				mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
				pb = mainMenu.menuItems[mainMenu.currentItemIndex];
				mCanvas.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			}else{
				pb = mainMenu.menuItems[mainMenu.currentItemIndex];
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


		if(pMm.updateDisplay == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			pMm.paint.setARGB(255, 212, 212, 212);
			pMm.paint.setTextSize(textHeaderSongSize);
			mCanvas.drawText(pMm.DisplayTitle, textHeaderPosLeft, textHeaderPosTop, pMm.paint);
			if( pMm.itemCount > 0){
				pMm.paint.setARGB(255, 130, 210, 250);
				pMm.paint.setTextSize(textHeaderPageInfoSize);
				//Page Information Initial
				String temp = "第"+pMm.currentPage+"頁/共"+pMm.pageCount+"頁";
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
					if((i == pMm.currentItemIndex) && (pMm.focused == true)){
						drawSongEntryWithBadges(pMm, i, true, mCanvas);
						// This is remembered so the next partial redraw can un-highlight this
						// entry.
						pMm.lastFocusedIndex = pMm.currentItemIndex;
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
			pMm.updateDisplay = false;
		}
		else
		{// Only redraw the previously and currently focused entries
			// With no items there is nothing to repaint in a partial redraw.
			if( pMm.itemCount != 0){

				if(pMm.focused == true){
					// The old entry is drawn plain before the new one is highlighted, so a
					// repeated index ends highlighted.
					drawSongEntryWithBadges(pMm, pMm.lastFocusedIndex, false, mCanvas);
					drawSongEntryWithBadges(pMm, pMm.currentItemIndex, true, mCanvas);
					pMm.lastFocusedIndex = pMm.currentItemIndex;
				}
				else{
					drawSongEntryWithBadges(pMm, pMm.currentItemIndex, false, mCanvas);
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

		dsi = mm.songItems[index];
		pb  = mm.menuItems[index];

		if(mode == true){
			mc.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			
			if(    dsi.favoriteMark != null){
				mc.drawBitmap(dsi.favoriteMark.leftIcon, pb.iconWidth + dsi.favoriteMark.iconWidth, pb.iconHeight + dsi.favoriteMark.iconHeight, null);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.songTitle, dsi.titleLeft, pb.iconHeight+dsi.titleTop, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.singerName, dsi.singerLeft, dsi.singerTop+pb.iconHeight, mm.paint);
		}
		else{
			//Show BackGrouns
			mc.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			if( dsi.favoriteMark != null){
				mc.drawBitmap(dsi.favoriteMark.rightIcon , pb.iconWidth + dsi.favoriteMark.iconWidth, pb.iconHeight+dsi.favoriteMark.iconHeight, null);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 212, 212, 212);
			mc.drawText(dsi.songTitle, dsi.titleLeft, pb.iconHeight+dsi.titleTop, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mc.drawText(dsi.singerName, dsi.singerLeft, dsi.singerTop+pb.iconHeight, mm.paint);
		}
	}

	private void drawTabMenu( Canvas	mCanvas){
		
		ItemBitmaps	pb;

		// A full redraw paints the background, the language title and all 10 tabs. Otherwise only
		// the tabs whose focus changed are repainted.
		if(languageMenu.updateDisplay == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			//繪製語言選項文字____________________________________
			if(languageMenu.DisplayTitle.compareTo("1") == 0){
				pb = languageMenu.titleItems[0];
			}
			else{
				pb = languageMenu.titleItems[1];
			}
			mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			//繪製TAB選項_______________________________________
			for( int j=0; j<10; j++){
				pb = languageMenu.menuItems[j];
				if((j == languageMenu.currentItemIndex) && (languageMenu.focused == true)){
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
			languageMenu.updateDisplay = false;
		}
		else{
			if(languageMenu.focused == true){
				pb = languageMenu.menuItems[languageMenu.previousItemIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
				pb = languageMenu.menuItems[languageMenu.currentItemIndex];
				mCanvas.drawBitmap(pb.leftIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}else{
				pb = languageMenu.menuItems[languageMenu.currentItemIndex];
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

		dsi = mm.songItems[index];
		pb  = mm.menuItems[index];

		if(mode == true){
			mc.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			if(dsi.qualityMark != null){//Quality Mark
				mc.drawBitmap(dsi.qualityMark.leftIcon, dsi.qualityMark.iconWidth, pb.iconHeight+dsi.qualityMark.iconHeight, null);
			}
			if(dsi.newMark != null){//New Mark
				mc.drawBitmap(dsi.newMark.leftIcon, dsi.newMark.iconWidth, pb.iconHeight+dsi.newMark.iconHeight, null);
			}
			
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.songTitle, dsi.titleLeft, dsi.titleTop+pb.iconHeight, mm.paint);
		}
		else{
			//Show BackGrouns
			mc.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			if(dsi.qualityMark != null){//Quality Mark
				mc.drawBitmap(dsi.qualityMark.rightIcon, dsi.qualityMark.iconWidth, pb.iconHeight+dsi.qualityMark.iconHeight, null);
			}
			if(dsi.newMark != null){//New Mark
				mc.drawBitmap(dsi.newMark.rightIcon, dsi.newMark.iconWidth, pb.iconHeight+dsi.newMark.iconHeight, null);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 212, 212, 212);
			mc.drawText(dsi.songTitle, dsi.titleLeft, dsi.titleTop+pb.iconHeight, mm.paint);
		}
	}

	private void drawFilterMenu( Canvas	mCanvas){
		
		ItemBitmaps	pb;

		// Same full or partial redraw scheme as the tab menu, over the 3 filter items.
		if(filterPanel.updateDisplay == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			//繪製濾鏡選項選項_______________________________________
			for( int j=0; j<3; j++){
				pb = filterPanel.menuItems[j];
				if((j == filterPanel.currentItemIndex) && (filterPanel.focused == true)){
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
			filterPanel.updateDisplay = false;
		}
		else{
			if(filterPanel.focused == true){
				pb = filterPanel.menuItems[filterPanel.previousItemIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
				pb = filterPanel.menuItems[filterPanel.currentItemIndex];
				mCanvas.drawBitmap(pb.leftIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}else{
				pb = filterPanel.menuItems[filterPanel.currentItemIndex];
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

		dsi = mm.songItems[index];
		pb  = mm.menuItems[index];

		if(    mode == true){
			mc.drawBitmap(pb.leftIcon, pb.iconWidth, pb.iconHeight, null);
			if(dsi.qualityMark != null){//Rank Mark
				mc.drawBitmap(dsi.qualityMark.leftIcon, dsi.qualityMark.iconWidth, pb.iconHeight+dsi.qualityMark.iconHeight, null);
			}
			else{
				mm.paint.setTextSize(textRankSize);
				mm.paint.setARGB(255, 120, 255, 221);
				mc.drawText(dsi.rankText, rankLeft, rankTop+pb.iconHeight, mm.paint);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 255, 248, 120);
			mc.drawText(dsi.songTitle, dsi.titleLeft, pb.iconHeight+dsi.titleTop, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mm.paint.setARGB(255, 0, 250, 0);
			mc.drawText(dsi.singerName, dsi.singerLeft, pb.iconHeight+dsi.singerTop, mm.paint);
		}
		else{
			//Show BackGrouns
			mc.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			if( dsi.qualityMark != null){//Rank Mark
				mc.drawBitmap(dsi.qualityMark.leftIcon, dsi.qualityMark.iconWidth, pb.iconHeight+dsi.qualityMark.iconHeight, null);
			}
			else{
				mm.paint.setTextSize(textRankSize);
				mm.paint.setARGB(255, 212, 212, 212);
				mc.drawText(dsi.rankText, rankLeft, rankTop+pb.iconHeight, mm.paint);
			}
			//Song Name
			mm.paint.setTextSize(textSongSize);
			mm.paint.setARGB(255, 212, 212, 212);
			mc.drawText(dsi.songTitle, dsi.titleLeft, pb.iconHeight+dsi.titleTop, mm.paint);
			//Singer Name
			mm.paint.setTextSize(textSingerSize);
			mc.drawText(dsi.singerName, dsi.singerLeft, pb.iconHeight+dsi.singerTop, mm.paint);
		}
	}

	private void drawRankMenu( Canvas	mCanvas){
		
		ItemBitmaps	pb;

		// Same scheme with one title image and 5 items.
		if(favoriteMenu.updateDisplay == true){
			mCanvas.drawBitmap(background2, 0, 0, null);
			//繪製語言選項文字____________________________________
			pb = favoriteMenu.titleItems[0];
			mCanvas.drawBitmap(pb.rightIcon, pb.iconWidth, pb.iconHeight, null);
			//繪製TAB選項_______________________________________
			for( int j=0; j<5; j++){
				pb = favoriteMenu.menuItems[j];
				if((j == favoriteMenu.currentItemIndex) && (favoriteMenu.focused == true)){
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
			favoriteMenu.updateDisplay = false;
		}
		else{
			if(favoriteMenu.focused == true){
				pb = favoriteMenu.menuItems[favoriteMenu.previousItemIndex];
				mCanvas.drawBitmap(pb.rightIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
				pb = favoriteMenu.menuItems[favoriteMenu.currentItemIndex];
				mCanvas.drawBitmap(pb.leftIcon, 
						 pb.iconWidth, 
						 pb.iconHeight, 
						 null);
			}else{
				pb = favoriteMenu.menuItems[favoriteMenu.currentItemIndex];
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
}
