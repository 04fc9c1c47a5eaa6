/*
 * Runs the SMS authentication-code step: it shows the saved phone number and takes the typed code,
 * with enter, clear and resend buttons handled by one listener built from this activity.
 * resendSms, verifyAuthCode, loginDevice and fetchCustIdAndDeviceId each make one ApiClient call
 * and read the reply's "procresult" code. Each returns true only for its own success code and
 * otherwise writes a reason to messageView. A countdown runnable and handler are also built from
 * this activity, and Back is intercepted with a dialog asking whether to continue or leave.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMS authentication page. It reads the phone number saved by earlier pages and the password from
 * its intent, removes any saved password at once, and keeps custId and deviceId after a successful
 * fetch.
 */
public class pageUserMemberAuthCodeSMS extends Activity {
	
    NetworkClient			deviceHelper;
    
	
	Button			 		 enterButton;
	Button 				 	 cleanButton;
	Button 				     resendSmsButton;
    private Context			 context;
	EditText                 authCodeInput;
	TextView 			     messageView;
    String                   phoneNumber;
    String                   password;
    String                   custId;
    String                   deviceId;
    /**
     * workerThread and retryCount are reset in onCreate; retryCount is volatile, so a write on any
     * thread is seen by reads on other threads.
     */
    Thread                   workerThread;
    Handler                  handler = null;
    Runnable                 workTask;
    volatile int             retryCount;
    
    //--|宣告類別變數|----------------------------------------------------------------------------
    private ApiClient   	 memberApi;

	//-|按鈕|-----------------------------------------------------------------------------------
    private View.OnClickListener clickListener = new SmsButtonListener(this);
    
    
    //--|自訂義 method|-----------------------------------------------------------------------------
    final boolean resendSms(String userId, String svrId) {
        boolean bResult = false;
        String  objString;
        String  procResult;
       	// Outcome order shared by the four calls: a null reply means no connection, an empty reply
       	// means the server is busy, and otherwise the JSON procresult decides. Codes are compared
       	// ignoring case, so "s00001" also counts as success.
       	objString = memberApi.resendSmsAuthCode(userId, svrId);
       	
        if( objString == null ) {
        	Log.e("ACMEPLAY", "ResendSmsAuthenticationCode(): Json String Of Resend SMS Authentication Code is null.");
        	messageView.setText("網路不通,請確認網路是否連線.");
        } else {
            if( objString.length() == 0) {
            	Log.e("ACMEPLAY", "ResendSmsAuthenticationCode(): Json String Length is 0.");
            	messageView.setText("伺服器忙碌中,請稍後再試.");
            } else {
                try {
                	JSONObject jsonData = new JSONObject(objString);
                	procResult = jsonData.getString("procresult");
                    if( procResult.compareToIgnoreCase("S00001") == 0 ) {
                	    // 接收簡訊認證成功
                    	bResult = true;
                    } else if( procResult.compareToIgnoreCase("E00001") == 0 ) {
                    	// E00001 reports that no account exists for this phone number and E00002 a
                    	// wrong password; any other code is appended in parentheses to the failure
                    	// text.
                    	messageView.setText("重新接收簡訊認證碼錯誤: 行動電話" + userId + "會員帳號不存在.");
                    } else if( procResult.compareToIgnoreCase("E00002") == 0 ) {
                    	messageView.setText("重新接收簡訊認證碼錯誤: 行動電話" + userId + "會員密碼錯誤.");
                    } else {
                    	messageView.setText("重新接收簡訊認證碼失敗.(" + procResult + ")");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks procresult ends here and returns false
                    // with a system-error message.
                    e.printStackTrace();
               	    Log.e("ACMEPLAY", "ResendSmsAuthenticationCode() JSONException!");
                    messageView.setText("系統出錯,重新接收簡訊認證碼失敗.");
                }
            }
        }
        return( bResult );
    }
	
    /**
     * Sends the typed code with the user and server ids; S00005 is success, S00006 means the code
     * was wrong, and any other code is appended in parentheses to the failure text.
     */
    final boolean verifyAuthCode(String authUserId, String svrId, String authCodeData) {
        boolean bResult = false;
        String  objString;
        String  procResult;
       	objString = memberApi.smsAuthenticate(authUserId, svrId, authCodeData);
       	
        if( objString == null ) {
        	Log.e("ACMEPLAY", "AuthenticationCodeVerify(): Json String Of Verify Authentication Code is null.");
        	messageView.setText("網路不通,請確認網路是否連線.");
        } else {
            if( objString.length() == 0) {
            	Log.e("ACMEPLAY", "AuthenticationCodeVerify(): Json String Length is 0.");
            	messageView.setText("伺服器忙碌中,請稍後再試.");
            } else {
                try {
                    JSONObject jsonData = new JSONObject(objString);
                	procResult = jsonData.getString("procresult");
                    if( procResult.compareToIgnoreCase("S00005") == 0 ) {
                	    // 簡訊認證成功
                    	bResult = true;
                    } else if( procResult.compareToIgnoreCase("S00006") == 0 ) {
                    	messageView.setText("簡訊認證碼錯誤.");
                    } else {
                    	messageView.setText("簡訊認證失敗.(" + procResult + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
               	    Log.e("ACMEPLAY", "AuthenticationCodeVerify() JSONException!");
                    messageView.setText("系統出錯,簡訊認證失敗.");
                }
            }
        }
        return( bResult );
    }
    
    /**
     * S00007 is success, and E00005 and E00006 show the code itself. Unlike the other calls it
     * logs nothing for a null or empty reply, only for unknown codes. The parameter password
     * shadows the field, so the caller chooses which password is sent.
     */
    final boolean loginDevice(String userId, String password) {
        boolean bResult = false;
        String  jsonString;
        String  procResult;
       	jsonString = memberApi.deviceLogin(userId, password);
       	
        if( jsonString != null ) {
            if( jsonString.length() != 0 ) {
                try {
                	JSONObject jsonData = new JSONObject(jsonString);
                	procResult = jsonData.getString("procresult");
                    if( procResult.compareToIgnoreCase("S00007") == 0 ) {
                    	bResult = true;
                    } else if( procResult.compareToIgnoreCase("E00005") == 0 ) {
                    	messageView.setText("會員裝置登入失敗.(E00005)");
                    } else if( procResult.compareToIgnoreCase("E00006") == 0 ) {
                    	messageView.setText("會員裝置登入失敗.(E00006)");
                    } else {
                    	Log.e("ACMEPLAY", "User Device Login Fault! Result: " + procResult );
				   	    messageView.setText("會員裝置登入失敗.(" + procResult + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ACMEPLAY", "User Device Login JSONException!");
                    messageView.setText("系統出錯,會員裝置登入失敗.");
                } 
            } else {
               messageView.setText("會員裝置登入失敗: 伺服器忙碌中,請稍後再試.");
            }
        } else {
       	   messageView.setText("網路不通,請確認網路是否連線.");
        }
        return( bResult );
    }
	
    /**
     * On S00001 both "cusid" and "devid" are read before bResult is set, so if either is missing
     * the method throws into the catch and returns false with nothing saved. On success both are
     * committed to SharedPreferences and copied into the fields.
     */
    final boolean fetchCustIdAndDeviceId(String userId, String secCode, String svrId) {
        boolean bResult = false;
        String  jsonString;
        String  procResult;
        String  custId = "";
        String  devId = "";

       	jsonString = memberApi.getCustIdAndDeviceId(userId, secCode, svrId);
       	
        if( jsonString == null ) {
        	Log.e("ACMEPLAY", "User Member Login: Json String Of Get CustId And Device Id Is null.");
       	    messageView.setText("網路不通,請確認網路是否連線.");
         } else {
            if( jsonString.length() == 0) {
            	Log.e("ACMEPLAY", "User Member Login: Json String Length Of CustId And Device Is Empty.");
            	messageView.setText("伺服器忙碌中,請稍後再試.");
            } else {
                try {
                	JSONObject jsonData = new JSONObject(jsonString);
                	procResult = jsonData.getString("procresult");
                    if( procResult.compareToIgnoreCase("S00001") == 0 ) {
                    	custId = jsonData.getString("cusid");
                    	devId = jsonData.getString("devid");
                    	bResult = true;
                   	       // Saved CustId And DevicId.
                   		   SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.shared_preferences_name), MODE_PRIVATE);
                   		   SharedPreferences.Editor editor = settings.edit();
                   		   editor.putString(context.getString(R.string.shared_preferences_key_UserMemberCustID), custId);
                   		   editor.putString(context.getString(R.string.shared_preferences_key_UserMemberDeviceID), devId);
                   		   editor.commit();
                       	   // The locals shadow the fields of the same names, so the explicit this
                       	   // is what updates them.
                       	   this.custId = custId;
                       	   this.deviceId = devId;
                    } else {
                    	Log.e("ACMEPLAY", "User Member Login: Get CustID & DevID Fault! " + procResult);
				   	    messageView.setText("會員登入失敗: 會員ID與裝置ID取得錯誤.(" + procResult + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
               	    Log.e("ACMEPLAY", "User Member Login : CustId And Device JSONException!");
                    messageView.setText("系統出錯,會員ID與裝置ID取得失敗.");
                }
            }
        }
        
        return( bResult );
    }
   
    
    //--|Override 方法|---------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {	
    	  super.onCreate(savedInstanceState);
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          Window window = getWindow();
          int nFullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;         
          window.setFlags( nFullScreen, nFullScreen );
          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
          StrictMode.setThreadPolicy(policy);
          setContentView(R.layout.page_user_member_authentication_code);

          context = this;
          
          // 網路功能分析類別
          deviceHelper = new NetworkClient(this);
          
          // #### Get UserId & Password
          memberApi	   = new ApiClient(this);
          // Both ids restart empty on each creation and stay "" until fetchCustIdAndDeviceId
          // succeeds in this instance.
          custId = "";
          deviceId = "";
          SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_name), MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          // The password comes with the intent of the page that started this one.
          phoneNumber = settings.getString(getString(R.string.shared_preferences_key_UserMemberPhoneNumber), "");
          // getStringExtra returns null when the starting intent lacks this extra; the extra name
          // is the same string resource that serves as the preference key.
          password = getIntent().getStringExtra(getString(R.string.shared_preferences_key_UserMemberPassword));
          
          // 刪除登記中存放的密碼資訊
          editor.remove(context.getString(R.string.shared_preferences_key_UserMemberPassword));
          // The removal is committed before any view is bound.
          editor.commit();

          TextView phoneNumberView = (TextView) findViewById(R.id.textViewAuthCodePageUserMemberPhoneNumber);
          // With no saved number, phoneNumber is "" and only the label text shows.
          phoneNumberView.setText("您的行動電話號碼：" + phoneNumber);
          
          authCodeInput = (EditText) findViewById(R.id.editTextAuthCodePageUserMemberAuthCode);
          
          enterButton = (Button) findViewById(R.id.buttonAuthCodePageUserMemberEnter);
          enterButton.setOnClickListener(clickListener);
          
          cleanButton = (Button) findViewById(R.id.buttonAuthCodePageUserMemberClean);
          cleanButton.setOnClickListener(clickListener);
          
          resendSmsButton = (Button)   findViewById(R.id.buttonAuthCodePageUserMemberResendSMS);
          resendSmsButton.setOnClickListener(clickListener);
          
          // messageView is bound after the button listeners, but clicks cannot be delivered until
          // onCreate returns, so the methods above find it set.
          messageView = (TextView) findViewById(R.id.textViewAuthCodePageUserMemberMessage);
          
          workerThread = null;
          retryCount = 0;
          // Each creation starts with no thread recorded, a zero count and a new runnable and
          // handler, both given this activity.
          workTask = new SmsCountdownRunnable(this);
          handler = new SmsCountdownHandler(this);
    }
    
    @Override
    public void onDestroy()
    {	
        super.onDestroy();
        // After this, any method that uses deviceHelper must not run.
        deviceHelper = null;
    } 

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Every key goes to Activity unchanged on key down; Back is decided in onKeyUp.
    	return( super.onKeyDown(keyCode, event) );
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	boolean bReturn = false;
       	switch(keyCode)
    	{
    	// Back is consumed on key up: returning true without calling super stops the default Back
    	// handling from closing the page. Instead a non-cancelable dialog explains that
    	// registration is unfinished, with 確認 handled by DismissSmsDialogListener and 取消 by
    	// AuthCodeFinishListener.
    	case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.user_import_song_1);
			builder.setTitle("未完成會員註冊");
			builder.setMessage("您目前未完成簡訊認證程序,\n請輸入簡訊認證以完成會員註冊流程,\n未完成會員註冊流程將無法啟用服務.\n\n『確認』: 繼續完成簡訊認證.\n『取消』: 離開APP.\n");
			builder.setCancelable(false);
			builder.setPositiveButton("確認", new DismissSmsDialogListener(this));
			builder.setNegativeButton("取消", new AuthCodeFinishListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			bReturn = true;
			break;
    	// Every other key gets the default handling and its return value.
    	default: bReturn = super.onKeyUp(keyCode, event); break;
    	} 
    	return( bReturn );
    }
    
    /**
     * These lifecycle overrides only forward to Activity.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }
 
    @Override
    protected void onResume()
    {
        super.onResume();
    }
 
    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
