/*
 * Negative-button handler for the dialog CategoryRouteSelectErrorRunnable shows. It only
 * dismisses, so no new content load is started.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataDismissListener implements DialogInterface.OnClickListener {

	NoDataDismissListener(CategoryRouteSelectErrorRunnable outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/* 変数 */
	final CategoryRouteSelectErrorRunnable outer;
}
