/*
 * Handles the OK button of the route detail screen's failed-contents dialog by requesting the
 * contents again. It uses the activity and message that the check runnable was built with, so the
 * retry repeats the original request's argument.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

/**
 * オモテナビ
 * ルート指定画面 処理失敗ダイアログ「OK」リスナークラス
 */
final class RouteDetailReloadListener implements DialogInterface.OnClickListener {

    /** オモテナビルート指定画面 路線別データ読み込み待機タイマー終了後処理クラス */
    final RouteDetailDataCheckRunnable parent;

    /**
     * コンストラクタ
     * 
     * @param parent オモテナビルート指定画面 データ読み込み待機タイマー終了後処理クラス
     */
    RouteDetailReloadListener(final RouteDetailDataCheckRunnable parent) {
        this.parent = parent;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        RouteDetailActivity.requestContentsDetail(parent.activity, parent.message);
    }
}
