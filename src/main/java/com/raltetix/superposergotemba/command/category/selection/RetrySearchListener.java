/*
 * Positive button of TimeoutTask's search retry dialog: it reruns loadContentsSearch on the task's
 * owner, with a new progress dialog and timeout.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class RetrySearchListener implements DialogInterface.OnClickListener {
	final TimeoutTask timeoutTask;

	RetrySearchListener(TimeoutTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		timeoutTask.owner.loadContentsSearch();
	}
}
