/*
 * Wraps the native kfmanage library for a song player's storage and song-data handling: it probes
 * writable volumes for HD1, HD2 and USB song storage, parses song lists in several text layouts,
 * reads and unpacks SDMPF package files, and copies, encrypts and decrypts files and videos.
 * setStorageConfig supplies the codes that findKaraokeStorages passes to the native probes, and
 * the volumes it records are what every HD1- and USB-based path helper builds on. allocateBuffer
 * must run before any copy or crypt call, since each of them refuses to work while bufferAllocated
 * is false. A video decrypted by decryptVideoFile is remembered both in resumeVideoPath and
 * resumeVideoKey and in a stamp file on disk, so that encryptVideoFile or resumeEncryptVideoFile
 * can encrypt it again, even after a restart.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StatFs;
import android.util.Log;

import com.Pelrotix.Pelrotix.ui.dialog.SongEntry;
import com.Pelrotix.Pelrotix.ui.dialog.SongRecord;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds per-instance state for the storage probes and the video resume cycle, while the
 * package-file session and the 1 MB work buffer live on the native side.
 */
public class KFManageClass {
	
    /**
     * Set only by allocateBuffer and releaseBuffer; copyFile, decryptFile, encryptFile,
     * decryptVideoFile, encryptVideoFile and resumeEncryptVideoFile return false at once while it
     * is false.
     */
    private boolean bufferAllocated;       // native shared buffer allocated
    
    private int resumeState = 0;
    /**
     * Three states are in use: null means the HD1 stamp file has not been checked yet, "" means
     * nothing is pending, and any other value is a video that resumeEncryptVideoFile encrypts with
     * resumeVideoKey.
     */
    private String resumeVideoPath;        // video file waiting to be encrypted again
    private int resumeVideoKey;            // key of that video file
    private boolean resumeFlag;
    /**
     * Filled by findKaraokeStorages and never cleared by it; getCacheDbPath, getHd1ExtendDbPath,
     * the remove helpers and saveSongManagerVersion do nothing or return "" or false while it is
     * null.
     */
    private StorageVolume hd1Storage;
    private StorageVolume hd2Storage;
    /**
     * Probed after HD1 and HD2 for each volume; getSongListPath returns "" until it is set.
     */
    private StorageVolume usbStorage;
    /**
     * Reset to null at the start of every findInstallStorage call, so it never keeps a volume from
     * an earlier scan.
     */
    private StorageVolume installStorage;  // volume holding *.sdmpf package files
    /**
     * Written only by findKaraokeStorages: the total size in GB when HD1 is found, otherwise a
     * text chosen by the last HD1 probe result.
     */
    private String statusText;
    /**
     * The three codes are passed in this order as the three string arguments of each of the three
     * storage probes.
     */
    private String storageCodeA;
    private String storageCodeB;
    private String storageCodeC;
    /**
     * Stored by setStorageConfig and handed out by getStorageMode.
     */
    private int storageMode;
    private int storageLimit;
    private int storageTypeCode;
    private Context context;
    
	/**
	 * Takes BIG5 bytes and returns bytes that big5ToUnicode decodes with the "UNICODE" charset, or
	 * null when the conversion does not succeed.
	 */
	private static native byte[] JniKfmBig5EtenToUnicodeByteArray(byte[] b);

	private static native void JniKfmReleaseBuffer();
	
	/**
	 * Returns whether the native buffer was obtained; allocateBuffer stores that result in
	 * bufferAllocated.
	 */
	private static native boolean JniKfmAllocateBuffer(int length);
	
    private static native boolean JniKfmSetInstallSongDataManagePackageStoragePath(String installPath);
    
	private static native void JniKfmCloseSongDataManagePackageFile();

	private static native boolean JniKfmDecryptFile(String dstPath, String srcPath, int key);
	
    private static native int JniKfmOpenSongDataManagePackageFile(String filePath);
    
	private static native boolean JniKfmFileCopy(String dstPath, String srcPath, boolean overwrite);
	
	private static native boolean JniKfmCopyEncryptBlockOfVideoFile(String filePath, String encryptPath);
	
	private static native boolean JniKfmEncryptFile(String dstPath, String srcPath, int key);
	
	/**
	 * Returns 0 on success; decryptVideoFile logs any other code with the video path.
	 */
	private static native int JniKfmDecryptVideoFileByEBF(String srcPath, String encryptPath, int key);
	
	/**
	 * Returns 0 on success; encryptVideoFile only deletes the stamp file in that case.
	 */
	private static native int JniKfmEncryptVideoFileByEBF(String srcPath, String encryptPath);
	
	private static native boolean JniKfmFileRemove(String filePath);
	
    private static native int JniKfmSaveSongManagerDataVersion(String hd1Path, String tag);
    
    private static native void JniKfmInitiateFunction();

    private static native boolean JniKfmIsSongDataManageVersionExist(String storagePath, String tag);
    
    /**
     * Returns 1 when the volume qualifies as HD1; findKaraokeStorages maps -2, -1, 0 and every
     * other value to distinct status texts.
     */
    private static native int JniKfmIsKaraokeExternalStorageHD1(String storagePath, String filePath, String skipPath, String skipPath2, int format);
    
    private static native int JniKfmIsKaraokeExternalStorageHD2(String storagePath, String filePath, String skipPath, String skipPath2, int format);
    
    private static native boolean JniKfmIsKaraokeExternalStorageUsbDisk(String storagePath, String filePath, String skipPath, String skipPath2, int format);
    
    /**
     * Its result steers both video crypt methods: 2 and 4 take one branch, 0 is accepted as
     * nothing to encrypt, and negative values are logged as access errors.
     */
    private static native int JniKfmIsMVideoFile(String path);
    
    private static native int JniKfmMidiSongTDBtoTextFile(String tdbFilePath, String txtFilePath);
    
    private static native String JniKfmKaraokePhoneticSymbol(byte[] bytes, int type);

    private static native boolean JniKfmReadSongDataManagePackageFileDirectoryHeader();
    
	private static native String[] JniKfmGetAllInstallSongDataManageVersion(String hd1Path);
	
	private static native String JniKfmGetSongDataManagePackageFileInstallDatabaseFilePath();
	
    private static native int JniKfmGetSongDataManagePackageFileDirectoryFileNum();
    
    private static native boolean JniKfmUnPackSongDataManagePackageFileToStorage();
    
	private static native String[] JniKfmGetNewSongNoFromNewSongList();
	
	private static native String[] JniKfmGetDeleteSongNoFromDeleteList();
	
	private static native String[] JniKfmGetDeleteFileFromDeleteList();

    
	/*
	 * Splits a line into at most 15 tab-terminated fields; missing fields are "".
	 */
	private String[] splitTabFields(String line) {
		// Always 15 slots, whatever the line holds. Each field must end with a tab and text after
		// the last tab is dropped, so "a\tb\tc" gives "a", "b" and 13 empty strings. Fields after
		// the 15th are dropped.
		String[] ss1 = new String[15];
		// Uses the platform default charset, so a field is split at tab bytes and rebuilt from its
		// raw bytes in that same charset.
		byte[] bytes0 = line.getBytes();
		byte[] bytes1 = new byte[bytes0.length];
		for (int i1 = 0; i1 < bytes1.length; ++i1) {
			bytes1[i1] = 0;
		}
		int i2 = 0;
		int i3 = 0;
		// Bytes other than tab pile up in bytes1 at position i2; a tab closes the current field,
		// and two tabs in a row give an empty field.
		for (int i4 = 0; i4 < bytes0.length; ++i4) {
			if (bytes0[i4] == 0x9) {
				String result = "";
				if (i2 > 0) {
					byte[] cbuf = new byte[i2];
					for (int i5 = 0; i5 < i2; ++i5) {
						cbuf[i5] = bytes1[i5];
					}
					for (int i5 = 0; i5 < bytes1.length; ++i5) {
						bytes1[i5] = 0;
					}	
					result = new String(cbuf);
					i2 = 0;
				} else {
					result = "";
				}
				// Fields past the fifteenth are still counted in i3 but are not stored, so the
				// array can never overflow.
				if (i3 < ss1.length) {
					ss1[i3] = result;
				}
				i3++;
			} else {
				bytes1[i2] = bytes0[i4];
				i2++;
			}
		}
		// Slots with no closing tab stay null until here; turning them into "" lets callers call
		// length() on any of the 15 slots.
		for (int i6 = i3; i6 < ss1.length; ++i6) {
			if (ss1[i6] == null) {
				ss1[i6] = "";
			}
		}
		return ss1;
	}
	
    static {
    	// Runs once, when the class is initialised, so every native method below can be called
    	// from the first constructor call on.
    	System.loadLibrary("kfmanage");
    }

    public KFManageClass(Context context) {
    	// Calls the native init before anything else, so that native state is ready for every
    	// later call on this instance.
    	JniKfmInitiateFunction();
    	this.context = context;
    	bufferAllocated = false;
    	// null rather than "" makes the first resumeEncryptVideoFile call read the stamp file on
    	// HD1.
    	resumeVideoPath = null;
    	resumeVideoKey = 0;
    	resumeFlag = false;
    	hd1Storage = null;
    	hd2Storage = null;
    	usbStorage = null;
    	installStorage = null;
    	storageCodeA = "";
    	storageCodeB = "";
    	storageCodeC = "";
    	storageMode = 0;
    	// storageLimit and storageTypeCode both start at 78 until setStorageConfig replaces them;
    	// storageTypeCode is the int argument of every storage probe.
    	storageLimit = 78;
    	storageTypeCode = 78;
    	resumeState = 0;
    }

    /**
     * Returns free bytes for the caller as block size times available blocks, and 0 when StatFs
     * throws, for example on a path that does not exist.
     */
    public long getStorageAvailableBytes(String path) {
    	long availableBytes = 0;
    	try {
			StatFs stat = new StatFs(path);			
			int blockSize = stat.getBlockSize();
			int availableBlocks = stat.getAvailableBlocks();
			// Widening to long before multiplying keeps large volumes correct: 4096 × 1,000,000
			// blocks is 4,096,000,000, which would overflow an int product.
			availableBytes = (long) blockSize * availableBlocks;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("KFMANAGE", "GetStorageAvailableBytes() Exception!");
			availableBytes = 0;
		}
    	return availableBytes;
    }
    
    /* 
     * Allocates the 1 MB native buffer used by the copy and crypt functions.
     */
    public void allocateBuffer() {
    	// A second call while the buffer is held does nothing, so allocateBuffer and releaseBuffer
    	// can each be called more than once.
    	if (!bufferAllocated) {
    		bufferAllocated = JniKfmAllocateBuffer(1048576); //0x100000
    	}
    }
    
    
    /* 
     * Releases the native buffer.
     */
    public void releaseBuffer() {
    	// Clears the flag after release, so later copy and crypt calls return false instead of
    	// reaching the native buffer.
    	if (bufferAllocated) {
    		JniKfmReleaseBuffer();
    		bufferAllocated = false;
    	}
    }
    
    /**
     * Passes the path straight to native code, which keeps it for the package-file functions; no
     * state on this object changes.
     */
    public boolean setInstallStoragePath(String path) {
    	return JniKfmSetInstallSongDataManagePackageStoragePath(path);
    }
    
    /* 
     * Converts <path>/user/midisong.tdb to a text file and reads its records.
     */
    public ArrayList<SongRecord> readMidiSongRecords(String path) {
    	// String.valueOf turns a null path into "null", so both paths are still built and the
    	// native conversion is the first step that can reject them.
    	String tdbFilePath = new StringBuilder(String.valueOf(path)).append("/user/midisong.tdb").toString();
    	String txtFilePath = new StringBuilder(String.valueOf(path)).append("/user/midisong.txt").toString();
    	File file0 = null;
    	InputStream inputStream = null;
    	InputStreamReader reader1 = null;
    	BufferedReader reader2 = null;
    	String line = null;
    	String encoding = null;
    	ArrayList<SongRecord> records = null;
    	
    	// Only a result of 0 leads to parsing and to the deletion of the temporary text file; any
    	// other result returns null and leaves files as they are.
    	int result = JniKfmMidiSongTDBtoTextFile(tdbFilePath, txtFilePath);
    	if (result == 0) {
    		try {
        		inputStream = new FileInputStream(txtFilePath);
        		if (inputStream != null) {
        			records = new ArrayList<SongRecord>();
        			
        			BufferedInputStream bufStream = new BufferedInputStream(inputStream);
        			// mark and reset keep the first three bytes in the stream, so the reader below
        			// still sees the byte-order mark; a file shorter than three bytes leaves flag
        			// as zeros and falls to BIG5.
        			bufStream.mark(4);
        			byte[] flag = new byte[3];       			
        			bufStream.read(flag);
        			bufStream.reset();
        			
        			// The charset is picked from the leading bytes: EF BB BF selects UTF-8, FF FE
        			// "UNICODE", FE FF UTF-16BE, FF FF UTF-16LE, and anything else BIG5.
        			if (flag[0] == ((byte)0xef) && flag[1] == ((byte)0xbb) && flag[2] == ((byte)0xbf)) {
        				encoding = "UTF-8";
        			} else if (flag[0] == ((byte)0xff) && flag[1] == ((byte)0xfe)) {
        				encoding = "UNICODE";
        			} else if (flag[0] == ((byte)0xfe) && flag[1] == ((byte)0xff)) {
        				encoding = "UTF-16BE";
        			} else if (flag[0] == ((byte)0xff) && flag[1] == ((byte)0xff)) {
        				encoding = "UTF-16LE";
        			} else {
        				encoding = "BIG5";
        			}
        			
                    byte[] byte6 = new byte[6];
                    byte[] byte3 = new byte[3];
                    
        			reader1 = new InputStreamReader(bufStream, encoding);
        			reader2 = new BufferedReader(reader1);

        			String ss1[] = null;
        			int j1 = 0;
        			
        	        // The first line is read and dropped before the loop, so a file with only a
        	        // header yields no records and the method returns null.
        	        line = reader2.readLine();   // skip header line
        	        while (true) {
        	            line = reader2.readLine();
        	            if (line == null) {
        	            	break;
        	            }
        	            if (line.length() == 0) {
        	            	continue;
        	            }
        	            
        	            // String.split drops trailing empty strings, so a line whose last fields
        	            // are empty gives fewer elements and then matches neither 16 nor 15.
        	            ss1 = line.split("\t");
        	            if (ss1.length == 16) {
        	            	byte[] tag = ss1[0].getBytes(encoding);
        	            	// Keeps only song numbers that encode to six bytes and start with '9';
        	            	// in BIG5, for example, "912345" passes and "812345" or "91234" is
        	            	// skipped.
        	            	if (tag.length != 6 || tag[0] != 0x39) {	//6, '9'
        	            		continue;
        	            	}
        	            	SongRecord record = new SongRecord();
        	            	record.songNo = ss1[0];
        	            	record.language = ss1[1];
        	            	record.singertype = ss1[2];
        	            	record.soundtrack = ss1[3];
        	            	record.songname = big5ToUnicode(ss1[4]);
        	            	// big5ToUnicode returns null on any failure, and the raw field,
        	            	// trimmed, is kept instead so a record is never dropped for its name.
        	            	record.songname = (record.songname != null) ? record.songname.trim() : ss1[4].trim();
        	            	record.singer = ss1[5];
        	            	record.fileName = ss1[6];
        	            	record.songWriting = ss1[7];
        	            	record.songCompose = ss1[8];
        	            	record.mood = ss1[11];
        	            	record.speed = ss1[12];
        	            	record.newSong = ss1[13];
        	            	record.voicetype = ss1[14];
        	            	// Field 15 must be exactly nine bytes: six for the instrument and
        	            	// three for the note name, with spaces turned into zero bytes.
        	            	byte[] byte15 = ss1[15].getBytes();
        	            	record.midiinstr = "";
        	            	record.midinotename = "";
        	            	// Example: "PIA   C4 " gives byte6 "PIA" plus three zero bytes and
        	            	// byte3 "C4" plus one zero byte, so after trim midiinstr is "PIA" and
        	            	// midinotename is "C4".
        	            	if (byte15.length == 9) {      	            		
        	            		for (int j2 = 0; j2 < 6; j2++) {
        	            			if (byte15[j2] != (byte)0x20) {	//32, ' '
        	            				byte6[j2] = byte15[j2];
        	            			} else {
        	            				byte6[j2] = 0;
        	            			}
        	            		}
        	            		for (int j3 = 0; j3 < 3; j3++) {
        	            			if (byte15[j3+6] != (byte)0x20) {	//32, ' '
        	            				byte3[j3] = byte15[j3+6];
        	            			} else {
        	            				byte3[j3] = 0;
        	            			}
        	            		}
        	            		// byte6 and byte3 are shared across lines, but each nine-byte
        	            		// field rewrites all of their bytes, so nothing carries over from
        	            		// an earlier record.
        	            		record.midiinstr = new String(byte6);
        	            		record.midiinstr = record.midiinstr.trim();
        	            		record.midinotename = new String(byte3);
        	            		record.midinotename = record.midinotename.trim();
        	            	}
        	            	records.add(record);
        	            } else if (ss1.length == 15) {
        	            	byte[] byte0 = ss1[0].getBytes(encoding);
        	            	if (byte0.length != 6 || byte0[0] != 0x39) { //6  , '9'
        	            		continue;
        	            	}
        	            	SongRecord record = new SongRecord();
        	            	record.songNo = ss1[0];
        	            	record.language = ss1[1];
    	            		record.singertype = ss1[2];
    	            		record.soundtrack = ss1[3];
    	            		record.songname = big5ToUnicode(ss1[4]);
    	            		record.songname = (record.songname != null) ? record.songname.trim() : ss1[4].trim();
        	            	record.singer = ss1[5];
    	            		record.fileName = ss1[6];
        	            	record.songWriting = ss1[7];
        	            	record.songCompose = ss1[8];
        	            	record.mood = ss1[11];
        	            	record.speed = ss1[12];
        	            	record.newSong = ss1[13];
        	            	record.voicetype = ss1[14];
        	            	records.add(record);
        	            } else {
        	            	j1++;
        	            	continue;
        	            }
        	        } 
    	            reader2.close();
    	            reader1.close();
    	            bufStream.close();
        			inputStream.close();

    	            // An empty result is reported as null, so callers only need one check for
    	            // "nothing read".
    	            if (records.size() == 0) {
    	            	records = null;
    	            }
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        		Log.e("KFMANAGE", "ReadTextDB() IOException!");
        		records = null;
        	} finally {
        		if (inputStream != null) {
        			try {
        				inputStream.close();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        		}
        	}
    		
    		// Runs whether parsing worked or not, so the text made by the native converter never
    		// stays on the volume.
    		file0 = new File(txtFilePath);
    		if (file0.exists()) {
    			file0.delete();
    		}
    	}
    	return records;
    }
    
    
    
    /**
     * Returns "" rather than null while HD1 is unknown, which removeCacheDb never passes on
     * because it checks hd1Storage first.
     */
    public String getCacheDbPath() {
    	String cacheDbFilePath = "";
    	if (hd1Storage != null) {
    		cacheDbFilePath = new StringBuilder(String.valueOf(hd1Storage.getPath())).append("/data/cache.db").toString();
    	}
    	return cacheDbFilePath;
    }

    /**
     * Deletes <hd1>/data/cache.db when it exists; the result of delete is ignored.
     */
    public void removeCacheDb() {
    	if (hd1Storage != null) {
    		String cacheDbFilePath = getCacheDbPath();
    		File file = new File(cacheDbFilePath);
    		if (file.exists()) {
    			file.delete();
    		}
    	}
    }
    
    /*
     * Converts a BIG5 (ETEN) string to Unicode through the native table.
     */
	private String big5ToUnicode(String big5) {
		byte[] bytesBig5 = null;
		byte[] bytesUnicode = null;
		String unicodeString = null;
		try {
			// The Java string is turned back into BIG5 bytes, so characters BIG5 cannot hold are
			// replaced by the encoder before the native table sees them.
			bytesBig5 = big5.getBytes("BIG5");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("KFMANAGE", "Big5EtenStringToUnicodeString(): UnsupportedEncodingException. getBytes()");
			return unicodeString;
		}
		try {
			// Native errors are caught as well as a null return, so every failure path ends with
			// null for the caller to fall back on.
			bytesUnicode = JniKfmBig5EtenToUnicodeByteArray(bytesBig5);
			if (bytesUnicode == null) {
				Log.e("KFMANAGE", "Big5EtenStringToUnicodeString(): JNI Function Fault.");
				return unicodeString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("KFMANAGE", "Big5EtenStringToUnicodeString(): JNI Function Exception.");
			return unicodeString;
		}
		try {
			// The native bytes are decoded as "UNICODE", the same charset name used for files that
			// start with FF FE.
			unicodeString = new String(bytesUnicode, "UNICODE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("KFMANAGE", "Big5EtenStringToUnicodeString(): UnsupportedEncodingException. new String()");
		}
		return unicodeString;
	}

    /*
     * Reads a "/"-separated text list; lines with 4 fields and a 6-character number are kept.
     */
    public ArrayList<SongEntry> readTextDb(String path) {
    	InputStream inputStream = null;
    	InputStreamReader reader1 = null;
    	BufferedReader reader2 = null;
    	ArrayList<SongEntry> entries = null;
    	String line = null;
    	String encode = null;
    	
    	// A null or empty path returns null, while a readable file with no matching line returns
    	// an empty list rather than null.
    	if (path != null && path.length() != 0) {
    		try {
    			inputStream = new FileInputStream(path);
    			entries = new ArrayList<SongEntry>();
    			
    			BufferedInputStream bufStream = new BufferedInputStream(inputStream);
    			bufStream.mark(4);
    			byte[] flag = new byte[3];
    			bufStream.read(flag);
    			bufStream.reset();
    			
    			// Same byte-order-mark check as in readMidiSongRecords, with BIG5 as the fallback.
    			if (flag[0] == ((byte)0xef) && flag[1] == ((byte)0xbb) && flag[2] == ((byte)0xbf)) {
    				encode = "UTF-8";
    			} else if (flag[0] == ((byte)0xff) && flag[1] == ((byte)0xfe)) {
    				encode = "UNICODE";
    			} else if (flag[0] == ((byte)0xfe) && flag[1] == ((byte)0xff)) {
    				encode = "UTF-16BE";
    			} else if (flag[0] == ((byte)0xff) && flag[1] == ((byte)0xff)) {
    				encode = "UTF-16LE";
    			} else {
    				encode = "BIG5";
    			}
    			reader1 = new InputStreamReader(bufStream, encode);
    			reader2 = new BufferedReader(reader1);
    			
    			while ((line = reader2.readLine()) != null) {
    				// Example: "123456/Song/Singer/a.mpg" gives four fields and a six-character
    				// number, so it is kept; a fifth "/" or a five-character number drops the
    				// line.
    				String[] fields = line.split("/");
    				if (fields.length == 4 && fields[0].length() == 6) {
    					SongEntry entry = new SongEntry();
    					entry.songNo = fields[0];
    					entry.songName = fields[1];
    					entry.singer = fields[2];
    					entry.fileName = fields[3];
    					// Fields the slash layout lacks are filled with fixed values, so every
    					// entry has the same shape as entries from other sources.
    					entry.songWriting = "";
    					entry.vocal = " ";
    					entry.guideSingChannel = " ";
    					entry.songType = "4";
    					entry.bgVideoId = "5";
    					entries.add(entry);
    				}
    			}
    			reader2.close();
    			reader1.close();
    			bufStream.close();
    			inputStream.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			Log.e("KFMANAGE", "ReadTextDB() IOException!");
    			entries = null;
    		} finally {
    			if (inputStream != null) {
    				try {
    					inputStream.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}
    	return entries;
    }
    
    /*
     * Reads a tab-separated import song list; only UNICODE and BIG5 files yield records.
     */
    public ArrayList<SongRecord> readImportChineseSongRecords(String path) {
    	InputStream inputStream = null;
    	InputStreamReader reader1 = null;
    	BufferedReader reader2 = null;
    	ArrayList<SongRecord> records = null;
    	String line = null;
    	String encode = null; //line encode
    	
    	// null and empty paths return null before any file is opened.
    	if (path == null) {
    		return records;
    	}
    	
    	if (path.length() == 0) {
    		return records;
    	}
    	
    	// Records which charset was picked; only values 1 ("UNICODE") and 4 (BIG5) can set iiFlag,
    	// so files of other charsets yield no records and return null.
    	int codeFlag = 0;
    	try {
    		inputStream = new FileInputStream(path);
    		if (inputStream != null ) {
    			records = new ArrayList<SongRecord>();
    			
    			BufferedInputStream bufStream = new BufferedInputStream(inputStream);
    			bufStream.mark(4);
    			byte[] flag = new byte[3];
    			bufStream.read(flag);
    			bufStream.reset();
    			
    			if (flag[0] == ((byte)0xef) && flag[1] == ((byte)0xbb) && flag[2] == ((byte)0xbf)) {
    				codeFlag = 0;
    				encode = "UTF-8";
    			} else if (flag[0] == ((byte)0xff) && flag[1] == ((byte)0xfe)) {
    				codeFlag = 1;
    				encode = "UNICODE";
    			} else if (flag[0] == ((byte)0xfe) && flag[1] == ((byte)0xff)) {
    				codeFlag = 2;
    				encode = "UTF-16BE";
    			} else if (flag[0] == ((byte)0xff) && flag[1] == ((byte)0xff)) {
    				codeFlag = 3;
    				encode = "UTF-16LE";
    			} else {
    				codeFlag = 4;
    				encode = "BIG5";
    			} 
    			reader1 = new InputStreamReader(bufStream, encode);
    			reader2 = new BufferedReader(reader1);

    			String ttempStrings[] = null;  			
    			// The first line is a header and is skipped.
    			line = reader2.readLine();    // skip header line
    			while ((line = reader2.readLine()) != null) {
    				// splitTabFields gives a fixed 15-slot array with "" for missing fields, so
    				// indexes up to 14 below can be read without bounds checks.
    				ttempStrings = splitTabFields(line);
    				if (ttempStrings.length == 13 || ttempStrings.length == 14 || ttempStrings.length == 15) {
    	            	byte[] byte0 = null;
    	            	int iiFlag = 0;
    	            	byte0 = ttempStrings[0].getBytes(encode);
    	            	// A line passes when its song number starts with '6' and its second
    	            	// character is not '0', the name field is not empty, and the file name has
    	            	// at least five characters and a '.'; the UNICODE case applies this to the
    	            	// positions of the UTF-16 encoding.
    	            	switch(codeFlag) {
	                		case 1:	
	                			if (byte0.length == 14) {
	                				if (byte0[2] == 0x36) {	// '6'
	                					if (byte0[4] != 0x30) { // '0'
	                						if (ttempStrings[4].length() > 0) {
	                							// Example: a file name "a.mpg" (five characters with
	                							// a dot) passes, while "song" or "a.mp" sends iiFlag
	                							// to 0 and skips the line.
	                							if (ttempStrings[5].length() < 5 || ttempStrings[5].lastIndexOf('.') < 0 ) {
	                								iiFlag = 0;                								
	                							} else {
	                								iiFlag = 1;	
	                							}
	                						} else {
		                						iiFlag = 0;
	                						}
	                					}
	                				}
	                			}
	                			break;
	                		case 4:
	                			if (byte0.length == 6) {
	                				if (byte0[0] == 0x36) {	// '6'
	                					if (byte0[1] != 0x30) { // '0'
	                						if (ttempStrings[4].length() > 0) {
	                							if (ttempStrings[5].length() < 5 || ttempStrings[5].lastIndexOf('.') < 0 ) {
	                								iiFlag = 0;                								
	                							} else {
	                								iiFlag = 1;	
	                							}
	                						} else {
		                						iiFlag = 0;
	                						}
	                					}
	                				}
	                			}
	                			break;
	                		default:
	                			break;
	                    }
    	            	// Every branch that does not set iiFlag to 1 skips the line, including
    	            	// charsets other than UNICODE and BIG5.
    	            	if (iiFlag == 0) {
    	            		continue;
    	            	} 
    	            	
    	            	SongRecord record = new SongRecord();
        	            record.songNo = ttempStrings[0];
        	            
        	            // Both code names and digits are accepted: CHN or 1 gives "1", TWN or 2
        	            // gives "2", OTH or 3 to 9 gives "9"; an empty field gives "9".
        	            record.language = "1";
        	            if (ttempStrings[1].length() > 0) {
        	            	if (ttempStrings[1].compareToIgnoreCase("CHN") == 0 || ttempStrings[1].compareTo("1") == 0) {
        	            		record.language = "1";
        	            	} else if (ttempStrings[1].compareToIgnoreCase("TWN") == 0 || ttempStrings[1].compareTo("2") == 0) {
        	            		record.language = "2";
        	            	} else if (ttempStrings[1].compareToIgnoreCase("OTH") == 0 
        	            			|| ttempStrings[1].compareTo("3") == 0 || ttempStrings[1].compareTo("4") == 0 
        	            			|| ttempStrings[1].compareTo("5") == 0 || ttempStrings[1].compareTo("6") == 0
        	            			|| ttempStrings[1].compareTo("7") == 0 || ttempStrings[1].compareTo("8") == 0
        	            			|| ttempStrings[1].compareTo("9") == 0) {
        	            		record.language = "9";
        	            	} else {
        	            		// Other text is matched by its encoded bytes against fixed
        	            		// patterns; a field of an unexpected byte length keeps the default
        	            		// "1".
        	            		byte0 = ttempStrings[1].getBytes(encode);
                            	switch(codeFlag) {
	                        		case 1:	    
	                        			if (byte0.length == 4) {
		                        			if (byte0[3] == 0x57 && byte0[2] == 0x0b) {
		                        				record.language = "1"; // "CHN";
		                        			} else if (byte0[3] == 0x53 && byte0[2] == (byte)0xf0) {
		                        				record.language = "2"; // "TWN";
		                        			} else if (byte0[3] == 0x51 && byte0[2] == 0x76) {
		                        				record.language = "9"; // "OTH";
		                        			} else {
		                        				record.language = "9"; // "OTH";
		                        			}
		                    			} 
	                        			break;
	                        		case 4:
	                        			if (byte0.length == 2) {
		                        			if (byte0[0] == (byte)0xb0 && byte0[1] == (byte)0xea) {
		                        				record.language = "1"; // "CHN";
		                        			} else if (byte0[0] == (byte)0xa5 && byte0[1] == 0x78) {
		                        				record.language = "2"; // "TWN";
		                        			} else if (byte0[0] == (byte)0xa8 && byte0[1] == (byte)0xe4) {
		                        				record.language = "9"; // "OTH";
		                        			} else {
		                        				record.language = "9"; // "OTH";
		                        			}
		                    			} 
	                        			break;
	                            	default:    
	                            	break;
	                            }
        	            	}
        	            } else {
    	            		record.language = "9";
        	            }
        	            
        	            // Only a single digit from 1 to 9 is kept; an empty or other value gives
        	            // "0".
        	            record.singertype = "0";
        	            if (ttempStrings[2].length() > 0) {
        	            	if (ttempStrings[2].compareTo("1") == 0) {
        	            		record.singertype = "1";
        	            	} else if (ttempStrings[2].compareTo("2") == 0) {
        	            		record.singertype = "2";
        	            	} else if (ttempStrings[2].compareTo("3") == 0) {
        	            		record.singertype = "3";
        	            	} else if (ttempStrings[2].compareTo("4") == 0) {
        	            		record.singertype = "4";
        	            	} else if (ttempStrings[2].compareTo("5") == 0) {
        	            		record.singertype = "5";
        	            	} else if (ttempStrings[2].compareTo("6") == 0) {
        	            		record.singertype = "6";
        	            	} else if (ttempStrings[2].compareTo("7") == 0) {
        	            		record.singertype = "7";
        	            	} else if (ttempStrings[2].compareTo("8") == 0) {
        	            		record.singertype = "8";
        	            	} else if (ttempStrings[2].compareTo("9") == 0) {
        	            		record.singertype = "9";
        	            	} else {
        	            		record.singertype = "0";
        	            	}
        	            }
        	            
        	            // MIDI or MID in either case gives soundtrack "3" and sMood "6"; any other
        	            // non-empty value gives "1" and "5".
        	            record.soundtrack = "1";
        	            record.sMood = "5";
                        if (ttempStrings[3].length() > 0) {
                        	if (ttempStrings[3].compareToIgnoreCase("MIDI") == 0 || ttempStrings[3].compareToIgnoreCase("MID") == 0) {
                        		record.soundtrack = "3";
                        		record.sMood = "6";
                        	} else {
                        		record.soundtrack = "1";
                        		record.sMood = "5";
                        	}
                        } else {
                        	// An empty soundtrack field counts as MIDI, not as the default.
                        	record.soundtrack = "3";
                        	record.sMood = "6";
                        }
    	            	
        	            record.songname = ttempStrings[4];
        	            record.fileName = ttempStrings[5];
        	            
        	            record.singer = ttempStrings[6];
        	            record.songWriting = ttempStrings[7];
        	            record.songCompose = ttempStrings[8];
        	            record.vocal = "1";
        	            // Only "L", in either case, gives "L"; empty or any other text gives "R".
        	            record.leftrightwords = "R";
        	            if (ttempStrings[9].length() > 0) {
        	            	if (ttempStrings[9].compareToIgnoreCase("L") == 0) {
        	            		record.leftrightwords = "L";
        	            	} else {
        	            		record.leftrightwords = "R";
        	            	}
        	            }
        	            
        	            // A digit from 1 to 9 is kept, and anything else leaves mood empty.
        	            record.mood = "";
        	            if (ttempStrings[10].length() > 0) {
                        	if (ttempStrings[10].compareTo("1") == 0) {
                        		record.mood = "1";
                        	} else if (ttempStrings[10].compareTo("2") == 0) {
                        		record.mood = "2";
                        	} else if (ttempStrings[10].compareTo("3") == 0) {
                        		record.mood = "3";
                        	} else if (ttempStrings[10].compareTo("4") == 0) {
                        		record.mood = "4";
                        	} else if (ttempStrings[10].compareTo("5") == 0) {
                        		record.mood = "5";
                        	} else if (ttempStrings[10].compareTo("6") == 0) {
                        		record.mood = "6";
                        	} else if (ttempStrings[10].compareTo("7") == 0) {
                        		record.mood = "7";
                        	} else if (ttempStrings[10].compareTo("8") == 0) {
                        		record.mood = "8";
                        	} else if (ttempStrings[10].compareTo("9") == 0) {
                        		record.mood = "9";
                        	} else {
                        		record.mood = "";
                        	}
                        }
                        
        	            // Only "1" marks speed as "1"; every other value gives "0".
        	            record.speed = "0";
                        if (ttempStrings[11].length() > 0) {
                        	if (ttempStrings[11].compareTo("1") == 0) {
                        		record.speed = "1";
                        	} 
                        }
                        
                        // M, W and C, in either case, map to "1", "2" and "3"; other text is
                        // matched by its encoded bytes, and no match leaves " ".
                        record.voicetype = " ";
            	        if (ttempStrings[12].length() > 0) {
            	        	if (ttempStrings[12].compareToIgnoreCase("M") == 0) {
            	        		record.voicetype = "1";
            	        	} else if (ttempStrings[12].compareToIgnoreCase("W") == 0) {
            	        		record.voicetype = "2";
            	        	} else if (ttempStrings[12].compareToIgnoreCase("C") == 0) {
            	        		record.voicetype = "3";
            	        	} else {
                            	// Same byte-pattern lookup as for the language field, with a
                            	// four-byte length for UNICODE and a two-byte length for BIG5.
                            	byte0 = ttempStrings[12].getBytes(encode);
                            	switch(codeFlag) {
	                        		case 1:	  
	                        			if (byte0.length == 4) {
		                        			if (byte0[3] == 0x75 && byte0[2] == 0x37) {
		                        				record.voicetype = "1";
		                        			} else if (byte0[3] == 0x59 && byte0[2] == 0x73) {
		                        				record.voicetype = "2";
		                        			} else if (byte0[3] == 0x54 && byte0[2] == 0x08) {
		                        				record.voicetype = "3";
		                        			} else {
		                        				record.voicetype = " ";
		                        			}
		                    			} 
	                        			break;
	                        		case 4:
	                        			if (byte0.length == 2) {
		                        			if (byte0[0] == (byte)0xa8 && byte0[1] == 0x6b) {
		                        				record.voicetype = "1";
		                        			} else if (byte0[0] == (byte)0xa4 && byte0[1] == 0x6b) {
		                        				record.voicetype = "2";
		                        			} else if (byte0[0] == (byte)0xa6 && byte0[1] == 0x58) {
		                        				record.voicetype = "3";
		                        			} else {
		                        				record.voicetype = " ";
		                        			}
		                    			} 
	                        			break;
	                            	default:    
	                            	break;
	                            }
            	        	}
            	        }
            	        record.midiinstr = "";
        				record.midinotename = "";
        	            // Fields 13 and 14 are turned into instrument and note-name text by native
        	            // code, which is told the charset through codeFlag.
        	            if (ttempStrings.length == 14 || ttempStrings.length == 15) {
        	            	if (ttempStrings[13].length() > 0) {
        	            		record.midiinstr = JniKfmKaraokePhoneticSymbol(ttempStrings[13].getBytes(encode), codeFlag);
        	            	}
        	            	if ((ttempStrings.length == 15) && (ttempStrings[14].length() > 0)) {
        	            		record.midinotename = JniKfmKaraokePhoneticSymbol(ttempStrings[14].getBytes(encode), codeFlag);
        	            	}
        	            }
        	            records.add(record);
    				}
    			}
    			reader2.close();
    			reader1.close();
    			bufStream.close();
    			inputStream.close();
    			// As in the other readers, a file with no accepted line returns null.
    			if (records.size() == 0) {
    				records = null;
    			}
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
			Log.e("KFMANAGE", "TextDBtoSongRecord() IOException!");
			records = null;
    	} finally {
    		if (inputStream != null) {
    			try {
    				inputStream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return records;
    }

    
	/**
	 * Asks PackageManager for this package's data directory, and returns null when the package is
	 * not found.
	 */
	public String getApplicationDataDir(Context pContext) {
		PackageInfo pI;
		String pDataDir = null;
		try {
			pI = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
			pDataDir = pI.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("KFMANAGE", "KFManageClass.GetApplicationDirectory() NameNotFoundException.");
			pDataDir = null;
		}
		return pDataDir;
	}

 	/**
 	 * Example: "/v" gives "/v/DL", and getDlSdmpfPath gives "/v/DL/SDMPF"; a null path gives
 	 * "null/DL".
 	 */
 	public  String getDlPath(String path) {
 		return new StringBuilder(String.valueOf(path)).append("/DL").toString();
	}
	
 	public  String getDlSdmpfPath(String path) {
 		return new StringBuilder(String.valueOf(path)).append("/DL/SDMPF").toString();
	}

    
    /**
     * Returns the native remove result and logs the path on failure.
     */
    public boolean deleteFile(String path) {
    	boolean result = false;
    	boolean isDelete = JniKfmFileRemove(path);
    	if (isDelete) {
    		result = true;
    	} else {
    		Log.e("KFMANAGE", "Delete file fault! "+path);
    	}
    	return result;
    }
    
    /*
     * Lists the package files in a directory; null when none match.
     */
    private String[] listMatchingFiles(String path) {
    	// SdmpfFileFilter decides which names match; a directory with no match yields null, and a
    	// missing directory also yields null.
    	String equalVideo[] = null;
		File file = null;
		FilenameFilter filter = null;
		file = new File(path);
		if (file.exists()) { 
			filter = new SdmpfFileFilter(this);
			equalVideo = file.list(filter);
        	if (equalVideo.length == 0) {
        		equalVideo = null;
        	}
		}
		return equalVideo;
    }
    
    private byte[] readBinaryFile(String path) {
    	byte[] result = null;
    	File file = new File(path);
    	if (!file.exists()) {
    		Log.e("KFMANAGE", "ReadBinaryFileFromStorage() Fault,File Not Exist! " + path);
    	} else {
    		// The length is cast to int, so the whole file must fit one array.
    		int length = (int) file.length();
    		byte[] buf = new byte[length];
    		try {
    			FileInputStream inputStream = new FileInputStream(file);
    			int size = inputStream.read(buf, 0, buf.length);
    			inputStream.close();
    			// A single read must return the full length; a shorter read leaves the result
    			// null, the same as a missing file.
    			if (size == length) {
    				result = buf;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			Log.e("KFMANAGE", "ReadBinaryFileFromStorage() Exception! Read Or Close File Fault! " + path);
    		}
    	}
    	return result;
    }

    /**
     * Decodes the whole file as BIG5, and returns "" when the file is missing, short-read or not
     * decodable.
     */
    public String readImportVendorSongVersion(String path) {
    	String version = "";
    	byte[] buf = readBinaryFile(path);
    	if (buf != null) {
    		try {
    			version = new String(buf, "BIG5");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    			Log.e("KFMANAGE", "ReadImportVenderSongVersion() UnsupportedEncodingException!");
    			version = "";
    		}
    	}
    	return version;
    }
    
    /*
     * Reads the 512-byte header of an SDMPF package file; null when it is not one.
     */
    public FileEntry readSongDataPackageInfo(String path) {
    	File file = null;
    	InputStream inputStream = null;
    	int size = 0;
    	byte[] buf = null;
    	FileEntry fileEntry = null;
    	
    	file = new File(path);
    	if (!file.exists()) {
    		return fileEntry;
    	}
    	
    	// Only the first 512 bytes are read; a shorter file fails the size check below.
    	buf = new byte[512];
    	try {
    		inputStream = new FileInputStream(file);
    		size = inputStream.read(buf, 0, buf.length);
    		inputStream.close();
    	} catch (Exception e) {
			e.printStackTrace();
			Log.e("KFMANAGE", "GetSongDataManagePackageFileInfo() Exception! Read Or Close File Fault! "+path);
			return fileEntry;
		}
    	// Requires all 512 bytes and the magic "SDMPF" in bytes 0 to 4; anything else gives null.
    	if (size != buf.length || buf[0] != 'S' || buf[1] != 'D'|| buf[2] != 'M'|| buf[3] != 'P'|| buf[4] != 'F') {
    		return fileEntry;
    	}
    	// name: up to 64 bytes at offset 96, XOR 0x5f
    	int length = 0;
    	// The name ends at the first stored zero byte, checked before the XOR, and never runs past
    	// 64 bytes.
    	for (int i1 = 0; i1 < 64; i1++) {
    		if (buf[i1+96] == 0) {
    			break;
    		}
    		length++;
    	}
    	int index1 = 0;
    	byte[] bytes = new byte[length];
    	for (int i2 = 0; i2 < length; i2++) {
    		// Each stored byte is XORed with 0x5f to get the BIG5 byte back.
    		bytes[i2] = (byte)(buf[i2+96] ^ 0x5f);
    	}
    	String itemName = null;
    	try {
    		itemName = new String(bytes, "BIG5");
    	} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("KFMANAGE", "GetSongDataManagePackageFileInfo() UnsupportedEncodingException!");
			return fileEntry;
		}
    	// little-endian values at offsets 160, 164 and 168
    	for (int i3 = 0; i3 < 4; i3++) {
    		// Example: bytes 160 to 163 of 01 02 00 00 build index 0x0201, which is 513.
    		index1 = ((buf[i3+160]&0xff)<<(i3*8)) | index1;
    	}   		
    	int nOrder = 0;
    	for (int i4 = 0; i4 < 4; i4++) {
    		nOrder = ((buf[i4+164]&0xff)<<(i4*8)) | nOrder;
    	}
    	long fileSize = 0;
    	for (int i5 = 0; i5 < 8; i5++) {
    		// The cast to long before shifting lets the eight bytes at 168 build a size above 2 GB
    		// without int overflow.
    		fileSize = ((long)(buf[i5+168]&0xff)<<(i5*8)) | fileSize;
    	}
    	fileEntry = new FileEntry(this);
    	fileEntry.path = path;
    	fileEntry.name = itemName;
    	fileEntry.index = index1;
    	fileEntry.order = nOrder;
    	fileEntry.length = fileSize;
        return fileEntry;
    }

	/**
	 * Header read failures are dropped one by one; null comes back when the folder has no matching
	 * file or no valid header.
	 */
	public List<FileEntry> listSongDataPackageInfos(String path) {
		String[] listName = null;
    	FileEntry entry = null;
    	List<FileEntry> list = null;
    	listName = listMatchingFiles(path);
    	if (listName == null) {
    		return list;
    	}
    	list = new ArrayList<FileEntry>();
    	for (int i1 = 0; i1 < listName.length; i1++) {
    		entry = readSongDataPackageInfo(new StringBuilder(String.valueOf(path)).append("/").append(listName[i1]).toString());
    		if (entry != null) {
    			list.add(entry);
    		}
    	}
    	if (list.size() == 0) {
    		list = null;
    	} else if (list.size() > 1) {
    		// Two or more entries are sorted with ItemNameComparator; a single entry is returned
    		// as found.
    		Collections.sort(list, new ItemNameComparator(this));
    	}
    	return list;
	}

	/**
	 * Must run before findKaraokeStorages, whose probes take these codes and typeCode as
	 * arguments.
	 */
	public void setStorageConfig(String numA, String numB, String numC, int mode, int limit, int typeCode) {
    	storageCodeA = numA;
    	storageCodeB = numB;
    	storageCodeC = numC;
    	storageMode = mode;
    	storageLimit = limit;
    	storageTypeCode = typeCode;
	}

	/**
	 * Works on the package file opened by openSongDataPackageFile, since this call takes no path.
	 */
	public boolean unpackSongDataPackageFile() {
		return JniKfmUnPackSongDataManagePackageFileToStorage();
	}
	
	/**
	 * Returns 0 for a null path or when StatFs throws; otherwise free blocks times block size,
	 * widened to long first.
	 */
	public  long getExternalAvailableCapacity(String path) {
      	long capacity = 0;
		if (path != null) {
			try {
				StatFs stat = new StatFs(path);			
				int blockSize = stat.getBlockSize();
				stat.getBlockCount();
				int availableBlocks = stat.getAvailableBlocks();
	    		capacity = (long) availableBlocks * blockSize;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("KFMANAGE", "GetExternalStorageAvailableCapacity() Exception!");
			}
		}
    	return capacity;
	}

	/*
	 * Checks every writable volume for HD1, HD2 and USB karaoke storage.
	 * Returns the number of storages found.
	 */
	public int findKaraokeStorages() {
		// Each volume can fill at most one role in the loop, tested as HD1 first, then HD2, then
		// USB, and each role keeps the first volume that qualifies.
		List<StorageVolume> listVolumes = new VolumeFinder().getWritableVolumes();
		if (listVolumes != null) {
			int count = 0;
			int hd1Result = -3;
			for (int i1 = 0; i1 < listVolumes.size(); i1++) {
				// The HD1 probe runs only while HD1 is unfound, so hd1Result holds the code of the
				// last volume probed for HD1; with no volumes it stays -3.
				if (hd1Storage == null && (hd1Result = JniKfmIsKaraokeExternalStorageHD1(listVolumes.get(i1).getPath(), storageCodeA, storageCodeB, storageCodeC, storageTypeCode)) == 1) {
					hd1Storage = listVolumes.get(i1);
					// The total size shifted right by 30 bits is whole gigabytes, rounded down:
					// 500,107,862,016 bytes gives 465.
					statusText = "\u7e3d\u5bb9\u91cf  " + (hd1Storage.getTotalBytes() >> 30) + "GB";
					count++;
				} else if (hd2Storage == null && JniKfmIsKaraokeExternalStorageHD2(listVolumes.get(i1).getPath(), storageCodeA, storageCodeB, storageCodeC, storageTypeCode) == 1) {
					hd2Storage = listVolumes.get(i1);
					count++;
				} else if (usbStorage == null && JniKfmIsKaraokeExternalStorageUsbDisk(listVolumes.get(i1).getPath(), storageCodeA, storageCodeB, storageCodeC, storageTypeCode)) {
					usbStorage = listVolumes.get(i1);
					count++;
				}
			}
			// HD1 volume may also hold the HD2 content
			if (hd2Storage == null && hd1Storage != null && JniKfmIsKaraokeExternalStorageHD2(hd1Storage.getPath(), storageCodeA, storageCodeB, storageCodeC, storageTypeCode) == 1) {
				hd2Storage = hd1Storage;
				count++;
			}
			// When no HD1 is found, statusText is chosen from the last HD1 probe code, and count
			// still reports any HD2 or USB found.
			if (hd1Storage == null) {
				switch (hd1Result) {
				case -2:
					statusText = "\u7121\u6548";
					return count;
				case -1:
					statusText = "\u4e0d\u652f\u63f4";
					return count;
				case 0:
					statusText = "\u672a\u627e\u5230";
					return count;
				default:
					statusText = "\u672a\u627e\u5230\u6216\u4e0d\u652f\u63f4";
					return count;
				}
			}
			// Fields are not reset between calls, so a second call counts only roles that were
			// still empty.
			return count;
		}
		return 0;
	}
	
	/**
	 * Returns the first writable volume whose root holds a matching package file, or null.
	 */
	public StorageVolume findInstallStorage() {
		installStorage = null;
		List<StorageVolume> listVolumes = new VolumeFinder().getWritableVolumes();	
		if (listVolumes != null) {
			for (int i1 = 0; i1 < listVolumes.size(); i1++) {
				String[] listNames = listMatchingFiles(listVolumes.get(i1).getPath());
				if (listNames != null) {
					installStorage = listVolumes.get(i1);
					break;
				}	
			}
		}	
		return installStorage;
	}
	
	/*
	 * Drops infos already installed, reuses existing controllers with the same tag
	 * and creates controllers for the rest.
	 */
	public List<DownloadController> mergeDownloadInfos(DownloadFileInfo[] cache, DownloadController[] other) {
		// The caller's cache and other arrays are changed in place: matched slots are set to null.
		List<DownloadController> list = new ArrayList<DownloadController>();
		if (cache != null) {
			// Example: cache tags A, B and C with B installed and a controller for C in other
			// gives the reused C controller and a new one for A, sorted with TagComparator.
			String[] listVersion = getAllInstallVersions();
			if (listVersion != null) {
				for (int i1 = 0; i1 < cache.length; i1++) {
					String strTag = cache[i1].GetTAG();
					for (int i2 = 0; i2 < listVersion.length; i2++) {
						if (listVersion[i2] != null && listVersion[i2].compareToIgnoreCase(strTag) == 0) {
							// The installed version is nulled as well, so each installed tag
							// removes at most one cached entry.
							listVersion[i2] = null;
							cache[i1] = null;
							break;
						}
					}
				}
			}
			// A controller in other whose file tag matches, ignoring case, is reused, and its slot
			// is nulled so it is never matched twice.
			if (other != null) {
				for (int i3 = 0; i3 < cache.length; i3++) {
					if (cache[i3] != null) {
						String tagString = cache[i3].GetTAG();
						for (int i4 = 0; i4 < other.length; i4++) {
							if (other[i4] != null && other[i4].getFileInfo().GetTAG().compareToIgnoreCase(tagString) == 0) {
								list.add(other[i4]);
								cache[i3] = null;
								other[i4] = null;
								break;
							}
						}
					}
				}
			}
			// Any cached info still left gets a fresh controller holding that info.
			for (int i5 = 0; i5 < cache.length; i5++) {
				if (cache[i5] != null) {
					DownloadController controller = new DownloadController();
					controller.setFileInfo(cache[i5]);
					list.add(controller);
				}
			}
		}
		// An empty result is returned as null; a single controller is returned unsorted.
		if (list.size() == 0) {
			list = null;
		} else if (list.size() > 1) {
			Collections.sort(list, new TagComparator(this));
		}
		return list;
	}

	/**
	 * Returns null while HD1 is unknown; otherwise the native list of versions read from that
	 * volume.
	 */
	public String[] getAllInstallVersions() {
		String[] versions = null;
    	if (hd1Storage != null) { 	
    		versions = JniKfmGetAllInstallSongDataManageVersion(hd1Storage.getPath());
		}  	
    	return versions;
	}

	/**
	 * The destination comes first in this call, unlike copyFileBlocking; both need allocateBuffer
	 * to have run.
	 */
	public boolean copyFile(String dstFile, String srcFile, boolean overwrite) {
		boolean result = false;
		if (!bufferAllocated) {
    		return result;
    	}
		result = JniKfmFileCopy(dstFile, srcFile, overwrite);
		return result;		
	}

	/**
	 * Copies in Java with a 256 KB buffer (0x40000 bytes) and needs no native buffer; the source
	 * comes first here.
	 */
	public boolean copyFileBlocking(String srcPath, String dstPath) {
		boolean result = false;
	    InputStream inputStream = null;
	    OutputStream outputStream = null;
	    File file = new File(srcPath);
	    if (file.exists()) {
	    	File file2 = new File(dstPath);
	    	try {
	    		inputStream = new FileInputStream(file);
	    		outputStream = new FileOutputStream(file2);
	    		// The destination is created or truncated when it is opened, and the loop ends
	    		// once read returns -1 at end of file.
	    		byte[] buf = new byte[0x40000];
	    		int length = 0;
	    		while ((length = inputStream.read(buf)) > 0) {
	    			outputStream.write(buf, 0, length); 
	    		}
	    		// true is set only after the whole loop; a missing source returns false without
	    		// touching the destination.
	    		result = true;
	    	} catch (Exception e) {
				e.printStackTrace();
				Log.e("KFMANAGE", "BlockingCopyFile() Exception!");
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("KFMANAGE", "BlockingCopyFile() IOException!");					
				}
			}
	    }    
		return result;
	}

	/**
	 * Returns "" while HD1 is unknown, the same as getCacheDbPath.
	 */
	public String getHd1ExtendDbPath() {
		String cacheDbPath = "";
    	if (hd1Storage != null) {
    		cacheDbPath = new StringBuilder(String.valueOf(hd1Storage.getPath())).append("/data/hd1extend.db").toString();
    	}
    	return cacheDbPath;
	}

	/**
	 * Built on the USB volume, not HD1.
	 */
	public String getSongListPath() {
		String songListPath = "";
		if (usbStorage != null) {
			songListPath = new StringBuilder(String.valueOf(usbStorage.getPath())).append("/data/songlist.txt").toString();
		}
		return songListPath;
	}

	/**
	 * Removes the database and its "-journal" file through the native remove; failures are not
	 * reported.
	 */
	public void removeHd1ExtendDb() {
		if (hd1Storage != null) {
			JniKfmFileRemove(getHd1ExtendDbPath());
			JniKfmFileRemove(new StringBuilder(String.valueOf(getHd1ExtendDbPath())).append("-journal").toString());
		}
	}

	/**
	 * Works on HD1's data folder only; nothing is removed while HD1 is unknown.
	 */
	public void removeKhd1Db() {
		if (hd1Storage != null) {
			JniKfmFileRemove(new StringBuilder(String.valueOf(hd1Storage.getPath())).append("/data/khd1.db").toString());
			JniKfmFileRemove(new StringBuilder(String.valueOf(hd1Storage.getPath())).append("/data/khd1.db-journal").toString());
		}
	}

	/**
	 * Removes temp.mp3 from the three HD1 folders mp3, mpc and mpd.
	 */
	public void removeTempMp3Files() {
		if (hd1Storage != null) {
			JniKfmFileRemove(new StringBuilder(String.valueOf(hd1Storage.getPath())).append("/mp3/temp.mp3").toString());
			JniKfmFileRemove(new StringBuilder(String.valueOf(hd1Storage.getPath())).append("/mpc/temp.mp3").toString());
			JniKfmFileRemove(new StringBuilder(String.valueOf(hd1Storage.getPath())).append("/mpd/temp.mp3").toString());
		}
	}
	
	/**
	 * false while HD1 is unknown; otherwise true only when the native save returns 0.
	 */
	public boolean saveSongManagerVersion(String tag) {
		boolean result = false;
    	if (hd1Storage != null) { 	   		
			int code = JniKfmSaveSongManagerDataVersion(hd1Storage.getPath(), tag); // 0 OK
			if (code == 0) {
				result = true;
			}
		}
    	return result;
    }

	/**
	 * Closes the native package-file session; the Java object keeps no handle of its own for it.
	 */
	public void closeSongDataPackageFile() {
		JniKfmCloseSongDataManagePackageFile();
	}

	public int openSongDataPackageFile(String path) {
    	return JniKfmOpenSongDataManagePackageFile(path);
	}

	/**
	 * Reads hd1Storage without checking it, so it expects findKaraokeStorages to have set HD1
	 * first.
	 */
	public boolean isSongDataVersionExist(String tag) {
		return JniKfmIsSongDataManageVersionExist(hd1Storage.getPath(), tag);
	}

	public boolean readPackageDirectoryHeader() {
		return JniKfmReadSongDataManagePackageFileDirectoryHeader();
	}

	public int getPackageDirectoryFileNum() {
		return JniKfmGetSongDataManagePackageFileDirectoryFileNum();
	}

	public String getInstallDatabaseFilePath() {
		return JniKfmGetSongDataManagePackageFileInstallDatabaseFilePath();
	}

	public String[] getNewSongNoList() {
		return JniKfmGetNewSongNoFromNewSongList();
	}

	public String[] getDeleteSongNoList() {
		return JniKfmGetDeleteSongNoFromDeleteList();
	}

	public String[] getDeleteFileList() {
		return JniKfmGetDeleteFileFromDeleteList();
	}

	/*
	 * Encrypts again the video that was left decrypted, either the one kept in
	 * memory or the one named in the stamp file on HD1.
	 */
    public boolean resumeEncryptVideoFile() {
    	// The stamp buffer has the same 1048-byte size that saveResumeStampFile writes.
    	File file = null;
    	String hd1Path = null;
    	String filePath = null;
    	String fileName = null;
    	byte[] byte1 = new byte[1048];
    	byte[] byte2 = null;
    	int keyValue = 0;
    	FileInputStream inputStream = null;
    	int size1 = 0;
    	boolean result0 = true;
    	boolean result1 = false;
    	boolean result2 = false;
    	
    	// Without the native buffer the video cannot be encrypted, so false is returned and the
    	// pending state is left untouched.
    	if (!bufferAllocated) {
    		Log.e("KFMANAGE", "Resume Encrypt Video File Fault, buffer is null");
    		return result1;
    	}
    	
    	// no video kept in memory: read the stamp file on HD1
    	if (resumeVideoPath == null) {
    		// Without HD1 there is no stamp file to read, so the call reports success and clears
    		// the pending state.
    		if (hd1Storage != null) {
    			hd1Path = hd1Storage.getPath();
    		} else {
        		result1 = result0;
        		if (result1) {
        			resumeVideoPath = "";
        			resumeVideoKey = 0;
        		}
    			return result1;
    		}
			// Stamp layout, as written by saveResumeStampFile: 1048 bytes, byte 0 'E', bytes 4 to
			// 7 the key big-endian, bytes 8 onward the video file name, padded with zero bytes.
			filePath = new StringBuilder(String.valueOf(hd1Path)).append("/mtv/mtv00000.dat").toString();
    		file = new File(filePath);
    		if (file.exists()) {
    			try {
    				inputStream = new FileInputStream(file);
    				size1 = inputStream.read(byte1, 0, byte1.length);
    				inputStream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    				Log.e("KFMANAGE", "HD1 ResumeEncryptVideoFile(HD1) IOException!"+filePath);
    				size1 = 0;
    			}
    			// A stamp of the wrong size is kept and reported as failure, so the pending state
    			// stays null and a later call reads it again.
    			if (size1 != byte1.length) {
    				Log.e("KFMANAGE", "HD1 Resume Encrypt Video Stamp File Maybe Damage." + filePath);
    				result0 = false;
    			} else if (byte1[0] == 'E') { //E,0x45
    				// The name runs from byte 8 up to the first zero byte that saveResumeStampFile
    				// left, or to the end of the stamp.
    				int nameLength = 0;
    				while (nameLength < byte1.length - 8 && byte1[nameLength + 8] != 0) {
    					nameLength++;
    				}
    				byte2 = new byte[nameLength];
    				for (int i1 = 0; i1 < byte2.length; i1++) {
    					byte2[i1] = byte1[i1+8];
    				}
    				
    				fileName = new String(byte2);   				
    				filePath = new StringBuilder(String.valueOf(hd1Path)).append("/mtv/").append(fileName).toString();
    				// The key is rebuilt big-endian: stamp bytes 12 34 56 78 at offsets 4 to 7
    				// give 0x12345678.
    				keyValue |= byte1[4]&0xff;
    				keyValue <<= 8;
    				keyValue |= byte1[5]&0xff;
    				keyValue <<= 8;
    				keyValue |= byte1[6]&0xff;
    				keyValue <<= 8;
    				keyValue |= byte1[7]&0xff;
    				result2 = true;
    			}
    			// A stamp that is complete but lacks the 'E' leaves result2 false, so nothing is
    			// encrypted and the call still succeeds.
    			if (result2) {
    				result0 = encryptVideoFile(filePath, keyValue);
    			}
    		}
    		// On success the state becomes "", so the stamp on HD1 is read at most once per
    		// successful call chain.
    		result1 = result0;
    		if (result1) {
    			resumeVideoPath = "";
    			resumeVideoKey = 0;
    		}
    	} else if (resumeVideoPath.length() > 0) {	
    		// A path held in memory is encrypted again without reading the stamp; on failure it is
    		// kept for the next try.
    		result1 = encryptVideoFile(resumeVideoPath, resumeVideoKey);   		
    		if (result1) {
    			resumeVideoPath = "";
    			resumeVideoKey = 0;
    		} else {
    			Log.e("KFMANAGE", "ResumeEncryptVideoFile() Error! " + resumeVideoPath);
    		}
    	} else {
    		// "" means nothing is pending, which counts as success.
    		result1 = true;
    	}  	
    	return result1;

    }

    /*
     * Decrypts a video file with its .ebf block and writes the resume stamp file.
     */
    public boolean decryptVideoFile(String videoPath, int keyValue) {
    	String stampFilePath = null;
    	String videoFileName = null;
    	String ebfFilePath = null;
    	boolean result = true;
    	
    	// A key of 0 means no decryption is needed; the call succeeds without touching files or
    	// state.
    	if (keyValue == 0) {
    		return result;
    	}
    	
    	if (!bufferAllocated) {
    		Log.e("KFMANAGE", "DecryptVideoFile(): buffer is null.");
    		return false;
    	}
    	
    	try {
    		// Example: "/x/mtv/a01.mpg" gives name "a01.mpg", stamp "/x/mtv/mtv00000.dat" and
    		// block "/x/mtv/a01.ebf"; a path with no '/' throws at substring(0, -1) and leaves
    		// stampFilePath null.
    		int flag = videoPath.lastIndexOf('/');
    		videoFileName = videoPath.substring(flag+1);
    		String stampPath = new StringBuilder(String.valueOf(videoPath.substring(0, flag))).append("/mtv00000.dat").toString();
    		flag = videoPath.lastIndexOf('.');
    		ebfFilePath = new StringBuilder(String.valueOf(videoPath.substring(0, flag))).append(".ebf").toString();
    		stampFilePath = stampPath;
    	} catch (IndexOutOfBoundsException e) {
    		e.printStackTrace();
    		Log.e("KFMANAGE", "DecryptVideoFile(): IndexOutOfBoundsException!");
    		ebfFilePath = null;
    		videoFileName = null;
    	}
    	if (stampFilePath == null || videoFileName == null || ebfFilePath == null) {
    		Log.e("KFMANAGE", "DecryptVideoFile(): Get Stamp/Encrypt FilePath Or FileNmae Error." + videoPath);
    		return false;
    	}
    	
    	// Types 2 and 4 skip the copy and decrypt and only check the block file; negative types
    	// are errors; any other type is copied, then decrypted.
    	int type = JniKfmIsMVideoFile(videoPath);
    	if (type != 2 && type != 4) {
    		if (type < 0) {
    			Log.e("KFMANAGE", "DecryptVideoFile() File Access Error. " + ebfFilePath);
    			result = false;
    		} else if (JniKfmCopyEncryptBlockOfVideoFile(videoPath, ebfFilePath)) {
    			try {
    				// The pauses before and after the native decrypt keep the block copy, the
    				// decrypt and the stamp write apart in time.
    				Thread.sleep(1000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    				Log.e("KFMANAGE", "DecryptVideoFile(): InterruptedException!");
    			}
    			int code = JniKfmDecryptVideoFileByEBF(videoPath, ebfFilePath, keyValue);
    			if (code == 0) {
    				try {
    					Thread.sleep(1000);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    					Log.e("KFMANAGE", "DecryptVideoFile(): InterruptedException!");
    				}
    				// The stamp and the fields are written only after a successful decrypt, so a
    				// later encryptVideoFile or a restart knows which video to encrypt again.
    				saveResumeStampFile(stampFilePath, videoFileName, keyValue);
    				resumeVideoPath = videoPath;
    				resumeVideoKey = keyValue;
    			} else {
    				// On failure the pending state becomes "", so resumeEncryptVideoFile will not
    				// try to encrypt this video.
    				resumeVideoPath = "";
    				resumeVideoKey = 0;
    				Log.e("KFMANAGE", "Decrypt Encrypt Video File Fault.(" + code + ") " + videoPath);
    				result = false;
    			}
    		} else {
    			resumeVideoPath = "";
    			resumeVideoKey = 0;
    			Log.e("KFMANAGE", "Copy Encrypt Block Of Video File Fault! " + videoPath);
    			result = false;
    		}
    	} else {
    		// already decrypted: the encrypt block file must be complete (10 MB)
    		File file = new File(ebfFilePath);
    		if (file.exists()) {
    			// The block file must be exactly 10,485,760 bytes; then the stamp and fields are
    			// written as if decryption had just run.
    			if (file.length() == 10485760L) {
    				saveResumeStampFile(stampFilePath, videoFileName, keyValue);
    				resumeVideoPath = videoPath;
    				resumeVideoKey = keyValue;
    			} else {
    				// A block of any other size is deleted and logged, yet the method still
    				// returns true and records nothing as pending.
    				file.delete();
    				Log.e("KFMANAGE", "Encrypt Block File Maybe Incomplete. " + ebfFilePath);
    			}
    		}
    	}
    	return result;
    }
	
    /*
     * Encrypts a decrypted video file again with its .ebf block and removes the stamp file.
     */
	public boolean encryptVideoFile(String videoPath, int keyValue) {
		int type = 0;
		int flag = 0;
		String stampFilePath = null;
		String ebfFilePath = null;
		boolean result = true;
    	
		// A key of 0 matches decryptVideoFile, which skips such videos, so there is nothing to
		// encrypt.
		if (keyValue == 0) {
	    	return result;
		}
		
    	if (!bufferAllocated) {
    		return false;
    	}
    	
		// Only types 2 and 4 go on to encryption; 0 counts as already done and returns true, while
		// every other type returns false.
		type = JniKfmIsMVideoFile(videoPath);
		if (type != 2 && type != 4) {
			if (type == 0) {
				return result; 
			} else {
				return false; 
			}
		}
		
    	try {
    		flag = videoPath.lastIndexOf('/');
    		// The stamp and block paths are derived the same way as in decryptVideoFile, so both
    		// methods agree on the files.
    		stampFilePath = new StringBuilder(String.valueOf(videoPath.substring(0, flag))).append("/mtv00000.dat").toString();   		
    		flag = videoPath.lastIndexOf('.');
    		ebfFilePath = new StringBuilder(String.valueOf(videoPath.substring(0, flag))).append(".ebf").toString();
    	} catch (IndexOutOfBoundsException e) {
    		e.printStackTrace();
			Log.e("KFMANAGE", "EncryptVideoFile() IndexOutOfBoundsException!");
    	}
    	if (stampFilePath == null || ebfFilePath == null) {
    		Log.e("KFMANAGE", "EncryptVideoFile(): Get Stamp/Encrypt FilePath Or FileNmae Error." + videoPath);
    		return false;
    	}
		// The .ebf block beside the video is the input for restoring the encryption.
		flag = JniKfmEncryptVideoFileByEBF(videoPath, ebfFilePath);
		if (flag == 0) {
			// The stamp is deleted only after success, so a failed encryption leaves it on disk
			// for resumeEncryptVideoFile.
			deleteStampFile(stampFilePath);
			try {
        		Thread.sleep(1000);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        		Log.e("KFMANAGE", "EncryptVideoFile() InterruptedException!");
        	}
    	} else {
    		Log.e("KFMANAGE", "Encrypt Video File Fault!("+flag+") "+videoPath);   		
    		result = false;
    	}
		return result;
	}
    
    /**
     * A missing stamp counts as deleted and returns true; only a null path or a failed delete
     * returns false.
     */
    private boolean deleteStampFile(String filePath) {
		boolean result = false;
		File file = null;
		if (filePath != null) {
			file = new File(filePath);
			if (file.exists()) {
				if (file.delete()) {
					result = true;
				} else {
					String string = new StringBuilder("Delete ResumeEncryptVideo StampFile Fault!").append(filePath).toString();
					Log.e("KFMANAGE", string);
				}
			} else {
				result = true;
			}
		}
		return result;
    }

    /*
     * Writes the 1048-byte stamp file: "EMTV", the key (big-endian) and the video file name.
     */
	public boolean saveResumeStampFile(String stampPath, String fileName, int keyValue) {
    	boolean result = true;
    	int length = 1048;
    	byte[] byte1 = new byte[length];
    	FileOutputStream outputStream = null;
    	
    	// A null path or name returns false before the old stamp is touched.
    	if (stampPath == null || fileName == null) {
    		return false;
    	}
    	File file = new File(stampPath);
    	// The old stamp is removed first; if it cannot be deleted the new one is not written.
    	if (file.exists()) {
    		if (!file.delete()) {
    			Log.e("KFMANAGE", "SaveResumeEncryptVideoStampFileToStorage() delete file fault!"+stampPath);
    			return false;
    		}
    	}
        try {
			byte1[0] = 69;	//E
        	byte1[1] = 77;	//M
        	byte1[2] = 84;	//T
        	byte1[3] = 86;	//V
        	// The mask and shift keep each byte right even for negative keys: 0x80000001 gives
        	// bytes 80 00 00 01.
        	byte1[4] = (byte)((keyValue & 0xff000000) >> 24);
        	byte1[5] = (byte)((keyValue & 0x00ff0000) >> 16);
        	byte1[6] = (byte)((keyValue & 0x0000ff00) >> 8);
        	byte1[7] = (byte)( keyValue & 0x000000ff);
        	// Each char is cut to its low byte. Up to 1040 characters fit after offset 8; a longer
        	// name throws IndexOutOfBoundsException and the call returns false.
        	// resumeEncryptVideoFile reads the name back up to the first zero byte.
        	char[] char1 = fileName.toCharArray();
        	for (int i1 = 0; i1 < char1.length; i1++) {
        		byte1[i1+8] = (byte)char1[i1];
        	}
            outputStream = new FileOutputStream(file);
            try {
                outputStream.write(byte1, 0, byte1.length);
            } finally {
                outputStream.close();
            }
    	} catch (IndexOutOfBoundsException e) {
    		e.printStackTrace();
    		Log.e("KFMANAGE", "SaveResumeEncryptVideoStampFileToStorage() IndexOutOfBoundsException!"+stampPath);
			result = false;
    	} catch (IOException e) {
    		e.printStackTrace();
    		Log.e("KFMANAGE", "SaveResumeEncryptVideoStampFileToStorage() IOException!"+stampPath);
			result = false;
    	}
		return result;
    }

    /**
     * Refuses without the native buffer; the decrypted target is the first argument.
     */
    public boolean decryptFile(String decryptPath, String encryptPath, int keyValue) {
    	if (!bufferAllocated) {
    		return false;
    	}
		return JniKfmDecryptFile(decryptPath, encryptPath, keyValue);
	}

	/**
	 * Same order as decryptFile: destination first, source second, and the native buffer must be
	 * allocated.
	 */
	public boolean encryptFile(String dstPath, String srcPath, int keyValue) {
    	if (!bufferAllocated) {
    		return false;
    	}
		return JniKfmEncryptFile(dstPath, srcPath, keyValue);
	}

    
	/**
	 * Returns null until findKaraokeStorages finds an HD1 volume.
	 */
	public StorageVolume getHd1Storage() {
		return hd1Storage;
	}


	public StorageVolume getHd2Storage() {
		return hd2Storage;
	}


	public StorageVolume getUsbStorage() {
		return usbStorage;
	}


	public String getStorageCodeB() {
		return storageCodeB;
	}


	public String getStorageCodeC() {
		return storageCodeC;
	}


	public int getStorageMode() {
		return storageMode;
	}


	public int getStorageTypeCode() {
		return storageTypeCode;
	}

	/*
	 * Sums the sizes of the files in a directory: 1 video, 2 mp3, 3 database files.
	 */
	public long sumFileSizesByType(String path, int count) {
    	long sizeSum = 0;
    	File file = null;
    	// Returns 0 for a null path, a missing path or a plain file.
    	if (path == null) {
    		return sizeSum;
    	}
    	file = new File(path);
    	if (!file.exists()) {
    		return sizeSum;
    	}
    	if (file.isFile()) {
    		return sizeSum; 
    	}
    	// Only files directly in the folder are summed; subfolders are not entered, and a count
    	// outside 1 to 3 gives 0.
    	switch(count) {
    	case 1:
    		for (File f : file.listFiles()) {
    			if (f.isFile() && isVideoFile(f.getName())) {
    				sizeSum += f.length();
    			}
    		}
    		break;
    	case 2:
    		for (File f : file.listFiles()) {
    			if (f.isFile() && isMp3File(f.getName())) {
    				sizeSum += f.length();
    			}
    		}
    		break;
    	case 3:
    		for (File f : file.listFiles()) {
    			if (f.isFile() && isDatabaseFile(f.getName())) {
    				sizeSum += f.length();
    			}
    		}
    		break;
		default:
            break;
    	}
    	return sizeSum;
	}

	/*
	 * Lists the file names in a directory: 1 video, 2 mp3, 3 database files; null when none.
	 */
	public ArrayList<String> listFileNamesByType(String path, int count) {
		// Same rules as sumFileSizesByType, but it collects names and returns null when none
		// match.
		ArrayList<String> names = null;
		File file = null;
		if (path == null) {
			return names;
		}
		file = new File(path);
		// A missing path or a plain file gives null, the same as a folder with no match.
		if (!file.exists() || file.isFile()) {
			return names;
		}
		ArrayList<String> found = new ArrayList<String>();
		switch(count) {
		case 1:
			for (File f : file.listFiles()) {
				if (f.isFile()) {
					String name = f.getName();
					if (isVideoFile(name)) {
						found.add(name);
					}
				}
			}
			break;
		case 2:
			for (File f : file.listFiles()) {
				if (f.isFile()) {
					String name = f.getName();
					if (isMp3File(name)) {
						found.add(name);
					}
				}
			}
			break;
		case 3:
			for (File f : file.listFiles()) {
				if (f.isFile()) {
					String name = f.getName();
					if (isDatabaseFile(name)) {
						found.add(name);
					}
				}
			}
			break;
		default:
			break;
		}
		// An empty match list is turned into null, matching the other list methods here.
		if (found.size() != 0) {
			names = found;
		}
		return names;
	}

	/**
	 * Matching ignores case, so "A.MP4" and "b.Mpg" both count.
	 */
	private boolean isVideoFile(String filename) {
		String string = filename.toLowerCase();
		return string.endsWith(".mp4") || string.endsWith(".mpg");
	}

	/**
	 * Matches .dat, .idx and .tdb in any case; the stamp file mtv00000.dat also counts when it
	 * lies in the scanned folder.
	 */
	private boolean isDatabaseFile(String filename) {
		boolean result = false;
		String string = null;
		string = filename.toLowerCase();
		if (string.endsWith(".dat")) {
			result = true;
		} else if (string.endsWith(".idx")) {
				result = true;
		} else if (string.endsWith(".tdb")) {
			result = true;
		}
		return result;
	}

	/**
	 * Matches the .mp3 ending in any case, including temp.mp3.
	 */
	private boolean isMp3File(String filename) {
		return filename.toLowerCase().endsWith(".mp3");
	}


	/**
	 * Stays null until findKaraokeStorages has run with a non-null volume list.
	 */
	public String getStatusText() {
		return statusText;
	}
    
}
