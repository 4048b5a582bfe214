/*
 * Handles the OK button of the route detail no-data dialog by starting the route load again. It
 * shows the progress dialog, sets loading, arms the timeout with an empty message and requests the
 * route. The check runnable acts only while loading is true, so the flag set here lets the next
 * timeout report a repeated failure. The empty message selects that runnable's route-direction
 * check.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

/**
 * オモテナビ
 * ルート指定画面 処理失敗ダイアログ「OK」リスナークラス
 */
final class RouteDetailRetryListener implements DialogInterface.OnClickListener {

    /** オモテナビルート指定画面 路線別データ読み込み待機タイマー終了後処理クラス */
    final RouteDetailDataCheckRunnable parent;

    /**
     * コンストラクタ
     * 
     * @param parent オモテナビルート指定画面 データ読み込み待機タイマー終了後処理クラス
     */
    RouteDetailRetryListener(final RouteDetailDataCheckRunnable parent) {
        this.parent = parent;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // プログレスバー表示
        CommonUtils.showProgressDialog(parent.activity, parent.activity.getResources().getString(R.string.take_data), false);

        // ローディングフラグ過読み込み中に
        parent.activity.loading = true;

        // 読み込み失敗タイマー起動
        parent.activity.startTimeout("");

        // ルート情報読み込みブロック開始
        RouteDetailActivity.requestRouteRoad(parent.activity);
    }
}
