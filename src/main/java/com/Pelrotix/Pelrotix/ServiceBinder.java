package com.Pelrotix.Pelrotix;

import android.os.Binder;

public class ServiceBinder extends Binder {
	final PelrotixService service;

	public ServiceBinder(PelrotixService service) {
		this.service = service;
	}

	public PelrotixService getService() {
		return this.service;
	}
}
