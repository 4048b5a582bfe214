/*
 * Detects horizontal flings on the area info screen that start near either side edge, and sends
 * the user back to TopActivity when the memo text is "top". onDown runs first for each gesture and
 * stores whether the touch began at an edge in edgeTouch. onFling, called later in the same
 * gesture, reads that flag, so the two calls must stay in this order.
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raltetix.superposergotemba.R;

final class AreaInfoSwipeListener extends GestureDetector.SimpleOnGestureListener
{
	final AreaInfoActivity activity;
	private final int minSwipeDistance;
	private final int maxVerticalOffset;
	private final int minSwipeVelocity;
	private final boolean reserved;
	private boolean edgeTouch;

	AreaInfoSwipeListener(AreaInfoActivity activity0)
	{
		activity = activity0;
		minSwipeDistance = 120;
		maxVerticalOffset = 250;
		minSwipeVelocity = 200;
		reserved = false;
		edgeTouch = false;
	}

	AreaInfoSwipeListener(AreaInfoActivity activity0, byte unused)
	{
		this(activity0);
	}

	@Override
	public boolean onDown(final MotionEvent e)
	{
		// Example: with a 1080 px screen and a 100 px wide rootLayout, a touch counts as an edge
		// touch when x < 100 or x > 980.
		float baseLimit = activity.rootLayout.getWidth();
		float rightLimit = activity.screenHelper.getWidth() - activity.rootLayout.getWidth();

		if (e.getX() > rightLimit || e.getX() < baseLimit)
		{
			edgeTouch = true;
		}
		else
		{
			edgeTouch = false;
		}

		return super.onDown(e);
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	{
		float distanceY;
		float distanceX = e2.getX() - e1.getX();

		distanceY = e2.getY() - e1.getY();

		float absVelocityX = Math.abs(velocityX);

		// A fling that drifts more than 250 px vertically is ignored whatever its horizontal
		// distance.
		if (Math.abs(distanceY) > maxVerticalOffset)
		{
			return false;
		}
		else if (-distanceX > minSwipeDistance && absVelocityX > minSwipeVelocity)
		{
			if (edgeTouch)
			{
				// Right to Left
			}
		}
		else
		{
			if (edgeTouch)
			{
				if (activity.intentData.getMemoText().equals("top"))
				{
					// Back to the top page
					 activity.startActivity((new Intent(activity, TopActivity.class)).putExtra("intentData", activity.intentData));
					 activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					 
					 AreaInfoActivity.startWorker(activity);
				}
			}
		}

		// The method always returns false, so the fling is never reported as consumed.
		return false;
	}
}
