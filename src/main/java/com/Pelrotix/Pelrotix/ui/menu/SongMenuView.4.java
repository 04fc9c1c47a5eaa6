package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Pelrotix.Pelrotix.player.BackgroundVideoManager;
import com.Pelrotix.Pelrotix.player.DownloadController;
import com.Pelrotix.Pelrotix.player.DownloadFileInfo;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.player.StorageVolume;
import com.Pelrotix.Pelrotix.player.UserBgVideoNode;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Draws the menus on a SurfaceView. Each MenuState pages its list 5 rows at a time (the download
 * list uses 4), and currentMenu2 is the menu the refresh methods switch the display to.
 */
public class SongMenuView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private static final String TAG = "KTVMENU";
	
	// Define the Listener and ActionListener
	
	PlayerControl listener = null;
	PlaybackCallback actionListener = null;

	private int screenHeight;
	private Bitmap backgroundBitmap;
	private Bitmap bufferBitmap;
	private Bitmap background2;
	private int bottomMargin = 58;
	
	MenuState currentMenu;
	
	private MenuState mainMenu;
	private Bitmap pageUpIcon;
	private Bitmap pageDownIcon;
	private Bitmap arrowIcon;
	private Bitmap arrowIconPressed;
	
	private Bitmap selectedBitmap;
	private MenuState buttonMenu;
	private Bitmap backgroundBitmap5;
	private ItemBitmaps defaultItem;
	private ItemBitmaps bottomMenuItem;
	ItemBitmaps cloudPayItems;
	private MenuState songListFunctionMenu;
	private MenuState lockMenu;
	private boolean isFirstRun = true;
	private boolean ascending = true;
	
	// user song database
	SongDatabaseHelper songDatabase = null;
	
	UserSongManager userSongManager = null;
	
	private NetworkClient downloadRepository = null;
	SongQueue playlistManager = null;

	KFManageClass deviceInfo = null;
	
	private BackgroundVideoManager backgroundManager = null;

	MenuState leftOption;
	
	private boolean autoPlay;

	StorageVolume  activeList = null;
	private String currentDirectory = "";
	private DownloadFileInfo downloadFiles[] = null;
	String fileNames[] = null;
	private DownloadController downloadItems[] = null;
	private List<DownloadController> cachedPages = null;
	List<FileEntry> songs = null;
	MenuState currentMenu2;
	MenuState backgroundMenuState;
	MenuState downloadList;
	MenuState equalizerMenu;
	MenuState favoriteMenu2;
	private MenuState favoriteMenuState;

	/**
	 * Volatile, so a write made here is seen without locking by the thread that renders the
	 * surface.
	 */
	volatile boolean needsRedraw;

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
			backgroundMenuState.currentPage = 0;
			backgroundMenuState.pageCount = 0;
			backgroundMenuState.hasPrevPage = false;
			backgroundMenuState.hasNextPage = false;	
			backgroundMenuState.itemCount = 0;
		}		
		
		backgroundMenuState.topIndex = 0;
		backgroundMenuState.savedIndex = 0;	
		backgroundMenuState.selectedIndex = 0;
		
		backgroundMenuState.fullRedraw = true;
		this.currentMenu2 = backgroundMenuState;
		this.needsRedraw = true;
	}

	private void refreshSongMenu() {
		equalizerMenu.totalCount = userSongManager.refreshListWithScan( ascending );
		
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
			equalizerMenu.currentPage = 0;
			equalizerMenu.pageCount = 0;
			equalizerMenu.hasPrevPage = false;
			equalizerMenu.hasNextPage = false;	
			equalizerMenu.itemCount = 0;
		}		
		
		equalizerMenu.topIndex = 0;
		equalizerMenu.savedIndex = 0;	
		equalizerMenu.selectedIndex = 0;
		
		equalizerMenu.fullRedraw = true;
		this.currentMenu2 = equalizerMenu;
		this.needsRedraw = true;
	}

	private void refreshUserBgMenu() {

		downloadFiles = downloadRepository.getDownloadFileInfos( currentDirectory );
		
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
			downloadList.currentPage = 1;
			int skip = ( downloadList.currentPage - 1 ) * 4;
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
		
		downloadList.savedIndex = 0;	
		downloadList.selectedIndex = 0;
		
		downloadList.fullRedraw = true;
		this.currentMenu2 = downloadList;
		this.needsRedraw = true;
	}

	private void refreshLockMenu() {
		
		// Row 1's status text follows ascending and row 2's follows isFirstRun; true shows 上鎖,
		// false shows 解鎖.
		if ( ascending ) {
			this.lockMenu.itemViews[1].statusText = "上鎖";
		}
		else {
			this.lockMenu.itemViews[1].statusText = "解鎖";
		}
		
		if ( isFirstRun ) {
			this.lockMenu.itemViews[2].statusText = "上鎖";
		}
		else {
			this.lockMenu.itemViews[2].statusText = "解鎖";
		}
		
		lockMenu.savedIndex = 0;	
		lockMenu.selectedIndex = 0;
		
		lockMenu.fullRedraw = true;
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
					leftOption.currentPage = 0;
					leftOption.pageCount = 0;
					leftOption.hasPrevPage = false;
					leftOption.hasNextPage = false;	
					leftOption.itemCount = 0;
				}		
				
				leftOption.topIndex = 0;
				leftOption.savedIndex = 0;	
				leftOption.selectedIndex = 0;
				
				leftOption.fullRedraw = true;
				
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
			
			loadPage( backgroundMenuState.currentPage, backgroundMenuState );
			// When the list has shrunk so that the remembered row now lies past the end, the
			// selection falls back to the last row of the reloaded page. For example, 12 items
			// with row 1 of page 3 selected (item 11) become 11 items: 10 + 1 >= 11, so the last
			// row is chosen. loadPage has already pulled currentPage back to pageCount if a whole
			// page disappeared.
			if ( ( backgroundMenuState.currentPage - 1 ) * 5 + backgroundMenuState.selectedIndex >= backgroundMenuState.totalCount ) {
				backgroundMenuState.savedIndex = backgroundMenuState.lastIndex;
			}
			// The restored row comes from savedIndex, not from the selectedIndex used in the check
			// above.
			backgroundMenuState.selectedIndex = backgroundMenuState.savedIndex;

			if ( backgroundMenuState.pageCount > 1) 
			{
				if ( backgroundMenuState.currentPage == 1 ) 
				{
					backgroundMenuState.hasPrevPage = false;
					backgroundMenuState.hasNextPage = true;
				}
				else if ( backgroundMenuState.currentPage == backgroundMenuState.pageCount ) 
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
			backgroundMenuState.markIndex = 0;
			backgroundMenuState.lastIndex = 0;
			backgroundMenuState.selectedIndex = 0;			
			backgroundMenuState.itemCount = 0;
			backgroundMenuState.currentPage = 0;
			backgroundMenuState.pageCount = 0;
			backgroundMenuState.hasPrevPage = false;
			backgroundMenuState.hasNextPage = false;			
		}
		
		backgroundMenuState.fullRedraw = true;
		this.currentMenu2 = backgroundMenuState;
		this.needsRedraw = true;	
	}

	final void refreshSongMenuKeepPage() {
		equalizerMenu.totalCount = userSongManager.refreshList( ascending );
		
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
			loadPageItems(equalizerMenu.currentPage, equalizerMenu);	
		}
		else {
			equalizerMenu.lastIndex = 0;
			equalizerMenu.currentPage = 0;
			equalizerMenu.pageCount = 0;
			equalizerMenu.hasPrevPage = false;
			equalizerMenu.hasNextPage = false;	
			equalizerMenu.itemCount = 0;
		}		
		
		equalizerMenu.topIndex = 0;
		equalizerMenu.savedIndex = 0;	
		equalizerMenu.selectedIndex = 0;
		
		equalizerMenu.fullRedraw = true;
		this.currentMenu2 = equalizerMenu;
		this.needsRedraw = true;	
	}

	private void enterQueueMenu() {
		
		// The queue menu opens only when the queue has songs; otherwise nothing changes.
		if ( this.playlistManager.getSize() > 0 ) 
		{
			// The menu being left is marked unfocused and not fully redrawn, so the next frame
			// repaints its selected row without the highlight.
			currentMenu2.fullRedraw = false;
			currentMenu2.focused = false;
			this.needsRedraw = true;

			currentMenu.topIndex = 0;
			currentMenu.savedIndex = 0;
			currentMenu.selectedIndex = 0;
			currentMenu.focused = true;
			
			// updatePaging(0) below then loads the queue's first page for the reset selection.
			currentMenu.parentMenuId = currentMenu2.menuId; // remember the menu it was entered from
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
				this.currentMenu2.fullRedraw = true;
				this.needsRedraw = true;
				break;
				
			case 9:
				this.currentMenu2 = favoriteMenuState;
				this.currentMenu2.fullRedraw = true;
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
			
	    	menuState.items[i].title = node.FileName;
	    	menuState.items[i].sourceId = node.SourceID;
	    	menuState.items[i].defaultFlag = node.Default;
	    	menuState.items[i].filePath = node.AbsoluteFilePath;
			menuState.itemViews[i].layoutCompact(menuState.items[i], menuState.paint);
			skip += 1;
		}
		
		menuState.currentPage = page;
		menuState.lastIndex = menuState.itemCount - 1;
	}
	
	private void addSongWithOption( int itemId, boolean flag ) {
		try {
			switch (itemId) {
			case 6:
			{
				SongEntry songInfo = this.favoriteMenu2.items[this.favoriteMenu2.selectedIndex];
	    	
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
					SongEntry localSong = this.songDatabase.findBestSongRecord( songInfo.songNumber, false, this.ascending );
					if ( localSong != null ) 
					{
						songInfo = localSong;
					}
				}
				
				// A song with an empty number is announced with the 自建歌曲 label in place of the
				// number.
				if ( songInfo.songNumber.length() > 0 ) {
					requestSong( songInfo, songInfo.songNumber + " , " + songInfo.title + "  " + songInfo.singer, flag );
					break;
				}
				requestSong( songInfo, "自建歌曲" + " , " + songInfo.title + "  " + songInfo.singer, flag );
				break;
			}
				
			case 9:
			{
				SongEntry songInfo = this.favoriteMenuState.items[this.favoriteMenuState.selectedIndex];
				requestSong( songInfo, songInfo.songNumber + " , " + songInfo.title + "  " + songInfo.singer, flag );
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
			    	addToFavorite( this.favoriteMenu2.items[this.favoriteMenu2.selectedIndex], recordIndex );
			    	break;
				case 9:
					addToFavorite( this.favoriteMenuState.items[this.favoriteMenuState.selectedIndex], recordIndex );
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
		ItemBitmaps bitmap = this.buttonMenu.itemBitmaps[i]; // get button bitmap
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
			canvas.drawBitmap(bitmap.selectedBitmap, bitmap.x, bitmap.y, null);
			this.buttonMenu.paint.setTextSize(fontSize);
	    	this.buttonMenu.paint.setARGB(255, 255, 248, 120);
	    	canvas.drawText(itemView.label, bitmap.x+itemView.labelX, bitmap.y+itemView.labelY, buttonMenu.paint);
		}
		else
		{
			//Draw the unselected button
			canvas.drawBitmap(bitmap.normalBitmap, bitmap.x, bitmap.y, null);
			this.buttonMenu.paint.setTextSize(fontSize);
	    	this.buttonMenu.paint.setARGB(255, 212, 212, 212);
	    	canvas.drawText(itemView.label, bitmap.x+itemView.labelX, bitmap.y+itemView.labelY, buttonMenu.paint);
		}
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
			ItemBitmaps bitmap = this.leftOption.itemBitmaps[i];
			SongItemView itemView = this.leftOption.itemViews[i];
			
		    if ( i == this.leftOption.selectedIndex ) 
		    {
		    	canvas.drawBitmap( bitmap.selectedBitmap, bitmap.x, bitmap.y, null );
		    	
	    		paint.setARGB(255, 255, 248, 120);
	    		canvas.drawText( itemView.nameText, bitmap.x+drawVisibleTextNameX, bitmap.y+drawTextOffsetY, paint );
	    		paint.setARGB(255, 0, 196, 0);
	    		canvas.drawText( itemView.statusText, bitmap.x+drawVisibleTextRankX, bitmap.y+drawTextOffsetY, paint );
		    } 
		    else 
		    {
		    	canvas.drawBitmap( bitmap.normalBitmap, bitmap.x, bitmap.y, null );

	    		paint.setARGB(255, 200, 200, 200);
		    	canvas.drawText( itemView.nameText, bitmap.x+drawVisibleTextNameX, bitmap.y+drawTextOffsetY, paint );
		    	canvas.drawText( itemView.statusText, bitmap.x+drawVisibleTextRankX, bitmap.y+drawTextOffsetY, paint );
			}
		}

		paint.setARGB(255, 130, 210, 250);
		paint.setTextSize( pageTextSize );
		String pageNo = "第"+this.leftOption.currentPage+"頁"+"/"+"共"+this.leftOption.pageCount+"頁";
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
				songFavoriteX = (menuState.menuId == 27) ? 250 : 160;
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
				songFavoriteX = (menuState.menuId == 27) ? 375 : 255;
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
				songFavoriteX = (menuState.menuId == 27) ? 250 : 160;
				arrowIconX = 58;
				songFavoriteY = 200;
				break;
		}		
		
		// A full redraw repaints background, title, paging and every row, then clears the flag.
		// Otherwise only the previously highlighted row and the current one are repainted, which
		// relies on drawnIndex naming the row last drawn as selected.
		if ( menuState.fullRedraw ) 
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
				String pageNo = "第" + menuState.currentPage + "頁" + "/" + "共" + menuState.pageCount + "頁";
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
			    		menuState.drawnIndex = menuState.selectedIndex;	    		
			    	}
			    	else {
			    		drawItem( menuState, i, false, canvas );
			    	}
			    }
			}
			else {
				if ( menuState.menuId == 27 ) {
					canvas.drawText( "沒有待播歌曲", songFavoriteX, songFavoriteY, menuState.paint );
				}
				else {
					canvas.drawText( "找不到符合條件的歌曲", songFavoriteX, songFavoriteY, menuState.paint );
				}

				menuState.paint.setTextSize( pageTextSize );
				// An empty list always shows page 0 of 0, whatever currentPage and pageCount hold.
				canvas.drawText( "第0頁" + "/" + "共0頁", drawPageTextX - (int) menuState.paint.measureText("第0頁" + "/" + "共0頁"), drawPageTextY, menuState.paint );	
			}
							    
			menuState.fullRedraw = false;
		 }
		 else {
			if ( menuState.itemCount != 0 ) {
				if ( menuState.focused ) {			
			    	// Un-highlights the old row before drawing the new one; reversing the order
			    	// would erase the new highlight when both indexes are equal.
			    	drawItem( menuState, menuState.drawnIndex, false, canvas );
			    	drawItem( menuState, menuState.selectedIndex, true, canvas );
		    		menuState.drawnIndex = menuState.selectedIndex;	
				}
				else {
					drawItem( menuState, menuState.selectedIndex, false, canvas );
				}
			}
		
		 }

	}
}
