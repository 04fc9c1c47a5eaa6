package com.Pelrotix.Pelrotix.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.Pelrotix.Pelrotix.PelrotixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The player's start: onCreate runs initPlayer, which builds the player's parts and binds PelrotixService. */
@RunWith(RobolectricTestRunner.class)
public class PelrotixPlayerActivityTest {
	static {
		// The service's discovery reply goes to this machine, never to the broadcast address.
		System.setProperty("remote.broadcast.address", "127.0.0.1");
	}

	@Test
	public void startBuildsThePlayerAndBindsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<PelrotixService> service = Robolectric.buildService(PelrotixService.class, new Intent()).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PelrotixService.class),
				service.get().onBind(new Intent()));
		ActivityController<PelrotixPlayerActivity> controller = Robolectric.buildActivity(PelrotixPlayerActivity.class).create();
		PelrotixPlayerActivity activity = controller.get();
		try {
			assertNotNull(PelrotixPlayerActivity.playlist);
			assertNotNull(activity.playbackOptions);
			assertNotNull(PelrotixPlayerActivity.menu);
			assertNotNull(activity.overlayView);
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(service.get(), PelrotixPlayerActivity.service);
		} finally {
			// Ends the playback monitor loop; onDestroy needs real surfaces, which the host lacks.
			activity.running = false;
			service.destroy();
		}
	}
}
