/*
 * Handles the negative button of the route detail screen's save dialog by cancelling the dialog,
 * so nothing is saved and the screen stays open.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート指定画面 保存NGリスナークラス
 */
final class RouteDetailCancelListener implements DialogInterface.OnClickListener {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailCancelListener(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // cancel, unlike dismiss, also triggers any OnCancelListener registered on the dialog
        // before closing it.
        dialog.cancel();
    }
}
