/*
 * Connects a live wallpaper engine's callbacks to the drawing and the animation, so every change
 * of size, offset, frame or surface repaints the whole picture at once. A Runnable posted on a
 * Handler steps the frame index and reposts itself until it lands on a stop frame. A tap inside
 * the frame rectangle, or the wallpaper becoming visible again, restarts that chain. Visibility
 * also pauses or starts the music, and counts showings for the trial prompt.
 */
package com.synoria.wall.Library;

import java.util.ArrayList;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Draws the scrolling background and the animation frames, steps the animation, halts it at the
 * two stop frames, plays the music while visible and asks for the trial dialog in the free package.
 */
public class WallpaperController {

	private WallpaperService.Engine engine;
	private SharedPreferences prefs;
	private MediaPlayer music;
	private boolean free;
	private Bitmap bg;
	private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private Handler handler = new Handler();
	private int width, height, frame, speed, stop1, stop2, shown;
	private float xOffset, touchX, touchY;
	private boolean halted;

	/**
	 * Every pending step is removed before a new one is posted, so at most one chain ever runs.
	 */
	private Runnable step = new Runnable() {

		@Override
		public void run() {

			// Wraps round the loaded frames, so with frames anime0 to anime24 the step after 24
			// goes back to 0.
			frame = (frame + 1) % frames.size();
			// The flag is true only on landing on a stop frame. A resume from stop 3 therefore
			// steps to 4 before testing again, and does not halt at once.
			halted = frame == stop1 || frame == stop2;
			draw();
			if (!halted) {
				// No repost while halted, so the chain ends until a tap or a new showing.
				schedule();
			}
		}
	};

	// The ringer mode is given again on each visibility change, so the one sampled here is unused.
	public WallpaperController(WallpaperService.Engine engine, Resources res,
			SharedPreferences prefs, String packageName, MediaPlayer music, int ringerMode) {

		this.engine = engine;
		this.prefs = prefs;
		this.music = music;
		// Only the package name's suffix decides the trial behaviour.
		free = packageName.endsWith("Free");
		music.setLooping(true);

		// Art by name: the background, then frames anime0, anime1, ... up to the first missing one
		bg = BitmapFactory.decodeResource(res, res.getIdentifier("bg", "drawable", packageName));
		int id;
		// getIdentifier returns 0 for a missing name, so the first gap in the numbering ends the
		// list.
		while ((id = res.getIdentifier("anime" + frames.size(), "drawable", packageName)) != 0) {
			frames.add(BitmapFactory.decodeResource(res, id));
		}
	}

	public void handleCommand(String action) {

		// A tap on the frame sets a halted animation going again
		if (halted && WallpaperManager.COMMAND_TAP.equals(action) && frameRect().contains((int) touchX, (int) touchY)) {
			// The halted flag is cleared before posting, so the step that follows is not skipped.
			// The tap position is the one stored by the last ACTION_DOWN in handleTouch.
			halted = false;
			schedule();
		}
	}

	public void setOffsets(float xOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset) {

		this.xOffset = xOffset;
		draw();
	}

	// Every key reloads all three values; null comes once at the start.
	public void applyPreference(String key) {

		// The defaults 50, 23 and 24 are the same values the settings reset writes.
		speed = prefs.getInt("animespeed_key", 50);
		stop1 = prefs.getInt("animestop1_key", 23);
		stop2 = prefs.getInt("animestop2_key", 24);
	}

	public void setSurfaceSize(int width, int height) {

		this.width = width;
		this.height = height;
		draw();
	}

	public void surfaceCreated() {

		draw();
	}

	public void surfaceDestroyed() {

		// Drops the pending step, so no draw is tried on a surface that is gone.
		handler.removeCallbacks(step);
	}

	public void handleTouch(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
		}
	}

	// Returns true when the trial dialog is to be shown.
	public boolean updateVisibility(boolean visible, int ringerMode) {

		// Clearing first keeps repeated visible calls from starting a second chain that would
		// double the speed.
		handler.removeCallbacks(step);
		if (!visible) {
			if (music.isPlaying()) {
				music.pause();
			}
			return false;
		}
		if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			music.start();
		}
		if (!halted) {
			schedule();
		}
		// Because of the short-circuit, shown counts only in the free package. It returns true on
		// showings 10, 20 and so on.
		return free && ++shown % 10 == 0;
	}

	// One step every 5000 / (animespeed + 1) ms
	private void schedule() {

		// Integer division gives 98 ms at the default speed of 50, 500 ms at 9 and 50 ms at 99.
		handler.postDelayed(step, 5000 / (speed + 1));
	}

	private Rect frameRect() {

		Bitmap f = frames.get(frame);
		// Centres the current frame; on a 300-pixel-wide surface a 100-pixel frame gets left =
		// 100.
		int left = (width - f.getWidth()) / 2, top = (height - f.getHeight()) / 2;
		return new Rect(left, top, left + f.getWidth(), top + f.getHeight());
	}

	private void draw() {

		SurfaceHolder holder = engine.getSurfaceHolder();
		Canvas c = holder.lockCanvas();
		// lockCanvas can return null while the surface is unavailable, and the draw is then
		// skipped.
		if (c == null) {
			return;
		}
		// Background scaled to the surface's height, scrolled with the home screen's pages
		int w = bg.getWidth() * height / bg.getHeight(), left = (int) ((width - w) * xOffset);
		c.drawBitmap(bg, null, new Rect(left, 0, left + w, height), null);
		// The frame is drawn after the background so it sits on top.
		c.drawBitmap(frames.get(frame), null, frameRect(), null);
		holder.unlockCanvasAndPost(c);
	}
}
