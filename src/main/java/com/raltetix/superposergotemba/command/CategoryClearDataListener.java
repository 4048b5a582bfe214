package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.app.util.PreferenceStore;

/**
 * オモテナビ
 * カテゴリー選択画面 登録した設定データ削除ダイアログ「OK」リスナークラス
 */
final class CategoryClearDataListener implements DialogInterface.OnClickListener {

    /** オモテナビカテゴリ選択画面アクティビティ */
    final CategoryRouteSearchActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビカテゴリ選択画面アクティビティ
     */
    CategoryClearDataListener(final CategoryRouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface ddialog, final int which) {

        // 保存したデータを初期化する
        final SharedPreferences preferences = activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
        // Empties the same preferences file the save listeners write to, before endApplication runs.
        PreferenceStore.clearAll(preferences);

        CategoryRouteSearchActivity.endApplication(activity);
    }
}
