/*
 * Sets the route search activity's menuState to 1 when its callback a runs. The matching closed
 * listener sets 0, so the field holds whichever ran last.
 */
package com.raltetix.superposergotemba.command;

/**
 * オモテナビ
 * ルート選択画面 メニュー開時リスナークラス
 */
final class RouteSearchMenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.m {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSearchActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSearchMenuOpenedListener(final RouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.menuState = 1;
    }
}
