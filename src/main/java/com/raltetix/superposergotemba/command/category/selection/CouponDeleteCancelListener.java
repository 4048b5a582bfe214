/*
 * Handles the negative button of the coupon delete dialog by dismissing it, so the selected coupon
 * image and the gallery stay as they are.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class CouponDeleteCancelListener implements DialogInterface.OnClickListener{
	final CouponGalleryCommand command;

	CouponDeleteCancelListener(CouponGalleryCommand command) {
		this.command = command;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		return;
	}
}
