/*
 * Finishes the route detail activity after a pause of about 100 ms, on whatever thread the caller
 * runs this Runnable.
 */
package com.raltetix.superposergotemba.command;

/**
 * 共通
 * アプリ終了処理
 */
final class RouteDetailFinishRunnable implements Runnable {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailFinishRunnable(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return;
        } finally {
            // finish sits in finally, so it still runs when the sleep is interrupted. The return
            // in the catch only ends run after it.
            activity.finish();
        }
    }
}
