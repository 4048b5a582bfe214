package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class AreaInfoCancelListener implements DialogInterface.OnClickListener {
	final AreaInfoNoDataTask task;

	AreaInfoCancelListener(AreaInfoNoDataTask task) {
		this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// Closes the dialog only, while the retry button goes through loadInfo().
    	dialog.dismiss();
    }
}
