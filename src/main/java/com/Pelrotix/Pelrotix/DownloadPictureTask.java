/*
 * Downloads the new-song advertising picture from the URL in string resources into the download
 * directory on external storage, using the activity's network client. PelrotixActivity runs it on
 * a background thread, and a failed download is only logged.
 */
package com.Pelrotix.Pelrotix;

import android.os.Environment;
import android.util.Log;

class DownloadPictureTask implements Runnable {
    final PelrotixActivity activity;

    DownloadPictureTask(PelrotixActivity anActicity) {
    	activity = anActicity;
    }

    @Override
	public void run() {
    	String fName, dirName;
    	//-------New Song Advertising Picture-----------
		dirName = Environment.getExternalStorageDirectory().getAbsolutePath() +
    			"/" + activity.context.getString(R.string.download_sd_path);
		fName = dirName + "/" +  activity.context.getString(R.string.newsong_advertising_picture_filename);
		if(!activity.netHelper.downloadFile(fName,
				activity.context.getString(R.string.url_newsong_advertising_picture))) {
        	Log.e("PELROTIX","PelrotixActivity.DownloadNewSongAdvertisingPicture() Fault");
        }

    }
}
