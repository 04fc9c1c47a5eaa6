/*
 * Screen for setting a member password when registering, or for changing it later, chosen by the
 * "Status" intent extra. "NEW" (any case) gives join mode, with returnButton and existButton
 * wired; any other value gives change mode, with relabeled buttons and returnButton hidden.
 * onCreate reads the saved phone number, attaches listeners built with this activity, and assigns
 * messageView last. The package-private helpers are what those listeners can call.
 * validatePassword checks the two inputs locally. handleJoinResult or handleChangePasswordResult
 * then makes a blocking ApiClient call, turns the reply's "procresult" code into a boolean and
 * writes any failure text into messageView.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

public class pageUserMemberPasswordJoin extends Activity
{
	//System
	Context context;
	private NetworkClient playerSession;
	private ApiClient playerApiClient;
	
	//Widget
	EditText passwordField;
	EditText confirmPasswordField;
	Button enterButton;
	Button cleanButton;
	Button returnButton;
	private Button existButton;
	TextView messageView;
	
	//Temp Data
	String status;
	/**
	 * Read from shared preferences in onCreate; it is an empty string when no number has been
	 * saved.
	 */
	String phoneNumber;
	String pendingPassword;
	
	
	//****************Internal Methods*******************
	final void clearSavedPhoneNumber()
	{
		// Removes only the phone-number key from the app's private preferences file; commit()
		// writes synchronously, so the entry is gone when this method returns.
		SharedPreferences sp = context.getSharedPreferences(
				context.getString(R.string.shared_preferences_name),
				MODE_PRIVATE);
		
		Editor editor = sp.edit();
		editor.remove(context.getString(R.string.shared_preferences_key_UserMemberPhoneNumber));
		editor.commit();
	}
	
	/**
	 * Accepts a byte exactly when it lies in 0x21 to 0x7e, which is printable ASCII without the
	 * space; the seven ranges below are contiguous and together cover that span. For example 'A'
	 * (0x41) passes, while a space (0x20) fails. Every byte of a multi-byte UTF-8 character is
	 * 0x80 or above, which is negative as a Java byte, so it also fails.
	 */
	private boolean isValidPasswordChar(byte character)
	{
		if(      (character >= 0x30 && character <= 0x39)	//"0"~"9"
			  || (character >= 0x41 && character <= 0x5a)	//"A"~"Z"
			  || (character >= 0x61 && character <= 0x7a)	//"a"~"z"
			  || (character >= 0x21 && character <= 0x2f)	//[!"#$%&'()*+,-./] 
			  || (character >= 0x3a && character <= 0x40)	//[:;<=>?@]
			  || (character >= 0x5b && character <= 0x60)	//[\]^_`]
			  || (character >= 0x7b && character <= 0x7e)	//[{|}~]		
			)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	///*******************DataBase & HTTP Access Methods***************************
	final boolean handleJoinResult(final String phone_number , final String password)
	{
		// Registers phone_number with password through a blocking ApiClient call. It returns true
		// only when procresult equals S00001, ignoring case; every other outcome returns false
		// after writing a reason into messageView.
		boolean bOk = false;
		final String jsonString = playerApiClient.memberJoin(phone_number, password);
		// A null reply is reported as no network connection and an empty one as a busy server;
		// neither reaches the JSON parser.
		if(jsonString == null)
		{
			Log.e("PLAYER_APP" ,  "UserMemberJoin(): Json String Of User Member Login is null." );
			messageView.setText("網路不通,請確認網路是否連線.");
		}
		else if( jsonString.length() == 0 )
		{
			Log.e("PLAYER_APP" , "UserMemberJoin(): Json String Length is 0." );
			messageView.setText("伺服器忙碌中,請稍後再試.");
		}
		else
		{
			try
			{
				final JSONObject jObj = new JSONObject( jsonString );
				// getString throws JSONException when the key is absent, so a reply without
				// procresult ends in the catch block with the generic system-error text.
				final String procresult = jObj.getString( "procresult" );
				if( procresult.compareToIgnoreCase( "S00001" ) == 0 )
				{
					bOk = true;
				}
				else if( procresult.compareToIgnoreCase( "E00004" ) == 0 )	//account already exists
				{
					messageView.setText("註冊失敗: 帳號已存在.");
				}
				else if( procresult.compareToIgnoreCase("S00002") == 0 )	//処理程式失敗
				{
					messageView.setText("註冊失敗: 處理程序失敗.");
				}
				else
				{
					Log.e("PLAYER_APP" , "UserMemberJoin() Fault! Result: " + bOk );
					// Any code not matched above gets the plain registration-failure text, without
					// the code itself.
					messageView.setText("註冊失敗.");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e( "PLAYER_APP" , "UserMemberJoin() JSONException!" );
				messageView.setText("系統出錯,會員註冊失敗.");
			}
		}
		
		return bOk;
	}
	
	final boolean handleChangePasswordResult(final String cus_id , final String device_id , final String newPassword)
	{
		// Uses the same null, empty and parse handling as handleJoinResult, here for the member
		// identified by cus_id and device_id. Only S00001 counts as success; any other code is
		// appended to the failure text in parentheses.
		boolean bOk = false;
	    final String jsonString = playerApiClient.changePassword(cus_id, device_id, newPassword);
		
	    if(jsonString == null)
		{
			Log.e( "PLAYER_APP" , "UserMemberChangePassword(): Json String Of User Member Login is null.");
			messageView.setText("網路不通,請確認網路是否連線.");
		}
		else if( jsonString.length() == 0 )
		{
			Log.e("PLAYER_APP", "UserMemberChangePassword(): Json String Length is 0.");
			messageView.setText("伺服器忙碌中,請稍後再試.");
		}
		else
		{
			try
			{
				JSONObject jObj = new JSONObject( jsonString );
				String procresult = jObj.getString( "procresult" );
				if( procresult.compareToIgnoreCase( "S00001" ) == 0)
				{
					bOk = true;
				}
				else
				{
					messageView.setText("更改會員密碼失敗.(" + procresult + ")"  );
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e( "PLAYER_APP" , "UserMemberChangePassword() JSONException!");
				messageView.setText("系統出錯,更改會員密碼失敗.");
			}

		}
		return bOk;
	}
	
	///*******************UI Behavior Methods******************************
	final boolean validatePassword(final String pw1_data , final String pw2_data)
	{
		// Checks run in a fixed order and stop at the first failure, so only one message is shown:
		// first field empty, second field empty, either field shorter than 4 chars, fields differ,
		// then a character outside printable ASCII. For example "abc"/"abc" stops at the length
		// check and "abcd"/"abce" at the comparison.
		boolean bOk = false;
		
		if( pw1_data.length() == 0 )
		{
			messageView.setText("會員密碼錯誤:「會員登入密碼」欄位不得空白. ");
		}
		else if(pw2_data.length() == 0 )
		{
			messageView.setText("會員密碼錯誤:「再次輸入密碼」欄位不得空白. ");
		}
		else if( pw1_data.length() < 4 || pw2_data.length() < 4 )
		{
			messageView.setText("會員密碼錯誤:「會員登入密碼」不得小於4個字."); //Passwords must be at least four characters long.
		}
		else if( pw1_data.compareTo( pw2_data ) != 0)
		{
			messageView.setText("會員密碼錯誤:「會員登入密碼」與「再次輸入密碼」欄位需相同. ");
		}
		else //check password string is valid?
		{
			boolean bValidPW = true;
			
			// Only the first field is scanned, because the exact, case-sensitive comparison above
			// has already made the two fields identical.
			byte[] pw_bytes = pw1_data.getBytes();
			for(int i = 0 ; i < pw_bytes.length ; i++)
			{
				if( isValidPasswordChar( pw_bytes[i] ) == false )
				{
					bValidPW = false;
					// One rejected byte is enough to refuse the whole password, so the scan stops
					// there.
					break;
				}
			}
					
			if( bValidPW ==  false )
			{
				messageView.setText("無效會員密碼,內容有非數字與英文字母."); //Invalid password : There are non-numbers and English letters.
			}
			else
			{
				bOk = true;
			}
		}
		return bOk;
	}
	
	/**
	 * Created during instance initialization, before onCreate runs, and shared by every button
	 * wired below; it holds this activity from the start.
	 */
	private View.OnClickListener clickListener = new JoinPageClickListener(this);
		
	
	//*****************Main Activity Methods*****************
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
   		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
   		// permitAll() turns off StrictMode's thread checks, so network I/O on the UI thread does
   		// not raise a StrictMode violation.
   		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
   		StrictMode.setThreadPolicy(policy);
    
   		setContentView(R.layout.page_user_member_password_join);
    
    	context = this;
    	playerSession = new NetworkClient(this);
    	playerApiClient = new ApiClient(this);
    	
    	Intent intent = this.getIntent();
    	// The value is dereferenced below with no null check, so the starting intent must carry
    	// the "Status" extra.
    	status = intent.getStringExtra("Status");
    	SharedPreferences sp = context.getSharedPreferences(
				context.getString(R.string.shared_preferences_name),
				MODE_PRIVATE);
    	// Defaults to an empty string, in which case the label below shows only its prefix.
    	phoneNumber = sp.getString(
    			context.getString(R.string.shared_preferences_key_UserMemberPhoneNumber), "");
    	
    	TextView tvStatus = (TextView)findViewById( R.id.textViewStatus );
    	
    	TextView userMemberPhoneNumber = (TextView)findViewById( R.id.textViewUserMemberPhoneNumberJoin );
    	userMemberPhoneNumber.setText("您的行動電話號碼：" + phoneNumber );
    	
    	//Init EditText Views
    	passwordField = (EditText)findViewById( R.id.editTextUserMemberPassword1 );
    	passwordField.setOnFocusChangeListener(new JoinPasswordFieldFocusListener(this));
    	
    	confirmPasswordField = (EditText)findViewById( R.id.editTextUserMemberPassword2 );
    	confirmPasswordField.setOnFocusChangeListener(new JoinRepeatFieldFocusListener(this));
    	
    	//Init Button Views
    	enterButton = (Button)findViewById( R.id.buttonAddUserMemberPasswordEnter );
    	enterButton.setOnClickListener( clickListener );
    	
    	cleanButton = (Button)findViewById( R.id.buttonAddUserMemberPasswordClean);
    	cleanButton.setOnClickListener( clickListener );
    	
    	returnButton = (Button)findViewById( R.id.buttonAddUserMemberPasswordReturn);
    	existButton = (Button)findViewById( R.id.buttonAddUserMemberPasswordExist) ;
    	
    	// Only in join mode does the return button get the click listener. In change mode
    	// the return button is hidden.
    	if(status.compareToIgnoreCase("NEW") == 0)
    	{
    		tvStatus.setText( "新增會員密碼" );
    		returnButton.setOnClickListener( clickListener );
    		
    		existButton.setOnClickListener( clickListener );
    	}
    	else
    	{
    		tvStatus.setText( "更改會員密碼");
    		
    		enterButton.setText( "更改密碼" );
    		existButton.setText( "不更改密碼");
    		existButton.setOnClickListener( clickListener );
    		returnButton.setVisibility( View.GONE );
    	}
    	
    	// Assigned after every listener is attached; the helpers write to it, so they work only
    	// once onCreate has finished.
    	messageView = (TextView)findViewById( R.id.UserMemberJoinMessage );
    }
	
	@Override
	public void onDestroy()
	{
		// Only playerSession is dropped here; the other fields keep their references.
		super.onDestroy();
		
		//remove all references : ex: playerSession = null
		playerSession = null;
	}
	
	/**
	 * This and the remaining lifecycle overrides only call through to Activity.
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
