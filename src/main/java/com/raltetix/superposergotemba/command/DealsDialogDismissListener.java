/*
 * Dialog button handler that only dismisses its dialog and changes nothing in DealsActivity.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class DealsDialogDismissListener implements DialogInterface.OnClickListener {
    final DealsActivity activity;

    DealsDialogDismissListener(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
