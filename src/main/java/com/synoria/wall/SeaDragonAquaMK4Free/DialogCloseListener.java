/*
 * Negative-button handler for the trial alert; it finishes the hosting activity, so closing the
 * prompt also closes that window.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener {

	private DrawDialog dialog;

	DialogCloseListener(DrawDialog dialog) {

		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		this.dialog.finish();
	}
}
