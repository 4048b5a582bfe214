/*
 * Handles the positive button of the coupon delete dialog: it deletes the selected coupon file and
 * rebuilds the gallery.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

import java.io.File;

final class CouponDeleteListener implements DialogInterface.OnClickListener {
	final CouponGalleryCommand command;

	CouponDeleteListener(CouponGalleryCommand command) {
		this.command = command;
	}

	@Override
public void onClick(DialogInterface dialog, int which){
	try {
		File target = new File(command.files[command.selectedIndex]);
		// deleteFile takes a bare name inside the app files directory, which is where
		// reloadCoupons listed these paths. Any exception from the lookup, the delete or the
		// reload is caught and ignored.
		command.activity7.deleteFile(target.getName());
		command.reloadCoupons();
	}
	catch (Exception localException1){
		
	}
       	return;
	}
}
