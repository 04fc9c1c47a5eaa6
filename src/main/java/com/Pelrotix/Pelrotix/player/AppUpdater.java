/*
 * Checks a server-supplied JSON version record against the installed package, then downloads,
 * verifies and installs a newer APK. checkForUpdate parses the record through checkServerVersion,
 * which stores the server name, code, MD5 and URL in fields. It then either offers to install a
 * cached APK at the fixed update path whose MD5 matches, or offers a download. downloadApk reads
 * those stored fields, writes the APK to the same path, and reports progress and outcome as empty
 * messages on handler. It deletes the file on cancel or on an MD5 mismatch. Dialog buttons hand
 * this updater to listener classes, and installApk passes a file to the system installer through a
 * view intent.
 */
package com.Pelrotix.Pelrotix.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.Pelrotix.Pelrotix.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {
    private boolean ready;
    //是否下載狀態
    volatile boolean downloading;
    //是否中斷下載
    volatile boolean cancelled;
    
    /**
     * Installed version name and code, filled by a checkServerVersion call that gets past all of
     * its checks.
     */
    private String appVersionName;
    private int appVersionCode;
    
    /**
     * Server version, expected MD5, release detail and APK URL from the last accepted JSON record;
     * downloadApk fetches downloadUrl, and both downloadApk and checkForUpdate compare hashes
     * against expectedMd5.
     */
    String serverVersionName;
    int serverVersionCode;
    private String expectedMd5;
    private String serverDetail;
    private String downloadUrl;
    
    Context context;
    
    /**
     * Last computed download percentage, 0 to 100, written by downloadApk before each message 0 it
     * sends on handler.
     */
    int progress;
    ProgressDialog progressDialog;
    
    /*取得apk檔案路徑
     */
    final String getUpdateFilePath(){
    	// downloadApk and checkForUpdate both use this one fixed path, so a file left by an
    	// earlier run is found again and then reused or deleted; for example, a storage root of
    	// /sdcard and a resource value of dl give /sdcard/dl/update.apk.
    	String strPath;
    	strPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" 
    			+ context.getString(R.string.download_sd_path);	
    	strPath = strPath + "/" + "update.apk";
    	return strPath;
    }
    //使用者定義的Handler
    Handler handler;
    //下載Run()
    Runnable updateRunnable; 
    //下載Thread
    Thread updateThread;
    
    /*計算MD5雜湊值
     */
    private String calculateMd5(File file) {
    	byte[] buffer = new byte[8192];
        int len;
        MessageDigest digest = null;
        
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "AppUpdateClass.CalculateMD5() "+ 
            		"NoSuchAlgorithmException!"); 
            return null;
        }
        
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "AppUpdateClass.CalculateMD5() "+ 
            		"FileNotFoundException!"); 
            return null;
        }
        
        try {
            // Reads until read returns -1 at end of file, feeding each chunk of up to 8192 bytes
            // to the digest.
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("PELROTIX", "AppUpdateClass.CalculateMD5() "+ 
            		"IOException!");
            return null;
        } 
        finally {
        	// A failure while closing also returns null, so the caller gets no hash even after
        	// every byte was read.
        	if (fis != null) {
        		try { 
		        	fis.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		            Log.e("PELROTIX", "AppUpdateClass.CalculateMD5() "+ 
		            		"java.io.InputStream.close() IOException!"); 
		            return null;
		        }
        	}
        }
        // BigInteger drops leading zeros, so the hex is left-padded to 32 digits; a digest whose
        // first byte is 0x0a gives 31 digits and gains one leading '0'. The result is lower case,
        // and callers compare it ignoring case.
        return String.format("%32s",new BigInteger(1, digest.digest()).toString(16)).replace(' ', '0');
    }
	
	public AppUpdater(Context context) {
		// cancelled starts as true and downloadApk reads data only while it is false, so it has to
		// be cleared before a download; downloadApk also returns false until checkServerVersion
		// fills downloadUrl.
		this.context = context;
		downloading = false;
        ready = false;
        cancelled = true;
        this.expectedMd5 = "";
        downloadUrl = "";
	}
	
	/*系統設定不允許安裝非 Market 的應用程式時回傳 true
	 */
	final boolean isNonMarketInstallAllowed(){
		// Settings.Secure.getInt falls back to 0 when the value is absent, so a missing setting
		// also yields true.
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0;
	}
	
	/*下載程式碼並儲存在SD
	 *計算MD5和伺服器提供的MD5比對
	 */
	final boolean downloadApk() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		boolean ret = false;
		
		try{
			boolean cont2dl = true;
			long bytesSum = 0;
			long bytesCurrent = 0;
			String md5;
			File fileApk;

			fileApk = new File(getUpdateFilePath());
			// The old file is removed before anything else, so the later hash covers only bytes
			// from this download.
			if ( fileApk.exists() ) fileApk.delete();
			// downloadUrl stays empty until checkServerVersion accepts a record; in that case no
			// message is sent on handler.
			if ( downloadUrl.length() == 0 ) return false;
			
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setRequestProperty("User-Agent", "NetFox"); 

			// A 404 sends message 4 and any other code besides 200 and 206 sends 5; both leave ret
			// false, and only 200 and 206 download.
			switch(conn.getResponseCode()){
			case 404:
				handler.sendEmptyMessage(4);
				break;
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_PARTIAL:
				//從返回信息中獲取檔案大小資訊
		    	for (int i = 0; ; i++) {
		    		String key = conn.getHeaderFieldKey(i);
		    		if (key == null) {
		    			break;
		    		}
		    		if (key.equals("Content-Length")) {
		    			bytesCurrent = 0;
		    			bytesSum = Integer.parseInt(conn.getHeaderField(key));
		    			break;
		    		}
		    	}

		    	byte[] buffer = new byte[1024];
		    	is = conn.getInputStream();
				fos = new FileOutputStream(fileApk,false);

				// The loop stops at end of stream (any read of 0 or less) or when another thread
				// sets cancelled; message 0 follows every read, including the last one, which sets
				// progress to 100.
				while(cont2dl && !cancelled){
					int len = is.read(buffer,0,buffer.length);
					if (len > 0){
						fos.write(buffer,0,len);
						bytesCurrent += len;
						if (bytesSum > 0) {
							// Long arithmetic avoids int overflow; for example, 1,000,000 of
							// 2,500,000 bytes gives 100,000,000 / 2,500,000 = 40.
							progress = (int) ((bytesCurrent * 100) / bytesSum);
						}
					}else{
		    			progress = 100;
		    			cont2dl = false;
		    		}
					handler.sendEmptyMessage(0);
				}
				// Closing before hashing puts all written bytes on disk, and nulling the
				// references keeps the finally block from closing them again.
				fos.close(); fos = null;
				is.close(); is = null;
				
				// A cancelled download deletes the partial file and returns false without a result
				// message.
				if (cancelled == true){
					fileApk.delete();
					break;
				}
				
				// A match sends message 1 and returns true; a mismatch deletes the file and sends
				// 2; a hashing failure returns false without any message.
				md5 = calculateMd5(fileApk);
				if(md5 != null){
					if (md5.compareToIgnoreCase(expectedMd5) == 0) {
						ret = true;
			            handler.sendEmptyMessage(1);
		        	}else{
		        		fileApk.delete();
		        		handler.sendEmptyMessage(2);
		        		ret = false;
		 	            Log.e("PELROTIX", "Download APK Fault!"+
		 	            		" MD5 Verify Error!");
		        	}
				}
				else{
					ret = false;
				}
				break;
			default:
				ret=false;
				handler.sendEmptyMessage(5);
	            Log.e("PELROTIX", "Download APK Fault!"+
	            		" ResponseCode: " + conn.getResponseCode() + "," + conn.getResponseMessage());
				break;
			}

			return ret;
		}
		catch (Exception e){
			e.printStackTrace();
			Log.e("PELROTIX", "DownloadAPK() Exception!");
			return ret;
		}
        finally {
			if (is != null) {
				try { 
			        	is.close();
			        }catch (IOException e) {
			            e.printStackTrace();
			            Log.e("PELROTIX", "DownloadAPK(): java.io.InputStream.close() IOException!");
			        }
			}
			if (fos != null) {
				try { 
			        	fos.close();
			        }catch (IOException e) {
			            e.printStackTrace();
			            Log.e("PELROTIX", "DownloadAPK(): java.io.FileOutputStream.close() IOException!");
			        }
			}
		}
    }

	/*解析伺服器提供的json版本資訊
	 *1是有更新，0是無更新，負值為錯誤。
	 */
    private int checkServerVersion(String jsonText){
    	String appVerName, newVerName, newCheckSum, newPath, newVerDetail;
    	String appVer, newVer;
    	int newVerCode = 0;
        
        // Result codes: -1 for empty input; -2 for an empty required field or a CheckSum of "0";
        // -3 for a package lookup, JSON or VerCode parse failure; otherwise 0 or 1.
        if ((jsonText == null)||(jsonText.length() == 0)){
        	return -1;
        }

        //從 PackageManager 取出已安裝程式的版本名稱和代碼。
        try{
        	appVerName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        	appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        }catch(PackageManager.NameNotFoundException notFound){
        	notFound.printStackTrace();
        	Log.e("PELROTIX", "AppVersionCheckByServer() NameNotFoundException!");
        	return -3;
        }

        try{
        	// getString throws when a key is missing, so all five keys are required, although
        	// Detail may be empty.
        	JSONObject jsonObject = new JSONObject(jsonText);
        	newVerName = jsonObject.getString("VerName");
			newVer = jsonObject.getString("VerCode");
			newCheckSum = jsonObject.getString("CheckSum");
			newPath = jsonObject.getString("Path");
			newVerDetail = jsonObject.getString("Detail");
			
	    	if (newCheckSum.length() == 0
	    		|| newVerName.length() == 0 
				|| newVer.length() == 0
				|| newPath.length() == 0){
	    		Log.e("PELROTIX", "AppVersionCheckByServer(): Online Update Error!");
	    		return -2;
	    	}

			if (newCheckSum.compareToIgnoreCase("0") == 0){
	    		Log.e("PELROTIX", "AppVersionCheckByServer(): Online Update Error!");
	    		return -2;
	    	}
        }catch (JSONException e){
			e.printStackTrace();
			Log.e("PELROTIX", "AppVersionCheckByServer() JSONException!");
			return -3;
		}

        //將 JSON 的版本代碼字串轉為整數
        try{
        	newVerCode = Integer.valueOf(newVer);
        }catch (NumberFormatException numberException){ 
			numberException.printStackTrace();
			Log.e("PELROTIX", "AppVersionCheckByServer() NumberFormatException! "+
			"Json String Of 'VerCode' To Integer Fault!");
			return -3;
		}

        /*版本名稱不同或伺服器版本代碼較新就當做有新版，
	     *進行下載並安裝。若do not need upgrade回傳0, have new apk to upgrade回傳1
	     */
	    int ret = 0;
	    // A differing name alone counts as newer. Installed 1.2/12 against server 1.3/11 gives 1,
	    // server 1.2/13 gives 1, and server 1.2/11 gives 0.
	    if (appVerName.compareToIgnoreCase(newVerName) != 0
	    		|| Integer.valueOf(appVer) < newVerCode){
	    	ret = 1;
	    }
	    // Fields are stored only after every check passed, so a rejected record keeps the previous
	    // URL and MD5.
	    appVersionName = appVerName;
	    appVersionCode = Integer.valueOf(appVer);
	    serverVersionName = newVerName;
	    serverVersionCode = newVerCode;
	    expectedMd5 = newCheckSum;
	    downloadUrl = newPath;
	    serverDetail = newVerDetail;
	    return ret;
    }
    
    /*詢問使用者是否修改允許安裝非 Market 應用程式的設定
     */
	final void showUnknownSourcesDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您的機器不允許安裝非Android Market 的應用軟體，請問是否要修該設定？不然會無法順利安裝更新，(此設定放在 設定/安全性 選項  )")
		.setPositiveButton("是,我要設定", new SecuritySettingsClickListener(this))
		.setNegativeButton("否,離開",new DialogDismissListener(this));
		builder.show();
	}
	
    /*判斷安裝檔和已裝程式版本
     *需進入該函數，表示已下載完要安裝的檔案，故不需要判斷下載檔案是否存在
     *兩個版本名稱不同或安裝檔版本代碼較新時視為需要安裝新版，回傳1無需安裝回傳0
     */
    private int checkApkFileVersion(String fileName){
    	String appVerName, newVerName;
    	int appVerCode, newVerCode;

    	// getPackageArchiveInfo returns null for a file it cannot parse, which maps to -3.
    	PackageInfo info = context.getPackageManager().getPackageArchiveInfo(fileName, 0);
    	if (info == null){
    		Log.e("PELROTIX", "AppVersionCheckByApkFile() Archive Parse Fault!");
    		return -3;
    	}
    	newVerName = info.versionName;
        newVerCode = info.versionCode;
        
        try{
        	appVerName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        	appVerCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch(PackageManager.NameNotFoundException notFound){
        	notFound.printStackTrace();
        	Log.e("PELROTIX", "AppVersionCheckByApkFile() NameNotFoundException!");
        	return -3;
        }
        
        //判斷 APK 檔版本名稱是否不同或版本代碼較新，是就當做有新版，
	    //進行安裝。回傳結果如果需要升級為1，否則為0。
	    if (appVerName.compareToIgnoreCase(newVerName) != 0){
	    	return 1;
	    }else if (appVerCode < newVerCode){
	    	return 1;
	    }
	    return 0;
    }
    
    /*顯示有新版本程式詢問是否進行下載更新
     */
    private void showDownloadDialog() {
		// The name and code are joined with a dot, so name 1.3 and code 13 read as 1.3.13.
		new AlertDialog.Builder(context)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(R.string.app_name)
		.setMessage("有新版本程式 " + serverVersionName + "." + serverVersionCode + " ,是否下載?")
		.setPositiveButton("下載新版本程式", new UpdateDownloadDialogListener(this))
		.setNegativeButton("不下載更新", new DismissDialogListener(this))
		.show();
	}
	
    /*顯示有新版本程式詢問是否進行安裝
     */
    private void showInstallDialog() {
		new AlertDialog.Builder(context)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(R.string.app_name)
		.setMessage("有新版本程式 " + serverVersionName + "." + serverVersionCode + " ,是否安裝?")
		.setPositiveButton("安裝新版本程式", new RetryDialogListener(this))
		.setNegativeButton("不安裝更新", new CloseDialogListener(this))
		.show();
	}

	public void installApk(String appFilePathName){
		File apkfile = new File(appFilePathName);
		if (!apkfile.exists()){
			return;
		}
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(appFilePathName)),"application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}
	
	/*app自動更新流程
	 */
	public boolean checkForUpdate(String jsonInfo){
	    // Returns false only when the record reports no update (0, -2 or -3), deleting any cached
	    // file, or when it is empty and no cached file exists.
	    boolean ret = true;
	    String updateFileName = getUpdateFilePath();
	    File ApkFile = new File(updateFileName);
	    int retval = checkServerVersion(jsonInfo);
	    if(retval == 1){
	    	// A cached APK is reused only if its MD5 matches the server checksum; otherwise it is
	    	// deleted and a fresh download is offered.
	    	if(ApkFile.exists()){
	    		String md5 = calculateMd5(ApkFile);
	    		if (md5 != null && md5.compareToIgnoreCase(expectedMd5) == 0){
	    			showInstallDialog(); 
	    		}else{
	    			ApkFile.delete();
	    			showDownloadDialog();
	    		}
	    	}else{
	    		showDownloadDialog();
	    	}
	    }else{
	    	if(ApkFile.exists()){
	    		switch (retval){
	    		// With an empty record (-1), the version inside the cached APK decides, and the
	    		// install dialog appears only when chk is 1; ret stays true even when no dialog
	    		// appears.
	    		case -1:
	    			int chk = checkApkFileVersion( updateFileName );
	    			if ( chk == 1 ){
	    				showInstallDialog();
	    			}
	    			break;
	    		default:
	    			ApkFile.delete();
	    			ret = false;
	    			break;
	    		}
	    	}else{
	    		ret = false;
	    	}
	    }
	    return ret;	
	}
}
