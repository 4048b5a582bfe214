/*
 * A second dialog button handler with the same behavior: it dismisses its dialog and changes
 * nothing in DealsActivity.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class DealsDialogDismissListenerTwo implements DialogInterface.OnClickListener {
    final DealsActivity activity;

    DealsDialogDismissListenerTwo(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
