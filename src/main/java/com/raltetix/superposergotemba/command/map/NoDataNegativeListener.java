/*
 * Negative-button handler for the no-data prompt built by NoDataDialogRunnable. Clicking it
 * dismisses the dialog without loading anything.
 */
package com.raltetix.superposergotemba.command.map;

import android.content.DialogInterface;

final class NoDataNegativeListener implements DialogInterface.OnClickListener {
    final NoDataDialogRunnable parent;

    NoDataNegativeListener(NoDataDialogRunnable p) {
        parent = p;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        dialog.dismiss();
    }
}
