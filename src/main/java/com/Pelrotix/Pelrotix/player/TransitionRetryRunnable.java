/*
 * TransitionErrorListener posts this 3 s after a transition-video error; when run, it sends
 * message code 13 to the activity's handler.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class TransitionRetryRunnable implements Runnable {
    TransitionRetryRunnable(TransitionErrorListener parent) {
        this.listener = parent;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 13;
        this.listener.activity.handler.sendMessage(message);
    }

    final TransitionErrorListener listener;
}
