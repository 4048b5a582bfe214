/*
 * Handles the close button of the route selection no-data dialog by dismissing it. No new route
 * load starts, so the screen stays without routes until something else loads them.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート検索画面 処理失敗ダイアログ「Cancel」リスナークラス
 */
final class RouteSelectNoDataDismissListener implements DialogInterface.OnClickListener {

    /** オモテナビルート選択画面 路線別データ読み込み待機タイマー終了後処理クラス */
    final RouteSelectDataCheckRunnable parent;

    /**
     * コンストラクタ
     * 
     * @param parent オモテナビルート選択画面 データ読み込み待機タイマー終了後処理クラス
     */
    RouteSelectNoDataDismissListener(final RouteSelectDataCheckRunnable parent) {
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
