/*
 * Handles the negative button of the route selection screen's save dialog by closing the dialog,
 * so nothing is saved.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート選択画面 保存NGリスナークラス
 */
final class RouteSelectDismissListener implements DialogInterface.OnClickListener {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSelectActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSelectDismissListener(final RouteSelectActivity activity) {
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
