/*
 * Detects swipes on the object info screen. onDown records whether the touch began in an edge
 * zone, and onFling uses that record to decide whether to go back. A fling with too much vertical
 * travel is ignored, and a qualifying leftward flick does nothing. Any other fling that began in
 * an edge zone opens TopActivity with the shared data and starts the worker, but only when that
 * data's memo text is "top".
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raltetix.superposergotemba.R;

/**
 * オモテナビ
 * オブジェクト情報画面ジェスチャークラス
 * 
 * ・タッチ判定
 * ・左方向フリック
 */
final class RaltetixInfoGestureListener extends GestureDetector.SimpleOnGestureListener {

    /** オモテナビオブジェクト情報画面アクティビティ */
    final RaltetixInfoActivity activity;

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
     * @param activity オモテナビオブジェクト情報画面アクティビティ
     */
    private RaltetixInfoGestureListener(final RaltetixInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * 外部生成用コンストラクタ
     * 
     * @param activity オモテナビオブジェクト情報画面アクティビティ
     * @param dummy 未使用
     */
    RaltetixInfoGestureListener(final RaltetixInfoActivity activity, final byte dummy) {
        this(activity);
    }

    /**
     * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public final boolean onDown(final MotionEvent e) {

        // Each edge zone is as wide as the info layout. For example, with a 1080-pixel screen and
        // a 200-pixel layout, a touch at x < 200 or x > 880 marks the gesture as an edge swipe.
        final float rightSideMenuLeft = activity.infoLayout.getWidth();
        final float leftSideMenuRight = activity.screenInfo.getWidth() - activity.infoLayout.getWidth();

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

        // Leftward means x decreased. For example, a move from 600 to 450 gives distanceX -150,
        // which passes the 120 threshold if horizontal speed exceeds 200. Rightward, short or slow
        // flings go to the else branch.
        if (-distanceX > swipeDistanceMin && velocity > swipeVelocityMin) {
            // 左フリックの場合

            // 処理なし

        } else {
            // 左フリック以外

            /**
             * 前画面に遷移
             */

            if (swiping && enabled == false) {

                if (activity.shareData.getMemoText().equals("top")) {

                    final Intent intent = new Intent(activity, TopActivity.class).putExtra("intentData", activity.shareData);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                    activity.startWorker();
                }
            }
        }

        // The fling is reported as not consumed, even after the top screen has been started.
        return false;
    }
}
