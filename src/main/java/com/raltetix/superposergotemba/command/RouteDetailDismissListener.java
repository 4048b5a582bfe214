/*
 * Handles the cancel button of the route detail screen's dialog for deleting saved settings by
 * closing the dialog. The stored preferences are kept.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート指定画面 登録した設定データ削除ダイアログ「Cancel」リスナークラス
 */
final class RouteDetailDismissListener implements DialogInterface.OnClickListener {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailDismissListener(final RouteDetailActivity activity) {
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
