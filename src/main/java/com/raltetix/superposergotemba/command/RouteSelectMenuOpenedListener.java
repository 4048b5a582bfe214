/*
 * Sets the route selection activity's menuState to 1 when its callback a runs. The matching closed
 * listener sets 0, so the field holds whichever ran last.
 */
package com.raltetix.superposergotemba.command;

/**
 * オモテナビ
 * ルート選択画面 メニュー開時リスナークラス
 */
final class RouteSelectMenuOpenedListener implements com.jeremyfeinstein.slidingmenu.lib.m {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSelectActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSelectMenuOpenedListener(final RouteSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.menuState = 1;
    }
}
