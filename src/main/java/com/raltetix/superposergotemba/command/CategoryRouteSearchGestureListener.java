/*
 * Watches horizontal flings on CategoryRouteSearchActivity. onDown records whether the touch began
 * outside the band set by the body layout's width, and onFling reads that flag. A qualifying
 * rightward fling sends the user back to TopActivity.
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raltetix.superposergotemba.R;

final class CategoryRouteSearchGestureListener extends GestureDetector.SimpleOnGestureListener {

	/* コンストラクタ */
	private CategoryRouteSearchGestureListener(CategoryRouteSearchActivity activity) {
		this.activity = activity;
	}

	/* SimpleOnGestureListener */
	@Override
	public final boolean onDown(MotionEvent event) {
		/* 画面領域外（左右の領域）にタッチがあった場合のみフリックを受け付ける */
		float left = activity.bodyLayout.getWidth();
		// left is the body width and right is the device width minus the body width. Both are
		// recomputed on every touch, so the current layout sizes are always used.
		float right = activity.deviceInfo.getWidth() - activity.bodyLayout.getWidth();
		this.edgeTouched = ((event.getX() > right) || (event.getX() < left)) ? true : false;
		return super.onDown(event);
	}

	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		/* 横の移動幅 縦の移動幅 横の速度 計算 */
		float distanceX = event2.getX() - event1.getX();
		float distanceY = event2.getY() - event1.getY();
		float speedX = Math.abs(velocityX);
		// A fling with more than 250 of vertical travel is ignored whatever its horizontal travel.
		// For example, dy = 300 with dx = 400 matches no branch.
		if (Math.abs(distanceY) > this.maxVerticalDrift) {
			/* y座標に限界以上移動があった場合は関係なし */
		} else if ((-distanceX > this.minSwipeDistance) && (speedX > this.minVelocity)) {
			if (this.edgeTouched) {
				/* 何もしない */
			}
		} else if ((distanceX > this.minSwipeDistance) && (speedX > this.minVelocity)) {
			// A rightward fling longer than 120 and faster than 200 that starts at an edge goes
			// back to the top screen.
			if (this.edgeTouched) {
				/* TOP画面へ戻る */
				activity.intentData.setMemoText("category_route_search");
				// Tags the shared intentData with memo text category_route_search before passing
				// it to TopActivity as the intentData extra.
				activity.startActivity(new Intent(activity, TopActivity.class).putExtra("intentData", activity.intentData));
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				activity.runBackgroundTask();
			}
		}
		// Every branch returns false, so the fling is never reported as consumed.
		return false;
	}

	/* コンストラクタ */
	CategoryRouteSearchGestureListener(CategoryRouteSearchActivity activity, byte flag) {
		this(activity);
	}

	/* 変数 */
	private final int minSwipeDistance = 120;
	private final int maxVerticalDrift = 250;
	private final int minVelocity = 200;
	private final boolean swipeEnabled = false;
	private boolean edgeTouched = false;
	final CategoryRouteSearchActivity activity;
}
