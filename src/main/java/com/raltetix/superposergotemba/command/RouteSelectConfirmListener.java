/*
 * Starts a fresh free-route session by overwriting the activity's searchCondition with default
 * values and saving it to the private preferences_raltetix_data_key store. It then sets the
 * default locale to Japan and opens OmoteBaseActivity with the condition as the intentData extra.
 * Last, it calls startBackgroundTask.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class RouteSelectConfirmListener implements DialogInterface.OnClickListener {

	/* コンストラクタ */
	RouteSelectConfirmListener(RouteSelectActivity activity) {
		this.activity = activity;
	}

	/* DialogInterface.OnClickListener */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// All ten type codes, 01 through 10, start enabled.
		Map<String, Boolean> typeFlags = new HashMap<>();
		typeFlags.put("01", true);
		typeFlags.put("02", true);
		typeFlags.put("03", true);
		typeFlags.put("04", true);
		typeFlags.put("05", true);
		typeFlags.put("06", true);
		typeFlags.put("07", true);
		typeFlags.put("08", true);
		typeFlags.put("09", true);
		typeFlags.put("10", true);
		activity.searchCondition.setIconChangeFlags(typeFlags);
		activity.searchCondition.setRouteStart(true);
		activity.searchCondition.setRouteEnd(false);
		activity.searchCondition.setRouteName(activity.getResources().getString(R.string.route_name_free));
		// Zoom depends on screen size: 10.1 inches gives 19 and 5.5 gives 16. Exactly 9.0 already
		// counts as large.
		activity.searchCondition.setMapZoomLevel(activity.deviceInfo.getScreenInches() >= 9.0 ? 19 : 16);
		activity.searchCondition.setRouteCode(null);
		// All seven parallel content arrays become empty rather than null, so none keeps entries
		// from an earlier route.
		activity.searchCondition.setContentCds(new String[0]);
		activity.searchCondition.setContentNames(new String[0]);
		activity.searchCondition.setContentTypes(new String[0]);
		activity.searchCondition.setContentSubtypes(new String[0]);
		activity.searchCondition.setContentSeqs(new String[0]);
		activity.searchCondition.setContentLongitudes(new double[0]);
		activity.searchCondition.setContentLatitudes(new double[0]);
		activity.searchCondition.setNaviType(2);
		activity.searchCondition.setMainDispChangeId(0);
		activity.searchCondition.setMemoText("map");

		/* データの保存 */
		PreferenceStore.save(activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), activity.searchCondition);

		/* 言語を日本語にする */
		Locale.setDefault(Locale.JAPAN);

		/* 表示用のActivityをキック */
		activity.startActivity(new Intent(activity, OmoteBaseActivity.class).putExtra("intentData", activity.searchCondition));

		// The background task starts only after the condition is saved and the new activity has
		// been launched.
		activity.startBackgroundTask();

	}

	/* 変数 */
	final RouteSelectActivity activity;
}
