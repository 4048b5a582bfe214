/*
 * Runs route guidance on the camera screen, titled with a fixed content name. Each onDestroy call
 * with a location fix and device matrix values detects arrival at the last route point and
 * advances the direction index. It also turns the first type-1 marker's arrow toward the current
 * route point, advances the content index and shows the distance to that content. Both indices
 * live in the shared RouteSettings store and are written to SharedPreferences through
 * PreferenceStore.save when a nearby point moves them.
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
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.util.Iterator;
import java.util.Locale;

public final class CameraDictionaryCommand
		extends AbstractCameraCommand
{
	private final String name = "CameraDictionaryCommand";


	public CameraDictionaryCommand(final RouteSettings pRouteSettings, final MapViewState pHost,
			final SharedPreferences pPrefs)
	{
		super(pRouteSettings, pHost, pPrefs);
	}


	@Override
	public final void onStart()
	{
		super.onStart();

		// Unlike the route-name commands in this package, the title is a fixed string resource,
		// used without any line-break replacement.
		final String contentName = resources().getString(R.string.contents_name);
		final double distance = this.store.getDistance();

		// Route distance sets the byte limit: 68 at 9 or more, 29 below. getBytes uses the
		// platform default charset, so a multibyte character counts several times. For example, a
		// 20-character name at 3 bytes each (60 bytes) goes to the subtitle view at distance 9.5
		// but to the small title view at distance 5.
		if (distance >= 9.0D)
		{
			if (contentName.getBytes().length > 68)
			{
				// Blanking both views first leaves only the chosen one showing the name.
				this.subTitleView.setText("");
				this.smallTitleView.setText("");
				this.smallTitleView.setText(contentName);
				return;
			}
			this.smallTitleView.setText("");
			this.subTitleView.setText("");
			this.subTitleView.setText(contentName);
			return;
		}
		else
		{
			if (contentName.getBytes().length > 29)
			{
				this.subTitleView.setText("");
				this.smallTitleView.setText("");
				this.smallTitleView.setText(contentName);
				return;
			}
			this.smallTitleView.setText("");
			this.subTitleView.setText("");
			this.subTitleView.setText(contentName);
		}

	}


	@Override
	public final void attach(final Activity pActivity)
	{
		super.attach(pActivity);
	}


	/**
	 * Any one trigger forces a refresh: accuracy of 50 or more, no earlier fix (both last
	 * coordinates exactly 0), no content numbers with accuracy of 15 or more, a default locale
	 * other than the contents' locale, a zero stamp, or a stamp at least 300000 ms (five minutes)
	 * old. For example, accuracy 20 with loaded contents, the same locale and a four-minute-old
	 * stamp gives false.
	 */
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

		if (this.host.getLocationHolder().hasLocation() && (this.host.getMatrixValues() != null))
		{
			if (this.store.isRouteStart() && !this.store.isRouteEnd())
			{
				// デバッグ用のテキストを表示する
				updateDebugText(this.host.getLocationHolder());
			}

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
							// past 3, so brushing the end point early does not finish the route.
							// The content index then jumps to the last entry, the activity closes,
							// and the method returns before the arrow and content steps.
							this.store.setRouteStart(false);
							this.store.setRouteEnd(true);
							this.store.setContentSeq(this.store.getContentSeqs().length - 1);

							closeActivity();

							return;
						}

						// 次と現在のルートポイントの近くにいるか調べる
						boolean found = false;
						// Tries the next route point (i = 1) before the current one (i = 0) and
						// takes the first within 15 m. Indices at or beyond the last point are
						// skipped, which leaves the final point to the arrival check.
						for (int i = 1; i >= 0; --i)
						{
							int j = this.store.getDirectionSeq() + i;
							if (this.routeLatitudes.length - 1 <= j)
							{
								continue;
							}

							dLat = new Double(this.routeLatitudes[j]).doubleValue();
							dLon = new Double(this.routeLongitudes[j]).doubleValue();
							results = new float[3]; // クリアー
							Location.distanceBetween(latitude, longitude, dLat, dLon, results);

							// 近くにあるポイントがあれば、それを使う
							if (results[0] <= 15.0F)
							{
								// The stored index is the sequence number held in routeSeqs[j],
								// not j itself.
								this.store.setDirectionSeq(Integer.valueOf(this.routeSeqs[j]).intValue());
								found = true;
								PreferenceStore.save(this.prefs, this.store);
								break;
							}
						}

						if (!(found))
						{
							results = new float[this.routeLatitudes.length]; // 距離を求める配列（全部）
							float final_min = 0.0F;

							// Scans forward from the direction index, using the first distance as
							// a reference and stopping once a point lies farther than it. A point
							// within 15 m is adopted only when l (earlier distances at or above
							// it) equals k (the count of earlier points). For example, distances
							// of 40 then 12 m adopt the second point, while 40 then 50 m stop at
							// 50.
							for (int i = 0; i < this.routeLatitudes.length; ++i)
							{
								int j = this.store.getDirectionSeq() + i;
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
										this.store.setDirectionSeq(Integer.valueOf(this.routeSeqs[j]).intValue());
										PreferenceStore.save(this.prefs, this.store);
										break;
									}
								}
							}
						}

						// 矢印画像の方角を変える
						final double lat = new Double(this.routePointLatitudes[this.store.getDirectionSeq()])
								.doubleValue();
						// The arrow aims at the route point at the chosen direction index, read
						// from the separate routePoint arrays.
						final double lon = new Double(this.routePointLongitudes[this.store.getDirectionSeq()])
								.doubleValue();
						float[] dist = new float[3];
						// The arrow points along the bearing to the current route point, relative
						// to the device azimuth in getMatrixValues()[0].
						final double userAzimuth = this.host.getMatrixValues()[0];
						Location.distanceBetween(latitude, longitude, lat, lon, dist);
						// dist[1] receives the initial bearing in degrees. Its difference from the
						// device azimuth is shifted by 360 and reduced modulo 360, so a negative
						// difference lands in 0 to 360 before getAzimuthName names it.
						final String direction = AzimuthHelper.getAzimuthName((angleDifference(dist[1], userAzimuth) + 360) % 360);
						final Iterator<OverlayItem> iterator = this.markers.iterator();
						while (iterator.hasNext())
						{
							final OverlayItem overlay = iterator.next();
							// Only the first type-1 marker is touched; the loop breaks after it
							// even when no name matches, leaving its icon as it was.
							if (overlay.getType() == 1)
							{
								// The names are north, northeast, east, southeast, south,
								// southwest, west and northwest, mapped in that order to the up,
								// up-right, right, under-right, under, under-left, left and
								// up-left images.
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
						// farthest-ahead content within 15 m wins and the index can skip several
						// entries at once.
						for (int i = 4; i >= 0; --i)
						{
							final int j = this.store.getContentSeq() + i;
							if (contentSeqs.length <= j)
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

						double dLat = latitudes[this.store.getContentSeq()];
						final double dLon = longitudes[this.store.getContentSeq()];
						final float[] results = new float[3];
						Location.distanceBetween(latitude, longitude, dLat, dLon, results);
						// The overlay shows the distance to the current content truncated to whole
						// metres; for example, 12.8 m shows as 12.
						this.overlayView.setNumber(Integer.valueOf((int) results[0]));
						checkNearbyTargets(this.store.getContentCds(), latitudes, longitudes, latitude, longitude);
					}
				}
			}
		}
	}


	@Override
	public final void updateFlipper()
	{
		super.updateFlipper();
	}


	@Override
	public final void onClick(View v)
	{
		super.onClick(v);
	}
}
