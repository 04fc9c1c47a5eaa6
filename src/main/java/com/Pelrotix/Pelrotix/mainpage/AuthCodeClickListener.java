/*
 * Handles both buttons on the auth-code page. Verify first checks the code length through the
 * page, then asks the page's NetworkClient to check the code together with the device MAC address
 * and parses the JSON reply. A true result opens the player and closes this page; otherwise an
 * error dialog is shown. Resend reopens the authenticate page with a Status extra of Resend and
 * closes this one.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

class AuthCodeClickListener implements Button.OnClickListener {
    final pageAuthCode authCodePage;

    AuthCodeClickListener(pageAuthCode page) {
        authCodePage = page;
    }

    @Override
    public void onClick(View v) {
        Button clickedbutton = (Button) v;

        if (clickedbutton == authCodePage.verifyButton) {
            if (authCodePage.isAuthCodeValid()) {
                // This runs on the UI thread; pageAuthCode permits all StrictMode thread
                // operations, so the call is not stopped there.
                String jsonResult = authCodePage.playerManager.checkAuthCode(
                        authCodePage.authCodeInput.getText().toString(),
                        authCodePage.playerManager.getMacAddress());
                try {
                    JSONObject status = new JSONObject(jsonResult);
                    // getBoolean throws JSONException if result is missing or not a boolean, which
                    // leads to the server-error dialog below.
                    Boolean result = status.getBoolean("result");
                    if (result == true) {// 認證碼正確
                        Intent route = new Intent();
                        route.setClass(authCodePage.context, PelrotixPlayerActivity.class);
                        authCodePage.startActivity(route);
                        // Finishing removes this page, so Back does not return to it after
                        // success.
                        authCodePage.finish();
                    } else {
                        authCodePage.showErrorDialog("認證碼錯誤!!!");// 認證碼錯誤
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    authCodePage.showErrorDialog("伺服器回應錯誤!!!");// 伺服器回應格式錯誤
                }
            }
        } else if (clickedbutton == authCodePage.resendButton) {// 重新發送認證碼
            Intent route = new Intent();
            route.setClass(authCodePage, pageAuthenticate.class);
            route.putExtra("Status", "Resend");
            authCodePage.startActivity(route);
            authCodePage.finish();
        }
    }
}
