package com.Pelrotix.Pelrotix.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.ApiClient;
import com.Pelrotix.Pelrotix.player.InternalBackground;
import com.Pelrotix.Pelrotix.player.KFManageClass;
import com.Pelrotix.Pelrotix.player.NetworkClient;
import com.Pelrotix.Pelrotix.player.SettingsStore;
import com.Pelrotix.Pelrotix.player.SongQueue;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The song menu view's start: surface created, run() builds the menus and draws the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuViewTest {
	@Test
	public void startBuildsTheMenusAndDrawsTheMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new File(Environment.getExternalStorageDirectory(), context.getString(R.string.download_sd_path)).mkdirs();
		Constructor<SettingsStore> settings = SettingsStore.class.getDeclaredConstructor(Context.class, int.class, int.class);
		settings.setAccessible(true);
		Constructor<InternalBackground> backgrounds = InternalBackground.class.getDeclaredConstructor();
		backgrounds.setAccessible(true);
		SongMenuView view = new SongMenuView(context, new NetworkClient(context), new ApiClient(context), new KFManageClass(context),
				new SongQueue(), settings.newInstance(context, 0, 0), backgrounds.newInstance(), false, false);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 1280, 720);
		for (int i = 0; i < 600 && !(view.isMenuReady() && !view.needsRedraw); i++) {
			Thread.sleep(50);
		}
		try {
			view.dispose();
		} catch (NullPointerException noSurfaceUnderRobolectric) {
			// dispose stops the draw thread first; its last step releases a Surface Robolectric does not give
		}
		assertTrue(view.isMenuReady());
		assertEquals(1, view.currentMenu2.menuType);
		assertFalse(view.needsRedraw);
		assertFalse(view.currentMenu2.dirty);
	}
}
