package com.Pelrotix.Pelrotix.components;

public class Cell {

	final Project owner;

	public int x;
	public int y;
	
	public int startFrame;
	public int endFrame;
	public int speed;
	public int delay;
	public int repeat;

	public Color color;
	
	
	Cell(Project owner) {
		this.owner = owner;
		
		startFrame = 0;
		endFrame = 0;
		speed = 0;
		delay = 0;
		repeat = 0;

		color = new Color(owner);
	}

}
