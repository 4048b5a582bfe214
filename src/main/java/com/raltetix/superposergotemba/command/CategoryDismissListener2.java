/*
 * Handles the negative button of the category screen's dialog for deleting saved settings by
 * closing the dialog. No preference data is removed and the category screen stays open.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * カテゴリー選択画面 登録した設定データ削除ダイアログ「NG」リスナークラス
 */
final class CategoryDismissListener2 implements DialogInterface.OnClickListener {

    /** オモテナビカテゴリー選択画面アクティビティ */
    final CategoryRouteSearchActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビカテゴリー選択画面アクティビティ
     */
    CategoryDismissListener2(final CategoryRouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // dismiss closes the dialog without invoking any OnCancelListener set on it, which cancel
        // would trigger.
        dialog.dismiss();
    }
}
