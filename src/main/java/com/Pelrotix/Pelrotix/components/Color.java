package com.Pelrotix.Pelrotix.components;

public class Color {

	final Project owner;
	
	public int red;
	public int green;
	public int blue;
	
	Color(Project owner) {
		this.owner = owner;
		
		red = 255;
		green = 255;
		blue = 255;

	}

}
