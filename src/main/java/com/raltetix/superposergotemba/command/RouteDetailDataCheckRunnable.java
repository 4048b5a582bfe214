/*
 * Runs when the route detail screen's load timeout fires. It acts only if loading is still
 * flagged: it removes the progress dialog, clears the flag, then checks whether usable data
 * arrived. The message given at construction selects the check. The empty-message branch tests the
 * route direction sequences and may offer a retry dialog. Any other message tests the data
 * holder's end name and may offer a reload dialog, whose OK button requests contents again with
 * the same message. When loading is already false, run does nothing.
 */
package com.raltetix.superposergotemba.command;

import android.app.AlertDialog;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

/**
 * オモテナビ
 * ルート指定画面 路線別データ読み込み待機タイマー終了後処理クラス
 */
final class RouteDetailDataCheckRunnable implements Runnable {

    /** オモテナビルート指定アクティビティ */
    final RouteDetailActivity activity;

    /** メッセージ */
    final String message;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定アクティビティ
     * @param message エラーメッセージ
     */
    RouteDetailDataCheckRunnable(final RouteDetailActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        // 保存処理中チェック
        if (activity.loading == true) {

            // プログレスバー削除
            CommonUtils.dismissProgressDialog();
            // ローディングフラグ 過読み込み中無効
            activity.loading = false;

            // エラーチェック
            if (message == "") {

                // A null or zero-length directionSeqs array counts as no data. When directions
                // exist, no dialog appears and the screen keeps what was loaded.
                if (activity.directionSeqs == null || activity.directionSeqs.length <= 0) {

                    // エラーダイアログ表示
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    // The dialog is not cancellable, so the user must press one of its two buttons
                    // to close it.
                    dialog.setCancelable(false);
                    dialog.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
                    dialog.setPositiveButton(
                            activity.getResources().getString(R.string.error_no_data_dialog_ok), new RouteDetailRetryListener(this));
                    dialog.setNegativeButton(
                            activity.getResources().getString(R.string.error_no_data_dialog_no), new RouteDetailNoDataCancelListener(this));
                    dialog.show();
                }

            } else {

                // Null and empty end names both count as a failed contents request. Any non-empty
                // name leaves the screen without a dialog.
                final String result = activity.dataHolder.getEndName();
                if (result == null || result.equals("")) {

                    // エラーダイアログ表示
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    // This dialog is also not cancellable. Its buttons use the reload listeners,
                    // which keep this runnable so they can reuse its activity and message.
                    dialog.setCancelable(false);
                    dialog.setMessage(activity.getResources().getString(R.string.error_no_data_dialog_message));
                    dialog.setPositiveButton(
                            activity.getResources().getString(R.string.error_no_data_dialog_ok), new RouteDetailReloadListener(this));
                    dialog.setNegativeButton(
                            activity.getResources().getString(R.string.error_no_data_dialog_no), new RouteDetailReloadCancelListener(this));
                    dialog.show();
                }
            }
        }
    }
}
