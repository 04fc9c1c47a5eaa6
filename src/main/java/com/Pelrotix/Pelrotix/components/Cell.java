package com.Pelrotix.Pelrotix.components;

public class Cell {

	final Project owner;

	public int x;
	public int duration;
	
	public int draw_dur_sec;
	public int d_len_sec;
	public int opacity;
	public int dest_y_ofs;
	public int w;

	public Color color;
	
	
	Cell(Project owner) {
		this.owner = owner;
		
		draw_dur_sec = 0;
		d_len_sec = 0;
		opacity = 0;
		dest_y_ofs = 0;
		w = 0;

		color = new Color(owner);
	}

}
