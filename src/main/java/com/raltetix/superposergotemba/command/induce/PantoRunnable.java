/*
 * Steps the map view through precomputed latitude and longitude strings, one per run, reposting
 * itself on the same handler every two seconds. After the last step it centres on the location
 * captured when the chain was built, not a live fix, and hides the owner's progress indicator.
 */
package com.raltetix.superposergotemba.command.induce;

import android.os.Handler;

final class PantoRunnable implements Runnable {
	final NavigationMapCommand owner;
	final String[] latitudeSteps;
	final String[] longitudeSteps;
	final Handler handler;
	final double myLatitude, myLongitude;
	/**
	 * Index of the next step, kept across every repost of this one instance.
	 */
	int index;
	
	PantoRunnable(final NavigationMapCommand owner, final String[] latitudeSteps, 
			final String[] longitudeSteps, final Handler handler, 
			final double myLatitude, final double myLongitude) {
		this.owner = owner;
		this.latitudeSteps = latitudeSteps;
		this.longitudeSteps = longitudeSteps;
		this.handler = handler;
		this.myLatitude = myLatitude;
		this.myLongitude = myLongitude;
		this.index = 0;
	}

	@Override
	public final void run() {
		if (index < latitudeSteps.length) {
			owner.mapView.loadUrl("javascript:void(myLocationPanto('" + latitudeSteps[index] + "," +
				longitudeSteps[index] + "'));");
			index++;
			handler.postDelayed(this, 2000L);
		} else {
			owner.mapView.loadUrl("javascript:void(myLocationPanto('" + myLatitude + "," +
				myLongitude + "'));");
			owner.hideProgress();
		}
	}
}
