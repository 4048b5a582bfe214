/*
 * Shows one content item reached from a route screen and hands its full detail page on to
 * ContentsDetailActivity. onResume first requires a connected network and an enabled GPS provider,
 * sending the user to the matching settings screen otherwise; it then reads RouteSettings from the
 * intent, sets the title and category icon, starts location tracking when no via-point string
 * exists, and builds the sliding menu. A usable location fix posts LocationLoadTask, and
 * requestContentsDetail sends the detail request with a 7-second timeout. onEvent parses the JSON
 * reply into SpotInfo, renders HTML with ContentsHtmlBuilder and CouponHtmlBuilder, and opens the
 * detail screen. routeData is the state passed to every screen opened from onClick and onEvent,
 * with memoText naming the screen to return to, and each of those screen changes is followed by
 * runBackgroundTask.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.http.HttpGetTask;
import com.app.location.LocationTracker;
import com.app.model.RouteSettings;
import com.app.sensor.LocationCallback;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.html.ContentsHtmlBuilder;
import com.raltetix.superposergotemba.html.CouponHtmlBuilder;
import com.raltetix.superposergotemba.icons.SpotInfo;
import com.raltetix.superposergotemba.utils.RegionUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsRouteDetailActivity extends Activity implements View.OnClickListener, Codes, ResultCallback,
		LocationCallback
{
	private String logTag = "ContentsRouteDetailActivity";

	private LinearLayout headerLayout = null;

	private Button backButton = null;
	private TextView titleView = null;
	private TextView smallTitleView = null;
	private TextView contentsNameView = null;
	/**
	 * Tapping it opens the guide start dialog, but only when routeData has a non-empty startName;
	 * otherwise the tap does nothing.
	 */
	private ImageView goButton = null;
	/**
	 * Shows the category icon that onResume picks from routeData's viaCode and, for code "07",
	 * from its memo.
	 */
	private ImageView contentsImageView = null;
	
	WebView mapWebView = null; // コンテンツ詳細表示用WebView

	/**
	 * These menu entries are looked up in onResume after the sliding menu is set up, so they stay
	 * null until onResume passes its network and GPS checks.
	 */
	private LinearLayout guideMenuLayout = null;
	private LinearLayout categoryMenuLayout = null;
	private LinearLayout spotSearchMenuLayout = null;
	private LinearLayout routeSearchMenuLayout = null;
	private LinearLayout viewSpotMenuLayout = null;
	private LinearLayout couponSearchMenuLayout = null;
	private LinearLayout routeFreeMenuLayout = null;
	private LinearLayout arCameraMenuLayout = null;
	private LinearLayout mapMenuLayout = null;
	private LinearLayout kinkyujiMenuLayout = null;
	private LinearLayout kinkyujiEarthquakeMenuLayout = null;
	private LinearLayout apiSettingMenuLayout = null;
	private LinearLayout languageMenuLayout = null;
	private LinearLayout routeChangeMenuLayout = null;
	private LinearLayout iconMenuLayout = null;
	private LinearLayout soundMenuLayout = null;
	private LinearLayout galleryMenuLayout = null;
	private LinearLayout couponGalleryMenuLayout = null;
	private LinearLayout helpMenuLayout = null;
	private LinearLayout topBackMenuLayout = null;
	private LinearLayout endMenuLayout = null;

	/**
	 * Recreated on every onResume that passes the network and GPS checks.
	 */
	private SlidingMenu slidingMenu = null;
	/**
	 * Looked up in onCreate, then looked up again in onResume, which is where it gets its click
	 * listener.
	 */
	private Button menuListButton = null;

	/**
	 * Read by the menu list button: 1 passes true to the sliding menu and 0 passes false; with any
	 * other value the button does nothing.
	 */
	int menuState = 1;

	/**
	 * Read from the intent on the first onStart or onResume, then changed in place and passed as
	 * "intentData" to each screen opened from onClick and onEvent.
	 */
	RouteSettings routeData = null; // ルート情報

	/**
	 * Created in onCreate. A screen size of 9 inches or more selects the tablet layouts, the
	 * large-screen render modes in onEvent and zoom level 19 instead of 16.
	 */
	DisplayInfo deviceInfo = null; // デバイス情報

	// ロケーション関連
	private Location lastLocation = null;
	/**
	 * Set by the first fix finer than 1000 m, so later fixes do not store the position again or
	 * post another load.
	 */
	private boolean locationFixed = false;

	// データロード完了フラグ
	boolean contentsLoaded = false;

	// 位置情報精度（m）
	private int accuracyMeters = 999999999;

	// ロード中
	boolean loading = false;

	/**
	 * Non-null only while location updates are running; onLocation and onPause both stop it and
	 * clear the field.
	 */
	private LocationTracker loadingDialog = null; // ロケーション情報取得処理

	// 位置情報取得後の処理用ハンドラ
	Handler locationHandler = null;
	/**
	 * Posted with no delay once a usable fix arrives; onPause removes it if it has not run yet.
	 */
	private Runnable locationTask = null;

	// レスポンス待ちタイムアウト用ハンドラ
	Handler timeoutHandler = null;

	/**
	 * Holds the pending LoadTimeoutTask, so that cancelTimeout and onEvent can remove exactly that
	 * callback.
	 */
	Runnable timeoutTask = null;

	// レスポンス待ちタイムアウト処理を停止
	final void cancelTimeout()
	{
		// Clearing the handler makes later calls do nothing until requestContentsDetail posts a
		// new task; onEvent performs the same removal inline.
		if (timeoutHandler != null)
		{
			timeoutHandler.removeCallbacks(timeoutTask);
			timeoutHandler = null;
		}
	}

	// コンテンツ詳細をサーバーへ要求する
	static void requestContentsDetail(ContentsRouteDetailActivity activity, String contentsNo)
	{
		// プログレスダイアログ表示
		CommonUtils.showProgressDialog(activity, activity.getResources().getString(R.string.take_data),
				false);

		// loading stays true until the finally block in onEvent or onPause resets it.
		activity.loading = true;

		// タイムアウトタスクを開始（7秒）
		activity.cancelTimeout();
		// Any earlier timeout is removed first, so at most one timeout is queued for the activity
		// at a time; the new task keeps the contents number it was created for.
		activity.timeoutTask = new LoadTimeoutTask(activity, contentsNo);
		activity.timeoutHandler = new Handler();
		activity.timeoutHandler.postDelayed(activity.timeoutTask, 7000L);

		// The requested contents number is recorded in routeData before the request goes out.
		activity.routeData.setViaName(contentsNo);

		// The URL is built with '&' separators rather than a query string, and Locale.toString()
		// supplies the language part. For example, cityCode "5", contentsNo "123" and locale ja_JP
		// give ".../detail/5/123&ja_JP&". Admin mode then appends "&omote_admin_mtn" after the
		// trailing '&'.
		String url = activity.routeData.getTitle() + "/shop/contents/deals/search/detail/"
				+ activity.routeData.getCityCode() + "/" + contentsNo + "&" + Locale.getDefault() + "&";
		String requestUrl = activity.routeData.isAdmin() ? url + "&omote_admin_mtn" : url;
		// The 0 passed here is the category that onEvent handles for this response. The second
		// string is the loaded flag taken from routeData.
		new HttpGetTask(activity, 0).execute(new String[] { requestUrl,
				String.valueOf(activity.routeData.isLoaded()) });
	}

	// ホーム画面に戻る
	final void exitToHome()
	{
		// finish() is requested first; ProcessExitTask then runs on its own thread while the
		// ACTION_MAIN and CATEGORY_HOME intent brings the home screen forward.
		finish();

		new Thread(new ProcessExitTask(ContentsRouteDetailActivity.this)).start();
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}

	// 経由地情報（"番号,緯度,経度" を "_" で連結した文字列）をルート情報に設定
	static void setViaPoints(ContentsRouteDetailActivity activity, String viaData)
	{
		// The expected input is "id,lat,lng" entries joined by "_". For example,
		// "3,35.30,138.93_7,35.31,138.94" gives startName "35.30,35.31_138.93,138.94" and viaIds
		// {3,7}. An entry with fewer than three fields throws ArrayIndexOutOfBoundsException. An
		// empty string or a non-numeric id or coordinate throws NumberFormatException before
		// routeData is touched.
		String[] entries = viaData.split("_");
		// String.split drops trailing empty strings, so a trailing "_" adds no entry;
		// "3,35.30,138.93_" still gives a single via point.
		int length = entries.length;
		// All three arrays take the entry count as their size, so an id, its latitude and its
		// longitude always share one index.
		int[] viaIds = new int[length];
		double[] viaLatitudes = new double[length];
		double[] viaLongitudes = new double[length];
		String latText = "";
		String lngText = "";
		for (int i = 0; i < length; i++)
		{
			// Fields after the third one are ignored, so "3,35.30,138.93,x" parses the same as the
			// entry without ",x".
			String[] fields = entries[i].split(",");
			viaIds[i] = Integer.valueOf(fields[0]);
			viaLatitudes[i] = Double.valueOf(fields[1]);
			viaLongitudes[i] = Double.valueOf(fields[2]);
			// The latitude and longitude text is copied exactly as received, not re-formatted from
			// the parsed doubles, so startName keeps the server's digits.
			latText = latText + fields[1];
			lngText = lngText + fields[2];
			// The comma goes only between entries, so a single entry "3,35.30,138.93" gives
			// startName "35.30_138.93", with no trailing comma on either side.
			if (i < length - 1)
			{
				latText = latText + ",";
				lngText = lngText + ",";
			}
		}
		// A non-empty startName enables goButton in onClick and stops onResume from starting
		// location tracking; every back-button branch clears it again.
		activity.routeData.setStartName(latText + "_" + lngText);
		// Ids are stored through setRouteDirections, latitudes through setContentAltitudes and
		// longitudes through setContentDistances, so follow these setters and not their names.
		activity.routeData.setRouteDirections(viaIds);
		activity.routeData.setContentAltitudes(viaLatitudes);
		activity.routeData.setContentDistances(viaLongitudes);
	}

	// バックグラウンドタスク処理
	final void runBackgroundTask()
	{
		// A new plain thread is started on each call, and every screen change made from this
		// activity is followed by one.
		new Thread(new BackgroundWorkTask(ContentsRouteDetailActivity.this)).start();
	}

	// ネットワーク接続確認
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline; otherwise the result is whether that network is
		// connected.
		return connectivityManager.getActiveNetworkInfo() == null ? false : connectivityManager
				.getActiveNetworkInfo().isConnected();
	}

	// GPS有効状態確認
	private boolean isGpsEnabled()
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so an enabled network-based location provider does not
		// get past onResume.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// データロード完了を設定
	static boolean setContentsLoaded(ContentsRouteDetailActivity activity)
	{
		// Always returns true; the flag is set on the activity passed in.
		activity.contentsLoaded = true;
		return true;
	}

	/**
	 * Receives the HttpGetTask result. On success it stores the rendered page in routeData and
	 * opens ContentsDetailActivity; bad data shows the no-contents toast instead.
	 */
	@Override
	public final void onEvent(int resultCode, int category, Object result)
	{
		// Category 0 is the detail request that requestContentsDetail creates; any other category
		// is ignored.
		switch (category)
		{
		case 0:
		{
			// Only HTTP 200 with a non-empty String body reaches the try block. Any other result
			// also skips the finally cleanup, which leaves the progress dialog, the loading flag
			// and the timeout in place until the timeout task or onPause deals with them.
			if (resultCode == 200)
			{
				// 成功
				if (result instanceof String)
				{
					String text = (String) result;
					if (text != null && text.length() > 0)
					{
						try
						{
							// Every key below is read with getString or getJSONArray, which throw
							// JSONException when the key is missing, so a single absent field ends
							// in the no-contents toast.
							JSONObject resultObject = new JSONObject(text);

							// SpotInfo only carries values here, and its setter names do not match
							// the JSON keys: sound_url goes through setHours and move_url through
							// setExtra. When changing a field, follow the key rather than the
							// setter.
							SpotInfo spotInfo = new SpotInfo();

							// サウンドPath取得
							spotInfo.setHours(resultObject.getString("sound_url"));

							spotInfo.setExtra(resultObject.getString("move_url"));

							// サーバーPath取得
							String serverPath = resultObject.getString("server_url");

							// おすすめ情報
							spotInfo.setWebsite(getResources().getString(
									R.string.contents_detail_main_info_title));

							// The array key must be present even when the array is empty; an empty
							// array leaves both HTML strings null.
							JSONArray contentsDetailArray = resultObject
									.getJSONArray("contents_deals_search_detail");

							// Both strings stay null unless the first array element is read; a
							// null or empty contentsDetailHtml leads to the no-contents toast and
							// no screen change.
							String contentsDetailHtml = null;
							String couponDetailHtml = null; // コンテンツ詳細クーポン用

							if (contentsDetailArray.length() > 0)
							{
								// Only the first element is used; any further elements in the
								// array are ignored.
								JSONObject contentsObject = contentsDetailArray.getJSONObject(0);

								spotInfo.setCategory(contentsObject.getString("contents_no"));
								spotInfo.setSubcategory(contentsObject.getString("contents_nm"));
								spotInfo.setArea(contentsObject.getString("contents_type"));
								spotInfo.setPrefecture(contentsObject.getString("contents_subtype"));
								spotInfo.setCity(contentsObject.getString("blurb"));
								spotInfo.setDistrict(contentsObject.getString("outline"));
								spotInfo.setStreet(contentsObject.getString("main_info"));
								spotInfo.setPostalCode(contentsObject.getString("address1"));
								spotInfo.setImageUrl(contentsObject.getString("address2"));
								spotInfo.setIconUrl(contentsObject.getString("address3"));
								spotInfo.setRating(contentsObject.getString("tel_no"));
								spotInfo.setReviewText(contentsObject.getString("url"));
								spotInfo.setGenre(contentsObject.getString("open_time"));
								spotInfo.setParking(contentsObject.getString("shop_holiday"));
								spotInfo.setPrice(contentsObject.getString("admission_fee"));

								spotInfo.setTagline(contentsObject.getString("budget_avg_day"));
								spotInfo.setAccess(contentsObject.getString("budget_avg_night"));

								spotInfo.setNearby(contentsObject.getString("credit_card_info"));
								spotInfo.setRemark(contentsObject.getString("toilet_info"));
								spotInfo.setZone(contentsObject.getString("access_info"));
								spotInfo.setAddress(contentsObject.getString("floor_height")); 
								spotInfo.setWard(contentsObject.getString("coupon"));
								// coupon_description is stored through setCounty, so each
								// getCounty() check below tests whether the item has a coupon.
								spotInfo.setCounty(contentsObject.getString("coupon_description"));
								spotInfo.setTown(contentsObject.getString("coupon_start_date"));
								spotInfo.setVillage(contentsObject.getString("coupon_start_time"));
								spotInfo.setLandmark(contentsObject.getString("coupon_end_date"));
								spotInfo.setRoute(contentsObject.getString("coupon_end_time"));
								spotInfo.setName(contentsObject.getString("coupon_image_url"));
								spotInfo.setPhone(contentsObject.getString("uper_contents_no"));

								// A non-empty coupon description switches the detail background to
								// the yellow drawable before any HTML is rendered.
								if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0)
								{
									// コンテンツ詳細用背景画像を設定
									findViewById(R.id.contents_detail_bg_id).setBackgroundResource(
											R.drawable.bg_yellow);
								}

								// コンテンツ詳細
								if (deviceInfo.getScreenInches() >= 9.0)
								{
									// 9インチ以上の場合
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
											&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
									{

										// Android4.0系
										if (spotInfo.getCounty() != null
												&& spotInfo.getCounty().length() > 0)
										{
											// On 9 inches or more, API 14 to 15 renders mode 5
											// with a coupon and mode 3 without one, and every
											// other API level renders mode 1. For example, a
											// 10-inch tablet on API 15 with a coupon gets mode 5.
											contentsDetailHtml = ContentsHtmlBuilder.render(spotInfo,
													serverPath, 5);
										}
										else
										{
											contentsDetailHtml = ContentsHtmlBuilder.render(spotInfo,
													serverPath, 3);
										}
									}
									else
									{
										// それ以外のバージョン
										contentsDetailHtml = ContentsHtmlBuilder.render(spotInfo,
												serverPath, 1);
									}

									// Large screens build the coupon page with mode 0. It is built
									// only when the coupon description is non-empty, whatever the
									// API level.
									if (spotInfo.getCounty() != null
											&& spotInfo.getCounty().length() > 0)
									{
										// クーポン詳細ページを作成
										couponDetailHtml = CouponHtmlBuilder.build(spotInfo,
												serverPath, 0);
									}
								}
								else
								{
									// 9インチ未満の場合
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
											&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
									{
										// Android4.0系
										if (spotInfo.getCounty() != null
												&& spotInfo.getCounty().length() > 0)
										{
											// Under 9 inches, API 14 to 15 renders mode 4 with a
											// coupon and mode 2 without one, and other levels
											// render mode 0. For example, a 5-inch phone on API 21
											// gets mode 0.
											contentsDetailHtml = ContentsHtmlBuilder.render(spotInfo,
													serverPath, 4);
										}
										else
										{
											contentsDetailHtml = ContentsHtmlBuilder.render(spotInfo,
													serverPath, 2);
										}
									}
									else
									{
										// それ以外のバージョン
										contentsDetailHtml = ContentsHtmlBuilder.render(spotInfo,
												serverPath, 0);
									}

									// Small screens build the coupon page with mode 1, so a coupon
									// on that 5-inch phone gives contents mode 0 and coupon mode
									// 1.
									if (spotInfo.getCounty() != null
											&& spotInfo.getCounty().length() > 0)
									{
										// クーポン詳細ページを作成
										couponDetailHtml = CouponHtmlBuilder.build(spotInfo,
												serverPath, 1);
									}
								}
							}

							// コンテンツデータ正常時のみ詳細画面起動
							if (contentsDetailHtml != null && contentsDetailHtml.length() > 0)
							{
								// ルート情報に詳細データを格納
								routeData.setEndName(contentsDetailHtml);
								// endName carries the whole rendered HTML and endCode carries the
								// contents_nm value, which onResume shows in contentsNameView if
								// this screen resumes.
								routeData.setEndCode(spotInfo.getSubcategory());
								// The memo text is passed on as returnActiveName, while memoText
								// is set to this screen's name.
								String activeName = routeData.getMemoText();
								routeData.setMemoText("contents_route_detail");

								Intent contentsDetailIntent = new Intent(this,
										ContentsDetailActivity.class).putExtra("intentData",
										routeData);
								contentsDetailIntent.putExtra("returnActiveName", activeName)
										.putExtra("sub_content_id",
												getIntent().getStringExtra("sub_content_id"));
								contentsDetailIntent.putExtra("intentData", routeData);
								// Coupon_html is added only when a coupon page was built, so the
								// receiving screen also gets intents without this extra.
								if (couponDetailHtml != null && couponDetailHtml.length() > 0)
								{
									contentsDetailIntent.putExtra("Coupon_html", couponDetailHtml);
								}
								// As with every other screen change from this activity, opening
								// the detail screen is followed by runBackgroundTask.
								startActivity(contentsDetailIntent);

								// バックグラウンドタスク処理
								runBackgroundTask();
							}
							else
							{
								// コンテンツデータ不正
								CommonUtils.showToast(
										ContentsRouteDetailActivity.this,
										getResources().getString(R.string.error_no_contents),
										Toast.LENGTH_LONG);
							}

						}
						catch (JSONException e)
						{
							// コンテンツデータ不正
							CommonUtils.showToast(
									ContentsRouteDetailActivity.this,
									getResources().getString(R.string.error_no_contents),
									Toast.LENGTH_LONG);
						}
						finally
						{
							// プログレスダイアログ表示中なら閉じる
							CommonUtils.dismissProgressDialog();

							// The finally block runs after both success and JSONException, so in
							// either case the dialog, the loading flag and the timeout are
							// cleared.
							loading = false;

							// タイムアウトタスク停止
							if (timeoutHandler != null)
							{
								timeoutHandler.removeCallbacks(timeoutTask);
								timeoutHandler = null;
							}

						}
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Receives location fixes through LocationCallback. The first sufficiently accurate fix
	 * becomes the route end point and starts the post-location load.
	 */
	@Override
	public final void onLocation(Location location)
	{
		// The accuracy of the latest fix is stored even when the fix is then rejected, truncated
		// to whole metres, so 12.7 m is stored as 12.
		accuracyMeters = (int) location.getAccuracy();
		// A fix of 1000 m or worse is ignored; after the first fix under 1000 m, locationFixed
		// blocks every later one.
		if (location.getAccuracy() < 1000f)
		{
			// 位置情報の精度が十分なものに置き換える
			lastLocation = location;

			if (lastLocation != null && !locationFixed)
			{
				locationFixed = true;

				// 現在地の座標を設定
				routeData.setEndLatitude(lastLocation.getLatitude());
				// The device position is written as the route's end latitude and longitude, not
				// its start.
				routeData.setEndLongitude(lastLocation.getLongitude());

				if (lastLocation != null)
				{
					// ロケーション情報取得処理停止
					if (loadingDialog != null)
					{
						// Tracking stops after the first usable fix, and the tracker reference is
						// cleared so that onPause does not stop it a second time.
						loadingDialog.stopUpdates();
						loadingDialog = null;
					}

					// プログレスダイアログ表示
					CommonUtils.showProgressDialog(ContentsRouteDetailActivity.this,
							getResources().getString(R.string.my_location_data), true);

					// loading stays set until onPause clears it.
					loading = true;

					// 位置情報取得後の処理を開始する（0ミリ秒後から）
					locationTask = new LocationLoadTask(ContentsRouteDetailActivity.this);
					locationHandler = new Handler();
					// A delay of 0 still goes through the current thread's message queue, so
					// LocationLoadTask runs after onLocation returns, and onPause can remove it
					// before it runs.
					locationHandler.postDelayed(locationTask, 0L);
				}
			}
		}

	}

	/**
	 * Hardware back is turned off on this screen; the user leaves through the header back button
	 * or the menu entries handled in onClick.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		switch (event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode())
			{
			// Only the ACTION_DOWN event of the back key is consumed here; the matching up event
			// and all other keys reach the superclass.
			case KeyEvent.KEYCODE_BACK:
				// 戻るキーを無効化
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Handles the return from the settings screens that onResume opens, with request code 111 for
	 * wireless settings and 222 for location settings.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == 111)
		{
			// The app leaves only after a cancelled return while the service is still off; in
			// every other case nothing happens here, and onResume runs its checks again.
			if (resultCode == Activity.RESULT_CANCELED)
			{
				// ネットワークが有効化されなければアプリを終了
				if (isNetworkAvailable() == false)
				{
					// exitToHome finishes this screen and brings the home screen forward.
					exitToHome();
				}
			}
		}
		else if (requestCode == 222)
		{
			if (resultCode == Activity.RESULT_CANCELED)
			{
				// GPSが有効化されなければアプリを終了
				if (isGpsEnabled() == false)
				{
					exitToHome();
				}
			}
		}
	}

	/**
	 * One handler serves the header buttons and the sliding menu entries, matched by view
	 * identity. Most branches write this screen's name into memoText so the next screen can return
	 * here, start that screen with routeData as "intentData", and then call runBackgroundTask.
	 */
	@Override
	public void onClick(View target)
	{
		if (target == backButton)
		{
			// The return destination depends on the memo text; each branch clears the polyline
			// (startName) before leaving.
			if (routeData.getMemoText().equals("map_view_spot_detail"))
			{
				routeData.setStartName("");
				// The map spot detail branch rewrites memoText to this screen's name, while the
				// category branch below leaves memoText as it was.
				routeData.setMemoText("contents_route_detail");

				startActivity(new Intent(ContentsRouteDetailActivity.this,
						MapViewSpotDetailActivity.class).putExtra("intentData", routeData));
				runBackgroundTask();
			}
			else if (routeData.getMemoText().equals("category_route_select_detail"))
			{
				routeData.setStartName("");

				// sub_content_id from this screen's intent is passed on unchanged, and it is null
				// when the incoming intent had none.
				startActivity(new Intent(ContentsRouteDetailActivity.this,
						CategoryRouteSelectDetailActivity.class).putExtra("intentData", routeData)
						.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));
				runBackgroundTask();
			}
			else
			{
				// ルート情報
				routeData.setStartName("");
				routeData.setMemoText("contents_route_detail");

				startActivity(new Intent(ContentsRouteDetailActivity.this,
						ContentsRouteSelectDetailActivity.class)
						.putExtra("intentData", routeData)
						.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));

				// バックグラウンドタスク処理
				runBackgroundTask();
			}
		}
		else if (target == goButton)
		{
			// The guide can only start after a via-point string has been set through setViaPoints.
			if (routeData.getStartName() != null && routeData.getStartName().length() > 0)
			{
				// The dialog cannot be cancelled, so the user must choose start or cancel; both
				// listeners receive this activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// ガイド開始を確認するダイアログ
				builder.setMessage(
						getResources().getString(R.string.guide_beginning_dialog_message))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.guide_beginning_dialog_ok),
								new GuideStartListener(ContentsRouteDetailActivity.this))
						.setNegativeButton(
								getResources().getString(R.string.guide_beginning_dialog_no),
								new GuideCancelListener(ContentsRouteDetailActivity.this));
				builder.show();
			}
		}
		else if (target == menuListButton)
		{
			if (menuState == 1)
			{
				slidingMenu.c(true);
			}
			else if (menuState == 0)
			{
				slidingMenu.c(false);
			}
		}
		else if (target == categoryMenuLayout)
		{
			// カテゴリ選択
			routeData.setMemoText("contents_route_detail");

			// memoText names this screen, which tells the category search where to return.
			startActivity(new Intent(ContentsRouteDetailActivity.this,
					CategoryRouteSearchActivity.class).putExtra("intentData", routeData));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == routeSearchMenuLayout)
		{
			routeData.setMemoText("contents_route_detail");

			// ルート検索設定画面へ遷移
			startActivity(new Intent(ContentsRouteDetailActivity.this, RouteSearchActivity.class)
					.putExtra("intentData", routeData));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == viewSpotMenuLayout)
		{
			routeData.setMemoText("contents_route_detail");

			startActivity(
					new Intent(ContentsRouteDetailActivity.this, MapViewSpotActivity.class)
							.putExtra("intentData", routeData));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == couponSearchMenuLayout)
		{
			// This entry only gets a listener when the default locale was Japan at the time
			// onResume ran; otherwise it is hidden and this branch cannot be reached.
			routeData.setMemoText("contents_route_detail");

			// 日本語版の場合のみ
			startActivity(
					new Intent(ContentsRouteDetailActivity.this, DealsSelectActivity.class)
							.putExtra("intentData", routeData));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == arCameraMenuLayout)
		{
			// 設定情報を引き継ぎ、カメラ案内画面へ遷移する
			Map<String, Boolean> viewSpotMap = new HashMap<String, Boolean>();
			
			//デフォルトで地域コンテンツのアイコンを全てONに設定	
			viewSpotMap.put("01", true);
			viewSpotMap.put("02", true);
			viewSpotMap.put("03", true);
			viewSpotMap.put("04", true);
			viewSpotMap.put("05", true);
			viewSpotMap.put("06", true);
			viewSpotMap.put("07", true);
			viewSpotMap.put("08", true);
			viewSpotMap.put("09", true);
			viewSpotMap.put("10", true);
						
			// The icon flags are replaced by the ten codes "01" to "10", all switched on, which
			// drops any flags set earlier, including the emergency codes.
			routeData.setIconChangeFlags(viewSpotMap);
			routeData.setStateCode("00");

			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);

			routeData.setRouteName(getResources().getString(R.string.route_name_free_camera));
			
			
			// ルート表示タイプ
			if (deviceInfo.getScreenInches() >= 9.0)
			{
				// 9インチ以上の場合
				routeData.setMapZoomLevel(19);
			}
			else
			{
				// 9インチ未満の場合
				routeData.setMapZoomLevel(16);
			}

			// Clearing the route code and all content arrays sets up a free guide with no via
			// points; one empty String array is shared by the five string setters.
			routeData.setRouteCode(null);

			// 経由地情報
			String[] contentsNoArray = new String[0];
			double[] viaLatArray = new double[0];
			double[] viaLngArray = new double[0];

			routeData.setContentCds(contentsNoArray);
			routeData.setContentNames(contentsNoArray);
			routeData.setContentSeqs(contentsNoArray);
			routeData.setContentTypes(contentsNoArray);
			routeData.setContentSubtypes(contentsNoArray);
			routeData.setContentLatitudes(viaLatArray);
			routeData.setContentLongitudes(viaLngArray);

			// The camera entry differs from the map entry only in its route name resource and in
			// mainDispChangeId, which is 1 here and 0 there.
			routeData.setNaviType(2);
			routeData.setMainDispChangeId(1);

			// memoText "map" replaces this screen's name, unlike most other menu entries.
			routeData.setMemoText("map");

			// ルート設定をプリファレンスに保存
			PreferenceStore.save(
					getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE),
					routeData);

			// 案内画面を表示
			Locale Japan = Locale.JAPAN;
			// Locale.setDefault changes the default for the whole process, not only for the next
			// screen. Later Locale.getDefault calls, including the coupon entry checks in onResume
			// and the URL built in requestContentsDetail, therefore see Japan.
			Locale.setDefault(Japan);
			// The settings are written to preferences before the guide screen starts, using the
			// same preference file name as the map and emergency entries.
			startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData",
					routeData));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == mapMenuLayout)
		{
			// 設定情報を引き継ぎ、フリー案内画面へ遷移する
			Map<String, Boolean> viewSpotMap = new HashMap<String, Boolean>();
			
			//デフォルトで地域コンテンツのアイコンを全てONに設定	
			viewSpotMap.put("01", true);
			viewSpotMap.put("02", true);
			viewSpotMap.put("03", true);
			viewSpotMap.put("04", true);
			viewSpotMap.put("05", true);
			viewSpotMap.put("06", true);
			viewSpotMap.put("07", true);
			viewSpotMap.put("08", true);
			viewSpotMap.put("09", true);
			viewSpotMap.put("10", true);
						
			// The setup is the same as for the camera entry, except for the free route name and
			// mainDispChangeId 0.
			routeData.setIconChangeFlags(viewSpotMap);
			routeData.setStateCode("00");

			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);

			routeData.setRouteName(getResources().getString(R.string.route_name_free));
			// ルート表示タイプ
			if (deviceInfo.getScreenInches() >= 9.0)
			{
				// 9インチ以上の場合
				routeData.setMapZoomLevel(19);
			}
			else
			{
				// 9インチ未満の場合
				routeData.setMapZoomLevel(16);
			}

			routeData.setRouteCode(null);

			// 経由地情報
			String[] contentsNoArray = new String[0];
			double[] viaLatArray = new double[0];
			double[] viaLngArray = new double[0];

			routeData.setContentCds(contentsNoArray);
			routeData.setContentNames(contentsNoArray);
			routeData.setContentSeqs(contentsNoArray);
			routeData.setContentTypes(contentsNoArray);
			routeData.setContentSubtypes(contentsNoArray);
			routeData.setContentLatitudes(viaLatArray);
			routeData.setContentLongitudes(viaLngArray);

			routeData.setNaviType(2);
			routeData.setMainDispChangeId(0);

			routeData.setMemoText("map");

			// ルート設定をプリファレンスに保存
			PreferenceStore.save(
					getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE),
					routeData);

			Locale Japan = Locale.JAPAN;
			Locale.setDefault(Japan);
			// 案内画面を表示
			startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData",
					routeData));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == kinkyujiEarthquakeMenuLayout)
		{
			// 緊急時情報画面へ遷移する
			Map<String, Boolean> viewSpotMap = new HashMap<String, Boolean>();
			// Emergency mode switches on only codes "81" to "89", the same codes that onResume
			// maps to shelter icons.
			viewSpotMap.put("81", true);
			viewSpotMap.put("82", true);
			viewSpotMap.put("83", true);
			viewSpotMap.put("84", true);
			viewSpotMap.put("85", true);
			viewSpotMap.put("86", true);
			viewSpotMap.put("87", true);
			viewSpotMap.put("88", true);
			viewSpotMap.put("89", true);

			// Unlike the camera and map entries, this branch leaves stateCode as it was.
			routeData.setIconChangeFlags(viewSpotMap);

			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);

			routeData.setRouteName(getResources().getString(R.string.info_base_title_name));
			// Emergency mode uses zoom level 7, naviType 0 and mainDispChangeId 2. Unlike the camera
			// and map menus, memoText stays set to this screen.
			routeData.setMapZoomLevel(7);

			routeData.setRouteCode(null);

			// 経由地・立ち寄り予定地
			String[] contentsNoArray = new String[0];
			double[] viaLatArray = new double[0];
			double[] viaLngArray = new double[0];

			routeData.setContentCds(contentsNoArray);
			routeData.setContentNames(contentsNoArray);
			routeData.setContentSeqs(contentsNoArray);
			routeData.setContentTypes(contentsNoArray);
			routeData.setContentSubtypes(contentsNoArray);
			routeData.setContentLatitudes(viaLatArray);
			routeData.setContentLongitudes(viaLngArray);

			routeData.setNaviType(0);
			routeData.setMainDispChangeId(2);

			routeData.setMemoText("contents_route_detail");

			// ルートデータを保存する
			PreferenceStore.save(
					getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE),
					routeData);

			Locale Japan = Locale.JAPAN;
			// After the default locale is set to Japan, FLAG_ACTIVITY_REORDER_TO_FRONT brings an
			// emergency screen that already exists in this task to the front instead of creating a
			// new one.
			Locale.setDefault(Japan);
			// 緊急時TOPへ遷移
			startActivity(new Intent(this, KinkyujiInfoBaseActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", routeData));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == languageMenuLayout)
		{
			// The previous memoText goes to the next screen as returnActiveName before memoText is
			// overwritten; the language, sound, gallery, coupon gallery and help entries all do
			// this.
			String activeName = routeData.getMemoText();
			routeData.setMemoText("contents_route_detail");

			// 言語選択画面へ
			startActivity(new Intent(ContentsRouteDetailActivity.this,
					LanguageSelectActivity.class).putExtra("intentData", routeData)
					.putExtra("returnActiveName", activeName)
					.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == soundMenuLayout)
		{
			String activeName = routeData.getMemoText();
			routeData.setMemoText("contents_route_detail");

			// サウンド設定画面へ
			startActivity(new Intent(ContentsRouteDetailActivity.this, SoundSettingActivity.class)
					.putExtra("intentData", routeData).putExtra("returnActiveName", activeName)
					.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == galleryMenuLayout)
		{
			String activeName = routeData.getMemoText();
			routeData.setMemoText("contents_route_detail");

			startActivity(new Intent(ContentsRouteDetailActivity.this, GalleryActivity.class)
					.putExtra("intentData", routeData).putExtra("returnActiveName", activeName)
					.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == couponGalleryMenuLayout)
		{
			// Like the coupon search entry, this one only gets a listener when the default locale
			// was Japan when onResume ran.
			String activeName = routeData.getMemoText();
			routeData.setMemoText("contents_route_detail");

			// 日本語版の場合のみ
			startActivity(new Intent(ContentsRouteDetailActivity.this, DealsActivity.class)
					.putExtra("intentData", routeData).putExtra("returnActiveName", activeName)
					.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == helpMenuLayout)
		{
			String activeName = routeData.getMemoText();
			routeData.setMemoText("contents_route_detail");

			startActivity(new Intent(ContentsRouteDetailActivity.this, RaltetixInfoActivity.class)
					.putExtra("intentData", routeData).putExtra("returnActiveName", activeName)
					.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));

			// バックグラウンドタスク処理
			runBackgroundTask();
		}
		else if (target == endMenuLayout)
		{
			// Ending the app goes through a confirmation dialog whose two listeners receive this
			// activity; unlike the guide dialog, this one keeps the default cancelable setting.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// アプリ終了を確認ダイアログ
			builder.setMessage(
					getResources().getString(R.string.application_end_dialog_message))
					.setPositiveButton(
							getResources().getString(R.string.application_end_dialog_ok),
							new AppEndConfirmListener(ContentsRouteDetailActivity.this))
					.setNegativeButton(
							getResources().getString(R.string.application_end_dialog_no),
							new AppEndCancelListener(ContentsRouteDetailActivity.this));
			builder.show();
		}
	}

	/**
	 * Sets up only the fixed views and the WebView. routeData, the title, the icon and the sliding
	 * menu are filled in by onResume, which skips them while the network or GPS is off.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above has to come before setContentView; the screen size read here
		// picks the tablet layout at 9 inches or more.
		deviceInfo = new DisplayInfo(this);
		if (deviceInfo.getScreenInches() >= 9.0)
		{
			// 9インチ以上の場合
			setContentView(R.layout.contents_route_detail_tablet);
		}
		else
		{
			setContentView(R.layout.contents_route_detail);
		}

		headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);

		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		// The menu list button is looked up here, but it only gets its listener in onResume.
		menuListButton = (Button) findViewById(R.id.menulist_button_id);
		goButton = (ImageView) findViewById(R.id.go_id);
		goButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_id);
		smallTitleView = (TextView) findViewById(R.id.small_title_id);

		mapWebView = (WebView) findViewById(R.id.map_id);
		// Page scripts can call WebAccessBridge methods through the global name WebAccess, which
		// needs JavaScript to be enabled.
		mapWebView.getSettings().setJavaScriptEnabled(true);
		mapWebView.addJavascriptInterface(new WebAccessBridge(this), "WebAccess");
		mapWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mapWebView.setWebViewClient(new MapWebViewClient(this));
		
		mapWebView.setWebChromeClient(new MapWebChromeClient(this));
		// LOAD_NO_CACHE makes the WebView load resources from their source rather than from its
		// cache.
		mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


		String locale = RegionUtils.getLocaleSuffix();

		// The asset file name is "contents_detail" followed by the locale suffix from RegionUtils and
		// ".html".
		mapWebView.loadUrl("file:///android_asset/contents_detail" + locale + ".html");

		contentsImageView = (ImageView) findViewById(R.id.contents_image_id);
		contentsNameView = (TextView) findViewById(R.id.contents_nm_id);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Stops everything that a request or a location fix may have left running: tracking, the
	 * progress dialog, the loading flag, the timeout and the pending location task. onResume
	 * starts tracking again when startName is still empty.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if (loadingDialog != null)
		{
			loadingDialog.stopUpdates();
			loadingDialog = null;
		}

		// プログレスダイアログ表示中なら閉じる
		CommonUtils.dismissProgressDialog();

		loading = false;

		// タイムアウトタスク停止
		cancelTimeout();

		if (locationHandler != null)
		{
			// A location task that was posted but has not run yet is dropped here, so it cannot
			// run while the screen is paused.
			locationHandler.removeCallbacks(locationTask);
			locationHandler = null;
		}
	}

	/**
	 * The network is checked first and GPS second, and only when both pass is the screen filled
	 * in. The settings screens report back through onActivityResult, and onResume then runs again.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// ネットワークの接続状態確認
		if (isNetworkAvailable() == false)
		{
			CommonUtils.showToast(this, getResources().getString(R.string.error_network),
					Toast.LENGTH_LONG);

			// インターネット接続設定画面へ
			startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),
					111);
		}
		else if (isGpsEnabled() == false)
		{
			// GPSの状態を確認
			CommonUtils.showToast(this, getResources().getString(R.string.error_gps),
					Toast.LENGTH_LONG);

			// 位置情報設定に遷移
			startActivityForResult(
					new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
					222);
		}
		else
		{
			// routeData is read from the intent only once; later resumes keep the object already
			// in memory, including changes made by menu entries before leaving.
			if (routeData == null)
			{
				routeData = (RouteSettings) this.getIntent().getSerializableExtra("intentData");
			}

			// タイトル取得
			String title;
			// memoText must not be null here: "map_view_spot_detail" selects the spot title, and
			// any other value selects the contents title.
			if (routeData.getMemoText().equals("map_view_spot_detail"))
			{
				title = getResources().getString(R.string.hd_title_mtfuji_spot);
			}
			else
			{
				title = getResources().getString(R.string.contents_name);
			}

			// タイトル表示
			if (title.getBytes().length > 33)
			{
				// The length is counted in bytes of the default charset, so multibyte text
				// switches sooner. In UTF-8, twelve Japanese characters take 36 bytes and use the
				// small title, while a 33-character ASCII title still uses the normal one.
				smallTitleView.setText(title);
			}
			else
			{
				titleView.setText(title);
			}

			// 必要に応じてコンテンツ詳細ページを再読み込み
			if (routeData.isRouteSaved())
			{
				// When isRouteSaved is true, the page is loaded again with the suffix RegionUtils
				// returns now, which may differ from the one used in onCreate.
				String locale = RegionUtils.getLocaleSuffix();
				mapWebView.loadUrl("file:///android_asset/contents_detail" + locale + ".html");
			}

			String viaCode = routeData.getViaCode();
			String memo = routeData.getMemo();

			// viaCode must not be null, and a code not listed here leaves the image unchanged.
			// Codes "81" to "85" share the plain shelter icon.
			if (viaCode.equals("01"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_mount_fuji));
			}
			else if (viaCode.equals("02"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_sight));
			}
			else if (viaCode.equals("03"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_shopping));
			}
			else if (viaCode.equals("04"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_eat));
			}
			else if (viaCode.equals("05"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_rest));
			}
			else if (viaCode.equals("06"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_spa));
			}
			else if (viaCode.equals("07"))
			{
				// 情報アイコン
				if (memo.equals("01"))
				{
					// For code "07" the memo picks a sub-icon; any memo other than "01" to "09"
					// gets the general public facilities icon.
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_cociety));
				}
				else if (memo.equals("02"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_park));
				}
				else if (memo.equals("03"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_bank));
				}
				else if (memo.equals("04"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_postoffice));
				}
				else if (memo.equals("05"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_hospital));
				}
				else if (memo.equals("06"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_policefirestation));
				}
				else if (memo.equals("07"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_aed));
				}
				else if (memo.equals("08"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_shelter));
				}
				else if (memo.equals("09"))
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_sub_etc));
				}
				else
				{
					contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_publicfacilities));
				}
			}
			else if (viaCode.equals("08"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_traffic));
			}
			else if (viaCode.equals("09"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_mountain));
			}
			else if (viaCode.equals("10"))
			{

				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_wifi_spot));
			}
			else if (viaCode.equals("81"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_shelter));
			}
			else if (viaCode.equals("82"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_shelter));
			}
			else if (viaCode.equals("83"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_shelter));
			}
			else if (viaCode.equals("84"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_shelter));
			}
			else if (viaCode.equals("85"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_shelter));
			}
			else if (viaCode.equals("86"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),

				R.drawable.icon_shelter_public_facility));
			}
			else if (viaCode.equals("87"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),

				R.drawable.icon_shelter_hospital));
			}
			else if (viaCode.equals("88"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),

				R.drawable.icon_shelter_park));
			}
			else if (viaCode.equals("89"))
			{
				contentsImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),

				R.drawable.icon_shelter_aed));
			}

			// endCode holds contents_nm once onEvent has run; before that it shows whatever the
			// incoming routeData held.
			contentsNameView.setText(routeData.getEndCode());

			// Tracking starts only when no via-point string is set; onLocation then stores the fix
			// as the route end and posts LocationLoadTask.
			if (routeData.getStartName() == null || routeData.getStartName().length() <= 0)
			{
				// ロケーション情報取得を開始する
				loadingDialog = new LocationTracker(this);
			}

			// スライドメニュー初期化
			slidingMenu = new SlidingMenu(this);
			slidingMenu.b(1);
			slidingMenu.d(2);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// メニュー部分の幅（画面幅の４割）
			int menuWidth = metrics.widthPixels - metrics.widthPixels * 6 / 10;
			// The menu width is the screen width minus six tenths of it, using integer division:
			// 1080 px gives 1080 - 648 = 432, and 1081 px gives 1081 - 648 = 433.
			slidingMenu.c(menuWidth);

			slidingMenu.a(0f);
			slidingMenu.a(this, 1);

			// The shadow width and the menu layout follow the same 9-inch split as the main
			// layout.
			if (deviceInfo.getScreenInches() >= 9.0)
			{
				// 9インチ以上の場合
				slidingMenu.f(R.dimen.shadow_width_tablet);
				slidingMenu.e(R.drawable.shadow);
				slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
			}
			else
			{
				slidingMenu.f(R.dimen.shadow_width);
				slidingMenu.e(R.drawable.shadow);
				slidingMenu.a(R.layout.gotemba_sliding_menu);
			}

			// スライドメニューのボタンを設定する
			guideMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);// ガイドボタン
			categoryMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_category_id);// カテゴリ選択ボタン
			categoryMenuLayout.setOnClickListener(this);

			spotSearchMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);// 地点検索ボタン
			// The spot search, route change and icon entries are hidden on this screen.
			spotSearchMenuLayout.setVisibility(View.GONE);

			routeSearchMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);// ルート検索ボタン
			routeSearchMenuLayout.setOnClickListener(this);

			viewSpotMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);// 表示スポットボタン
			viewSpotMenuLayout.setOnClickListener(this);

			couponSearchMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);// 割引クーポンボタン
			// The coupon entries depend on the default locale at this moment, and the camera, map
			// and emergency entries set it to Japan before leaving.
			if (Locale.getDefault().equals(Locale.JAPAN))
			{
				couponSearchMenuLayout.setOnClickListener(this);
			}
			else
			{
				couponSearchMenuLayout.setVisibility(View.GONE);
			}

			routeFreeMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id);// フリー案内ボタン
			
			arCameraMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);// カメラ案内ボタン
			arCameraMenuLayout.setOnClickListener(this);

			mapMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_map_id);// Mapボタン
			mapMenuLayout.setOnClickListener(this);

			kinkyujiMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);// 緊急時ボタン
			kinkyujiEarthquakeMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);// 地震情報ボタン
			kinkyujiEarthquakeMenuLayout.setOnClickListener(this);

			apiSettingMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);// API設定ボタン

			languageMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_language_id);// 言語選択ボタン
			languageMenuLayout.setOnClickListener(this);

			routeChangeMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id);// ルート変更ボタン
			routeChangeMenuLayout.setVisibility(View.GONE);

			iconMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_icon_id);// アイコン選択ボタン
			iconMenuLayout.setVisibility(View.GONE);

			soundMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_sound_id);// サウンド設定ボタン
			soundMenuLayout.setOnClickListener(this);
			galleryMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id);// ギャラリーボタン
			galleryMenuLayout.setOnClickListener(this);
			couponGalleryMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id); // クーポンギャラリーボタン
			if (Locale.getDefault().equals(Locale.JAPAN))
			{
				couponGalleryMenuLayout.setOnClickListener(this);
			}
			else
			{
				couponGalleryMenuLayout.setVisibility(View.GONE);
			}
			helpMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_help_id);// ヘルプボタン
			helpMenuLayout.setOnClickListener(this);

			topBackMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);// 先頭画面に戻るボタン
			topBackMenuLayout.setOnClickListener(this);
			topBackMenuLayout.setVisibility(View.GONE);

			endMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_end_id);// 案内終了ボタン
			endMenuLayout.setOnClickListener(this);

			menuListButton = (Button) findViewById(R.id.menulist_button_id);// メニューリストボタン
			// The menu list button gets its listener only here, so it does nothing while onResume
			// is stuck on the network or GPS check.
			menuListButton.setOnClickListener(this);

			// メニュー表示時のリスナ
			slidingMenu.a(new SlidingMenuOpenListener(this));

			// メニュー非表示時のリスナ
			slidingMenu.a(new SlidingMenuCloseListener(this));

		}
	}

	/**
	 * onStart runs before each onResume, so routeData is already set whenever onResume or a page
	 * callback reads it.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// As on the other detail screens: the page may finish loading (MapWebViewClient) while
		// onResume has sent the user to the network or GPS settings.
		if (routeData == null)
		{
			// Only the first read from the intent is kept; later calls leave the existing
			// routeData object in place.
			routeData = (RouteSettings) this.getIntent().getSerializableExtra("intentData");
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
