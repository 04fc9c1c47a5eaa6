/*
 * Receiver for playback progress, text messages, completion and index changes.
 */
package com.Pelrotix.Pelrotix.ui.menu;

public interface PlaybackCallback {
    void onProgress(int i);

    void onMessage(String str);

    void onFinished();

    void onIndexChanged(int i);
}
