/*
 * Shows one page at a time of a server-side contents list as icon-and-text rows, fetches further
 * pages as the user scrolls to the end, and opens other screens from a sliding menu. routeData is
 * read from the launching intent in onStart or onResume and builds each request. loadContents
 * shows a progress dialog, arms a 7 second timeout and starts the HTTP task. onEvent parses the
 * JSON reply into two parallel lists, contentsList and itemList, and binds or refreshes the
 * adapter. pageIndex, totalCount, loading and the footer view together decide when onScroll asks
 * for another page. Each navigation branch puts routeData into the next intent and then starts a
 * background task.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.adapter.ImageAndTextAdapter;
import com.raltetix.superposergotemba.adapter.TabletImageAndTextAdapter;
import com.raltetix.superposergotemba.icons.SpotInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>機能概要：</b>
 * 	カテゴリー選択で選択された詳細リストを表示する
 * </p>
 */
public class CategoryRouteSelectActivity extends Activity 
						implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
						Codes, ResultCallback {
	private String logTag = CategoryRouteSelectActivity.class.getSimpleName();

	private int listLayoutId;
	/**
	 * Read from the contents list in onCreate; the cast works only while that list's parent in the
	 * layout is a LinearLayout.
	 */
	private LinearLayout.LayoutParams listLayoutParams = null;
	
	//ヘッダ部
	private LinearLayout headerLayout = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView smallTitleView = null;
	
	//コンテンツリスト表示部
	private ListView contentsListView = null;
	/**
	 * Inflated lazily by getFooterView. null means no footer is attached: onScroll nulls it after
	 * removing the footer, and onEvent checks for null to decide whether to add one.
	 */
	private View footerView = null;
	
	//経路情報
	private RouteSettings routeData = null;
	
	//コンテンツリストデータ
	private DisplayInfo deviceInfo = null;
	/**
	 * Built from the first non-empty reply and kept for later pages, which only notify it of new
	 * rows; onResume nulls it when a saved route comes back, so the next reply builds a fresh
	 * adapter.
	 */
	private SimpleAdapter listAdapter = null;
	/**
	 * Kept index-aligned with itemList: each parsed row adds exactly one entry to each list, so
	 * onItemClick can use a list row id to index this list.
	 */
	ArrayList<SpotInfo> contentsList = null;
	private List<HashMap<String, Bitmap>> itemList = null;
	/**
	 * Set only by onScroll just before it asks for the next page. Cleared when a reply is handled
	 * or by resetRequestInFlight. While true, onScroll does not start another request even if it
	 * keeps firing at the bottom of the list.
	 */
	private boolean loading = false;
	/**
	 * Set when loadContents starts a request; cleared when a reply is handled, on pause and by
	 * resetRequestInFlight.
	 */
	boolean requestInFlight = false;

	//左メニューボタン
	private LinearLayout menuGuide = null;
	private LinearLayout menuCategory = null;
	private LinearLayout menuSpotSearch = null;
	private LinearLayout menuRouteSearch = null;
	private LinearLayout menuViewSpot = null;
	private LinearLayout menuCouponSearch = null;
	private LinearLayout menuRouteFree = null;
	private LinearLayout menuArCamera = null;
	private LinearLayout menuMap = null;
	private LinearLayout menuKinkyuji = null;
	private LinearLayout menuKinkyujiJishin = null;
	private LinearLayout menuApiSetting = null;
	private LinearLayout menuLanguage = null;
	private LinearLayout menuRouteChange = null;
	private LinearLayout menuIcon = null;
	private LinearLayout menuSound = null;
	private LinearLayout menuGallery = null;
	private LinearLayout menuCouponGallery = null;
	private LinearLayout menuHelp = null;
	private LinearLayout menuTopBack = null;
	private LinearLayout menuEnd = null;

	private SlidingMenu slidingMenu = null;		// スライディングメニュー
	private Button menuButton = null;
	/**
	 * Picks the argument passed to the menu toggle in onClick: 1 passes true and 0 passes false;
	 * any other value makes the menu button do nothing.
	 */
	int menuState = 1;
	private ListView secondaryListView = null;

	
	/**
	 * Page number put into the request URL. onEvent advances it after each reply it reads
	 * successfully, and a value of 0 makes onEvent start new lists instead of appending.
	 */
	private int pageIndex = 0;
	/**
	 * Total row count reported by the server in the last reply. Rows are held until
	 * itemList.size() reaches it; while it is larger, the footer is shown and scrolling fetches
	 * more.
	 */
	private int totalCount = 0;

	// Timeout support
	private Handler timeoutHandler = null;
	/**
	 * Runnable posted by loadContents; it runs only if no reply arrives within 7000 ms.
	 */
	private Runnable timeoutRunnable = null;

	// Cancel the pending timeout
	private void cancelTimeout() {
		// Removes the pending runnable and drops the handler, so calling this twice, or before any
		// request, does nothing the second time.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
		}
	}
	
	/**
	 * コンテンツリストをサーバーへ要求する
	 */
	final void loadContents() {
		// Precondition: routeData is non-null and getContentTypes() has at least one element,
		// because element 0 is read while the URL is built. The reply arrives later through
		// onEvent; this method does not wait for it.
		String url;
		// プログレスダイアログを表示
		CommonUtils.showProgressDialog(CategoryRouteSelectActivity.this,
				getResources().getString(R.string.take_data), false);
		requestInFlight = true;
		// 7秒後にタイムアウト処理を実行
		cancelTimeout();
		timeoutRunnable = new CategoryRouteSelectErrorRunnable(CategoryRouteSelectActivity.this);
		timeoutHandler = new Handler();
		// 7000 ms delay. onEvent and onPause cancel it; if neither happens in time, the error
		// runnable runs.
		timeoutHandler.postDelayed(timeoutRunnable, 7000);
		
		//サーバーへコンテンツリストを要求
		url = routeData.getTitle() + "/contents/search/" + pageIndex + "/" + routeData.getCityCode() 
				+ "&" + routeData.getRouteTitle() + "&" + routeData.getContentTypes()[0] + "&&" + Locale.getDefault() + "&";
		// For admin route settings the fixed suffix is appended after the trailing "&".
		if(routeData.isAdmin()) {
			//管理者とき
			url += "omote_admin_mtn";
		}
		//URLを渡して実行
		new HttpGetTask(this, 0).execute(url, String.valueOf(routeData.isLoaded()));
	}

	/**
	 * 通信中フラグを解除する
	 */
	static boolean resetRequestInFlight(CategoryRouteSelectActivity activity) {
		// Always returns false, whatever the flag held. loading is cleared too, so onScroll can
		// ask for the page again.
		activity.requestInFlight = false;
		activity.loading = false;
		return false;
	}
	
	/**
	 * リストビューのフッター部を設定
	 * @return
	 */
	private View getFooterView() {
		// Inflated at most once while footerView stays non-null, so repeated calls return the same
		// view that was added to the list.
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(R.layout.custom_listview_footer, null);
		}
		return footerView;
	}
	
	/**
	 * バックグラウンドでタスクを開始
	 */
	private void startBackgroundTask() {
		// Every navigation branch calls this right after startActivity. It starts the finish
		// runnable on a new plain thread, not on the UI thread.
		new Thread(new CategoryRouteSelectFinishRunnable(this)).start();
	}

	/**
	 * アプリを終了してホーム画面を表示する
	 */
	static void finishApplication(CategoryRouteSelectActivity activity) {
		// Order: this activity finishes first, then the restart runnable starts on its own thread,
		// and then the home screen intent is sent. It is static and takes the activity so code
		// outside the instance can trigger it.
		activity.finish();
		new Thread(new CategoryRouteSelectRestartRunnable(activity)).start();
		activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}
	
	/**
	 * イベントを受信したときに呼び出されるメソッド(スレッド処理はかかない)
	 * @param inTarget - 対象
	 * @param inEvent - イベント
	 * @param inData - 処理結果
	 */
	@Override
	public final void onEvent(final int inTarget, final int inEvent, final Object inData) {

		// Only event 0 from target 200 is handled. Any other combination is ignored and leaves the
		// progress dialog, the timeout and the flags untouched.
		switch (inEvent) {
		case 0:
			if (inTarget == 200) {
				//コンテンツリストの配列宣言
				if (contentsList == null || pageIndex == 0) {
					// A reply for page 0 starts new lists, so a reload from the first page
					// replaces the old rows instead of adding to them.
					contentsList = new ArrayList<SpotInfo>();
				}
				
				if (itemList == null || pageIndex == 0) {
					itemList = new ArrayList<HashMap<String, Bitmap>>();
				}
				
				// リストデータの読み込み
				boolean success = false;
				String jsonText = null;
				// A null or non-String result is treated like an empty reply: nothing is parsed
				// and success stays false.
				if (inData instanceof String) {
					jsonText = (String) inData;
				}
				if (jsonText != null && jsonText.length() > 0) {
					try {
						// getJSONArray and getInt throw JSONException when a key is missing or has
						// the wrong type. The catch below handles that, so a malformed reply adds
						// no rows.
						JSONObject jsonObject = new JSONObject(jsonText);
						JSONArray routeRecords = jsonObject.getJSONArray("contents_search_list");
						totalCount = jsonObject.getInt("contents_search_list_size");
						int rows = routeRecords.length();
						// success turns true only once a row is read, so a well-formed reply with
						// an empty list still shows the no-data toast when no rows are held.
						for (int i = 0; i < rows; i++) {
							JSONObject jitem = routeRecords.getJSONObject(i);
							//成功したのでフラグを立てる
							success = true;
							
							// All six fields are read before the row is added, so a row with a
							// missing key throws before either list grows, and the two lists stay
							// aligned.
							SpotInfo spotInfo = new SpotInfo();
							spotInfo.setCategory(jitem.getString("contents_no"));
							spotInfo.setSubcategory(jitem.getString("contents_nm"));
							spotInfo.setArea(jitem.getString("contents_type"));
							spotInfo.setPrefecture(jitem.getString("contents_subtype"));
							spotInfo.setLongitude(jitem.getDouble("latitude"));
							spotInfo.setLatitude(jitem.getDouble("longitude"));
							contentsList.add(spotInfo);
							
							//リスト項目要素にするらハッシュマップにする
							HashMap<String, Bitmap> item = new HashMap<String, Bitmap>();
							// The icon is chosen by the row's contents_type code; code "07" picks
							// a further icon by contents_subtype, with a general public-facility
							// icon for unknown subtypes. Example: type "07" with subtype "05" gets
							// the hospital icon. A type code not listed here leaves the map empty,
							// but the map is still added below.
							if(spotInfo.getArea().equals("01")) {
								//富士山アイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_mount_fuji));
							}else if(spotInfo.getArea().equals("02")) {
								//名所アイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_sight));
							}else if(spotInfo.getArea().equals("03")) {
								//ショッピングアイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shopping));
							}else if(spotInfo.getArea().equals("04")) {
								//お食事アイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_eat));
							}else if(spotInfo.getArea().equals("05")) {
								//お休みアイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_rest));
							}else if(spotInfo.getArea().equals("06")) {
								//温泉アイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_spa));
							}else if(spotInfo.getArea().equals("07")) {
								//公共施設アイコン
								if(spotInfo.getPrefecture().equals("01")) {
									//ごみ置場
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_cociety));
								}else if(spotInfo.getPrefecture().equals("02")) {
									//ちびっこ広場
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_park));
								}else if(spotInfo.getPrefecture().equals("03")) {
									//金融機関
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_bank));
								}else if(spotInfo.getPrefecture().equals("04")) {
									//郵便局
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_postoffice));
								}else if(spotInfo.getPrefecture().equals("05")) {
									//病院・診療所
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_hospital));
								}else if(spotInfo.getPrefecture().equals("06")) {
									//警察・消防署
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_policefirestation));
								}else if(spotInfo.getPrefecture().equals("07")) {
									//AED
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_aed));
								}else if(spotInfo.getPrefecture().equals("08")) {
									//避難所
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_shelter));
								}else if(spotInfo.getPrefecture().equals("09")) {
									//etc.
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_sub_etc));
								}else{
									//その他公共施設と認識
									item.put(spotInfo.getSubcategory(),
											BitmapFactory.decodeResource(getResources(), R.drawable.icon_publicfacilities));
								}
							}else if(spotInfo.getArea().equals("08")) {
								//交通アイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_traffic));
							}else if(spotInfo.getArea().equals("09")) {
								//山アイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_mountain));
							}else if(spotInfo.getArea().equals("10")) {
								//wifiアイコン
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi_spot));
							}else if(spotInfo.getArea().equals("81")) {
								//緊急避難所
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter));
							}else if(spotInfo.getArea().equals("82")) {
								//大規模火災時
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter));
							}else if(spotInfo.getArea().equals("83")) {
								//広域避難場所
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter));
							}else if(spotInfo.getArea().equals("84")) {
								//避難場所
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter));
							}else if(spotInfo.getArea().equals("85")) {
								//防災倉庫
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter));
							}else if(spotInfo.getArea().equals("86")) {
								// Codes 81 to 85 all share one shelter icon, while 86 to 89 each
								// get their own variant.
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter_public_facility));
							}else if(spotInfo.getArea().equals("87")) {
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter_hospital));
							}else if(spotInfo.getArea().equals("88")) {
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter_park));
							}else if(spotInfo.getArea().equals("89")) {
								item.put(spotInfo.getSubcategory(),
										BitmapFactory.decodeResource(getResources(), R.drawable.icon_shelter_aed));
							}
							
							// Added for every row, even one with an empty map, so itemList
							// positions keep matching contentsList indexes.
							itemList.add(item);
				        }
					} catch (final JSONException e) {
						// Rows parsed before the failing one stay in both lists, but success is
						// false, so pageIndex is not advanced and the toast still depends on
						// whether itemList is empty.
						success = false;
					}
				}
				
				//データが取得できなかったときはエラーを表示
				if(!success && itemList.size() == 0){
					// エラーメッセージを表示
					CommonUtils.showToast(CategoryRouteSelectActivity.this,
							getResources().getString(R.string.error_no_data), Toast.LENGTH_LONG);
				}
				// Example: totalCount 45 and a first reply of 20 rows gives pageIndex 1 and a
				// visible footer, since 45 > 20. After replies of 20 and 5 more rows, itemList
				// holds 45, and onScroll removes the footer at the end of the list.
				if(itemList != null && itemList.size() > 0){
					
					// pageIndex advances only when this reply was read, so the next request
					// asks for the following page.
					if (success) {
						pageIndex++;
					}
                    if (totalCount > itemList.size()) {
                		// A null footerView means no footer is attached now, so one is added;
                		// otherwise the existing footer is only made visible again.
                		if (footerView == null) {
                			contentsListView.addFooterView(getFooterView());
                		}
                		footerView.setVisibility(View.VISIBLE);
                    }
                    
					// Uses the same 9 inch threshold as onCreate, so the adapter matches the
					// tablet or phone layout chosen there.
					if(this.deviceInfo.getScreenInches() >= 9) {
						//もともとのデータが存在する場合はデータを入れ替える
						if(this.listAdapter != null) {
							// The attached adapter holds the same itemList, which later pages
							// append to, so it is told of the new rows.
							listAdapter.notifyDataSetChanged();
							contentsListView.invalidateViews();
						}else{
							// Built once over itemList itself; later pages append to that same
							// list and rely on notifyDataSetChanged above rather than a new
							// adapter.
							listAdapter = new TabletImageAndTextAdapter(this, itemList,
		                                R.layout.image_and_text_custom_list_tablet2,
		                                new String[] {"image", "text"},
		                                new int[] {R.id.image_id, R.id.text_id}, 20);			
							// Setting the adapter after the footer may have been added above lets
							// the list wrap it with the footer row.
							contentsListView.setAdapter(listAdapter);
						}
						
					}else{
						//もともとのデータが存在する場合はデータを入れ替える
						if(this.listAdapter != null) {
							listAdapter.notifyDataSetChanged();
							contentsListView.invalidateViews();
						}else{
							// Phone variant: same data and keys, with no layout id or extra number
							// passed.
							listAdapter = new ImageAndTextAdapter(this, itemList,
									new String[] {"image", "text"},
									new int[] {R.id.image_id, R.id.text_id});
							contentsListView.setAdapter(listAdapter);
						}
					}
				}//ローディングが終了
				// プログレスダイアログを閉じる
				CommonUtils.dismissProgressDialog();
				// Clearing loading lets onScroll ask for the next page.
				requestInFlight = false;
				// Cancelling here stops the 7 s error runnable from firing after a reply was
				// handled.
				cancelTimeout();
				loading = false;
				
			} //inTarget
			
		break;
		
		} //inEvent

	} // onEvent
	
	/**
	 * 以下は捨てるキーイベントを変換させる
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		// 何も処理を行わず捨てるキーイベント
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the down event of the back key is swallowed. Up events and all other keys take
			// the default dispatch path.
			switch (event.getKeyCode()) {
			
				// 戻るキーを捨てる
				case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		
		// Default handling for every key event not swallowed above.
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * ユーザーの押したボタンに対する動作を記載
	 * 
	 * @param v - 押したボタンの対象 Button{buttonName}
	 */
	@Override
	public void onClick(final View v) {
		// Views are compared by identity with the fields assigned in onCreate and onResume. A view
		// that was never given this listener cannot reach here.
		if(v == backButton){
			// The back branch marks routeData with "category_route_select", while the menu
			// branches below use "top" or "map", before routeData goes into the next intent.
			this.routeData.setMemoText("category_route_select");
			startActivity(new Intent(CategoryRouteSelectActivity.this, CategoryRouteSearchActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuButton){

			// menuState picks the argument: 1 passes true and 0 passes false.
			if(this.menuState == 1){
				slidingMenu.c(true);
			}else if(this.menuState == 0){
				slidingMenu.c(false);				
			}
			
		}else if(v == menuSpotSearch){
			//スポット検索ボタンを押したとき
			this.routeData.setMemoText("top");
			startActivity(new Intent(CategoryRouteSelectActivity.this, ContentsRouteSearchActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuRouteSearch){
			//経路検索ボタンを押したとき
			this.routeData.setMemoText("top");
			startActivity(new Intent(CategoryRouteSelectActivity.this, RouteSearchActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuViewSpot){
			//マップでスポット表示ボタンを押したとき
			this.routeData.setMemoText("top");
			startActivity(new Intent(CategoryRouteSelectActivity.this, MapViewSpotActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuCouponSearch){
			//クーポン検索ボタンを押したとき
			this.routeData.setMemoText("top");
			startActivity(new Intent(CategoryRouteSelectActivity.this, DealsSelectActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuArCamera){
			//フリーカメラのとき
			//表示対象のアイコン種別
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
			// Codes "01" to "10" are the same type codes that onEvent maps to icons.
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
			routeData.setIconChangeFlags(iconChangeFlags);
			routeData.setStateCode("00");
			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);
			routeData.setRouteName(getResources().getString(R.string.route_name_free_camera));
			// Same 9 inch tablet threshold: zoom level 19 on tablets, 16 otherwise.
			if(deviceInfo.getScreenInches() >= 9){
				this.routeData.setMapZoomLevel(19);
			}else{
				this.routeData.setMapZoomLevel(16);
			}
			routeData.setRouteCode(null);
			// One empty String array is passed to all five setters, and one empty double array to
			// both coordinate setters. Afterwards getContentTypes() has length 0, which
			// loadContents cannot use.
			String [] contentTypes = new String[0];
			double [] contentLatitudes = new double[0];
			routeData.setContentCds(contentTypes);
			routeData.setContentTypes(contentTypes);
			routeData.setContentSubtypes(contentTypes);
			routeData.setContentNames(contentTypes);
			routeData.setContentSeqs(contentTypes);
			routeData.setContentLatitudes(contentLatitudes);
			routeData.setContentLongitudes(contentLatitudes);
			routeData.setNaviType(2);
			routeData.setMainDispChangeId(1);
			routeData.setMemoText("map");

			// routeData is written to this private preferences file through PreferenceStore before
			// the next activity starts, so the saved copy already has the free-camera values.
			SharedPreferences _preferences = this.getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			
			PreferenceStore.save(_preferences,routeData);
			// Setting the default locale to Japan changes the locale part of later request URLs.
			// It also makes both coupon menu entries active on the next onResume.
			Locale.setDefault(Locale.JAPAN);
			startActivity(new Intent(CategoryRouteSelectActivity.this,
							OmoteBaseActivity.class).putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuMap){
			//フリーマップのとき
			//表示対象のアイコン種別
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
			routeData.setIconChangeFlags(iconChangeFlags);
			routeData.setStateCode("00");
			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);
			routeData.setRouteName(getResources().getString(R.string.route_name_free));
			if(deviceInfo.getScreenInches() >= 9){
				this.routeData.setMapZoomLevel(19);
			}else{
				this.routeData.setMapZoomLevel(16);
			}
			routeData.setRouteCode(null);
			String [] contentTypes = new String[0];
			double [] contentLatitudes = new double[0];
			routeData.setContentCds(contentTypes);
			routeData.setContentTypes(contentTypes);
			routeData.setContentSubtypes(contentTypes);
			routeData.setContentNames(contentTypes);
			routeData.setContentSeqs(contentTypes);
			routeData.setContentLatitudes(contentLatitudes);
			routeData.setContentLongitudes(contentLatitudes);
			routeData.setNaviType(2);
			// Differs from the camera branch only in the route name string and a mainDispChangeId
			// of 0 instead of 1.
			routeData.setMainDispChangeId(0);
			routeData.setMemoText("map");

			SharedPreferences _preferences = this.getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			
			PreferenceStore.save(_preferences,routeData);
			Locale.setDefault(Locale.JAPAN);
			startActivity(new Intent(CategoryRouteSelectActivity.this,
							OmoteBaseActivity.class).putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuKinkyujiJishin){
			
			//目安情報のとき
			//表示対象のアイコン種別
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
			//目安情報のアイコンのみを取得
			iconChangeFlags.put("81", true);
			// Codes 81 to 89 match the emergency codes that onEvent maps to shelter icons; none of
			// the 01 to 10 codes are enabled.
			iconChangeFlags.put("82", true);
			iconChangeFlags.put("83", true);
			iconChangeFlags.put("84", true);
			iconChangeFlags.put("85", true);
			iconChangeFlags.put("86", true);
			iconChangeFlags.put("87", true);
			iconChangeFlags.put("88", true);
			iconChangeFlags.put("89", true);
			routeData.setIconChangeFlags(iconChangeFlags);
			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);
			routeData.setRouteName(getResources().getString(R.string.info_base_title_name));
			// Zoom 7 is used on every device, unlike the camera and map branches. This branch also
			// leaves the state code unchanged.
			routeData.setMapZoomLevel(7);
			routeData.setRouteCode(null);
			String [] contentTypes = new String[0];
			double [] contentLatitudes = new double[0];
			routeData.setContentCds(contentTypes);
			routeData.setContentTypes(contentTypes);
			routeData.setContentSubtypes(contentTypes);
			routeData.setContentNames(contentTypes);
			routeData.setContentSeqs(contentTypes);
			routeData.setContentLatitudes(contentLatitudes);
			routeData.setContentLongitudes(contentLatitudes);
			routeData.setNaviType(0);
			routeData.setMainDispChangeId(2);
			routeData.setMemoText("top");
			SharedPreferences _preferences = this.getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			PreferenceStore.save(_preferences,routeData);
			Locale.setDefault(Locale.JAPAN);
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity forward
			// instead of stacking a new one.
			startActivity(new Intent(CategoryRouteSelectActivity.this, KinkyujiInfoBaseActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuLanguage){
			//言語設定ボタンを押したとき
			this.routeData.setMemoText("top");

			startActivity(new Intent(CategoryRouteSelectActivity.this, LanguageSelectActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuSound){
			//音声設定ボタンを押したとき
			this.routeData.setMemoText("top");

			startActivity(new Intent(CategoryRouteSelectActivity.this, SoundSettingActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuKinkyujiJishin){
			//緊急時のとき
			
		}else if(v == menuGallery){
			//ギャラリーボタンを押したとき
			this.routeData.setMemoText("top");

			startActivity(new Intent(CategoryRouteSelectActivity.this, GalleryActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuCouponGallery){
			//クーポンギャラリーボタンを押したとき
			this.routeData.setMemoText("top");

			startActivity(new Intent(CategoryRouteSelectActivity.this, DealsActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuHelp){
			//ヘルプボタンを押したとき
			this.routeData.setMemoText("top");

			startActivity(new Intent(CategoryRouteSelectActivity.this, RaltetixInfoActivity.class)
					.putExtra("intentData", routeData));
			startBackgroundTask();
		}else if(v == menuEnd){
			//アプリ終了ボタンを押したとき
			AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
			alert_dialog.setMessage(
					getResources().getString(R.string.application_end_dialog_message));
			alert_dialog.setPositiveButton(
					getResources().getString(R.string.application_end_dialog_ok),
					new CategoryRouteSelectClearDataListener(this));
			alert_dialog.setNegativeButton(
					getResources().getString(R.string.application_end_dialog_no),
					new CategoryRouteSelectDismissListener(this));
			alert_dialog.show();
		}
	}
	
	/**
	 * このActivityが呼び出されたときに呼び出される
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before setContentView, because Android rejects
		// window features once content has been set.
		super.onCreate(savedInstanceState);
		//アプリタイトルを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//デバイス情報を取得
		deviceInfo = new DisplayInfo(this);
		//タブレットかフォンで使い分けする解像度（たぶん9インチ以上はタブレットとみなす）
		
		if(deviceInfo.getScreenInches() >= 9) {
			//タブレットのとき
			setContentView(R.layout.category_route_select_tablet);
			// Tablet (9 inches or more) and phone each get their own screen layout and list item
			// layout id.
			listLayoutId = R.layout.custom_list2_tablet;
		}else{
			//スマホのとき
			setContentView(R.layout.category_route_select);
			listLayoutId = R.layout.custom_list2;
		}
		
		// ヘッダ部分
		headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);
		
		backButton = (Button) findViewById(R.id.back_button_id);
		//ボタン選択時のリスナー実装
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.title_id);
		smallTitleView = (TextView) findViewById(R.id.small_title_id);

		// コンテンツリスト一覧部分
		contentsListView = (ListView) findViewById(R.id.contents_route_select_id);
		// This activity receives both item clicks and scroll events; onScroll drives paging.
		contentsListView.setOnItemClickListener(this);
		contentsListView.setScrollingCacheEnabled(false);
		contentsListView.setOnScrollListener(this);
		listLayoutParams = (LinearLayout.LayoutParams) contentsListView.getLayoutParams();
		
		RelativeLayout _body =  (RelativeLayout)findViewById(R.id.body_layout_id);
		
		// Margins are in pixels. Example: a 10 inch 800x1280 screen at 240 dpi with scaled density
		// 1.5 gets 100 on each side, while other tablets of 9 inches or more get 140. The cast
		// needs the body's parent to be a RelativeLayout.
		if(deviceInfo.getScreenInches() >= 9) {
			if(deviceInfo.getScreenInches() >= 9.4){
				if(deviceInfo.getWidth() == 800 &&
						deviceInfo.getHeight() == 1280 &&
						deviceInfo.getDensityDpi() == 240 &&
						deviceInfo.getScaledDensity() == 1.5){
					((RelativeLayout.LayoutParams) _body.getLayoutParams())
							.setMargins(100, 0, 100, 0);					
				}else{
					((RelativeLayout.LayoutParams) _body.getLayoutParams())
							.setMargins(140, 0, 140, 0);
				}
			}else{
				((RelativeLayout.LayoutParams) _body.getLayoutParams())
						.setMargins(140, 0, 140, 0);
			}
		}else{
			// Screens from 7 to under 9 inches change margins only for the exact 800x1205, 213 dpi
			// case with scaled density of at least 1.3; all other phones keep the layout's own
			// margins.
			if(deviceInfo.getScreenInches() >= 7){
				if(deviceInfo.getWidth() == 800 &&
						deviceInfo.getHeight() == 1205 &&
						deviceInfo.getDensityDpi() == 213 &&
						deviceInfo.getScaledDensity() >= 1.3){
					((RelativeLayout.LayoutParams) _body.getLayoutParams())
							.setMargins(100, 0, 100, 0);
				}
			}
		}
	}

	/**
	 * このActivityを終了する際に呼び出される
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * リストアイテムがクリックされた時の処理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen for the tapped row, using the row id as an index into
		// contentsList.
		SpotInfo spotInfo = null;
		// The footer row reports a negative id, so the id check keeps taps on it from indexing
		// contentsList.
		if (parent == contentsListView && id >= 0) {
			//カテゴリ選択からのリストを表示する場合
			spotInfo = contentsList.get((int) id);
			// Each row's values are copied into routeData, so the detail screen gets them through
			// the same intent extra.
			if (spotInfo != null) {
				//選択したリストデータをカテゴリリスト詳細ページに表示
				//取り込むもの
				//カテゴリ、サブカテゴリ、名前
				routeData.setViaName(spotInfo.getCategory());
				// Mapping: contents_no, name, type and subtype go to via name, end code, via code
				// and memo, and the two coordinates go to the start position.
				routeData.setEndCode(spotInfo.getSubcategory());
				routeData.setViaCode(spotInfo.getArea());
				routeData.setMemo(spotInfo.getPrefecture());
				routeData.setStartLatitude(spotInfo.getLongitude());
				routeData.setStartLongitude(spotInfo.getLatitude());
				// Marks the source screen in routeData before it goes into the intent.
				routeData.setMemoText("category_route_select");
				//カテゴリリスト詳細ページを呼び出す
				startActivity(new Intent(this,
						CategoryRouteSelectDetailActivity.class)
						.putExtra("intentData", routeData));
				startBackgroundTask();
				
			}
		}
	}
	
	/**
	 * アクティビティが非アクティブになったときに呼び出される
	 */
	@Override
	protected void onPause() {
		// Pausing drops the dialog and the pending timeout, so the error runnable cannot fire
		// while the screen is hidden. loading is left as it is.
		super.onPause();
		// プログレスダイアログを閉じる
		CommonUtils.dismissProgressDialog();
		requestInFlight = false;
		// タイムアウトタイマーをキャンセル
		cancelTimeout();
	}
	/**
	 * アクティビティが活性化されたときに呼び出される
	 */
	@Override
	protected void onResume() {
		// onStart has normally loaded routeData already; the null check avoids reading the intent
		// a second time.
		super.onResume();
		if (routeData == null) {
			// インテントからデータを取得
			routeData = (RouteSettings) getIntent().getSerializableExtra("intentData");
		}
		
		//タイトルを設定する
		String title = getResources().getString(R.string.contents_list_name);
		
		// Byte length, not character count, picks the view. With the default UTF-8 encoding, a
		// 12-character Japanese title is 36 bytes, which is over 33, so the small title view is
		// used.
		if(title.getBytes().length > 33){
			smallTitleView.setText(title);
		}else{
			titleView.setText(title);
		}
		
		//戻る表示
		backButton.setVisibility(View.VISIBLE);
		
		// A saved route coming back resets paging: with a null adapter and pageIndex 0, the next
		// reply rebuilds the lists and the adapter.
		if(routeData.isRouteSaved()) {
			//経路選択で戻ってきているとき
			routeData.setRouteSaved(false);
			//データがあるので配列破棄
			listAdapter = null;
			pageIndex = 0;
		}
		
		// Runs on every resume. If pageIndex was not reset above, it requests the page after those
		// already read, and onEvent appends that reply to the existing lists.
		loadContents();
		
		// The SlidingMenu is built on the first resume only.
		if (slidingMenu == null) {
		// Guarded by the null check so the menu is created and configured on the first resume
		// only.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.b(1);
		slidingMenu.d(2);
		
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int scrHWidth = dm.widthPixels;
        // Example: a 1080 px wide screen gives 1080 - 6480/10 = 1080 - 648 = 432, about 40 % of
        // the width, with integer division.
        int MenuWidth = scrHWidth - ((scrHWidth*6)/10);
        slidingMenu.c(MenuWidth);
		slidingMenu.a(0.0f);
		slidingMenu.a(this, 1);
		// Tablets use their own shadow width and menu layout; the shadow drawable is the same for
		// both.
		if(deviceInfo.getScreenInches() >= 9) {
			//タブレットのとき
			slidingMenu.f(R.dimen.shadow_width_tablet);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
		}else{
			//スマホのとき
			slidingMenu.f(R.dimen.shadow_width);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu);
		}
		}
		// These lookups and listener setups run on every resume, not only the first, and replace
		// the earlier field values each time.
		menuGuide = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
		menuCategory = (LinearLayout) findViewById(R.id.slidingmenu_category_id);
		menuCategory.setVisibility(View.GONE);
		menuSpotSearch = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
		menuSpotSearch.setOnClickListener(this);
		menuRouteSearch = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
		menuRouteSearch.setOnClickListener(this);
		menuViewSpot = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
		menuViewSpot.setOnClickListener(this);
		menuCouponSearch = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);
		// Locale.equals needs both language and country to match Japan, so a plain Japanese locale
		// with no country hides the coupon search entry.
		if(Locale.getDefault().equals(Locale.JAPAN)){
			menuCouponSearch.setOnClickListener(this);
		}else{
			menuCouponSearch.setVisibility(View.GONE);
		}
		menuRouteFree = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id);
		menuArCamera = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);
		menuArCamera.setOnClickListener(this);
		menuMap = (LinearLayout) findViewById(R.id.slidingmenu_map_id);
		menuMap.setOnClickListener(this);
		menuKinkyuji = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);
		menuKinkyujiJishin = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		menuKinkyujiJishin.setOnClickListener(this);
		menuApiSetting = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);
		menuLanguage = (LinearLayout) findViewById(R.id.slidingmenu_language_id);
		menuLanguage.setOnClickListener(this);
		menuRouteChange = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id);
		menuRouteChange.setVisibility(View.GONE);
		menuIcon = (LinearLayout) findViewById(R.id.slidingmenu_icon_id);
		menuIcon.setVisibility(View.GONE);
		menuSound = (LinearLayout) findViewById(R.id.slidingmenu_sound_id);
		menuSound.setOnClickListener(this);
		menuGallery = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id);
		menuGallery.setOnClickListener(this);
		menuCouponGallery = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id);
		if(Locale.getDefault().equals(Locale.JAPAN)){
			menuCouponGallery.setOnClickListener(this);
		}else{
			menuCouponGallery.setVisibility(View.GONE);
		}
		menuHelp = (LinearLayout) findViewById(R.id.slidingmenu_help_id);
		menuHelp.setOnClickListener(this);
		menuTopBack = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);
		menuTopBack.setOnClickListener(this);
		
		menuTopBack.setVisibility(View.GONE);
		menuEnd = (LinearLayout) findViewById(R.id.slidingmenu_end_id);
		menuEnd.setOnClickListener(this);
		
		menuButton = (Button) findViewById(R.id.menulist_button_id);
		// The two menu listeners registered below are built again on each resume with this
		// activity.
		menuButton.setOnClickListener(this);
		
		//スライディングメニューが閉じた時の処理
		slidingMenu.a(new CategoryRouteSelectMenuClosedListener(this));
		//スライディングメニューが開いたときの処理
		slidingMenu.a(new CategoryRouteSelectMenuOpenedListener(this));
	}
	
	/**
	 * 一覧リストスクロール時に呼び出されるメソッド
	 * @param view - スクロールしたビュー
	 * @param firstVisibleItem - 現在表示している最初のビューインデックス
	 * @param visibleItemCount - 現在の表示ビューカウント
	 * @param totalItemCount - 全ビューカウント
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最後のデータを表示したらリクエストして次のページのデータを取得する
		if (totalItemCount == firstVisibleItem + visibleItemCount) { 
			// itemList is null until the first reply is handled, so scrolling before then requests
			// nothing.
			if (itemList != null) {
				if (totalCount > itemList.size()) {
					// loading stops onScroll from starting a second request while the list still
					// sits at its end waiting for the reply.
					if (!loading) {
						loading = true;
						loadContents();
					}
				} else {
            		// All rows are held, so the footer is removed and footerView nulled. A later
            		// reply that needs a footer then inflates a new one.
            		if (contentsListView.getFooterViewsCount() > 0 ) {
            			contentsListView.removeFooterView(getFooterView());
            			footerView = null;
                    }
				}
			}
		}
	}
	/**
	 * リストビューのスクロールステートが変更されたときに呼び出される
	 * @param view - The view whose scroll state is being reported
	 * @param scrollState The current scroll state.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * このアプリケーションが開始された時に呼び出される
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs before onResume, so routeData is usually set by the time onResume reads it.
		if (routeData == null) {
			// インテントからデータを取得
			routeData = (RouteSettings) getIntent().getSerializableExtra("intentData");
		}
	}
	/**
	 * このアプリケーションが停止されたときに呼び出される
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(final boolean inHasFocus) {
		super.onWindowFocusChanged(inHasFocus);
	}

}
