package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.app.util.PreferenceStore;

/**
 * オモテナビ
 * ルート指定画面 登録した設定データ削除ダイアログ「OK」リスナークラス
 */
final class RouteDetailClearDataListener implements DialogInterface.OnClickListener {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailClearDataListener(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface ddialog, final int which) {

        // 保存したデータを初期化する
        final SharedPreferences preferences = activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
        // Empties the same preferences file the save listeners write to. This runs before
        // endApplication, so that call follows the cleared store.
        PreferenceStore.clearAll(preferences);

        RouteDetailActivity.endApplication(activity);
    }
}
