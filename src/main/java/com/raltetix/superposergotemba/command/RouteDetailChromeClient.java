package com.raltetix.superposergotemba.command;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * オモテナビ
 * ルート指定画面 webiewエラー処理用独自拡張ChromeClientクラス
 */
final class RouteDetailChromeClient extends WebChromeClient {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailChromeClient(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 外部生成用コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     * @param dummy 未使用
     */
    RouteDetailChromeClient(final RouteDetailActivity activity, final byte dummy) {
        this(activity);
    }

    /**
     * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView, java.lang.String, java.lang.String,
     *      android.webkit.JsResult)
     */
    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {

        // アラートダイアログキャンセル
        result.cancel();

        // エラーダイアログ表示
        RouteDetailActivity.requestContentsDetail(activity, message);

        // Returning true after cancelling the result means no native alert appears and the page is
        // not left waiting. The alert text goes to requestContentsDetail as the contents number.
        return true;
    }
}
