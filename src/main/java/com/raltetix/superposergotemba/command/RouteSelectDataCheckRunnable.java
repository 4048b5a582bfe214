/*
 * Runs when the route selection screen's load timeout fires. If routeLoading is still true, it
 * ends the wait and checks whether any route numbers arrived. When none did, it shows a dialog:
 * the retry button calls loadRouteList again and the close button only dismisses.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

/**
 * オモテナビ
 * ルート選択画面 路線別データ読み込み待機タイマー終了後処理クラス
 */
final class RouteSelectDataCheckRunnable implements Runnable {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSelectActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSelectDataCheckRunnable(final RouteSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        // 読み込み中チェック
        if (activity.routeLoading == true) {

            // プログレスバー削除
            CommonUtils.dismissProgressDialog();
            // Nothing here runs unless routeLoading was true. The progress dialog is dismissed
            // before cancelTimeout.
            activity.cancelTimeout();

            // A null or zero-length routeNumbers array is the only failure tested. When routes
            // exist, run ends with no dialog.
            if (activity.routeNumbers == null || activity.routeNumbers.length <= 0) {
                // エラーダイアログ表示
                final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                // The dialog is not cancellable, so the user must press retry or close to leave
                // it.
                dialog.setCancelable(false);
                dialog.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
                dialog.setPositiveButton(
                        activity.getResources().getString(R.string.error_no_data_dialog_ok), new RouteSelectRetryListener(this));
                dialog.setNegativeButton(
                        activity.getResources().getString(R.string.error_no_data_dialog_no), new RouteSelectNoDataDismissListener(this));
                dialog.show();
            }
        }
    }

}
