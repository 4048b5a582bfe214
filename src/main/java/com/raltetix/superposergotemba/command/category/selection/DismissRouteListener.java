/*
 * Negative button of the route retry dialog that TimeoutTask shows; it only closes the dialog and
 * starts no new request.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class DismissRouteListener implements DialogInterface.OnClickListener {
	final TimeoutTask timeoutTask;

	DismissRouteListener(TimeoutTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
