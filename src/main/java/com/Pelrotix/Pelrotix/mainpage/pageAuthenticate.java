/*
 * Collects a registration profile (name, mobile, e-mail and five spinner choices) on a full-screen
 * page and posts it as JSON through NetworkClient, keyed by the device MAC address. onCreate binds
 * the views and reads the "Status" intent extra. Only when that extra equals "Resend" does it
 * prefill the form from getMemberInfo through loadProfile, and the same value later sets the
 * "Status" field that submitRegistration sends. Both buttons share one listener built from this
 * activity, and the package-visible checks, submitRegistration and showSendFailure are not called
 * inside the class itself. Each failed check shows a non-cancelable dialog with its own OK-button
 * listener.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.NetworkClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class pageAuthenticate extends Activity {

	EditText 			userNameInput;
	EditText 			mobileInput;
	EditText 			emailInput;
	Spinner				locationSpinner; // get zero item id condition.
	Spinner 			familyMembersSpinner;
	Spinner 			sexSpinner;
	Spinner 			ageSpinner;
	Spinner	 			sendTypeSpinner; 
	Button 				sendButton;
	Button 				exitButton;
    Context    			context;
	private NetworkClient deviceHelper;
	
	/**
	 * Holds the "Status" intent extra and is never null after onCreate; it is compared with
	 * "Resend" both to decide on prefilling and to choose the Status value 1 over 0 when sending.
	 */
	String status = "";
	
	
	//-|按鈕|-----------------------------------------------------------------------------------
	private View.OnClickListener clickListener = new AuthenticateButtonListener(this);

    /**
     * Fetches the stored profile for this device's MAC and copies it into the form; the five
     * choice fields arrive as numeric strings used directly as spinner positions, so
     * "Location":"3" selects position 3 with animation. A JSONException stops at the failing
     * field, leaving earlier fields filled and later ones unchanged.
     */
    private void loadProfile() {
    	
        try {
        	String result = deviceHelper.getMemberInfo(deviceHelper.getMacAddress());
        	
        	JSONObject json = new JSONObject( result );
        	
    		userNameInput.setText( json.getString("UserName") );
    		mobileInput.setText( json.getString("Mobile") );
    		emailInput.setText( json.getString("EMail") );
    		locationSpinner.setSelection(Integer.valueOf( json.getString("Location") ) , true);
    		familyMembersSpinner.setSelection(Integer.valueOf( json.getString("FamilyMembers") ) , true);
    		sexSpinner.setSelection(Integer.valueOf( json.getString("Sex") ) , true);
    		ageSpinner.setSelection(Integer.valueOf( json.getString("Age") ) , true);
    		sendTypeSpinner.setSelection(Integer.valueOf( json.getString("SendType") ) , true);
    		
        } catch (JSONException e) {
            e.printStackTrace();
        } 
    	
    	
    }
    
    /**
     * Builds the request from the current field values, sending each spinner's selected item id as
     * decimal text and Status 1 when the page was opened with "Resend", else 0. Returns true only
     * if the reply parses and its "Result" reads as true; an unparsable reply or one without a
     * usable Result gives false.
     */
    final boolean submitRegistration() {
    
        boolean bReturn = true;
        
        JSONObject json = new JSONObject();
        try{
          	json.put("MacNo", deviceHelper.getMacAddress() );
          	json.put("UserName", userNameInput.getText() );
          	json.put("Mobile", mobileInput.getText() );
          	json.put("EMail", emailInput.getText() );
          	json.put("Location", Long.toString(locationSpinner.getSelectedItemId()) );
          	json.put("FamilyMembers", Long.toString(familyMembersSpinner.getSelectedItemId()) );
          	json.put("Sex", Long.toString(sexSpinner.getSelectedItemId()) );
          	json.put("Age", Long.toString(ageSpinner.getSelectedItemId()) );
          	json.put("SendType", Long.toString(sendTypeSpinner.getSelectedItemId()) );
          	if( status.compareTo("Resend") == 0 )
          	{ json.put("Status", 1 ); }
          	else
          	{ json.put("Status", 0 ); }
          	
        	String result = deviceHelper.postJson(json.toString(),0);
        	
            json = new JSONObject( result );
            
            if( !json.getBoolean("Result") )
            {  bReturn = false; }

        }
        catch (JSONException e) {
            e.printStackTrace();
            bReturn = false;
        } 
        
        return bReturn;
    }
    
    /**
     * Tells the user the send failed and to check the network; setCancelable(false) leaves the OK
     * button as the only way to close the dialog.
     */
    final void showSendFailure() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("傳送失敗!!!\n請檢查您的網路狀態.")
               .setCancelable(false)
               .setPositiveButton("確定", new FocusFirstFieldListener(this));
        builder.show();
    }
    
    /**
     * Trims the name and writes the trimmed text back into the field, so "  abc  " becomes "abc"
     * both on screen and in any later submission; an all-space entry trims to empty and fails with
     * a dialog asking for the name.
     */
    final boolean validateUserName() {
    	boolean bReturn = true;
        // Remove extra string spaces.
       	String userNameValue = new String(userNameInput.getText().toString().trim()); 
        userNameInput.setText(userNameValue);
        if( userNameValue.compareTo("") == 0 ) {
        	bReturn = false;
        }
        if ( !bReturn ) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage("請輸入您的姓名!")
                   .setCancelable(false)
                   .setPositiveButton("確定", new FocusAltFieldListener(this));
        	builder.show();
        }
        return (bReturn);
    }

    /**
     * Trims and writes back like validateUserName, then requires 10 to 20 ASCII digits and nothing
     * else: "0912345678" passes, "0912-345678" fails on the dash and a 9-digit number fails on
     * length. It shows no dialog itself; validateSendType reports the failure.
     */
    private boolean validateMobile() {
        boolean bReturn = true;
        String	cellphoneNumber = mobileInput.getText().toString().trim();
        mobileInput.setText(cellphoneNumber); // Remove extra string spaces.
        if( cellphoneNumber.compareTo("") == 0 ) {
        	bReturn = false;
        } else {
        	Pattern p;
        	Matcher m;
        	String MOBILE = "^\\d{10,20}$";
        	p = Pattern.compile(MOBILE);
        	m = p.matcher(cellphoneNumber);
        	bReturn = m.matches();
        }
        return(bReturn);
    }
    
    private boolean validateEmail() {
        boolean bReturn = true;
        String	emailData = emailInput.getText().toString().trim();
        emailInput.setText(emailData); // Remove extra string spaces.
        if( emailData.compareTo("") == 0 ) {
        	bReturn = false;
        } else {
        	Pattern p;
        	Matcher m;
        	String eMAIL = 
        	"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        	p = Pattern.compile(eMAIL);
        	m = p.matcher(emailData);
        	bReturn = m.matches();
        }
        return(bReturn);
    }
    
    /**
     * A selected item id of 0 counts as no area chosen and brings up a dialog asking for the
     * installation area; any other id passes.
     */
    final boolean validateLocation() {
        boolean bReturn = false;
        if( locationSpinner.getSelectedItemId() == 0 ) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage("請選擇您裝機的地區!")
                   .setCancelable(false)
                   .setPositiveButton("確定", new FocusLocationFieldListener(this));
        	builder.show();
        } else {
        	bReturn = true;
        }
        return (bReturn);
    }
    
    /**
     * Item id 0 means no delivery method chosen; id 1 requires a valid mobile number and any other
     * nonzero id requires a valid e-mail, so only the contact for the chosen method is checked.
     * Each failure shows its own dialog and returns false at once; true is reached only after the
     * chosen contact passes.
     */
    final boolean validateSendType() {
        boolean bReturn = false;
        long    sendTypeId = sendTypeSpinner.getSelectedItemId();
        if( sendTypeId == 0 ) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage("請選擇要接收認證碼的方式!")
                   .setCancelable(false)
                   .setPositiveButton("確定", new FocusSendTypeFieldListener(this));
        	builder.show();
        } else {
        	if( sendTypeId == 1 ) {
        			// This check also rewrites the mobile field with its trimmed text, even when
        			// it fails.
        			if( !validateMobile() ) {
        				AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	        	builder.setMessage("您選擇要利用行動電話接收認證碼，但您的行動電話號碼有誤!!")
        	                   .setCancelable(false)
        	                   .setPositiveButton("確定", new FocusMobileFieldListener(this));
        	        	builder.show();
        	        	return( bReturn );
        			}
        	} else {
        			if( !validateEmail() ) {
        				AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	        	builder.setMessage("您選擇要利用e-Mail接收認證碼，但您的e-Mail位址有誤!!")
        	                   .setCancelable(false)
        	                   .setPositiveButton("確定", new FocusEmailFieldListener(this));
        	        	builder.show();
        	        	return(bReturn);
        			}
        	}
        	bReturn = true;
        }
        return (bReturn);
    }

//------- Override 方法 -----------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {	
    	  super.onCreate(savedInstanceState);
          // requestWindowFeature must come before setContentView; Android throws if content has
          // already been added.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          Window window = getWindow();
          int nFullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;         
          window.setFlags( nFullScreen, nFullScreen );
          // Lifts every StrictMode thread check, so the NetworkClient calls made on the UI thread,
          // such as in loadProfile, raise no policy violation.
          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
          StrictMode.setThreadPolicy(policy);
          setContentView(R.layout.pageauthenticate);

          context = this;
          
          // 網路功能分析類別
          deviceHelper = new NetworkClient(this);
          // Runs before either getMacAddress call in this class: the one in loadProfile below and
          // the one in submitRegistration.
          deviceHelper.initMacAddress();
          
      	  Intent intent = getIntent();
          status = intent.getStringExtra("Status");
          // getStringExtra gives null when the extra is absent; replacing it with "" lets the
          // compareTo calls here and in submitRegistration run without a null check.
          if( status == null ) { status = ""; }
          
          // 網路功能分析
          if (!deviceHelper.isNetworkAvailable()) {
          	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("你的網路有問題，請先設定好您的網路!")
                   .setCancelable(false)
                   .setPositiveButton("確定", new SettingsDialogListener(this));
          	builder.show();
          } 
     
          // The network warning above does not stop setup; views are still bound and loadProfile
          // may still run.
          userNameInput   = (EditText) findViewById(R.id.txtUserName);
          mobileInput     = (EditText) findViewById(R.id.txtMobilePhone);
          emailInput      = (EditText) findViewById(R.id.txtemail);
          locationSpinner = (Spinner)  findViewById(R.id.spLocation);
          familyMembersSpinner = (Spinner) findViewById(R.id.spFamily_Member);
          sexSpinner      = (Spinner)  findViewById(R.id.sp_Member_Sex);
          ageSpinner      = (Spinner)  findViewById(R.id.sp_Member_Age);
          sendTypeSpinner = (Spinner)  findViewById(R.id.sp_SendType);
          sendButton      = (Button)   findViewById(R.id.btnSend);
          exitButton      = (Button)   findViewById(R.id.btnExit);

          // set button listener
          sendButton.setOnClickListener(clickListener);
          exitButton.setOnClickListener(clickListener);
          // Prefilling waits until every view is bound, because loadProfile writes into these
          // fields.
          if( status.compareTo("Resend") == 0 ) {
        	  loadProfile();
          }
    }
    
    @Override
    public void onDestroy()
    {	
        super.onDestroy();
 
        // After this, any method that uses deviceHelper must not run.
        deviceHelper = null;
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
 
    
//------------------------------------------------------------------------
 
}
