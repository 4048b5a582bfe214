/*
 * Handles the OK button of the route detail save dialog. It fills the activity's data holder with
 * display flags and the loaded route and contents arrays, then writes the holder to the settings
 * preferences file. Finally it opens the map screen with the same holder as its intent extra. The
 * clear-data listeners empty this same file, and the route selection save listener writes to it as
 * well. Because the holder is complete before saving, the stored copy and the started screen get
 * the same values.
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
 * ルート指定画面 保存OKリスナークラス
 */
final class RouteDetailSaveListener implements DialogInterface.OnClickListener {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailSaveListener(final RouteDetailActivity activity) {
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
        // click and replaces the holder's icon change flags.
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
        activity.dataHolder.setIconChangeFlags(markerList);

        // Route start true, route end false, display id 0 and memo text "map" are fixed values
        // written on every save, whatever the holder held before.
        activity.dataHolder.setRouteStart(true);
        activity.dataHolder.setRouteEnd(false);                                        // 地図ビューモード 明示
        activity.dataHolder.setMainDispChangeId(0);                                            // 地図ビュータイプ 明示
        activity.dataHolder.setMemoText("map");                            // 検索モード 地図
        activity.dataHolder.setContentCds(activity.contentsNos);                        // オブジェクト番号
        activity.dataHolder.setContentTypes(activity.contentsTypes);                        // オブジェクトコンテンツタイプ
        activity.dataHolder.setContentSubtypes(activity.contentsSubtypes);                    // オブジェクト種別
        activity.dataHolder.setContentNames(activity.contentsNames);                        // オブジェクト名
        activity.dataHolder.setContentSeqs(activity.contentsSeqs);                        // オブジェクトコンテンツシーケンス

        activity.dataHolder.setContentLatitudes(activity.contentsLatitudes);                    // オブジェクト緯度
        activity.dataHolder.setContentLongitudes(activity.contentsLongitudes);                    // オブジェクト経度
        // The route direction sequences that the load check tests are saved here, so a saved route
        // keeps the directions that were loaded.
        activity.dataHolder.setRouteDirections(activity.directionSeqs);                        // ルート方面シーケンス
        // Route latitudes are stored through setContentAltitudes and route longitudes through
        // setContentDistances. The next two lines store the map center latitude and longitude
        // through setTotalTime and setTotalDistance. Code reading the holder must use the matching
        // getters to get these values back.
        activity.dataHolder.setContentAltitudes(activity.latitudes);                            // ルート緯度ファイル
        activity.dataHolder.setContentDistances(activity.longitudes);                            // ルート経度ファイル
        activity.dataHolder.setTotalTime(activity.defaultLatitude);                        // 地図センター緯度
        activity.dataHolder.setTotalDistance(activity.defaultLongitude);                        // 地図センター経度

        // Route flag "1" stores navi type 0 and every other flag stores 1. Both branches use
        // zoom 19 for screens of 9.0 inches or more, else 17: 10.1 gives 19, 8.0 gives 17.
        if (activity.dataHolder.getPointCode().equals("1")) {
            activity.dataHolder.setNaviType(0);                                        // 初期表示法人事業者モード保存
            activity.dataHolder.setMapZoomLevel(activity.deviceInfo.getScreenInches() >= 9.0 ? 19 : 17);
        } else {
            activity.dataHolder.setNaviType(1);
            activity.dataHolder.setMapZoomLevel(activity.deviceInfo.getScreenInches() >= 9.0 ? 19 : 17);
        }

        // プリファレンスに保存
        final SharedPreferences preferences = activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
        // Saving comes before the locale change and startActivity, so the stored settings match
        // what the map screen receives.
        PreferenceStore.save(preferences, activity.dataHolder);

        // 地図表示モードに以降
        Locale.setDefault(Locale.JAPAN);
        // The default locale set just above is process-wide, so it affects all later
        // locale-dependent formatting in the app, not only the map screen.
        final Intent intent = new Intent(activity, OmoteBaseActivity.class).putExtra("intentData", activity.dataHolder);
        activity.startActivity(intent);

        // The background task starts after startActivity returns. This listener does not finish
        // the route detail activity itself.
        activity.startBackgroundTask();
    }
}
