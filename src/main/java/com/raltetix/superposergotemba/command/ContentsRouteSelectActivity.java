/*
 * Shows a paged list of contents for the route held in a RouteSettings extra, and builds a side
 * menu that leads to the app's other screens. onResume calls loadContents for page 0. loadContents
 * shows a progress dialog, arms a 7000 ms timeout and starts an HTTP GET, whose reply comes back
 * through onEvent. onEvent parses the reply into contentsList and a parallel iconMapList, advances
 * page, and binds or refreshes the list adapter. onScroll asks for the next page when the last row
 * is visible and totalCount exceeds the rows held, and loadingMore allows only one page load at a
 * time. Each navigation passes the same intentData object on, then starts a background task on a
 * new thread.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.adapter.ImageAndTextAdapter;
import com.raltetix.superposergotemba.adapter.TabletImageAndTextAdapter;
import com.raltetix.superposergotemba.icons.SpotInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsRouteSelectActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, Codes, ResultCallback{
	
	private LinearLayout.LayoutParams listLayoutParams = null; 

	private LinearLayout headerLayout = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView smallTitleView = null;

	private ListView contentsListView = null;
	
	/**
	 * Non-null exactly while the footer is attached to the list, because onEvent attaches it
	 * through getFooterView and onScroll nulls it after removing it.
	 */
	private View footerView = null;
	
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
	private LinearLayout kinkyujiJishinLayout = null;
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
	private Button menuListButton = null;
	
	/**
	 * Read only by the menu-button branch of onClick: 1 and 0 choose the boolean passed to the
	 * menu, and any other value makes the tap do nothing.
	 */
	int menuState = 1;
	
	
	/**
	 * Route state shared with every screen opened from here. onStart and onResume take it from the
	 * launching intent only while it is still null, so edits made here persist across resumes.
	 */
	private RouteSettings intentData = null;
	
	private DisplayInfo deviceInfo = null;
	
	/**
	 * Created by onEvent when the first rows arrive and reused for later pages. onResume nulls it
	 * when the route was saved.
	 */
	private SimpleAdapter listAdapter = null;
	/**
	 * Index i of contentsList and of iconMapList describe the same row. onItemClick uses the
	 * adapter row id as an index into contentsList, so both lists must grow together.
	 */
	ArrayList<SpotInfo> contentsList = null;
	private List<HashMap<String, Bitmap>> iconMapList = null;
	
	/**
	 * Set by onScroll before it loads another page, and cleared by onEvent on a 200 response or by
	 * finishLoading. A scroll that keeps reaching the end therefore does not send duplicate page
	 * requests.
	 */
	private boolean loadingMore = false;
	boolean requestPending = false;
	/**
	 * Zero-based page number sent in the URL. It grows only after a 200 response leaves
	 * iconMapList non-empty, and onResume resets it to 0 when the route was saved.
	 */
	private int page = 0;
	/**
	 * Row total reported by the server. Comparing it with iconMapList.size() decides whether the
	 * footer is shown and whether scrolling fetches more.
	 */
	private int totalCount = 0;
	
	/**
	 * Hold the one timeout armed for the current request: loadContents replaces both and
	 * cancelTimeout drops the handler.
	 */
	private Handler timeoutHandler = null;
	private Runnable timeoutTask = null;
	
	private String tag = "ContentsRouteSelectActivity";
	
	/**
	 * Removes the pending timeout runnable and nulls the handler, so later calls do nothing until
	 * loadContents arms a new one. It runs before a new timeout is armed, after a 200 response is
	 * handled, and on pause.
	 */
	private void cancelTimeout() {
		
		if(ContentsRouteSelectActivity.this.timeoutHandler != null) {
			
			ContentsRouteSelectActivity.this.timeoutHandler.removeCallbacks(ContentsRouteSelectActivity.this.timeoutTask);
			ContentsRouteSelectActivity.this.timeoutHandler = null;
		}
	}
	
	/**
	 * Called by the timeout task: clears the pending request and lets paging retry.
	 */
	static void finishLoading(ContentsRouteSelectActivity activity) {
		
		activity.requestPending = false;
		activity.loadingMore = false;
	}
	
	/**
	 * Fetches one page of contents for the current route. intentData must be set; only the first
	 * element of getContentTypes() is sent ("" when there is none). page is not
	 * advanced here; onEvent does that after a successful response.
	 */
	final void loadContents() {
		
		CommonUtils.showProgressDialog(ContentsRouteSelectActivity.this, getResources().getString(R.string.take_data), false);

		requestPending = true;
		
		// Any earlier timeout is cancelled first, so only the timeout for this request can fire.
		cancelTimeout();
		timeoutTask = new ContentsRouteSelectLoadTimeoutTask(this);
		
		// The Handler binds to the calling thread's Looper, here the main thread of the lifecycle
		// and scroll callbacks. The task runs after 7000 ms unless cancelTimeout removes it first.
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(timeoutTask, 7000);
		
		// Fields are joined with '&' after the page segment. Example: page 2, city code C, no
		// route title and content types {"03"} give title + "/contents/search/2/C&&03&" + encoded
		// date + "&ja_JP&" under a Japan default locale.
		String url = intentData.getTitle() + "/contents/search/" + page + "/" 
					 + intentData.getCityCode() + "&" 
					 + (intentData.getRouteTitle() == null ? "" : intentData.getRouteTitle()) + "&" 
					 + (intentData.getContentTypes() == null || intentData.getContentTypes().length == 0 ? "" : intentData.getContentTypes()[0]) + "&" 
					 + CommonUtils.urlEncode(intentData.getRouteDate()) + "&"
					 + Locale.getDefault() + "&";
		
		// For admin routes the marker text follows the trailing '&'.
		if(intentData.isAdmin()) {
			
			url += "omote_admin_mtn";
		}
		
		// The loaded flag travels as the text "true" or "false" beside the URL. The 0 given to
		// HttpGetTask returns as the id that onEvent switches on.
		String[] params = new String[]{url, String.valueOf(intentData.isLoaded())};
		new HttpGetTask(ContentsRouteSelectActivity.this, 0).execute(params);
	}
	
	/**
	 * Inflates the footer only when footerView is null and caches it. After onScroll nulls the
	 * field, the next call inflates a fresh footer.
	 */
	private View getFooterView(){
		
		if(footerView == null){
			footerView = getLayoutInflater().inflate(R.layout.custom_listview_footer, null);
		}
		
		return footerView;
	}
	
	/**
	 * Runs ContentsRouteSelectFinishTask on a new thread. It is called after each startActivity
	 * that leaves this screen.
	 */
	private void startBackgroundTask() {
		
		new Thread(new ContentsRouteSelectFinishTask(this)).start();
	}
	
	//アプリ終了時の処理
	final void exitApplication() {
		
		// finish() comes first, then the restart task starts on its own thread, and the
		// home-screen intent is started last.
		finish();
		
		new Thread(new ContentsRouteSelectProcessRestartTask(this)).start();
		
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}

	
	@Override
	public final void onEvent(int status, int id, Object result) {
		
		// Only id 0, the id loadContents gives HttpGetTask, is handled. A non-200 status skips the
		// whole branch, so the dialog, requestPending, loadingMore and the timeout are left as
		// they are.
		switch(id) {
		
		case 0:
			if(status == 200) {
				
				// Page 0 starts both lists afresh. Later pages append, so rows from every loaded
				// page accumulate.
				if(contentsList == null || page == 0) {
					contentsList = new ArrayList<SpotInfo>();
				}
				if(iconMapList == null || page == 0) {
					iconMapList = new ArrayList<HashMap<String, Bitmap>>();
				}
				
				boolean dataExists = false;
				if((result instanceof String)) {
					
					String resultString = (String)result;
					if(resultString != null && resultString.length() > 0) {
						
						try {
							JSONObject jsonObject = new JSONObject(resultString);
							
							// A missing key or a wrong type throws a JSONException, caught below.
							// Rows added before the throw stay in both lists.
							JSONArray jsonArray = jsonObject.getJSONArray("contents_search_list");
							
							totalCount = jsonObject.getInt("contents_search_list_size");
							
							int length = jsonArray.length();
							for(int i = 0; i < length; i++) {
								
								JSONObject eachJsonObject = jsonArray.getJSONObject(i);
								
								// The SpotInfo fields hold different data than their names
								// suggest: category holds contents_no, subcategory contents_nm,
								// area contents_type, and prefecture contents_subtype. onItemClick
								// reads them back under these names.
								SpotInfo spotInfo = new SpotInfo();
								spotInfo.setCategory(eachJsonObject.getString("contents_no"));
								spotInfo.setSubcategory(eachJsonObject.getString("contents_nm"));
								spotInfo.setArea(eachJsonObject.getString("contents_type"));
								spotInfo.setPrefecture(eachJsonObject.getString("contents_subtype"));
								
								spotInfo.setLatitude(eachJsonObject.getDouble("latitude"));
								spotInfo.setLongitude(eachJsonObject.getDouble("longitude"));
								
								ContentsRouteSelectActivity.this.contentsList.add(spotInfo);
								
								// Each row gets its own map with one entry keyed by the contents
								// name. A type that matches no branch leaves the map empty, but it
								// is still added, so iconMapList stays aligned with contentsList.
								HashMap<String, Bitmap> item = new HashMap<String, Bitmap>();
								
								// The icon is chosen by contents_type; for example "04" gives
								// icon_eat. Type "07" chooses by contents_subtype instead, and any
								// subtype outside "01" to "09" falls back to
								// icon_publicfacilities.
								if(spotInfo.getArea().equals("01")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_mount_fuji));
								}
								else if(spotInfo.getArea().equals("02")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sight));
								}
								else if(spotInfo.getArea().equals("03")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_shopping));
								}
								else if(spotInfo.getArea().equals("04")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_eat));
								}
								else if(spotInfo.getArea().equals("05")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_rest));
								}
								else if(spotInfo.getArea().equals("06")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_spa));
								}
								else if(spotInfo.getArea().equals("07")) {
									
									if(spotInfo.getPrefecture().equals("01")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_cociety));
									}
									else if(spotInfo.getPrefecture().equals("02")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_park));
									}
									else if(spotInfo.getPrefecture().equals("03")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_bank));
									}
									else if(spotInfo.getPrefecture().equals("04")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_postoffice));
									}
									else if(spotInfo.getPrefecture().equals("05")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_hospital));
									}
									else if(spotInfo.getPrefecture().equals("06")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_policefirestation));
									}
									else if(spotInfo.getPrefecture().equals("07")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_aed));
									}
									else if(spotInfo.getPrefecture().equals("08")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_shelter));
									}
									else if(spotInfo.getPrefecture().equals("09")) {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_etc));
									}
									else {
										item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_publicfacilities));
									}
								}
								else if(spotInfo.getArea().equals("08")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_traffic));
								}
								else if(spotInfo.getArea().equals("09")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_mountain));
								}
								else if(spotInfo.getArea().equals("10")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi_spot));
								}
								else if(spotInfo.getArea().equals("81")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter));
								}
								else if(spotInfo.getArea().equals("82")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter));
								}
								else if(spotInfo.getArea().equals("83")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter));
								}
								else if(spotInfo.getArea().equals("84")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter));
								}
								else if(spotInfo.getArea().equals("85")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter));
								}
								else if(spotInfo.getArea().equals("86")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter_public_facility));
								}
								else if(spotInfo.getArea().equals("87")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter_hospital));
								}
								else if(spotInfo.getArea().equals("88")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter_park));
								}
								else if(spotInfo.getArea().equals("89")) {
									item.put(spotInfo.getSubcategory(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_large_shelter_aed));
								}
								
								ContentsRouteSelectActivity.this.iconMapList.add(item);
							}
							
							// dataExists becomes true only when the page parsed without an
							// exception and held at least one row.
							if(length > 0) {
								
								dataExists = true;
							}
						}
						catch(JSONException e) {
							
							//解析エラー時はデータなしとして扱う
						}
					}
				}
				
				// An empty page, a non-string result or a parse error shows the no-data toast. The
				// adapter steps below still run if earlier pages left rows.
				if(!dataExists) {
					
					CommonUtils.showToast(this, this.getResources().getString(R.string.error_no_data), 1);
				}
				
				// page advances whenever any rows are held, even after an empty later page.
				// Example: with a total of 45, a first response of 20 rows sets page to 1 and
				// shows the footer because 45 > 20. Scrolling to the end then requests page 1.
				if(iconMapList != null && iconMapList.size() > 0) {
					
					page++;
					
					if(totalCount > iconMapList.size()) {
						
						// A null footerView means no footer is attached. getFooterView then
						// inflates and caches one before it is added, so the setVisibility call
						// below has a view.
						if(footerView == null) {
							
							contentsListView.addFooterView(getFooterView());
						}
						
						footerView.setVisibility(View.VISIBLE);
					}
					
					// Screens of 9 inches or more use the tablet adapter and layout. The adapter
					// is built once around iconMapList; later pages change that same list and only
					// need notifyDataSetChanged.
					if(deviceInfo.getScreenInches() >= 9) {
						
						if(listAdapter != null) {
							
							listAdapter.notifyDataSetChanged();
						}
						else { 
							
							listAdapter = new TabletImageAndTextAdapter(this, iconMapList, R.layout.image_and_text_custom_list_tablet2, new String[]{"image", "text"}, new int[]{R.id.image_id, R.id.text_id}, 20);
							contentsListView.setAdapter(listAdapter);
						}
					}
					else {
						
						if(listAdapter != null) {
							
							listAdapter.notifyDataSetChanged();
						}
						else {
							
							listAdapter = new ImageAndTextAdapter(this, iconMapList, new String[]{"image", "text"}, new int[]{R.id.image_id, R.id.text_id});
							contentsListView.setAdapter(listAdapter);
						}
					}
				}
				
				// Runs on every 200 response, a parse failure included. It closes the dialog,
				// clears both flags and cancels the timeout so it cannot fire for a finished
				// request.
				CommonUtils.dismissProgressDialog();
			    
			    requestPending = false;
				
				cancelTimeout();
				
				loadingMore = false;
			}
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		switch(event.getAction()) {
		
		case KeyEvent.ACTION_DOWN:
			switch(event.getKeyCode()) {
			
			// A back-key press is consumed on ACTION_DOWN, so the system back key does not leave
			// this screen; leaving goes through backButton or the menu entries.
			case KeyEvent.KEYCODE_BACK:
				
				return true;
			}
			break;
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View view) {
		
		// Each navigation branch tags intentData with "contents_route_select" as memo text before
		// passing it on, then starts the background task.
		if(view == backButton) {
			
			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(ContentsRouteSelectActivity.this, ContentsRouteSearchActivity.class).putExtra("intentData", intentData));
			
			startBackgroundTask();
		}
		
		else if(view == menuListButton) {
			
			if(menuState == 1) {
				
				slidingMenu.c(true);
			}
			else if(menuState == 0) {
				
				slidingMenu.c(false);
			}
		}

		else if(view == categoryLayout){
			
			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(ContentsRouteSelectActivity.this, CategoryRouteSearchActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == routeSearchLayout){
			
			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(ContentsRouteSelectActivity.this, RouteSearchActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == viewSpotLayout){
			
			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(ContentsRouteSelectActivity.this, MapViewSpotActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == couponSearchLayout){
			
			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(this, DealsSelectActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == arCameraLayout){
			
			// Free camera mode switches on the icon flags for types "01" to "10". It replaces
			// every content array with an empty one and clears the route code, so the next screen
			// receives no planned route.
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
			intentData.setIconChangeFlags(iconChangeFlags);
			
			intentData.setStateCode("00");
			intentData.setRouteStart(true);
			intentData.setRouteEnd(false);
			intentData.setRouteName(getResources().getString(R.string.route_name_free_camera));
			
			// Zoom 19 on screens of 9 inches or more, 16 otherwise.
			if(deviceInfo.getScreenInches() >= 9) {
				
				intentData.setMapZoomLevel(19);
			}
			else {
				
				intentData.setMapZoomLevel(16);
			}
			
			intentData.setRouteCode(null);
			
			String[] routeCds = {};
			String[] contentTypes = {};
			String[] contentSubTypes = {};
			String[] contentNames = {};
			String[] contentSeqs = {};
			double[] contentLatitudes = {};
			double[] contentLongitudes = {};

			intentData.setContentCds(routeCds);
			intentData.setContentTypes(contentTypes);
			intentData.setContentSubtypes(contentSubTypes);
			intentData.setContentNames(contentNames);
			intentData.setContentSeqs(contentSeqs);
			intentData.setContentLatitudes(contentLatitudes);
			intentData.setContentLongitudes(contentLongitudes);
			
			intentData.setNaviType(2);
			// This branch and the map branch below differ only in the route name and in this
			// display id: 1 here, 0 for the map.
			intentData.setMainDispChangeId(1);
			
			intentData.setMemoText("map");
			
			// The state is saved to private preferences before the locale change and navigation,
			// so the stored copy matches the one passed in the intent.
			PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), intentData);
			
			// Locale.setDefault changes the default for the whole process. Later loadContents
			// calls therefore send ja_JP in the URL.
			Locale locale = Locale.JAPAN;
			Locale.setDefault(locale);
			
			startActivity(new Intent(ContentsRouteSelectActivity.this, OmoteBaseActivity.class).putExtra("intentData", intentData));
			
			startBackgroundTask();
		}
		
		else if(view == mapLayout){
			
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
			intentData.setIconChangeFlags(iconChangeFlags);
			
			intentData.setStateCode("00");
			intentData.setRouteStart(true);
			intentData.setRouteEnd(false);
			intentData.setRouteName(getResources().getString(R.string.route_name_free));
			
			if(deviceInfo.getScreenInches() >= 9) {
				
				intentData.setMapZoomLevel(19);
			}
			else {
				
				intentData.setMapZoomLevel(16);
			}
			
			intentData.setRouteCode(null);
			
			String[] routeCds = {};
			String[] contentTypes = {};
			String[] contentSubTypes = {};
			String[] contentNames = {};
			String[] contentSeqs = {};
			double[] contentLatitudes = {};
			double[] contentLongitudes = {};

			intentData.setContentCds(routeCds);
			intentData.setContentTypes(contentTypes);
			intentData.setContentSubtypes(contentSubTypes);
			intentData.setContentNames(contentNames);
			intentData.setContentSeqs(contentSeqs);
			intentData.setContentLatitudes(contentLatitudes);
			intentData.setContentLongitudes(contentLongitudes);
			
			intentData.setNaviType(2);
			intentData.setMainDispChangeId(0);
			
			intentData.setMemoText("map");
			
			PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), intentData);
			
			Locale locale = Locale.JAPAN;
			Locale.setDefault(locale);
			
			startActivity(new Intent(ContentsRouteSelectActivity.this, OmoteBaseActivity.class).putExtra("intentData", intentData));
			
			startBackgroundTask();
		}
		
		else if(view == kinkyujiJishinLayout){
			
			// Emergency mode switches on the shelter icon types "81" to "89" and sets zoom 7 and
			// navi type 0. Unlike the two branches above, it leaves the state code unchanged.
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
			
			intentData.setIconChangeFlags(iconChangeFlags);
			
			intentData.setRouteStart(true);
			intentData.setRouteEnd(false);
			intentData.setRouteName(getResources().getString(R.string.info_base_title_name));
			intentData.setMapZoomLevel(7);
			intentData.setRouteCode(null);
			
			String[] routeCds = {};
			String[] contentTypes = {};
			String[] contentSubTypes = {};
			String[] contentNames = {};
			String[] contentSeqs = {};
			double[] contentLatitudes = {};
			double[] contentLongitudes = {};

			intentData.setContentCds(routeCds);
			intentData.setContentTypes(contentTypes);
			intentData.setContentSubtypes(contentSubTypes);
			intentData.setContentNames(contentNames);
			intentData.setContentSeqs(contentSeqs);
			intentData.setContentLatitudes(contentLatitudes);
			intentData.setContentLongitudes(contentLongitudes);
			
			intentData.setNaviType(0);
			intentData.setMainDispChangeId(2);
			
			intentData.setMemoText("map");
			
			PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE), intentData);
			
			Locale locale = Locale.JAPAN;
			Locale.setDefault(locale);
			
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target to the
			// front instead of creating another.
			startActivity(new Intent(ContentsRouteSelectActivity.this, KinkyujiInfoBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", intentData));
			
			startBackgroundTask();
		}
		
		else if(view == languageLayout){

			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(ContentsRouteSelectActivity.this, LanguageSelectActivity.class).putExtra("intentData", intentData));
			
			startBackgroundTask();
		}
		
		else if(view == soundLayout){
			
			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(ContentsRouteSelectActivity.this, SoundSettingActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == galleryLayout){
			
			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(ContentsRouteSelectActivity.this, GalleryActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == couponGalleryLayout){

			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(this, DealsActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == helpLayout || view == helpLayout){

			intentData.setMemoText("contents_route_select");
			startActivity(new Intent(this, RaltetixInfoActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		}
		
		else if(view == endLayout || view == endLayout) {
			
			// Asks for confirmation before ending the app; both button listeners receive this
			// activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.application_end_dialog_message));
			builder.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new ContentsRouteSelectReloadListener(this));
			builder.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new ContentsRouteSelectCancelListener(this));
			builder.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, which is why it comes before the
		// layout choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//デバイス情報の取得
		deviceInfo = new DisplayInfo(this);
		
		//デバイスで処理を分岐
		// Tablet --------------------------------
		if(deviceInfo.getScreenInches() >= 9){

			setContentView(R.layout.contents_route_select_tablet);
		}
		
		// SmartPhone --------------------------------
		else{

			setContentView(R.layout.contents_route_select);
		}
		
		headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);

		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_id);
		smallTitleView = (TextView) findViewById(R.id.small_title_id);
		
		contentsListView = (ListView)findViewById(R.id.contents_route_select_id);
		contentsListView.setOnItemClickListener(this);
		contentsListView.setScrollingCacheEnabled(false);
		// This activity is the scroll listener, and onScroll drives the loading of later pages.
		contentsListView.setOnScrollListener(this);
		listLayoutParams = (LinearLayout.LayoutParams) contentsListView.getLayoutParams();
		
		RelativeLayout bodyLayout = (RelativeLayout)findViewById(R.id.body_layout_id);
		
		// Margins are in pixels and are written into the body's existing layout params. Exact
		// size, density and scale checks give 100 px for two configurations and 140 px for other
		// tablets; other phones keep the layout's own margins.
		if(deviceInfo.getScreenInches() >= 9) {
			
			if(deviceInfo.getScreenInches() >= 9.4
					&&	deviceInfo.getWidth()==800&&deviceInfo.getHeight()==1280
					&&	deviceInfo.getDensityDpi()==240&&deviceInfo.getScaledDensity()==1.5){
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
				layoutParams.setMargins(100, 0, 100, 0);
			}
			else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
				layoutParams.setMargins(140, 0, 140, 0);
			}
		}
		else if(deviceInfo.getScreenInches() >= 7
				&&	deviceInfo.getWidth()==800&&deviceInfo.getHeight()==1205
				&&	deviceInfo.getDensityDpi()==213&&deviceInfo.getScaledDensity()>=1.3){
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
			layoutParams.setMargins(100, 0, 100, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		//フッター(id = -1)のタップは無視する
		if(parent == contentsListView && contentsList != null && id >= 0 && id < contentsList.size()) {

			SpotInfo spotInfo = contentsList.get((int) id);
			if(spotInfo != null) {
				
				// The row id indexes contentsList, which is aligned with the adapter rows. The
				// spot's fields go into intentData under other names; for example the contents
				// name becomes the end code and the contents number becomes the via name.
				intentData.setViaName(spotInfo.getCategory());
				intentData.setEndCode(spotInfo.getSubcategory());
				intentData.setViaCode(spotInfo.getArea());
				intentData.setMemo(spotInfo.getPrefecture());
				intentData.setStartLatitude(spotInfo.getLatitude());
				intentData.setStartLongitude(spotInfo.getLongitude());
				intentData.setMemoText("contents_route_select");
				
				startActivity(new Intent(ContentsRouteSelectActivity.this, ContentsRouteSelectDetailActivity.class).putExtra("intentData", intentData));
				
				startBackgroundTask();
			}
		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Clears the dialog, requestPending and the timeout, but not loadingMore, which is reset
		// only by a later 200 response or by finishLoading.
		CommonUtils.dismissProgressDialog();
		
		requestPending = false;

        cancelTimeout();
	}

	/**
	 * The data request is sent on resume while page is 0. Only a saved route resets paging, and
	 * page 0 makes onEvent start new lists.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		if(intentData == null) {

			intentData = (RouteSettings)getIntent().getSerializableExtra("intentData");
		}
		
		String title = getResources().getString(R.string.contents_list_name);
		// The title is measured in encoded bytes, not characters. With UTF-8, twelve Japanese
		// characters at 3 bytes each give 36 > 33, so the text goes to the small title view.
		if(title.getBytes().length > 33){
			smallTitleView.setText(title);
		}
		else{
			titleView.setText(title);			
		}
		
		backButton.setVisibility(View.VISIBLE);
		
		// A saved route invalidates the list. Page 0 makes onEvent replace iconMapList with a new
		// list that the old adapter would not see, so dropping listAdapter forces onEvent to
		// create and bind a new adapter.
		if(intentData.isRouteSaved()) {
			
			intentData.setRouteSaved(false);
			
			listAdapter = null;
			page = 0;
		}
		
		// While page stays 0, for example after an empty first response, every resume sends the
		// request again.
		if(page == 0) {
			
			loadContents();
		}

		// The sliding menu is built on the first resume only. Its entries are looked up and their
		// listeners set once.
		if(slidingMenu != null) {
			
			return;
		}
		slidingMenu = new SlidingMenu(this);
		
		slidingMenu.b(1);
		
		slidingMenu.d(2);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// w is the width minus 60 percent of it in integer arithmetic: 1080 px gives 1080 - 648 =
		// 432.
		int w = outMetrics.widthPixels - (outMetrics.widthPixels * 6 / 10);
		
		slidingMenu.c(w);
		
		slidingMenu.a(0.0f);
		
		slidingMenu.a(this, 1);
		
		if(deviceInfo.getScreenInches() >= 9) {
			
			slidingMenu.f(R.dimen.shadow_width_tablet);
			
			slidingMenu.e(R.drawable.shadow);
			
			slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
		}
		else {
			
			slidingMenu.f(R.dimen.shadow_width);
			
			slidingMenu.e(R.drawable.shadow);
			
			slidingMenu.a(R.layout.gotemba_sliding_menu);
		}
		
		// Menu entries are looked up through the activity after the menu layout calls above.
		gotembaGuideLayout = (LinearLayout)findViewById(R.id.slidingmenu_gotembaguide_id);
		
		//カテゴリから選ぶ
		categoryLayout = (LinearLayout)findViewById(R.id.slidingmenu_category_id);
		categoryLayout.setOnClickListener(this);
		
		//スポットから選ぶ
		spotSearchLayout = (LinearLayout)findViewById(R.id.slidingmenu_spotsearch_id);
		spotSearchLayout.setVisibility(View.GONE);
		
		//ルートから選ぶ
		routeSearchLayout = (LinearLayout)findViewById(R.id.slidingmenu_routesearch_id);
		routeSearchLayout.setOnClickListener(this);
		
		//地図から選ぶ
		viewSpotLayout = (LinearLayout)findViewById(R.id.slidingmenu_viewspot_id);
		viewSpotLayout.setOnClickListener(this);
		
		//クーポン検索
		couponSearchLayout = (LinearLayout)findViewById(R.id.slidingmenu_coupon_search_id);
		// Coupon entries respond only when the default locale equals Locale.JAPAN (ja_JP). A
		// Japanese locale with another country, or with none, hides them.
		if(Locale.getDefault().equals(Locale.JAPAN)){

			couponSearchLayout.setOnClickListener(this);
		}
		else{
			couponSearchLayout.setVisibility(View.GONE);
		}
		
		//Routeフリーバージョン
		routeFreeLayout = (LinearLayout)findViewById(R.id.slidingmenu_routefree_id);
		
		//カメラフリーバージョン
		arCameraLayout = (LinearLayout)findViewById(R.id.slidingmenu_arcamera_id);
		arCameraLayout.setOnClickListener(this);
		
		//地図フリーバージョン
		mapLayout = (LinearLayout)findViewById(R.id.slidingmenu_map_id);
		mapLayout.setOnClickListener(this);
		
		//緊急時
		kinkyujiLayout = (LinearLayout)findViewById(R.id.slidingmenu_kinkyuji_id);
		
		//地震
		kinkyujiJishinLayout = (LinearLayout)findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		kinkyujiJishinLayout.setOnClickListener(this);

		apiSettingLayout = (LinearLayout)findViewById(R.id.slidingmenu_apisetting_id);
		
		//言語切替
		languageLayout = (LinearLayout)findViewById(R.id.slidingmenu_language_id);
		languageLayout.setOnClickListener(this);
		
		//ルート地点変更
		routeChangeLayout = (LinearLayout)findViewById(R.id.slidingmenu_routechange_id);
		routeChangeLayout.setVisibility(View.GONE);
		
		//アイコン種別設定
		iconLayout = (LinearLayout)findViewById(R.id.slidingmenu_icon_id);
		iconLayout.setVisibility(View.GONE);
		
		//音声設定
		soundLayout = (LinearLayout)findViewById(R.id.slidingmenu_sound_id);
		soundLayout.setOnClickListener(this);
		
		//プランギャラリー
		galleryLayout = (LinearLayout)findViewById(R.id.slidingmenu_gallery_id);
		galleryLayout.setOnClickListener(this);
		
		//クーポンギャラリー
		couponGalleryLayout = (LinearLayout)findViewById(R.id.slidingmenu_coupon_gallery_id);
		if(Locale.getDefault().equals(Locale.JAPAN)){
			
			couponGalleryLayout.setOnClickListener(this);
		}
		else{
			
			couponGalleryLayout.setVisibility(View.GONE);
		}
		
		//アプリの簡易説明
		helpLayout = (LinearLayout)findViewById(R.id.slidingmenu_help_id);
		helpLayout.setOnClickListener(this);
		
		//TOPに戻る
		topBackLayout = (LinearLayout)findViewById(R.id.slidingmenu_topback_id);
		topBackLayout.setOnClickListener(this);
		topBackLayout.setVisibility(View.GONE);
		
		//終了
		endLayout = (LinearLayout)findViewById(R.id.slidingmenu_end_id);
		endLayout.setOnClickListener(this);
		
		menuListButton = (Button)findViewById(R.id.menulist_button_id);
		
		menuListButton.setOnClickListener(this);
		
		slidingMenu.a(new ContentsRouteSelectSlidingMenuOpenListener(this));
		
		slidingMenu.a(new ContentsRouteSelectSlidingMenuCloseListener(this));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Adapterと照らし合わせて最後のアイテムを表示してるか判定
	 	if(totalItemCount == firstVisibleItem + visibleItemCount) {
	 		
			// iconMapList is null until the first 200 response, so scrolling does nothing before
			// then.
			if(iconMapList != null) {

				if(totalCount > iconMapList.size()) {
					
					if(!loadingMore) {
						
						loadingMore = true;
						
						loadContents();
					}
				}
				else {
					
					// All rows are loaded, so the footer is removed and footerView nulled. If a
					// later reload reports more rows, onEvent attaches a fresh footer.
					if(contentsListView.getFooterViewsCount() > 0) {
						
						contentsListView.removeFooterView(getFooterView());
						footerView = null;
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// onStart runs before onResume, so intentData is set by the time onResume reads it.
		if(intentData == null) {

			intentData = (RouteSettings)getIntent().getSerializableExtra("intentData");
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
	}
}
