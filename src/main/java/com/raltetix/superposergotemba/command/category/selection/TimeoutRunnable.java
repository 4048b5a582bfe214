/*
 * Runs when the timeout armed by requestInfo expires, unless onEvent or onStop removed it first.
 * If the owner's progress dialog is still showing, it dismisses it. If no info page has loaded, it
 * then shows a dialog whose positive button retries through RetryClickListener and whose negative
 * button only closes it.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class TimeoutRunnable implements Runnable {
    final RaltetixInfoCommand owner;

    TimeoutRunnable(final RaltetixInfoCommand owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Nothing happens once progress is gone; the retry dialog also needs dataLoaded to be
        // false.
        if (this.owner.isProgressShowing()) {
            CommonUtils.dismissProgressDialog();
            if (!this.owner.dataLoaded) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
                builder.setMessage(this.owner.resources().getString(R.string.error_no_data_dialog_message));
                builder.setPositiveButton(this.owner.resources().getString(R.string.error_no_data_dialog_ok), new RetryClickListener(this));
                builder.setNegativeButton(this.owner.resources().getString(R.string.error_no_data_dialog_no), new DismissClickListener(this));
                builder.show();
            }
        }
    }
}
