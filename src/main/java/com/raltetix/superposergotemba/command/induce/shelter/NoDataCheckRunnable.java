/*
 * Runs seven seconds after a shelter detail request. If the progress indicator is still showing,
 * no detail response has arrived yet to hide it. The runnable then hides it and, when the store's
 * end name is empty, offers a dialog. That dialog's retry button repeats the request for the same
 * content number, and its cancel button just closes it.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.app.AlertDialog;

import com.raltetix.superposergotemba.R;

final class NoDataCheckRunnable implements Runnable {
	final BaseMapCommand owner;
	final String contentNo;
	
	NoDataCheckRunnable(final BaseMapCommand owner, final String contentNo) {
		this.owner = owner;
		this.contentNo = contentNo;
	}
	
	@Override
	public final void run() {
		if (this.owner.isProgressShowing()) {
			owner.hideProgress();
			final String endName = owner.store.getEndName();
			if (endName == null || endName.equals("")) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
				builder.setMessage(owner.resources().getString(
					R.string.error_no_data_dialog_message));
				builder.setPositiveButton(owner.resources().getString(
					R.string.error_no_data_dialog_ok), new RetryClickListener(this));
				builder.setNegativeButton(owner.resources().getString(
					R.string.error_no_data_dialog_no), new CancelClickListener(this));
				builder.show();
			}
		}
	}
}
