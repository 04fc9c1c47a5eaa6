/*
 * Dispatches every button click on the password login page. Enter runs a chain of checks, each
 * only after the previous one returned true: a non-empty password, the login itself, then a
 * customer and device lookup that uses the device MAC address. Next comes either device login and
 * the player screen, or, when a reset is pending, a prompt offering to change the password. The
 * forgot-password button asks before a default password is sent, return goes back to the member
 * page, and any other button clears the saved phone number and closes.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

class LoginPageClickListener implements View.OnClickListener {

	final pageUserMemberPasswordLogin	page;

	LoginPageClickListener(pageUserMemberPasswordLogin pageUserMemberPasswordLogin) {
		super();
		this.page = pageUserMemberPasswordLogin;
	}

	@Override
	public void onClick(View v) {
		// The cast throws for any view that is not a Button.
		Button clickedButton = (Button) v;
		
		if (clickedButton == page.enterButton) {
			// login
			page.messageView.setText("");	
			String pwd = page.passwordInput.getText().toString();
			if (page.validatePasswordNotEmpty(pwd)) {
				// The password is kept so ChangePasswordConfirmDialogListener can hand it on to
				// the join page.
				page.tempValue = pwd;
				if (page.handleLoginResult(page.phoneNumber, pwd)) {
					// The MAC address must be initialized before it is read on the next line.
					page.playerSession.initMacAddress();
					String clientEx = page.playerSession.getMacAddress();
					if (page.handleCustIdAndDeviceResult(page.phoneNumber, pwd, clientEx)) {
						// check reset
						if (page.resetRequested == false) {
							// This uses page.custId and page.deviceId as they stand after the
							// lookup call above; a false result keeps the user on this page.
							if (page.handleDeviceLoginResult(page.custId, page.deviceId) == true) {
								Intent intent = new Intent(page, PelrotixPlayerActivity.class);
								page.startActivity(intent);
								page.finish();
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(page.context);
							builder.setIcon(R.drawable.user_import_song_1);
							builder.setTitle("更改會員密碼");
							String message = "";
							message += "請問是否要更改會員密碼?\n";
							message += "若不更改,系統所發送的預設會員密碼仍可繼續使用,\n";
							message += "於登入後,可至「設置選單」裡「會員管理」裡重設會員密碼.\n";
							message += "基於會員帳號安全因素,建議您更改會員密碼.\n";
							message += "\n『確認』: 更改會員密碼.\n";
							message += "『取消』: 暫不更改會員密碼,直接進入卡啦OK服務.\n";
							builder.setMessage(message);
							// The dialog is not cancelable, so the user must choose to change or
							// keep the password.
							builder.setCancelable(false);

							ChangePasswordConfirmDialogListener confirmDialogListener = new ChangePasswordConfirmDialogListener(
									LoginPageClickListener.this);
							builder.setPositiveButton("確認",
									confirmDialogListener);
							ChangePasswordCancelDialogListener cancelDialogListener = new ChangePasswordCancelDialogListener(
									LoginPageClickListener.this);
							builder.setNegativeButton("取消",
									cancelDialogListener);

							builder.show();
						}
					}
				}
			}
		} else if (clickedButton == page.cleanButton) {
			page.passwordInput.setText("");
		} else if (clickedButton == page.forgetPasswordButton) {
			String content = "";
			content += "系統將發送預設會員密碼至您的行動電話 " + page.phoneNumber + ",\n";
			content += "請確認行動電話開機與行動電話號碼是否正確,\n";
			content += "收到預設會員密碼後請用預設會員密碼登入,\n";
			content += "於登入後請重設會員密碼.\n";
			content += "\n『確認』: 系統將發送預設會員密碼至您的行動電話.\n";
			content += "『取消』: 取消發送預設會員密碼.\n";
			AlertDialog.Builder builder = new AlertDialog.Builder(page.context);
			builder.setIcon(R.drawable.user_import_song_1);
			builder.setTitle("忘記會員密碼");
			builder.setMessage(content);
			builder.setCancelable(false);

			// Both dialog listeners receive this listener, which gives them access to the login
			// page.
			RetryDialogListener confirmDialogListener = new RetryDialogListener(this);
			builder.setPositiveButton("確認", confirmDialogListener);

			CancelDialogListener cancelDialogListener = new CancelDialogListener(this);
			builder.setNegativeButton("取消", cancelDialogListener);
			builder.show();
		} else if (clickedButton == page.returnButton) {
			Intent intent = new Intent(page, pageUserMember.class);
			page.startActivity(intent);
			page.finish();
		} else {
			// toggle exit
			page.clearSavedPhoneNumber();
			page.finish();
		}

	}

}
