/*
 * Runs after an area data request to close the shared progress dialog. If the owning
 * AreaInfoActivity still has no data, it then asks through a non-cancelable dialog whether to
 * retry or to stop.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class AreaInfoNoDataTask implements Runnable {

	AreaInfoNoDataTask(AreaInfoActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		// Does nothing unless the progress dialog is still up, so a run after it was already
		// dismissed shows no prompt.
		if(CommonUtils.isProgressDialogShowing()) {
			CommonUtils.dismissProgressDialog();
			if(!parent.hasData) {
				AlertDialog.Builder builder = new AlertDialog.Builder(parent);
				builder.setCancelable(
					false
				);			
				builder.setMessage(
					parent.getResources().getString(R.string.error_no_data_dialog_message)
				);
				builder.setPositiveButton(
					parent.getResources().getString(R.string.error_no_data_dialog_ok), 
					new AreaInfoRetryListener(this)
				);
				builder.setNegativeButton(
					parent.getResources().getString(R.string.error_no_data_dialog_no),
					new AreaInfoCancelListener(this)
				);
				builder.show();
			}
		}	
	}

	final AreaInfoActivity parent;
	
}
