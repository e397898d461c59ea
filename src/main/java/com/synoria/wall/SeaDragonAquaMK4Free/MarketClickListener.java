/*
 * Positive-button handler for the trial alert; it opens the full version's store details page
 * through a market: URI, then finishes the hosting activity.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements DialogInterface.OnClickListener {

	private DrawDialog dialog;

	MarketClickListener(DrawDialog dialog) {

		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		Uri uri = Uri.parse("market://details?id=com.synoria.wall.SeaDragonAquaMK4");
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		this.dialog.startActivity(i);
		this.dialog.finish();
	}
}
