package com.raltetix.superposergotemba.command.camera;

import android.content.DialogInterface;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

/**
 * Positive button of the no-data dialog. It shows a progress dialog and then calls requestContentsDetail
 * with the task's text.
 */
final class TakeDataClickListener
		implements android.content.DialogInterface.OnClickListener
{
	final NoDataDialogTask task;


	TakeDataClickListener(final NoDataDialogTask pTask)
	{
		this.task = pTask;
	}


	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		if (!"".equals(this.task.text))
		{
			CommonUtils.showProgressDialog(this.task.command.getActivity(),
					this.task.command.resources().getString(R.string.take_data), false);
			this.task.command.requestContentsDetail(this.task.text);
		}
	}
}
