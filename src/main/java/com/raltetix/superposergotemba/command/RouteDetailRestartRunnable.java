/*
 * Waits about 500 ms, then asks the ActivityManager to restart this app's own package, identified
 * by the route detail activity's package name.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;
import android.app.Service;

/**
 * 共通
 * アプリ再起動処理
 */
final class RouteDetailRestartRunnable implements Runnable {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailRestartRunnable(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // The finally block still runs after this return. An interrupted wait therefore
            // shortens the pause, but the restart request is still made.
            return;
        } finally {
            // アクティビティマネージャ取得
            final ActivityManager am = (ActivityManager)activity.getSystemService(Service.ACTIVITY_SERVICE);
            // 自身アプリ終了
            am.restartPackage(activity.getPackageName());
        }
    }
}
