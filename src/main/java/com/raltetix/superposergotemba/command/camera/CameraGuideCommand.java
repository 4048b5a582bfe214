/*
 * Sets up a camera screen titled with the route name. Each onDestroy call with a location fix and
 * matrix values hands the current position and the loaded content numbers and coordinates to
 * checkNearbyTargetsText. The marker list holds a single null entry.
 */
package com.raltetix.superposergotemba.command.camera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.app.model.MapViewState;
import com.app.model.OverlayItem;
import com.app.model.RouteSettings;

import java.util.ArrayList;
import java.util.Locale;

public final class CameraGuideCommand
		extends AbstractCameraCommand
{
	public CameraGuideCommand(RouteSettings store, MapViewState host, SharedPreferences prefs)
	{
		super(store, host, prefs);
	}


	@Override
	public final void onStart()
	{
		super.onStart();

		// Full-width spaces become line breaks before the byte length is measured, so each break
		// counts as one byte.
		final String routeName = this.store.getRouteName().replace("　", "\n");

		final double distance = this.store.getDistance();
		// At a route distance of 9 or more, the subtitle view takes names up to 68 bytes,
		// otherwise up to 29. Longer names go to the small title view, and the other view is
		// blanked.
		if (distance >= 9.0D)
		{
			if (routeName.getBytes().length > 68)
			{
				this.subTitleView.setText("");
				this.smallTitleView.setText("");
				this.smallTitleView.setText(routeName);

			}
			else
			{
				this.smallTitleView.setText("");
				this.subTitleView.setText("");
				this.subTitleView.setText(routeName);
			}
		}
		else
		{
			if (routeName.getBytes().length > 29)
			{
				this.subTitleView.setText("");
				this.smallTitleView.setText("");
				this.smallTitleView.setText(routeName);

			}
			else
			{
				this.smallTitleView.setText("");
				this.subTitleView.setText("");
				this.subTitleView.setText(routeName);
			}
		}
	}


	@Override
	public final void attach(Activity activity)
	{
		super.attach(activity);
	}


	@Override
	protected final boolean shouldUpdate(float accuracy, long position)
	{
		if (accuracy >= 50.0F)
		{
			return true;
		}
		if ((this.lastLatitude == 0.0D) && (this.lastLongitude == 0.0D))
		{
			return true;
		}
		if (((this.contentsNos == null) || (this.contentsNos.length == 0)) && (accuracy >= 15.0F))
		{
			return true;
		}
		if ((this.contentsLocale != null) && (!(Locale.getDefault().equals(this.contentsLocale))))
		{
			return true;
		}
		if (position == 0L)
		{
			return true;
		}
		if ((System.currentTimeMillis() - position) >= 300000L)
		{
			return true;
		}
		return false;
	}


	@Override
	public final void onStop()
	{
		super.onStop();
	}


	@Override
	public synchronized final void onDestroy()
	{
		super.onDestroy();

		if (this.host.getLocationHolder().hasLocation() && this.host.getMatrixValues() != null)
		{
			double latitude = this.host.getLocationHolder().getLatitude();
			double longitude = this.host.getLocationHolder().getLongitude();

			checkNearbyTargetsText(this.contentsNos, this.contentsLatitudes, this.contentsLongitudes, latitude, longitude);
		}
	}


	@Override
	public final void updateFlipper()
	{
		super.updateFlipper();
	}


	@Override
	protected final void initMarkers()
	{
		// Replaces any earlier list with one holding a single null element.
		this.markers = new ArrayList<OverlayItem>();

		this.markers.add(null);
	}


	@Override
	public final void onClick(View view)
	{
		super.onClick(view);
	}
}
