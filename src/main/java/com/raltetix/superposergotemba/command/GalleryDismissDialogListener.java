/*
 * Dialog button handler whose one action is to dismiss the dialog it belongs to, leaving gallery
 * state untouched.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class GalleryDismissDialogListener implements DialogInterface.OnClickListener {

    final GalleryActivity activity;

    GalleryDismissDialogListener(final GalleryActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
