/*
 * Starts the song deletion on a new thread through SongDeleteTask, then hides the confirmation
 * dialog without waiting for it.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.view.View;

/** 刪除歌曲按鈕事件 */
class SongDeleteClickListener implements View.OnClickListener {
    final SongMenuView menuPage;

    SongDeleteClickListener(SongMenuView menuPage) {
        this.menuPage = menuPage;
    }

    @Override
    public void onClick(View view) {
        new Thread(new SongDeleteTask(this)).start();

        menuPage.confirmDialog.hide();
    }
}
