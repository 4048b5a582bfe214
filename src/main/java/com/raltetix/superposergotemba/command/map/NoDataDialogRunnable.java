/*
 * Runnable that dismisses the progress dialog if one is showing and, when the store has no end
 * name, asks the user with a two-button dialog whether to load details for data. The two button
 * listeners hold this runnable so they can reach data and the controller.
 */
package com.raltetix.superposergotemba.command.map;

import android.app.AlertDialog;

import com.raltetix.superposergotemba.R;
import com.app.util.CommonUtils;

final class NoDataDialogRunnable implements Runnable {
    final AbstractMapCommand controller;
    final String data;

    NoDataDialogRunnable(AbstractMapCommand c, String s) {
        controller = c;
        data = s;
    }

    @Override
    public final void run() {
        // If no progress dialog is showing, the run ends without prompting.
        if (controller.isProgressShowing()) {
            CommonUtils.dismissProgressDialog();
        }
        else return;

        String END_NAME = controller.store.getEndName();
        // A null or empty end name triggers the prompt. Any other end name ends the run here.
        if (END_NAME == null || END_NAME.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller.getActivity());
            builder.setMessage(controller.resources().getString(R.string.error_no_data_dialog_message));
            builder.setPositiveButton(controller.resources().getString(R.string.error_no_data_dialog_ok), new NoDataPositiveListener(this));
            builder.setNegativeButton(controller.resources().getString(R.string.error_no_data_dialog_no), new NoDataNegativeListener(this));
            builder.show();
        }
    }
}
