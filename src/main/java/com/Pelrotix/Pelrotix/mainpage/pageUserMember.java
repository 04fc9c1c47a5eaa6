/*
 * Shows a phone-number entry page that prefills the field from SharedPreferences and routes its
 * join, log-in, clear and exit buttons through one listener built from this activity.
 * validatePhoneNumber, savePhoneNumber and clearSavedPhoneNumber read or write the same preference
 * key that onCreate reads and that the SMS authentication page reads later. Validation failures
 * are written to messageView rather than shown in dialogs.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.ApiClient;

public class pageUserMember extends Activity {

	ApiClient        		  memberApi;
	Button                    joinButton;
	Button	 				  logInButton;
	Button 			  		  cleanButton;
	private Button      	  exitButton;
	EditText                  phoneNumberInput;
	TextView 			      messageView;

	private Context  		context;
	private NetworkClient deviceHelper;

	//-|按鈕|-----------------------------------------------------------------------------------
    private View.OnClickListener clickListener = new UserMemberButtonListener(this);
    
  //--|自訂義 method|-----------------------------------------------------------------------------
    
    final void clearSavedPhoneNumber() {
        // 清除已儲存的電話號碼
    	SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.shared_preferences_name), MODE_PRIVATE);
        // commit() writes synchronously and its result is ignored; once the key is removed, a
        // later onCreate gets the "" default and leaves the field empty.
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(context.getString(R.string.shared_preferences_key_UserMemberPhoneNumber));   
        editor.commit();
        return;
    }

    /**
     * Accepts exactly 10 characters beginning with "09", and the other eight are not examined. So
     * "0912345678" passes, while "0812345678" fails and shows "Invalid phone number: 0812345678".
     * An empty string gets the field-may-not-be-blank message instead.
     */
    final boolean validatePhoneNumber(String phoneNumberData) {
        boolean bReturn = true;
        int     length = phoneNumberData.length();
        if( length == 10 ) {
 		   byte[] objStirng = phoneNumberData.getBytes();  
 		   if( objStirng[0] != (byte)'0' || objStirng[1] != (byte)'9' ) {
 		        bReturn = false;
 		   }
        } else {
 		   bReturn = false;       	   	
        }
        if( !bReturn ) {
            if( length == 0 ) {
        	    messageView.setText("「行動電話號碼」欄位不得空白.");       	   	
            } else {
         	    messageView.setText("無效電話號碼: " + phoneNumberData);       	   	
            }
        }
        return(bReturn);
	}
    
    /**
     * Stores the number under the key that onCreate and pageUserMemberAuthCodeSMS read, replacing
     * any earlier value; commit() returns only after the write.
     */
    final void savePhoneNumber(String phoneNumberData) {
        // 儲存電話號碼
    	SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.shared_preferences_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getString(R.string.shared_preferences_key_UserMemberPhoneNumber), phoneNumberData);
        editor.commit();
        return;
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
	      setContentView(R.layout.page_user_member);
	      
 	      // Set here, before any click can reach the helpers that call
 	      // context.getSharedPreferences.
 	      context = this;
 	      
 	      // 網路功能分析類別
 	      deviceHelper = new NetworkClient(this);
 	      
 	      memberApi	   = new ApiClient( this );
          
     	  messageView	   = (TextView) findViewById(R.id.textViewUserMemberMessage);
          phoneNumberInput = (EditText) findViewById(R.id.editTextPhoneNumber);
      
          // Check saved phone number.
           SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_name), MODE_PRIVATE);
           String phoneNumber = settings.getString(getString(R.string.shared_preferences_key_UserMemberPhoneNumber), "");
           
           // Only a saved value of exactly 10 characters is shown; the "" default for a missing
           // key leaves the field empty.
           if( phoneNumber.length() == 10 ) {
           	phoneNumberInput.setText(phoneNumber);
           }
           
          // 電話號碼欄位
           phoneNumberInput.setOnFocusChangeListener(new StatusFieldFocusClearListener(this));
          
       	  // All four buttons share the single clickListener instance.
       	  joinButton       = (Button) findViewById(R.id.buttonUserMemberJoin);
  		  // 註冊按鈕的 Click 事件處理設定
          joinButton.setOnClickListener(clickListener);
          
          logInButton      = (Button) findViewById(R.id.buttonUserMemberLogIn);
  		  // 登入按鈕的 Click 事件處理設定
          logInButton.setOnClickListener(clickListener);
          
          cleanButton      = (Button) findViewById(R.id.buttonUserMemberPhoneNumberClean);
  		  // 清除按鈕的 Click 事件處理設定
          cleanButton.setOnClickListener(clickListener); 
          
          exitButton       = (Button) findViewById(R.id.buttonUserMemberExit);
  		  // 離開按鈕的 Click 事件處理設定
          exitButton.setOnClickListener(clickListener);    
          
    }
    
    /**
     * These lifecycle overrides only forward to Activity.
     */
    @Override
    public void onDestroy()
    {	
        super.onDestroy();
    }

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
