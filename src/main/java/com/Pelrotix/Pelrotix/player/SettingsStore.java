/*
 * Holds the player settings for one panel type and stores them in a fixed 1024-byte file. The
 * constructor picks a format version and slot count from the panel and library codes, creates the
 * slots, then fills each one through initItem with an item id, title, options, default and range.
 * Callers address settings either by slot index (the getters, setItemValue) or by item id
 * (getValueById). The file stores each value at byte itemId + 6, so slots and file offsets are
 * linked through the id. loadFromFile accepts only a file whose header and version match this
 * store.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SettingsStore {
	private Context	context;
	private int		itemCount;
	/**
	 * Character code '1' to '4' written into the file header; a saved file loads only into a store
	 * with the same version.
	 */
	private byte	formatVersion;
	private SettingItem[]	items;
	/**
	 * True after a successful load or save, false when the file is missing, unreadable or
	 * rejected.
	 */
	private	boolean	settingsLoaded;
	
	SettingsStore(Context context, int panelID, int libraryID) {
		int	i;
		
		this.context = context;
		settingsLoaded = false;
		// panelID and libraryID are compared as character codes. '0' with library 'Y' or 'y' gives
		// version '2' with 12 slots, and '0' otherwise gives '1' with 9. '1' gives '4' with 17,
		// '2' gives '3' with 17, and anything else falls back to '1' with 9.
		switch (panelID) {
		case '0':
			if (libraryID == 'Y' || libraryID == 'y') {
				formatVersion = '2';
				itemCount = 12;
			} else {
				formatVersion = '1';
				itemCount = 9;
			}
			break;
		case '1':
			formatVersion = '4';
			itemCount = 17;
			break;
		case '2':
			formatVersion = '3';
			itemCount = 17;
			break;
		default:
			formatVersion = '1';
			itemCount = 9;
			break;
		}
		
		// Every slot is created before initItem runs, because initItem writes into existing
		// objects and never allocates them.
		items = new SettingItem[itemCount];
		for (i = 0; i < items.length; i++)
		{
			items[i] = new SettingItem(this);
		}
		
		switch (formatVersion) {
		case '1':
			initItem(0, 0);
			initItem(1, 1);
			// Version '1' fills slot 2 inline: it keeps item id 3 but offers only two choices,
			// with a range of 0 to 1 instead of 0 to 2.
			items[2].title	= "背景影片來源";
			items[2].itemId	= 3;
			items[2].defaultValue	= 0;
			items[2].value		= 0;
			items[2].options		= new String[2];
			items[2].options[0]		= "線上背景影片";
			items[2].options[1]		= "自建背景影片";
			items[2].minValue = 0;
			items[2].maxValue = 1;
			initItem(5, 3);
			initItem(7, 4);
			// Overrides the title initItem just gave slot 4 (item id 7); version '2' does the same
			// with its own title.
			items[4].title	= "轉場音量";
			initItem(4, 5);
			initItem(11, 6);
			initItem(12, 7);
			initItem(16, 8);
			break;
		case '2':
			initItem(0, 0);
			initItem(1, 1);
			initItem(3, 2);
			initItem(5, 3);
			initItem(7, 4);
			items[4].title	= "公播與轉場音量";
			initItem(4, 5);
			initItem(11, 6);
			initItem(12, 7);
			initItem(13, 8);
			initItem(14, 9);
			initItem(15, 10);
			initItem(16, 11);
			break;
		case '3':
		case '4':
			// Versions '3' and '4' use every id from 0 to 16, with slot index equal to item id.
			initItem(0, 0);
			initItem(1,	1);
			initItem(2, 2);
			initItem(3, 3);
			initItem(4, 4);
			initItem(5, 5);
			initItem(6, 6);
			initItem(7, 7);
			initItem(8, 8);
			initItem(9, 9);
			initItem(10, 10);
			initItem(11, 11);
			initItem(12, 12);
			initItem(13, 13);
			initItem(14, 14);
			initItem(15, 15);
			initItem(16, 16);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the item id of one slot and the defaults that id carries; an index outside the array is
	 * logged and nothing changes. Ids 11 to 16 are action entries with value -1 and a range of 0
	 * to 0. An unknown id sets only the item id.
	 */
	private void initItem(int itemID, int index)
	{
		if (index<0 || index>=items.length)
		{
			Log.e("PELROTIX","InitSetupItem(" + index + "): Array Index Out Of Bounds.");
		}
		else
		{
			items[index].itemId = itemID;
			switch (itemID)
			{
				case 0:
					items[index].title = "導唱選項";
					items[index].defaultValue = 0;
					items[index].value = 0;
					items[index].options = new String[2];
					items[index].options[0] = "音樂";
					items[index].options[1] = "導唱";
					items[index].minValue = 0;
					items[index].maxValue = 1;
					break;
				case 1:
					items[index].title = "下一曲播歌";
					items[index].defaultValue = 1;
					items[index].value = 1;
					items[index].options = new String[2];
					items[index].options[0] = "手動";
					items[index].options[1] = "自動";
					items[index].minValue = 0;
					items[index].maxValue = 1;
					break;
				case 2:
					items[index].title = "轉場影片";
					items[index].defaultValue = 1;
					items[index].value = 1;
					items[index].options = new String[2];
					items[index].options[0] = "關閉";
					items[index].options[1] = "開啟";
					items[index].minValue = 0;
					items[index].maxValue = 1;
					break;
				case 3:
					items[index].title = "背景影片來源";
					items[index].defaultValue = 0;
					items[index].value = 0;
					items[index].options = new String[3];
					items[index].options[0] = "預設來源背景影片";
					items[index].options[1] = "自建背景影片";
					items[index].options[2] = "硬碟內建背景影片";
					items[index].minValue = 0;
					items[index].maxValue = 2;
					break;
				case 4:
					items[index].title = "升降KEY";
					items[index].defaultValue = 2;
					items[index].value = 2;
					items[index].options = new String[5];
					items[index].options[0] = "-2";
					items[index].options[1] = "-1";
					items[index].options[2] = "0";
					items[index].options[3] = "+1";
					items[index].options[4] = "+2";
					items[index].minValue = 0;
					items[index].maxValue = 4;
					break;
				case 5:
					items[index].title = "開機音量";
					items[index].defaultValue = 10;
					items[index].value = 10;
					// Null options mark a numeric setting, so getValueText shows the number
					// itself.
					items[index].options = null;
					items[index].minValue = 0;
					items[index].maxValue = 100;
					break;
				case 6:
					items[index].title = "麥克風音量";
					items[index].defaultValue = 0;
					items[index].value = 0;
					items[index].options = null;
					items[index].minValue = 0;
					items[index].maxValue = 16;
					break;
				case 7:
					items[index].title = "公播音量";
					items[index].defaultValue = 7;
					items[index].value = 7;
					items[index].options = null;
					items[index].minValue = 0;
					items[index].maxValue = 100;
					break;
				case 8:
					items[index].title = "預設音場";
					items[index].defaultValue = 0;
					items[index].value = 0;
					items[index].options = new String[5];
					items[index].options[0] = "標準";
					items[index].options[1] = "民謠";
					items[index].options[2] = "搖滾";
					items[index].options[3] = "劇院";
					items[index].options[4] = "教堂";
					items[index].minValue = 0;
					items[index].maxValue = 2;
					break;
				case 9:
					items[index].itemId = 9;
					items[index].title = "按鍵音";
					items[index].defaultValue = 1;
					items[index].value = 1;
					items[index].options = new String[2];
					items[index].options[0] = "關閉";
					items[index].options[1] = "開啟";
					items[index].minValue = 0;
					items[index].maxValue = 1;
					break;
				case 10:
					items[index].itemId = 10;
					items[index].title = "MIDI模式";
					items[index].defaultValue = 3;
					items[index].value = 3;
					items[index].options = new String[4];
					items[index].options[0] = "圓";
					items[index].options[1] = "金";
					items[index].options[2] = "金(加)";
					items[index].options[3] = "美";
					items[index].minValue = 0;
					items[index].maxValue = 3;
					break;
				case 11:
					// A value of -1, when passed to getValueText, yields an empty string for these
					// action entries.
					items[index].title = "恢復預設";
					items[index].defaultValue = -1;
					items[index].value = -1;
					items[index].minValue = 0;
					items[index].maxValue = 0;
					break;
				case 12:
					items[index].title = "版本顯示";
					items[index].defaultValue = -1;
					items[index].value = -1;
					items[index].minValue = 0;
					items[index].maxValue = 0;
					break;
				case 13:
					items[index].title = "新增歌曲";
					items[index].defaultValue = -1;
					items[index].value = -1;
					items[index].minValue = 0;
					items[index].maxValue = 0;
					break;
				case 14:
					items[index].title = "背景影片管理";
					items[index].defaultValue = -1;
					items[index].value = -1;
					items[index].minValue = 0;
					items[index].maxValue = 0;
					break;
				case 15:
					items[index].title = "自錄歌曲管理";
					items[index].defaultValue = -1;
					items[index].value = -1;
					items[index].minValue = 0;
					items[index].maxValue = 0;
					break;
				case 16:
					items[index].title = "程式更新";
					items[index].defaultValue = -1;
					items[index].value = -1;
					items[index].minValue = 0;
					items[index].maxValue = 0;
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns the item id of a slot, or -1 when the index is out of range.
	 */
	public int getItemId(int index) {
		int itemId = -1;
		
		try {
			itemId = items[index].itemId;
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "GetItemFieldID(), NullPointerException!");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "GetItemFieldID(), IllegalArgumentException!");
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "GetItemFieldID(), ArrayIndexOutOfBoundsException!");
		}
		return itemId;
	}
	
	/**
	 * Turns value i of a slot into display text: the number itself when the slot has no options,
	 * else the option label. Returns an empty string for i = -1, for a bad index, or for an i
	 * beyond the options.
	 */
	public String getValueText(int index, int i) {
		String value = "";
		
		if (i != -1) {
			try {
				if (items[index].options == null) {
					value = Integer.toString(i);
				} else {
					value = items[index].options[i];
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetItemValue() NullPointerException!");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetItemValue() IllegalArgumentException!");
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetItemValue(" + index + "," + i + ") ArrayIndexOutOfBoundsException!");
			}
		}
		return value;
	}
	
	/**
	 * Changes only the values in memory; the file keeps its contents until saveToFile runs.
	 */
	public void resetToDefaults() {
		int i;
		for (i=0; i<items.length; i++) {
			items[i].value		=	items[i].defaultValue;
			items[i].changed	=	false;
		}
	}
	
	/**
	 * Reads at most 1024 bytes in a single read. It accepts the file only when exactly 1024 bytes
	 * arrive and bytes 0 to 5 are 'K','S','D','F', 5 and this store's version. A missing,
	 * unreadable or rejected file leaves every value as it was and returns false.
	 */
	public boolean loadFromFile(String path) {
		boolean result = false;
		File file = new File(path);
		if (!file.exists()) {
			settingsLoaded = false;
		} else {
			byte[] data = new byte[1024];
			int dataLength;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				dataLength = fis.read(data, 0, data.length);
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				settingsLoaded = false;
				return result;
			}
			if (dataLength == 1024 && data[0] == 'K' && data[1] == 'S' && data[2] == 'D' && data[3] == 'F' && data[4] == 5 && data[5] == formatVersion) {
				for (int i = 0; i < items.length; i++) {
					int offset = items[i].itemId + 6;
					// Bytes are read unsigned, and any value outside the slot's range falls back
					// to its default. An action entry saved as -1 is stored as byte 0xFF, read
					// back as 255, exceeds its maximum of 0 and so returns to -1.
					items[i].value = data[offset] & 0xFF;
					items[i].changed = false;
					if (items[i].value < items[i].minValue || items[i].value > items[i].maxValue) {
						items[i].value = items[i].defaultValue;
					}
				}
				settingsLoaded = true;
				result = true;
			} else {
				settingsLoaded = false;
			}
		}
		return result;
	}
	
	public int getItemCount() {
		return itemCount;
	}
	
	/**
	 * Finds the first slot with the given item id and returns its value. When the id has no slot
	 * in this version, ids 0 to 10 return the same defaults initItem assigns, and any other id
	 * returns -2. For example, version '1' has no id 2, so asking for it gives 1.
	 */
	public int getValueById(int id) {
		int value = 0;
		int i;
		
		for (i = 0; i < items.length; i++) {
			if (items[i].itemId == id) {
				value = items[i].value;
				break;
			}
		}
		// i reaches items.length only when the loop ended without a match.
		if (i >= items.length) {
			switch (id) {
			case 0:
				value = 0;
				break;
			case 1:
				value = 1;
				break;
			case 2:
				value = 1;
				break;
			case 3:
				value = 0;
				break;
			case 4:
				value = 2;
				break;
			case 5:
				value = 10;
				break;
			case 6:
				value = 0;
				break;
			case 7:
				value = 7;
				break;
			case 8:
				value = 0;
				break;
			case 9:
				value = 1;
				break;
			case 10:
				value = 3;
				break;
			default:
				value = -2;
				break;
			}
		}
		return value;
	}
	
	/**
	 * Clamps the value into the slot's range and flags the slot as changed only when the stored
	 * value actually differs; on a 0 to 100 slot, 150 is stored as 100. A bad index is logged and
	 * ignored.
	 */
	public void setItemValue(int index, int value) {
		try {
			if (value < items[index].minValue) {
				value = items[index].minValue;
			}
			if (value > items[index].maxValue) {
				value = items[index].maxValue;
			}
			if (items[index].value != value) {
				items[index].value = value;
				items[index].changed = true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SetItemValue() NullPointerException!");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SetItemValue() IllegalArgumentException!");
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("PELROTIX", "SetItemValue(" + index + ") ArrayIndexOutOfBoundsException!");
		}
	}
	
	/**
	 * Builds a 1024-byte image with random filler, the header in bytes 0 to 5 and each value at
	 * byte itemId + 6, then replaces any existing file. Changed flags are cleared and
	 * settingsLoaded is set only after the write succeeds. Any exception returns false and leaves
	 * the flags as they were.
	 */
	public boolean saveToFile(String path) {
		boolean result = true;
		try {
			int i;
			byte[] data = new byte[1024];
			for (i = 0; i < data.length; i++) {
				data[i] = (byte)(Math.random() * 255);
			}
			data[0] = 'K';
			data[1] = 'S';
			data[2] = 'D';
			data[3] = 'F';
			data[4] = 5;
			data[5] = formatVersion;
			for (i = 0; i < items.length; i++) {
				// The cast keeps the low eight bits, so -1 becomes 0xFF, which loadFromFile's
				// range check restores when reading.
				data[(items[i].itemId + 6)] = (byte)items[i].value;
			}
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			for (i = 0; i < items.length; i++) {
				items[i].changed = false;
			}
			settingsLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns the current value of a slot, or -1 for an index below zero or past the end; -1 is
	 * also the stored value of action entries.
	 */
	public int getItemValue(int itemIndex) {
		int value = -1;
		
		if (itemIndex >= 0) {
			try {
				if (itemIndex < items.length) {
					value = items[itemIndex].value;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetItemValue() NullPointerException!");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetItemValue() IllegalArgumentException!");
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				Log.e("PELROTIX", "GetItemValue(" + itemIndex + ") ArrayIndexOutOfBoundsException!");
			}
		}
		return value;
	}
	
	/**
	 * Upper bound of a slot's range, or -1 for a bad index.
	 */
	public int getItemMax(int itemIndex)
	{
		int max = -1;
		try
		{
			max = items[itemIndex].maxValue;
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() NullPointerException!");
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() IllegalArgumentException!");
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue(" + itemIndex + ") ArrayIndexOutOfBoundsException!");
		}
		return max;
	}
	
	/**
	 * Lower bound of a slot's range, or -1 for a bad index.
	 */
	public int getItemMin(int itemIndex)
	{
		int min = -1;
		try
		{
			min = items[itemIndex].minValue;
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() NullPointerException!");
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() IllegalArgumentException!");
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue(" + itemIndex + ") ArrayIndexOutOfBoundsException!");
		}
		return min;
	}
	
	/**
	 * Slot title, or an empty string for a bad index.
	 */
	public String getItemName(int itemIndex)
	{
		String title = "";
		try
		{
			title = items[itemIndex].title;
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() NullPointerException!");

		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() IllegalArgumentException!");

		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue(" + itemIndex + ") ArrayIndexOutOfBoundsException!");
		}
		return title;
	}
	
	/**
	 * True once setItemValue has changed the slot since the last load, save or reset; false for a
	 * bad index.
	 */
	public boolean isItemChanged(int itemIndex)
	{
		boolean modified = false;
		try
		{
			modified = items[itemIndex].changed;
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() NullPointerException!");
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue() IllegalArgumentException!");
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			Log.e("PELROTIX","GetItemValue(" + itemIndex + ") ArrayIndexOutOfBoundsException!");
		}
		return modified;
	}
}
