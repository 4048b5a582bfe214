/*
 * Handles the negative button of the coupon-save dialog by cancelling the dialog, so nothing is
 * saved and the page does not change.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class CouponCancelListener implements DialogInterface.OnClickListener{
	final DealsWebViewClient client;

	CouponCancelListener(DealsWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
