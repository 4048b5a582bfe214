package com.raltetix.superposergotemba.command.camera;

import android.content.DialogInterface;

/**
 * Negative button of the no-data dialog. It calls cancelNoData on the command first and then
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
		AbstractCameraCommand.cancelNoData(this.task.command);
		dialog.dismiss();
	}
}
