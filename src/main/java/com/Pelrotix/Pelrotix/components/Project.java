/*
 * Serializable container for header strings and ints, a 16-byte key buffer and 255 Layer slots.
 */
package com.Pelrotix.Pelrotix.components;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Project implements Serializable {

	public String name;
	public String author = "";
	public String category = "";
	public String comment = "";
	public byte[] key;
	public int lineCount = 0;
	public int headerValue1 = 0;
	public int headerValue2 = 0;
	public int headerValue3 = 0;
	public int lyricStartTime = 0;
	
	public Layer [] layers;
	
	Project() {
		key = new byte[16];
		// Slots start null, and createLayer builds a Layer bound to this project without storing
		// it in this array.
		layers = new Layer[255];
	}
	
	public Layer createLayer() {
		
		return new Layer(this);
	}

}
