/*
 * On connection it casts the binder to ServiceBinder and stores the service in
 * PelrotixPlayerActivity's static field. It then has the service load song records from the
 * activity's static database path.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.Pelrotix.Pelrotix.ServiceBinder;

class PlayerServiceConnection implements ServiceConnection {

	public void onServiceConnected(ComponentName className, IBinder localBinder) {
		ServiceBinder binder = (ServiceBinder)localBinder;
		PelrotixPlayerActivity.service = binder.getService();
		PelrotixPlayerActivity.service.loadSongRecords(PelrotixPlayerActivity.dbFilePath);
	}
	
	public void onServiceDisconnected(ComponentName className) {
	}
}
