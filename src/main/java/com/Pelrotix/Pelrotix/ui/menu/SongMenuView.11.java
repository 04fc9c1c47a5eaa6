package com.Pelrotix.Pelrotix.ui.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.DownloadController;
import com.Pelrotix.Pelrotix.player.FileEntry;
import com.Pelrotix.Pelrotix.player.SongQueue;
import com.Pelrotix.Pelrotix.ui.dialog.SongDatabaseHelper;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.dialog.SongHistoryDatabase;
import java.util.List;

/**
 * A SurfaceView that draws the song menus onto its surface and also runs as a Runnable. Its flags
 * are volatile so that a write from one thread is seen by the others.
 */
public class SongMenuView extends SurfaceView implements SurfaceHolder.Callback,Runnable
{	
	Context context;
	private volatile boolean isThreadRunning;
	private volatile boolean paused;
	volatile boolean isTopPending;		
	volatile boolean isBottomPending;
	volatile boolean isToastPending;

	private int screenWidth;
	private int screenHeight;
	private int rowHeight = 87;
	
	private Bitmap backgroundBitmap,logoBitmap,dividerBitmap,focusBitmap,unfocusBitmap,arrowBitmap;
	private Bitmap pageUpIcon,pageDownIcon;
	private Bitmap background2;

	PlayerControl listener = null;
	PlaybackCallback actionListener=null;

	private MenuState mainMenu,languageMenu,filterPanel,favoriteMenu,inputMenu,buttonMenu;
	private MenuState favoriteMenuState,equalizerMenu,infoList,addSongMenu;
	MenuState favoriteMenu2,currentMenu,artistMenu,currentMenu2,activeMenu,downloadList;

	Dialog exitDialog = null;
	Dialog confirmDialog=null;

	SongDatabaseHelper songDatabase=null;
	private SongHistoryDatabase historyDatabase=null;

	UserSongManager userSongManager=null;
	SongQueue playlistManager=null;

 	private volatile boolean menuActive;
	private volatile boolean isThreadTerminate;
	private volatile boolean menuInisReady;

	private List<DownloadController> pageList=null;
	FileEntry song = null;

    private boolean ascending = true;
    private String searchText;
	private boolean cacheReady;

	/********************************************************************************************************************************************************************************************************************
	 * Draw Functions Below: 																 																	*
	 *																															*
	 *********************************************************************************************************************************************************************************************************************/

	//Draw Download Page: download state of every entry on the current page
	private void drawDownloadPage(Canvas canvas) {
		MenuState t_menuState = this.downloadList;
		
		int labelFontSize=40,labelNoteTextX=250,labelNoteTextY=46,pageXend=670,pageLabelY=70,pageTextFontSize=26,pageUpIconY=12,pageYstart=45;
		int infoFontSize=38,infoTextY=120,noFileTextX=218,noFileTextY=200,itemFontSize=38,itemTextX=80,primaryRowY=38,detailFontSize=19,secondaryRowY=40;

		// Any height other than 1080 keeps the 720 values set at declaration.
		switch (screenHeight)
		{
		case 720:	
			labelFontSize=40; labelNoteTextX=250; labelNoteTextY=46; pageXend=670; pageLabelY=70; pageTextFontSize=26; pageUpIconY=12; pageYstart=45;
			infoFontSize=38; infoTextY=120; noFileTextX=218; noFileTextY=200; itemFontSize=38; itemTextX=80; primaryRowY=38; detailFontSize=19; secondaryRowY=40;
			break;
		case 1080:
			labelFontSize=60; labelNoteTextX=375; labelNoteTextY=80; pageXend=1010; pageLabelY=80; pageTextFontSize=30; pageUpIconY=26; pageYstart=60;
			infoFontSize=40; infoTextY=154; noFileTextX=395; noFileTextY=300; itemFontSize=50; itemTextX=115; primaryRowY=56; detailFontSize=24; secondaryRowY=56;
			break;
		default:
			break;
	}

		DownloadController runningTask = null;
		
		// four entries per page
		int startIndex = (t_menuState.page-1)*4;
		
		for(int no=0;no < t_menuState.count;no++)
		{
			// This check keeps pageList.get in range when the last page holds fewer than four
			// entries.
			if(startIndex <pageList.size())
			{
			
				runningTask =pageList.get(startIndex);
				t_menuState.items[no].hintText= runningTask.getFileInfo().GetTAG();
				
				// The switch below overrides this detail. Any status it does not list keeps this
				// text and the previous leftIcon.
				if(runningTask.getFileInfo().GetDownloadStatus() == 0)
				{
					// Integer division by 1024*1024 truncates the size to whole MB, so 5,500,000
					// bytes shows as "5 MB".
					t_menuState.items[no].detail = (runningTask.getFileInfo().GetSize()/1048576L)+" MB";
				}
				else
				{
					t_menuState.items[no].detail = "已下載"+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
				}
				
				switch (runningTask.getFileInfo().GetDownloadStatus())
				{
				case 3:
					t_menuState.items[no].leftIcon = null;
					t_menuState.items[no].detail = "暫停下載 "+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
					break;
				case -1:
					t_menuState.items[no].leftIcon = null;
					t_menuState.items[no].detail = "下載失敗 "+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
					break;
				case 1:
					// only a running download shows the status icon
					t_menuState.items[no].leftIcon = t_menuState.statusIcons[0];
					t_menuState.items[no].detail = "已下載"+runningTask.getFileInfo().GetDownloadProgressPercentage()+"%";
					break;
				case 4:
					t_menuState.items[no].leftIcon = null;
					t_menuState.items[no].detail = "下載完成";
					break;
				case 0:
					t_menuState.items[no].leftIcon = null;
					t_menuState.items[no].detail = (runningTask.getFileInfo().GetSize()/1048576L)+" MB";					
					break;			
				default:
					break;	
				}
				
			}
			startIndex++;
		}
		
		canvas.drawBitmap(background2, 0, 0, null);	

		MenuItem Item;
		ItemBitmaps itemBmp;
		
		t_menuState.paint.setTextSize(labelFontSize);
		t_menuState.paint.setARGB(255, 200, 200, 200);
		canvas.drawText("灌歌檔案下載", labelNoteTextX,labelNoteTextY, 	t_menuState.paint);
	
		if(t_menuState.total >0)
		{
			
			t_menuState.paint.setTextSize(infoFontSize);
			t_menuState.paint.setARGB(255, 210,120,255);	
			canvas.drawText("選取灌歌版本，開始下載 或 停止下載",70,infoTextY, t_menuState.paint);
			
			//Draw Page Number/ Total Page
			t_menuState.paint.setARGB(255, 130, 210, 250); 
			t_menuState.paint.setTextSize(pageTextFontSize);
			String currentPage = "第"+t_menuState.page+"頁/共"+t_menuState.pageCount+"頁";
			// The label is right-aligned to pageXend. If pageXend is 670 and the text is 150 wide,
			// it starts at 520, and the page icons go at 520+150+10 = 680.
			int X =(int)t_menuState.paint.measureText(currentPage);	
			int Xstart = (pageXend-X);
			canvas.drawText(currentPage, Xstart,	pageLabelY, 	t_menuState.paint);
			
			
			if (t_menuState.hasPrevPage)
			{
				canvas.drawBitmap(pageUpIcon,Xstart+X+10, pageUpIconY, null);
			}
			
			if (t_menuState.hasNextPage)
			{
				canvas.drawBitmap(pageDownIcon,Xstart+X+10, pageYstart, null);
			}

			for (int i = 0; i < t_menuState.count; i++)
			 {	
				Item = t_menuState.items[i];
				itemBmp = t_menuState.images[i];
								
				int itemTextY = primaryRowY+ itemBmp.iconHeight;
				int itemDataY = secondaryRowY+ itemBmp.iconHeight;
				
				if (i == t_menuState.cursor)
				{
					// lastCursor records which entry was last drawn highlighted.
					t_menuState.lastCursor = t_menuState.cursor;
					canvas.drawBitmap(itemBmp.leftIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);

					// The status icon is offset from the item bitmap's position. The highlighted
					// state uses its leftIcon bitmap and the normal state uses its rightIcon
					// bitmap.
					if(Item.leftIcon !=null) canvas.drawBitmap(Item.leftIcon.leftIcon, Item.leftIcon.iconWidth, itemBmp.iconHeight+Item.leftIcon.iconHeight, null);
					t_menuState.paint.setARGB(255, 255,248,120);
				}
				else
				{
					canvas.drawBitmap(itemBmp.rightIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);
					
					if(Item.leftIcon !=null) canvas.drawBitmap(Item.leftIcon.rightIcon, Item.leftIcon.iconWidth, itemBmp.iconHeight+Item.leftIcon.iconHeight, null);
					t_menuState.paint.setARGB(255, 255, 255, 255);
				}
				
				//Song Number Font 
				t_menuState.paint.setTextSize(itemFontSize);
				canvas.drawText (Item.hintText,itemTextX, itemTextY, t_menuState.paint);
																
				//Download state, right aligned to the page end
				t_menuState.paint.setTextSize(detailFontSize);
				// The detail text is right-aligned to the same pageXend as the page label.
				int detailX = pageXend -(int)t_menuState.paint.measureText(Item.detail);
				canvas.drawText (Item.detail,detailX, itemDataY, t_menuState.paint);
			}							
		}
		else
		{					
			t_menuState.paint.setTextSize(infoFontSize);
			t_menuState.paint.setARGB(255, 210,120,255);	
			canvas.drawText("無灌歌檔案可下載",noFileTextX,noFileTextY, t_menuState.paint);
		}
		// Every call repaints the whole page, so clearing this only records that a frame was
		// drawn.
		t_menuState.needsRedraw = false;
	}
	

	//Draw User Song Page.
	//Full redraw of background, title, paging and entries when requested, otherwise only the cursor entries.
	private void drawUserSongPage(Canvas canvas) {
		MenuState t_menuState = this.currentMenu2;
		
		int labelFontSize=40,labelNoteTextX=40,labelNoteTextY=60,pageXend=670,pageLabelY=70,pageTextFontSize=26,pageUpIconY=12,pageYstart=45;
		int noSongTextX=160, noSongTextY=200;

				// Any height other than 1080 keeps the 720 values.
				switch (screenHeight)
				{
				case 720:	
					 labelFontSize=40; labelNoteTextX=40; labelNoteTextY=60; pageXend=670; pageLabelY=70; pageTextFontSize=26; pageUpIconY=12; pageYstart=45;
					 noSongTextX = 160;noSongTextY = 200;
					break;
				case 1080:
					labelFontSize=60; labelNoteTextX=375; labelNoteTextY=80; pageXend=1010; pageLabelY=80; pageTextFontSize=30; pageUpIconY=26; pageYstart=60;
					noSongTextX = 340;noSongTextY = 300;
					break;
				default:
					break;
			}
				
						// A full redraw paints the background, title, paging and every entry.
						// Otherwise only the cursor entries are touched.
						if (t_menuState.needsRedraw)
						{
							canvas.drawBitmap(background2, 0, 0, null);								
							t_menuState.paint.setARGB(255, 212,212,212);

							t_menuState.paint.setTextSize(labelFontSize);
							canvas.drawText(t_menuState.title, labelNoteTextX,labelNoteTextY, 	t_menuState.paint);
							
							if(t_menuState.count > 0)
							{
								//Draw Page Number/ Total Page
								t_menuState.paint.setARGB(255, 130, 210, 250);
								t_menuState.paint.setTextSize(pageTextFontSize);
								String currentPage = "第"+t_menuState.page+"頁/共"+t_menuState.pageCount+"頁";
								
								int X =(int)t_menuState.paint.measureText(currentPage);	
								int Xstart = (pageXend-X);
								canvas.drawText(currentPage, Xstart,	pageLabelY, 	t_menuState.paint);
								
								if (t_menuState.hasPrevPage)
								{
									canvas.drawBitmap(pageUpIcon,Xstart+X+10, pageUpIconY, null);
								}
								
								if (t_menuState.hasNextPage)
								{
									canvas.drawBitmap(pageDownIcon,Xstart+X+10, pageYstart, null);
								}

								for (int i = 0; i < t_menuState.count; i++)
								{
									// An entry is drawn highlighted only when it is under the
									// cursor and the menu is active.
									if ((i == t_menuState.cursor) && t_menuState.active )
									{
									
										drawSongEntryWithRank(t_menuState,i, true,canvas);	
										
										t_menuState.lastCursor = t_menuState.cursor;
									}
									else
									{
									
										drawSongEntryWithRank(t_menuState,i, false,canvas);
									}
								}
								
							}
							else
							{
								// With no entries, a placeholder message and a fixed zero page
								// label are drawn instead of the list.
								canvas.drawText("找不到自錄歌曲", noSongTextX, 	noSongTextY, 	t_menuState.paint);
								//Draw Page Number/ Total Page
								t_menuState.paint.setTextSize(pageTextFontSize);
								String currentPage = "第0頁/共0頁";
								int X =(int)t_menuState.paint.measureText(currentPage);	
								int Xstart = (pageXend-X);								
								canvas.drawText(currentPage, Xstart,	pageLabelY, 	t_menuState.paint);
							}
							

							
							t_menuState.needsRedraw = false;
						}
						else
						{
							// A partial redraw unhighlights the previous cursor entry and then
							// highlights the current one. Setting lastCursor afterwards lets the
							// next move clear the right entry.
							if(t_menuState.count !=0)
							{
								if(t_menuState.active)
								{
									drawSongEntryWithRank(t_menuState,t_menuState.lastCursor, false,canvas);
									drawSongEntryWithRank(t_menuState,t_menuState.cursor, true,canvas);
									t_menuState.lastCursor = t_menuState.cursor;
								}
								else
								{
									// When inactive, the cursor entry is drawn unhighlighted so no
									// entry shows a highlight.
									drawSongEntryWithRank(t_menuState,t_menuState.cursor, false,canvas);
								}
							}
						}

	}

	
	//Draw Song Manage Page: background, title, song count and entries.
	private void drawSongManagePage(Canvas canvas) {
				
		MenuState t_menuState = this.equalizerMenu;
		MenuState t_infoState = this.infoList;
		
		int labelFontSize=40,labelFontSize2=38;
		int labelMenuX = 275,labelMenuY=46,inforTextXstart=30,inforTextYstart = 100;
		switch (screenHeight)
		{
		case 720:	
			labelFontSize=40; labelMenuX =275;labelMenuY=46;
			labelFontSize2=38; inforTextXstart=30; inforTextYstart = 100;
			break;
		case 1080:
			labelFontSize=60; labelMenuX =435;labelMenuY=80;
			labelFontSize2=50; inforTextXstart=70; inforTextYstart = 165;
			break;
		default:
			break;	
		}
		
							canvas.drawBitmap(background2, 0, 0, null);								
							t_menuState.paint.setTextSize(labelFontSize);
							t_menuState.paint.setARGB(255, 200,200,200);
							canvas.drawText("歌曲管理", labelMenuX,	labelMenuY, t_menuState.paint);
							
							t_menuState.paint.setTextSize(labelFontSize2);
							t_menuState.paint.setARGB(255, 0,180,228);
							// The song count is queried from the database on every draw of this
							// page.
							canvas.drawText("歌曲數: "+songDatabase.countRecords(ascending)+" 首", inforTextXstart,	inforTextYstart, t_menuState.paint);
							

							t_menuState.paint.setTextSize(labelFontSize2);
							MenuItem Item;
							ItemBitmaps itemBmp;
							
							for (int i = 0; i < t_menuState.count; i++)
							 {	
								itemBmp = t_menuState.images[i];
								Item = t_menuState.items[i];
								
								if (i == t_menuState.cursor)
								{
									canvas.drawBitmap(itemBmp.leftIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);

									t_menuState.paint.setARGB(255, 255,248,120);
									// On this page statusCode/rank place hintText and count/flag
									// place detail, all as absolute x/y coordinates.
									canvas.drawText (Item.hintText, Item.statusCode, Item.rank	, t_menuState.paint);
									if(Item.detail !=null)
									{
										t_menuState.paint.setARGB(255, 0,250,250);
										canvas.drawText (Item.detail, Item.count, Item.flag	, t_menuState.paint);
									}
								}
								else
								{
									canvas.drawBitmap(itemBmp.rightIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);
									t_menuState.paint.setARGB(255, 255, 255, 255);
									canvas.drawText (Item.hintText, Item.statusCode, Item.rank	, t_menuState.paint);
									if(Item.detail !=null)
									{
										t_menuState.paint.setARGB(255, 110,146,245);
										canvas.drawText (Item.detail, Item.count, Item.flag	, t_menuState.paint);
									}
								}
							}

							
							t_infoState.needsRedraw = false;
	}


	
	//Draw Song List Page: background, title and entries placed relative to their item bitmaps.
	private void drawSongListPage(Canvas canvas) {
		
		int labelFontSize=40,labelMenuX=290,labelMenuY=46,itemFontSize=38;
		switch (screenHeight)
		{
		case 720:
			labelFontSize=40; labelMenuX=290; labelMenuY=46; itemFontSize=38;
			break;
		case 1080:
			labelFontSize=60; labelMenuX=435; labelMenuY=80; itemFontSize=50;
			break;
		default:
			break;
		}

							canvas.drawBitmap(background2, 0, 0, null);								
							addSongMenu.paint.setTextSize(labelFontSize);
							addSongMenu.paint.setARGB(255, 200,200,200);
							canvas.drawText(addSongMenu.title, labelMenuX,labelMenuY, addSongMenu.paint);

							addSongMenu.paint.setTextSize(itemFontSize);
							MenuItem Item;
							ItemBitmaps itemBmp;
							
							for (int i = 0; i < addSongMenu.count; i++)
							 {	
								itemBmp = addSongMenu.images[i];
								Item = addSongMenu.items[i];
								
								if (i == addSongMenu.cursor)
								{
									canvas.drawBitmap(itemBmp.leftIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);

									addSongMenu.paint.setARGB(255, 255,248,120);
									// On this page statusCode/rank and count/flag are offsets
									// added to the item bitmap's position, not absolute
									// coordinates.
									canvas.drawText (Item.hintText, itemBmp.iconWidth+Item.statusCode, itemBmp.iconHeight+Item.rank	, addSongMenu.paint);
									if(Item.detail !=null)
									{
										addSongMenu.paint.setARGB(255, 0,250,250);
										canvas.drawText (Item.detail, itemBmp.iconWidth+Item.count, itemBmp.iconHeight+Item.flag	, addSongMenu.paint);
									}
								}
								else
								{
									canvas.drawBitmap(itemBmp.rightIcon, itemBmp.iconWidth, itemBmp.iconHeight, null);
									addSongMenu.paint.setARGB(255, 255, 255, 255);
									canvas.drawText (Item.hintText,  itemBmp.iconWidth+Item.statusCode, itemBmp.iconHeight+Item.rank	, addSongMenu.paint);
									if(Item.detail !=null)
									{
										addSongMenu.paint.setARGB(255, 110,146,245);
										canvas.drawText (Item.detail, itemBmp.iconWidth+Item.count, itemBmp.iconHeight+Item.flag	, addSongMenu.paint);
									}
								}
							}

							
							addSongMenu.needsRedraw = false;
	}
	
	
	//Enter Main Menu
	public void enterMenu()
	{			
		// Until the menus are initialised this only logs and returns, leaving every state
		// untouched.
		if(!menuInisReady )
		{
			Log.e("KTVAPP", "UI Menu Not Ready!!");
			return;
		}
		
		// For states 10 and 11, currentMenu is deactivated and all the listed menus are
		// reactivated before paging is rebuilt.
		if(activeMenu.state == 10 || activeMenu.state == 11)
		{
			
			currentMenu.active=false;
			isBottomPending= true;				
			
		
			mainMenu.active=true;
			languageMenu.active=true;
			filterPanel.active=true;
			favoriteMenu.active=true;
			inputMenu.active=true;
			favoriteMenu2.active=true;
			buttonMenu.active=true;
			favoriteMenuState.active=true;
			artistMenu.active=true;	
		}
		// Paging must be set up before menuActive is raised.
		setupPaging();	//set the menu total count as well as paging
		
		menuActive=true;			
		// Each entry into the menu starts the main menu at its top, with no scroll and the cursor
		// on the first item.
		mainMenu.scrollOffset=0;
		mainMenu.scrollStart=0;
		mainMenu.cursor=0;
	}
	
	public boolean hasSearchText()
	{
		return searchText.length()>0;
	}
	
    public void refreshSongs()
    {
    	if(historyDatabase!=null)
    	{
    		// History is saved only while the cache is not ready. Nothing happens without a
    		// history database.
    		if(!cacheReady)
    		{
    			historyDatabase.saveHistory();
    		}
    	}
    }
        
    //code 0: first page, 1: last page, otherwise the current page; five songs per page
    public void updatePaging(int code )
    {
    	// Total is re-read from the queue on every call, so paging follows the queue's current
    	// size.
    	currentMenu.total =playlistManager.getSize();

    	
	    if(currentMenu.total >0)
	    {
	    	// Five songs per page, rounded up. A total of 12 gives 12/5 = 2 plus one for the
	    	// remainder, so 3 pages.
	    	currentMenu.pageCount = currentMenu.total/5;
	    	if(currentMenu.total %5 !=0) currentMenu.pageCount= currentMenu.pageCount+ 1;
	
	    	//Make page number
	    	switch(code)
	    	{
	    	case 0:	//from start
	    		setStateOnePage(1);
	    		break;
	    	case 1:	//From end
	    		// Code 1 jumps to the last page. Any code other than 0 or 1 stays on the current
	    		// page.
	    		setStateOnePage(currentMenu.pageCount);
	    		break;
	    	default://From now
	    		setStateOnePage(currentMenu.page);
	    		break;
	    	}
	    }
	    else
	    {
	    	// An empty queue means page 0 of 0, with no entries and no paging arrows.
	    	currentMenu.page=0;
	    	currentMenu.pageCount=0;
	        currentMenu.hasPrevPage = false;
	        currentMenu.hasNextPage = false;
	        currentMenu.count=0;
	    }
	    
	    
		// The arrow flags are recomputed here after setStateOnePage, so these values are the ones
		// that hold. The first page of several shows only "next", the last only "previous".
		if (currentMenu.pageCount >1)
		{
		
			if (currentMenu.page ==1)
			{
				currentMenu.hasPrevPage =false;
				currentMenu.hasNextPage =true ;
			}
			else if(currentMenu.page == currentMenu.pageCount)
			{
				  currentMenu.hasPrevPage =true;
		    	  currentMenu.hasNextPage =false ;
			}
			else
			{
				currentMenu.hasPrevPage =true;
		    	currentMenu.hasNextPage =true ;
			}

		}
		else    //No Paging
		{
			currentMenu.hasPrevPage =false;
			currentMenu.hasNextPage =false ;
		}
		
		// Always ends by requesting a full redraw and raising isBottomPending, even for an empty
		// queue.
		currentMenu.needsRedraw =true; 
		isBottomPending=true; 

    }
    
    public void selectSong(SongEntry recentSong)
    {
    	// Without a history database the selection is not recorded anywhere.
    	if (historyDatabase != null)
		{	
			//Only songs of type "2" are recorded
			if(recentSong !=null && recentSong.type.compareTo("2")==0)
			{
				// The selection goes to the history first, then the song database marks it
				// selected.
				historyDatabase.recordSelection( recentSong);
				
				songDatabase.markSelected(recentSong);
			}
		}
    }
    
    //action 0: add user song, 1: edit user song, anything else: delete user song
	public void showSongDialog(SongEntry songItem,int action)
	{
		// songItem must be non-null, since its fields are read before the action is checked.
		String TAG = songItem.songNo;
		String NAME = songItem.songName;
		String CNO = songItem.singer;
		String SONGNO = songItem.extra;
		if(action != 0 && action != 1)
		{
        		// Both dialogs are created once and reused. Their text and click listeners are set
        		// again on every call, replacing those from the previous use.
        		if(confirmDialog == null)
        		{
        			confirmDialog = new Dialog(this.context,R.style.UserInputSongInformatiomDialog);        		
        			confirmDialog.setContentView(R.layout.delete_user_song_import_dialog);	//install layout
        		}
        		
        		//NO
                TextView songNo = (TextView)confirmDialog.findViewById(R.id.textViewSongNo);
                songNo.setText(TAG);
                songNo.setTextColor(0xff78ffdd);
                
                //NAME
                TextView songName = (TextView)confirmDialog.findViewById(R.id.textViewSongName);
                songName.setText(NAME);
                songName.setTextColor(0xff78ffdd);
                //Artist
                TextView singerName = (TextView)confirmDialog.findViewById(R.id.textViewSinger);
                singerName.setText(CNO);
                singerName.setTextColor(0xff78ffdd);
                
                //Cancel Button
                Button buttonCANCEL2 = (Button)confirmDialog.findViewById(R.id.buttonCancel);
                buttonCANCEL2.setOnClickListener(new CancelClickListener2(this));
                
                //OK Button
                Button buttonOK2 = (Button)confirmDialog.findViewById(R.id.buttonOK);
                buttonOK2.setOnClickListener(new SongDeleteClickListener(this));
                
                confirmDialog.show();
		}
		else
		{
      		if(exitDialog == null)
      		{
      			exitDialog = new Dialog(this.context,R.style.UserInputSongInformatiomDialog);
       		  exitDialog.setContentView(R.layout.user_song_import_dialog);	//install layout
      		}
        	
        	//Cancel Button
            Button buttonCANCEL = (Button)exitDialog.findViewById(R.id.buttonCancel);
            buttonCANCEL.setOnClickListener(new HideClickListener(this));
            
            //OK Button
            Button buttonOK = (Button)exitDialog.findViewById(R.id.buttonOK);
            
            //Title
            TextView songTitle = (TextView)exitDialog.findViewById(R.id.textTitle);
            //NO
            EditText editTextTag = (EditText)exitDialog.findViewById(R.id.editTextSongNo);
            //NAME
            EditText editTextName = (EditText)exitDialog.findViewById(R.id.editTextSongName);
            //Artist
            EditText editTextCNO = (EditText)exitDialog.findViewById(R.id.editTextSinger);
            
            //Message Box
            TextView songMessage = (TextView)exitDialog.findViewById(R.id.textMessage);

            songMessage.setText("");
            // The input fields are blanked on every call so a reused dialog never shows the
            // previous entry. Defaults appear only as hints.
            switch(action)
            {
            case 0:
            	songTitle.setText("新增自錄歌曲");
            	
            	editTextTag.setText("");
            	editTextTag.setHint("請輸入歌號 (600000~609999),預設:"+userSongManager.nextFreeSongNo());
            	editTextTag.setText("");
            	editTextTag.setHint("請輸入歌號 (600000~609999),預設:"+userSongManager.nextFreeSongNo());
           	editTextName.setText("");
            	editTextName.setHint("請輸入歌曲名稱,預設:"+NAME);
            	editTextCNO.setText("");            	
            	// CNO must be non-null here. An empty singer gets a hint without a default name.
            	if(CNO.length()>0)
            		editTextCNO.setHint("請輸入歌手名字,預設:"+CNO);
            	else
            		editTextCNO.setHint("請輸入歌手名字,預設空白");
            	
            	buttonOK.setOnClickListener(new AddSongClickListener(this));
            	break;
            case 1:
            	songTitle.setText("編輯自錄歌曲資訊");
            	// In edit mode the current values appear only as hints, and the fields start
            	// empty.
            	editTextTag.setText("");
            	editTextTag.setHint(TAG);
            	editTextName.setText("");
            	editTextName.setHint(NAME);
            	editTextCNO.setText("");
            	editTextCNO.setHint(CNO);
            	buttonOK.setOnClickListener(new SongEditClickListener(this));
            	break;
            default:
            	break;
            }
            exitDialog.show();
		}

    }

	//UI Listener
	public void setActionListener(PlaybackCallback l) {
		actionListener =l;
	}
	
    public void setMenuListener(PlayerControl l) {
        listener = l;
    }
	
	
}
