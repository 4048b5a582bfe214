/*
 * Dialog button listener that dismisses its dialog on click; KinkyujiMapCommand attaches it as the
 * close button of its message dialog.
 */
package com.raltetix.superposergotemba.command.induce;

import android.content.DialogInterface;

/**
 * ダイアログを閉じるリスナー
 *
 */
final class CloseDialogListener implements DialogInterface.OnClickListener {
	
	final KinkyujiMapCommand mapCommand;
	
	CloseDialogListener(final KinkyujiMapCommand mapCommand) {
		this.mapCommand = mapCommand;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
