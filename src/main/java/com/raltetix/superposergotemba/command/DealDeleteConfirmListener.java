/*
 * Confirm handler that deletes the app-private file whose name matches the image path at
 * selectedIndex and then reloads the images; any exception, such as an out-of-range index, is
 * caught and ignored.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

import java.io.File;

final class DealDeleteConfirmListener implements
    android.content.DialogInterface.OnClickListener {
    final DealsActivity activity;

    DealDeleteConfirmListener(DealsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			File file = new File(activity.imagePaths[activity.selectedIndex]);
			activity.deleteFile(file.getName());
			activity.loadImages();
		} catch (Exception e) {}
	}
}
