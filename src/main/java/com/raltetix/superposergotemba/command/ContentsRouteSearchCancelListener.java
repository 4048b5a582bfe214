/*
 * Dismisses the clicked dialog on the route search screen and does nothing more, leaving
 * preferences and the activity as they were.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class ContentsRouteSearchCancelListener implements DialogInterface.OnClickListener {
	final ContentsRouteSearchActivity activity;

	ContentsRouteSearchCancelListener(ContentsRouteSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
