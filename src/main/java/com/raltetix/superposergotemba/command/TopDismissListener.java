/*
 * Dialog button handler for TopActivity that only dismisses the dialog it receives. Saved
 * preferences and screen state stay unchanged.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class TopDismissListener implements DialogInterface.OnClickListener {

	/* コンストラクタ */
	TopDismissListener(TopActivity activity) {
		this.activity = activity;
	}

	/* DialogInterface.OnClickListener */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* 何もせず閉じる */
		dialog.dismiss();
	}

	/* 変数 */
	final TopActivity activity;
}
