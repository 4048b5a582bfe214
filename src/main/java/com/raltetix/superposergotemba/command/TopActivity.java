/*
 * Runs the app's top screen: it wires the main image buttons and the sliding-menu entries to one
 * click handler, and on each resume it themes the screen and sends two HTTP requests. onCreate
 * picks a phone, small-phone or tablet layout and sets up the menu. onResume loads the
 * RouteSettings from the launching intent, clears the shared preference file and colours the
 * header by hour and the season image by month. It then asks HttpGetTask for weather (code 6) and
 * an info line (code 0); onEvent fills the views when those results come back. onClick edits the
 * shared searchData, starts the chosen screen with it as "intentData", and then starts a
 * TopFinishRunnable thread.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.sensor.ResultCallback;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.app.util.DisplayInfo;
import com.app.util.LogUtils;
import com.app.util.PreferenceStore;
import com.fenmevan.view.ScrollingTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both view clicks (onClick) and HTTP results (onEvent, via ResultCallback), so all
 * screen state lives in the fields below.
 */
public class TopActivity extends Activity implements View.OnClickListener, ResultCallback {
	private final String TAG = "TopActivity";
	private final int modeDefault = 0;
	private final int modeSecond = 1;
	private final int modeThird = 2;
	private final int modeFourth = 3;
	
	private RelativeLayout relativeLayout = null;
	private LinearLayout advertLayout = null;
	private TextView contentsTextView = null;
	private TextView recommendTextView = null;
	private TextView goTextView = null;
	private TextView languageTextView = null;
	private TextView fujiLabelTextView = null;
	private TextView townLabelTextView = null;
	private Button backButton = null;
	private LinearLayout guideLayout = null;
	private LinearLayout categoryLayout = null;
	private LinearLayout spotSearchLayout = null;
	private LinearLayout routeSearchLayout = null;
	private LinearLayout viewSpotLayout = null;
	private LinearLayout couponSearchLayout = null;
	private LinearLayout routeFreeLayout = null;
	private LinearLayout arCameraLayout = null;
	private LinearLayout mapLayout = null;
	private LinearLayout emergencyLayout = null;
	private LinearLayout earthquakeLayout = null;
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
	private TextView fujiTitleTextView = null;
	private TextView townTitleTextView = null;
	private TextView fujiTempTextView = null;
	private TextView townTempTextView = null;
	private SlidingMenu slidingMenu = null;
	private Button menuListButton = null;
	/**
	 * Package-visible rather than private, and starts at 1; onClick only reads it, passing true to
	 * the menu call when it is 1, false when it is 0, and doing nothing for any other value.
	 */
	int slidingMenuState = 1;
	private ImageView contentsImageView = null;
	private ImageView recommendImageView = null;
	private ImageView goImageView = null;
	private ImageView languageImageView = null;
	/**
	 * Taken from the intent extra "intentData" on the first onResume and kept afterwards; onClick
	 * mutates this same object before forwarding it to each next screen.
	 */
	private RouteSettings searchData = null;
	/**
	 * Built in onCreate; a screen size of 9.0 inches or more selects the tablet variant of
	 * layouts, text sizes and zoom levels throughout the class.
	 */
	private DisplayInfo deviceInfo = null;
	/**
	 * Set to 0 to 3 only when one of the four top image buttons is clicked; the matching menu
	 * entries leave it unchanged.
	 */
	private int selectedIndex = 0;
	private Handler handler = null;
	private Runnable pendingRunnable = null;
	/**
	 * Read from the intent once in onResume and passed on only to the category search screen as
	 * "sub_content_id".
	 */
	private String subContentId;
	private String[] nameList = null;
	private String[] codeList = null;
	private String[] labelList = null;
	private String[] urlList = null;
	private double[] latitudes = null;
	private double[] longitudes = null;
	private int indexA = 0;
	private int indexB = 0;
	private int indexC = 0;
	/**
	 * Stays 0 unless changed elsewhere; with 0, onEvent writes the reading into the town views and
	 * also derives the second pair of views from it.
	 */
	private int weatherTarget = 0;
	/**
	 * Becomes true only after a weather reply parses completely; onResume skips the weather
	 * request while it is true, so a failed parse leaves it false and the next resume asks again.
	 */
	private boolean weatherLoaded = false;

	/**
	 * Chosen in onCreate: the tablet list row layout for screens of 9 inches or more, the phone
	 * one otherwise.
	 */
	private int listLayoutRes;

	/**
	 * バックグラウンドスレッドで TopFinishRunnable を実行します。
	 */
	private void startBackgroundTask() {
		// A new thread is started on every call; onClick calls this right after each
		// startActivity.
		Thread thread = new Thread(new TopFinishRunnable(this));
		thread.start();
	}

	// 画面を閉じてホーム画面に戻る
	static void exitToHome(TopActivity activity) {
		// finish() only schedules this activity to close, so the restart thread and the
		// home-screen intent below are still started from it.
		activity.finish();
		new Thread(new TopRestartRunnable(activity)).start();
		activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Maps the current hour to a slot: 19–4 gives 1, 5–10 gives 2, 11–16 gives 3, 17–18 gives 4;
	 * for example 18:30 gives 4 and 04:59 gives 1. Slots 1 and 4 get white text elsewhere in this
	 * class, and slots 2 and 3 get black.
	 */
	private static int getTimeSlot() {
		int result = 2;
		Calendar date = Calendar.getInstance();
		int hour = date.get(Calendar.HOUR_OF_DAY);

		switch (hour) {
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			result = 1;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			result = 2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			result = 3;
			break;
		case 17:
		case 18:
			result = 4;
			break;
		}
		return result;
	}
	/**
	 * Handles finished HTTP requests by the code they were started with in onResume: 0 is the info
	 * line shown in the scrolling advert bar, 6 is the weather reply. Any other code is ignored,
	 * and a JSONException in either branch is only logged, leaving the views as they were.
	 */
	@Override
	public final void onEvent(int status, int resultCode, Object result){
		
		switch (resultCode) {
		case 0:
			// The info branch needs HTTP status 200 and a non-empty String body; anything else is
			// dropped silently.
			if (status == 200 && result instanceof String) {
				final String responseValue = (String) result;

				if (responseValue != null && responseValue.length() > 0) {
					try {
						JSONObject obj = new JSONObject(responseValue);
							JSONArray array = obj.getJSONArray("app_info");
							int length = array.length();
							// Only the first element of "app_info" is used; an empty array or an
							// empty "info_mng" leaves the current advert untouched.
							if (length > 0) {
								obj = array.getJSONObject(0);
								String line = obj.getString("info_mng");
								if (line != null && line.length() > 0) {
									if (advertLayout != null) {
										// Clearing first means the new line replaces the old one;
										// without it each resume, which requests the line again,
										// would stack another ticker.
										advertLayout.removeAllViews();
									}
									final TextView textView = new ScrollingTextView(this);
									// Text size uses the same device profiles as the layout choice
									// in onCreate: 24sp on tablets, 13sp on the small profile
									// (e.g. a 4-inch 480x800 screen at 240 dpi), 16sp otherwise.
									if (deviceInfo.getScreenInches() >= 9.0) {
										textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
									} else if (deviceInfo.getScreenInches() <= 4.0 && deviceInfo.getWidth() == 480 && deviceInfo.getHeight() <= 900 && deviceInfo.getScaledDensity() == 1.5 && deviceInfo.getDensityDpi() <= 240){
										textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
									} else {
										textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
									}
									// White text in evening and night slots (1 and 4) so it stays
									// readable over the darker backgrounds set in onResume, black
									// otherwise.
									if (getTimeSlot() == 1 || getTimeSlot() == 4) {
										textView.setTextColor(Color.parseColor("#FFFFFF"));
									} else {
										textView.setTextColor(Color.parseColor("#000000"));
									}
									textView.setText(line);
									advertLayout.addView(textView);
								}
							}
					} catch (JSONException e) {
						LogUtils.error(TAG, "onTaskComplete type(" + resultCode + ") JSONException", e);
					}
				}
			}
			break;
		case 6:
			// The weather branch does not check the status; a non-JSON body, or one without
			// "weather", "icon" or "main.temp", throws JSONException and lands in the log.
			if (result instanceof String) {
				final String responseValue = (String) result;
				int iconId = -1;

				JSONObject obj = null;
				try {
					obj = new JSONObject(responseValue);

					@SuppressWarnings("unused")
					String cityName = obj.getString("name");

					JSONArray array = obj.getJSONArray("weather");
					JSONObject weatherObj = array.getJSONObject(0);
					String icon = weatherObj.getString("icon");

					obj = obj.getJSONObject("main");
					// The service reports Kelvin, so 273.15 is subtracted to get Celsius; for
					// example 288.75 K gives 15.6.
					float temp = (float) (obj.getDouble("temp") - 273.15f);

					TextView tempView = null;
					ImageView iconView = null;
					// weatherTarget picks which pair of views receives the reading: 0 means the
					// town views, anything else the other pair.
					if (weatherTarget == 0) {
						tempView = (TextView) findViewById(R.id.weather_town_c_id);
						iconView = (ImageView) findViewById(R.id.weather_town_i_id);
					} else {
						tempView = (TextView) findViewById(R.id.weather_fuji_c_id);
						iconView = (ImageView) findViewById(R.id.weather_fuji_i_id);
					}
					// Rounded to the nearest whole degree for display, so 15.6 shows as "16℃".
					tempView.setText(String.valueOf(Math.round(temp)) + "\u2103");

					// Maps the service's icon codes (two digits plus d for day or n for night) to
					// drawables of the same name; an unknown code leaves iconId at -1 and the
					// current icon image unchanged.
					if (icon.equals("01d")) {
						iconId = R.drawable.weather_01d;
					} else if (icon.equals("01n")) {
						iconId = R.drawable.weather_01n;
					} else if (icon.equals("02d")) {
						iconId = R.drawable.weather_02d;
					} else if (icon.equals("02n")) {
						iconId = R.drawable.weather_02n;
					} else if (icon.equals("03d")) {
						iconId = R.drawable.weather_03d;
					} else if (icon.equals("03n")) {
						iconId = R.drawable.weather_03n;
					} else if (icon.equals("04d")) {
						iconId = R.drawable.weather_04d;
					} else if (icon.equals("04n")) {
						iconId = R.drawable.weather_04n;
					} else if (icon.equals("09d")) {
						iconId = R.drawable.weather_09d;
					} else if (icon.equals("09n")) {
						iconId = R.drawable.weather_09n;
					} else if (icon.equals("10d")) {
						iconId = R.drawable.weather_10d;
					} else if (icon.equals("10n")) {
						iconId = R.drawable.weather_10n;
					} else if (icon.equals("11d")) {
						iconId = R.drawable.weather_11d;
					} else if (icon.equals("11n")) {
						iconId = R.drawable.weather_11n;
					} else if (icon.equals("13d")) {
						iconId = R.drawable.weather_13d;
					} else if (icon.equals("13n")) {
						iconId = R.drawable.weather_13n;
					} else if (icon.equals("50d")) {
						iconId = R.drawable.weather_50d;
					} else if (icon.equals("50n")) {
						iconId = R.drawable.weather_50n;
					}

					if (iconId != -1) {
						iconView.setImageResource(iconId);
					}
					
					// With target 0 the second pair is not fetched but derived: the temperature is
					// truncated, not rounded, and lowered by 8, so 15.6 becomes 15 - 8 = 7℃ while
					// the town shows 16℃; -2.7 becomes -2 - 8 = -10. The same icon is reused.
					if (weatherTarget == 0) {
						int temp2 = ((int) temp) - 8;
						tempView = (TextView) findViewById(R.id.weather_fuji_c_id);
						tempView.setText(String.valueOf(temp2) + "\u2103");
						iconView = (ImageView) findViewById(R.id.weather_fuji_i_id);
						if (iconId != -1) {
							iconView.setImageResource(iconId);
						}
					}

					// The titles, hidden in onCreate, appear only after a reading is shown, so a
					// failed request never shows empty headings.
					fujiTitleTextView.setVisibility(View.VISIBLE);
					townTitleTextView.setVisibility(View.VISIBLE);

					weatherLoaded = true;
				} catch (JSONException e) {
					LogUtils.error(TAG, "onTaskComplete type(" + resultCode + ") JSONException", e);
				}
			}
			break;
		}
	}
	// 戻るキーを無効にする
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Only the BACK key's ACTION_DOWN is consumed (returning true); its ACTION_UP and every
		// other key event go to the default handling.
		final int action = event.getAction();
		
		if (action == KeyEvent.ACTION_DOWN) {
			final int keyCode = event.getKeyCode();
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each branch follows the same order: adjust searchData, start the target screen with it
		// as "intentData", then call startBackgroundTask. The top image buttons and their menu
		// twins share a branch, and only the image buttons set selectedIndex.
		if (v == goImageView || v == viewSpotLayout) {
			if (v == this.goImageView) {
				this.selectedIndex = 0;
			}
			this.searchData.setMemoText("top");
			// The spot map opens at zoom 11 on tablets and 10 otherwise.
			if (deviceInfo.getScreenInches() >= 9.0) {
				searchData.setMapZoomLevel(11);
			} else {
				searchData.setMapZoomLevel(10);
			}
			this.startActivity(new Intent(this, MapViewSpotActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.recommendImageView || v == this.routeSearchLayout) {
			if (v == this.recommendImageView) {
				this.selectedIndex = 1;
			}
			this.searchData.setMemoText("top");
			this.startActivity(new Intent(this, RouteSearchActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.contentsImageView || v == this.spotSearchLayout) {
			if (v == this.contentsImageView) {
				this.selectedIndex = 2;
			}
			this.searchData.setMemoText("top");
			this.startActivity(new Intent(this, ContentsRouteSearchActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.languageImageView || v == this.languageLayout) {
			if (v == this.languageImageView) {
				this.selectedIndex = 3;
			}
			this.searchData.setMemoText("top");
			this.startActivity(new Intent(this, LanguageSelectActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.categoryLayout) {
			if (v == this.contentsImageView) {
				this.selectedIndex = 2;
			}
			this.searchData.setMemoText("top");
			// The category screen is the only target that also receives subContentId.
			Intent intent = new Intent(this, CategoryRouteSearchActivity.class)
					.putExtra("intentData", this.searchData)
					.putExtra("sub_content_id", subContentId);
			this.startActivity(intent);
			startBackgroundTask();
		} else if (v == couponSearchLayout) {
			this.searchData.setMemoText("top");
			this.startActivity(new Intent(this, DealsSelectActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == arCameraLayout) {
			// Keys "01" to "10" are all switched on before the map opens; the earthquake branch
			// uses keys "81" to "89" instead.
			Map<String, Boolean> flags = new HashMap<String, Boolean>();
			flags.put("01", true);
			flags.put("02", true);
			flags.put("03", true);
			flags.put("04", true);
			flags.put("05", true);
			flags.put("06", true);
			flags.put("07", true);
			flags.put("08", true);
			flags.put("09", true);
			flags.put("10", true);

			this.searchData.setIconChangeFlags(flags);
			this.searchData.setStateCode("00");
			this.searchData.setRouteStart(true);
			this.searchData.setRouteEnd(false);
			this.searchData.setRouteName(getResources().getString(R.string.route_name_free_camera));
			if (deviceInfo.getScreenInches() >= 9.0) {
				this.searchData.setMapZoomLevel(19);
			} else {
				this.searchData.setMapZoomLevel(16);
			}
			// The route code and every content array are reset to empty, so no route or spot list
			// from an earlier search reaches the map screen.
			this.searchData.setRouteCode(null);
			String[] strs = new String[0];
			double[] dbls = new double[0];
			this.searchData.setContentCds(strs);
			this.searchData.setContentTypes(strs);
			this.searchData.setContentSubtypes(strs);
			this.searchData.setContentNames(strs);
			this.searchData.setContentSeqs(strs);
			this.searchData.setContentLatitudes(dbls);
			this.searchData.setContentLongitudes(dbls);
			this.searchData.setNaviType(2);
			this.searchData.setMainDispChangeId(1);
			this.searchData.setMemoText("map");

			// The settings are written to the same preference file that onResume clears, so they
			// last only until this screen is resumed again.
			PreferenceStore.save(this.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), this.searchData);
			// Forces the process default locale to Japan; onCreate reads Locale.getDefault() to
			// decide whether the coupon entries are shown, so this affects later instances of this
			// screen.
			Locale.setDefault(Locale.JAPAN);
			this.startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.mapLayout) {
			Map<String, Boolean> flags = new HashMap<String, Boolean>();
			flags.put("01", true);
			flags.put("02", true);
			flags.put("03", true);
			flags.put("04", true);
			flags.put("05", true);
			flags.put("06", true);
			flags.put("07", true);
			flags.put("08", true);
			flags.put("09", true);
			flags.put("10", true);

			this.searchData.setIconChangeFlags(flags);
			this.searchData.setStateCode("00");
			this.searchData.setRouteStart(true);
			this.searchData.setRouteEnd(false);
			this.searchData.setRouteName(getResources().getString(R.string.route_name_free));
			if (deviceInfo.getScreenInches() >= 9.0) {
				this.searchData.setMapZoomLevel(19);
			} else {
				this.searchData.setMapZoomLevel(16);
			}
			this.searchData.setRouteCode(null);
			String[] strs = new String[0];
			double[] dbls = new double[0];
			this.searchData.setContentCds(strs);
			this.searchData.setContentTypes(strs);
			this.searchData.setContentSubtypes(strs);
			this.searchData.setContentNames(strs);
			this.searchData.setContentSeqs(strs);
			this.searchData.setContentLatitudes(dbls);
			this.searchData.setContentLongitudes(dbls);
			this.searchData.setNaviType(2);
			// This branch matches the camera branch above except for the route name string and a
			// MainDispChangeId of 0 instead of 1.
			this.searchData.setMainDispChangeId(0);
			this.searchData.setMemoText("map");
			PreferenceStore.save(this.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), this.searchData);
			Locale.setDefault(Locale.JAPAN);
			this.startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.earthquakeLayout) {
			// Unlike the two map branches, this one does not set a state code, so searchData keeps
			// whatever state code it already had.
			Map<String, Boolean> flags = new HashMap<String, Boolean>();
			flags.put("81", true);
			flags.put("82", true);
			flags.put("83", true);
			flags.put("84", true);
			flags.put("85", true);
			flags.put("86", true);
			flags.put("87", true);
			flags.put("88", true);
			flags.put("89", true);

			this.searchData.setIconChangeFlags(flags);
			this.searchData.setRouteStart(true);
			this.searchData.setRouteEnd(false);
			this.searchData.setRouteName(getResources().getString(R.string.info_base_title_name));
			this.searchData.setMapZoomLevel(7);
			this.searchData.setRouteCode(null);
			String[] strs = new String[0];
			double[] dbls = new double[0];
			this.searchData.setContentCds(strs);
			this.searchData.setContentTypes(strs);
			this.searchData.setContentSubtypes(strs);
			this.searchData.setContentNames(strs);
			this.searchData.setContentSeqs(strs);
			this.searchData.setContentLatitudes(dbls);
			this.searchData.setContentLongitudes(dbls);
			this.searchData.setNaviType(0);
			this.searchData.setMainDispChangeId(2);
			this.searchData.setMemoText("top");
			PreferenceStore.save(this.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), this.searchData);
			Locale.setDefault(Locale.JAPAN);
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the info screen
			// forward instead of stacking a new one.
			this.startActivity(new Intent(this, KinkyujiInfoBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", searchData));
			startBackgroundTask();
		} else if (v == this.galleryLayout) {
			this.searchData.setMemoText("top");
			this.startActivity(new Intent(this, GalleryActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == couponGalleryLayout) {
			this.searchData.setMemoText("top");
			this.startActivity(new Intent(this, DealsActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.helpLayout) {
			this.searchData.setMemoText("top");
			this.startActivity(new Intent(this, RaltetixInfoActivity.class).putExtra("intentData", this.searchData));
			startBackgroundTask();
		} else if (v == this.endLayout) {
			// Quitting needs confirmation: OK runs TopClearDataListener and NO runs
			// TopDismissListener, both given this activity.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setMessage(getResources().getString(R.string.application_end_dialog_message));
			alert.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new TopClearDataListener(this));
			alert.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new TopDismissListener(this));

			alert.show();
		} else if (v == this.menuListButton) {
			if (slidingMenuState == 1) {
				slidingMenu.c(true);
			} else if (slidingMenuState == 0) {
				slidingMenu.c(false);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which the branches below
		// call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		deviceInfo = new DisplayInfo(this);

		// Tablets (9 inches or more) get the tablet layout. A small phone, meaning at most 4
		// inches, exactly 480 px wide, at most 900 px high, scaled density 1.5 and at most 240
		// dpi, gets the small layout; all other phones get the regular one.
		if (deviceInfo.getScreenInches() >= 9.0) {
			this.setContentView(R.layout.top_tablet);
			listLayoutRes = R.layout.custom_list2_tablet;
		} else {
			if (deviceInfo.getScreenInches() <= 4.0 && deviceInfo.getWidth() == 480 && deviceInfo.getHeight() <= 900 && deviceInfo.getScaledDensity() == 1.5 && deviceInfo.getDensityDpi() <= 240) {
				this.setContentView(R.layout.top_small);
			} else {
				this.setContentView(R.layout.top);
			}
			listLayoutRes = R.layout.custom_list2;
		}

		this.backButton = (Button) this.findViewById(R.id.back_button_id);
		
		this.advertLayout = (LinearLayout) this.findViewById(R.id.line_advert_layout_id);
		this.goTextView = (TextView) this.findViewById(R.id.go_textview_id);
		this.recommendTextView = (TextView) this.findViewById(R.id.recommend_textview_id);
		this.contentsTextView = (TextView) this.findViewById(R.id.contents_textview_id);
		this.languageTextView = (TextView) this.findViewById(R.id.language_textview_id);
		this.goImageView = (ImageView) this.findViewById(R.id.go_imageview_id);
		this.goImageView.setOnClickListener(this);
		this.recommendImageView = (ImageView) this.findViewById(R.id.recommend_imageview_id);
		this.recommendImageView.setOnClickListener(this);
		this.contentsImageView = (ImageView) this.findViewById(R.id.contents_imageview_id);
		this.contentsImageView.setOnClickListener(this);
		this.languageImageView = (ImageView) this.findViewById(R.id.language_imageview_id);
		this.languageImageView.setOnClickListener(this);
        // Both weather titles start invisible; onEvent shows them once a reading has been parsed.
        fujiTitleTextView = (TextView) this.findViewById(R.id.weather_fuij_t_id);
        fujiTitleTextView.setVisibility(View.INVISIBLE);
        fujiTempTextView = (TextView) this.findViewById(R.id.weather_fuji_c_id);
        townTitleTextView = (TextView) this.findViewById(R.id.weather_town_t_id);
        townTitleTextView.setVisibility(View.INVISIBLE);
        townTempTextView = (TextView) this.findViewById(R.id.weather_town_c_id);
        
		/* スライディングメニューのセットアップ start */
		/**
		 * Slide menu
		 */
		this.slidingMenu = new SlidingMenu(this);
		this.slidingMenu.b(1);
		this.slidingMenu.d(2);
		// The value passed on is the screen width minus 60% of it; for a 1080 px wide screen, 1080
		// * 6 / 10 = 648 and 1080 - 648 = 432.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int sidemenuWidth = displayMetrics.widthPixels;
		int sidemenuViewWidth = sidemenuWidth * 6 / 10;
		sidemenuWidth = sidemenuWidth - sidemenuViewWidth;
		slidingMenu.c(sidemenuWidth);
		slidingMenu.a(0f);
		slidingMenu.a(this, 1);

		// Tablets get the tablet shadow width and menu layout resources; phones get the regular
		// ones.
		if (deviceInfo.getScreenInches() >= 9.0) {
			slidingMenu.f(R.dimen.shadow_width_tablet);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
		} else {
			slidingMenu.f(R.dimen.shadow_width);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu);
		}

		this.guideLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_gotembaguide_id);

		// カテゴリ別
		this.categoryLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_category_id);
		this.categoryLayout.setOnClickListener(this);

		this.spotSearchLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_spotsearch_id);
		this.spotSearchLayout.setOnClickListener(this);

		this.routeSearchLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_routesearch_id);
		this.routeSearchLayout.setOnClickListener(this);

		this.viewSpotLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_viewspot_id);
		this.viewSpotLayout.setOnClickListener(this);

		this.couponSearchLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_coupon_search_id);
		// The coupon search entry is active only when the default locale equals Locale.JAPAN;
		// otherwise it is removed from the layout with GONE.
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			this.couponSearchLayout.setOnClickListener(this);
		} else {
			this.couponSearchLayout.setVisibility(View.GONE);
		}

		this.routeFreeLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_routefree_id);

		this.arCameraLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_arcamera_id);
		this.arCameraLayout.setOnClickListener(this);

		this.mapLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_map_id);
		this.mapLayout.setOnClickListener(this);

		// 緊急時
		this.emergencyLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_kinkyuji_id);

		//地震情報
		this.earthquakeLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		this.earthquakeLayout.setOnClickListener(this);

		this.apiSettingLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_apisetting_id);

		this.languageLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_language_id);
		this.languageLayout.setOnClickListener(this);
		
		this.routeChangeLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_routechange_id);
		// These three entries are always hidden on this screen.
		this.routeChangeLayout.setVisibility(View.GONE);
		
		this.iconLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_icon_id);
		this.iconLayout.setVisibility(View.GONE);
		
		this.soundLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_sound_id);
		this.soundLayout.setVisibility(View.GONE);
		
		this.galleryLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_gallery_id);
		this.galleryLayout.setOnClickListener(this);
		
		this.couponGalleryLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_coupon_gallery_id);
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			this.couponGalleryLayout.setOnClickListener(this);
		} else {
			this.couponGalleryLayout.setVisibility(View.GONE);
		}

		this.helpLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_help_id);
		this.helpLayout.setOnClickListener(this);
		
		this.topBackLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_topback_id);
		this.topBackLayout.setOnClickListener(this);
		// The top-back entry has a listener but is set to GONE right away, and onClick has no
		// branch for it.
		this.topBackLayout.setVisibility(View.GONE);

		this.endLayout = (LinearLayout) this.findViewById(R.id.slidingmenu_end_id);
		this.endLayout.setOnClickListener(this);

		this.menuListButton = (Button) this.findViewById(R.id.menulist_button_id);
		this.menuListButton.setOnClickListener(this);

		// スライドメニューが開いたときの処理
		slidingMenu.a(new TopMenuOpenedListener(this));

		// スライドメニューが閉じた時の処理
		slidingMenu.a(new TopMenuClosedListener(this));
		/* スライディングメニューのセットアップ end */
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// searchData is read from the intent only on the first resume; later resumes keep the
		// object onClick has been changing.
		if (this.searchData == null) {
			this.searchData = (RouteSettings) this.getIntent().getSerializableExtra("intentData");
		}
		// With US English on a phone, the contents label is reduced to 14 (in sp, the default unit
		// of setTextSize).
		if (this.searchData.getLocale().equals(Locale.US) && !(deviceInfo.getScreenInches() >= 9.0)) {
			this.contentsTextView.setTextSize(14);
		}
		if (subContentId == null) {
			subContentId = getIntent().getStringExtra("sub_content_id");
		}
		this.backButton.setVisibility(View.INVISIBLE);
		
		// Labels are set again from resources on every resume rather than once in onCreate.
		this.goTextView.setText(getResources().getString(R.string.top_viewspot));
		this.recommendTextView.setText(getResources().getString(R.string.top_recommend));
		this.contentsTextView.setText(getResources().getString(R.string.top_contents));
		this.languageTextView.setText(getResources().getString(R.string.top_lang));
		
		final SharedPreferences settings = getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
		// Every resume clears the preference file that the map and earthquake branches of onClick
		// save to.
		PreferenceStore.clearDirty();
		PreferenceStore.clearAll(settings);
		
		// Same rule as the advert text: white in slots 1 and 4, black in slots 2 and 3.
		if (getTimeSlot() == 1 || getTimeSlot() == 4) {
			fujiTitleTextView.setTextColor(Color.parseColor("#FFFFFF"));
			townTitleTextView.setTextColor(Color.parseColor("#FFFFFF"));
			fujiTempTextView.setTextColor(Color.parseColor("#FFFFFF"));
			townTempTextView.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			fujiTitleTextView.setTextColor(Color.parseColor("#000000"));
			townTitleTextView.setTextColor(Color.parseColor("#000000"));
			fujiTempTextView.setTextColor(Color.parseColor("#000000"));
			townTempTextView.setTextColor(Color.parseColor("#000000"));
		}
		
		final int timeSlot = getTimeSlot();
		final View headerLayout = this.findViewById(R.id.top_bg_imageview_id);
		final View mainLayout = this.findViewById(R.id.header_layout_id);
        final ImageView imageView = (ImageView) this.findViewById(R.id.top_logo_imageview_id);
        
        // Background, header and logo images follow the time slot; tablets use the _tablet logo
        // variants, and both size classes share the same backgrounds.
        if (deviceInfo.getScreenInches() >= 9.0) {
			switch (timeSlot) {
			case 1:
				headerLayout.setBackgroundResource(R.drawable.top_time_1);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_1);
				imageView.setImageResource(R.drawable.top_time_title_1_tablet);
				break;
			case 2:
				headerLayout.setBackgroundResource(R.drawable.top_time_2);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_2);
				imageView.setImageResource(R.drawable.top_time_title_2_tablet);
				break;
			case 3:
				headerLayout.setBackgroundResource(R.drawable.top_time_3);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_3);
				imageView.setImageResource(R.drawable.top_time_title_3_tablet);
				break;
			case 4:
				headerLayout.setBackgroundResource(R.drawable.top_time_4);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_4);
				imageView.setImageResource(R.drawable.top_time_title_4_tablet);
				break;
			}
		} else {
        	switch (timeSlot) {
			case 1:
				headerLayout.setBackgroundResource(R.drawable.top_time_1);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_1);
				imageView.setImageResource(R.drawable.top_time_title_1);
				break;
			case 2:
				headerLayout.setBackgroundResource(R.drawable.top_time_2);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_2);
				imageView.setImageResource(R.drawable.top_time_title_2);
				break;
			case 3:
				headerLayout.setBackgroundResource(R.drawable.top_time_3);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_3);
				imageView.setImageResource(R.drawable.top_time_title_3);
				break;
			case 4:
				headerLayout.setBackgroundResource(R.drawable.top_time_4);
				mainLayout.setBackgroundResource(R.drawable.top_time_heder_4);
				imageView.setImageResource(R.drawable.top_time_title_4);
				break;
			}
		}
        
        // Calendar.MONTH counts from 0, hence the +1. December to April gives image 1, May 2, June
        // and November 3, July to October 4; for example March (MONTH 2) becomes 3 and gives image
        // 1.
        int sesion = 4;
        Calendar date = Calendar.getInstance();
        int month = date.get(Calendar.MONTH) + 1;
        switch (month) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 12:
			sesion = 1;
			break;
		case 5:
			sesion = 2;
			break;
		case 6:
        case 11:
			sesion = 3;
			break;
		case 7:
        case 8:
        case 9:
        case 10:
			sesion = 4;
			break;
		default:
			sesion = 1;
			break;
		}
        ImageView fuji = (ImageView) this.findViewById(R.id.top_mtfuji_imageview_id);
		switch (sesion) {
		case 1:
			fuji.setImageResource(R.drawable.top_season_1);
			break;
		case 2:
			fuji.setImageResource(R.drawable.top_season_2);
			break;
		case 3:
			fuji.setImageResource(R.drawable.top_season_3);
			break;
		case 4:
			fuji.setImageResource(R.drawable.top_season_4);
			break;
		}
		
		// Weather is requested only until one reply has parsed. The second parameter is
		// searchData.isLoaded() as a string, and the log masks the APPID value up to the next "&"
		// or the end of the string.
		if (!weatherLoaded) {
			String urlStr = getString(R.string.weather_url) + "/data/2.5/weather?lat=35.308584&lon=138.934506&APPID=YOUR_OPENWEATHERMAP_APP_ID";
			new HttpGetTask(this, 6).execute(new String[]{
					urlStr, String.valueOf(searchData.isLoaded())
			});
			// APIキーはログに出さない
			Log.d(TAG, "getOpenWeatherMap() url: " + urlStr.replaceAll("APPID=[^&]*", "APPID=***"));
		}
		
		// The info URL is built from searchData's title, "/info/app/", the city code, the fixed
		// value 2 and the default locale's string form (for example "ja_JP"). It is requested on
		// every resume, and onEvent replaces the advert text with the result.
		String urlStr = searchData.getTitle() + "/info/app/" + searchData.getCityCode() + "/" + 2 + "/" + Locale.getDefault();
		new HttpGetTask(this, 0).execute(new String[]{
				urlStr, String.valueOf(searchData.isLoaded())
		});
		Log.d(TAG, "getOpenWeatherMap() url: " + urlStr);
	}
}
