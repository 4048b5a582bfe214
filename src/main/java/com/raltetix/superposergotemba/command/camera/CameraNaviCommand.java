/*
 * Runs guided navigation on the camera screen, titled with the route name. Each onDestroy call
 * with a location fix and matrix values detects arrival at the final route point and advances the
 * direction and content indices in RouteSettings, saving them through PreferenceStore. It then
 * points the first type-1 marker's arrow at the current route point and shows the distance to the
 * current content. While the map flag is set and the user is more than 30 m from the first route
 * point at direction index 0, it repeats a start-of-navigation toast. Whenever no route points are
 * loaded, each call ends with requestRoute.
 */
package com.raltetix.superposergotemba.command.camera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.View;

import com.app.compass.AzimuthHelper;
import com.app.model.MapViewState;
import com.app.model.OverlayItem;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.util.Iterator;
import java.util.Locale;

public final class CameraNaviCommand
		extends AbstractCameraCommand
{
	@SuppressWarnings("unused")
	private final String name = "CameraNaviCommand";

	/**
	 * Counts onDestroy calls between start-of-navigation toasts. It starts at 15, so the first
	 * qualifying call already passes the greater-than-15 test and shows the toast.
	 */
	private int guideCount = 15;


	public CameraNaviCommand(final RouteSettings pRouteSettings, final MapViewState pHost,
			final SharedPreferences pPrefs)
	{
		super(pRouteSettings, pHost, pPrefs);
	}


	@Override
	public final void onStart()
	{
		super.onStart();

		String routeName = this.store.getRouteName();
		// Full-width spaces become line breaks before the byte length is measured.
		routeName = routeName.replace("　", "\n");

		final double distance = this.store.getDistance();
		// The byte limit is 68 at a route distance of 9 or more and 29 below it, counted in the
		// platform default charset. A 60-byte name goes to the subtitle view at distance 9.5 but
		// to the small title view at 5.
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
	public final void attach(final Activity pActivity)
	{
		super.attach(pActivity);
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

		if (this.host.getLocationHolder().hasLocation() && this.host.getMatrixValues() != null)
		{
			// Debug text appears only while the route is started and not yet ended.
			if (this.store.isRouteStart() && !this.store.isRouteEnd())
			{
				updateDebugText(this.host.getLocationHolder());
			}

			// The label lets the arrival branch leave this block yet still reach the map-flag
			// toast and the requestRoute check below.
			routeCheck:
			if (this.store.isRouteStart() || !this.store.isRouteEnd())
			{
				if (this.host.getLocationHolder().hasLocation())
				{
					final double latitude = this.host.getLocationHolder().getLatitude();
					final double longitude = this.host.getLocationHolder().getLongitude();
					if ((this.routeLatitudes != null) && (this.routeLatitudes.length > 0))
					{
						double dLat = new Double(this.routeLatitudes[(this.routeLatitudes.length - 1)])
								.doubleValue();
						double dLon = new Double(this.routeLongitudes[(this.routeLongitudes.length - 1)])
								.doubleValue();
						float[] results = new float[3];
						Location.distanceBetween(latitude, longitude, dLat, dLon, results);

						// 終点に付いたら終了
						if (((this.store.getDirectionSeq() > 3) || (this.store.getContentSeq() > 3))
								&& (results[0] <= 15.0F))
						{
							// Arrival needs 15 m or less to the last route point and either index
							// past 3. The content index then jumps to the last entry and the
							// activity closes, skipping the arrow and content steps.
							this.store.setRouteStart(false);
							this.store.setRouteEnd(true);
							this.store.setContentSeq(this.store.getContentSeqs().length - 1);

							closeActivity();

							break routeCheck;
						}

						// 次と現在のルートポイントの近くにいるか調べる
						boolean found = false;
						// Tries the next route point before the current one and takes the first
						// within 15 m. Indices at or beyond the last point are skipped.
						for (int i = 1; i >= 0; --i)
						{
							final int j = this.store.getDirectionSeq() + i;
							if (this.routeLatitudes.length - 1 <= j)
							{
								continue;
							}

							dLat = new Double(this.routeLatitudes[j]).doubleValue();
							dLon = new Double(this.routeLongitudes[j]).doubleValue();
							results = new float[3]; // クリアー
							Location.distanceBetween(latitude, longitude, dLat, dLon, results);

							if (results[0] <= 15.0F)
							{
								// Stores the sequence number held in routeSeqs[j], not j.
								this.store.setDirectionSeq(Integer.valueOf(this.routeSeqs[j])
										.intValue());
								found = true;
								PreferenceStore.save(this.prefs, this.store);
								break;
							}
						}

						if (!(found))
						{
							results = new float[this.routeLatitudes.length]; // 距離を求める配列（全部）
							float final_min = 0.0F;

							// Scans forward from the direction index and stops once a point is
							// farther than the first one measured. A point within 15 m is adopted
							// only if no earlier distance in the scan is smaller; for example, 40
							// then 12 m adopts the second point (l = k = 1).
							for (int i = 0; i < this.routeLatitudes.length; ++i)
							{
								final int j = this.store.getDirectionSeq() + i;
								if (this.routeLatitudes.length - 1 <= j)
								{
									continue;
								}

								dLat = new Double(this.routeLatitudes[j]).doubleValue();
								dLon = new Double(this.routeLongitudes[j]).doubleValue();
								float[] dist = new float[3];
								Location.distanceBetween(latitude, longitude, dLat, dLon, dist);

								if (final_min == 0.0F)
								{
									final_min = dist[0];
								}

								if (final_min < dist[0])
								{
									break;
								}

								results[i] = dist[0];
								if (dist[0] <= 15.0F)
								{
									int k = 0;
									int l = 0;
									for (; k < i; ++k)
									{
										if (results[k] >= dist[0])
										{
											++l;
										}
									}

									// これまでの点すべてより近ければ採用する
									if (k == l)
									{
										this.store.setDirectionSeq(Integer.valueOf(this.routeSeqs[j])
												.intValue());
										PreferenceStore.save(this.prefs, this.store);
										break;
									}
								}
							}
						}

						// 矢印画像の方角を変える
						final double lat = new Double(
								this.routePointLatitudes[this.store.getDirectionSeq()]).doubleValue();
						// The arrow target comes from the routePoint arrays at the chosen
						// direction index.
						final double lon = new Double(
								this.routePointLongitudes[this.store.getDirectionSeq()]).doubleValue();
						final float[] dist = new float[3];
						// The arrow bearing is measured relative to the device azimuth in
						// getMatrixValues()[0].
						final double userAzimuth = this.host.getMatrixValues()[0];
						Location.distanceBetween(latitude, longitude, lat, lon, dist);
						// dist[1] is the initial bearing in degrees. Adding 360 and taking the
						// remainder maps a negative difference from the device azimuth into 0 to
						// 360.
						final String direction = AzimuthHelper.getAzimuthName((angleDifference(
								dist[1], userAzimuth) + 360) % 360);
						final Iterator<OverlayItem> iterator = this.markers.iterator();
						while (iterator.hasNext())
						{
							final OverlayItem overlay = iterator.next();
							// Only the first type-1 marker is updated; the loop breaks even when
							// no name matches.
							if (overlay.getType() == 1)
							{
								// The eight names run north, northeast, east, southeast, south,
								// southwest, west, northwest, matching the up through up-left
								// images.
								if (direction.equals("北"))
								{
									overlay.setIcon(this.imageResources.getUpper());
								}
								else if (direction.equals("北東"))
								{
									overlay.setIcon(this.imageResources.getUpperRight());
								}
								else if (direction.equals("東"))
								{
									overlay.setIcon(this.imageResources.getRight());
								}
								else if (direction.equals("東南"))
								{
									overlay.setIcon(this.imageResources.getUnderRight());
								}
								else if (direction.equals("南"))
								{
									overlay.setIcon(this.imageResources.getUnder());
								}
								else if (direction.equals("南西"))
								{
									overlay.setIcon(this.imageResources.getUnderLeft());
								}
								else if (direction.equals("西"))
								{
									overlay.setIcon(this.imageResources.getLeft());
								}
								else if (direction.equals("北西"))
								{
									overlay.setIcon(this.imageResources.getUpperLeft());
								}
								break;
							}
						}
					}
					final String[] contentSeqs = this.store.getContentSeqs();
					final double[] latitudes = this.store.getContentLatitudes();
					final double[] longitudes = this.store.getContentLongitudes();
					if (contentSeqs.length > this.store.getContentSeq())
					{
						// Checks from four entries ahead back to the current one, so the
						// farthest-ahead content within 15 m wins.
						for (int i = 4; i >= 0; --i)
						{
							final int j = this.store.getContentSeq() + i;
							// j must lie inside both contentSeqs and latitudes before the
							// coordinates are read.
							if ((contentSeqs.length <= j) || (latitudes.length <= j))
							{
								continue;
							}
							final double dLat = latitudes[j];
							final double dLon = longitudes[j];
							final float[] results = new float[3];
							Location.distanceBetween(latitude, longitude, dLat, dLon, results);
							if (results[0] <= 15.0F)
							{
								this.store.setContentSeq(Integer.valueOf(contentSeqs[j]).intValue());
								PreferenceStore.save(this.prefs, this.store);
								break;
							}
						}

						// When the content index is past the latitude array, the overlay shows 0
						// instead of a distance.
						if (latitudes.length > this.store.getContentSeq())
						{
							final double dLat = latitudes[this.store.getContentSeq()];
							final double dLon = longitudes[this.store.getContentSeq()];
							final float[] results = new float[3];
							Location.distanceBetween(latitude, longitude, dLat, dLon, results);
							// The distance is truncated to whole metres, so 12.8 m shows as 12.
							this.overlayView.setNumber(Integer.valueOf((int) results[0]));
							checkNearbyTargets(this.store.getContentCds(), latitudes, longitudes,
									latitude, longitude);
						}
						else
						{
							this.overlayView.setNumber(Integer.valueOf(0));
						}
					}
				}
			}

			// Beyond 30 m from the first route point while the direction index is 0, guideCount
			// grows, and a toast with the distance shows once it exceeds 15. The count then
			// restarts at 0, so the next toast needs 16 more calls. Otherwise the map flag is
			// cleared and this block is skipped until the flag is set again.
			if (this.store.isMapShown() && (this.routeLatitudes != null)
					&& (this.routeLatitudes.length > 0))
			{
				final double latitude = this.host.getLocationHolder().getLatitude();
				final double longitude = this.host.getLocationHolder().getLongitude();
				final double dLat = new Double(this.routeLatitudes[0]).doubleValue();
				final double dLon = new Double(this.routeLongitudes[0]).doubleValue();
				final float[] results = new float[3];
				Location.distanceBetween(latitude, longitude, dLat, dLon, results);
				if ((results[0] > 30.0F) && (this.store.getDirectionSeq() == 0))
				{
					if (++this.guideCount > 15)
					{
						final String text = resources().getString(
								R.string.guide_beginning_navigation_ready, Integer
										.valueOf((int) results[0]));
						CommonUtils.showToast(getActivity(), text, 0);
						this.guideCount = 0;
					}
				}
				else
					this.store.setMapShown(false);
			}
		}

		// Runs whether or not a location fix exists.
		if ((this.routeLatitudes == null) || (this.routeLatitudes.length == 0))
		{
			requestRoute();
		}
	}


	@Override
	public final void updateFlipper()
	{
		super.updateFlipper();
	}


	@Override
	public final void onClick(final View view)
	{
		super.onClick(view);
	}
}
