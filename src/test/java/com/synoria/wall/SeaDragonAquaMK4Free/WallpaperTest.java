/*
 * Drives the free wallpaper service's engine under Robolectric with native graphics. The engine's
 * surface holder is replaced by one that paints into a bitmap, so pixels show where the background
 * and frame landed. Each frame is identified by comparing the pixel at the surface's centre, (150,
 * 24), with a sample pixel decoded from that frame's drawable. Time moves only when the main
 * looper is idled, which fires the posted animation steps.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host: media info for the player, and a surface over a Bitmap (a 300 x 48 surface
 * shows the 96 x 48 background at its own size).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private WallSeaDragonAquaMK4Free service;
	private SharedPreferences prefs;
	private Bitmap surface = Bitmap.createBitmap(300, 48, Bitmap.Config.ARGB_8888);

	@Before
	public void setUp() {

		// Gives every media source a 1000 ms duration with no preparation delay, so the service's
		// player can be started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		service = Robolectric.buildService(WallSeaDragonAquaMK4Free.class).create().get();
		prefs = service.getSharedPreferences("com.synoria.wall.SeaDragonAquaMK4Free.settings", 0);
	}

	private WallpaperService.Engine engine() {

		WallpaperService.Engine engine = service.onCreateEngine();
		// The holder is swapped by reflection, and every lockCanvas paints into the shared surface
		// bitmap.
		ReflectionHelpers.setField(engine, "mSurfaceHolder", new BaseSurfaceHolder() {
			public Canvas lockCanvas() { return new Canvas(surface); }
			public void unlockCanvasAndPost(Canvas canvas) {}
			public void onUpdateSurface() {}
			public void onRelayoutContainer() {}
			public boolean onAllowLockCanvas() { return true; }
			public boolean isCreating() { return false; }
			public void setFixedSize(int width, int height) {}
			public void setKeepScreenOn(boolean screenOn) {}
		});
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// The 300 x 48 size triggers the first full draw that the tests read.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 300, 48);
		return engine;
	}

	private int frame(int i) {

		int id = service.getResources().getIdentifier("anime" + i, "drawable", service.getPackageName());
		// Pixel (16, 16) of a decoded frame serves as that frame's fingerprint.
		return BitmapFactory.decodeResource(service.getResources(), id).getPixel(16, 16);
	}

	private void tap(WallpaperService.Engine engine, float x) {

		// The touch down has to come before the tap command, because the controller hit-tests the
		// stored touch position.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 24, 0));
		engine.onCommand(WallpaperManager.COMMAND_TAP, (int) x, 24, 0, null, false);
	}

	private void advance(int ms) {

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void drawsBackgroundShiftedByOffsetAndFrameCentred() {

		WallpaperService.Engine engine = engine();
		assertEquals(frame(0), surface.getPixel(150, 24));
		// At offset 0 the background starts at x = 0, so x = 10 shows its colour.
		assertEquals(Color.rgb(10, 30, 60), surface.getPixel(10, 24));
		engine.onOffsetsChanged(1, 0, 0.5f, 0, -300, 0);
		// (96 - 300) x 1: the background moves 204 pixels to the right
		assertEquals(Color.rgb(10, 30, 60), surface.getPixel(250, 24));
		assertEquals(frame(0), surface.getPixel(150, 24));
	}

	@Test
	public void animatesHaltsAtStopsAndRunsOnAfterTapOnFrame() {

		// Speed 9 gives 500 ms steps, with stops at frames 3 and 5.
		prefs.edit().putInt("animespeed_key", 9).putInt("animestop1_key", 3).putInt("animestop2_key", 5).commit();
		WallpaperService.Engine engine = engine();
		engine.onVisibilityChanged(true);
		advance(500);
		assertEquals(frame(1), surface.getPixel(150, 24));
		// 5000 ms would allow ten steps, but the chain halts on frame 3.
		advance(5000);
		assertEquals(frame(3), surface.getPixel(150, 24));

		// x = 10 is outside the centred frame, so the animation stays halted.
		tap(engine, 10);
		advance(5000);
		assertEquals(frame(3), surface.getPixel(150, 24));
		// A tap on the frame resumes it, stepping through 4 to halt at stop 5.
		tap(engine, 150);
		advance(5000);
		assertEquals(frame(5), surface.getPixel(150, 24));

		// Settings reach the running engine
		prefs.edit().putInt("animespeed_key", 99).putInt("animestop2_key", 7).commit();
		// At speed 99 one step takes 50 ms, reaching frame 6; the new stop then halts it at 7.
		tap(engine, 150);
		advance(50);
		assertEquals(frame(6), surface.getPixel(150, 24));
		advance(5000);
		assertEquals(frame(7), surface.getPixel(150, 24));

		// ... and no longer a destroyed one
		engine.onDestroy();
		prefs.edit().putInt("animespeed_key", 9).commit();
		// The controller held by the engine keeps speed 99, so the later change was not applied
		// after destroy.
		assertEquals(99, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "library"), "speed"));
	}

	@Test
	public void musicPlaysWhileVisibleInNormalRingerModeOnly() {

		WallpaperService.Engine engine = engine();
		engine.onVisibilityChanged(true);
		// The default ringer mode is normal, so becoming visible starts the music.
		assertTrue(service.music.isPlaying());
		engine.onVisibilityChanged(false);
		assertFalse(service.music.isPlaying());

		((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		engine.onVisibilityChanged(true);
		// In silent mode showing the wallpaper does not start the music.
		assertFalse(service.music.isPlaying());
	}

	@Test
	public void tenthShowingStartsTrialDialog() {

		WallpaperService.Engine engine = engine();
		// Nine showings must not start anything; the tenth starts DrawDialog as a new task.
		for (int i = 0; i < 9; i++) {
			engine.onVisibilityChanged(true);
			engine.onVisibilityChanged(false);
		}
		assertNull(shadowOf(service).getNextStartedActivity());
		engine.onVisibilityChanged(true);
		Intent i = shadowOf(service).getNextStartedActivity();
		assertEquals(DrawDialog.class.getName(), i.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
	}
}
