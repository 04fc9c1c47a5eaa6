/*
 * Handles the member page's join, login, clean and back buttons. Join and login both validate the
 * phone number, query member info through memberApi and branch on the JSON procresult code, but
 * they read the codes in opposite ways. Join proceeds only on E00001: it saves the number and
 * opens the password-join page with Status NEW. Login proceeds only on E00004: it saves the number
 * and opens the password-login page. Every failure, including an unknown code, bad JSON, an empty
 * reply or a null reply, shows its own text in messageView.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

class UserMemberButtonListener implements Button.OnClickListener {
    final pageUserMember userMemberPage;

    UserMemberButtonListener(pageUserMember page) {
        userMemberPage = page;
    }

    @Override
    public void onClick(View v) {
        Button clickedButton = (Button) v;

        if (clickedButton == userMemberPage.joinButton) {// 加入會員

            String phoneNumber = userMemberPage.phoneNumberInput.getText().toString();
            // An invalid number stops here with no query; any message is left to
            // validatePhoneNumber.
            if (userMemberPage.validatePhoneNumber(phoneNumber) == true) {

                String jsonString = userMemberPage.memberApi.getMemberInfo(phoneNumber);

                // A null reply is reported as no network and an empty string as a busy server, so
                // these two failures get different messages.
                if (jsonString != null) {
                    if (jsonString.length() != 0) {
                        try {
                            JSONObject jObj = new JSONObject(jsonString);
                            // getString throws JSONException if procresult is missing or the reply
                            // is not a JSON object, which leads to the system-error message below.
                            String procResult = jObj.getString("procresult");
                            // compareToIgnoreCase returning 0 is a case-insensitive match, so
                            // e00004 matches as well.
                            if (procResult.compareToIgnoreCase("E00004") == 0) {// 會員已存在
                                userMemberPage.messageView.setText("加入會員失敗: 帳號已存在.");
                            } else if (procResult.compareToIgnoreCase("E00001") == 0) {// 會員可加入
                                // The number is saved only on this success path; failures leave
                                // any earlier saved number as it was.
                                userMemberPage.savePhoneNumber(phoneNumber);

                                Intent route = new Intent();
                                route.setClass(userMemberPage, pageUserMemberPasswordJoin.class);
                                route.putExtra("Status", "NEW");
                                userMemberPage.startActivity(route);
                                userMemberPage.finish();
                            } else {
                                // Any other code is logged under the tag PELROTIX and shown to the
                                // user inside parentheses.
                                Log.e("PELROTIX", "AddUserMember CheckAccount Fault! Result: " + procResult);
                                userMemberPage.messageView.setText("加入會員: 會員帳號確認錯誤." + "(" + procResult + ")");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("PELROTIX", "AddUserMember CheckAccount JSONException.");
                            userMemberPage.messageView.setText("系統錯誤,加入會員失敗.");
                        }
                    } else {
                        userMemberPage.messageView.setText("伺服器忙碌中,請稍後再試.");
                    }
                } else {
                    userMemberPage.messageView.setText("網路不通,請確認網路是否連線.");
                }
            }
        } else if (clickedButton == userMemberPage.logInButton) {// 會員登入

            String phoneNumber = userMemberPage.phoneNumberInput.getText().toString();
            if (userMemberPage.validatePhoneNumber(phoneNumber) == true) {

                // Same query and reply checks as in join, but here E00004 is the success code.
                String jsonString = userMemberPage.memberApi.getMemberInfo(phoneNumber);

                if (jsonString != null) {
                    if (jsonString.length() != 0) {
                        try {
                            JSONObject jObj = new JSONObject(jsonString);
                            String procResult = jObj.getString("procresult");
                            if (procResult.compareToIgnoreCase("E00004") == 0) {// 會員存在

                                userMemberPage.savePhoneNumber(phoneNumber);

                                // Unlike join, login passes no Status extra to the next page.
                                Intent route = new Intent(userMemberPage, pageUserMemberPasswordLogin.class);
                                userMemberPage.startActivity(route);
                                userMemberPage.finish();

                            } else if (procResult.compareToIgnoreCase("E00001") == 0) {// 會員不存在
                                userMemberPage.messageView.setText("會員登入失敗: 帳號不存在.");
                            } else {
                                Log.e("PELROTIX", "LoginUserMember CheckAccount Fault! Result: " + procResult);
                                userMemberPage.messageView.setText("會員登入: 會員帳號確認錯誤." + "(" + procResult + ")");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("PELROTIX", "LoginUserMember CheckAccount JSONException.");
                            userMemberPage.messageView.setText("系統錯誤,會員登入失敗.");
                        }
                    } else {
                        userMemberPage.messageView.setText("伺服器忙碌中,請稍後再試.");
                    }
                } else {
                    userMemberPage.messageView.setText("網路不通,請確認網路是否連線.");
                }
            }
        } else if (clickedButton == userMemberPage.cleanButton) {// 清除
            // Clean clears both the saved number and the input field.
            userMemberPage.clearSavedPhoneNumber();
            userMemberPage.phoneNumberInput.setText("");
        } else {// 回上頁
            // Back also clears the saved number before closing, so leaving this way keeps no
            // number from this page.
            userMemberPage.clearSavedPhoneNumber();
            userMemberPage.finish();
        }
    }
}
