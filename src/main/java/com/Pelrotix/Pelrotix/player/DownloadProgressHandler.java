/*
 * Turns message codes into changes to the manager's progress dialog, on the thread that created
 * the handler. Code 0 refreshes the progress and code 1 closes the dialog and moves on to
 * installing. Codes 2, 4 and 5 show a failure text with the server version and let the user
 * cancel; any other code is ignored.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
	final UpdateDownloadDialogListener owner;

	DownloadProgressHandler(UpdateDownloadDialogListener woner) {
		this.owner = woner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The value comes from the manager's progress field, not from the message, so that
			// field must be set before a 0 is sent.
			owner.manager.progressDialog.setProgress(owner.manager.progress);
			break;
		case 1:
			owner.manager.progressDialog.dismiss();
			if(owner.manager.isNonMarketInstallAllowed()){
				owner.manager.showUnknownSourcesDialog();
			}
			else{
				owner.manager.installApk(owner.manager.getUpdateFilePath());
			}
			break;
		case 2:
			owner.manager.progressDialog.setCancelable(true);
        	owner.manager.progressDialog.setMessage("下載新版本：" + owner.manager.serverVersionName + "." + owner.manager.serverVersionCode + " 下載失敗!  驗證錯誤.");
			break;
		case 4:
			// File not exist.
			owner.manager.progressDialog.setCancelable(true);
        	owner.manager.progressDialog.setMessage("下載新版本：" + owner.manager.serverVersionName + "." + owner.manager.serverVersionCode + " 下載失敗!  更新檔案不存在.");
			break;
		case 5:
			owner.manager.progressDialog.setCancelable(true);
        	owner.manager.progressDialog.setMessage("下載新版本：" + owner.manager.serverVersionName + "." + owner.manager.serverVersionCode + " 下載失敗!");
			break;
		default:
			break;
		}
	}
}
