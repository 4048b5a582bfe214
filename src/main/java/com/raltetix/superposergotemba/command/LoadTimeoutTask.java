/*
 * Serves as a load timeout for one contents id on the route detail screen: if loading is still
 * set, it hides the progress dialog and clears the flag, then offers retry or close when no detail
 * arrived.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class LoadTimeoutTask implements Runnable {
	final ContentsRouteDetailActivity activity;
	final String contentsId;

	LoadTimeoutTask(ContentsRouteDetailActivity activity, String contentsId) {
		this.activity = activity;
		this.contentsId = contentsId;
	}

	@Override
	public final void run() {
		if (activity.loading) {
			CommonUtils.dismissProgressDialog();
			// Clearing loading here means a second run of this task does nothing.
			activity.loading = false;
			// The no-data dialog appears only when routeData has no detail (endName), null or empty.
			String id = activity.routeData.getEndName();
			if (id == null || id.equals("")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				// The dialog is not cancelable, so only its two buttons close it.
				dialog.setCancelable(false);
				dialog.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
				dialog.setPositiveButton(activity.getResources().getString(R.string.error_no_data_dialog_ok), new LoadTimeoutRetryListener(this));
				dialog.setNegativeButton(activity.getResources().getString(R.string.error_no_data_dialog_no), new LoadTimeoutCancelListener(this));
				dialog.show();
			}
		}
	}
}
