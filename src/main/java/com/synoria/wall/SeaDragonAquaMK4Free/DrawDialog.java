/*
 * Activity whose only content is an alert built in onCreate. The positive button opens the store
 * page through MarketClickListener, and the negative button or cancelling finishes the activity.
 * LiveEngine starts it when its controller asks.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class DrawDialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Show dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.trial_title));
		builder.setMessage(getResources().getString(R.string.trial_text));
		builder.setPositiveButton(
				getResources().getString(R.string.trial_ok), new MarketClickListener(
						this));
		builder.setNegativeButton(
				getResources().getString(R.string.trial_cancel), new DialogCloseListener(
						this));
		builder.setOnCancelListener(new DialogCancelListener(this));
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
