package com.Pelrotix.Pelrotix;

import android.os.Build;

public class DeviceModel {
	private String manufacturer;
    private String model;
    private String device;
    private String board;
    private String product;
    private String hardware;
    private String buildId;
    private String serialNumber;
    private int modelCode;
	
	public DeviceModel() {
		manufacturer = Build.MANUFACTURER;// get Device manufacturer/OEM
        model = Build.MODEL;// get Device model
        device = Build.DEVICE;// get Device name
        board = Build.BOARD;// get Device board
        product = Build.PRODUCT;// get Device product
        hardware = Build.HARDWARE;// get Device hardware
        buildId = Build.ID;// get Device build ID
        serialNumber = Build.SERIAL;// get Device serial number
        
        modelCode = 0;
        if(manufacturer.compareToIgnoreCase("MBX") == 0) {
        	if(model.compareToIgnoreCase("HD-256H-IN") == 0) {
        		modelCode = 1002;//HD-256H-IN
        	}
        	else {
        		modelCode = 1001;
        	}
        }
        else if(manufacturer.compareToIgnoreCase("Sony") == 0) {
        	modelCode = 2001;
        }
        else {
        	modelCode = 0;
        }
	}


	public int getModelCode() {
		return modelCode;
	}
}
