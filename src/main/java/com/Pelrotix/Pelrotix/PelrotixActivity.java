/*
 * Startup screen. It shows the network card address and app version, creates the download
 * directory on external storage, and, when the network is available, starts a picture download on
 * a background thread and checks the stored member credentials with the server 4 seconds later.
 * The server's procresult picks the next screen, either the player or the member account page, and
 * the activity finishes itself on each of those paths. Network and server failures show
 * non-cancelable dialogs whose listeners finish the activity or open system settings. netHelper
 * and context are package fields so the task and listener classes can reach them.
 */
package com.Pelrotix.Pelrotix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.mainpage.pageUserMember;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.NetworkClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PelrotixActivity extends Activity {
    //---For Net Helper-------
    NetworkClient netHelper;
    //---For Application Login---
    private ApiClient serverClient;
    private String macAddress;
    //---For Pelrotix Context---
    Context context;
    /**
     * Runs DownloadPictureTask on its own thread so the download does not hold up the UI; nothing
     * waits for it to finish.
     */
    private void startDownloadThread() {
		Thread downloadThread = new Thread(new DownloadPictureTask(this));
    	downloadThread.start();
	}
    
	/**
	 * mkdir creates only the last path component, so the external storage root must already exist.
	 * A failure is only logged.
	 */
	private void createDownloadDirectory() {
		File mDirectory;
		String dirName;
		dirName = Environment.getExternalStorageDirectory().getAbsolutePath() +
				"/" + context.getString(R.string.download_sd_path);
        mDirectory = new File(dirName);
        if (!mDirectory.exists()) {
            if(!mDirectory.mkdir())
            {
                Log.e("PELROTIX", "PelrotixActivity.onCreate() MKDir Fault.");
            }
        }
	}

	/**
	 * Runs on the main thread from MemberCheckTask. Stored IDs default to empty strings. The
	 * KValid and KHD_Valid keys are written as the char codes of 'Y' (89) and 'N' (78) before the
	 * server is asked, so they are set whatever the outcome.
	 */
	final void checkMemberAuthentication() {
		String memberID;
		String deviceID;
		SharedPreferences prefers = getSharedPreferences(getString(R.string.shared_preferences_name), MODE_PRIVATE);
        memberID = prefers.getString(getString(R.string.shared_preferences_key_UserMemberCustID), "");
        deviceID = prefers.getString(getString(R.string.shared_preferences_key_UserMemberDeviceID), "");
        
        SharedPreferences.Editor edit = prefers.edit();
        edit.putInt(context.getString(R.string.shared_preferences_key_KValid), 'Y');
        edit.putInt(context.getString(R.string.shared_preferences_key_KHD_Valid), 'N');
        edit.commit();
        
        //-----Check if authentication exist----
        if((memberID.length() == 14) && (deviceID.length() == 16)) {
        	//-------Server Authentication-------
        	String auth;
        	String status;
        	// Reached only when the stored member ID has exactly 14 characters and the device ID
        	// 16; anything else, including the empty defaults, goes straight to the member page. A
        	// null reply leads to the network dialog and an empty one to the server dialog.
        	auth = serverClient.deviceLogin(memberID, deviceID);
        	if(auth != null) {
        		if(auth.length() != 0) {
        			try {
            			JSONObject jObject = new JSONObject(auth);
            			// A reply without procresult throws here and ends in the server error
            			// dialog.
            			status = jObject.getString("procresult");
            			// Codes are compared ignoring case. Only S00007 opens the player. E00005,
            			// E00006 and any other code open the member page, and the other codes are
            			// also logged.
            			if(status.compareToIgnoreCase("S00007") == 0) {
            				startPlayer();
            			}
            			else if(status.compareToIgnoreCase("E00005") == 0) {
            				startActivity(new Intent(this, pageUserMember.class));
            				this.finish();
            			}
            			else if(status.compareToIgnoreCase("E00006") == 0) {
            				startActivity(new Intent(this, pageUserMember.class));
            				this.finish();
            			}
            			else {
            				Log.e("PELROTIX", "PelrotixActivity.MemberAuthentication() Fault! Result: " + status);
            				startActivity(new Intent(this, pageUserMember.class));
            				this.finish();
            			}
            		}
            		catch(JSONException e) {
            			e.printStackTrace();
            			Log.e("PELROTIX", "PelrotixActivity.MemberAuthentication() JSONException.");
            			showServerErrorDialog();
            			return;
            		}
        		}
        		else {
        			showServerErrorDialog();
        		}
        	}
        	else {
        		showNetworkErrorDialog();
        	}
        }
        else {//goto user member account page
        	startActivity(new Intent(this, pageUserMember.class));
        	this.finish();
        }
	}
	
	private void showServerErrorDialog() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);  
		MyAlertDialog.setIcon(R.drawable.ic_launcher);
		MyAlertDialog.setTitle(R.string.app_name);//TITLE
		MyAlertDialog.setMessage("伺服器連線錯誤!\n" +
				"目前正在處理中,造成您不便請見諒.");
		MyAlertDialog.setCancelable(false);
		// Because the dialog cannot be cancelled and has a single exit button, it can only end by
		// finishing the activity.
		MyAlertDialog.setPositiveButton("離開", new QuitDialogListener(this));  
		MyAlertDialog.show();
	}
	private void showNetworkErrorDialog() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);  
		MyAlertDialog.setIcon(R.drawable.ic_launcher);
		MyAlertDialog.setTitle(R.string.app_name);//TITLE
		MyAlertDialog.setCancelable(false);//Prevent the back key from canceling the dialog 
		MyAlertDialog.setMessage("網路有問題，請問是否設定?\n" +
				"提醒: 網路未連線將無法使用卡啦OK功能.");
		MyAlertDialog.setPositiveButton("是，我要設定", new SettingsDialogListener(this));
		// The user must pick settings or exit, and both finish this activity.
		MyAlertDialog.setNegativeButton("否,離開",new ExitDialogListener(this));
		MyAlertDialog.show();
	}
	/**
	 * Finishing right after starting settings means that returning from settings does not come
	 * back to this screen.
	 */
	final void openSettings() {
		startActivity(new Intent(Settings.ACTION_SETTINGS));
		this.finish();
	}

	

	private void startPlayer() {
		// Go to Pelrotix Player
		startActivity(new Intent(this, PelrotixPlayerActivity.class));
		this.finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //-------Set Strict Mode----------
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll lifts StrictMode penalties for disk and network access on the main thread,
        // where checkMemberAuthentication later runs.
        StrictMode.setThreadPolicy(policy); 
        
        setContentView(R.layout.copy_right);
        // Set before createDownloadDirectory and DownloadPictureTask read it.
        context = this;
        //--------Init Stuffs-------------
        netHelper = new NetworkClient(this);
        netHelper.initMacAddress();
        macAddress = netHelper.getMacAddress();
        serverClient = new ApiClient(this);
        
        TextView mTextView = (TextView)findViewById(R.id.textViewMacAddrOfCopyRightPage);
        mTextView.setText("網卡位址: " + macAddress);

        String verName;
        int verCode;
        try {
            verName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            verCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            mTextView = (TextView)findViewById(R.id.textViewAppVerOfCopyRightPage);
            mTextView.setText("程式版本: " + verName + "." + verCode + context.getString(R.string.RELEASE_FLAG));
        } catch (PackageManager.NameNotFoundException e) {
            // The version label keeps its layout text; the error is only logged.
            e.printStackTrace();
            Log.e("PELROTIX", "PelrotixActivity.onCreate() NameNotFoundException");
        }
        //--------Create Download Directory-----------
        createDownloadDirectory();
        //--------Detect Network Connection----------
        if(netHelper.isNetworkAvailable()) {
        	startDownloadThread();
        	// The Handler belongs to the main looper, so the member check runs on the UI thread
        	// 4000 ms later, possibly while the download is still running.
        	new Handler().postDelayed(new MemberCheckTask(this), 4000);
        }
        else {
        	// Without a network neither the download nor the member check starts; only the
        	// dialog's buttons move things on.
        	showNetworkErrorDialog();
        }
    }
	
	@Override
    public void onDestroy() {
        netHelper = null;
        super.onDestroy();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
