/*
 * Positive button of the detail timeout dialog: reloads the same contents id that timed out, and
 * the AlertDialog closes itself after the click.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class ContentsRouteSelectDetailRetryListener implements DialogInterface.OnClickListener {
	final ContentsRouteSelectDetailLoadTimeoutTask task;

	ContentsRouteSelectDetailRetryListener(ContentsRouteSelectDetailLoadTimeoutTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.activity.loadDetail(task.contentsId);
	}
}
