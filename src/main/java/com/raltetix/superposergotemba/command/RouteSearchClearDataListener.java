package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.app.util.PreferenceStore;

/**
 * オモテナビ
 * ルート選択画面 登録した設定データ削除ダイアログ「OK」リスナークラス
 */
final class RouteSearchClearDataListener implements DialogInterface.OnClickListener {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSearchActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSearchClearDataListener(final RouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // 保存したデータを初期化する
        final SharedPreferences preferences = activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
        // Empties the same preferences file the save listeners write to, before exitApp runs.
        PreferenceStore.clearAll(preferences);

        RouteSearchActivity.exitApp(activity);
    }
}
