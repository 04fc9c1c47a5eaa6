/*
 * Dispatches every button click on the join and change-password page. The enter button validates
 * the two password fields and stores the first one in page.pendingPassword. For status NEW it then
 * asks for confirmation before an SMS code is sent; for any other status it changes the password
 * at once and shows a success dialog. Clean empties both fields and return goes back to the member
 * page. Any other button either goes home or clears the saved phone number and closes, depending
 * on status.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

class JoinPageClickListener implements View.OnClickListener {

	final pageUserMemberPasswordJoin	page;

	JoinPageClickListener(pageUserMemberPasswordJoin pageUserMemberPasswordJoin) {
		super();
		page = pageUserMemberPasswordJoin;
	}

	@Override
	public void onClick(View v) {
		// The cast throws for any view that is not a Button, so this listener must only be
		// attached to buttons.
		Button clickedButton = (Button) v;
		
		if (clickedButton == page.enterButton) {
			String pwd1, pwd2;
			pwd1 = page.passwordField.getText().toString();
			pwd2 = page.confirmPasswordField.getText().toString();

			if (page.validatePassword(pwd1, pwd2)) {
				// save password
				page.pendingPassword = pwd1;
				// The comparison ignores case, so "new" or "New" also picks the join path;
				// page.status must not be null.
				if (page.status.compareToIgnoreCase("NEW") == 0) {
					// display confirm dialog
					String content = "";
					content += "系統將發送簡訊認證碼至您的行動電話 " + page.phoneNumber + ",\n";
					content += "請確認行動電話開機與行動電話號碼是否正確,\n";
					content += "廣告簡訊封鎖之類的設定將影響簡訊認證碼的接收.\n";
					content += "\n『確認』: 系統將發送簡訊認證碼至您的行動電話.\n";
					content += "『取消』: 取消會員註冊.\n";
					AlertDialog.Builder builder = new AlertDialog.Builder(page.context);
					builder.setIcon(R.drawable.user_import_song_1);
					builder.setTitle("會員註冊");
					builder.setMessage(content);
					// The dialog is not cancelable, so the user must answer with one of the two
					// buttons.
					builder.setCancelable(false);

					JoinConfirmDialogListener confirmDialogListener = new JoinConfirmDialogListener(
							JoinPageClickListener.this);
					builder.setPositiveButton("確認",
							confirmDialogListener);

					JoinCancelDialogListener cancelDialogListener = new JoinCancelDialogListener(
							JoinPageClickListener.this);
					builder.setNegativeButton("取消", cancelDialogListener);

					builder.show();
				} else {
					// change password
					SharedPreferences RecordPrefs = page
							.getSharedPreferences(page.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
					// An empty string is used when no customer id has been saved.
					String custId = RecordPrefs.getString(
							page.context.getString(R.string.shared_preferences_key_UserMemberCustID), "");
					// When this returns false, no dialog is shown and the page stays as it is.
					if (page.handleChangePasswordResult(custId, page.status, page.pendingPassword)) {
						page.messageView.setText("更改會員密碼成功! 下次會員登入請用新密碼.");

						AlertDialog.Builder builder = new AlertDialog.Builder(page.context);
						builder.setIcon(R.drawable.user_import_song_1);
						builder.setTitle("更改會員密碼");
						String message = "";
						message += "更改會員密碼成功!\n";
						message += "下次會員登入請用新密碼.\n";
						message += "若需更改會員密碼,\n";
						message += "可至「設置選單」裡「會員管理」裡重設會員密碼.";
						builder.setMessage(message);
						// The success dialog cannot be cancelled, so its single button is the only
						// way out and always leads to the player screen.
						builder.setCancelable(false);

						JoinPasswordChangedDialogListener passwordchangedDialogListener = new JoinPasswordChangedDialogListener(
								JoinPageClickListener.this);
						builder.setPositiveButton("確認",
								passwordchangedDialogListener);

						builder.show();
					}
				}
			}
		} else if (clickedButton == page.cleanButton) {
			page.passwordField.setText("");
			page.confirmPasswordField.setText("");
		} else if (clickedButton == page.returnButton) {
			Intent intent = new Intent(page, pageUserMember.class);
			page.startActivity(intent);
			page.finish();
		} else if (page.status.compareToIgnoreCase("NEW") != 0) {
			// keep the password, go home
			Intent intent = new Intent(page, PelrotixPlayerActivity.class);
			page.startActivity(intent);
			page.finish();
		} else {
			// toggle exit
			page.clearSavedPhoneNumber();
			page.finish();
		}
	}

}
