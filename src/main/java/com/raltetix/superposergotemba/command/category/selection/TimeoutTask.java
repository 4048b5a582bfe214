/*
 * Runs on the handler that LanguageSelectCommand.startTimeout creates, seven seconds after a
 * request starts, unless cancelTimeout removes it first. If the owner's progress dialog is still
 * showing, it closes it. For the route list and contents search requests it then offers a dialog
 * whose buttons either retry through the owner or just close. The four listener classes get this
 * task and reach the owner through its owner field.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class TimeoutTask implements Runnable {
	final LanguageSelectCommand owner;

	TimeoutTask(LanguageSelectCommand owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Once a reply path has dismissed the progress dialog, the task does nothing.
		if (owner.isProgressShowing()) {
			CommonUtils.dismissProgressDialog();

			// Only request types 0 and 3 get a retry dialog. For other types the progress dialog
			// is just dismissed.
			if (owner.requestType == 0) {
				// Built on owner.getActivity() at the time the timeout fires.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						owner.getActivity());
				builder.setMessage(owner.resources().getString(
						R.string.error_no_data_dialog_message));
				builder.setPositiveButton(
						owner.resources().getString(
								R.string.error_no_data_dialog_ok),
						new RetryRouteListener(this));
				builder.setNegativeButton(
						owner.resources().getString(
								R.string.error_no_data_dialog_no),
						new DismissRouteListener(this));
				builder.show();
			} else if (owner.requestType == 3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						owner.getActivity());
				builder.setMessage(owner.resources().getString(
						R.string.error_no_data_dialog_message));
				builder.setPositiveButton(
						owner.resources().getString(
								R.string.error_no_data_dialog_ok),
						new RetrySearchListener(this));
				builder.setNegativeButton(
						owner.resources().getString(
								R.string.error_no_data_dialog_no),
						new DismissSearchListener(this));
				builder.show();
			}
		}
	}
}
