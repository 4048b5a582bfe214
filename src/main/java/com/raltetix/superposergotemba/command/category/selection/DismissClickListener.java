/*
 * Negative-button handler for the timeout dialog that TimeoutRunnable builds; pressing it only
 * dismisses the dialog and sends no new request.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final TimeoutRunnable owner;

    DismissClickListener(final TimeoutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
