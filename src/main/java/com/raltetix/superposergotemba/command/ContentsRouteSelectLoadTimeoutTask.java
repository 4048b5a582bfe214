/*
 * Acts as a load timeout for the route select screen: while a request is pending it hides the
 * progress dialog, ends loading through the activity, and offers a retry when no contents arrived.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class ContentsRouteSelectLoadTimeoutTask implements Runnable {
	final ContentsRouteSelectActivity activity;

	ContentsRouteSelectLoadTimeoutTask(ContentsRouteSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.requestPending) {
			CommonUtils.dismissProgressDialog();
			ContentsRouteSelectActivity.finishLoading(activity);
			// A null or empty contentsList shows the dialog; a list with one or more items ends
			// quietly.
			if (activity.contentsList == null || activity.contentsList.size() <= 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setCancelable(false);
				dialog.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
				dialog.setPositiveButton(activity.getResources().getString(R.string.error_no_data_dialog_ok), new ContentsRouteSelectRetryListener(this));
				dialog.setNegativeButton(activity.getResources().getString(R.string.error_no_data_dialog_no), new ContentsRouteSelectLoadCancelListener(this));
				dialog.show();
			}
		}
	}
}
