/*
 * Surface callback that ignores surface creation and size changes; when the surface is destroyed,
 * it unregisters itself and releases the surface.
 */
package com.Pelrotix.Pelrotix.player;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
   VideoSurfaceCallback(PelrotixPlayerActivity parent) {
      this.activity = parent;
   }

   @Override
   public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
   }

   @Override
   public void surfaceCreated(SurfaceHolder surfaceholder) {
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder surfaceholder) {
      // Removing itself first means no later callback from this holder reaches this object once
      // the surface is gone.
      surfaceholder.removeCallback(this);
      surfaceholder.getSurface().release();
   }

   final PelrotixPlayerActivity activity;
}
