/*
 * Handles the cancel button of the route selection screen's dialog for deleting saved settings by
 * closing the dialog. The stored preferences are kept.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート選択画面 登録した設定データ削除ダイアログ「Cancel」リスナークラス
 */
final class RouteSearchDismissListener implements DialogInterface.OnClickListener {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSearchActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSearchDismissListener(final RouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // dismiss closes the dialog without invoking any OnCancelListener that cancel would
        // trigger.
        dialog.dismiss();
    }
}
