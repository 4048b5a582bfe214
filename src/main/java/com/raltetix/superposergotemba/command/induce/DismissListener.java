/*
 * Negative-button listener for the timeout dialog built by LoadTimeoutTask; clicking it only
 * dismisses the dialog, so no reload is attempted.
 */
package com.raltetix.superposergotemba.command.induce;

import android.content.DialogInterface;

/**
 * キャンセルリスナー
 *
 */
final class DismissListener implements DialogInterface.OnClickListener {

	final LoadTimeoutTask parent;	

	DismissListener(LoadTimeoutTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// キャンセル
		dialog.dismiss();
	}
}
