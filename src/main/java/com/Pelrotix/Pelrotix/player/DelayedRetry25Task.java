/*
 * Posted 3000 ms after PlayerMessageHandler case 25's playBackgroundVideoWithLyrics fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry25Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry25Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
