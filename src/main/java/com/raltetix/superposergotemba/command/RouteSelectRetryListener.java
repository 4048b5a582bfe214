/*
 * Handles the retry button of the route selection no-data dialog. It asks the activity held by the
 * check runnable to load the route list again.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート検索画面 処理失敗ダイアログ「OK」リスナークラス
 */
final class RouteSelectRetryListener implements DialogInterface.OnClickListener {

    /** オモテナビルート選択画面 路線別データ読み込み待機タイマー終了後処理クラス */
    final RouteSelectDataCheckRunnable parent;

    /**
     * コンストラクタ
     * 
     * @param parent オモテナビルート選択画面 データ読み込み待機タイマー終了後処理クラス
     */
    RouteSelectRetryListener(final RouteSelectDataCheckRunnable parent) {
        this.parent = parent;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        parent.activity.loadRouteList();
    }
}
