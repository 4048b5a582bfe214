/*
 * Runs as a load timeout for one contents id on the route select detail screen: if a load is still
 * marked as running, it hides the progress dialog and clears the flag, then offers a retry when no
 * detail arrived.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class ContentsRouteSelectDetailLoadTimeoutTask implements Runnable {
	final ContentsRouteSelectDetailActivity activity;
	final String contentsId;

	ContentsRouteSelectDetailLoadTimeoutTask(ContentsRouteSelectDetailActivity activity, String contentsId) {
		this.activity = activity;
		this.contentsId = contentsId;
	}

	@Override
	public final void run() {
		if (activity.isLoading) {
			CommonUtils.dismissProgressDialog();
			activity.isLoading = false;
			// An empty contentsId skips the dialog, so the timeout only closes the progress
			// display.
			if (!contentsId.equals("")) {
				String id = activity.routeData.getEndName();
				// The dialog appears only when routeData still has no detail (endName).
				if (id == null || id.equals("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
					// Not cancelable, so the user must pick retry or close.
					dialog.setCancelable(false);
					dialog.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
					dialog.setPositiveButton(activity.getResources().getString(R.string.error_no_data_dialog_ok), new ContentsRouteSelectDetailRetryListener(this));
					dialog.setNegativeButton(activity.getResources().getString(R.string.error_no_data_dialog_no), new ContentsRouteSelectDetailLoadCancelListener(this));
					dialog.show();
				}
			}
	    }
    }
}
