/*
 * Mutable RGB triple bound to a Project that starts as white (255, 255, 255).
 */
package com.Pelrotix.Pelrotix.components;

public class Color {

	final Project owner;
	
	public int r;
	public int g;
	public int b;
	
	Color(Project owner) {
		this.owner = owner;
		
		r = 255;
		g = 255;
		b = 255;

	}

}
