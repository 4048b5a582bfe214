/*
 * Dialog button handler for RouteSelectActivity that only dismisses the dialog it receives. No
 * search condition is changed and nothing is saved.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class RouteSelectCancelListener implements DialogInterface.OnClickListener {

	/* コンストラクタ */
	RouteSelectCancelListener(RouteSelectActivity activity) {
		this.activity = activity;
	}

	/* DialogInterface.OnClickListener */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* それ以上何もしないで閉じる */
		dialog.dismiss();
	}

	/* 変数 */
	final RouteSelectActivity activity;
}
