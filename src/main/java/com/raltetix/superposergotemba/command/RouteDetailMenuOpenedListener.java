/*
 * Sets the route detail activity's menuState to 1 when its callback a runs. The matching closed
 * listener sets 0, so the field holds whichever ran last.
 */
package com.raltetix.superposergotemba.command;

/**
 * オモテナビ
 * ルート指定画面 メニュー開時リスナークラス
 */
final class RouteDetailMenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.m {

    /** オモテナビルート指定画面アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定画面アクティビティ
     */
    RouteDetailMenuOpenedListener(final RouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.menuState = 1;
    }
}
