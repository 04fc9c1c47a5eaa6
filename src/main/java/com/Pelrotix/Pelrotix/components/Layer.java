package com.Pelrotix.Pelrotix.components;

public class Layer {

	public String label;
	
	final Project owner;
	
	public Color background;
	public int opacity;
	public boolean visible;
	public int cellCount;
	
	public Cell[] cells;
	
	public int offsetX;
	public int offsetY;
	
	public int index;

	Layer(Project owner) {
		this.owner = owner;
		
		background = new Color(owner);
		opacity = 0;
		visible = false;
		
		cellCount = 0;
		
		cells = new Cell[20];
		for(int i = 0; i < 20; i++) {
			cells[i] = new Cell(owner);
		}
		
		offsetX = 0;
		offsetY = 0;
	}
}
