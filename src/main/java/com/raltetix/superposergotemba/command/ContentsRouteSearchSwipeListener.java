/*
 * Turns a rightward fling that began near a screen edge into a move to TopActivity, tagging
 * intentData with the route search memo text and starting the activity's background work; leftward
 * flings do nothing. onDown sets edgeTouch for each gesture and onFling reads it, so a fling
 * relies on the onDown before it.
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raltetix.superposergotemba.R;

final class ContentsRouteSearchSwipeListener extends GestureDetector.SimpleOnGestureListener {
	final ContentsRouteSearchActivity activity;
	private final int minSwipeDistance;
	private final int maxVerticalOffset;
	private final int minSwipeVelocity;
	private final boolean reserved;
	/**
	 * Set by onDown for the current gesture and read by the next onFling.
	 */
	private boolean edgeTouch;

	private ContentsRouteSearchSwipeListener(ContentsRouteSearchActivity activity) {
		this.activity = activity;
		this.minSwipeDistance = 120;
		this.maxVerticalOffset = 250;
		this.minSwipeVelocity = 200;
		this.reserved = false;
		this.edgeTouch = false;
	}

	// The second parameter is unused; it only gives the activity an accessible constructor.
	ContentsRouteSearchSwipeListener(ContentsRouteSearchActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Edges are the bodyLayout width in from each side: with a 1080 px screen and 100 px body,
		// x below 100 or above 980 counts as an edge.
		float leftEdge = activity.bodyLayout.getWidth();
		float rightEdge = activity.deviceInfo.getWidth() - activity.bodyLayout.getWidth();
		if (e.getX() > rightEdge || e.getX() < leftEdge) {
			edgeTouch = true;
		} else {
			edgeTouch = false;
		}
		return super.onDown(e);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float distanceX = e2.getX() - e1.getX();
		float distanceY = e2.getY() - e1.getY();
		float velocity = Math.abs(velocityX);
		// Vertical travel over 250 px ends the check; a rightward swipe of 260 px at 800 px/s from
		// an edge passes both 120 and 200.
		if (!(Math.abs(distanceY) > maxVerticalOffset)) {
			if (-distanceX > minSwipeDistance && velocity > minSwipeVelocity) {
				// A fast leftward fling does nothing.
			} else if (edgeTouch && distanceX > minSwipeDistance && velocity > minSwipeVelocity) {
				activity.intentData.setMemoText("contents_route_search");
				Intent activityIntent = new Intent(activity, TopActivity.class);
				activityIntent.putExtra("intentData", activity.intentData);
				activity.startActivity(activityIntent);
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				activity.startBackgroundWork();
			}
		}
		return false;
	}
}
