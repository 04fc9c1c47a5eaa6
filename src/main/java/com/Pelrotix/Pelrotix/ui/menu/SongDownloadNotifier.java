/*
 * Turns download events into screen updates: when the current menu has type 18, completion,
 * progress and failure all mark the download list dirty and request a redraw. On any other menu,
 * completion and failure show a five-second notice naming the active download's tag, and progress
 * does nothing.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import com.Pelrotix.Pelrotix.player.DownloadListener;

/**
 * Refreshes the download list (menu 18) or shows a notice when a download finishes or fails.
 */
class SongDownloadNotifier implements DownloadListener {

    final SongMenuView menu;

    SongDownloadNotifier(SongMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onDownloadComplete() {
        if (menu.currentMenu2.menuType == 18) {
            menu.downloadList.dirty = true;
            menu.needsRedraw = true;
        } else {
            // The tag comes from menu.activeDownload at the moment of the event, so that field has
            // to be non-null on this path.
            menu.showNotice("『" + menu.activeDownload.getFileInfo().GetTAG() + "』灌歌檔案下載完成.", 5000L);
        }
    }

    @Override
    public void onProgress(int percent) {
        // percent is not used; the handler only asks for a repaint of the type-18 list.
        if (menu.currentMenu2.menuType == 18) {
            menu.downloadList.dirty = true;
            menu.needsRedraw = true;
        }
    }

    @Override
    public void onDownloadFailed() {
        if (menu.currentMenu2.menuType == 18) {
            menu.downloadList.dirty = true;
            menu.needsRedraw = true;
        } else {
            menu.showNotice("『" + menu.activeDownload.getFileInfo().GetTAG() + "』灌歌檔案下載失敗!", 5000L);
        }
    }
}
