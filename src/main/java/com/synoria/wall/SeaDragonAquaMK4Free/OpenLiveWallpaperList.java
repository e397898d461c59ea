package com.synoria.wall.SeaDragonAquaMK4Free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens the system live wallpaper picker, shows a hint and finishes at once.
 */
public class OpenLiveWallpaperList extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent i = new Intent();
		// Explicit class name of the stock picker; where that activity is absent, only the hint
		// below shows.
		i.setClassName("com.android.wallpaper.livepicker",
				"com.android.wallpaper.livepicker.LiveWallpaperListActivity");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
		}

		// Show a quick toast telling the user how to get back.
		Toast toast = Toast.makeText(
				this,
				this.getResources().getString(R.string.app_chooseF)
						+ this.getResources().getString(R.string.app_name)
						+ this.getResources().getString(R.string.app_chooseB),
				Toast.LENGTH_LONG);
		toast.show();

		// We're done.
		finish();
	}
}
