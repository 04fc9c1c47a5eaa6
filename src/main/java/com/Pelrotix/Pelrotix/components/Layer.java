/*
 * Mutable layer record holding text, a background Color, a position, a type, a visibility flag and
 * a fixed pool of 20 Cells.
 */
package com.Pelrotix.Pelrotix.components;

public class Layer {

	public String text;
	
	final Project owner;
	
	public Color background;
	public int type;
	public boolean visible;
	public int segmentCount;
	
	public Cell[] segments;
	
	public int x;
	public int y;
	
	public int textWidth;

	Layer(Project owner) {
		this.owner = owner;
		
		background = new Color(owner);
		type = 0;
		visible = false;
		
		segmentCount = 0;
		
		// Every slot is pre-filled, so segments[i] is never null for i from 0 to 19, while
		// segmentCount is a separate counter that starts at 0.
		segments = new Cell[20];
		for(int i = 0; i < 20; i++) {
			segments[i] = new Cell(owner);
		}
		
		x = 0;
		y = 0;
	}
}
