/*
 * Adds no lifecycle behaviour of its own except in onDestroy. There, once a location fix and
 * matrix values exist, it passes the superclass's titles, magnitudeValues and depths arrays, with
 * the current coordinates, to checkNearbyTargets.
 */
package com.raltetix.superposergotemba.command.induce;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;

public final class SimpleMapCommand extends KinkyujiMapCommand {

	public SimpleMapCommand(final RouteSettings store, final MapViewState host,
			final SharedPreferences prefs) {
		super(store, host, prefs);
	}

	@Override
	public final void onStart() {
		super.onStart();
    }

	@Override
	public final void attach(final Activity activity) {
		super.attach(activity);
	}

	@Override
	public final void onViewAttached(final View view) {
		super.onViewAttached(view);
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final synchronized void onDestroy() {
		super.onDestroy();
		if (host.getLocationHolder().hasLocation() && host.getMatrixValues() != null) {
			checkNearbyTargets(titles, magnitudeValues, depths, host.getLocationHolder().getLatitude(), host.getLocationHolder().getLongitude());
		}
	}
}
