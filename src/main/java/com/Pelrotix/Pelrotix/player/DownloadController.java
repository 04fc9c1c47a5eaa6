/*
 * Pairs one DownloadFileInfo with the DownloadThread built for it.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;

public class DownloadController {

		private DownloadFileInfo fileInfo = null;
		private DownloadThread thread = null;

		public DownloadController() {
		}

		public DownloadFileInfo getFileInfo() {
			return fileInfo;
		}

		public void setFileInfo(DownloadFileInfo fileInfo) {
			this.fileInfo = fileInfo;
		}

		/**
		 * Builds the thread but does not start it, so callers must go on to
		 * getThread().startDownload. With no file info it returns false and keeps any earlier
		 * thread.
		 */
		public boolean startDownload(Context c) {
			boolean rc = false;

			if (fileInfo != null) {
				thread = new DownloadThread(c, fileInfo);
				rc = true;
			}

			return rc;

		}

		public DownloadThread getThread() {
			return thread;
		}

}
