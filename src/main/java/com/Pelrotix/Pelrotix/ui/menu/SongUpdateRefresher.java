/*
 * Writes the edited customSongs back to the active list's folder and is started on its own thread
 * after a name or singer edit.
 */
package com.Pelrotix.Pelrotix.ui.menu;

class SongUpdateRefresher implements Runnable {
    final SongEditClickListener editListener;

    SongUpdateRefresher(SongEditClickListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void run() {
        editListener.menuPage.customSongs.saveToFolder(editListener.menuPage.activeList.getPath());
    }
}
