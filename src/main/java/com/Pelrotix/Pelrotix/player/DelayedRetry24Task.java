/*
 * Posted 3000 ms after PlayerMessageHandler case 24's playMvFile fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry24Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry24Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
