/*
 * Drives the live wallpaper service the way the system does under Robolectric. attach binds the
 * service through IWallpaperService and keeps the engine wrapper handed to attachEngine. It then
 * reads the FerrariEngine out of that wrapper, and records it so cancelTimers can stop its Timer
 * after each test. drawn reads back every draw made on the engine's surface. The tests cover
 * manifest registration, ad loads on engine creation, the first frame on becoming visible, frame
 * cycling, and teardown.
 */
package drs.dl.demilovato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoviesServiceTest {

	/**
	 * The frame index fills %02d, so index 5 gives ferrari_05.
	 */
	private static final String FRAME = "Bitmap for resource:drs.dl.demilovato:drawable/ferrari_%02d at (0.0,0.0) with height=470.0 and width=320.0";

	/**
	 * These Timers must be cancelled, or their threads could keep ticking into later tests.
	 */
	private final List<MoviesService.FerrariEngine> started = new ArrayList<>();
	/**
	 * Set by the connection's attachEngine callback; tests use it to change visibility and destroy
	 * the engine as the system would.
	 */
	private IWallpaperEngine wrapper;

	@After
	public void cancelTimers() {
		for (MoviesService.FerrariEngine engine : started) engine.mTimer.cancel();
	}

	/** Binds the service and attaches an engine as Android's wallpaper picker does. */
	private MoviesService.FerrariEngine attach(boolean isPreview) throws Exception {
		MoviesService service = Robolectric.setupService(MoviesService.class);
		// The connection stub only records the engine; its other callbacks do nothing because no
		// test checks them.
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(new IWallpaperConnection.Stub() {
			public void attachEngine(IWallpaperEngine engine, int displayId) { wrapper = engine; }
			public void engineShown(IWallpaperEngine engine) {}
			public ParcelFileDescriptor setWallpaper(String name) { return null; }
			public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
			public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {}
		}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, isPreview, 320, 470, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		// Engine creation is posted to the main looper, so wrapper stays unset until the looper is
		// idled.
		ShadowLooper.idleMainLooper();
		// mEngine is the wrapper's private field holding the engine the service created; reading
		// it reflectively gives the concrete FerrariEngine.
		MoviesService.FerrariEngine engine = ReflectionHelpers.getField(wrapper, "mEngine");
		started.add(engine);
		return engine;
	}

	/** What the engine drew on its surface, one line a draw; printed for the README's start command. */
	private static String drawn(MoviesService.FerrariEngine engine) {
		SurfaceHolder holder = engine.getSurfaceHolder();
		Canvas canvas = holder.lockCanvas();
		// The legacy canvas shadow keeps a text record of draw calls. Since the description holds
		// every draw so far, one per line, the tests can compare whole sequences.
		String description = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
		holder.unlockCanvasAndPost(canvas);
		System.out.println(description);
		return description;
	}

	@Test
	public void pickerBindsServiceAndEngineStartLoadsAds() throws Exception {
		// The first service answering the wallpaper action must be MoviesService and must require
		// BIND_WALLPAPER.
		ServiceInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), 0).get(0).serviceInfo;
		assertEquals(MoviesService.class.getName(), info.name);
		assertEquals("android.permission.BIND_WALLPAPER", info.permission);
		for (boolean isPreview : new boolean[] {true, false}) {
			// Resetting each round means every attach must log both loads itself, notification
			// before icon.
			ShadowLog.reset();
			assertEquals(isPreview, attach(isPreview).isPreview());
			assertEquals(List.of("loadNotification YOUR_NOTIFICATION_SECTION_ID", "loadIcon YOUR_ICON_SECTION_ID"),
					ShadowLog.getLogsForTag("AdController").stream().map(item -> item.msg).collect(Collectors.toList()));
		}
	}

	@Test
	public void visibleEngineDrawsFirstFrameOverSurface() throws Exception {
		for (boolean isPreview : new boolean[] {true, false}) {
			MoviesService.FerrariEngine engine = attach(isPreview);
			// Becoming visible triggers the first draw; idling lets the posted visibility change
			// run.
			wrapper.setVisibility(true);
			ShadowLooper.idleMainLooper();
			assertEquals(String.format(FRAME, 0), drawn(engine));
		}
	}

	@Test
	public void ticksDrawNextFramesThenFirstAgain() throws Exception {
		MoviesService.FerrariEngine engine = attach(false);
		// ferrari_00 was drawn when the engine was shown; each tick draws the next frame.
		StringBuilder expected = new StringBuilder(String.format(FRAME, 0));
		// Twenty-eight ticks step through frames 1 to 27 and then back to 0, since 28 % 28 is 0,
		// which pins the cycle at 28 frames.
		for (int i = 1; i <= 28; i++) {
			// Running the task directly steps one frame without waiting for the Timer's period.
			engine.mTimerTask.run();
			expected.append('\n').append(String.format(FRAME, i % 28));
		}
		assertEquals(expected.toString(), drawn(engine));
	}

	@Test
	public void destroyStopsTimerAndLateTickPrintsCanvasNull() throws Exception {
		MoviesService.FerrariEngine engine = attach(false);
		wrapper.destroy();
		ShadowLooper.idleMainLooper();
		// A cancelled Timer rejects new schedules with IllegalStateException, which proves destroy
		// cancelled it.
		assertThrows(IllegalStateException.class, () -> engine.mTimer.schedule(new TimerTask() { public void run() {} }, 5000));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stdout is swapped for a buffer so the tick's output can be checked; the finally restores
		// it even if the tick throws.
		System.setOut(new PrintStream(printed, true));
		try {
			engine.mTimerTask.run();
		} finally {
			System.setOut(out);
		}
		// After destroy the surface gives no canvas, and the tick must report that in its output
		// rather than fail.
		assertTrue(printed.toString().contains("Canvas null"));
	}
}
