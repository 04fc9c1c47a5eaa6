/*
 * Plain mutable holder of int fields and a Color, bound to the Project that created it; every int
 * starts at 0 and the color starts white.
 */
package com.Pelrotix.Pelrotix.components;

public class Cell {

	final Project owner;

	public int charIndex;
	public int charCount;
	
	public int startTime;
	public int endTime;
	public int span;
	public int nextLine;
	public int w;

	public Color color;
	
	
	/**
	 * Package-private, so only code in the components package, such as Layer, can create cells.
	 */
	Cell(Project owner) {
		this.owner = owner;
		
		startTime = 0;
		endTime = 0;
		span = 0;
		nextLine = 0;
		w = 0;

		color = new Color(owner);
	}

}
