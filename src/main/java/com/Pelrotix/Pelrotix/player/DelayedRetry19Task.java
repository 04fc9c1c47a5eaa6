/*
 * Posted 3000 ms after PlayerMessageHandler case 19's startOnlineMvPlayback fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry19Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry19Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
