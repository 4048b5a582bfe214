/*
 * Negative-button handler for the no-data dialog. It only dismisses the dialog, so no request is
 * repeated.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final NoDataCheckRunnable parent;
	
	CancelClickListener(final NoDataCheckRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.dismiss();
	}
}
