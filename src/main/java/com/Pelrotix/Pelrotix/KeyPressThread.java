package com.Pelrotix.Pelrotix;

import android.app.Instrumentation;
import android.util.Log;

class KeyPressThread extends Thread {
	private final int keyCode;
	
	KeyPressThread(int keyCode) {
		this.keyCode = keyCode;
	}

	@Override
	public void run() {
		try {
			new Instrumentation().sendKeyDownUpSync(this.keyCode);			
		} catch (Exception e) {
			Log.e("Exception when sendKeyDownUpSync", e.toString());
		}
	}
}
