/*
 * Handles a failed content load on CategoryRouteSelectActivity. Only while requestInFlight is set,
 * it closes the shared progress dialog and resets the flag through resetRequestInFlight. When the
 * content list is null or empty, it then shows a non-cancelable dialog. That dialog's buttons go
 * to NoDataRetryListener or NoDataDismissListener.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

final class CategoryRouteSelectErrorRunnable implements Runnable {

	/* コンストラクタ */
	CategoryRouteSelectErrorRunnable(CategoryRouteSelectActivity activity) {
		this.activity = activity;
	}

	/* Runnable */
	@Override
	public final void run() {
		if (activity.requestInFlight) {
			/* 非同期で待っている通信情報のダイアログを閉じる */
			CommonUtils.dismissProgressDialog(); CategoryRouteSelectActivity.resetRequestInFlight(activity);
			// Null and an empty list both count as no data. For example, size 0 shows the dialog
			// while size 1 skips it.
			if ((activity.contentsList == null) || ((activity.contentsList != null) && (activity.contentsList.size() <= 0))) {
				/* データが取得できなかった場合は再試行の確認を表示 */
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false);
				builder.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
				builder.setPositiveButton(activity.getResources().getString(R.string.error_no_data_dialog_ok), new NoDataRetryListener(this));
				builder.setNegativeButton(activity.getResources().getString(R.string.error_no_data_dialog_no), new NoDataDismissListener(this));
				builder.show();
			}
		}
	}

	/* 変数 */
	final CategoryRouteSelectActivity activity;
}
