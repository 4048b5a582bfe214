/*
 * Handles the OK button of the route selection save dialog. It fills the activity's search
 * condition with fixed display flags and the loaded contents arrays, then writes it to the
 * settings preferences file. Finally it opens the map screen with the same object as its intent
 * extra. The route detail save listener uses the same file; this one stores no route directions or
 * map center.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.util.PreferenceStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * オモテナビ
 * ルート選択画面 保存OKリスナークラス
 */
final class RouteSelectSaveListener implements DialogInterface.OnClickListener {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSelectActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSelectSaveListener(final RouteSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // 読み込み済みのデータをアプリケーションデータに保存
        Map<String, Boolean> markerList = new HashMap<String, Boolean>();
        // Ten zero-padded keys, "01" through "10", each map to true. A new map is built on every
        // click and replaces the icon change flags.
        markerList.put("01", true);
        markerList.put("02", true);
        markerList.put("03", true);
        markerList.put("04", true);
        markerList.put("05", true);
        markerList.put("06", true);
        markerList.put("07", true);
        markerList.put("08", true);
        markerList.put("09", true);
        markerList.put("10", true);
        activity.searchCondition.setIconChangeFlags(markerList);

        activity.searchCondition.setRouteStart(true);
        activity.searchCondition.setRouteEnd(false);
        activity.searchCondition.setMainDispChangeId(0);
        activity.searchCondition.setMemoText("map");
        activity.searchCondition.setContentCds(activity.contentsNumbers);
        activity.searchCondition.setContentTypes(activity.contentsTypes);
        activity.searchCondition.setContentSubtypes(activity.contentsSubtypes);
        activity.searchCondition.setContentNames(activity.contentsNames);
        activity.searchCondition.setContentSeqs(activity.contentsSequences);

        // The selection screen's latitudes and longitudes are stored as the contents coordinates.
        activity.searchCondition.setContentLatitudes(activity.latitudes);
        activity.searchCondition.setContentLongitudes(activity.longitudes);

        // Navi type is fixed at 1 here, whereas the route detail save chooses it from the point
        // code.
        activity.searchCondition.setNaviType(1);
        // Screens of 9.0 inches or more get zoom 19 and smaller ones 17. For example, a 10.1-inch
        // screen gives 19 and a 7.0-inch screen gives 17.
        activity.searchCondition.setMapZoomLevel(activity.deviceInfo.getScreenInches() >= 9.0 ? 19 : 17);

        // プリファレンスに保存
        final SharedPreferences preferences = activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
        // Saving comes before the locale change and startActivity, so the stored settings match
        // what the map screen receives.
        PreferenceStore.save(preferences, activity.searchCondition);

        // 地図表示モードに以降
        Locale.setDefault(Locale.JAPAN);
        // The default locale set just above is process-wide, so it affects all later
        // locale-dependent formatting in the app, not only the map screen.
        final Intent intent = new Intent(activity, OmoteBaseActivity.class).putExtra("intentData", activity.searchCondition);
        activity.startActivity(intent);

        activity.startBackgroundTask();
    }
}
