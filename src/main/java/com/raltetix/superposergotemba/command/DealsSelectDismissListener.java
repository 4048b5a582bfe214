/*
 * Dialog button handler that only dismisses its dialog and changes nothing in DealsSelectActivity.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class DealsSelectDismissListener implements DialogInterface.OnClickListener {
    final DealsSelectActivity activity;

    DealsSelectDismissListener(DealsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
