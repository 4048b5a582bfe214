/*
 * Shows nearby shops that have deals as a swipeable coupon gallery next to a map page in a
 * WebView, and hosts a sliding navigation menu. A "lat,lng" string, from the location button or
 * from requestNearbyContents, goes to searchNearbyContents, which sends an HTTP GET only when the
 * point has moved past a screen-dependent distance. The JSON reply arrives in onEvent, which
 * replaces the parallel content and coupon arrays and rebuilds the gallery adapter. Gallery
 * selection and updateMarkers push marker data into the page through javascript: URLs. The
 * RouteSettings held in searchData carries state to every screen launched from onClick or
 * openContentDetail, and each of those launches is followed by startCloseWatcher.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.codes.Codes;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.LogUtils;
import com.app.util.PreferenceStore;
import com.app.location.LocationTracker;
import com.app.model.RouteSettings;
import com.app.compass.SensorTracker;
import com.app.http.HttpGetTask;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.countdown.RemainingTimeCounter;
import com.raltetix.superposergotemba.utils.RegionUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ResultCallback for the HTTP search, whose replies arrive in onEvent with task
 * code 0.
 */
public class DealsSelectActivity
	extends Activity
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, Codes, ResultCallback
{
	/**
	 * Used both as the log tag and as the preference key cleared in onResume.
	 */
	private final String tag = "DealsSelectActivity";
	/**
	 * Shared navigation state, read from the "intentData" extra on the first onResume and passed
	 * on, after edits, to every screen opened from here.
	 */
	RouteSettings searchData = null;
	DisplayInfo screenInfo = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView smallTitleView = null;
	WebView mapWebView = null;
	private Gallery couponGallery = null;
	private ImageView locationButton = null;
	/**
	 * Gallery item id currently selected; -1 means nothing has been selected yet.
	 */
	private int selectedIndex = -1;
	/**
	 * Id last sent to the page's setBounce, so a repeated selection of the same item sends
	 * nothing.
	 */
	private int previousIndex = -1;
	private LinearLayout guideMenuItem = null;
	private LinearLayout categoryMenuItem = null;
	private LinearLayout spotSearchMenuItem = null;
	private LinearLayout routeSearchMenuItem = null;
	private LinearLayout viewSpotMenuItem = null;
	private LinearLayout couponSearchMenuItem = null;
	private LinearLayout routeFreeMenuItem = null;
	private LinearLayout arCameraMenuItem = null;
	private LinearLayout mapMenuItem = null;
	private LinearLayout kinkyujiMenuItem = null;
	private LinearLayout kinkyujiQuakeMenuItem = null;
	private LinearLayout apiSettingMenuItem = null;
	private LinearLayout languageMenuItem = null;
	private LinearLayout routeChangeMenuItem = null;
	private LinearLayout iconMenuItem = null;
	private LinearLayout soundMenuItem = null;
	private LinearLayout galleryMenuItem = null;
	private LinearLayout couponGalleryMenuItem = null;
	private LinearLayout helpMenuItem = null;
	private LinearLayout topBackMenuItem = null;
	private LinearLayout endMenuItem = null;
	private SlidingMenu slidingMenu = null;
	private Button menuListButton = null;
	/**
	 * onClick checks it against 1 and 0 to choose the argument for the sliding menu call.
	 */
	int menuState = 1;
	private ViewGroup contentRoot = null;
	private ImageView facebookMapButton = null;
	private ImageView twitterMapButton = null;
	private ImageView shareAllMapButton = null;
	/**
	 * Parallel arrays: index i of every content and coupon array describes the same shop, and that
	 * index is also the gallery position, so onItemClick indexes them directly.
	 */
	String[] contentNos = null;
	String[] contentNames = null;
	String[] contentTypes = null;
	double[] longitudes = null;
	double[] latitudes = null;
	private String[] couponDescriptions = null;
	private String[] couponStartDates = null;
	private String[] couponStartTimes = null;
	private String[] couponEndDates = null;
	private String[] couponEndTimes = null;
	String[] couponImageUrls = null;
	long lastClickTime = 0;
	long lastLoadTime = 0;
	long lastUpdateTime = 0;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	Date startDate = null;
	Date endDate = null;
	private final int timeoutMillis = 1000;
	RemainingTimeCounter currentTask = null;
	private DealsShopAdapter galleryAdapter = null;
	boolean isLoading = false;
	/**
	 * Comma-terminated lists rebuilt from the arrays by updateMarkers.
	 */
	private String markerNos = null;
	private String markerTypes = null;
	private String markerLongitudes = null;
	private String markerLatitudes = null;
	/**
	 * Position of the last search that was sent, not the live device position; both stay 0 until
	 * the first search, so the first distance check in searchNearbyContents is measured from
	 * latitude 0, longitude 0.
	 */
	private double myLongitude = 0;
	private double myLatitude = 0;
	private Handler delayHandler = null;
	private Runnable delayRunnable;
	private SensorTracker locationTracker = null;
	private LocationTracker progressTask = null;
	private Location myLocation = null;
	private int minDistance = 999999999;
	private boolean isFirstLocation = true;
	boolean isMenuOpened = false;
	private Runnable pendingRunnable = null;
	private Handler mainHandler = new Handler();
	private boolean isRefreshed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		screenInfo = new DisplayInfo(this);
		// Screens of 9 inches or more get the tablet layout; the same threshold picks the tablet
		// menu, the larger search distance and the adapter branch later on.
		if(screenInfo.getScreenInches() >= 9) { setContentView(R.layout.deals_select_tablet); }
		else { setContentView(R.layout.deals_select); }
		

		backButton = (Button)findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.title_id);
		smallTitleView = (TextView)findViewById(R.id.small_title_id);
		
		locationButton = (ImageView)findViewById(R.id.location_id);
		locationButton.setOnClickListener(this);
		locationButton.setVisibility(View.GONE);
		
		contentRoot = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		facebookMapButton = (ImageView)findViewById(R.id.facebook_map_id);
		facebookMapButton.setOnClickListener(this);
		facebookMapButton.setVisibility(View.GONE);
		twitterMapButton = (ImageView)findViewById(R.id.twitter_map_id);
		twitterMapButton.setOnClickListener(this);
		twitterMapButton.setVisibility(View.GONE);
		shareAllMapButton = (ImageView)findViewById(R.id.share_all_map_id);
		shareAllMapButton.setOnClickListener(this);
		shareAllMapButton.setVisibility(View.GONE);
		
		mapWebView = (WebView)findViewById(R.id.coupon_map_id);
		mapWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes a DealsSelectHolder to the page's JavaScript under the name "WebAccess".
		mapWebView.addJavascriptInterface(new DealsSelectHolder(this), "WebAccess");
		mapWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mapWebView.setWebViewClient(new DealsSelectWebViewClient(this));
		mapWebView.setWebChromeClient(new DealsSelectChromeClient(this));
		// With LOAD_NO_CACHE the page is reloaded rather than served from the WebView cache.
		mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		String caliceHtml = RegionUtils.getLocaleSuffix();
		// The asset name is "deals" plus the locale suffix, so every supported language needs its
		// own deals page in the assets.
		mapWebView.loadUrl("file:///android_asset/deals"+caliceHtml+".html");
		
		couponGallery = (Gallery)findViewById(R.id.coupon_gallery_id);
		couponGallery.setSpacing(20);
		couponGallery.setAnimationDuration(500);
		couponGallery.setOnItemClickListener(this);
		couponGallery.setOnItemSelectedListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Reading the extra only while the field is null keeps edits made to searchData across
		// pause and resume.
		if(searchData == null)
		{
			searchData = (RouteSettings)getIntent().getSerializableExtra("intentData");
		}
		
		// Overwrites this screen's entry, keyed by tag, with an empty string on every resume.
		SharedPreferences preferences = getSharedPreferences("preferences_my_info_key", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(tag, "");
		editor.commit();
		
		String titleName = getResources().getString(R.string.hd_title_deals_search);
		// Length is in bytes, not characters, so a title of 12 characters that each take 3 bytes
		// in UTF-8 counts as 36 bytes and goes to the small title view.
		if(titleName.getBytes().length > 33) { smallTitleView.setText(titleName); }
		else { titleView.setText(titleName); }
		
		// The SlidingMenu is built on the first resume only, not in onCreate.
		if(slidingMenu == null)
		{
			slidingMenu = new SlidingMenu(this);
			slidingMenu.b(1);
			slidingMenu.d(2);
			
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
			int width = localDisplayMetrics.widthPixels;
			// Integer math: for a 1080 px wide screen, marginWidth is 648 and menuWidth is 432,
			// which is the value handed to the sliding menu.
			int marginWidth = width * 6 / 10;
			int menuWidth = width - marginWidth;
			slidingMenu.c(menuWidth);
			slidingMenu.a(0.0F);
			slidingMenu.a(this, 1);
			if(screenInfo.getScreenInches() >= 9)
			{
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
		}
		
		// These views come from the sliding menu layout attached above, so the lookups must run
		// after the menu is built.
		guideMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_gotembaguide_id);
		categoryMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_category_id);
		categoryMenuItem.setOnClickListener(this);
		spotSearchMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_spotsearch_id);
		spotSearchMenuItem.setOnClickListener(this);
		routeSearchMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_routesearch_id);
		routeSearchMenuItem.setOnClickListener(this);
		viewSpotMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_viewspot_id);
		viewSpotMenuItem.setOnClickListener(this);
		viewSpotMenuItem.setVisibility(View.GONE);
		couponSearchMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_coupon_search_id);
		couponSearchMenuItem.setVisibility(View.GONE);
		routeFreeMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_routefree_id);
		arCameraMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_arcamera_id);
		arCameraMenuItem.setOnClickListener(this);
		mapMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_map_id);
		mapMenuItem.setOnClickListener(this);
		kinkyujiMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_kinkyuji_id);
		kinkyujiQuakeMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		kinkyujiQuakeMenuItem.setOnClickListener(this);
		apiSettingMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_apisetting_id);
		languageMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_language_id);
		languageMenuItem.setOnClickListener(this);
		routeChangeMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_routechange_id);
		routeChangeMenuItem.setVisibility(View.GONE);
		iconMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_icon_id);
		iconMenuItem.setVisibility(View.GONE);
		soundMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_sound_id);
		soundMenuItem.setOnClickListener(this);
		galleryMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_gallery_id);
		galleryMenuItem.setOnClickListener(this);
		couponGalleryMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_coupon_gallery_id);
		// Locale.equals needs an exact match with Japanese/Japan; plain Japanese without the
		// country hides the item. The map branches in onClick set this same default locale.
		if(Locale.getDefault().equals(Locale.JAPAN)) { couponGalleryMenuItem.setOnClickListener(this); }
		else { couponGalleryMenuItem.setVisibility(View.GONE); }
		helpMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_help_id);
		helpMenuItem.setOnClickListener(this);
		topBackMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_topback_id);
		topBackMenuItem.setOnClickListener(this);
		topBackMenuItem.setVisibility(View.GONE);
		endMenuItem = (LinearLayout)findViewById(R.id.slidingmenu_end_id);
		endMenuItem.setOnClickListener(this);
		
		menuListButton = (Button)findViewById(R.id.menulist_button_id);
		menuListButton.setOnClickListener(this);
		
		slidingMenu.a(new DealsSelectMenuFirstStateListener(this));
		slidingMenu.a(new DealsSelectMenuSecondStateListener(this));
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Stops the sensor and location updates so none arrive while the screen is paused.
		if(locationTracker != null) { locationTracker.stop(); }
		if(progressTask != null) { progressTask.stopUpdates(); progressTask = null; }
		mainHandler.removeCallbacks(pendingRunnable);
		
		CommonUtils.dismissProgressDialog();
		isLoading = false;
		if(delayHandler != null)
		{
			delayHandler.removeCallbacks(delayRunnable);
			delayHandler = null;
		}
		// Also cancels the countdown task if one is running.
		if(currentTask != null) { currentTask.cancel(); }
	}
	
	private void saveSnsImage(int buttonTypeNo)
	{
		String saveType = null;
		// Only 0, 1 and 2 map to a target; any other value leaves saveType null and the method
		// does nothing.
		if(buttonTypeNo == 0) { saveType = "Facebook"; }
		else
		if(buttonTypeNo == 1) { saveType = "Twitter"; }
		else
		if(buttonTypeNo == 2) { saveType = "SnsAll"; }
		if(saveType != null)
		{
			// Counts only files whose names start with "coupongallery" and end in ".png", the
			// pattern produced by createGalleryFileName, so other files in the app's files
			// directory do not count toward the limit.
			File parent = new File(getApplicationContext().getFilesDir().toString());
			File[] files = parent.listFiles();
			int fileCount = 0;
			for(int a = 0; a < files.length; a++)
			{
				if((files[a].getName().startsWith("coupongallery")) && (files[a].getName().endsWith(".png"))) { fileCount++; }
			}
			// at most 20 saved captures are kept
			if(fileCount < 20)
			{
				CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
				final Handler handler = new Handler();
				// Posting the save 500 ms later lets this click return first, so the progress
				// dialog can appear before GallerySaveTask runs.
				handler.postDelayed(new GallerySaveTask(this, handler, buttonTypeNo), 500);
			}
			else
			{
				// The message is filled with the limit of 20 and the chosen target name.
				CommonUtils.showToast(this, getResources().getString(R.string.sns_save_file_limit_over, Integer.valueOf(20), saveType), 1);
			}
		}
	}
	
	/**
	 * Package-level entry point to the private synchronized search, for classes that only hold a
	 * reference to this activity.
	 */
	static void requestNearbyContents(DealsSelectActivity activity, String current)
	{
		activity.searchNearbyContents(current);
	}
	
	/**
	 * Sets the flag and always returns true, so a caller can return its result directly.
	 */
	static boolean setMenuOpened(DealsSelectActivity activity)
	{
		activity.isMenuOpened = true;
		return true;
	}
	
	// file name for a saved coupon gallery capture
	static String createGalleryFileName()
	{
		Date date = new Date();
		// Produces "coupongallery", then 14 digits of local time in yyyyMMddHHmmss form, then
		// ".png"; two captures in the same second get the same name.
		return "coupongallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".png";
	}
	
	/**
	 * Clears the loading flag and always returns false.
	 */
	static boolean clearLoading(DealsSelectActivity activity)
	{
		activity.isLoading = false;
		return false;
	}
	
	// closes the application and returns to the home screen
	static void exitApplication(DealsSelectActivity activity)
	{
		// The activity is finished first, then the AppRestartTask thread starts, then the home
		// screen intent is sent.
		activity.finish();
		new Thread(new AppRestartTask(activity)).start();
		activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}
	
	/**
	 * Each menu entry that opens a screen records "deals_select" in searchData first and calls
	 * startCloseWatcher after starting the new activity.
	 */
	@Override
	public void onClick(View currentView)
	{
		if(currentView == backButton)
		{
			startActivity(new Intent(this, TopActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == locationButton)
		{
			// The map is moved and a search is attempted only when a location is already known;
			// otherwise a toast asks for location data.
			if(myLocation != null)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(myLocation.getLatitude());
				sb.append(",");
				sb.append(myLocation.getLongitude());
				String params = sb.toString();
				// The same "lat,lng" string goes to the page's myLocation function and to
				// searchNearbyContents, which splits it on the comma.
				mapWebView.loadUrl("javascript:void(myLocation('" + params + "'));");
				searchNearbyContents(params);
			}
			else
			{
				CommonUtils.showToast(this, getResources().getString(R.string.my_location_data), 1);
			}
		}
		else
		if(currentView == facebookMapButton)
		{
			saveSnsImage(0);
		}
		else
		if(currentView == twitterMapButton)
		{
			saveSnsImage(1);
		}
		else
		if(currentView == shareAllMapButton)
		{
			saveSnsImage(2);
		}
		else
		if(currentView == menuListButton)
		{
			// Values of menuState other than 1 or 0 make the button do nothing.
			if(menuState == 1) { slidingMenu.c(true); }
			else
			if(menuState == 0) { slidingMenu.c(false); }
		}
		else
		if(currentView == categoryMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, CategoryRouteSearchActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == spotSearchMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, ContentsRouteSearchActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == routeSearchMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, RouteSearchActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == viewSpotMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, MapViewSpotActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == arCameraMenuItem)
		{
			// Enables icon flags "01" through "10" and resets searchData to a free route with no
			// content, so the next screen starts with empty content arrays.
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
			iconChangeFlags.put("01", true);
			iconChangeFlags.put("02", true);
			iconChangeFlags.put("03", true);
			iconChangeFlags.put("04", true);
			iconChangeFlags.put("05", true);
			iconChangeFlags.put("06", true);
			iconChangeFlags.put("07", true);
			iconChangeFlags.put("08", true);
			iconChangeFlags.put("09", true);
			iconChangeFlags.put("10", true);
			searchData.setIconChangeFlags(iconChangeFlags);
			searchData.setStateCode("00");
			searchData.setRouteStart(true);
			searchData.setRouteEnd(false);
			// The camera branch and the map branch differ only in this route name and in the main
			// display id, 1 here and 0 in the map branch.
			searchData.setRouteName(getResources().getString(R.string.route_name_free_camera));
			searchData.setRouteCode(null);
			
			String[] contentCds = new String[0];
			String[] contentTypes = new String[0];
			String[] contentNames = new String[0];
			String[] contentSeqs = new String[0];
			double[] contentLatitudes = new double[0];
			double[] contentLongitudes = new double[0];
			searchData.setContentCds(contentCds);
			searchData.setContentTypes(contentTypes);
			searchData.setContentNames(contentNames);
			searchData.setContentSeqs(contentSeqs);
			searchData.setContentLatitudes(contentLatitudes);
			searchData.setContentLongitudes(contentLongitudes);
			searchData.setNaviType(2);
			searchData.setMainDispChangeId(1);
			searchData.setMemoText("map");

			// The edited searchData is saved before the launch, so the stored copy and the intent
			// extra agree.
			SharedPreferences preferences = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			PreferenceStore.save(preferences, searchData);
		
			// Changes the default locale for the whole process, which then affects later
			// Locale.getDefault calls here, such as the menu check in onResume and the locale sent
			// in the search URL.
			Locale.setDefault(Locale.JAPAN);
			startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == mapMenuItem)
		{
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
			iconChangeFlags.put("01", true);
			iconChangeFlags.put("02", true);
			iconChangeFlags.put("03", true);
			iconChangeFlags.put("04", true);
			iconChangeFlags.put("05", true);
			iconChangeFlags.put("06", true);
			iconChangeFlags.put("07", true);
			iconChangeFlags.put("08", true);
			iconChangeFlags.put("09", true);
			iconChangeFlags.put("10", true);
			searchData.setIconChangeFlags(iconChangeFlags);
			searchData.setStateCode("00");
			searchData.setRouteStart(true);
			searchData.setRouteEnd(false);
			searchData.setRouteName(getResources().getString(R.string.route_name_free));
			searchData.setRouteCode(null);
			
			String[] contentCds = new String[0];
			String[] contentTypes = new String[0];
			String[] contentNames = new String[0];
			String[] contentSeqs = new String[0];
			double[] contentLatitudes = new double[0];
			double[] contentLongitudes = new double[0];
			searchData.setContentCds(contentCds);
			searchData.setContentTypes(contentTypes);
			searchData.setContentNames(contentNames);
			searchData.setContentSeqs(contentSeqs);
			searchData.setContentLatitudes(contentLatitudes);
			searchData.setContentLongitudes(contentLongitudes);
			searchData.setNaviType(2);
			searchData.setMainDispChangeId(0);
			searchData.setMemoText("map");

			SharedPreferences preferences = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			PreferenceStore.save(preferences, searchData);
		
			Locale.setDefault(Locale.JAPAN);
			startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == kinkyujiQuakeMenuItem)
		{
			// Enables icon flags "81" through "89". Unlike the map branches, this one leaves the
			// state code as it is and sets zoom level 7, navigation type 0, display id 2 and memo
			// "top".
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
			iconChangeFlags.put("81", true);
			iconChangeFlags.put("82", true);
			iconChangeFlags.put("83", true);
			iconChangeFlags.put("84", true);
			iconChangeFlags.put("85", true);
			iconChangeFlags.put("86", true);
			iconChangeFlags.put("87", true);
			iconChangeFlags.put("88", true);
			iconChangeFlags.put("89", true);
			searchData.setIconChangeFlags(iconChangeFlags);
			searchData.setRouteStart(true);
			searchData.setRouteEnd(false);
			searchData.setRouteName(getResources().getString(R.string.info_base_title_name));
			searchData.setMapZoomLevel(7);
			searchData.setRouteCode(null);
			
			String[] contentCds = new String[0];
			String[] contentTypes = new String[0];
			String[] contentNames = new String[0];
			String[] contentSeqs = new String[0];
			double[] contentLatitudes = new double[0];
			double[] contentLongitudes = new double[0];
			searchData.setContentCds(contentCds);
			searchData.setContentTypes(contentTypes);
			searchData.setContentNames(contentNames);
			searchData.setContentSeqs(contentSeqs);
			searchData.setContentLatitudes(contentLatitudes);
			searchData.setContentLongitudes(contentLongitudes);
			searchData.setNaviType(0);
			searchData.setMainDispChangeId(2);
			searchData.setMemoText("top");

			SharedPreferences preferences = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			PreferenceStore.save(preferences, searchData);
		
			Locale.setDefault(Locale.JAPAN);
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity forward
			// instead of stacking a new one.
			startActivity(new Intent(this, KinkyujiInfoBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == languageMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, LanguageSelectActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == soundMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, SoundSettingActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == galleryMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, GalleryActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == couponGalleryMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, DealsActivity.class).putExtra("intentData", searchData).putExtra("returnActiveName", "deals_select"));
			startCloseWatcher();
		}
		else
		if(currentView == helpMenuItem)
		{
			searchData.setMemoText("deals_select");
			startActivity(new Intent(this, RaltetixInfoActivity.class).putExtra("intentData", searchData));
			startCloseWatcher();
		}
		else
		if(currentView == endMenuItem)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.application_end_dialog_message));
			// The positive button runs ClearPreferencesListener and the negative button runs
			// DealsSelectDismissListener.
			builder.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new ClearPreferencesListener(this));
			builder.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new DealsSelectDismissListener(this));
			builder.show();
		}
		else
		if(currentView ==  menuListButton)
		{
			if(menuState == 1) { slidingMenu.c(true); }
			else
			if(menuState == 0) { slidingMenu.c(false); }
		}
	}
	
	/**
	 * Returns a copy of the content view's drawing, or null if building it throws, so callers must
	 * handle null.
	 */
	final Bitmap captureScreen()
	{
		Bitmap bitmap = null;

		// The drawing cache is enabled only for this capture and disabled again afterwards, on
		// both the success path and the failure path.
		contentRoot.setDrawingCacheEnabled(true);
		contentRoot.buildDrawingCache();
		try
		{
			bitmap = Bitmap.createBitmap(contentRoot.getDrawingCache());
			// Below Ice Cream Sandwich the status bar height is cut from the top; for example,
			// with frame.top at 25 a 480x800 capture becomes 480x775, starting from y = 25.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;

				// cut off the status bar
				bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight, null, true);
			}
		}
		catch(Exception e)
		{
			LogUtils.error(tag, "captureSaveViewGroupImage() Exception", e);
			bitmap = null;
		}
		contentRoot.setDrawingCacheEnabled(false);

		return bitmap;
	}
	
	/**
	 * The arguments are stored in searchData fields with other names: the number goes to viaName,
	 * the name to endCode, the type to viaCode, and the coordinates to the start latitude and
	 * longitude.
	 */
	public final void openContentDetail(String contentNo, String contentName, String contentType, double latitude, double longitudes)
	{
		searchData.setViaName(contentNo);
		searchData.setEndCode(contentName);
		searchData.setViaCode(contentType);
		searchData.setStartLatitude(latitude);
		searchData.setStartLongitude(longitudes);
		searchData.setMemoText("deals_select");
		startActivity(new Intent(this, CategoryRouteSelectDetailActivity.class).putExtra("intentData", searchData));
		startCloseWatcher();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(parent == couponGallery)
		{
			// position must be within the arrays that onEvent built the current adapter from.
			searchData.setViaCode(contentTypes[position]);
			openContentDetail(contentNos[position], contentNames[position], contentTypes[position], latitudes[position], longitudes[position]);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		// Only ACTION_DOWN of the back key is consumed; the matching ACTION_UP and all other keys
		// go to super.
		if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyEvent.getKeyCode())
			{
				// the back key is ignored
				case KeyEvent.KEYCODE_BACK:
					return true;
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if(parent == couponGallery)
		{
			// The id is narrowed to int and used as the marker index on the page.
			selectedIndex = (int)id;
			if(previousIndex != selectedIndex)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(previousIndex);
				sb.append(",");
				sb.append(selectedIndex);
				String markerNo = sb.toString();
				// Sends "previous,selected" to the page; the first selection of item 0 sends
				// "-1,0".
				mapWebView.loadUrl("javascript:void(setBounce('" + markerNo + "'));");
				previousIndex = selectedIndex;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
	
	/**
	 * Runs DealsSelectFinishTask on a new thread after each screen launch.
	 */
	private void startCloseWatcher()
	{
		Thread thread = new Thread(new DealsSelectFinishTask(this));
		thread.start();
	}
	
	/**
	 * Synchronized with updateMarkers, so a search and a marker rebuild never run at the same time
	 * on this activity. current must be "lat,lng" with both parts parseable as numbers, or the
	 * split or the Double parse throws.
	 */
	private synchronized void searchNearbyContents(String current)
	{
		String[] locationBuff = current.split(",");
		double startLatitude = new Double(locationBuff[0]).doubleValue();
		double startLongitude = new Double(locationBuff[1]).doubleValue();
		
		float[] result = new float[3];
		// Measures the distance in meters from the new point to the last searched point; result[0]
		// holds that distance.
		Location.distanceBetween(startLatitude, startLongitude, myLatitude, myLongitude, result);
		int distance = (int)result[0];
		// A tablet needs more than 200 m of movement and a phone more than 100 m, so at 150 m of
		// movement only a phone searches again.
		int scale = screenInfo.getScreenInches() >= 9 ? 200 : 100;
		// search again only after moving farther than the scale
		if(distance > scale)
		{
			// Builds the request path from the title base, the city code, then latitude,
			// longitude, the fixed 200, and the default locale, each joined by "&".
			StringBuilder sb = new StringBuilder();
			sb.append(searchData.getTitle());
			sb.append("/shop/contents/deals/search/range/");
			sb.append(searchData.getCityCode());
			sb.append("/");
			sb.append(startLatitude);
			sb.append("&");
			sb.append(startLongitude);
			sb.append("&");
			sb.append(200);
			sb.append("&");
			sb.append(Locale.getDefault());
			sb.append("&");
			String url = sb.toString();
			// Admin users get an extra "&omote_admin_mtn" appended to the URL.
			if(searchData.isAdmin()) { url = url + "&omote_admin_mtn"; }
			// The 0 here is the task code that onEvent handles in its case 0; the second argument
			// passes the loaded flag as a string.
			HttpGetTask task = new HttpGetTask(this, 0);
			task.execute(new String[]{url, String.valueOf(searchData.isLoaded())});
			// The stored point moves only when a request is sent, so small steps that stay below
			// the threshold add up until one passes it.
			myLatitude = startLatitude;
			myLongitude = startLongitude;
		}
	}
	
	/**
	 * For contentNos {"A","B"} with types {"1","2"}, the string sent is
	 * "A,B,_1,2,_lat1,lat2,_lng1,lng2,", with latitudes before longitudes and each group ending in
	 * a comma.
	 */
	public final synchronized void updateMarkers()
	{
		markerNos = "";
		markerTypes = "";
		markerLongitudes = "";
		markerLatitudes = "";
		// With null or empty content, every marker string stays empty and the page is not called.
		if((contentNos != null) && (contentNos.length > 0))
		{
			int length = contentNos.length;
			for(int a = 0; a < length; a++)
			{
				markerNos = markerNos + contentNos[a];
				markerTypes = markerTypes + contentTypes[a];
				markerLongitudes = markerLongitudes + longitudes[a];
				markerLatitudes = markerLatitudes + latitudes[a];
				markerNos = markerNos + ",";
				markerTypes = markerTypes + ",";
				markerLongitudes = markerLongitudes + ",";
				markerLatitudes = markerLatitudes + ",";
			}
		}
		if((markerNos != null) && (markerNos.length() > 0))
		{
			String nos = markerNos + "_";
			String types = markerTypes + "_";
			String lats = markerLatitudes + "_";
			String params = nos + types + lats + markerLongitudes;
			// JSONObject.quote turns the joined string into a quoted JavaScript string literal, so
			// commas and underscores reach changeContentsMarker as one argument.
			mapWebView.loadUrl("javascript:void(changeContentsMarker(" + JSONObject.quote(params) + "));");
		}
	}
	
	/**
	 * Only task code 0 is handled. Other codes, non-200 statuses, non-String results and empty
	 * bodies change nothing.
	 */
	@Override
	public final void onEvent(int statusCode, int taskCode, Object result)
	{
		switch(taskCode)
		{
			case 0:
				if((statusCode == 200) && (result instanceof String))
				{
					String messages = (String)result;
					if((messages != null) && (messages.length() > 0))
					{
						try
						{
							// An empty reply leaves the arrays and the gallery built from them as
							// they are; otherwise the arrays are replaced after the loop.
							JSONObject object = new JSONObject(messages);
							JSONArray array = object.getJSONArray("contents_deals_search_range");
							int length = array.length();
							// break here leaves the whole switch, so the gallery is not rebuilt
							// and the loading state is not cleared.
							if(length == 0) { break; }
							String[] newContentNos = new String[length];
							String[] newContentNames = new String[length];
							String[] newContentTypes = new String[length];
							double[] newLatitudes = new double[length];
							double[] newLongitudes = new double[length];
							String[] newCouponDescriptions = new String[length];
							String[] newCouponStartDates = new String[length];
							String[] newCouponStartTimes = new String[length];
							String[] newCouponEndDates = new String[length];
							String[] newCouponEndTimes = new String[length];
							String[] newCouponImageUrls = new String[length];
							for(int a = 0; a < length; a++)
							{
								// getString and getDouble throw JSONException when a key is
								// missing, which ends up in the catch below with a toast.
								JSONObject contentsData = array.getJSONObject(a);
								newContentNos[a] = contentsData.getString("contents_no");
								newContentNames[a] = contentsData.getString("contents_nm");
								newContentTypes[a] = contentsData.getString("contents_type");
								newLatitudes[a] = contentsData.getDouble("latitude");
								newLongitudes[a] = contentsData.getDouble("longitude");
								newCouponDescriptions[a] = contentsData.getString("coupon_description");
								newCouponStartDates[a] = contentsData.getString("coupon_start_date");
								newCouponStartTimes[a] = contentsData.getString("coupon_start_time");
								newCouponEndDates[a] = contentsData.getString("coupon_end_date");
								newCouponEndTimes[a] = contentsData.getString("coupon_end_time");
								newCouponImageUrls[a] = contentsData.getString("coupon_image_url");
							}
							// The fields are assigned only after every item has parsed, so a bad
							// item leaves all the arrays from the previous reply in place and
							// still in step with each other.
							contentNos = newContentNos;
							contentNames = newContentNames;
							contentTypes = newContentTypes;
							latitudes = newLatitudes;
							longitudes = newLongitudes;
							couponDescriptions = newCouponDescriptions;
							couponStartDates = newCouponStartDates;
							couponStartTimes = newCouponStartTimes;
							couponEndDates = newCouponEndDates;
							couponEndTimes = newCouponEndTimes;
							couponImageUrls = newCouponImageUrls;
						}
						catch(JSONException e)
						{
							CommonUtils.showToast(this, getResources().getString(R.string.error_no_data), 1);
						}
						// Runs after a parse failure too, so an earlier non-empty result is shown
						// again when the new reply is malformed.
						if((contentNos != null) && (contentNos.length > 0))
						{
							CommonUtils.dismissProgressDialog();
							isLoading = false;
							// DealsSelectRetryTask is queued only while isRefreshed is false.
							if(!isRefreshed)
							{
								// A zero delay still defers DealsSelectRetryTask until this callback
								// returns, so it runs after the gallery adapter below is set.
								new Handler().postDelayed(new DealsSelectRetryTask(this), 0);
							}
							if(screenInfo.getScreenInches() >= 9)
							{
								// The old adapter's timer is cancelled before the adapter is
								// replaced, and the new adapter receives the end dates and times
								// but not the start dates and times.
								if(galleryAdapter != null) { galleryAdapter.cancelTimer(); couponGallery.setAdapter(galleryAdapter); galleryAdapter = null; }
								galleryAdapter = new DealsShopAdapter(this, this,
									contentNos, contentNames, contentTypes, couponDescriptions,
									couponEndDates, couponEndTimes, couponImageUrls
								);
								couponGallery.setAdapter(galleryAdapter);
							}
							else
							{
								if(galleryAdapter != null) { galleryAdapter.cancelTimer(); couponGallery.setAdapter(galleryAdapter); galleryAdapter = null; }
								galleryAdapter = new DealsShopAdapter(this, this,
									contentNos, contentNames, contentTypes, couponDescriptions,
									couponEndDates, couponEndTimes, couponImageUrls
								);
								couponGallery.setAdapter(galleryAdapter);
							}
						}
					}
				}
				break;
		}
	}
}
