/*
 * Posted 3000 ms after PlayerMessageHandler case 23's playBackgroundVideo fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry23Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry23Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
