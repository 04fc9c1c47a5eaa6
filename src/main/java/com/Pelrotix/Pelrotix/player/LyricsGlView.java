/*
 * Renders through the given KaraokeLyricsNdk on a translucent surface, loading the sanangeles
 * native library when the class initializes; every touch is queued to the GL thread and reported
 * as consumed.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.Pelrotix.Pelrotix.components.KaraokeLyricsNdk;

class LyricsGlView extends GLSurfaceView {

	static {
		System.loadLibrary("sanangeles");
	}
	
	public KaraokeLyricsNdk lyrics;
	
	public LyricsGlView(Context context, KaraokeLyricsNdk sls) {
		super(context);
		lyrics = sls;
        setupRenderer();
	}

	void setupRenderer(){
		// GLSurfaceView requires the config chooser to be set before setRenderer, hence this
		// order.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0); // For translucent
        setRenderer(lyrics);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public void releaseSurface(){
		getHolder().getSurface().release();
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		queueEvent(new TouchEventRunnable (this));
		return true; 
	}
}
