/*
 * Login screen for a member whose phone number is already saved in preferences: it lets them enter
 * a password, request a reset or leave. onCreate loads that number and resets the temporary
 * fields. It attaches one shared LoginPageClickListener to all five buttons, a focus listener to
 * the password field and a click listener to the show-password checkbox. Each package-private
 * helper makes one blocking ApiClient call and accepts only its own "procresult" success code;
 * otherwise it writes a reason into messageView. Results flow back through fields: a successful
 * reset sets resetRequested, and a successful id lookup persists custId and deviceId and caches
 * them.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

public class pageUserMemberPasswordLogin extends Activity
{
	//System
	Context context;
	NetworkClient playerSession;
	private ApiClient playerApiClient;
	
	//Widget
	EditText passwordInput;
	private CheckBox showPasswordCheckBox;
	Button enterButton;
	Button cleanButton;
	Button forgetPasswordButton;
	Button returnButton;
	private Button exitButton;
	TextView messageView;
	
	//Temp Data
	String phoneNumber;
	String tempValue;
	/**
	 * custId and deviceId are filled in only by a successful handleCustIdAndDeviceResult and
	 * otherwise stay empty.
	 */
	String custId;
	String deviceId;
	/**
	 * Becomes true only after a successful reset request; nothing after onCreate sets it back to
	 * false.
	 */
	boolean resetRequested;
	
	//*************Internal Methods*****************
	//Shared preference access
	final void clearSavedPhoneNumber()
	{
		// Deletes only the phone-number key and commits synchronously.
		SharedPreferences sp = context.getSharedPreferences(
				context.getString(R.string.shared_preferences_name),
				MODE_PRIVATE);
		
		Editor editor = sp.edit();
		editor.remove(context.getString(R.string.shared_preferences_key_UserMemberPhoneNumber));
		editor.commit();
	}
		
	//*******************DataBase & HTTP Access Methods***************************
	final void handleResetPasswordResult(final String phone_number)
	{
		// bOk is local and is not returned; its only effect is copying true into resetRequested
		// when the server answers S00001.
		boolean bOk = false;
		String jsonString = playerApiClient.requestResetPassword(phone_number);
		// A null reply means no network and an empty one a busy server; both leave resetRequested
		// unchanged.
		if(jsonString == null)
		{
			Log.e("PLAYER_APP" , "UserMemberResetPassword(): Json String Of User Member Reset Password is null." );
			messageView.setText("網路不通,請確認網路是否連線.");
		}
		else if( jsonString.length() == 0 )
		{
			Log.e("PLAYER_APP" , "UserMemberResetPassword(): Json String Length is 0." );
			messageView.setText("伺服器忙碌中,請稍後再試.");
		}
		else
		{
			try
			{
				final JSONObject jObj = new JSONObject( jsonString );
				final String procresult = jObj.getString( "procresult" );
				if( procresult.compareToIgnoreCase( "S00001" ) == 0)
				{
					bOk = true;
					resetRequested = bOk;
					// The text tells the user to log in with the default member password and reset
					// it afterwards; nothing is filled into the password field.
					messageView.setText("請用預設會員密碼登入,於登入後建議請重設會員密碼.");
				}
				else if( procresult.compareToIgnoreCase( "E00001" ) == 0 )
				{	//手机号码不存在(failed)
					messageView.setText("重設會員密碼失敗: 行動電話 "  + phone_number + " 不存在." );
				}
				else
				{
					Log.e( "PLAYER_APP" , "User Member Reset Password() Fault! Result: " + procresult);
					messageView.setText("重設會員密碼失敗."  );
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e( "PLAYER_APP" , "UserMemberResetPassword() JSONException!" );
				messageView.setText("系統出錯,重設會員密碼失敗.");
			}
		}
	}
	
	final boolean handleLoginResult(
			final String phone_number ,
			final String password
			)
	{
		// Returns true only for S00004. S00003 means registration is unfinished, so a dialog is
		// shown, but the method still returns false at once because show() does not wait for a
		// choice.
		boolean bOk = false;
		String jsonString = playerApiClient.login(phone_number, password);
		if(jsonString == null)
		{
			Log.e("PLAYER_APP" , "UserMemberLogin(): Json String Of User Member Login Is null." );
			messageView.setText("網路不通,請確認網路是否連線.");
		}
		else if( jsonString.length() == 0 )
		{
			Log.e("PLAYER_APP" , "UserMemberLogin(): Json String Of User Member Login Is Empty." );
			messageView.setText("伺服器忙碌中,請稍後再試.");
		}
		else
		{
			try
			{
				final JSONObject jObj = new JSONObject( jsonString );
				final String procresult = jObj.getString( "procresult" );
				if( procresult.compareToIgnoreCase( "S00004" ) == 0)
				{
					bOk = true;
				}
				else if( procresult.compareToIgnoreCase( "S00003" ) == 0)	//registration not completed
				{
					//開啟確認Dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setIcon( R.drawable.user_import_song_1 );
					builder.setTitle("未完成會員註冊");
					builder.setMessage(
							"您目前尚未完成簡訊認證程序," + "\n"
							+ "未完成會員註冊將無法啟用服務," +
							"是否繼續完成簡訊認證?" + "\n\n" +
							"『確認』: 繼續完成簡訊認證." + "\n" +
							"『取消』: 取消簡訊認證." + "\n"
							);
					builder.setCancelable(false);	//按返回停止動作
					// Both buttons get listeners built with this activity, and
					// setCancelable(false) means the dialog closes only through one of them.
					builder.setPositiveButton(	"確認" , new SavePasswordListener(this) );
					builder.setNegativeButton( 	"取消" , new DismissPasswordDialogListener(this) );
					builder.show();
				}
				else if( procresult.compareToIgnoreCase( "E00002" ) == 0 )	//wrong password
				{
					messageView.setText( "登入失敗: 密碼錯誤." );
				}
				else if( procresult.compareToIgnoreCase( "E00001" ) == 0 ) 	//phone number does not exist
				{
					messageView.setText( "登入失敗: 行動電話 " + phone_number + " 不存在." );
				}
				else
				{
					Log.e("PLAYER_APP" , "UserMemberLogIn() Fault! Result: " + procresult);
					// Codes not matched above are shown to the user in parentheses after the
					// failure text.
					messageView.setText( "登入失敗.("+ procresult + ")" );
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e( "PLAYER_APP" , "UserMemberLogin(): JSONException!" );
				messageView.setText("系統出錯,會員登入失敗.");
			}
		}
		
		return bOk;
	}
	
	final boolean handleCustIdAndDeviceResult(
			final String phone_number ,
			final String device_version ,
			final String mac_address )
	{
		// Looks up the member's customer and device ids for this phone, device version and MAC
		// address. It returns true only when procresult is S00001 and both cusid and devid are
		// present.
		boolean bOk = false;
		String device_id = "";
		String cust_id = "";
		
		String jsonString = playerApiClient.getCustIdAndDeviceId(phone_number, device_version, mac_address );
		if(jsonString == null)
		{
			Log.e("PLAYER_APP" , "User Member Login: Json String Of Get CustId And Device Id Is null.");
			messageView.setText("網路不通,請確認網路是否連線.");
		}
		else if( jsonString.length() == 0 )
		{
			Log.e("PLAYER_APP" , "User Member Login: Json String Length Of CustId And Device Is Empty." );
			messageView.setText("伺服器忙碌中,請稍後再試.");
		}
		else
		{
			try
			{
				final JSONObject jObj = new JSONObject( jsonString );
				final String procresult = jObj.getString( "procresult" );
				if( procresult.compareToIgnoreCase( "S00001" ) == 0 )
				{
					// If devid is missing, getString throws after cust_id has been assigned, but
					// bOk stays false, so nothing is saved.
					cust_id = jObj.getString("cusid");
					device_id = jObj.getString("devid");
					bOk = true;
				}
				else
				{
					Log.e("PLAYER_APP" , "User Member Login: Get CustID & DevID Fault! " + procresult);
					messageView.setText( "會員登入失敗: 會員ID與裝置ID取得錯誤." + "(" + procresult + ")" );
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e( "PLAYER_APP" , "User Member Login : CustId And Device JSONException!" );
				messageView.setText("系統出錯,會員ID與裝置ID取得失敗.");
			}
			
			// Reached only for a non-empty reply; null or empty replies leave preferences and
			// fields untouched.
			if(bOk == true)
			{ //save DevID & CustID
				SharedPreferences sp = context.getSharedPreferences(
						context.getString(R.string.shared_preferences_name),
						MODE_PRIVATE);
				
				Editor editor = sp.edit();
				editor.putString(
						context.getString(R.string.shared_preferences_key_UserMemberCustID),
						cust_id);
				editor.putString(
						context.getString(R.string.shared_preferences_key_UserMemberDeviceID),
						device_id);
				// Overwrites any password stored under this key each time new ids are obtained.
				editor.putString(
						context.getString(R.string.shared_preferences_key_UserMemberPassword),
						"");
				// commit() writes synchronously, so the ids are stored before the fields are
				// updated.
				editor.commit();
				
				custId = cust_id;
				deviceId = device_id;
			}
		}
		
		return bOk;
	}

	final boolean validatePasswordNotEmpty( final String pw_data )
	{
		// Only a zero-length string is rejected; a password made of spaces passes this check.
		boolean bOk = false;
		
		if( pw_data.length() == 0 )
		{
			messageView.setText("「會員登入密碼」欄位不得空白.");
		}
		else
		{
			bOk = true;
		}
		
		return bOk;
	}
	
	final boolean handleDeviceLoginResult( final String cust_id , final String device_id )
	{
		// Signs in the device for cust_id and device_id. Success here is S00007, not S00001.
		// E00005 and E00006 have separate branches whose text includes the code, so the user sees
		// which one occurred.
		boolean bOk = false;
		
		String jsonString = playerApiClient.deviceLogin(cust_id, device_id );
		if(jsonString == null)
		{
			messageView.setText("網路不通,請確認網路是否連線.");
		}
		else if( jsonString.length() == 0 )
		{
			messageView.setText("會員裝置登入失敗: 伺服器忙碌中,請稍後再試.");
		}
		else
		{
			try
			{
				final JSONObject jObj = new JSONObject( jsonString );
				final String procresult = jObj.getString( "procresult" );
				if( procresult.compareToIgnoreCase( "S00007" ) == 0)
				{
					bOk = true;
				}
				else if( procresult.compareToIgnoreCase( "E00005" ) == 0 )
				{
					messageView.setText("會員裝置登入失敗.(E00005)");
				}
				else if( procresult.compareToIgnoreCase( "E00006" ) == 0)
				{
					messageView.setText("會員裝置登入失敗.(E00006)");
				}
				else
				{
					Log.e( "PLAYER_APP" , "User Device Login Fault! Result: " + procresult);
					messageView.setText("會員裝置登入失敗.(" + procresult + ")");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e( "PLAYER_APP" , "User Device Login JSONException!" );
				messageView.setText("系統出錯,會員裝置登入失敗.");
			}
		}
		
		return bOk;
	}
	
	/**
	 * Built during instance initialization, before onCreate, and shared by all five buttons.
	 */
	private View.OnClickListener clickListener = new LoginPageClickListener(this);
	
	//********************Main Activity Methods*************
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Like the join page, window flags go before setContentView, and permitAll() lets the
    	// blocking ApiClient calls run on the UI thread without StrictMode violations.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	StrictMode.setThreadPolicy(policy);
    
    	setContentView(R.layout.page_user_member_password_login);
    
    	context = this;
    	playerSession = new NetworkClient(this);
    	playerApiClient = new ApiClient(this);
    	
    	SharedPreferences sp = context.getSharedPreferences(
				context.getString(R.string.shared_preferences_name),
				MODE_PRIVATE);
    	// Defaults to an empty string when no number has been saved.
    	phoneNumber = sp.getString(
    			context.getString(R.string.shared_preferences_key_UserMemberPhoneNumber), "");
    	// These start empty or false on every creation, so a recreated activity forgets earlier
    	// ids and any reset request.
    	tempValue = "";
    	custId = "";
    	deviceId = "";
    	resetRequested = false;
    	
    	//show Phone Number
    	TextView userMemberPhoneNumber = (TextView)findViewById( R.id.textViewUserMemberPhoneNumberLogin );
    	userMemberPhoneNumber.setText("您的行動電話號碼：" + phoneNumber );
    	
    	//show message when get data
    	messageView = (TextView)findViewById( R.id.textViewLoginUserMemberPasswordMessage );
    	
    	//Init EditText Views
    	passwordInput = (EditText)findViewById( R.id.editTextUserMemberPasswordLogin );
    	passwordInput.setOnFocusChangeListener(new PasswordFocusClearListener(this));
    	
    	//Init CheckBox View
    	showPasswordCheckBox = (CheckBox)findViewById( R.id.checkBoxUserMemberLoginPWVisible );
    	showPasswordCheckBox.setOnClickListener( new PasswordVisibilityListener(this) );
    	
    	//Init Button Views
    	enterButton = (Button)findViewById( R.id.buttonLoginUserMemberPasswordEnter);
    	enterButton.setOnClickListener( clickListener );
    	
    	cleanButton = (Button)findViewById( R.id.buttonLoginUserMemberPasswordClean);
    	cleanButton.setOnClickListener( clickListener );
    	
    	forgetPasswordButton = (Button)findViewById( R.id.buttonLoginUserMemberPasswordForgetPW);
    	forgetPasswordButton.setOnClickListener( clickListener );
    	
    	returnButton = (Button)findViewById( R.id.buttonLoginUserMemberPasswordReturn);
    	returnButton.setOnClickListener( clickListener );
    	
    	exitButton = (Button)findViewById( R.id.buttonLoginUserMemberPasswordExit );
    	exitButton.setOnClickListener( clickListener );
    }
	
	@Override
	public void onDestroy()
	{
		// Only playerSession is cleared; playerApiClient and the widgets are left as they are.
		super.onDestroy();
		
		//remove all references : ex: playerSession = null;
		playerSession = null;
	}
	
	/**
	 * These lifecycle overrides add no behavior beyond calling Activity.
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
