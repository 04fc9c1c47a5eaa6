/*
 * Handles the update dialog's click: it dismisses the dialog and prepares a download on
 * AppUpdater. It creates a StatePollTask and clears cancelled. It shows a non-cancellable
 * horizontal ProgressDialog from 0 to 100 with a cancel button, installs a
 * DownloadProgressHandler, then starts updateThread with the task.
 */
package com.Pelrotix.Pelrotix.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

class UpdateDownloadDialogListener implements DialogInterface.OnClickListener {
    final AppUpdater manager;

    UpdateDownloadDialogListener(AppUpdater manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss(); // 將dialog關閉
        manager.updateRunnable = new StatePollTask(this);
        manager.cancelled = false;
        // 建立ProgressDialog物件
        manager.progressDialog = new ProgressDialog(manager.context);
        // 設定進度條風格
        manager.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 設定ProgressDialog最大值
        manager.progressDialog.setMax(100);
        // The name and code are joined with a dot; for example, name 2.1 and code 7 show 2.1.7
        // after the prefix.
        manager.progressDialog.setMessage("下載新版本：" + manager.serverVersionName + "." + manager.serverVersionCode);
        // 禁止使用BACK取消ProgressDialog
        manager.progressDialog.setCancelable(false);
        // 設定按鈕 event handler
        manager.progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                "取消下載", new DialogConfirmListener(this)
        );
        // 顯示ProgressDialog
        manager.progressDialog.show();
        // 設定目前值
        manager.progressDialog.setProgress(0);

        // 用來接收更新訊息的handler
        manager.handler = new DownloadProgressHandler(this);
        // 新Thread，用來通知update進度
        manager.updateThread = new Thread(manager.updateRunnable);
        // Must stay last: Thread.start makes every field written above visible to the new thread's
        // run.
        manager.updateThread.start();
    }

}
