package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class AreaInfoRetryListener implements DialogInterface.OnClickListener {
	final AreaInfoNoDataTask task;

	AreaInfoRetryListener(AreaInfoNoDataTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Retry goes through the activity's loadInfo(), and AlertDialog buttons dismiss the dialog
		// themselves.
		task.parent.loadInfo();
	}
}
