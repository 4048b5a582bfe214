/*
 * Sets the route selection activity's menuState to 0 when its callback a runs. The matching opened
 * listener sets 1, so the field holds whichever ran last.
 */
package com.raltetix.superposergotemba.command;

/**
 * オモテナビ
 * ルート選択画面 メニュー閉時リスナークラス
 */
final class RouteSelectMenuClosedListener implements com.jeremyfeinstein.slidingmenu.lib.o {

    /** オモテナビルート選択画面アクティビティ */
    final RouteSelectActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート選択画面アクティビティ
     */
    RouteSelectMenuClosedListener(final RouteSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.menuState = 0;
    }
}
