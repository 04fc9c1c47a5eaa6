/*
 * Posted 3000 ms after PlayerMessageHandler case 21's playDualMp3 fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry21Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry21Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
