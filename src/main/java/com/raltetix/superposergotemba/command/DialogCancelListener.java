/*
 * Negative-button handler of the coupon dialog; it cancels the dialog, so no image is saved and no
 * request is sent.
 */
package com.raltetix.superposergotemba.command;

final class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final ContentsWebViewClient2 owner;

    DialogCancelListener(ContentsWebViewClient2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
