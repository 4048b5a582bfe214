/*
 * Finishes the opening activity after a pause of about 100 ms, on whatever thread the caller runs
 * this Runnable.
 */
package com.raltetix.superposergotemba.command;

/**
 * 共通
 * アプリ終了処理
 */
final class OpeningFinishRunnable implements Runnable {

    /** オモテナビオープニングアクティビティ */
    final OpeningActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビオープニングアクティビティ
     */
    OpeningFinishRunnable(final OpeningActivity activity) {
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
