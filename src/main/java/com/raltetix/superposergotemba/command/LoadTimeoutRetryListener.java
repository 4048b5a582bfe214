/*
 * Positive button of the route detail timeout dialog: requests the same contents id's detail again
 * through the activity's static helper.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class LoadTimeoutRetryListener implements DialogInterface.OnClickListener {
	final LoadTimeoutTask task;

	LoadTimeoutRetryListener(LoadTimeoutTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContentsRouteDetailActivity.requestContentsDetail(task.activity, task.contentsId);
	}
}
