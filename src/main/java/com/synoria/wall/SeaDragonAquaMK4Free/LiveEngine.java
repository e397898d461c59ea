/*
 * Wallpaper engine that forwards each lifecycle, surface, touch, scroll-offset, command and
 * preference event to a WallpaperController. The constructor opens the settings file that
 * WallpaperSettings edits and builds the controller with the service's music player and the
 * current ringer mode. It then registers for preference changes and makes one call with a null
 * key. When the controller's visibility update returns true, the engine starts the DrawDialog
 * activity.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.synoria.wall.Library.WallpaperController;

final class LiveEngine extends WallpaperService.Engine implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private WallpaperController library;
	private WallSeaDragonAquaMK4Free wallpaper;
	private SharedPreferences prefs;

	public LiveEngine(WallSeaDragonAquaMK4Free wallpaper) {

		// An inner-class engine needs its enclosing service instance, and this qualified super
		// call supplies it.
		wallpaper.super();
		this.wallpaper = wallpaper;
		prefs = wallpaper.getSharedPreferences(
				"com.synoria.wall.SeaDragonAquaMK4Free.settings", Context.MODE_PRIVATE);
		library = new WallpaperController(this, wallpaper.getResources(), prefs,
				wallpaper.getPackageName(), wallpaper.music, ((AudioManager) wallpaper.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());

		prefs.registerOnSharedPreferenceChangeListener(this);
		// Passes a null key once at startup, before any real change has arrived.
		onSharedPreferenceChanged(prefs, null);
	}

	@Override
	public final Bundle onCommand(String action, int x, int y, int z,
			Bundle extras, boolean resultRequested) {

		library.handleCommand(action);
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}

	@Override
	public final void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		setTouchEventsEnabled(true);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregistering stops the shared preferences from calling this engine after it is
		// destroyed.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {

		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
				xPixelOffset, yPixelOffset);
		
		library.setOffsets(xOffset, xOffsetStep, yOffsetStep, xPixelOffset);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {

		library.applyPreference(key);
	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {

		super.onSurfaceChanged(holder, format, width, height);
		library.setSurfaceSize(width, height);
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder holder) {

		super.onSurfaceCreated(holder);
		library.surfaceCreated();
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder holder) {

		super.onSurfaceDestroyed(holder);
		library.surfaceDestroyed();
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		library.handleTouch(event);
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		
		// Open the trial dialog when the controller asks for it
		if (library.updateVisibility(visible, ((AudioManager) wallpaper.getSystemService(Context.AUDIO_SERVICE)).getRingerMode())) {
			
			Intent i = new Intent();
			i.setClassName("com.synoria.wall.SeaDragonAquaMK4Free", "com.synoria.wall.SeaDragonAquaMK4Free.DrawDialog");
			// A service has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			wallpaper.startActivity(i);			
		}
	}
}
