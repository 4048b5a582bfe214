/*
 * Closes the dialog whose button was pressed by dismissing it, and touches no preferences or
 * activity state.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class AppEndCancelListener implements DialogInterface.OnClickListener {
	final ContentsRouteDetailActivity activity;

	AppEndCancelListener(ContentsRouteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
