/*
 * Handles the negative button of the gallery delete dialog by dismissing it, leaving the image and
 * the selection untouched.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class GalleryDeleteCancelListener implements DialogInterface.OnClickListener{
	final GalleryCommand command;

	GalleryDeleteCancelListener(GalleryCommand command) {
		this.command = command;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		return;
	}
}
