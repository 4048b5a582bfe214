/*
 * Dismisses the clicked dialog on the route detail screen; no guide data is set or saved.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class GuideCancelListener implements DialogInterface.OnClickListener {
	final ContentsRouteDetailActivity activity;

	GuideCancelListener(ContentsRouteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
