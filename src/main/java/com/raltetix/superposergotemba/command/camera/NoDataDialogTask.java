/*
 * Acts only while the command's progress dialog is showing, and first dismisses it. When the
 * store's end name is null or empty, it shows a dialog: the positive button requests content
 * detail for this task's text, and the negative one sets the command's ready flag before closing.
 */
package com.raltetix.superposergotemba.command.camera;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class NoDataDialogTask
		implements Runnable
{
	final AbstractCameraCommand command;
	final String text;


	NoDataDialogTask(final AbstractCameraCommand pCommand, final String pText)
	{
		this.command = pCommand;
		this.text = pText;
	}


	@Override
	public final void run()
	{
		if (this.command.isProgressShowing())
		{
			CommonUtils.dismissProgressDialog();

			final String endName = this.command.store.getEndName();
			// A non-empty end name skips the dialog; the progress dialog is still dismissed.
			if ((endName == null) || endName.equals(""))
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this.command.getActivity());
				builder.setMessage(this.command.resources().getString(R.string.error_no_data_dialog_message));
				builder.setPositiveButton(this.command.resources().getString(R.string.error_no_data_dialog_ok),
						new TakeDataClickListener(this));
				builder.setNegativeButton(this.command.resources().getString(R.string.error_no_data_dialog_no),
						new DismissClickListener(this));
				builder.show();
			}
		}
	}
}
