/*
 * Task that LyricsGlView queues onto its GL thread for each touch event.
 */
package com.Pelrotix.Pelrotix.player;

class TouchEventRunnable implements Runnable {
	final LyricsGlView owner;

	TouchEventRunnable (LyricsGlView woner) {
		this.owner = woner;
	}

	@Override public void run(){
		// Touch input is ignored.
	}
}
