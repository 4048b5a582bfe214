/*
 * Dialog button handler that dismisses its dialog and does nothing else to the info activity.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class InfoDismissListener implements DialogInterface.OnClickListener {
    final KinkyujiInfoBaseActivity activity;

    InfoDismissListener(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
