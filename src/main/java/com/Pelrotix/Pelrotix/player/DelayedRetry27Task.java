/*
 * Posted 3000 ms after PlayerMessageHandler case 27's playPublicSong fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry27Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry27Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
