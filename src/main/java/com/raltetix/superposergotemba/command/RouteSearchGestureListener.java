/*
 * Detects swipes on the route selection screen. onDown records whether the touch began in an edge
 * zone, and onFling uses that record. Flings with too much vertical travel are ignored, and a
 * qualifying leftward flick does nothing. Any other fling that began in an edge zone sets the app
 * data's memo text to "route_search", opens TopActivity with that data and starts the background
 * task.
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raltetix.superposergotemba.R;

/**
 * オモテナビ
 * ルート選択画面ジェスチャークラス
 */
final class RouteSearchGestureListener extends GestureDetector.SimpleOnGestureListener {

    /** ルート選択機能アクティビティ */
    final RouteSearchActivity activity;

    /** 前画面遷移抑止フラグ */
    private final boolean enabled = false;

    /** ジェスチャーフラグ */
    private boolean swiping = false;

    /** 最小判定スワイプ距離 */
    private final int swipeDistanceMin = 120;

    /** 最大縦方向認識距離 */
    private final int maxVerticalOffset = 250;

    /** 最小判定スワイプ速度 */
    private final int swipeVelocityMin = 200;

    /**
     * コンストラクタ
     * 
     * @param activity ルート選択機能アクティビティ
     */
    private RouteSearchGestureListener(final RouteSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 外部生成用コンストラクタ
     * 
     * @param activity ルート選択機能アクティビティ
     * @param dummy 未使用
     */
    RouteSearchGestureListener(final RouteSearchActivity activity, final byte dummy) {
        this(activity);
    }

    /**
     * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public final boolean onDown(final MotionEvent e) {

        // Each edge zone is as wide as the body layout. For example, with a 1080-pixel device
        // width and a 300-pixel layout, a touch at x < 300 or x > 780 marks the gesture as an edge
        // swipe.
        final float rightSideMenuLeft = activity.bodyLayout.getWidth();
        final float leftSideMenuRight = activity.deviceInfo.getWidth() - activity.bodyLayout.getWidth();

        if ((e.getX() > leftSideMenuRight) || (e.getX() < rightSideMenuLeft)) {
            swiping = true;
        } else {
            swiping = false;
        }

        // swiping is set afresh on every down event, so each fling is judged only by where its own
        // touch began.
        return super.onDown(e);
    }

    /**
     * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent,
     *      float, float)
     */
    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

        final float distanceX = e2.getX() - e1.getX();
        final float distanceY = e2.getY() - e1.getY();
        final float velocity = Math.abs(velocityX);

        // Vertical travel of more than 250 pixels, up or down, rejects the fling before any
        // horizontal test.
        if (Math.abs(distanceY) > maxVerticalOffset) {
            // 縦移動が判定値より大きい場合は処理しない
            return false;
        }

        // Leftward means x decreased. For example, a move from 500 to 350 gives distanceX -150,
        // which passes the 120 threshold if horizontal speed exceeds 200. Other flings go to the
        // else branch.
        if (-distanceX > swipeDistanceMin && velocity > swipeVelocityMin) {
            // 左フリックの場合

            // 処理なし

        } else {
            // 左フリック以外

            /**
             * 前画面に遷移
             */

            if (swiping && enabled == false) {

                // The memo text is set before the intent is built, so the top screen receives
                // "route_search" inside the same data object.
                activity.appData.setMemoText("route_search");

                final Intent intent = new Intent(activity, TopActivity.class).putExtra("intentData", activity.appData);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                activity.startBackgroundTask();
            }
        }

        return false;
    }
}
