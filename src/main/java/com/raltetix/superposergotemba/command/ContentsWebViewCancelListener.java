/*
 * Cancels the clicked dialog rather than dismissing it, so any OnCancelListener on it runs before
 * it closes.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class ContentsWebViewCancelListener implements DialogInterface.OnClickListener {
	final ContentsWebViewClient client;

	ContentsWebViewCancelListener(ContentsWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
