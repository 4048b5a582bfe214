/*
 * Negative button of the route detail timeout dialog; it dismisses the dialog and requests nothing
 * again.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class LoadTimeoutCancelListener implements DialogInterface.OnClickListener {
	final LoadTimeoutTask task;

	LoadTimeoutCancelListener(LoadTimeoutTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
