/*
 * Dismisses the clicked dialog on the route select screen and nothing else, so no preference or
 * activity state changes.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class ContentsRouteSelectCancelListener implements DialogInterface.OnClickListener {
	final ContentsRouteSelectActivity activity;

	ContentsRouteSelectCancelListener(ContentsRouteSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
