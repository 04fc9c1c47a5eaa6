package com.Pelrotix.Pelrotix.player;

class StatePollTask implements Runnable {
    final UpdateDownloadDialogListener holder;

    StatePollTask(UpdateDownloadDialogListener holder) {
        this.holder = holder;
    }

    /**
     * Each run replaces manager.status with a fresh fetchStatus() result.
     */
    public void run() {
        holder.manager.status = holder.manager.fetchStatus();
    }
}
