package com.Pelrotix.Pelrotix.player;

class StatePollTask implements Runnable {
    final UpdateDownloadDialogListener holder;

    StatePollTask(UpdateDownloadDialogListener holder) {
        this.holder = holder;
    }

    /**
     * Each run downloads the update and keeps downloadApk()'s result in manager.downloading.
     */
    public void run() {
        holder.manager.downloading = holder.manager.downloadApk();
    }
}
