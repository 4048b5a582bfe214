/*
 * Negative button of the detail load timeout dialog: it only dismisses the dialog, leaving the
 * activity not loading and with no retry.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class ContentsRouteSelectDetailLoadCancelListener implements DialogInterface.OnClickListener {
	final ContentsRouteSelectDetailLoadTimeoutTask task;

	ContentsRouteSelectDetailLoadCancelListener(ContentsRouteSelectDetailLoadTimeoutTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
