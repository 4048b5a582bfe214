/*
 * Positive button of the change-error dialog from LanguageSelectCommand: it closes the command's
 * progress dialog if that is still showing, then this dialog itself.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.DialogInterface;

import com.app.util.CommonUtils;

final class LanguageErrorListener implements DialogInterface.OnClickListener {
	final LanguageSelectCommand owner;

	LanguageErrorListener(LanguageSelectCommand owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.isProgressShowing()) {
			CommonUtils.dismissProgressDialog();
		}
		dialog.dismiss();
	}
}
