/*
 * Positive-button handler for the timeout dialog. It calls requestInfo on the RaltetixInfoCommand
 * behind the TimeoutRunnable, which shows progress again, rearms the timeout and resends the
 * request.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final TimeoutRunnable owner;

    RetryClickListener(final TimeoutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.owner.owner.requestInfo();
    }
}
