/*
 * Runnable that requestLoadContent posts for seven seconds later. If the detail response has not
 * yet hidden the progress indicator, it hides it and offers a retry or cancel dialog, keeping the
 * content number so that a retry repeats the same request.
 */
package com.raltetix.superposergotemba.command.induce;

import android.app.AlertDialog;

import com.raltetix.superposergotemba.R;

/**
 * タイムアウト
 *
 */
final class LoadTimeoutTask implements Runnable {

	final KinkyujiMapCommand owner;
	
	final String contentNo;
	
	LoadTimeoutTask(KinkyujiMapCommand owner, String contentNo) {
		this.owner = owner;
		this.contentNo = contentNo;
	}
	
	@Override
	public final void run() {
		// A visible progress indicator means no response has arrived, since the detail handler
		// hides it in its finally block; otherwise nothing is done.
		if (owner.isProgressShowing()) {
			owner.hideProgress();
			
			String endName = owner.store.getEndName();
			// The dialog appears only while the end name is empty or null.
			if(endName == null || endName.equals("")) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
		        builder.setMessage(owner.resources().getString(R.string.error_no_data_dialog_message));
		        builder.setPositiveButton(
		        		owner.resources().getString(R.string.error_no_data_dialog_ok),
		        		new RetryLoadListener(this));
		        builder.setNegativeButton(
		        		owner.resources().getString(R.string.error_no_data_dialog_no),
		        		new DismissListener(this));

		        builder.show();
		    }
		}
		
	}
	
}
