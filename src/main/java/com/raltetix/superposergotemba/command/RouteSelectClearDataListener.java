/*
 * On a dialog click, wipes all entries from the private preferences_raltetix_data_key
 * SharedPreferences via PreferenceStore.clearAll. It then calls
 * RouteSelectActivity.exitApplication, so the store is empty before that runs.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;

import com.app.util.PreferenceStore;

final class RouteSelectClearDataListener implements DialogInterface.OnClickListener {

	/* コンストラクタ */
	RouteSelectClearDataListener(RouteSelectActivity activity) {
		this.activity = activity;
	}

	/* DialogInterface.OnClickListener */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* 保存データの削除 */
		PreferenceStore.clearAll(activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE));

		/* アプリ再起動 */
		activity.exitApplication();

	}

	/* 変数 */
	final RouteSelectActivity activity;
}
