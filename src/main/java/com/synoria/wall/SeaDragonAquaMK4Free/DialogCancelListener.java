/*
 * Finishes the activity hosting the trial alert when the user cancels it, such as with the back
 * key.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	private DrawDialog dialog;

	DialogCancelListener(DrawDialog dialog) {

		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {

		this.dialog.finish();
	}
}
