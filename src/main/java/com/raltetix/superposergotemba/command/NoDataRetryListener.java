/*
 * Positive-button handler for CategoryRouteSelectErrorRunnable's dialog. It calls loadContents on
 * that runnable's activity to request the content list again.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class NoDataRetryListener implements DialogInterface.OnClickListener {

	NoDataRetryListener(CategoryRouteSelectErrorRunnable outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* コンテンツ再読み込み */
		outer.activity.loadContents();
	}

	/* 変数 */
	final CategoryRouteSelectErrorRunnable outer;
}
