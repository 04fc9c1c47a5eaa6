/*
 * Updates the resend button on the UI thread from countdown messages. A what of 0 shows the
 * remaining seconds as retryCount / 10; integer division turns 600 into 60 and 59 into 5. A what
 * of 1 restores the label and re-enables the button, and other codes are ignored.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.os.Handler;
import android.os.Message;

class SmsCountdownHandler extends Handler {
    final pageUserMemberAuthCodeSMS smsPage;

    SmsCountdownHandler(pageUserMemberAuthCodeSMS page) {
        smsPage = page;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                int seconds = smsPage.retryCount / 10;
                smsPage.resendSmsButton.setText("重新接收簡訊認證碼 (" + seconds + ")");
                break;

            case 1:
                smsPage.resendSmsButton.setText("重新接收簡訊認證碼");
                smsPage.resendSmsButton.setEnabled(true);
                break;

            default:
                break;
        }
    }
}
