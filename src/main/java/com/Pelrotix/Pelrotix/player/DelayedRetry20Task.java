/*
 * Posted 3000 ms after PlayerMessageHandler case 20's playBackgroundVideo fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry20Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry20Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
