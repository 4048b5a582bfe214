package com.raltetix.superposergotemba.command;

/**
 * オモテナビ
 * ルート指定画面 アクティビティ参照保持クラス
 */
public final class RouteDetailHolder {

    /** オモテナビルート指定アクティビティ */
    final RouteDetailActivity activity;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビルート指定アクティビティ
     */
    public RouteDetailHolder(final RouteDetailActivity activity) {
        // Only keeps the activity reference, in a package-private field.
        this.activity = activity;
    }
}
