/*
 * Positive-button handler for the no-data dialog. It reads both the activity and the keyword from
 * the outer error runnable and passes that keyword to loadDetail.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

final class CategoryRouteSelectDetailRetryListener implements DialogInterface.OnClickListener {

	CategoryRouteSelectDetailRetryListener(CategoryRouteSelectDetailErrorRunnable outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* 指定キーワードで詳細検索 */
		outer.activity.loadDetail(outer.keyword);
	}

	/* 変数 */
	final CategoryRouteSelectDetailErrorRunnable outer;
}
