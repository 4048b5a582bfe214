/*
 * Drives route guidance on each onDestroy call. It compares the current location with the
 * superclass's route points and content points, and advances the stored direction and content
 * positions once the user is within 15 m of them. It ends the route at the destination. While the
 * user is more than 30 m from the route start, it keeps a start-guidance overlay and the
 * destination and distance labels up to date. On its first pass it also animates the map from the
 * destination back to the user through PantoRunnable. attach must run before onStart and
 * onDestroy, because both use the views it looks up.
 */
package com.raltetix.superposergotemba.command.induce;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.location.LocationHolder;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

public final class NavigationMapCommand extends KinkyujiMapCommand {
	private final String tag = "MapInduceCommand";
	private TextView destinationText = null;
	private TextView distanceText = null;
	private ImageView mapImage = null;

	/**
	 * Set after the first panAlongRoute call, so the pan animation runs only once per instance.
	 */
	private boolean routeDrawn = false;
	/**
	 * Starts at 15 so the first label refresh in onDestroy happens at once (15 becomes 16, which
	 * is above 15). After the reset to 0, the labels refresh on every 16th pass.
	 */
	private int updateCounter = 15;

	/**
	 * constructor
	 */
	public NavigationMapCommand(final RouteSettings store, final MapViewState host, final 
			SharedPreferences prefs) {
		super(store, host, prefs);
	}


	private final synchronized void updateRouteProgress() {
		// Runs while the route is started or not yet ended, and only when a location fix and route
		// points exist. The destination is the last route point.
		if ((store.isRouteStart() || !store.isRouteEnd()) && host.getLocationHolder().hasLocation() 
				&& pointLatitudes != null && pointLatitudes.length > 0) {
			// 目的地情報を取得
			final double destLat = pointLatitudes[pointLatitudes.length - 1];
			final double destLon = pointLongitudes[pointLongitudes.length - 1];
			// 現在位置
			final LocationHolder locHolder = host.getLocationHolder();
			final float myLat = new Double(locHolder.getLatitude()).floatValue();
			final float myLon = new Double(locHolder.getLongitude()).floatValue();
			// コンテンツデータを取得
			final String[] contentSeqs = store.getContentSeqs();
			final String[] contentCds = store.getContentCds();
			final double[] contentLats = store.getContentLatitudes();
			final double[] contentLons = store.getContentLongitudes();
			// 目的地到達判定（15m以内）
			final float[] dInfo = new float[3];
			Location.distanceBetween(myLat, myLon, destLat, destLon, dInfo);
			// Within 15 m of the destination, the route is marked ended, the content position
			// jumps to the last content index and the activity closes.
			if (dInfo[0] <= 15.0f) {
				// 経路終了とする
				store.setRouteStart(false);
				store.setRouteEnd(true);
				store.setContentSeq(contentSeqs.length - 1);
				closeActivity();
			} else {
				// 現在方向コンテンツ（1件先まで）
				for (int i = 1; i > 0; i--) {
					final int direction = store.getDirectionSeq() + i;
					if (pointLatitudes.length - 1 > direction) {
						final double lat = pointLatitudes[direction];
						final double lon = pointLongitudes[direction];
						final float[] info = new float[3];
						Location.distanceBetween(myLat, myLon, lat, lon, info);
						if (info[0] <= 15.0f) {
							// Stores the route's own sequence number for that point, not the array
							// index, and persists the store.
							store.setDirectionSeq(seqNumbers[direction]);
							PreferenceStore.save(prefs, store);
							break;
						}
					}
				}
				// 現在位置から+4,+3,+2,+1,0件目以内のコンテンツをさがす
				for (int i = 4; i >= 0; i--) {
					final int content = store.getContentSeq() + i;
					if (contentSeqs.length - 1 > content) {
						final double lat = contentLats[content];
						final double lon = contentLons[content];
						final float[] info = new float[3];
						Location.distanceBetween(myLat, myLon, lat, lon, info);
						if (info[0] <= 15.0f) {
							// The content's sequence string is parsed as the new position, so it
							// must be numeric.
							store.setContentSeq(Integer.valueOf(contentSeqs[content]));
							PreferenceStore.save(prefs, store);
							break;
						}
					}
				}

				checkNearbyTargets(contentCds, contentLats, contentLons, myLat, myLon);
			}
		}
	}

	/**
	 * Builds a chain of map-centre points from the last entry of latitudes and longitudes toward
	 * the current location, about one point every 350 m, and hands them to PantoRunnable. Under
	 * 350 m it centres on the user at once.
	 */
	private final void panAlongRoute() {
		final double myLat = host.getLocationHolder().getLatitude();
		final double myLon = host.getLocationHolder().getLongitude();
		final double pantoLat = this.latitudes[this.latitudes.length - 1];
		final double pantoLon = this.longitudes[this.longitudes.length - 1];
		// 目的地からの距離
		final float[] distanceInfo = new float[] {0, 0, 0};
		Location.distanceBetween(myLat, myLon, pantoLat, pantoLon, distanceInfo);
		// 350m間隔でパン移動ポイントを算出
		int pantoFreq = (int)distanceInfo[0] / 350;
		if (pantoFreq > 10) {
			// Integer division keeps the count near ten. For example, 3850 m gives 11 steps, which
			// becomes 3850 / 385 = 10.
			pantoFreq = (int)distanceInfo[0] / ((int)distanceInfo[0] / 10);
		}
		if (pantoFreq > 0) {
			String tmpLat = String.valueOf(pantoLat);
			// Each list starts at the target and takes pantoFreq steps toward the user's
			// coordinate, so it holds pantoFreq+1 values. For example, target 35.00 and user 34.97
			// with three steps give about 35.0, 34.99, 34.98, 34.97.
			if (pantoLat > myLat) {
				final double diff = (pantoLat - myLat) / pantoFreq;
				double step = diff;
				for (int index = 0; index < pantoFreq; index++) {
					tmpLat += "," + (pantoLat - step);
					step += diff;
				}
			} else if (pantoLat < myLat) {
				final double diff = (myLat - pantoLat) / pantoFreq;
				double step = diff;
				for (int index = 0; index < pantoFreq; index++) {
					tmpLat += "," + (pantoLat + step);
					step += diff;
				}
			} else {
				// Equal coordinates repeat one value so both lists keep the same length, which
				// PantoRunnable needs because it indexes both with one counter.
				for (int index = 0; index < pantoFreq; index++) {
					tmpLat += "," + pantoLat;
				}
			}
			String tmpLon = String.valueOf(pantoLon); // 経度
			if (pantoLon > myLon) {
				final double diff = (pantoLon - myLon) / pantoFreq;
				double step = diff;
				for (int index = 0; index < pantoFreq; index++) {
					tmpLon += "," + (pantoLon - step);
					step += diff;
				}
			} else if (pantoLon < myLon) {
				final double diff = (myLon - pantoLon) / pantoFreq;
				double step = diff;
				for (int index = 0; index < pantoFreq; index++) {
					tmpLon += "," + (pantoLon + step);
					step += diff;
				}
			} else {
				for (int index = 0; index < pantoFreq; index++) {
					tmpLon += "," + String.valueOf(pantoLon);
				}
			}
			final String[] latitudeSteps = tmpLat.split(",");
			final String[] longitudeSteps = tmpLon.split(",");
			final Handler pantoHandler = new Handler();
			// The first step appears two seconds later, and the runnable reposts itself on this
			// same handler for each remaining step.
			pantoHandler.postDelayed(new PantoRunnable(this, latitudeSteps, longitudeSteps, pantoHandler, myLat, myLon), 2000L);
		} else {
			mapView.loadUrl("javascript:void(myLocationPanto('" + myLat + "," + myLon + "'));");
			hideProgress();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		mapImage.setImageResource(R.drawable.kinkyuji_map2);
	}

	@Override
	public final void attach(final Activity activity) {
		super.attach(activity);
		destinationText = (TextView)activity.findViewById(R.id.destination_text_id);
		distanceText = (TextView)activity.findViewById(R.id.distance_text_id);
		mapImage = (ImageView)activity.findViewById(R.id.change_map_id);
		
		// A store distance of 9 or more selects the tablet text size. Otherwise the store's scale
		// is used directly as a pixel size.
		if (store.getDistance() >= 9.0d) {
			final float textSize = this.resources().getDimension(
				R.dimen.text_size_body_description_tablet);

			destinationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		} else {
			final float textSize = store.getScale();
			
			destinationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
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
		// Nothing happens until a location fix, matrix values and route points are all available.
		if (host.getLocationHolder().hasLocation() && host.getMatrixValues() != null && pointLatitudes != null && pointLatitudes.length > 0) {
			if (store.isRouteStart() && !store.isRouteEnd()) {
				showDebugInfo(host.getLocationHolder());
			}
			updateRouteProgress();
			// enabled is cleared once the user is within 30 m of the route start or the direction
			// position leaves 0, and the start overlay is removed at the same time.
			if (enabled) {
				final double myLat = host.getLocationHolder().getLatitude();
				final double myLon = host.getLocationHolder().getLongitude();
				final double pantoLat = pointLatitudes[0];
				final double pantoLon = pointLongitudes[0];
				// 経路始点からの距離
				final float[] distanceInfo = new float[] {0, 0, 0};
				Location.distanceBetween(myLat, myLon, pantoLat, pantoLon, distanceInfo);
				if (distanceInfo[0] > 30f && store.getDirectionSeq() == 0) {
					// 目安座標を移動
					final String bounds = myLat + "," + myLon + "," + pantoLat + "," + pantoLon;
					mapView.loadUrl("javascript:void(setStartNavigation('" + bounds + "'));");
					// 距離を表示
					this.updateCounter++;
					if (this.updateCounter > 15) {
						destinationText.setText(String.format(resources().getString(
							R.string.induce_destination), contentNames[contentNames.length - 1]));
						distanceText.setText(String.format(resources().getString(
							R.string.induce_distance), (int)distanceInfo[0]));
						this.updateCounter = 0;
					}
				} else {
					// 経路案内オーバーレイを削除
					enabled = false;
					mapView.loadUrl("javascript:void(removeStartNavigation());");
				}
				if (!this.routeDrawn) {
					panAlongRoute();
					this.routeDrawn = true;
				}
			}
		}
	}
}
