/*
 * Close-button handler for the shelter detail dialog; it only dismisses the dialog.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
	final BaseMapCommand command;
	
	CloseClickListener(final BaseMapCommand command) {
		this.command = command;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.dismiss();
	}
}
