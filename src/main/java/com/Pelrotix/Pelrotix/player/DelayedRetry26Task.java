/*
 * Posted 3000 ms after PlayerMessageHandler case 26's playVideoFile fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry26Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry26Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
