package com.Pelrotix.Pelrotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.StandInServer;

/**
 * The start command, not a test: starts the app the way Android does, with Robolectric as its host
 * and the stand-in server on 127.0.0.1:18080. It launches the manifest's MAIN/LAUNCHER activity,
 * starts each activity the app asks for and moves the others through their lifecycle, binds the
 * real services, hands each SurfaceView a surface, prints the app's log and writes a PNG of each
 * screen it reaches to target/screens/. The box is an MBX (IR remote; -Dmaker=Sony for the RF one).
 * From second 5 on it sends one step a second to the window in front: -Dkeys=DPAD_DOWN,ENTER,...
 * (KeyEvent names; WAIT sends nothing; TEXT types the next item of -Dtext=a,b,... into the field in
 * focus, where the item SMS stands for the code the stand-in server last sent by SMS).
 * It ends after -Dseconds (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = { StartApp.HostSurface.class, StartApp.HostGLSurface.class })
public class StartApp {
	final File screens = new File("target/screens");
	int shots;

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		System.setProperty("robolectric.bindRealServices", "true");
		ShadowBuild.setManufacturer(System.getProperty("maker", "MBX"));
		Application app = RuntimeEnvironment.getApplication();
		File files = new File("target/standin-files");
		new File(files, "ad").mkdirs();
		new File(files, "font").mkdirs();
		screens.mkdirs();
		Bitmap ad = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		ad.eraseColor(Color.rgb(200, 60, 40));
		try (OutputStream out = new FileOutputStream(new File(files, "ad/newsong.png"))) {
			ad.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the ending video between songs: a placeholder, which the host's media player takes as one minute long
		Files.write(new File(files, "ad/ad01.mp4").toPath(), new byte[1024]);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		File font = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		if (font.isFile())
			Files.copy(font.toPath(), new File(files, "font/lyric.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
		StandInServer server = StandInServer.start(18080, files);

		String[] keys = System.getProperty("keys", "").split(","), text = System.getProperty("text", "").split(",");
		int key = 0, typed = 0;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
		Intent next = launch;
		long end = Long.getLong("seconds", 20) * 1000, shotAt = 0;
		for (long now = 0; now < end && (next != null || !task.isEmpty()); now += 100) {
			if (next != null) {
				ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
				if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
					System.out.println("[host] no activity of the app for " + next);
				} else {
					if (!task.isEmpty())
						task.peek().pause();
					@SuppressWarnings("unchecked")
					Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
					System.out.println("[host] start " + type.getName());
					ActivityController<? extends Activity> below = task.peek();
					task.push(Robolectric.buildActivity(type, next).setup());
					if (below != null)
						below.stop();
					shotAt = now + 1500;
				}
			}
			for (ActivityController<? extends Activity> c : task.toArray(new ActivityController[0]))
				if (c.get().isFinishing()) {
					boolean front = c == task.peek();
					if (front)
						c.pause().stop();
					c.destroy();
					task.remove(c);
					if (front && !task.isEmpty())
						task.peek().restart().resume();
				}
			if (task.isEmpty())
				break;
			View decor = task.peek().get().getWindow().getDecorView(), root = decor;
			createSurfaces(decor);
			for (View dialog : dialogs())
				root = dialog;
			for (View window : windows())
				if (window.hasWindowFocus() != (window == root))
					window.getViewRootImpl().windowFocusChanged(window == root);
			if (now >= 5000 && now % 1000 == 0 && key < keys.length && !keys[key].isEmpty()) {
				if (shotAt > 0)
					screenshot(task.peek().get());
				String step = keys[key++];
				View focus = root.findFocus();
				System.out.println("[host] step " + step + " on " + (focus == null || focus.getId() < 0 ? focus : app.getResources().getResourceEntryName(focus.getId())));
				if (step.equals("TEXT") && typed < text.length && focus instanceof EditText) {
					String t = text[typed++];
					if (t.equals("SMS"))
						for (StandInServer.Member m : server.members.values())
							t = m.smsCode != null && !m.verified ? m.smsCode : t;
					((EditText) focus).setText(t);
				} else if (!step.equals("WAIT")) {
					int code = KeyEvent.keyCodeFromString(step.startsWith("KEYCODE_") ? step : "KEYCODE_" + step);
					long t = SystemClock.uptimeMillis();
					root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
					root.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
				}
				shotAt = now + 1000;
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (shotAt > 0 && now >= shotAt) {
				screenshot(task.peek().get());
				shotAt = 0;
			}
			next = shadowOf(app).getNextStartedActivity();
		}
		if (!task.isEmpty())
			screenshot(task.peek().get());
		server.stop();
	}

	/** The window manager's part: each SurfaceView of the window in front gets its surface once laid out. */
	static void createSurfaces(View view) {
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				createSurfaces(((ViewGroup) view).getChildAt(i));
		// no GL here: a GLSurfaceView keeps no surface
		if (view instanceof SurfaceView && !(view instanceof GLSurfaceView) && view.getWidth() > 0) {
			Surface surface = (Surface) ((SurfaceView) view).getHolder();
			if (surface.back == null) {
				surface.back = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				for (SurfaceHolder.Callback callback : surface.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
					callback.surfaceCreated(surface);
				surface.emitSurfaceChanged(surface.getRequestedFormat(), view.getWidth(), view.getHeight());
			}
		}
	}

	static List<View> windows() {
		List<View> windows = new ArrayList<>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames())
			windows.add(WindowManagerGlobal.getInstance().getRootView(name));
		return windows;
	}

	/** The dialogs on screen, the top one last. */
	static List<View> dialogs() {
		List<View> dialogs = new ArrayList<>();
		for (View window : windows())
			if (window.isShown() && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION)
				dialogs.add(window);
		return dialogs;
	}

	/** The screen: the window in front, then the windows above it (dialogs, centred, over a dimmed screen). */
	void screenshot(Activity front) throws Exception {
		View decor = front.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		decor.draw(canvas);
		for (View root : dialogs()) {
			canvas.drawColor(Color.argb(150, 0, 0, 0));
			canvas.save();
			canvas.translate((screen.getWidth() - root.getWidth()) / 2, (screen.getHeight() - root.getHeight()) / 2);
			root.draw(canvas);
			canvas.restore();
		}
		File png = new File(screens, String.format("%02d-%s.png", ++shots, front.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[host] screen " + png);
	}

	/** A surface as the compositor keeps it: what the app last posted shows where its SurfaceView lies. */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		Bitmap back, shown;

		@Override
		public Canvas lockCanvas() {
			return back == null ? null : new Canvas(back);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			shown = back.copy(Bitmap.Config.ARGB_8888, false);
		}

		synchronized void show(Canvas canvas) {
			if (shown != null)
				canvas.drawBitmap(shown, 0, 0, null);
		}
	}

	@Implements(SurfaceView.class)
	public static class HostSurface extends ShadowSurfaceView {
		final Surface surface = new Surface();

		@Implementation
		protected SurfaceHolder getHolder() {
			return surface;
		}

		@Implementation
		protected void draw(Canvas canvas) {
			surface.show(canvas);
		}

		@Implementation
		protected void dispatchDraw(Canvas canvas) {
			surface.show(canvas);
		}
	}

	/** Without GL here, as Robolectric's own shadow: pause and resume touch no GL thread. */
	@Implements(GLSurfaceView.class)
	public static class HostGLSurface extends HostSurface {
		@Implementation
		protected void onPause() {
		}

		@Implementation
		protected void onResume() {
		}
	}
}
