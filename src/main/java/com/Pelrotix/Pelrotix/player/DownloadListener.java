/*
 * Callbacks a DownloadThread fires for progress, completion and failure.
 */
package com.Pelrotix.Pelrotix.player;

public interface DownloadListener {
    void onProgress(int progress);
    void onDownloadComplete();
    void onDownloadFailed();
}
