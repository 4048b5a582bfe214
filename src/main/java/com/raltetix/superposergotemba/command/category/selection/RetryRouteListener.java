/*
 * Positive button of TimeoutTask's route retry dialog: it reruns loadCityRoute on the task's
 * owner, with a new progress dialog and timeout.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class RetryRouteListener implements DialogInterface.OnClickListener {
	final TimeoutTask timeoutTask;

	RetryRouteListener(TimeoutTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		timeoutTask.owner.loadCityRoute();
	}
}
