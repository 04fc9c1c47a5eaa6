/*
 * Posted 3000 ms after PlayerMessageHandler case 22's playMtv fails; runs activity.startPlayback
 * instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry22Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry22Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
