/*
 * Shows the list of routes for the current city and starts guidance or navigation from the chosen
 * one. onResume reads the RouteSettings passed in the intent and calls loadRouteList. That method
 * shows a progress dialog, arms a seven-second timeout and issues request 0. onEvent then fills
 * parallel route arrays, with slot 0 reserved for the free route, and binds a phone or tablet
 * adapter. Tapping a row opens the route detail screen, asks to start the free route, or issues
 * request 1, whose contents reply fills the contents arrays and asks to begin guidance; side menu
 * clicks go through onClick, which updates the shared searchCondition, opens another screen and
 * then runs startBackgroundTask.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.LabelTriple;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.adapter.RouteListAdapter;
import com.raltetix.superposergotemba.adapter.TabletRouteListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, row-click listener and HTTP result callback, so every view and
 * every HttpGetTask started here reports back to methods of this one instance.
 */
public class RouteSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, Codes, ResultCallback {
	
	// ログタグ
	private final String logTag = RouteSelectActivity.class.getSimpleName();
	
	// 画面部品
	private LinearLayout headerLayout = null;
	/**
	 * Header views are looked up once in onCreate; onResume puts the list title into either
	 * titleView or smallTitleView depending on its byte length.
	 */
	private Button backButton = null;
	private TextView titleView = null;
	private TextView smallTitleView = null;
	private ListView routeListView = null;
	/**
	 * The route arrays are parallel: index 0 is the free route written by addFreeRoute and index n
	 * holds the nth entry of the server's route_list, so one row id indexes all of them alike.
	 */
	String[] routeNumbers;
	private String[] routeNames;
	private String[] routeIconUrls;
	private String[] routeFlags;
	private String[] routeVoiceUrls;
	private String[] routeTimes;
	/**
	 * Holds the last parsed route list reply; within this class it is written in onEvent and not
	 * read afterwards.
	 */
	private JSONObject routeListResponse;
	
	// 保持データ
	RouteSettings searchCondition = null;
	
	// デバイス情報
	DisplayInfo deviceInfo = null;

		
	// コンテンツコードリスト
	String[] contentsNumbers = null;
	
	// コンテンツ名リスト
	String[] contentsNames = null;
	
	// 説明文シーケンス番号
	String[] contentsSequences = null;
	
	// 説明文タイプ
	String[] contentsTypes = null;
	
	// 説明文サブタイプ
	String[] contentsSubtypes = null;
	
	// スポットの経度
	double[] longitudes = null;
	
	// スポットの緯度
	double[] latitudes = null;
	
	// ルート取得中フラグ
	boolean routeLoading = false;
	
	// ルート選択リストアダプター
	private SimpleAdapter routeAdapter = null;
	
	// 各行に入るコンテンツ
	private List<HashMap<String, Bitmap>> thumbnailItems = null;
	
	// サイドメニューを構成するボタン
	private LinearLayout guideLayout = null;
	/**
	 * Each menu row is looked up in onCreate, and onClick compares the clicked view against these
	 * fields by reference.
	 */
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
	
	// サイドメニューを構成するonjbect
	private SlidingMenu slidingMenu = null;
	
	// サイドメニュー開くボタン
	private Button menuButton = null;
	
	// サイドメニュー状態
	int menuState = 1;

	// タイムアウト処理用
	private Handler timeoutHandler = null;
	/**
	 * The handler and runnable are created together in loadRouteList and dropped by cancelTimeout;
	 * a null timeoutHandler means no timeout is pending.
	 */
	private Runnable timeoutRunnable = null;
	
	/**
	 * このクラスからのイベントイベント処理をします。
	 */
	@Override
	public final void onEvent(int resultCode, int requestId, Object object) {
		// Request id 0 is the route list sent by loadRouteList and 1 is the contents of one route
		// sent by onItemClick; any other id, or a result code other than 200, leaves the screen
		// unchanged.
		String json_str = null;
		switch (requestId) {
		case 0:
			if (resultCode == 200) {
				// 保持データ(JSONデータ)
				ArrayList<LabelTriple> routeItems = new ArrayList<LabelTriple>();

				if (object instanceof String) {
					json_str = (String) object;
					boolean entryData = false;
					if (json_str != null && json_str.length() > 0) {
						try {
							routeListResponse = new JSONObject(json_str);
							JSONArray result = routeListResponse.getJSONArray("route_list");
							final int LEN = result.length();
							// Each array gets one slot more than the server list so that index 0
							// can hold the free route; for example, three server routes give
							// arrays of length 4 with the server routes at indexes 1 to 3.
							routeNames = new String[LEN + 1];
							routeNumbers = new String[LEN + 1];
							routeIconUrls = new String[LEN + 1];
							routeFlags = new String[LEN + 1];
							routeVoiceUrls = new String[LEN + 1];
							routeTimes = new String[LEN + 1];

							// addFreeRoute writes index 0 of the arrays, so it has to run after
							// they are allocated and before the loop; it also puts the free row
							// first in routeItems.
							addFreeRoute(routeItems);

							// 時間帯名リストを取得
							String[] time_list = getResources().getStringArray(R.array.route_time_list);

							for (int i = 0; i < LEN; ++i) {
								// ITEM_NUM shifts each server entry one past the free route. The
								// route_time_id string is parsed as an index into the
								// route_time_list resource array, so "2" selects its third name.
								final int ITEM_NUM = i + 1;
								JSONObject item = result.getJSONObject(i);
								routeNames[ITEM_NUM] = item.getString("route_nm");
								routeNumbers[ITEM_NUM] = item.getString("route_no");
								routeIconUrls[ITEM_NUM] = item.getString("route_icon");
								routeFlags[ITEM_NUM] = item.getString("route_flg");
								routeVoiceUrls[ITEM_NUM] = item.getString("route_voice");
								// 時間帯表示設定
								routeTimes[ITEM_NUM] = time_list[Integer.parseInt(item.getString("route_time_id"))];

								// The row label carries route number, name and icon URL in that
								// order, taken from the same index of the arrays.
								LabelTriple labelTriple = new LabelTriple();
								labelTriple.setFirstLabel(routeNumbers[ITEM_NUM]);
								labelTriple.setSecondLabel(routeNames[ITEM_NUM]);
								labelTriple.setThirdLabel(routeIconUrls[ITEM_NUM]);
								routeItems.add(labelTriple);
							}

							// entryData is true only when the server returned at least one route;
							// an empty list still shows the free row, but it also shows the
							// no-route toast.
							if (LEN > 0) {
								entryData = true;
							}

						} catch (JSONException e) {
						}
					} else {
						// データが無い場合はフリーのみ
						routeNames = new String[1];
						// An empty body gives one-slot arrays that hold only the free route.
						routeNumbers = new String[1];
						routeIconUrls = new String[1];
						routeFlags = new String[1];
						routeVoiceUrls = new String[1];
						routeTimes = new String[1];

						addFreeRoute(routeItems);
					}

					// If parsing fails after addFreeRoute, entryData stays false, so the rows
					// parsed so far are shown with the toast. If parsing fails before
					// addFreeRoute, routeItems is empty and the adapter already on the list is
					// kept.
					if (routeItems.size() > 0) {

						// アダプターを作成して、CustomViewをセットする
						if (deviceInfo.getScreenInches() >= 9.0) {
							// Screens of 9 inches or more get the tablet adapter. Both adapters
							// receive routeTimes, whose index 0 stays null because addFreeRoute
							// never sets it, and the loaded flag as a string.
							routeListView.setAdapter(new TabletRouteListAdapter(RouteSelectActivity.this, routeItems, routeTimes, String.valueOf(searchCondition.isLoaded())));
						} else {
							routeListView.setAdapter(new RouteListAdapter(RouteSelectActivity.this, routeItems, routeTimes, String.valueOf(searchCondition.isLoaded())));
						}
					}

					if (!entryData) {
						CommonUtils.showToast(RouteSelectActivity.this, getResources().getString(R.string.error_no_route), Toast.LENGTH_LONG);
					}

					// These three steps undo what loadRouteList set up: the progress dialog, the
					// loading flag and the pending timeout.
					CommonUtils.dismissProgressDialog();
					
					routeLoading = false;
					
					// タイムアウト処理を解除
					cancelTimeout();
				}
			}
			break;
		case 1:
			if (resultCode == 200) {
				if (object instanceof String) {
					json_str = (String) object;
					if (json_str != null && json_str.length() > 0) {
						try {
							// Reads route_contents_list; when it has zero entries, the contents
							// arrays keep their old values and no dialog appears.
							JSONArray result = new JSONObject(json_str).getJSONArray("route_contents_list");
							final int LEN = result.length();
							if (LEN > 0) {
								
								// New arrays replace any from an earlier tap. All have length LEN
								// and are filled index by index, so entry i of each array
								// describes the same content.
								this.contentsNumbers = new String[LEN];
								this.contentsNames = new String[LEN];
								this.contentsSequences = new String[LEN];
								this.contentsTypes = new String[LEN];
								this.contentsSubtypes = new String[LEN];
								this.latitudes = new double[LEN];
								this.longitudes = new double[LEN];
								
								for (int i = 0; i < LEN; ++i) {
									JSONObject item = result.getJSONObject(i);

									this.contentsNumbers[i] = item.getString("contents_no");
									this.contentsNames[i] = item.getString("contents_nm");
									this.contentsSequences[i] = item.getString("contents_seq");
									this.contentsTypes[i] = item.getString("contents_type");
									this.contentsSubtypes[i] = item.getString("contents_subtype");
									this.latitudes[i] = item.getDouble("latitude");
									this.longitudes[i] = item.getDouble("longitude");
								}
								
								// Because the dialog is not cancelable, it closes only through one
								// of its two buttons, and each button's listener is given this
								// activity.
								AlertDialog.Builder alert = new AlertDialog.Builder(RouteSelectActivity.this);
								alert.setCancelable(false);
								alert.setMessage(getResources().getString(R.string.guide_beginning_dialog_message));
								alert.setPositiveButton(getResources().getString(R.string.guide_beginning_dialog_ok), new RouteSelectSaveListener(this));
								alert.setNegativeButton(getResources().getString(R.string.guide_beginning_dialog_no), new RouteSelectDismissListener(this));
								alert.show();
								
							}							
							
						} catch (JSONException e) {
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * タイムアウト処理解除
	 */
	void cancelTimeout() {
		// Removing the callbacks stops a pending timeout runnable from firing. Nulling the handler
		// makes a second call a no-op until loadRouteList arms a new timeout.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
		}
	}
	
	/**
	 * 戻るキーの無効化
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the ACTION_DOWN of the back key is consumed, by returning true; every other key and
		// action, including back's ACTION_UP, goes to the default dispatch.
		switch (event.getAction()) {

		case KeyEvent.ACTION_DOWN:

			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_BACK:
				return true;
			}
			break;

		}

		return super.dispatchKeyEvent(event);
		
	}

	
	/**
	 * なんかクリックされた時に呼ばれる唯一のイベントリスナ。 clickに応じて処理を変えます。
	 */
	@Override
	public void onClick(View v) {

		Locale locale;

		// Each branch matches the clicked view by reference. Most set memo text "route_select",
		// start the next screen with searchCondition as the "intentData" extra, then call
		// startBackgroundTask and return.
		if (v == backButton) {
			// 戻るボタンが押された場合

			// 前行程の次ルート検索画面へ戻る
			searchCondition.setMemoText("route_select"); // 再起動時へも対応更新
			startActivity(new Intent(RouteSelectActivity.this, RouteSearchActivity.class).putExtra("intentData", searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();
			
			return;
		}
		
		// menuState selects the argument passed to the sliding menu; any value other than 1 or 0
		// falls through to the later checks, none of which match the menu button.
		if (v == menuButton) {
			// メニューボタンが押された場合
			
			if(menuState == 1) {
				slidingMenu.c(true);
				return;
			}
			
			if(menuState == 0) {
				slidingMenu.c(false);
				return;
			}
			
		}
		
		if (v == categoryLayout) {
			// カテゴリから探すボタンが押された場合

			searchCondition.setMemoText("route_select");
			startActivity(new Intent(RouteSelectActivity.this, CategoryRouteSearchActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();

			return;

		}

		if (v == spotSearchLayout) {
			// スポットで探すボタンが押された場合

			searchCondition.setMemoText("route_select"); // 再起動時へも対応更新
			startActivity(new Intent(RouteSelectActivity.this, ContentsRouteSearchActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();
			
			return;

		}
		
		if (v == viewSpotLayout) {
			// スポット一覧ボタンが押された場合

			searchCondition.setMemoText("route_select");
			startActivity(new Intent(RouteSelectActivity.this, MapViewSpotActivity.class).putExtra("intentData", searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();
			
			return;

		}

		if (v == couponSearchLayout) {
			// クーポン一覧ボタンが押された場合

			searchCondition.setMemoText("route_select");
			startActivity(new Intent(RouteSelectActivity.this, DealsSelectActivity.class).putExtra("intentData", searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();
			
			return;

		}
		
		// The AR camera and map branches share the same setup and differ only in route name and
		// MainDispChangeId (1 here, 0 for the map). Both enable content codes "01" to "10", empty
		// every content list, save searchCondition to the "preferences_raltetix_data_key"
		// preferences and set the default locale to Japan before opening OmoteBaseActivity. They
		// do not return, but no later check matches this view.
		if (v == arCameraLayout) {
			// ARカメラボタンが押された場合

			// アイコン表示フラグ用リスト
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();

			// コンテンツコード01の、ON/OFF設定
			iconChangeFlags.put("01", true);

			// コンテンツコード02の、ON/OFF設定
			iconChangeFlags.put("02", true);

			// コンテンツコード03の、ON/OFF設定
			iconChangeFlags.put("03", true);

			// コンテンツコード04の、ON/OFF設定
			iconChangeFlags.put("04", true);

			// コンテンツコード05の、ON/OFF設定
			iconChangeFlags.put("05", true);

			// コンテンツコード06の、ON/OFF設定
			iconChangeFlags.put("06", true);

			// コンテンツコード07の、ON/OFF設定
			iconChangeFlags.put("07", true);

			// コンテンツコード08の、ON/OFF設定
			iconChangeFlags.put("08", true);

			// コンテンツコード09の、ON/OFF設定
			iconChangeFlags.put("09", true);

			// コンテンツコード10の、ON/OFF設定
			iconChangeFlags.put("10", true);

			// アイコン表示フラグ用リストを設定
			searchCondition.setIconChangeFlags(iconChangeFlags);

			// ARカメラ時の、ダミーコードを設定
			searchCondition.setStateCode("00");

			// 出発地点を設定
			searchCondition.setRouteStart(true);

			// 到着地点を設定
			searchCondition.setRouteEnd(false);

			// ルート名を設定
			searchCondition.setRouteName(getResources().getString(R.string.route_name_free_camera));

			// マップの表示倍率
			if(deviceInfo.getScreenInches() >= 9.0) {
				// Screens of 9 inches or more use zoom level 19; smaller screens use 16.
				searchCondition.setMapZoomLevel(19);
			} else {
				searchCondition.setMapZoomLevel(16);
			}

			// ルートコード無し
			searchCondition.setRouteCode(null);

			// コンテンツリストを全てクリア
			String[] aryStr = new String[0];
			double[] aryDbl = new double[0];
			// Each content list is set to a zero-length array. The same empty string array goes to
			// all five string setters and the same empty double array to both coordinate setters.
			searchCondition.setContentCds(aryStr);
			searchCondition.setContentTypes(aryStr);
			searchCondition.setContentSubtypes(aryStr);
			searchCondition.setContentNames(aryStr);
			searchCondition.setContentSeqs(aryStr);
			searchCondition.setContentLatitudes(aryDbl);
			searchCondition.setContentLongitudes(aryDbl);

			// ナビゲーションタイプ
			searchCondition.setNaviType(2);
			
			searchCondition.setMainDispChangeId(1);

			// 再起動時へも対応更新
			searchCondition.setMemoText("map");

			// シェアードプリファレンス
			SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);

			// 変更したデータをセーブ
			PreferenceStore.save(sp, searchCondition);
			
			// 言語の強制切り替え(日本語)
			locale = Locale.JAPAN;
			// Locale.setDefault changes the default for the whole process, so the URLs built in
			// loadRouteList and onItemClick and the coupon row checks in onCreate then see Japan.
			Locale.setDefault(locale);

			// 総合メニュー画面へ遷移して表示
			startActivity(new Intent(RouteSelectActivity.this, OmoteBaseActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();

		}

		if (v == mapLayout) {
			// マップ表示ボタンが押された場合

			// アイコン表示フラグ用リスト
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();

			// コンテンツコード01の、ON/OFF設定
			iconChangeFlags.put("01", true);

			// コンテンツコード02の、ON/OFF設定
			iconChangeFlags.put("02", true);

			// コンテンツコード03の、ON/OFF設定
			iconChangeFlags.put("03", true);

			// コンテンツコード04の、ON/OFF設定
			iconChangeFlags.put("04", true);

			// コンテンツコード05の、ON/OFF設定
			iconChangeFlags.put("05", true);

			// コンテンツコード06の、ON/OFF設定
			iconChangeFlags.put("06", true);

			// コンテンツコード07の、ON/OFF設定
			iconChangeFlags.put("07", true);

			// コンテンツコード08の、ON/OFF設定
			iconChangeFlags.put("08", true);

			// コンテンツコード09の、ON/OFF設定
			iconChangeFlags.put("09", true);

			// コンテンツコード10の、ON/OFF設定
			iconChangeFlags.put("10", true);

			// アイコン表示フラグ用リストを設定
			searchCondition.setIconChangeFlags(iconChangeFlags);

			// ダミーコードを設定
			searchCondition.setStateCode("00");

			// 出発地点を設定
			searchCondition.setRouteStart(true);

			// 到着地点を設定
			searchCondition.setRouteEnd(false);

			// ルート名をフリーの場合と同じに設定
			searchCondition.setRouteName(getResources().getString(R.string.route_name_free));

			// マップの表示倍率
			if(deviceInfo.getScreenInches() >= 9.0) {
				searchCondition.setMapZoomLevel(19);
			} else {
				searchCondition.setMapZoomLevel(16);
			}

			// ルートコード無し
			searchCondition.setRouteCode(null);

			// コンテンツリストを全てクリア
			String[] aryStr = new String[0];
			double[] aryDbl = new double[0];
			searchCondition.setContentCds(aryStr);
			searchCondition.setContentTypes(aryStr);
			searchCondition.setContentSubtypes(aryStr);
			searchCondition.setContentNames(aryStr);
			searchCondition.setContentSeqs(aryStr);
			searchCondition.setContentLatitudes(aryDbl);
			searchCondition.setContentLongitudes(aryDbl);

			// ナビゲーションタイプ
			searchCondition.setNaviType(2);
			
			// Same setup as the AR camera branch apart from the free route name and
			// MainDispChangeId 0.
			searchCondition.setMainDispChangeId(0);

			// 再起動時へも対応更新
			searchCondition.setMemoText("map");

			// シェアードプリファレンス
			SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);

			// 変更したデータをセーブ
			PreferenceStore.save(sp, searchCondition);
			
			locale = Locale.JAPAN;
			Locale.setDefault(locale);

			// 総合メニュー画面へ遷移して表示
			startActivity(new Intent(RouteSelectActivity.this, OmoteBaseActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();

		}

		if (v == languageLayout) {
			// 言語設定ボタンが押された場合

			// 再起動時へも対応更新
			searchCondition.setMemoText("route_select");
			startActivity(new Intent(RouteSelectActivity.this, LanguageSelectActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();

			return;

		}

		if (v == soundLayout) {
			// 音量設定ボタンが押された場合

			// 再起動時へも対応更新
			searchCondition.setMemoText("route_select");
			startActivity(new Intent(RouteSelectActivity.this, SoundSettingActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();

			return;

		}
		
		// The earthquake branch enables codes "81" to "89", uses zoom 7 and navigation type 0, and
		// keeps memo text "route_select". It opens the emergency screen with
		// FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance in the task is brought forward
		// instead of a new one being created.
		if (v == kinkyujiEarthquakeLayout) {
			// 緊急時(地震)ボタンが押された場合

			// アイコン表示フラグ用リスト
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();

			// コンテンツコード81の、ON/OFF設定
			iconChangeFlags.put("81", true);

			// コンテンツコード82の、ON/OFF設定
			iconChangeFlags.put("82", true);

			// コンテンツコード83の、ON/OFF設定
			iconChangeFlags.put("83", true);

			// コンテンツコード84の、ON/OFF設定
			iconChangeFlags.put("84", true);

			// コンテンツコード85の、ON/OFF設定
			iconChangeFlags.put("85", true);

			// コンテンツコード86の、ON/OFF設定
			iconChangeFlags.put("86", true);

			// コンテンツコード87の、ON/OFF設定
			iconChangeFlags.put("87", true);

			// コンテンツコード88の、ON/OFF設定
			iconChangeFlags.put("88", true);

			// コンテンツコード89の、ON/OFF設定
			iconChangeFlags.put("89", true);

			// アイコン表示フラグ用リストを設定
			searchCondition.setIconChangeFlags(iconChangeFlags);

			// 出発地点を設定
			searchCondition.setRouteStart(true);

			// 到着地点を設定
			searchCondition.setRouteEnd(false);

			// ルート名を設定
			searchCondition.setRouteName(getResources().getString(R.string.info_base_title_name));

			// マップの表示倍率
			searchCondition.setMapZoomLevel(7);

			// ルートコード無し
			searchCondition.setRouteCode(null);

			// コンテンツリストを全てクリア
			String[] aryStr = new String[0];
			double[] aryDbl = new double[0];
			searchCondition.setContentCds(aryStr);
			searchCondition.setContentTypes(aryStr);
			searchCondition.setContentSubtypes(aryStr);
			searchCondition.setContentNames(aryStr);
			searchCondition.setContentSeqs(aryStr);
			searchCondition.setContentLatitudes(aryDbl);
			searchCondition.setContentLongitudes(aryDbl);

			// ナビゲーションタイプ
			searchCondition.setNaviType(0);
			
			// MainDispChangeId is 2 here, against 1 and 0 in the AR camera and map branches.
			searchCondition.setMainDispChangeId(2);

			// 再起動時へも対応更新
			searchCondition.setMemoText("route_select");

			// シェアードプリファレンス
			SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);

			// 変更したデータをセーブ
			PreferenceStore.save(sp, searchCondition);
			
			locale = Locale.JAPAN;
			Locale.setDefault(locale);

			// 緊急時情報画面へ遷移して表示
			startActivity(new Intent(RouteSelectActivity.this, KinkyujiInfoBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();

		}
		
		if (v == galleryLayout) {
			// コンテンツ閲覧ボタンが押された場合
			
			searchCondition.setMemoText("route_select"); // 再起動時へも対応更新
			startActivity(new Intent(RouteSelectActivity.this, GalleryActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();
			
			return;
			
		}
		
		if (v == couponGalleryLayout) {
			// クーポン閲覧ボタンが押された場合
			
			searchCondition.setMemoText("route_select"); // 再起動時へも対応更新
			startActivity(new Intent(RouteSelectActivity.this, DealsActivity.class).putExtra("intentData", this.searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();
			
			return;
			
		}
		
		if (v == helpLayout) {
			// アプリ使い方ボタンが押された場合

			searchCondition.setMemoText("route_select");
			startActivity(new Intent(RouteSelectActivity.this, RaltetixInfoActivity.class).putExtra("intentData", searchCondition));
			
			// 切り替え時バックグラウンドタスク起動
			startBackgroundTask();
			
			return;

		}
		
		// The end dialog leaves the decision to its two listeners; no return is needed because
		// this is the last check.
		if (v == endLayout) {
			// アプリ終了ボタンが押された場合
			
			// アプリ終了確認ダイアログ表示
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(getResources().getString(R.string.application_end_dialog_message));
			alert.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new RouteSelectClearDataListener(this));
			alert.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new RouteSelectCancelListener(this));
			alert.show();

		}

	}
	
	/**
	 * 当クラスが呼ばれた時の初期化処理をしています。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, which is called just below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The 9-inch threshold from DisplayInfo chooses between tablet and phone here, and again
		// for margins, the menu layout, adapters and zoom levels.
		deviceInfo = new DisplayInfo(RouteSelectActivity.this);
		if(deviceInfo.getScreenInches() >= 9.0) {
			// タブレット用
			setContentView(R.layout.route_select_tablet);
		} else {
			// モバイル用
			setContentView(R.layout.route_select);
		}
		
		// headerレイアウト
		headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);
		
		// 戻るボタン
		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		
		// 見出し文字
		titleView = (TextView) findViewById(R.id.title_id);
		smallTitleView = (TextView) findViewById(R.id.small_title_id);
		
		routeListView = (ListView) findViewById(R.id.route_select_id);
		routeListView.setOnItemClickListener(this);
		routeListView.setScrollingCacheEnabled ( false );
		
		// bodylayout
		RelativeLayout bodyLayout = (RelativeLayout) findViewById(R.id.body_layout_id);
		
		// 画面サイズがタブレットの場合のみ
		if(deviceInfo.getScreenInches() >= 9.0) {
			
			// 特定の画面仕様の端末の場合
			if(deviceInfo.getScreenInches() >= 9.4 && deviceInfo.getWidth() == 800 && deviceInfo.getHeight() == 1280 && deviceInfo.getDensityDpi() == 240 && deviceInfo.getScaledDensity() ==  1.5) {
				
				// Only one exact panel gets 100 px side margins: at least 9.4 inches, 800 by 1280
				// pixels, 240 dpi and scaled density 1.5. Every other tablet gets 140 px.
				RelativeLayout.LayoutParams lno = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
				lno.setMargins(100, 0, 100, 0);
				
			} else {
				
				RelativeLayout.LayoutParams lno = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
				lno.setMargins(140, 0, 140, 0);
				
			}
			
		} else if(deviceInfo.getScreenInches() >= 7.0 && deviceInfo.getWidth() == 800 && deviceInfo.getHeight() == 1205 && deviceInfo.getDensityDpi() == 213 && deviceInfo.getScaledDensity() >= 1.3) {
			// 特定の画面仕様の7インチ端末の場合

			RelativeLayout.LayoutParams lno = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();

			// A screen of at least 7 inches with 800 by 1205 pixels, 213 dpi and scaled density of
			// at least 1.3 gets 100 px margins; other phones keep the layout's margins.
			lno.setMargins(100, 0, 100, 0);
			
		}
		
		// サイドメニュー
		slidingMenu = new SlidingMenu(this);
		slidingMenu.b(1);
		slidingMenu.d(2);
		
		// サイドメニュー開き具合
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Leaves 40 percent of the screen width, rounded by integer division; for a 1080 px
		// screen, 1080 * 6 / 10 is 648, giving 432.
		int slidingMenuW = screenW - ((screenW * 6) / 10);
		slidingMenu.c(slidingMenuW); 

		// 0.0fは陰の不透明度
		slidingMenu.a(0.0f); 

		slidingMenu.a(this, 1);
		
		if(deviceInfo.getScreenInches() >= 9.0) {
			// タブレットの場合
			slidingMenu.f(R.dimen.shadow_width_tablet);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
		} else {
			// モバイルの場合
			slidingMenu.f(R.dimen.shadow_width);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu);
		}
		
		// サイドメニューボタンの設定類
		guideLayout = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
		// The menu rows are looked up after the menu layout has been handed to slidingMenu. Some
		// rows are only looked up, or only hidden, and get no click listener.
		categoryLayout = (LinearLayout) findViewById(R.id.slidingmenu_category_id);
		categoryLayout.setOnClickListener(this);
		spotSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
		spotSearchLayout.setOnClickListener(this);
		routeSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
		routeSearchLayout.setVisibility(View.GONE);
		viewSpotLayout = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
		viewSpotLayout.setOnClickListener(this);
		couponSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);
		// Both coupon rows are clickable only when the default locale equals ja_JP; otherwise they
		// are hidden.
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			couponSearchLayout.setOnClickListener(this);
		} else {
			couponSearchLayout.setVisibility(View.GONE);
		}
		routeFreeLayout = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id);
		arCameraLayout = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);
		arCameraLayout.setOnClickListener(this);
		mapLayout = (LinearLayout) findViewById(R.id.slidingmenu_map_id);
		mapLayout.setOnClickListener(this);
		kinkyujiLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);
		kinkyujiEarthquakeLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		kinkyujiEarthquakeLayout.setOnClickListener(this);
		apiSettingLayout = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);
		languageLayout = (LinearLayout) findViewById(R.id.slidingmenu_language_id);
		languageLayout.setOnClickListener(this);
		routeChangeLayout = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id);
		routeChangeLayout.setVisibility(View.GONE);
		iconLayout = (LinearLayout) findViewById(R.id.slidingmenu_icon_id);
		iconLayout.setVisibility(View.GONE);
		soundLayout = (LinearLayout) findViewById(R.id.slidingmenu_sound_id);
		soundLayout.setOnClickListener(this);
		galleryLayout = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id);
		galleryLayout.setOnClickListener(this);
		couponGalleryLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id);
		if (Locale.getDefault().equals(Locale.JAPAN)) {
			couponGalleryLayout.setOnClickListener(this);
		} else {
			couponGalleryLayout.setVisibility(View.GONE);
		}
		helpLayout = (LinearLayout) findViewById(R.id.slidingmenu_help_id);
		helpLayout.setOnClickListener(this);
		topBackLayout = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);
		topBackLayout.setOnClickListener(this);
		topBackLayout.setVisibility(View.GONE);
		endLayout = (LinearLayout) findViewById(R.id.slidingmenu_end_id);
		endLayout.setOnClickListener(this);
		
		// サイドメニュー開くボタン
		menuButton = (Button) findViewById(R.id.menulist_button_id);
		menuButton.setOnClickListener(this);
		
		// サイドメニュー開きリスナー設定
		slidingMenu.a(new RouteSelectMenuOpenedListener(this));
		
		// サイドメニュー閉じリスナー設定
		slidingMenu.a(new RouteSelectMenuClosedListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	/**
	 * 当クラスが一覧リスト選択された時の処理 ListItemがタップされた時に呼ばれます。
	 * 
	 * @ position 0,1,2,3・・・・・(0とは限らない)
	 * @ id 0,1,2,3・・・・・
	 * */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

		// The id picks the same slot in every route array, so it has to follow the layout built in
		// onEvent, where 0 is the free route. The voice URL, icon URL and flag of the chosen route
		// go into waypoint name, point name and point code.
		if (adapterView == routeListView) {
			
			// 測位したルートコード位置、ルート名称をセットする。
			searchCondition.setRouteCode(this.routeNumbers[(int)id]);
			searchCondition.setRouteName(this.routeNames[(int)id]);
			searchCondition.setWaypointName(this.routeVoiceUrls[(int)id]);
			searchCondition.setPointName(this.routeIconUrls[(int)id]);
			searchCondition.setPointCode(this.routeFlags[(int)id]);
			
			// ルートリストの0番目の場合、フリークリックされたことを意味する
			if (id == 0) {

				// フリールート開始確認ダイアログを表示
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				// The free-route confirmation can be closed only by its buttons, whose listeners
				// are given this activity.
				alert.setCancelable(false);
				alert.setMessage(getResources().getString(R.string.guide_beginning_dialog_free));
				alert.setPositiveButton(getResources().getString(R.string.guide_beginning_dialog_ok), new RouteSelectConfirmListener(this));
				alert.setNegativeButton(getResources().getString(R.string.guide_beginning_dialog_no), new RouteSelectDismissListener2(this));
				alert.show();
				
			} else {
				
				// A flag of "1" opens the route detail screen directly. Any other flag, including
				// the free route's "0", fetches the route's contents as request 1, answered in
				// onEvent, using title + "/route/" + route code + "/contents&" + default locale.
				if ("1".equals(this.routeFlags[(int) id])) {
					// SPOTに次ルートリストから遷移場合
					// 再起動時へも対応更新(スポットの次ルートからのみ)
					searchCondition.setMemoText("route_select");
					
					// ルート詳細画面へ遷移
					startActivity(new Intent(RouteSelectActivity.this, RouteDetailActivity.class).putExtra("intentData", this.searchCondition));
					
					// 切り替え時バックグラウンドタスク起動
					startBackgroundTask();
					
				} else {
					
					// ルートコンテンツリスト取得URL
					String url = searchCondition.getTitle() + "/route/" + searchCondition.getRouteCode() + "/contents&" + Locale.getDefault();
					
					// 保守テストがON状態の場合
					if(searchCondition.isAdmin()) {
						// URL引数追加
						url = url + "&omote_admin_mtn";
					}
					
					// ルートコンテンツリスト取得開始
					new HttpGetTask(this, 1).execute((new String[] { url , String.valueOf(searchCondition.isLoaded()) }));
					
				}

			}

		}
		
	}
	
	/**
	 * paused
	 */
	@Override
	protected void onPause() {

		// Pausing tears down what loadRouteList set up; since onResume always calls loadRouteList,
		// returning to this screen restarts the fetch and the timeout.
		super.onPause();
		
		CommonUtils.dismissProgressDialog();
		
		// ルート処理中フラグを初期化
		routeLoading = false;
		
		// タイムアウト処理を解除
		cancelTimeout();

	}
	
	@Override
	protected void onResume() {

		super.onResume();

		// The intent's RouteSettings is read only once; later resumes keep the same object, with
		// whatever changes onClick and onItemClick have made to it.
		if (searchCondition == null) {
			// データを受け取る
			Intent intent = getIntent();
			searchCondition = (RouteSettings) intent.getSerializableExtra("intentData");
		}
		
		// 見出し文字
		String recommend_route_list_name = getResources().getString(R.string.recommend_route_list_name);
		// Long titles go to the smaller view. getBytes uses the platform default charset, UTF-8 on
		// Android, so a 12-character Japanese title is 36 bytes and exceeds 33.
		if (recommend_route_list_name.getBytes().length > 33) {
			this.smallTitleView.setText(recommend_route_list_name);
		} else {
			this.titleView.setText(recommend_route_list_name);
		}
		
		backButton.setVisibility(View.VISIBLE);
		
		// Every resume reloads the route list and rebuilds all route arrays.
		loadRouteList();

	}
	
	
	/**
	 * スタート。
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * ストップ。
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * フリールートを追加します。
	 * @param addList
	 */
	private void addFreeRoute(ArrayList<LabelTriple> addList) {
		
		// JSONデータにフリーを追加
		String free_route_name = "\n" + getResources().getString(R.string.route_name_free);
		LabelTriple labelTriple = new LabelTriple();
		// The free route uses number "0000000001" in its row, icon path and voice file, and its
		// name gets a leading newline. The caller must have allocated the arrays with a slot 0 and
		// set searchCondition; routeTimes[0] is not written.
		labelTriple.setFirstLabel("0000000001");
		labelTriple.setSecondLabel(free_route_name);
		labelTriple.setThirdLabel(getString(R.string.server_host) + "/photo/route/0000000001.png");
		
		addList.add(labelTriple);
		routeNames[0] = free_route_name;
		routeNumbers[0] = "0000000001";
		routeVoiceUrls[0] = getString(R.string.server_host) + "/voice/route/0000000001" + "_" + searchCondition.getLocale() + ".mp3";
		routeIconUrls[0] = getString(R.string.server_host) + "/photo/route/0000000001.png";
		routeFlags[0] = "0";
	}
	
	/**
	 * ルートリストをインターネットからダウンロードして生成
	 */
	final void loadRouteList() {
		
		// サーバーにコンテンツリストを取得生成
		CommonUtils.showProgressDialog(RouteSelectActivity.this, getResources().getString(R.string.take_data), false);
		
		// ルート処理中フラグを処理中にセット
		routeLoading = true;
		
		// タイムアウト処理を開始
		// タイムアウト処理を解除
		cancelTimeout();
		// Any earlier timeout is cancelled first so that only one runnable is pending. The new
		// runnable runs on this thread's looper after 7000 ms unless onEvent or onPause cancels it
		// first.
		timeoutRunnable = new RouteSelectDataCheckRunnable(this);
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(timeoutRunnable, 7000L);
		
		// ルートリスト取得URL
		String url = searchCondition.getTitle() + "/route/city/" + searchCondition.getCityCode() + "&" + searchCondition.getRouteTime() + "&" + searchCondition.getRouteType() + "&" + Locale.getDefault();
		
		// 保守テストがON状態の場合
		if(searchCondition.isAdmin()) {
			// URL引数追加
			url = url + "&omote_admin_mtn";
		}
		
		// The URL is title + "/route/city/" + city code, then route time, route type and default
		// locale joined by "&", plus "&omote_admin_mtn" in admin mode. Request id 0 sends the
		// reply to the first case of onEvent, and isLoaded is passed as a second string.
		new HttpGetTask(this, 0).execute((new String[] { url , String.valueOf(searchCondition.isLoaded()) }));
		
	}
	
	/**
	 * 切り替え時バックグランドタスク
	 */
	final void startBackgroundTask() {
    	
    	// バックグラウンド
    	Thread thread = new Thread(new RouteSelectFinishRunnable(this));
       	// Each screen switch starts a new thread running RouteSelectFinishRunnable, which is given
       	// this activity, after startActivity has been called.
       	thread.start();
       	
    }
	
	/**
	 * アプリを終了してホーム画面へ戻ります。
	 */
	void exitApplication() {
		// finish is called first, then a separate thread runs RouteSelectRestartRunnable, and
		// finally the home screen is launched.
		finish();
		new Thread(new RouteSelectRestartRunnable(this)).start();
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}

}
