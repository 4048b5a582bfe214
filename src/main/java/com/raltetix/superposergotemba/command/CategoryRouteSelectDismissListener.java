/*
 * Dialog button handler that only dismisses the dialog it receives. Unlike
 * CategoryRouteSelectClearDataListener, it leaves CategoryRouteSelectActivity and its saved
 * preferences untouched.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class CategoryRouteSelectDismissListener implements DialogInterface.OnClickListener {

	/* コンストラクタ */
	CategoryRouteSelectDismissListener(CategoryRouteSelectActivity activity) {
		this.activity = activity;
	}

	/* DialogInterface.OnClickListener */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* それ以上何もしないで閉じる */
		dialog.dismiss();
	}

	/* 変数 */
	final CategoryRouteSelectActivity activity;
}
