package com.raltetix.superposergotemba.command.camera;

import android.content.DialogInterface;

/**
 * Negative button of the no-data dialog. It re-enables marker taps on the command first and then
 * closes the dialog.
 */
final class DismissClickListener
		implements android.content.DialogInterface.OnClickListener
{
	final NoDataDialogTask task;


	DismissClickListener(final NoDataDialogTask pTask)
	{
		this.task = pTask;
	}


	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		this.task.command.ready = true;
		dialog.dismiss();
	}
}
