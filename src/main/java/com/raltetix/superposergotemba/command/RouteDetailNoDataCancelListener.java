/*
 * Handles the close button of the no-data dialog shown by the route detail load check by
 * dismissing it. The check has already cleared loading, so no new request starts and the screen
 * stays without route directions.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート指定画面 処理失敗ダイアログ「Cancel」リスナークラス
 */
final class RouteDetailNoDataCancelListener implements DialogInterface.OnClickListener {

    /** オモテナビルート指定画面 データ読み込み待機タイマー終了後処理クラス */
    final RouteDetailDataCheckRunnable parent;

    /**
     * コンストラクタ
     * 
     * @param parent オモテナビルート指定画面 データ読み込み待機タイマー終了後処理クラス
     */
    RouteDetailNoDataCancelListener(final RouteDetailDataCheckRunnable parent) {
        this.parent = parent;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
