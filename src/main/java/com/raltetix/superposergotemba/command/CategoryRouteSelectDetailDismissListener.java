/*
 * Negative-button handler for the dialog built by CategoryRouteSelectDetailErrorRunnable. The
 * click only dismisses the dialog and does not touch activity state.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class CategoryRouteSelectDetailDismissListener implements DialogInterface.OnClickListener {

	CategoryRouteSelectDetailDismissListener(CategoryRouteSelectDetailErrorRunnable outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/* 変数 */
	final CategoryRouteSelectDetailErrorRunnable outer;
}
