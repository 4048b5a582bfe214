/*
 * Negative button of the route select timeout dialog; it only dismisses the dialog, so the
 * contents list stays as loaded.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class ContentsRouteSelectLoadCancelListener implements DialogInterface.OnClickListener {
	final ContentsRouteSelectLoadTimeoutTask task;

	ContentsRouteSelectLoadCancelListener(ContentsRouteSelectLoadTimeoutTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
