package com.Pelrotix.Pelrotix.components;

public class Layer {

	public String label;
	
	final Project owner;
	
	public Color background;
	public int opacity;
	public boolean visible;
	public int clip_end;
	
	public Cell[] clips;
	
	public int dest_y_ofs;
	public int dest_x;
	
	public int dotresize_x;

	Layer(Project owner) {
		this.owner = owner;
		
		background = new Color(owner);
		opacity = 0;
		visible = false;
		
		clip_end = 0;
		
		clips = new Cell[20];
		for(int i = 0; i < 20; i++) {
			clips[i] = new Cell(owner);
		}
		
		dest_y_ofs = 0;
		dest_x = 0;
	}
}
