/*
 * Reports a failed detail load on CategoryRouteSelectDetailActivity. While the activity is still
 * marked loading, it closes the shared progress dialog and clears isLoading. For a non-empty
 * keyword whose route data has no end name, it then shows a non-cancelable dialog. That dialog's
 * buttons go to CategoryRouteSelectDetailRetryListener or
 * CategoryRouteSelectDetailDismissListener.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class CategoryRouteSelectDetailErrorRunnable implements Runnable {

	/* コンストラクタ */
	CategoryRouteSelectDetailErrorRunnable(CategoryRouteSelectDetailActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	/* Runnable */
	@Override
	public final void run() {
		// If isLoading is already false, nothing happens at all: no dismissal and no dialog.
		if (activity.isLoading) {
			/* 非同期で待っている通信情報のダイアログを閉じる */
			CommonUtils.dismissProgressDialog(); activity.isLoading = false;
			// keyword must not be null, since equals is called on it. An empty keyword skips the
			// dialog.
			if (!this.keyword.equals("")) {
				// This local shadows the keyword field; only the retry listener reads the field.
				String keyword = activity.routeData.getEndName();
				// A null or empty stored detail HTML is treated as no result, and retry repeats the
				// search with this runnable's keyword.
				if ((keyword == null) || (keyword.equals(""))) {
					/* データが取得できなかった場合は再試行の確認を表示 */
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setCancelable(false);
					builder.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
					builder.setPositiveButton(activity.getResources().getString(R.string.error_no_data_dialog_ok), new CategoryRouteSelectDetailRetryListener(this));
					builder.setNegativeButton(activity.getResources().getString(R.string.error_no_data_dialog_no), new CategoryRouteSelectDetailDismissListener(this));
					builder.show();
				}
			}
		}
	}

	/* 変数 */
	final CategoryRouteSelectDetailActivity activity;
	final String keyword;
}
