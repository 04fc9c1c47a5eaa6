/*
 * Posted 3000 ms after PlayerMessageHandler case 28's playPublicSongMtv fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry28Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry28Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
