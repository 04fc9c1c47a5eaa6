/*
 * Posted 3000 ms after PlayerMessageHandler case 18's startOnlineAudioPlayback fails; runs
 * activity.startPlayback instead of repeating that call.
 */
package com.Pelrotix.Pelrotix.player;

class DelayedRetry18Task implements Runnable {
    final PlayerMessageHandler handler;

    DelayedRetry18Task(PlayerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startPlayback();
    }
}
