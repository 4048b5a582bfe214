/*
 * On a dialog click, wipes all entries from the private preferences_raltetix_data_key
 * SharedPreferences through PreferenceStore.clearAll. It then calls
 * CategoryRouteSelectActivity.finishApplication, so the preferences are already empty when that
 * runs.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;

import com.app.util.PreferenceStore;

final class CategoryRouteSelectClearDataListener implements DialogInterface.OnClickListener {

	/* コンストラクタ */
	CategoryRouteSelectClearDataListener(CategoryRouteSelectActivity activity) {
		this.activity = activity;
	}

	/* DialogInterface.OnClickListener */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/* 保存データの削除 */
		PreferenceStore.clearAll(activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE));

		/* アプリ再起動 */
		CategoryRouteSelectActivity.finishApplication(activity);

	}

	/* 変数 */
	final CategoryRouteSelectActivity activity;
}
