/*
 * Writes the edited customSongs back to the active list's folder and is started on its own thread
 * after a song number change.
 */
package com.Pelrotix.Pelrotix.ui.menu;

class SongRenameRefresher implements Runnable {
    final SongEditClickListener editListener;

    SongRenameRefresher(SongEditClickListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void run() {
        editListener.menuPage.customSongs.saveToFolder(editListener.menuPage.activeList.getPath());
    }
}
