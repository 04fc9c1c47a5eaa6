/*
 * Posted 3000 ms after PlayerMessageHandler case 16's playBackgroundVideo fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry16Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry16Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
