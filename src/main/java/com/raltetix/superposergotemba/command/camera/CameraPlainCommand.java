/*
 * Sets up a bare camera screen: the route name becomes the title, and refreshes follow the same
 * accuracy, locale and five-minute rules as the other camera commands. The marker list holds only
 * a null entry, and onDestroy adds nothing to the superclass step.
 */
package com.raltetix.superposergotemba.command.camera;

import android.app.Activity;
import android.content.SharedPreferences;

import com.app.model.MapViewState;
import com.app.model.OverlayItem;
import com.app.model.RouteSettings;

import java.util.ArrayList;
import java.util.Locale;

public final class CameraPlainCommand
		extends AbstractCameraCommand
{
	public CameraPlainCommand(RouteSettings pRouteSettings, MapViewState pHost, SharedPreferences pPrefs)
	{
		super(pRouteSettings, pHost, pPrefs);
	}


	@Override
	public final void onStart()
	{
		super.onStart();

		// Full-width spaces become line breaks before the byte length is measured.
		final String routeName = this.store.getRouteName().replace("　", "\n");

		final double distance = this.store.getDistance();
		// Names up to 68 bytes at a route distance of 9 or more, or up to 29 below it, go to the
		// subtitle view; longer ones go to the small title view.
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
	public final void attach(final Activity activity)
	{
		super.attach(activity);
	}


	@Override
	protected final boolean shouldUpdate(final float accuracy, final long position)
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
}
