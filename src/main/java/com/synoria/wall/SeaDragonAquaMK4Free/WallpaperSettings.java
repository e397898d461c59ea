/*
 * Preference screen backed by the same named settings file that LiveEngine listens to, so edits
 * made here reach a running engine. Two keyed entries get extra handling: one writes the animation
 * defaults back, and the other opens a share chooser with the app name and a store link. Every
 * click then goes on to the default handling.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class WallpaperSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// === preference controller ===
		getPreferenceManager().setSharedPreferencesName("com.synoria.wall.SeaDragonAquaMK4Free.settings");
		this.addPreferencesFromResource(R.xml.settings);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {

		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
				this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// The null check comes first, so the equals calls below cannot fail on a preference
		// without a key.
		if (preference.getKey() != null) {
			if (preference.getKey().equals("animereset_key")) {
				SharedPreferences.Editor ed = this.getSharedPreferences(
						"com.synoria.wall.SeaDragonAquaMK4Free.settings", MODE_PRIVATE).edit();
				ed.putInt("animespeed_key", 50);
				ed.putInt("animestop1_key", 23);
				ed.putInt("animestop2_key", 24);
				// commit writes synchronously, and registered listeners, including the engine's,
				// are told of each key whose value changed.
				ed.commit();
			}
			else if (preference.getKey().equals("share_key")) {

		        Intent share = new Intent(Intent.ACTION_SEND); 
		        share.setType("text/plain"); 
		        share.putExtra(Intent.EXTRA_SUBJECT, "");
		        share.putExtra(Intent.EXTRA_TEXT, 
		        		this.getResources().getString(R.string.app_name)
		                + "\n"
		                + "http://market.android.com/details?id="
		                + this.getPackageName());
		        // The chooser lets the user pick which app sends the text.
		        this.startActivity(Intent.createChooser(share, "Share"));
			}
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
