package com.Pelrotix.Pelrotix.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;

/**
 * 主選單View<br>
 * @Package com.Pelrotix.Pelrotix.ui.menu
 */
public class SongMenuView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	MenuState songListMenu;
	private MenuState subMenu, confirmMenu, infoMenu, topMenu, searchMenu;
	KFManageClass kfManager = null;
	private NetworkClient networkClient = null;
	private int screenWidth, screenHeight;
	private Bitmap overlayBitmap, footerBitmap, subMenuBackground,
			songListBackground, listBackground, pageHintBitmap;
	private Bitmap searchMenuBackground, topMenuBackground, upArrow,
			downArrow, leftArrow, rightArrow;
	private int offsetX = 140, offsetY = 607;

	PlayListener playListener = null;
	private Thread drawThread = null;
	private SurfaceHolder surfaceHolder = null;
	private String versionName = null;
	private String macAddress = "";

	/**
	 * 繪製主選單
	 * 
	 * @param canvas
	 */
	private void drawTopMenu(Canvas canvas) {
		int initX = 211, initY = 90;
		// Only heights 720 and 1080 are matched. Any other height keeps the initial values, which
		// equal the 720 ones.
		switch (screenHeight) {
		case 720:
			initX = 211;
			initY = 90;
			break;
		case 1080:
			initX = 329;
			initY = 104;
			break;
		}
		if (topMenu.redraw) {
			canvas.drawBitmap(topMenuBackground, initX, initY, null);
			for (int i = 0; i < topMenu.itemCount; i++) {
				ItemBitmaps itemBitmaps = topMenu.items[i];
				// Here iconWidth and iconHeight act as the absolute left and top of each item
				// bitmap.
				if (i == topMenu.selectedIndex)
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
				else
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
			}
			topMenu.redraw = false;
		} else {

			// Only the previous and the current item are repainted here. The previous one is drawn
			// first, so if previousIndex equals selectedIndex the highlighted icon ends up on top.
			// Both indexes must be valid in items.
			ItemBitmaps itemBitmaps = topMenu.items[topMenu.previousIndex];
			canvas.drawBitmap(itemBitmaps.rightIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
			itemBitmaps = topMenu.items[topMenu.selectedIndex];
			canvas.drawBitmap(itemBitmaps.leftIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
		}
	}

	/**
	 * 繪製次選單
	 * 
	 * @param canvas
	 */
	private void drawSubMenu(Canvas canvas) {
		int initX = 466, initY = 100;
		switch (screenHeight) {
		case 720:
			// Menu id 27 uses its own origin and all other ids share one. Heights other than 720
			// and 1080 fall back to the 720 values.
			if (subMenu.menuId != 27) {
				initX = 466;
				initY = 100;
			} else {
				initX = 250;
				initY = 65;
			}
			break;
		case 1080:
			if (subMenu.menuId != 27) {
				initX = 650;
				initY = 160;
			} else {
				initX = 329;
				initY = 104;
			}
			break;
		default:
			if (subMenu.menuId != 27) {
				initX = 466;
				initY = 100;
			} else {
				initX = 250;
				initY = 65;
			}
			break;
		}
		if (subMenu.redraw) {
			canvas.drawBitmap(subMenuBackground, initX, initY, null);
			for (int i = 0; i < 4; i++) {
				// In this menu iconWidth and iconHeight are offsets from the menu origin, so items
				// move with initX and initY. The loop reads four items whatever itemCount holds,
				// so items needs at least four entries.
				ItemBitmaps itemBitmaps = subMenu.items[i];
				if (i == subMenu.selectedIndex)
					canvas.drawBitmap(itemBitmaps.leftIcon, initX
							+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
							null);
				else
					canvas.drawBitmap(itemBitmaps.rightIcon, initX
							+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
							null);
			}
			subMenu.redraw = false;
		} else {
			ItemBitmaps itemBitmaps = subMenu.items[subMenu.previousIndex];
			canvas.drawBitmap(itemBitmaps.rightIcon, initX
					+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
					null);
			itemBitmaps = subMenu.items[subMenu.selectedIndex];
			canvas.drawBitmap(itemBitmaps.leftIcon, initX
					+ itemBitmaps.iconWidth, initY + itemBitmaps.iconHeight,
					null);
		}
	}

	/**
	 * 繪製搜尋
	 * 
	 * @param canvas
	 */
	private void drawSideMenu(Canvas canvas) {
		int initX = 236, initY = 65;
		switch (screenHeight) {
		case 720:
			initX = 236;
			initY = 65;
			break;
		case 1080:
			initX = 329;
			initY = 104;
			break;
		default:
			break;
		}

		if (searchMenu.redraw) {
			canvas.drawBitmap(searchMenuBackground, initX, initY, null);
			for (int i = 0; i < 3; i++) {
				// Three items are read whatever itemCount holds, so searchMenu.items needs at
				// least three entries.
				ItemBitmaps itemBitmaps = searchMenu.items[i];
				if (i == searchMenu.selectedIndex)
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
				else
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
			}
			searchMenu.redraw = false;
		} else {
			ItemBitmaps itemBitmaps = searchMenu.items[searchMenu.previousIndex];
			canvas.drawBitmap(itemBitmaps.rightIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
			itemBitmaps = searchMenu.items[searchMenu.selectedIndex];
			canvas.drawBitmap(itemBitmaps.leftIcon, itemBitmaps.iconWidth,
					itemBitmaps.iconHeight, null);
		}
	}

	/**
	 * 繪製歌曲清單
	 * 
	 * @param canvas
	 */
	private void drawPagedList2(Canvas canvas) {

		String tempStr = null;
		String songName = null;
		int txtLine;
		int pageDiv;

		int stringEndPosX;
		float stringLength;
		int stringNamePointY;
		int pagePosY;
		int stringArrowPointY;

		switch (screenHeight) {
		case 720:
			stringEndPosX = 240;
			stringLength = 130;
			stringNamePointY = 39;
			pagePosY = 62;
			stringArrowPointY = 266;
			txtLine = 25;
			break;
		case 1080:
			stringEndPosX = 360;
			stringLength = 220;
			stringNamePointY = 68;
			pagePosY = 90;
			stringArrowPointY = 392;
			txtLine = 36;
			break;
		default:
			stringEndPosX = 240;
			stringLength = 130;
			stringNamePointY = 39;
			pagePosY = 62;
			stringArrowPointY = 266;
			txtLine = 25;
			break;
		}

		// Background, page text and arrows are drawn only on a full redraw.
		if (songListMenu.redraw) {
			canvas.drawBitmap(songListBackground, 0, 0, null);
			// 繪製歌曲頁碼
			songListMenu.paint.setARGB(255, 130, 210, 250);
			tempStr = "\u7b2c" + songListMenu.currentPage + "\u9801/\u5171"
					+ songListMenu.totalPages + "\u9801";
			pageDiv = (int) (songListMenu.paint.measureText(tempStr));
			// Page text is right-aligned to end 54 px before stringEndPosX, and both arrows go 10
			// px after it. At 720 a 100 px string starts at 240 - 100 - 54 = 86 and the arrows at
			// 196.
			int pagePosX = stringEndPosX - pageDiv - 54;
			canvas.drawText(tempStr, pagePosX, pagePosY, songListMenu.paint);

			if (songListMenu.hasPrevPage)
				canvas.drawBitmap(upArrow, pagePosX + pageDiv + 10,
						stringNamePointY, null);
			if (songListMenu.hasNextPage)
				canvas.drawBitmap(downArrow, pagePosX + pageDiv + 10,
						stringArrowPointY, null);
		}

		// Rows are painted on every call, not only when redraw is set. songs and items need
		// itemCount entries, and songName must be non-null because length() is called on it.
		for (int i = 0; i < songListMenu.itemCount; i++) {
			SongEntry songEntry = songListMenu.songs[i];
			ItemBitmaps itemBitmaps = songListMenu.items[i];
			// 顯示歌名
			pageDiv = songListMenu.paint.breakText(songEntry.songName, true,
					stringLength, null);
			if (songEntry.songName.length() > pageDiv)
				songName = new StringBuilder().append(
						songEntry.songName.substring(0, pageDiv)).append("..")
						.toString();
			else
				songName = songEntry.songName;
			// pageDiv now holds the singer width, so the singer is right-aligned to end 15 px
			// before stringEndPosX.
			pageDiv = (int) (songListMenu.paint.measureText(songEntry.singer));

			// A row is highlighted only when it is selected and the list has focus. Without focus
			// every row is drawn plain.
			if (i != songListMenu.selectedIndex || (songListMenu.focused == false)) {
				canvas.drawBitmap(itemBitmaps.rightIcon, itemBitmaps.iconWidth,
						itemBitmaps.iconHeight, null);
				songListMenu.paint.setARGB(255, 212, 212, 212);

			} else {
				canvas.drawBitmap(itemBitmaps.leftIcon, itemBitmaps.iconWidth,
						itemBitmaps.iconHeight, null);
				songListMenu.paint.setARGB(255, 255, 255, 0);
			}
			canvas.drawText(songName, itemBitmaps.iconWidth + 10,
					itemBitmaps.iconHeight + txtLine, songListMenu.paint);
			// 顯示歌手

			canvas.drawText(songEntry.singer, stringEndPosX - pageDiv - 15,
					itemBitmaps.iconHeight + txtLine, songListMenu.paint);

		}

	}

	/**
	 * 繪製確認清單
	 * 
	 * @param canvas
	 */
	private void drawTitledList(Canvas canvas) {
		int txtHeaderSize;
		int txtHeaderPointX;
		int txtHeaderPointY;
		int pagePosX;
		int pagePosY;
		int pageTextSize;
		int pageUpPosY;
		int pageDownPosY;
		int txtSize;
		int itemEndPosX;
		int stringPointX;
		int txtLine;
		int footerPosX;
		switch (screenHeight) {
		case 720:
			txtHeaderSize = 40;
			txtHeaderPointX = 275;
			txtHeaderPointY = 60;
			pagePosX = 670;
			pagePosY = 70;
			pageTextSize = 26;
			pageUpPosY = 12;
			pageDownPosY = 45;
			txtSize = 38;
			itemEndPosX = 710;
			stringPointX = 50;
			txtLine = 38;
			footerPosX = 50;
			break;
		case 1080:
			txtHeaderSize = 60;
			txtHeaderPointX = 435;
			txtHeaderPointY = 80;
			pagePosX = 1010;
			pagePosY = 80;
			pageTextSize = 30;
			pageUpPosY = 26;
			pageDownPosY = 60;
			txtSize = 50;
			itemEndPosX = 1050;
			stringPointX = 70;
			txtLine = 56;
			footerPosX = 58;
			break;
		default:
			txtHeaderSize = 40;
			txtHeaderPointX = 275;
			txtHeaderPointY = 60;
			pagePosX = 670;
			pagePosY = 70;
			pageTextSize = 26;
			pageUpPosY = 12;
			pageDownPosY = 45;
			txtSize = 38;
			itemEndPosX = 710;
			stringPointX = 50;
			txtLine = 38;
			footerPosX = 50;
			break;
		}

		String tempStr = "";
		SongItemView itemList;
		ItemBitmaps itemBitmaps;

		if (confirmMenu.redraw) {

			canvas.drawBitmap(listBackground, 0, 0, null);
			confirmMenu.paint.setARGB(255, 212, 212, 212);
			// One paint serves the header, the page text and the rows, so each text size must be
			// set before its section. The row size is set only after the page text has been
			// measured.
			confirmMenu.paint.setTextSize(txtHeaderSize);
			canvas.drawText(confirmMenu.title, txtHeaderPointX, txtHeaderPointY,
					confirmMenu.paint);
			confirmMenu.paint.setARGB(255, 130, 210, 250);
			confirmMenu.paint.setTextSize(pageTextSize);// 頁碼字體
			// 繪製頁碼
			tempStr = "\u7b2c" + confirmMenu.currentPage + "\u9801/\u5171"
					+ confirmMenu.totalPages + "\u9801";

			// Page text is right-aligned to end at pagePosX, and the arrows sit 10 px past its
			// end. At 720 a 120 px string starts at 550 and the arrows at 680.
			int pageDiv = (int) (confirmMenu.paint.measureText(tempStr));
			int pageXDIV = pagePosX - pageDiv;
			canvas.drawText(tempStr, pageXDIV, pagePosY, confirmMenu.paint);
			if (confirmMenu.hasPrevPage) {
				canvas.drawBitmap(upArrow, pageXDIV + pageDiv + 10, pageUpPosY,
						null);
			}
			if (confirmMenu.hasNextPage) {
				canvas.drawBitmap(downArrow, pageXDIV + pageDiv + 10,
						pageDownPosY, null);
			}

			// The page hint is drawn only when there is more than one page. Footer and hint use a
			// fixed y of 520 at both screen heights.
			if (confirmMenu.totalPages > 1) {
				canvas.drawBitmap(pageHintBitmap, footerPosX + 660, 520, null);
			}
			canvas.drawBitmap(footerBitmap, footerPosX, 520, null);

			confirmMenu.paint.setTextSize(txtSize);
			// stringPointX changes inside this loop. A row with empty statusText centres its label
			// and leaves stringPointX at that value, so every later row with a status starts its
			// label there. At 720 a 200 px label gives (710 - 200) / 2 = 255. Rows before the
			// first empty-status row use the layout value of 50 or 70.
			for (int i = 0; i < confirmMenu.itemCount; i++) {
				itemBitmaps = confirmMenu.items[i];
				itemList = confirmMenu.rows[i];

				if (i == confirmMenu.selectedIndex) {
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);

					// 歌庫 歌曲狀態
					if (itemList.statusText.length() == 0) {
						// 歌曲名置中, 其後的項目沿用此起點
						stringPointX = (itemEndPosX - (int) confirmMenu.paint
								.measureText(itemList.label)) / 2;
						confirmMenu.paint.setARGB(255, 255, 248, 120);
						canvas.drawText(itemList.label, stringPointX,
								itemBitmaps.iconHeight + txtLine, confirmMenu.paint);
					} else {
						confirmMenu.paint.setARGB(255, 255, 248, 120);
						canvas.drawText(itemList.label, stringPointX,
								itemBitmaps.iconHeight + txtLine, confirmMenu.paint);
						int EndPosX = (int) confirmMenu.paint.measureText(itemList.statusText);
						// Status text is right-aligned to end 60 px before itemEndPosX, with an
						// arrow 20 px outside each side. At 720 an 80 px status starts at 710 - 80
						// - 60 = 570, the right arrow sits at 570 + 80 + 20 = 670 and the left
						// arrow ends at 550.
						int ChangeStartPos = itemEndPosX - EndPosX - 60;

						if (itemList.statusHighlighted)
							confirmMenu.paint.setARGB(255, 0, 210, 0);
						else
							confirmMenu.paint.setARGB(255, 255, 248, 120);
						canvas.drawText(itemList.statusText, ChangeStartPos,
								itemBitmaps.iconHeight + txtLine, confirmMenu.paint);
						canvas.drawBitmap(leftArrow, ChangeStartPos - leftArrow.getWidth() - 20,
								itemBitmaps.iconHeight + 10, null);
						canvas.drawBitmap(rightArrow, ChangeStartPos + EndPosX + 20,
								itemBitmaps.iconHeight + 10, null);
					}

				} else {
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);

					// 歌庫 歌曲狀態
					if (itemList.statusText.length() == 0) {
						// 歌曲名置中, 其後的項目沿用此起點
						stringPointX = (itemEndPosX - (int) confirmMenu.paint
								.measureText(itemList.label)) / 2;
						confirmMenu.paint.setARGB(255, 235, 235, 235);
						canvas.drawText(itemList.label, stringPointX,
								itemBitmaps.iconHeight + txtLine, confirmMenu.paint);
					} else {
						// 歌曲名
						confirmMenu.paint.setARGB(255, 235, 235, 235);
						canvas.drawText(itemList.label, stringPointX,
								itemBitmaps.iconHeight + txtLine, confirmMenu.paint);
						// 歌曲狀態

						int EndPosX = (int) confirmMenu.paint.measureText(itemList.statusText);
						int ChangeStartPos = itemEndPosX - EndPosX - 60;
						if (itemList.statusHighlighted)
							confirmMenu.paint.setARGB(255, 223, 0, 118);
						else
							confirmMenu.paint.setARGB(255, 250, 250, 250);
						canvas.drawText(itemList.statusText, ChangeStartPos,
								itemBitmaps.iconHeight + txtLine, confirmMenu.paint);
						canvas.drawBitmap(leftArrow, ChangeStartPos - leftArrow.getWidth() - 20,
								itemBitmaps.iconHeight + 10, null);
						canvas.drawBitmap(rightArrow, ChangeStartPos + EndPosX + 20,
								itemBitmaps.iconHeight + 10, null);
					}
				}
			}

			confirmMenu.redraw = false;
		} else {

			// Labels here start at the layout value of stringPointX (50 or 70), because the value
			// centred during a full redraw is local to that call. Rows with empty statusText are
			// not repainted on this path.
			ItemBitmaps itemBitmaps2 = confirmMenu.items[confirmMenu.lastIndex];
			SongItemView itemList2 = confirmMenu.rows[confirmMenu.lastIndex];
			// 歌庫 歌曲狀態 前一首
			if (itemList2.statusText.length() != 0) {

				canvas.drawBitmap(itemBitmaps2.rightIcon, itemBitmaps2.iconWidth,
						itemBitmaps2.iconHeight, null);
				confirmMenu.paint.setARGB(255, 235, 235, 235);
				canvas.drawText(itemList2.label, stringPointX,
						itemBitmaps2.iconHeight + txtLine, confirmMenu.paint);

				int EndPosX = (int) confirmMenu.paint.measureText(itemList2.statusText);// 狀態字串
				int ChangeStartPos = itemEndPosX - EndPosX - 60;
				if (itemList2.statusHighlighted)
					confirmMenu.paint.setARGB(255, 223, 0, 118);
				else
					confirmMenu.paint.setARGB(255, 250, 250, 250);

				canvas.drawText(itemList2.statusText, ChangeStartPos,
						itemBitmaps2.iconHeight + txtLine, confirmMenu.paint);
				canvas.drawBitmap(leftArrow, ChangeStartPos - leftArrow.getWidth() - 20,
						itemBitmaps2.iconHeight + 10, null);
				canvas.drawBitmap(rightArrow, ChangeStartPos + EndPosX + 20,
						itemBitmaps2.iconHeight + 10, null);

			}

			// 歌庫 歌曲狀態 目前
			ItemBitmaps itemBitmaps3 = confirmMenu.items[confirmMenu.selectedIndex];
			SongItemView itemList3 = confirmMenu.rows[confirmMenu.selectedIndex];
			if (itemList3.statusText.length() != 0) {

				canvas.drawBitmap(itemBitmaps3.leftIcon, itemBitmaps3.iconWidth,
						itemBitmaps3.iconHeight, null);

				confirmMenu.paint.setARGB(255, 255, 248, 120);
				canvas.drawText(itemList3.label, stringPointX,
						itemBitmaps3.iconHeight + txtLine, confirmMenu.paint);

				int EndPosX = (int) confirmMenu.paint.measureText(itemList3.statusText);
				int ChangeStartPos = itemEndPosX - EndPosX - 60;
				if (itemList3.statusHighlighted)
					confirmMenu.paint.setARGB(255, 0, 210, 0);
				else
					confirmMenu.paint.setARGB(255, 255, 248, 120);
				canvas.drawText(itemList3.statusText, ChangeStartPos,
						itemBitmaps3.iconHeight + txtLine, confirmMenu.paint);
				canvas.drawBitmap(leftArrow, ChangeStartPos - leftArrow.getWidth() - 20,
						itemBitmaps3.iconHeight + 10, null);
				canvas.drawBitmap(rightArrow, ChangeStartPos + EndPosX + 20,
						itemBitmaps3.iconHeight + 10, null);
			}
			// Storing selectedIndex as lastIndex lets the next incremental call repaint this row
			// as unselected. lastIndex must stay a valid index into items and rows.
			confirmMenu.lastIndex = confirmMenu.selectedIndex;
		}
	}

	/**
	 * 繪製版本顯示
	 * 
	 * @param canvas
	 */
	private void drawInfoScreen(Canvas canvas) {

		int txtHeaderSize;
		int txtHeaderPointX;
		int txtHeaderPointY;
		int txtIdSize;
		int machineNoPosY;
		int serialNoPosY;
		int txtInfoSize;
		int infoPosX;
		int diskPosY;
		int versionPosY;
		int macPosY;
		int ipPosY;
		int pagePlusX;
		int pagePlusY;
		int pageSubX;
		int pageSubY;
		int txtLine;
		int stringPointX;
		int txtOffsetY;

		switch (screenHeight) {
		case 720:
			txtHeaderSize = 38;
			txtHeaderPointX = 275;
			txtHeaderPointY = 46;
			txtIdSize = 45;
			machineNoPosY = 98;
			serialNoPosY = 147;
			txtInfoSize = 20;
			infoPosX = 440;
			diskPosY = 80;
			versionPosY = 103;
			macPosY = 126;
			ipPosY = 149;
			pagePlusX = 684;
			pagePlusY = 12;
			pageSubX = 684;
			pageSubY = 45;
			txtLine = 38;
			stringPointX = 50;
			txtOffsetY = 0;
			break;
		case 1080:
			txtHeaderSize = 60;
			txtHeaderPointX = 435;
			txtHeaderPointY = 80;
			txtIdSize = 60;
			machineNoPosY = 155;
			serialNoPosY = 220;
			txtInfoSize = 28;
			infoPosX = 700;
			diskPosY = 136;
			versionPosY = 166;
			macPosY = 196;
			ipPosY = 226;
			pagePlusX = 1030;
			pagePlusY = 32;
			pageSubX = 1030;
			pageSubY = 64;
			txtLine = 50;
			stringPointX = 60;
			txtOffsetY = 4;
			break;
		default:
			txtHeaderSize = 38;
			txtHeaderPointX = 275;
			txtHeaderPointY = 46;
			txtIdSize = 45;
			machineNoPosY = 98;
			serialNoPosY = 147;
			txtInfoSize = 20;
			infoPosX = 440;
			diskPosY = 80;
			versionPosY = 103;
			macPosY = 126;
			ipPosY = 149;
			pagePlusX = 684;
			pagePlusY = 12;
			pageSubX = 684;
			pageSubY = 45;
			txtLine = 38;
			stringPointX = 50;
			txtOffsetY = 0;
			break;
		}

		String str4 = null;
		String tempStr = null;
		// kfManager and networkClient must be set before a full redraw, since both are
		// dereferenced here.
		if (infoMenu.redraw) {
			canvas.drawBitmap(listBackground, 0, 0, null);

			// infoMenu.paint is shared, so text size and colour are set again before each group.
			infoMenu.paint.setTextSize(txtIdSize);

			// 機號
			infoMenu.paint.setARGB(255, 0, 180, 228);
			canvas.drawText("\u6a5f\u865f: " + kfManager.getMachineNumber(), 30,
					machineNoPosY, infoMenu.paint);

			// 序號
			infoMenu.paint.setARGB(255, 213, 0, 108);
			canvas.drawText("\u5e8f\u865f: " + kfManager.getSerialNumber(), 30,
					serialNoPosY, infoMenu.paint);

			infoMenu.paint.setTextSize(txtInfoSize);
			// 硬碟狀態
			infoMenu.paint.setARGB(255, 150, 200, 150);

			// Storage type code 'Y' or 'y' shows the status text from kfManager, and any other
			// code shows fixed text.
			if ((kfManager.getStorageTypeCode() == 'Y')
					|| (kfManager.getStorageTypeCode() == 'y'))
				canvas.drawText(
						"\u786c\u789f: " + kfManager.getStatusText(), infoPosX,
						diskPosY, infoMenu.paint);
			else
				canvas.drawText(
						"\u786c\u789f: \u4e0d\u652f\u63f4",
						infoPosX, diskPosY, infoMenu.paint);

			// 程式版本
			if (playListener == null)
				str4 = "";
			else
				str4 = playListener.getVersionNote();
			// The note is appended in parentheses only when it is non-empty.
			if (str4.length() == 0)
				tempStr = "\u7a0b\u5f0f\u7248\u672c: " + versionName;
			else
				tempStr = "\u7a0b\u5f0f\u7248\u672c: " + versionName + "  ("
						+ str4 + ")";
			canvas.drawText(tempStr, infoPosX, versionPosY, infoMenu.paint);

			// 網卡位址
			tempStr = "\u7db2\u5361\u4f4d\u5740: " + macAddress;
			canvas.drawText(tempStr, infoPosX, macPosY, infoMenu.paint);

			// 區網IP
			tempStr = "IP\u4f4d\u5740: " + networkClient.getLocalIp();
			canvas.drawText(tempStr, infoPosX, ipPosY, infoMenu.paint);

			ItemBitmaps itemBitmaps = null;
			infoMenu.paint.setTextSize(txtHeaderSize);
			infoMenu.paint.setARGB(255, 200, 200, 200);
			canvas.drawText("\u7248\u672c\u986f\u793a", txtHeaderPointX,
					txtHeaderPointY, infoMenu.paint);
			// Row labels use txtLine as the text size as well as the baseline offset below
			// iconHeight.
			infoMenu.paint.setTextSize(txtLine);
			for (int i = 0; i < infoMenu.itemCount; i++) {
				itemBitmaps = infoMenu.items[i];
				SongItemView itemList = infoMenu.rows[i];
				if (i == infoMenu.selectedIndex) {
					// The full redraw records the selected row as lastIndex so the incremental
					// path knows which row to repaint.
					infoMenu.lastIndex = infoMenu.selectedIndex;
					canvas.drawBitmap(itemBitmaps.leftIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
					infoMenu.paint.setARGB(255, 255, 248, 120);
					canvas.drawText(itemList.label, stringPointX,
							(itemBitmaps.iconHeight + txtOffsetY + txtLine), infoMenu.paint);
				} else {
					canvas.drawBitmap(itemBitmaps.rightIcon,
							itemBitmaps.iconWidth, itemBitmaps.iconHeight, null);
					infoMenu.paint.setARGB(255, 255, 255, 255);
					canvas.drawText(itemList.label, stringPointX,
							(itemBitmaps.iconHeight + txtOffsetY + txtLine), infoMenu.paint);
				}
			}

			if (infoMenu.hasPrevPage)
				canvas.drawBitmap(upArrow, pagePlusX, pagePlusY, null);
			if (infoMenu.hasNextPage)
				canvas.drawBitmap(downArrow, pageSubX, pageSubY, null);
			infoMenu.redraw = false;
		} else {
			// The size is set again because the paint may still hold the size from earlier
			// drawing.
			infoMenu.paint.setTextSize(txtLine);
			ItemBitmaps itemBitmaps2 = infoMenu.items[infoMenu.lastIndex];
			SongItemView itemList2 = infoMenu.rows[infoMenu.lastIndex];
			canvas.drawBitmap(itemBitmaps2.rightIcon, itemBitmaps2.iconWidth,
					itemBitmaps2.iconHeight, null);
			infoMenu.paint.setARGB(255, 255, 255, 255);
			canvas.drawText(itemList2.label, stringPointX, itemBitmaps2.iconHeight
					+ txtOffsetY + txtLine, infoMenu.paint);

			ItemBitmaps itemBitmaps3 = infoMenu.items[infoMenu.selectedIndex];
			SongItemView itemList3 = infoMenu.rows[infoMenu.selectedIndex];
			canvas.drawBitmap(itemBitmaps3.rightIcon, itemBitmaps3.iconWidth,
					itemBitmaps3.iconHeight, null);
			infoMenu.paint.setARGB(255, 255, 255, 255);
			canvas.drawText(itemList3.label, stringPointX,
					txtOffsetY + itemBitmaps3.iconHeight + txtLine, infoMenu.paint);

			infoMenu.lastIndex = infoMenu.selectedIndex;
		}
	}

}
