/*
 * Displays a recommended route on a JavaScript map page inside a WebView, and serves as the hub of
 * a sliding navigation menu. The route state arrives as a serialized RouteSettings under the
 * intent extra "intentData" and is loaded in onStart or onResume. In onEvent, the road-geometry
 * request (task 0) is chained to the route contents request (task 1), and their results are pushed
 * into the page as escaped JavaScript calls. Task 2 fetches one content's deal detail, renders
 * HTML and opens ContentsDetailActivity. A progress dialog, the loading flag and a seven-second
 * Handler timeout are shared across these requests and cleared on completion, on failure or in
 * onPause.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.http.HttpGetTask;
import com.app.http.ImageLoadTask;
import com.app.model.RouteSettings;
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

/**
 * ResultCallback lets each HttpGetTask started here deliver its status and body to onEvent, keyed
 * by the task id passed at construction; OnClickListener serves every bound view.
 */
public class RouteDetailActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Codes, ResultCallback {

	private final String tag = "RouteDetailActivity";

	/**
	 * Views bound in onCreate. The slidingmenu_* layouts come from the menu layout attached there;
	 * some get click listeners, some are hidden, and the rest are only kept as references.
	 */
	private LinearLayout headerLayout = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView smallTitleView = null;
	private TextView routeNameView = null;
	private ImageView goButton = null;
	private ImageView routeImageView = null;
	private WebView mapView = null;
	private LinearLayout gotembaGuideLayout = null;
	private LinearLayout categoryLayout = null;
	private LinearLayout spotSearchLayout = null;
	private LinearLayout routeSearchLayout = null;
	private LinearLayout viewSpotLayout = null;
	private LinearLayout couponSearchLayout = null;

	private LinearLayout routeFreeLayout = null;
	private LinearLayout arCameraLayout = null;
	private LinearLayout mapLayout = null;
	private LinearLayout kinkyujiLayout = null;
	private LinearLayout kinkyujiEarthquakeLayout = null;
	private LinearLayout apiSettingLayout = null;
	private LinearLayout languageLayout = null;
	private LinearLayout routeChangeLayout = null;
	private LinearLayout iconLayout = null;
	private LinearLayout soundLayout = null;
	private LinearLayout galleryLayout = null;
	private LinearLayout couponGalleryLayout = null;
	private LinearLayout helpLayout = null;
	private LinearLayout topBackLayout = null;
	private LinearLayout endLayout = null;
	private SlidingMenu slidingMenu = null;
	private Button menuButton = null;
	/**
	 * Chooses the argument passed to slidingMenu.c in onClick: 1 passes true, 0 passes false, and
	 * any other value does nothing. It starts at 1, is package-visible, and no method in this
	 * class writes it.
	 */
	int menuState = 1;

	/**
	 * Route and navigation state that is handed to every screen opened from here. It is read from
	 * "intentData" the first time onStart or onResume runs, then mutated and passed on by each
	 * menu action.
	 */
	RouteSettings dataHolder = null;
	/**
	 * Created in onCreate. Its screen size, split at 9.0 inches, selects the layout, the HTML
	 * template variant and the zoom level.
	 */
	DisplayInfo deviceInfo = null;

	/**
	 * Fixed coordinates appended to the task 1 marker payload after the content columns, latitude
	 * first.
	 */
	double defaultLongitude = 139.803963;
	double defaultLatitude = 35.712049;
	/**
	 * Parallel arrays filled from route_road, where index i of each holds the same road point. All
	 * three are reallocated on every task 0 response.
	 */
	double[] longitudes = null;
	double[] latitudes = null;
	int[] directionSeqs = null;
	/**
	 * Parallel arrays filled from route_contents_list, where index i of each describes the same
	 * content item.
	 */
	String[] contentsNos = null;
	String[] contentsNames = null;
	String[] contentsSeqs = null;
	String[] contentsTypes = null;
	String[] contentsSubtypes = null;
	double[] contentsLongitudes = null;
	double[] contentsLatitudes = null;

	/**
	 * Set by requestContentsDetail while its progress dialog shows; the task 0 error path and the
	 * task 2 finally block dismiss the dialog only while this is true.
	 */
	boolean loading = false;

	/**
	 * A timeout is pending exactly while handler is non-null; cancelTimeout nulls it, and
	 * startTimeout creates a fresh one.
	 */
	private Handler handler = null;
	private Runnable timeoutRunnable = null;

	/**
	 * Removes the posted runnable and drops the handler, so a second call is a no-op.
	 * timeoutRunnable keeps its last value but is no longer queued.
	 */
	private void cancelTimeout() {
		if (handler != null) {
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
	}

	static String toJsString(final String value) {
		// The initial capacity covers the two quotes plus one char per input char; the builder
		// grows when escapes expand a char to six.
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ',' || c == '.'
					|| c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Replaces any pending timeout with a RouteDetailDataCheckRunnable for type, posted after 7000
	 * ms. The new Handler binds to the calling thread's Looper, so this must run on a thread that
	 * has one, such as the UI thread.
	 */
	final void startTimeout(final String type) {
		cancelTimeout();
		timeoutRunnable = new RouteDetailDataCheckRunnable(this, type);

		handler = new Handler();
		handler.postDelayed(timeoutRunnable, 1000*7);
	}

	/**
	 * Runs RouteDetailFinishRunnable on a new thread. Every navigation in this class calls this
	 * right after startActivity.
	 */
	final void startBackgroundTask() {
		new Thread(new RouteDetailFinishRunnable(this)).start();
	}

	// Shows the progress dialog and requests the deal detail of the given contents.
	static void requestContentsDetail(final RouteDetailActivity activity,
			final String contentsNo) {
		CommonUtils.showProgressDialog(activity, activity.getResources()
				.getString(R.string.take_data), false);
		// The flag and timeout are set before the request is issued, so the onEvent task 2 finally
		// block or onPause can always undo them.
		activity.loading = true;
		activity.startTimeout(contentsNo);
		// The requested contents number is stored in dataHolder before the URL is built.
		activity.dataHolder.setViaName(contentsNo);
		// With title T, city code C, contentsNo 12 and a Japanese default locale, this gives
		// T/shop/contents/deals/search/detail/C/12&ja_JP&. The locale is appended through its
		// toString.
		String url = activity.dataHolder.getTitle()
				+ "/shop/contents/deals/search/detail/"
				+ activity.dataHolder.getCityCode() + "/" + contentsNo + "&"
				+ Locale.getDefault() + "&";
		// Admin requests add the flag after the trailing ampersand, so the URL ends in
		// &&omote_admin_mtn.
		String requestUrl = activity.dataHolder.isAdmin() ? url
				+ "&omote_admin_mtn" : url;
		// Task id 2 routes the response to the case 2 branch of onEvent; isLoaded travels as the
		// text "true" or "false".
		new HttpGetTask(activity, 2).execute(requestUrl,
				String.valueOf(activity.dataHolder.isLoaded()));
	}

	/**
	 * Starts task 0, whose parsed result onEvent chains into task 1. Unlike requestContentsDetail,
	 * it shows no dialog and starts no timeout.
	 */
	static void requestRouteRoad(final RouteDetailActivity activity) {
		String url = activity.dataHolder.getTitle() + "/route/"
				+ activity.dataHolder.getRouteCode() + "/road";
		new HttpGetTask(activity, 0).execute(url,
				String.valueOf(activity.dataHolder.isLoaded()));
	}

	// Closes this screen and returns to the home screen.
	static void endApplication(final RouteDetailActivity activity) {
		activity.finish();
		// The restart runnable runs on its own thread while the HOME intent brings the launcher
		// forward; finish has already been requested above.
		new Thread(new RouteDetailRestartRunnable(activity)).start();
		activity.startActivity(new Intent("android.intent.action.MAIN")
				.addCategory("android.intent.category.HOME"));
	}

	/**
	 * Each branch acts only on status 200 with a non-empty String body. Any other status, data
	 * type or an empty body is ignored, leaving the dialog, loading and the timeout exactly as
	 * they were.
	 */
	@Override
	public final void onEvent(final int httpResult,
			final int taskId, final Object data) {
		switch (taskId) {
		case 0:
			if (httpResult == 200) {
				if (data instanceof String) {
					String response = (String) data;
					if (response != null
							&& response.length() > 0) {
						try {
							JSONObject json = new JSONObject(
									response);
							JSONArray routes = json
									.getJSONArray("route_road");

							// Each road point needs direction_seq, latitude and longitude; a
							// missing key or a wrong type throws JSONException into the catch
							// below.
							int routeLength = routes.length();
							directionSeqs = new int[routeLength];
							latitudes = new double[routeLength];
							longitudes = new double[routeLength];

							String longitude = "";
							String latitude = "";

							for (int i = 0; i < routeLength; i++) {
								directionSeqs[i] = routes.getJSONObject(i)
										.getInt("direction_seq");
								latitudes[i] = routes.getJSONObject(i)
										.getDouble("latitude");
								longitudes[i] = routes.getJSONObject(i)
										.getDouble("longitude");
								// Builds comma-joined lists with no trailing comma. For example,
								// points (35.1, 139.2) and (35.3, 139.4) give latitude "35.1,35.3"
								// and longitude "139.2,139.4".
								latitude = latitude + latitudes[i];
								if (i < routeLength - 1) {
									latitude = latitude + ",";
								}
								longitude = longitude + longitudes[i];
								if (i < routeLength - 1) {
									longitude = longitude + ",";
								}
							}
							// This check sits before latitudes[0] is read, which would otherwise
							// throw ArrayIndexOutOfBoundsException. An empty list therefore takes
							// the same error path as malformed JSON.
							if (routeLength == 0) {
								throw new JSONException("route_road is empty");
							}
							// Underscores separate the four fields and commas separate the points,
							// so the example yields 35.1,35.3_139.2,139.4_35.1_139.2: all
							// latitudes, all longitudes, then the first point.
							String lineInfo = latitude + "_"
									+ longitude + "_"
									+ latitudes[0] + "_"
									+ longitudes[0];
							// toJsString turns the payload into one quoted argument. The void
							// wrapper discards the call's result, so loading this javascript: URL
							// does not replace the page's document.
							mapView.loadUrl("javascript:void(setPolyline("
									+ toJsString(lineInfo) + "));");

							StringBuffer urlBuff = null;
							urlBuff = new StringBuffer();
							// Produces, for example, T/route/R1/contents&en_US from the title, the
							// route code and the default locale, with &omote_admin_mtn added for
							// admins.
							urlBuff
									.append(dataHolder.getTitle())
									.append("/route/").append(
											dataHolder.getRouteCode())
									.append("/contents&");

							Locale locale = Locale.getDefault();
							urlBuff.append(locale);

							if (dataHolder.isAdmin()) {
								urlBuff.append("&omote_admin_mtn");
							}

							// The contents request is sent only after the road has parsed and the
							// polyline call has been issued. A malformed or empty road body reaches
							// the catch, so no markers are requested either.
							new HttpGetTask(this,
									1).execute(
									urlBuff.toString(), String
											.valueOf(dataHolder.isLoaded()));
						} catch (JSONException e) {
							// On a road parse error, the toast is shown, the dialog is dismissed
							// only if loading is set, and the timeout is cancelled in either case.
							CommonUtils.showToast(this,
									getResources().getString(R.string.error_no_contents),
									Toast.LENGTH_LONG);
							if (loading) {
								CommonUtils.dismissProgressDialog();
								loading = false;
							}
							cancelTimeout();
						}
					}
				}
			}
			break;
		case 1:
			if (httpResult == 200) {
				if (data instanceof String) {
					String response = (String) data;
					if (response != null
							&& response.length() > 0) {
						try {
							JSONObject json = new JSONObject(
									response);
							JSONArray contentsList = json
									.getJSONArray("route_contents_list");

							// All seven arrays are replaced at the new length before any item is
							// read, so an exception midway leaves them partly filled.
							int contentsLength = contentsList.length();
							contentsNos = new String[contentsLength];
							contentsNames = new String[contentsLength];
							contentsSeqs = new String[contentsLength];
							contentsTypes = new String[contentsLength];
							contentsSubtypes = new String[contentsLength];
							contentsLatitudes = new double[contentsLength];
							contentsLongitudes = new double[contentsLength];

							// These locals shadow the fields of the same names and hold the
							// comma-joined text. Inside the loop, the arrays are reached through
							// this.
							String contentsLongitude = "";
							String contentsLatitudes = "";
							String contentsSubtypes = "";
							String contentsTypes = "";
							String contentsNames = "";
							String contentsNos = "";
							String contentsSeqs = "";
							// Every item needs all seven keys; getString and getDouble throw
							// JSONException on a missing key or an unconvertible value.
							for (int i = 0; i < contentsLength; i++) {
								JSONObject contents = contentsList
										.getJSONObject(i);
								this.contentsNos[i] = contents
										.getString("contents_no");
								this.contentsNames[i] = contents
										.getString("contents_nm");
								this.contentsSeqs[i] = contents
										.getString("contents_seq");
								this.contentsTypes[i] = contents
										.getString("contents_type");
								this.contentsSubtypes[i] = contents
										.getString("contents_subtype");
								this.contentsLatitudes[i] = contents
										.getDouble("latitude");
								this.contentsLongitudes[i] = contents
										.getDouble("longitude");
								contentsNos = contentsNos + this.contentsNos[i];
								contentsNames = contentsNames
										+ this.contentsNames[i];
								contentsSeqs = contentsSeqs
										+ this.contentsSeqs[i];
								contentsTypes = contentsTypes
										+ this.contentsTypes[i];
								contentsSubtypes = contentsSubtypes
										+ this.contentsSubtypes[i];
								contentsLatitudes = contentsLatitudes
										+ this.contentsLatitudes[i];
								contentsLongitude = contentsLongitude
										+ this.contentsLongitudes[i];
								// A comma follows every item except the last, so each joined list
								// has exactly one entry per item.
								if (i < contentsLength - 1) {
									contentsNos = contentsNos + ",";
									contentsNames = contentsNames + ",";
									contentsSeqs = contentsSeqs + ",";
									contentsTypes = contentsTypes + ",";
									contentsSubtypes = contentsSubtypes + ",";
									contentsLatitudes = contentsLatitudes
											+ ",";
									contentsLongitude = contentsLongitude
											+ ",";
								}
							}

							// The payload has seven underscore-separated fields in a fixed order:
							// numbers, types, latitudes, longitudes, the default latitude, the
							// default longitude, subtypes. Two items n1 and n2 of type t give
							// n1,n2_t,t_lat1,lat2_lng1,lng2_DLAT_DLNG_s1,s2.
							String contentsInfo = contentsNos + "_"
									+ contentsTypes + "_"
									+ contentsLatitudes + "_"
									+ contentsLongitude + "_"
									+ defaultLatitude + "_"
									+ defaultLongitude + "_"
									+ contentsSubtypes;

							// Uses the same quoting and void wrapping as the polyline call in task
							// 0.
							mapView.loadUrl("javascript:void(setMaker("
									+ toJsString(contentsInfo) + "));");

							// The success path dismisses the dialog without checking loading, then
							// clears the flag and the timeout.
							CommonUtils.dismissProgressDialog();
							loading = false;
							cancelTimeout();
						} catch (JSONException e) {
							// A contents parse error only shows the toast; the dialog, loading and
							// the timeout are left as they were in this branch.
							CommonUtils.showToast(this,
									getResources().getString(R.string.error_no_contents),
									Toast.LENGTH_LONG);
						}
					}
				}
			}
			break;
		case 2:
			if (httpResult == 200) {
				if (data instanceof String) {
					String response = (String) data;
					if (response != null
							&& response.length() > 0) {
						String dataHtml = null;
						String couponHtml = null;
						try {
							JSONObject json = new JSONObject(
									response);
							// The setter names do not match the JSON keys (sound_url goes to
							// setHours, coupon_description to setCounty, and so on). Follow the
							// key, not the setter, when tracing a value into the HTML builders.
							SpotInfo spotInfo = new SpotInfo();
							spotInfo.setHours(json
									.getString("sound_url"));
							spotInfo.setExtra(json
									.getString("move_url"));

							// server_url, sound_url and move_url are required top-level keys, as
							// is the details array; any missing one throws into the catch.
							String serverUrl = json
									.getString("server_url");
							spotInfo
									.setWebsite(getResources()
											.getString(
													R.string.contents_detail_main_info_title));

							JSONArray details = json
									.getJSONArray("contents_deals_search_detail");
							JSONObject detail = null;

							// With an empty detail array, no fields are set, dataHtml stays null,
							// and the no-contents toast below is shown.
							if (details.length() > 0) {
								detail = details.getJSONObject(0);
								spotInfo.setCategory(detail
										.getString("contents_no"));
								spotInfo.setSubcategory(detail
										.getString("contents_nm"));
								spotInfo.setArea(detail
										.getString("contents_type"));
								spotInfo.setPrefecture(detail
										.getString("contents_subtype"));
								spotInfo.setCity(detail
										.getString("blurb"));
								spotInfo.setDistrict(detail
										.getString("outline"));
								spotInfo.setStreet(detail
										.getString("main_info"));
								spotInfo.setPostalCode(detail
										.getString("address1"));
								spotInfo.setImageUrl(detail
										.getString("address2"));
								spotInfo.setIconUrl(detail
										.getString("address3"));
								spotInfo.setRating(detail
										.getString("tel_no"));
								spotInfo.setReviewText(detail
										.getString("url"));
								spotInfo.setGenre(detail
										.getString("open_time"));
								spotInfo.setParking(detail
										.getString("shop_holiday"));
								spotInfo.setPrice(detail
										.getString("admission_fee"));
								spotInfo.setTagline(detail
										.getString("budget_avg_day"));
								spotInfo.setAccess(detail
										.getString("budget_avg_night"));
								spotInfo.setNearby(detail
										.getString("credit_card_info"));
								spotInfo.setRemark(detail
										.getString("toilet_info"));
								spotInfo.setZone(detail
										.getString("access_info"));
								spotInfo.setAddress(detail
										.getString("floor_height"));
								spotInfo.setWard(detail
										.getString("coupon"));
								spotInfo.setCounty(detail
										.getString("coupon_description"));
								spotInfo.setTown(detail
										.getString("coupon_start_date"));
								spotInfo.setVillage(detail
										.getString("coupon_start_time"));
								spotInfo.setLandmark(detail
										.getString("coupon_end_date"));
								spotInfo.setRoute(detail
										.getString("coupon_end_time"));
								spotInfo.setName(detail
										.getString("coupon_image_url"));
								spotInfo.setPhone(detail
										.getString("uper_contents_no"));

								// A non-empty coupon_description, stored through setCounty, marks
								// a coupon item: the background turns yellow and coupon HTML is
								// also built.
								if (spotInfo.getCounty() != null
										&& spotInfo.getCounty().length() > 0) {
									findViewById(
											R.id.route_detail_bg_id)
											.setBackgroundResource(
													R.drawable.bg_yellow);
								}

								// Template choice for screens of 9 inches or more: 1, or on API
								// 14–15 either 5 with a coupon or 3 without. For smaller screens:
								// 0, or on API 14–15 either 4 with a coupon or 2 without.
								// CouponHtmlBuilder gets variant 0 on large screens and 1 on small
								// ones.
								if (deviceInfo.getScreenInches() >= 9.0) {

									// Covers API levels 14 and 15 only; 16 and above take the else
									// branch.
									if (Build.VERSION.SDK_INT >= 14
											&& Build.VERSION.SDK_INT < 16) {
										if (spotInfo.getCounty() != null
												&& spotInfo.getCounty().length() > 0) {
											dataHtml = ContentsHtmlBuilder
													.render(spotInfo, serverUrl, 5);
										} else {
											dataHtml = ContentsHtmlBuilder
													.render(spotInfo, serverUrl, 3);
										}
									} else {
										dataHtml = ContentsHtmlBuilder
												.render(spotInfo, serverUrl, 1);
									}
									if (spotInfo.getCounty() != null
											&& spotInfo.getCounty().length() > 0) {

										couponHtml = CouponHtmlBuilder
												.build(spotInfo,
														serverUrl,
														0);
									}
								} else {

									if (Build.VERSION.SDK_INT >= 14
											&& Build.VERSION.SDK_INT < 16) {
										if (spotInfo.getCounty() != null
												&& spotInfo.getCounty().length() > 0) {
											dataHtml = ContentsHtmlBuilder
													.render(spotInfo, serverUrl, 4);
										} else {
											dataHtml = ContentsHtmlBuilder
													.render(spotInfo, serverUrl, 2);
										}
									} else {
										dataHtml = ContentsHtmlBuilder
												.render(spotInfo, serverUrl, 0);
									}

									if (spotInfo.getCounty() != null
											&& spotInfo.getCounty().length() > 0) {

										couponHtml = CouponHtmlBuilder
												.build(spotInfo,
														serverUrl,
														1);
									}
								}
							}

							// Only a non-empty rendered page opens the detail screen. The HTML
							// travels inside dataHolder as endName and the content name
							// (contents_nm) as endCode.
							if (dataHtml != null && dataHtml.length() > 0) {
								dataHolder.setEndName(dataHtml);
								dataHolder.setEndCode(spotInfo
										.getSubcategory());
								dataHolder.setMemoText("route_detail");

								Intent intentSpotPost = new Intent(
										RouteDetailActivity.this,
										ContentsDetailActivity.class).putExtra(
												"intentData", dataHolder);
								// This repeats the put made in the constructor chain above with
								// the same key and object, so the extra holds one value.
								intentSpotPost.putExtra("intentData", dataHolder);

								// Coupon_html is added only when coupon HTML was built; for other
								// items the receiving screen finds the extra absent.
								if (couponHtml != null
										&& couponHtml.length() > 0) {

									intentSpotPost.putExtra("Coupon_html",
											couponHtml);
								}
								startActivity(intentSpotPost);
								startBackgroundTask();

							} else {
								CommonUtils.showToast(this,
										getResources()
												.getString(
														R.string.error_no_contents),
										Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							CommonUtils.showToast(this, getResources()
									.getString(R.string.error_no_contents),
									Toast.LENGTH_LONG);
						} finally {
							// The finally block runs after success, an empty detail and a JSON
							// error alike, so the dialog opened by requestContentsDetail is closed
							// and the timeout cancelled on each of those paths.
							if (loading) {
								CommonUtils.dismissProgressDialog();
								loading = false;
							}
							cancelTimeout();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Consumes every BACK key-down, so the system back action never reaches this activity. BACK
	 * key-up and all other keys go to the default dispatch, and leaving is done through the back
	 * button or the menu instead.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Matches the clicked view by identity against the stored fields. Most branches stamp memoText
	 * "route_detail" on dataHolder, start the target screen with the holder as intentData, then
	 * call startBackgroundTask.
	 */
	@Override
	public void onClick(final View view) {
		if (view == backButton) {
			dataHolder.setMemoText("route_detail");
			Intent intentRouteListSelect = new Intent(
					RouteDetailActivity.this,
					RouteSelectActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentRouteListSelect);
			startBackgroundTask();
		} else if (view == goButton) {
			// setCancelable(false) means this dialog ends only through a button, handled by
			// RouteDetailSaveListener or RouteDetailCancelListener.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getResources().getString(
					R.string.guide_beginning_dialog_message));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getResources().getString(
					R.string.guide_beginning_dialog_ok),
					new RouteDetailSaveListener(this));
			dialog.setNegativeButton(getResources().getString(
					R.string.guide_beginning_dialog_no),
					new RouteDetailCancelListener(this));
			dialog.show();
		} else if (view == categoryLayout) {
			dataHolder.setMemoText("route_detail");
			Intent intentCategoryEntry = new Intent(
					RouteDetailActivity.this,
					CategoryRouteSearchActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentCategoryEntry);
			startBackgroundTask();
		} else if (view == spotSearchLayout) {

			dataHolder.setMemoText("route_detail");
			Intent intentKeywordentry = new Intent(
					RouteDetailActivity.this,
					ContentsRouteSearchActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentKeywordentry);
			startBackgroundTask();
		} else if (view == routeSearchLayout) {

			dataHolder.setMemoText("route_detail");
			Intent intentRouteSearch = new Intent(
					RouteDetailActivity.this,
					RouteSearchActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentRouteSearch);
			startBackgroundTask();
		} else if (view == viewSpotLayout) {

			dataHolder.setMemoText("route_detail");
			Intent intentMapViewSpot = new Intent(
					RouteDetailActivity.this,
					MapViewSpotActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentMapViewSpot);
			startBackgroundTask();

		}

		else if (view == couponSearchLayout) {

			dataHolder.setMemoText("route_detail");
			Intent intentDeal = new Intent(
					RouteDetailActivity.this,
					DealsSelectActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentDeal);
			startBackgroundTask();

		}

		else if (view == arCameraLayout) {
			// Resets dataHolder to a session with no route: icon flags 01 through 10 on, stateCode
			// 00, no route code, empty content arrays, zoom 16 below 9 inches or 19 otherwise,
			// naviType 2 and display id 1. It then persists the holder and launches
			// OmoteBaseActivity.
			Map<String, Boolean> iconFlags = new HashMap<String, Boolean>();
			iconFlags.put("01", true);
			iconFlags.put("02", true);
			iconFlags.put("03", true);
			iconFlags.put("04", true);
			iconFlags.put("05", true);
			iconFlags.put("06", true);
			iconFlags.put("07", true);
			iconFlags.put("08", true);
			iconFlags.put("09", true);
			iconFlags.put("10", true);

			dataHolder.setIconChangeFlags(iconFlags);
			dataHolder.setStateCode("00");
			dataHolder.setRouteStart(true);
			dataHolder.setRouteEnd(false);
			dataHolder.setRouteName(getResources().getString(
					R.string.route_name_free_camera));

			if (deviceInfo.getScreenInches() < 9.0) {
				dataHolder.setMapZoomLevel(16);
			} else {
				dataHolder.setMapZoomLevel(19);
			}

			dataHolder.setRouteCode(null);
			dataHolder.setContentCds(new String[0]);
			dataHolder.setContentTypes(new String[0]);
			dataHolder.setContentSubtypes(new String[0]);
			dataHolder.setContentNames(new String[0]);
			dataHolder.setContentSeqs(new String[0]);
			dataHolder.setContentLatitudes(new double[0]);
			dataHolder.setContentLongitudes(new double[0]);

			dataHolder.setNaviType(2);
			dataHolder.setMainDispChangeId(1);

			dataHolder.setMemoText("map");

			// The updated holder is written to the private preferences file before the locale
			// change and the launch.
			PreferenceStore.save(getSharedPreferences(
					"preferences_raltetix_data_key", MODE_PRIVATE),
					dataHolder);

			// Locale.setDefault changes the default for the whole process, so every later request
			// here that appends Locale.getDefault() sends ja_JP.
			Locale.setDefault(Locale.JAPAN);

			Intent intentArCamera = new Intent(RouteDetailActivity.this,
					OmoteBaseActivity.class).putExtra("intentData", dataHolder);
			startActivity(intentArCamera);
			startBackgroundTask();

		}
		else if (view == mapLayout) {
			// Performs the same reset as the camera branch, except for the free-route name
			// resource and display id 0.
			Map<String, Boolean> iconFlags = new HashMap<String, Boolean>();
			iconFlags.put("01", true);
			iconFlags.put("02", true);
			iconFlags.put("03", true);
			iconFlags.put("04", true);
			iconFlags.put("05", true);
			iconFlags.put("06", true);
			iconFlags.put("07", true);
			iconFlags.put("08", true);
			iconFlags.put("09", true);
			iconFlags.put("10", true);

			dataHolder.setIconChangeFlags(iconFlags);
			dataHolder.setStateCode("00");
			dataHolder.setRouteStart(true);
			dataHolder.setRouteEnd(false);
			dataHolder.setRouteName(getResources().getString(
					R.string.route_name_free));

			if (deviceInfo.getScreenInches() < 9.0) {
				dataHolder.setMapZoomLevel(16);
			} else {
				dataHolder.setMapZoomLevel(19);
			}

			dataHolder.setRouteCode(null);
			dataHolder.setContentCds(new String[0]);
			dataHolder.setContentTypes(new String[0]);
			dataHolder.setContentSubtypes(new String[0]);
			dataHolder.setContentNames(new String[0]);
			dataHolder.setContentSeqs(new String[0]);
			dataHolder.setContentLatitudes(new double[0]);
			dataHolder.setContentLongitudes(new double[0]);

			dataHolder.setNaviType(2);
			dataHolder.setMainDispChangeId(0);

			dataHolder.setMemoText("map");

			PreferenceStore.save(getSharedPreferences(
					"preferences_raltetix_data_key", MODE_PRIVATE),
					dataHolder);

			Locale.setDefault(Locale.JAPAN);

			Intent intentMapRoute = new Intent(RouteDetailActivity.this,
					OmoteBaseActivity.class).putExtra("intentData", dataHolder);
			startActivity(intentMapRoute);
			startBackgroundTask();

		}
		else if (view == kinkyujiEarthquakeLayout) {
			// Sets flags 81 through 89, fixed zoom 7, naviType 0, display id 2 and memoText
			// "route_detail"; stateCode is left unchanged here. FLAG_ACTIVITY_REORDER_TO_FRONT
			// brings an existing KinkyujiInfoBaseActivity instance forward instead of stacking a
			// new one.
			Map<String, Boolean> iconFlags = new HashMap<String, Boolean>();
			iconFlags.put("81", true);
			iconFlags.put("82", true);
			iconFlags.put("83", true);
			iconFlags.put("84", true);
			iconFlags.put("85", true);
			iconFlags.put("86", true);
			iconFlags.put("87", true);
			iconFlags.put("88", true);
			iconFlags.put("89", true);

			dataHolder.setIconChangeFlags(iconFlags);
			dataHolder.setRouteStart(true);
			dataHolder.setRouteEnd(false);
			dataHolder
					.setRouteName(getResources().getString(
							R.string.info_base_title_name));

			dataHolder.setMapZoomLevel(7);

			dataHolder.setRouteCode(null);
			dataHolder.setContentCds(new String[0]);
			dataHolder.setContentTypes(new String[0]);
			dataHolder.setContentSubtypes(new String[0]);
			dataHolder.setContentNames(new String[0]);
			dataHolder.setContentSeqs(new String[0]);
			dataHolder.setContentLatitudes(new double[0]);
			dataHolder.setContentLongitudes(new double[0]);

			dataHolder.setNaviType(0);

			dataHolder.setMainDispChangeId(2);

			dataHolder.setMemoText("route_detail");

			PreferenceStore.save(getSharedPreferences(
					"preferences_raltetix_data_key", MODE_PRIVATE), dataHolder);

			Locale.setDefault(Locale.JAPAN);
			Intent kinkyujiEarthquakeIntent = new Intent(
					RouteDetailActivity.this,
					KinkyujiInfoBaseActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
					.putExtra("intentData", dataHolder);
			startActivity(kinkyujiEarthquakeIntent);
			startBackgroundTask();

		}

		else if (view == languageLayout) {

			dataHolder.setMemoText("route_detail");
			Intent intentLanguageSelect = new Intent(
					RouteDetailActivity.this,
					LanguageSelectActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentLanguageSelect);
			startBackgroundTask();

		}

		else if (view == soundLayout) {

			dataHolder.setMemoText("route_detail");
			Intent intentSoundSetting = new Intent(
					RouteDetailActivity.this,
					SoundSettingActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentSoundSetting);
			startBackgroundTask();

		}

		else if (view == galleryLayout) {
			dataHolder.setMemoText("route_detail");
			Intent intentGallery = new Intent(
					RouteDetailActivity.this,
					GalleryActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentGallery);
			startBackgroundTask();

		} else if (view == couponGalleryLayout) {
			dataHolder.setMemoText("route_detail");

			Intent intentDealGallery = new Intent(
					RouteDetailActivity.this, DealsActivity.class)
					.putExtra("intentData", dataHolder);

			startActivity(intentDealGallery);
			startBackgroundTask();

		} else if (view == helpLayout) {
			dataHolder.setMemoText("route_detail");
			Intent intentRaltetixInfo = new Intent(
					RouteDetailActivity.this,
					RaltetixInfoActivity.class).putExtra("intentData",
							dataHolder);
			startActivity(intentRaltetixInfo);
			startBackgroundTask();
		} else if (view == endLayout) {


			// Unlike the start dialog, this one keeps the builder's default cancelable setting.
			// The buttons go to RouteDetailClearDataListener or RouteDetailDismissListener.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getResources().getString(
					R.string.application_end_dialog_message));
			dialog.setPositiveButton(getResources().getString(
					R.string.application_end_dialog_ok),
					new RouteDetailClearDataListener(this));
			dialog.setNegativeButton(getResources().getString(
					R.string.application_end_dialog_no),
					new RouteDetailDismissListener(this));
			dialog.show();


		} else if (view == menuButton) {
			// menuState selects the boolean passed to slidingMenu.c; values other than 0 and 1
			// leave the menu untouched.
			if (menuState == 1) {
				slidingMenu.c(true);
			} else if (menuState == 0) {
				slidingMenu.c(false);
			}

		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Builds the UI once: it picks the tablet or phone layout at 9 inches, prepares the map
		// WebView, attaches the sliding menu and binds its entries. dataHolder is not read here,
		// because it is first loaded in onStart.
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		deviceInfo = new DisplayInfo(this);

		if (deviceInfo.getScreenInches() >= 9.0) {

			setContentView(R.layout.route_detail_tablet);

		} else {
			setContentView(R.layout.route_detail);

		}

		headerLayout = (LinearLayout) this
				.findViewById(R.id.header_layout_id);

		headerLayout
				.setBackgroundResource(R.drawable.top_time_heder_1);

		backButton = (Button) this.findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);

		goButton = (ImageView) this.findViewById(R.id.go_id);
		goButton.setOnClickListener(this);

		titleView = (TextView) this.findViewById(R.id.title_id);

		smallTitleView = (TextView) this
				.findViewById(R.id.small_title_id);

		mapView = (WebView) this.findViewById(R.id.map_id);
		// JavaScript is enabled and a RouteDetailHolder is exposed to the page as WebAccess before
		// the asset is loaded, so the page's scripts can reach it from the start.
		mapView.getSettings().setJavaScriptEnabled(true);
		mapView.addJavascriptInterface(new RouteDetailHolder(this),
				"WebAccess");
		mapView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mapView.setWebViewClient(new RouteDetailWebViewClient(this, (byte) 0));
		mapView.setWebChromeClient(new RouteDetailChromeClient(this));
		// LOAD_NO_CACHE makes the WebView skip its cache and load resources from their source each
		// time.
		mapView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		String localeSuffix = RegionUtils.getLocaleSuffix();
		// The suffix from RegionUtils selects a language variant of the map asset; onResume may
		// reload a fixed variant for a saved route.
		mapView.loadUrl("file:///android_asset/route_detail"+localeSuffix+".html");

		routeImageView = (ImageView) this
				.findViewById(R.id.route_image_id);

		routeNameView = (TextView) this
				.findViewById(R.id.route_nm_id);

		slidingMenu = new SlidingMenu(this);
		slidingMenu.b(1);
		slidingMenu.d(2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The offset is 40% of the screen width; on a 1080-pixel display, 1080 - 1080*6/10 = 1080
		// - 648 = 432. Multiplying before dividing keeps integer precision until the last step.
		int offset = dm.widthPixels - dm.widthPixels * 6 / 10;
		slidingMenu.c(offset);
		slidingMenu.a(0f);
		slidingMenu.a(this, 1);

		if (deviceInfo.getScreenInches() >= 9.0) {
			slidingMenu.f(R.dimen.shadow_width_tablet);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu
					.a(R.layout.gotemba_sliding_menu_tablet);
		} else {
			slidingMenu.f(R.dimen.shadow_width);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu);
		}

		gotembaGuideLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_gotembaguide_id);

		categoryLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_category_id);
		categoryLayout.setOnClickListener(this);

		spotSearchLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_spotsearch_id);
		spotSearchLayout.setOnClickListener(this);

		routeSearchLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_routesearch_id);
		// Route search, route change, icon and top-back entries are hidden on this screen even
		// where a listener is attached.
		routeSearchLayout.setVisibility(View.GONE);

		viewSpotLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_viewspot_id);
		viewSpotLayout.setOnClickListener(this);

		couponSearchLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_coupon_search_id);
		// The coupon entries are active only when the default locale equals Locale.JAPAN at
		// creation time; other locales hide them. A later Locale.setDefault does not re-run this
		// check.
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			couponSearchLayout.setOnClickListener(this);
		} else {
			couponSearchLayout.setVisibility(View.GONE);
		}

		routeFreeLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_routefree_id);

		arCameraLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_arcamera_id);
		arCameraLayout.setOnClickListener(this);

		mapLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_map_id);
		mapLayout.setOnClickListener(this);
		this.kinkyujiLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_kinkyuji_id);

		kinkyujiEarthquakeLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		kinkyujiEarthquakeLayout.setOnClickListener(this);

		apiSettingLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_apisetting_id);

		languageLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_language_id);
		languageLayout.setOnClickListener(this);

		routeChangeLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_routechange_id);
		routeChangeLayout.setVisibility(View.GONE);

		iconLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_icon_id);
		iconLayout.setVisibility(View.GONE);

		soundLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_sound_id);

		soundLayout.setOnClickListener(this);

		galleryLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_gallery_id);
		galleryLayout.setOnClickListener(this);

		couponGalleryLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_coupon_gallery_id);
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			couponGalleryLayout.setOnClickListener(this);
		} else {
			couponGalleryLayout.setVisibility(View.GONE);
		}

		helpLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_help_id);
		helpLayout.setOnClickListener(this);

		topBackLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_topback_id);
		topBackLayout.setOnClickListener(this);
		topBackLayout.setVisibility(View.GONE);

		endLayout = (LinearLayout) this
				.findViewById(R.id.slidingmenu_end_id);
		endLayout.setOnClickListener(this);

		menuButton = (Button) this
				.findViewById(R.id.menulist_button_id);
		menuButton.setOnClickListener(this);

		// The menu's closed and opened listeners are registered last, after every menu view is
		// bound.
		slidingMenu
				.a(new RouteDetailMenuClosedListener(this));
		slidingMenu
				.a(new RouteDetailMenuOpenedListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Required by AdapterView.OnItemClickListener; item clicks are ignored.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
	}

	@Override
	protected void onPause() {
		// Leaving the screen always clears the dialog, loading and the timeout, so a response that
		// arrives later skips the conditional dismiss in tasks 0 and 2.
		super.onPause();

		CommonUtils.dismissProgressDialog();
		loading = false;
		cancelTimeout();
	}

	@Override
	protected void onResume() {
		// onStart has normally loaded dataHolder already, so this is a second guard. If the intent
		// carries no intentData, dataHolder stays null and the first dereference below throws
		// NullPointerException.
		super.onResume();

		if (dataHolder == null) {
			dataHolder = (RouteSettings) getIntent().getSerializableExtra(
					"intentData");
		}

		String routeName = getResources().getString(
				R.string.recommend_route_name);

		// The byte length in the platform default charset picks the view: more than 33 bytes uses
		// the small title. Multibyte text crosses sooner; for example, 12 Japanese characters at 3
		// UTF-8 bytes each make 36.
		if (routeName.getBytes().length > 33) {
			smallTitleView.setText(routeName);
		} else {
			titleView.setText(routeName);
		}

		// For a saved route, the map page is reloaded from the fixed English or Japanese asset
		// according to dataHolder's locale; any other locale keeps the page loaded in onCreate.
		if (dataHolder.isRouteSaved()) {
			if (dataHolder.getLocale().equals(Locale.US)) {
				mapView.loadUrl("file:///android_asset/route_detail_en.html");
			} else if (dataHolder.getLocale().equals(Locale.JAPAN)) {
				mapView.loadUrl("file:///android_asset/route_detail.html");
			}
		}

		// getPointName supplies the route image URL; a null or empty value skips loading.
		// ImageLoadTask also receives the route code and the loaded flag as text.
		String imageUrl = dataHolder.getPointName();
		if (imageUrl != null && imageUrl.length() > 0) {
			new ImageLoadTask(routeImageView).execute(
					imageUrl, dataHolder.getRouteCode(), String
							.valueOf(dataHolder.isLoaded()));
		}
		routeNameView.setText(dataHolder.getRouteName());

	}

	@Override
	protected void onStart() {
		// The route state is read from the launching intent only the first time; later starts keep
		// the existing holder, including changes made by menu actions.
		super.onStart();

		if (dataHolder == null) {
			dataHolder = (RouteSettings) getIntent().getSerializableExtra(
					"intentData");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
