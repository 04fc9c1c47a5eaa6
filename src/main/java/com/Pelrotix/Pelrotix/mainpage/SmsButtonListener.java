/*
 * Handles the SMS auth page's buttons. Enter runs three page calls in turn, and each one gates the
 * next: verify the SMS code, then fetch the customer and device ids using the MAC address, then
 * log the device in. Only when all three succeed does it open the player and finish. Clean empties
 * the code field. Resend, if the page's resendSms succeeds, disables its button and starts the
 * countdown thread. Any other button closes the page.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.Pelrotix.Pelrotix.player.PelrotixPlayerActivity;

class SmsButtonListener implements Button.OnClickListener {
    final pageUserMemberAuthCodeSMS smsPage;

    SmsButtonListener(pageUserMemberAuthCodeSMS page) {
        smsPage = page;
    }

    @Override
    public void onClick(View v) {
        Button clickedButton = (Button) v;

        if (clickedButton == smsPage.enterButton) {

            String authCode = smsPage.authCodeInput.getText().toString();

            // An empty code only shows a message and makes no page calls.
            if (authCode.length() == 0) {
                smsPage.messageView.setText("「簡訊認證碼」欄位不得空白.");
            } else {
                // Setting retryCount to 0 makes a running countdown loop exit and post its
                // re-enable message, so the resend button comes back once a code is submitted.
                smsPage.retryCount = 0;

                if (smsPage.verifyAuthCode(smsPage.phoneNumber, smsPage.password, authCode) == true) {

                    smsPage.deviceHelper.initMacAddress();
                    String macAddr = smsPage.deviceHelper.getMacAddress();

                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (smsPage.fetchCustIdAndDeviceId(smsPage.phoneNumber, smsPage.password, macAddr) == true) {

                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (smsPage.loginDevice(smsPage.custId, smsPage.deviceId) == true) {

                            Intent route = new Intent(smsPage, PelrotixPlayerActivity.class);
                            smsPage.startActivity(route);
                            smsPage.finish();
                        }
                    }
                }
            }
        } else if (clickedButton == smsPage.cleanButton) {
            smsPage.authCodeInput.setText("");
        } else if (clickedButton == smsPage.resendSmsButton) {
            if (smsPage.resendSms(smsPage.phoneNumber, smsPage.password)) {
                // SmsCountdownRunnable counts 600 ticks of 100 ms, which gives about 60 seconds,
                // and the handler displays retryCount / 10 as the remaining seconds.
                smsPage.retryCount = 600;// retry after 60 second
                smsPage.resendSmsButton.setEnabled(false);
                smsPage.workerThread = new Thread(smsPage.workTask);
                smsPage.workerThread.start();
            }
        } else {
            smsPage.finish();
        }
    }
}
