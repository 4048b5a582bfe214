/*
 * Positive button of the route select timeout dialog: calls loadContents() again, and the
 * AlertDialog dismisses itself after the click.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class ContentsRouteSelectRetryListener implements DialogInterface.OnClickListener {
	final ContentsRouteSelectLoadTimeoutTask task;

	ContentsRouteSelectRetryListener(ContentsRouteSelectLoadTimeoutTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.activity.loadContents();
	}
}
