/*
 * Runs the free package's three activities under Robolectric. The launcher activity must start the
 * system live wallpaper picker, show a toast and finish, even when no picker exists. The settings
 * seek bars must write their shared preferences, reset must restore them, and share must send a
 * chooser. The trial dialog's positive, negative and back actions must each end the activity.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void launcherOpensPickerAndFinishes() {

		OpenLiveWallpaperList activity = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.wallpaper.livepicker.LiveWallpaperListActivity", i.getComponent().getClassName());
		// The flags must equal NEW_TASK exactly, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
		assertEquals("Choose Sea Dragon Aqua MK4 Free from the list", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// A device without the stock picker
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(Robolectric.setupActivity(OpenLiveWallpaperList.class).isFinishing());
	}

	@Test
	public void settingsStoreResetAndShare() {

		WallpaperSettings activity = Robolectric.setupActivity(WallpaperSettings.class);
		// The same named preference file that the wallpaper service reads.
		SharedPreferences prefs = activity.getSharedPreferences("com.synoria.wall.SeaDragonAquaMK4Free.settings", 0);
		String[] keys = { "animespeed_key", "animestop1_key", "animestop2_key" };
		for (String key : keys) {
			((SeekBarPreference) activity.findPreference(key)).setProgress(7);
			assertEquals(7, prefs.getInt(key, -1));
		}

		// Reset must bring back 50, 23 and 24, the defaults the controller falls back to.
		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("animereset_key"));
		assertEquals(50, prefs.getInt(keys[0], -1));
		assertEquals(23, prefs.getInt(keys[1], -1));
		assertEquals(24, prefs.getInt(keys[2], -1));

		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("share_key"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("Sea Dragon Aqua MK4 Free\nhttp://market.android.com/details?id=com.synoria.wall.SeaDragonAquaMK4Free",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void trialDialogButtonsAndBackFinish() {

		DrawDialog activity = Robolectric.setupActivity(DrawDialog.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Free version", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the work posted by the click handler happens before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the store page of the package named without the Free suffix.
		assertEquals(Uri.parse("market://details?id=com.synoria.wall.SeaDragonAquaMK4"),
				shadowOf(activity).getNextStartedActivity().getData());
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(DrawDialog.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(DrawDialog.class);
		// Back cancels the dialog, and cancelling must finish the activity as the buttons do.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
