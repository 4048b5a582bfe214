/*
 * Drives page loading on the route detail screen. Each page start shows the progress dialog, sets
 * loading and arms the timeout with an empty message. A page finish requests route data when none
 * is loaded yet or when the holder's route-saved flag is set. Link navigation inside the page is
 * blocked.
 */
package com.raltetix.superposergotemba.command;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

/**
 * オモテナビ
 * ルート指定画面 データ読み込みひ必要な独自拡張WebViewClientクラス
 */
final class RouteDetailWebViewClient extends android.webkit.WebViewClient {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    private RouteDetailWebViewClient(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 外部生成用コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     * @param dummy 未使用
     */
    RouteDetailWebViewClient(final RouteDetailActivity activity, final byte dummy) {
        this(activity);
    }

    /**
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true cancels every link navigation the page attempts, so the WebView stays on
        // the page it was given.
        return true;
    }

    /**
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

        // プログレスバー表示
        CommonUtils.showProgressDialog(activity, activity.getResources().getString(R.string.take_data), false);

        // ローディングフラグ過読み込み中に
        activity.loading = true;

        // 読み込み失敗タイマー起動
        activity.startTimeout("");
    }

    /**
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public final void onPageFinished(final WebView view, final String url) {

        // Null longitudes means no route coordinates have arrived yet. The saved flag is cleared
        // before the request, so a later page finish asks again only while longitudes is still
        // null or after the flag is set again.
        if (activity.longitudes == null || activity.dataHolder.isRouteSaved()) {
            // 緯度経度データ取得前か、現在地保存フラグオン時
            activity.dataHolder.setRouteSaved(false);
            RouteDetailActivity.requestRouteRoad(activity);
        }
    }
}
