/*
 * Watches flings on the main screen and, for a fast rightward fling that starts at a screen edge,
 * resets the app and opens TopActivity. onDown sets edgeTouch for each new gesture, and onFling
 * reads it later in the same gesture. The reset stops and clears the voice helper, clears the held
 * location and the preferences, then replaces activity.appData with fresh RouteSettings before
 * launching the top page and the background task.
 */
package com.raltetix.superposergotemba.command;

import android.content.Intent;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.app.model.RouteSettings;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.util.Locale;

final class BaseSwipeListener extends GestureDetector.SimpleOnGestureListener
{
	final OmoteBaseActivity activity;
	private final int minSwipeDistance;
	private final int maxVerticalOffset;
	private final int minSwipeVelocity;
	private final boolean reserved;
	private boolean edgeTouch;

	BaseSwipeListener(OmoteBaseActivity activity0)
	{
		activity = activity0;
		minSwipeDistance = 120;
		maxVerticalOffset = 250;
		minSwipeVelocity = 200;
		reserved = false;
		edgeTouch = false;
	}

	BaseSwipeListener(OmoteBaseActivity activity0, byte unused)
	{
		this(activity0);
	}

	@Override
	public boolean onDown(final MotionEvent e)
	{
		// Example: with a 720 px screen and a 60 px wide mainLayout, only touches with x < 60 or x
		// > 660 set edgeTouch.
		float baseLimit = activity.mainLayout.getWidth();
		float rightLimit = activity.deviceInfo.getWidth() - activity.mainLayout.getWidth();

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

		// Vertical drift over 250 px rejects the fling before either horizontal direction is
		// checked.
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
		else if (distanceX > minSwipeDistance && absVelocityX > minSwipeVelocity)
		{
			// A rightward edge fling resets, but only when naviType is 2 and mainDispChangeId is 0
			// or 1.
			if (edgeTouch)
			{
				if (activity.appData.getNaviType() == 2 && (activity.appData.getMainDispChangeId() == 0 || activity.appData.getMainDispChangeId() == 1))
				{
	
					// The voice helper is stopped and the held location cleared before preferences are cleared.
					activity.mapController.getOverlay().stopPlayback();
					activity.mapController.getOverlay().cleanOldFiles();
					activity.mapController.getOverlay().clearQueue();
					activity.mapController.getLocationHolder().clear();
					PreferenceStore.clearAll(activity.preferences);
					
					// The display size is read before appData is replaced, so that the new
					// settings can store it.
					Display display = ((WindowManager)activity.getSystemService("window")).getDefaultDisplay();
					int containerWidth = display.getWidth();
					int containerHeight = display.getHeight();
					
					String stateCode = activity.appData.getStateCode();
					String cityCode = activity.appData.getCityCode();
					int mainDispChangeId = activity.appData.getMainDispChangeId();
			    
					// The new RouteSettings carries nothing over from the old one; unlike the
					// dialog reset listeners, the admin flag is not copied.
					activity.appData = new RouteSettings();
					
					activity.appData.setTitle(activity.getString(R.string.server_base_url));
					activity.appData.setRemark(activity.getString(R.string.server_host));
					activity.appData.setNote(activity.getString(R.string.server_base_url));
					activity.appData.setDistrictName(activity.getString(R.string.server_host));
					// The city and state codes are fixed at "22215" and "22" on every reset.
					activity.appData.setCityCode("22215");
					activity.appData.setStateCode("22");
					activity.appData.setLocale(Locale.getDefault());
					// Display width and height are stored as the route count and content count.
					activity.appData.setRouteCount(containerWidth);
					activity.appData.setContentCount(containerHeight);
					activity.appData.setLoaded(activity.isDebuggable());
					// TopActivity receives the rebuilt appData as "intentData", and the
					// slide-in-left transition is applied right after the start.
					activity.startActivity(new Intent(activity, TopActivity.class).putExtra("intentData", activity.appData));
					activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					activity.runBackgroundTask();
				}
			}
		}

		// Every path returns false, so the fling is never marked as consumed.
		return false;
	}
}
