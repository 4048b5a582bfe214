/*
 * Sets the route detail activity's menuState to 0 when its callback a runs. The matching opened
 * listener sets 1, so the field holds whichever ran last.
 */
package com.raltetix.superposergotemba.command;

/**
 * オモテナビ
 * ルート指定画面 メニュー閉時リスナークラス
 */
final class RouteDetailMenuClosedListener implements com.jeremyfeinstein.slidingmenu.lib.o {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailMenuClosedListener(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.menuState = 0;
    }
}
