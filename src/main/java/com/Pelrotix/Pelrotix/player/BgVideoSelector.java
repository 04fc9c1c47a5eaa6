/*
 * Rotates through background videos in nine categories, '1' to '9'. Each category holds parallel
 * name and saved-position arrays plus a cursor. scanBgFiles fills the arrays once from
 * <videoPath>/backmpeg by running BgVideoFilenameFilter once per category, switching
 * currentCategory between listings because the filter reads it. getBgVideoPath then advances the
 * chosen category's cursor and records which category and slot are current, so recordLastPosition
 * and getCurrentPosition act on that slot. Categories without files, and unknown category strings,
 * fall back to backmpeg/bg.mp4.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class BgVideoSelector{
	/**
	 * For each category N, catNNames and catNPositions have equal length, or both are null when no
	 * file matched; catNIndex is the slot last handed out, and -1 right after a scan.
	 */
	private String[] cat1Names;
	private int[] cat1Positions;
	private int cat1Index;
	private String[] cat2Names;
	private int[] cat2Positions;
	private int cat2Index;
	private String[] cat3Names;
	private int[] cat3Positions;
	private int cat3Index;
	private String[] cat4Names;
	private int[] cat4Positions;
	private int cat4Index;
	private String[] cat5Names;
	private int[] cat5Positions;
	private int cat5Index;
	private String[] cat6Names;
	private int[] cat6Positions;
	private int cat6Index;
	private String[] cat7Names;
	private int[] cat7Positions;
	private int cat7Index;
	private String[] cat8Names;
	private int[] cat8Positions;
	private int cat8Index;
	private String[] cat9Names;
	private int[] cat9Positions;
	private int cat9Index;

	/**
	 * Saved position of the slot last returned by getBgVideoPath; 0 for the fallback file.
	 */
	private int currentPosition;
	/**
	 * Package-private because BgVideoFilenameFilter reads it; '0' means no category slot is
	 * current.
	 */
	char currentCategory;

	/**
	 * Set by the first scanBgFiles call so later calls return at once; resetLists leaves it
	 * unchanged.
	 */
	private boolean scanned;
	
	BgVideoSelector(){
		resetLists();
		currentCategory = '0';
		scanned = false;
	}

	/**
	 * Round-robin: the cursor is incremented before use and wraps to 0 at the array length. With
	 * three files and a cursor of -1 after a scan, successive calls return slots 0, 1, 2, 0.
	 * currentPosition and currentCategory are reset first, so a category with no files leaves them
	 * at 0 and '0'.
	 */
	public String getBgVideoPath(String videoPath, String category) {
		
		String filePath;
		String strFilename = "bg.mp4";
		currentPosition = 0;
		currentCategory = '0';
		
		if(category.compareTo("1") == 0){
			if(cat1Names != null){
				cat1Index++;
				if(cat1Index >= cat1Names.length){
					cat1Index = 0;
				}
				strFilename = cat1Names[cat1Index];
				currentPosition = cat1Positions[cat1Index];
				currentCategory = '1';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("2") == 0){
			if(cat2Names != null){
				cat2Index++;
				if(cat2Index >= cat2Names.length){
					cat2Index = 0;
				}
				strFilename = cat2Names[cat2Index];
				currentPosition = cat2Positions[cat2Index];
				currentCategory = '2';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("3") == 0){
			if(cat3Names != null){
				cat3Index++;
				if(cat3Index >= cat3Names.length){
					cat3Index = 0;
				}
				strFilename = cat3Names[cat3Index];
				currentPosition = cat3Positions[cat3Index];
				currentCategory = '3';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("4") == 0){
			if(cat4Names != null){
				cat4Index++;
				if(cat4Index >= cat4Names.length){
					cat4Index = 0;
				}
				strFilename = cat4Names[cat4Index];
				currentPosition = cat4Positions[cat4Index];
				currentCategory = '4';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("5") == 0){
			if(cat5Names != null){
				cat5Index++;
				if(cat5Index >= cat5Names.length){
					cat5Index = 0;
				}
				strFilename = cat5Names[cat5Index];
				currentPosition = cat5Positions[cat5Index];
				currentCategory = '5';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("6") == 0){
			if(cat6Names != null){
				cat6Index++;
				if(cat6Index >= cat6Names.length){
					cat6Index = 0;
				}
				strFilename = cat6Names[cat6Index];
				currentPosition = cat6Positions[cat6Index];
				currentCategory = '6';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("7") == 0){
			if(cat7Names != null){
				cat7Index++;
				if(cat7Index >= cat7Names.length){
					cat7Index = 0;
				}
				strFilename = cat7Names[cat7Index];
				currentPosition = cat7Positions[cat7Index];
				currentCategory = '7';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("8") == 0){
			if(cat8Names != null){
				cat8Index++;
				if(cat8Index >= cat8Names.length){
					cat8Index = 0;
				}
				strFilename = cat8Names[cat8Index];
				currentPosition = cat8Positions[cat8Index];
				currentCategory = '8';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else if(category.compareTo("9") == 0){
			if(cat9Names != null){
				cat9Index++;
				if(cat9Index >= cat9Names.length){
					cat9Index = 0;
				}
				strFilename = cat9Names[cat9Index];
				currentPosition = cat9Positions[cat9Index];
				currentCategory = '9';
			}
			filePath = videoPath + "/backmpeg/" + strFilename;
		}
		else{
			// 差錯處理
			filePath = videoPath + "/backmpeg/" + "bg.mp4";
		}
		
		return filePath;
	}

	/**
	 * Drops all nine lists but leaves the cursors and the scanned flag as they are, so a later
	 * scanBgFiles call does not refill them.
	 */
	public void resetLists() {
		cat1Names = null;
		cat1Positions = null;
		cat2Names = null;
		cat2Positions = null;
		cat3Names = null;
		cat3Positions = null;
		cat4Names = null;
		cat4Positions = null;
		cat5Names = null;
		cat5Positions = null;
		cat6Names = null;
		cat6Positions = null;
		cat7Names = null;
		cat7Positions = null;
		cat8Names = null;
		cat8Positions = null;
		cat9Names = null;
		cat9Positions = null;
	}

	/**
	 * The parameter, not the field of the same name, is stored. A positive value gets 10000 added,
	 * e.g. 42000 becomes 52000, and zero or a negative value stores 0. The slot written is the one
	 * getBgVideoPath last handed out for currentCategory, and getCurrentPosition returns that
	 * value when the cursor comes back to it.
	 */
	public void recordLastPosition(int currentPosition){
		int newValue = 0;
		if(currentPosition > 0){
			newValue = currentPosition + 10000;
		}
		try{
			switch(currentCategory){
			case '0':
				Log.e("KTVPLAYER", "RecordBgVideoLastPosition() Invalid BgVideoID");
				break;
			case '1':
				cat1Positions[cat1Index] = newValue;
				break;
			case '2':
				cat2Positions[cat2Index] = newValue;
				break;
			case '3':
				cat3Positions[cat3Index] = newValue;
				break;
			case '4':
				cat4Positions[cat4Index] = newValue;
				break;
			case '5':
				cat5Positions[cat5Index] = newValue;
				break;
			case '6':
				cat6Positions[cat6Index] = newValue;
				break;
			case '7':
				cat7Positions[cat7Index] = newValue;
				break;
			case '8':
				cat8Positions[cat8Index] = newValue;
				break;
			case '9':
				cat9Positions[cat9Index] = newValue;
				break;
			}	
		}
		catch(IndexOutOfBoundsException ex){
			ex.printStackTrace();
			Log.e("KTVPLAYER", "RecordBgVideoLastPosition IndexOutOfBoundsException! mBgVideoID = " + currentCategory);
		}
	}

	/**
	 * Runs at most once per instance. A category is only assigned when its listing is non-empty,
	 * so categories without files keep their previous arrays, which are null after construction.
	 * The cursor is set to -1 so that the first getBgVideoPath call, which increments before
	 * reading, starts at slot 0.
	 */
	public void scanBgFiles(String videoPath) {
		if(scanned){
			// Already done.
			return;
		}
		scanned = true;

		// 掃描目錄，根據檔名填入各名單。
		// 先掃目錄。
		String bgdir = videoPath + "/backmpeg";
		File dir = new File(bgdir);
		if(! dir.exists()){
			// 沒有背景目錄，離開。
			return;
		}
		// 過濾器
		FilenameFilter ff = new BgVideoFilenameFilter(this);
		// 取第一類檔案列表
		currentCategory = '1';
		String[] s = dir.list(ff);
		// 填入列表與指標
		int length = s.length;
		if(length > 0){
			// 有第一類檔案，插入變數。
			cat1Names = s;		// 檔名, bg1x.mp4
			cat1Positions = new int[length];
			for(int i=0; i<length; i++){
				cat1Positions[i] = 0;
			}
			cat1Index = -1;
		}
		// 取第二類檔案列表
		currentCategory = '2';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第二類檔案，插入變數。
			cat2Names = s;		// 檔名, bg2x.mp4
			cat2Positions = new int[length];
			for(int i=0; i<length; i++){
				cat2Positions[i] = 0;
			}
			cat2Index = -1;
		}		
		// 取第三類檔案列表
		currentCategory = '3';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第三類檔案，插入變數。
			cat3Names = s;		// 檔名, bg3x.mp4
			cat3Positions = new int[length];
			for(int i=0; i<length; i++){
				cat3Positions[i] = 0;
			}
			cat3Index = -1;
		}
		// 取第四類檔案列表
		currentCategory = '4';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第四類檔案，插入變數。
			cat4Names = s;		// 檔名, bg4x.mp4
			cat4Positions = new int[length];
			for(int i=0; i<length; i++){
				cat4Positions[i] = 0;
			}
			cat4Index = -1;
		}
		// 取第五類檔案列表
		currentCategory = '5';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第五類檔案，插入變數。
			cat5Names = s;		// 檔名, bg5x.mp4
			cat5Positions = new int[length];
			for(int i=0; i<length; i++){
				cat5Positions[i] = 0;
			}
			cat5Index = -1;
		}
		// 取第六類檔案列表
		currentCategory = '6';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第六類檔案，插入變數。
			cat6Names = s;		// 檔名, bg6x.mp4
			cat6Positions = new int[length];
			for(int i=0; i<length; i++){
				cat6Positions[i] = 0;
			}
			cat6Index = -1;
		}
		// 取第七類檔案列表
		currentCategory = '7';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第七類檔案，插入變數。
			cat7Names = s;		// 檔名, bg7x.mp4
			cat7Positions = new int[length];
			for(int i=0; i<length; i++){
				cat7Positions[i] = 0;
			}
			cat7Index = -1;
		}
		// 取第八類檔案列表
		currentCategory = '8';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第八類檔案，插入變數。
			cat8Names = s;		// 檔名, bg8x.mp4
			cat8Positions = new int[length];
			for(int i=0; i<length; i++){
				cat8Positions[i] = 0;
			}
			cat8Index = -1;
		}
		// 取第九類檔案列表
		currentCategory = '9';
		s = dir.list(ff);
		// 填入列表與指標
		length = s.length;
		if(length > 0){
			// 有第九類檔案，插入變數。
			cat9Names = s;		// 檔名, bg9x.mp4
			cat9Positions = new int[length];
			for(int i=0; i<length; i++){
				cat9Positions[i] = 0;
			}
			cat9Index = -1;
		}
	}

	/**
	 * Position saved for the slot picked by the latest getBgVideoPath call, including the 10000
	 * added by recordLastPosition, or 0.
	 */
	public int getCurrentPosition(){
		return currentPosition;
	}

}
