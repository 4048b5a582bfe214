/*
 * Negative-button handler for the coupon dialog built by CategoryWebViewClient: it only cancels
 * the dialog, so no capture is saved and no navigation happens.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class CategoryCancelListener implements DialogInterface.OnClickListener {

	CategoryCancelListener(CategoryWebViewClient parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();						
	}
	
	final CategoryWebViewClient parent;

}
