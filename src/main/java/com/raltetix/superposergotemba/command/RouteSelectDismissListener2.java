/*
 * Dialog button handler for RouteSelectActivity that only dismisses the dialog it receives. The
 * search condition and saved preferences stay as they were.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class RouteSelectDismissListener2 implements DialogInterface.OnClickListener {
	
	/* コンストラクタ */
	RouteSelectDismissListener2(RouteSelectActivity activity) {
		this.activity = activity;
	}

	/* DialogInterface.OnClickListener */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* 何もせず閉じる */
		dialog.dismiss();
	}
	
	/* 変数 */
	final RouteSelectActivity activity;
}
