/*
 * Background countdown that shares retryCount with the UI thread. While retryCount is above 0, it
 * posts a what-0 message, sleeps 100 ms and decrements, so 600 lasts about 60 seconds. It then
 * posts what 1 once. Setting the count to 0 elsewhere ends the loop early.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.os.Message;

class SmsCountdownRunnable implements Runnable {
    final pageUserMemberAuthCodeSMS smsPage;

    SmsCountdownRunnable(pageUserMemberAuthCodeSMS page) {
        smsPage = page;
    }

    @Override
    public void run() {
        while (smsPage.retryCount > 0) {
            Message message = new Message();
            message.what = 0;
            smsPage.handler.sendMessage(message);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            smsPage.retryCount--;
        }

        Message message = new Message();
        message.what = 1;
        smsPage.handler.sendMessage(message);
    }
}
