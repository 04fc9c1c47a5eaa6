/*
 * Serializable record of one download that saves and loads itself as a whole object in a status
 * file. It holds source URL, destination, MD5, size, progress, status, resume flag and tag.
 * Setting the destination also derives the status-file path by swapping the extension for .dif,
 * while the temporary file is the destination plus .dtf. ReadFromFile deserializes a stored object
 * and copies every field into this one. The remove methods treat an empty path as failure and an
 * already-missing file as success.
 */
package com.Pelrotix.Pelrotix.player;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 * 下載進度狀態檔類別
 */
public class DownloadFileInfo implements Serializable {
	/**
	 * Stored files are read back only while this UID matches; a mismatch makes deserialization
	 * throw, and ReadFile then returns null.
	 */
	private static final long serialVersionUID = 0L;

	private static final String DBG_TAG = "PELROTIX";

	/**
	 * Status codes kept in mStatus and saved with the object; SetDownloadStatus stores any int
	 * without checking it against these values.
	 */
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_FAULT = -1;
	public static final int STATUS_FINISH = 4;
	public static final int STATUS_NOT_DOWNLOAD = 0;
	public static final int STATUS_PAUSE_DOWNLOAD = 2;
	public static final int STATUS_STOP_DOWNLOAD = 3;
	private boolean mContinuousDownloadFlag;
	private int mDownloadProgressPercentage; 
	private String mDestinationFilePath; 
	private String mInfoFilePath; 
	private String mMD5; 
	private long mSize;
	private String mSourceURL; 
	private int mStatus; 
	private String mTAG;

	public DownloadFileInfo()
	{
		mTAG = "";						//相應Tag
		mSourceURL = "";				//來源URL
		mDestinationFilePath = "";		//目的檔案路徑
		mMD5 = "";						//來源檔案的 MD5 值
		mSize = 0;						//來源檔案的大小
		mInfoFilePath = "";				//狀態記錄檔的路徑
		mDownloadProgressPercentage = 0;//下載進度百分比
		mStatus = STATUS_NOT_DOWNLOAD;	//下載狀態,預設為STATUS_NOT_DOWNLOAD
		mContinuousDownloadFlag = false;//續傳 Flag
	}
	
	/*
	 * Default狀態記錄檔路徑名稱
	 * 和目的檔案相同,副檔名為 .dif 
	 */
	private String GetDefaultFilePath()
	{
		// For example, /sdcard/movies/a.mp4 gives /sdcard/movies/a.dif, a path with no dot gets
		// .dif appended, and an empty destination gives an empty path.
		String ret = "";
		
		if ( mDestinationFilePath.length() > 0 ){
			int iPos = mDestinationFilePath.lastIndexOf('.');
			if ( iPos >= 0 ){
				ret = mDestinationFilePath.substring(0, iPos) + ".dif";
			}
			else{
				ret = mDestinationFilePath + ".dif";
			}
		}
		return ret;
	}

	
	/*
	 * 讀取整個記錄檔物件
	 */
	private DownloadFileInfo ReadFile(String filepath)
	{
		// Returns null when the file is absent or when opening, reading or casting the stored
		// object fails; the stream is closed on both paths.
		DownloadFileInfo ret = null;
		ObjectInputStream ois = null;
		
		try {
			File file = new File(filepath);
	        if ( file.exists() ) {
				ois = new ObjectInputStream(new FileInputStream(file));
				ret = (DownloadFileInfo) ois.readObject();
				ois.close();
	        }
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(DBG_TAG, "DownloadFileInfo Class : ReadFile() Exception. " + filepath );
			if (ois != null) {
				try { 
					ois.close();
		        } catch (IOException e1) {
		        	e1.printStackTrace();
		        	Log.e(DBG_TAG, "DownloadFileInfo Class : ReadFile() IOException. " + filepath );
		        }
			}
		}
		return ret;
	}


	/*
	 * 將 DownloadFileInfo 物件寫入記錄檔
	 */
	private boolean WriteFile(String filepath)
	{
		// Overwrites any existing file, and closing the ObjectOutputStream also closes fos.
		// Returns true only when the whole object was written and closed.
		boolean ret = false;
		FileOutputStream fos = null;
		 
		try { 
			fos = new FileOutputStream(filepath);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
			oos.close();
			ret = true;
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(DBG_TAG, "DownloadFileInfo Class : WriteFile() Exception. " + filepath );
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					Log.e(DBG_TAG, "DownloadFileInfo Class : WriteFile() IOException. " + filepath );
				}
			}
		}
		return ret;
	}

	/*
	 * 取得目的檔名稱
	 */
	public String GetDestinationFilePath()
	{
		return mDestinationFilePath;
	}

	/*
	 * 取得下載百分比
	 */
	public int GetDownloadProgressPercentage()
	{
		return mDownloadProgressPercentage;
	}

	/*
	 * 取得下載狀態
	 */
	public int GetDownloadStatus()
	{
		return mStatus;
	}

	/*
	 * 取得檔案名稱
	 */
	public String GetFileName()
	{
        String filename = "";
        
		// Takes the text after the last slash, so a/b/movie.mp4 gives movie.mp4; a URL that ends
		// in a slash or has no slash gives an empty name.
		int iPos = mSourceURL.lastIndexOf('/');
        if ( iPos > -1 ){
        	try {
        		filename = mSourceURL.substring(iPos + 1);
        	}
        	catch ( IndexOutOfBoundsException e){
        		e.printStackTrace();
        		filename = "";
        	}
        }
        return 	filename;
	}

	/*
	 * 取得狀態記錄檔路徑名稱
	 */
	public String GetInfoFilePath()
	{
		return mInfoFilePath;
	}

	/*
	 * 取得MD5
	 */
	public String GetMD5()
	{
		return mMD5; 
	}

	/*
	 * 取得來源檔案大小
	 */
	public long GetSize()
	{
		return mSize; 
	}

	/*
	 * 取得來源URL
	 */
	public String GetSourceURL()
	{
		return mSourceURL;
	}

	/*
	 * 取得Tag
	 */
	public String GetTAG()
	{
		return mTAG;
	}

	/*
	 * Default暫存檔路徑名稱
	 * 和目的檔案相同,副檔名為 .dtf 
	 */
	public String GetTemporaryDestinationFilePath()
	{
		String ret = "";

		if ( mDestinationFilePath.length() > 0 ){
			// The suffix is appended after the full name, so a.mp4 becomes a.mp4.dtf;
			// RemoveTemporaryFile builds the same path itself.
			ret = mDestinationFilePath + ".dtf";
		}
		return ret;
	}

	/*
	 * 取得續傳旗標
	 */
	public boolean IsContinuousDownload()
	{
		return mContinuousDownloadFlag; 
	}

	/*
	 * 由預設路徑讀取整個記錄檔到物件
	 */
	public boolean ReadFromFile()
	{
		boolean ret = false;

		// Needs an info path, normally set by SetDestinationFilePath. Every field is copied from
		// the stored object, including mInfoFilePath, so the path saved in the file replaces the
		// current one.
		if ( mInfoFilePath.length() != 0 ){
			DownloadFileInfo dfi = null;
			if ( (dfi = ReadFile( mInfoFilePath )) != null ){
				mTAG = dfi.GetTAG();
				mSourceURL = dfi.GetSourceURL();
				mDestinationFilePath = dfi.GetDestinationFilePath();
				mMD5 = dfi.GetMD5();
				mSize = dfi.GetSize();
				mDownloadProgressPercentage = dfi.GetDownloadProgressPercentage();
				mStatus = dfi.GetDownloadStatus();
				mInfoFilePath = dfi.GetInfoFilePath();
				mContinuousDownloadFlag = dfi.IsContinuousDownload();
				
				ret = true;
			}
		}
		return ret;
	}

	/*
	 * 由指定路徑讀取整個記錄檔到物件
	 */
	public boolean ReadFromFile(String filepath)
	{
		boolean ret = false;

		// Same copy as ReadFromFile() but from any path; a missing file returns false and leaves
		// every field unchanged.
		DownloadFileInfo dfi = null;
		if ( (dfi = ReadFile( filepath )) != null ){
			mTAG = dfi.GetTAG();
			mSourceURL = dfi.GetSourceURL();
			mDestinationFilePath = dfi.GetDestinationFilePath();
			mMD5 = dfi.GetMD5();
			mSize = dfi.GetSize();
			mDownloadProgressPercentage = dfi.GetDownloadProgressPercentage();
			mStatus = dfi.GetDownloadStatus();
			mInfoFilePath = dfi.GetInfoFilePath();
			mContinuousDownloadFlag = dfi.IsContinuousDownload();
			
			ret = true;
		}
		return ret;
	}

	/*
	 * 移除目的檔案
	 */
	public boolean RemoveDestinationFile()
	{
		boolean ret = false;

		// An empty path returns false, a file that is already gone counts as removed, and
		// otherwise File.delete gives the result.
		if ( mDestinationFilePath.length() == 0 ){
			ret = false;
		}else{
			File file = new File( mDestinationFilePath );
			if ( file.exists() == false ){
				ret = true;
			}else{
				ret = file.delete();
			}
		}

		return ret;
	}

	/*
	 * 移除記錄檔
	 */
	public boolean RemoveInfoFile()
	{
		boolean ret = false;

		if ( mInfoFilePath.length() == 0 ){
			ret = false;
		}else{
			File file = new File( mInfoFilePath );
			if ( file.exists() == false ){
				ret = true;
			}else{
				ret = file.delete();
			}
		}

		return ret;
	}

	/*
	 * 移除暫存檔
	 */
	public boolean RemoveTemporaryFile()
	{
		boolean ret = false;

		// Deletes the destination plus .dtf, the same name GetTemporaryDestinationFilePath
		// returns.
		if ( mDestinationFilePath.length() == 0 ){
			ret = false;
		}else{
			File file = new File( mDestinationFilePath + ".dtf");
			if ( file.exists() == false ){
				ret = true;
			}else{
				ret = file.delete();
			}
		}

		return ret;
	}

	/*
	 * 設定續傳旗標
	 */
	public void SetContinuousDownloadFlag( boolean flag )
	{
		mContinuousDownloadFlag = flag; 
	}

	/*
	 * 設定目的檔路徑
	 */
	public void SetDestinationFilePath( String filepath )
	{
		// Each call recomputes the info path from the new destination, replacing any info path
		// loaded earlier by ReadFromFile.
		mDestinationFilePath = filepath; 
		//預設狀態記錄檔路徑
		mInfoFilePath = GetDefaultFilePath();
	}

	/*
	 * 設定下載狀態
	 */
	public void SetDownloadStatus( int status )
	{
		mStatus = status; 
	}

	/*
	 * 設定MD5
	 */
	public void SetMD5( String md5 )
	{
		mMD5 = md5; 
	}

	/*
	 * 設定檔案大小
	 */
	public void SetSize( long sz )
	{
		mSize = sz; 
	}

	/*
	 * 設定來源URL
	 */
	public void SetSourceURL( String url )
	{
		mSourceURL = url;
	}

	/*
	 * 設定Tag
	 */
	public void SetTAG( String tag )
	{
		mTAG = tag;
	}

	/*
	 * 設定下載百分比
	 */
	public void SetmDownloadProgressPercentage( int downloadProgressPercentage )
	{
		mDownloadProgressPercentage = downloadProgressPercentage;
	}

	/*
	 * 將物件寫入預設記錄檔
	 */
	public boolean WriteToFile()
	{
		boolean ret = false;

		// With no info path set, nothing is written and false is returned.
		if ( mInfoFilePath.length() != 0 ){
			ret = WriteFile( mInfoFilePath );
		}
		return ret;
	}
	
	/*
	 * 將物件寫入指定記錄檔
	 */
	public boolean WriteToFile(String filepath)
	{
		// Writes to the given path without changing mInfoFilePath.
		return WriteFile(filepath);
	}
}
