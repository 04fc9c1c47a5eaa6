/*
 * Abstract base for GLSurfaceView renderers that keeps the Context it is given so subclasses can
 * use it.
 */
package com.Pelrotix.Pelrotix.components;

import android.content.Context;
import android.opengl.GLSurfaceView;

public abstract class BaseRenderer implements GLSurfaceView.Renderer {

	protected Context context;

	public BaseRenderer(Context context) {
		this.context = context;
	}

}
