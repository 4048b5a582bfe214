/*
 * Dialog handler that deletes the gallery image at activity.selectedIndex and then reloads the
 * image list.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

import java.io.File;

final class GalleryDeleteListener implements DialogInterface.OnClickListener {

    final GalleryActivity activity;

    GalleryDeleteListener(final GalleryActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // Only the file name is passed on, because Context.deleteFile works inside the app's
        // private files directory and rejects names with path separators.
        File imageFile = new File(this.activity.imagePaths[this.activity.selectedIndex]);
        this.activity.deleteFile(imageFile.getName());
        this.activity.loadImages();
    }
}
