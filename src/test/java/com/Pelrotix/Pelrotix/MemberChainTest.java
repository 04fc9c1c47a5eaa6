package com.Pelrotix.Pelrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.mainpage.pageAuthCode;
import com.Pelrotix.Pelrotix.mainpage.pageAuthenticate;
import com.Pelrotix.Pelrotix.mainpage.pageUserMember;
import com.Pelrotix.Pelrotix.mainpage.pageUserMemberAuthCodeSMS;
import com.Pelrotix.Pelrotix.mainpage.pageUserMemberPasswordJoin;
import com.Pelrotix.Pelrotix.mainpage.pageUserMemberPasswordLogin;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The member chain: start-up check, join, SMS code, login, password reset and change, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberChainTest {
	static StandInServer server;
	static File files;

	@BeforeClass
	public static void startServer() throws IOException {
		files = Files.createTempDirectory("files").toFile();
		server = StandInServer.start(18080, files);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The page that the given one started (the player is only named, not opened). */
	static Activity next(Activity page, Class<?> expected) throws ClassNotFoundException {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return expected == PelrotixPlayerActivity.class ? null : open(intent);
	}

	static void type(Activity page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	static String click(Activity page, int button, int message) {
		page.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) page.findViewById(message)).getText().toString();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getString(R.string.shared_preferences_name), 0);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static Activity phonePage(String phone, int button) {
		Activity page = Robolectric.buildActivity(pageUserMember.class).setup().get();
		type(page, R.id.editTextPhoneNumber, phone);
		page.findViewById(button).performClick();
		return page;
	}

	/** A member who has passed the SMS check, joined through the app's client. */
	static void member(String phone, String password) {
		ApiClient api = new ApiClient(app());
		api.memberJoin(phone, password);
		api.smsAuthenticate(phone, password, server.members.get(phone).smsCode);
	}

	static Activity startUp() {
		Activity splash = Robolectric.buildActivity(PelrotixActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return splash;
	}

	@Test
	public void memberCheckRoutes() throws Exception {
		prefs().edit().clear().commit();
		next(startUp(), pageUserMember.class);

		member("0911000001", "pw01");
		JSONObject ids = new JSONObject(new ApiClient(app()).getCustIdAndDeviceId("0911000001", "pw01", "00:11:22:33:44:55"));
		prefs().edit().putString(app().getString(R.string.shared_preferences_key_UserMemberCustID), ids.getString("cusid"))
				.putString(app().getString(R.string.shared_preferences_key_UserMemberDeviceID), ids.getString("devid")).commit();
		next(startUp(), PelrotixPlayerActivity.class);

		prefs().edit().putString(app().getString(R.string.shared_preferences_key_UserMemberDeviceID), "DV99999999999999").commit();
		next(startUp(), pageUserMember.class);

		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity splash = startUp();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("網路有問題"));
	}

	@Test
	public void joinThenSmsCodeThenDeviceLogin() throws Exception {
		Activity join = next(phonePage("0922000001", R.id.buttonUserMemberJoin), pageUserMemberPasswordJoin.class);
		type(join, R.id.editTextUserMemberPassword1, "pass1");
		type(join, R.id.editTextUserMemberPassword2, "pass1");
		click(join, R.id.buttonAddUserMemberPasswordEnter, R.id.UserMemberJoinMessage);
		confirm();
		assertEquals("", prefs().getString(app().getString(R.string.shared_preferences_key_UserMemberPassword), ""));
		Activity sms = next(join, pageUserMemberAuthCodeSMS.class);

		type(sms, R.id.editTextAuthCodePageUserMemberAuthCode, "x" + server.members.get("0922000001").smsCode);
		assertEquals("簡訊認證碼錯誤.", click(sms, R.id.buttonAuthCodePageUserMemberEnter, R.id.textViewAuthCodePageUserMemberMessage));
		type(sms, R.id.editTextAuthCodePageUserMemberAuthCode, server.members.get("0922000001").smsCode);
		click(sms, R.id.buttonAuthCodePageUserMemberEnter, R.id.textViewAuthCodePageUserMemberMessage);
		next(sms, PelrotixPlayerActivity.class);
		assertEquals(server.members.get("0922000001").cusid, prefs().getString(app().getString(R.string.shared_preferences_key_UserMemberCustID), ""));
		assertEquals(16, prefs().getString(app().getString(R.string.shared_preferences_key_UserMemberDeviceID), "").length());

		Activity again = phonePage("0922000001", R.id.buttonUserMemberJoin);
		assertEquals("加入會員失敗: 帳號已存在.", ((TextView) again.findViewById(R.id.textViewUserMemberMessage)).getText().toString());
	}

	@Test
	public void smsCodeResend() throws Exception {
		new ApiClient(app()).memberJoin("0933000001", "pass3");
		String first = server.members.get("0933000001").smsCode;
		Activity login = next(phonePage("0933000001", R.id.buttonUserMemberLogIn), pageUserMemberPasswordLogin.class);
		type(login, R.id.editTextUserMemberPasswordLogin, "pass3");
		click(login, R.id.buttonLoginUserMemberPasswordEnter, R.id.textViewLoginUserMemberPasswordMessage);
		confirm(); // registration not complete: go on to the SMS check
		assertEquals("", prefs().getString(app().getString(R.string.shared_preferences_key_UserMemberPassword), ""));
		Activity sms = next(login, pageUserMemberAuthCodeSMS.class);

		click(sms, R.id.buttonAuthCodePageUserMemberResendSMS, R.id.textViewAuthCodePageUserMemberMessage);
		assertFalse(sms.findViewById(R.id.buttonAuthCodePageUserMemberResendSMS).isEnabled());
		String second = server.members.get("0933000001").smsCode;
		assertNotEquals(first, second); // (one time in a million the same six digits)
		type(sms, R.id.editTextAuthCodePageUserMemberAuthCode, first);
		assertEquals("簡訊認證碼錯誤.", click(sms, R.id.buttonAuthCodePageUserMemberEnter, R.id.textViewAuthCodePageUserMemberMessage));
		type(sms, R.id.editTextAuthCodePageUserMemberAuthCode, second);
		click(sms, R.id.buttonAuthCodePageUserMemberEnter, R.id.textViewAuthCodePageUserMemberMessage);
		next(sms, PelrotixPlayerActivity.class);
	}

	@Test
	public void loginRoutes() throws Exception {
		Activity unknown = phonePage("0944000009", R.id.buttonUserMemberLogIn);
		assertEquals("會員登入失敗: 帳號不存在.", ((TextView) unknown.findViewById(R.id.textViewUserMemberMessage)).getText().toString());

		member("0944000001", "pass4");
		Activity login = next(phonePage("0944000001", R.id.buttonUserMemberLogIn), pageUserMemberPasswordLogin.class);
		type(login, R.id.editTextUserMemberPasswordLogin, "wrong");
		assertEquals("登入失敗: 密碼錯誤.", click(login, R.id.buttonLoginUserMemberPasswordEnter, R.id.textViewLoginUserMemberPasswordMessage));
		type(login, R.id.editTextUserMemberPasswordLogin, "pass4");
		click(login, R.id.buttonLoginUserMemberPasswordEnter, R.id.textViewLoginUserMemberPasswordMessage);
		next(login, PelrotixPlayerActivity.class);
	}

	/** Resets the member's password, logs in with the one sent and chooses to change it. */
	private Activity resetAndLogIn(String phone) throws Exception {
		member(phone, "pass5");
		Activity login = next(phonePage(phone, R.id.buttonUserMemberLogIn), pageUserMemberPasswordLogin.class);
		login.findViewById(R.id.buttonLoginUserMemberPasswordForgetPW).performClick();
		confirm();
		String sent = server.members.get(phone).password;
		assertNotEquals("pass5", sent);

		type(login, R.id.editTextUserMemberPasswordLogin, sent);
		click(login, R.id.buttonLoginUserMemberPasswordEnter, R.id.textViewLoginUserMemberPasswordMessage);
		confirm(); // change the password now
		return next(login, pageUserMemberPasswordJoin.class);
	}

	@Test
	public void passwordResetThenChange() throws Exception {
		Activity change = resetAndLogIn("0955000001");
		type(change, R.id.editTextUserMemberPassword1, "newpass");
		type(change, R.id.editTextUserMemberPassword2, "newpass");
		assertEquals("更改會員密碼成功! 下次會員登入請用新密碼.", click(change, R.id.buttonAddUserMemberPasswordEnter, R.id.UserMemberJoinMessage));
		assertEquals("newpass", server.members.get("0955000001").password);
		confirm();
		next(change, PelrotixPlayerActivity.class);
	}

	@Test
	public void passwordResetKeptGoesToThePlayer() throws Exception {
		Activity change = resetAndLogIn("0955000002");
		change.findViewById(R.id.buttonAddUserMemberPasswordExist).performClick();
		next(change, PelrotixPlayerActivity.class);
	}

	@Test
	public void startDownloadsTheNewSongPicture() throws Exception {
		new File(files, "ad").mkdir();
		Files.write(new File(files, "ad/newsong.png").toPath(), new byte[] { 1, 2, 3 });
		startUp();
		File picture = new File(Environment.getExternalStorageDirectory(), "pelrotix/newsong_ad.png");
		for (int i = 0; i < 50 && picture.length() < 3; i++)
			Thread.sleep(100);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(picture.toPath()));
	}

	/** The device registration pages, which only start each other: resend, register, auth code. */
	@Test
	public void deviceRegistrationThenAuthCode() throws Exception {
		Robolectric.buildActivity(pageAuthenticate.class).setup(); // a first registration has no Status
		Activity code = Robolectric.buildActivity(pageAuthCode.class).setup().get();
		code.findViewById(R.id.btnReSend).performClick();
		Activity form = next(code, pageAuthenticate.class);
		type(form, R.id.txtUserName, " Amy ");
		type(form, R.id.txtMobilePhone, "0966000001");
		((Spinner) form.findViewById(R.id.spLocation)).setSelection(2);
		((Spinner) form.findViewById(R.id.sp_SendType)).setSelection(1);
		form.findViewById(R.id.btnSend).performClick();
		code = next(form, pageAuthCode.class);

		type(code, R.id.txtAuthCode, "12345");
		code.findViewById(R.id.btnVerify).performClick();
		assertEquals("認證碼長度錯誤!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		String sent = server.authCodes.values().iterator().next();
		type(code, R.id.txtAuthCode, sent.equals("000000") ? "000001" : "000000");
		code.findViewById(R.id.btnVerify).performClick();
		assertEquals("認證碼錯誤!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(code, R.id.txtAuthCode, sent);
		code.findViewById(R.id.btnVerify).performClick();
		next(code, PelrotixPlayerActivity.class);

		code.findViewById(R.id.btnReSend).performClick();
		form = next(code, pageAuthenticate.class);
		assertEquals("Amy", ((TextView) form.findViewById(R.id.txtUserName)).getText().toString());
		assertEquals(2, ((Spinner) form.findViewById(R.id.spLocation)).getSelectedItemPosition());
	}
}
