package com.Pelrotix.Pelrotix.components;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Project implements Serializable {

	public String name;
	public String author = "";
	public String category = "";
	public String comment = "";
	public byte[] key;
	public int width = 0;
	public int height = 0;
	public int frameCount = 0;
	public int fps = 0;
	public int duration = 0;
	
	public Layer [] layers;
	
	Project() {
		key = new byte[16];
		layers = new Layer[255];
	}
	
	public Layer createLayer() {
		
		return new Layer(this);
	}

}
