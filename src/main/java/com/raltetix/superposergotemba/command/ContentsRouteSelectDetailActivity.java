/*
 * Shows the detail page for one content item in a WebView, with a sliding side menu that opens
 * other screens. onStart and onResume take a RouteSettings from the "intentData" extra and show
 * its saved title and HTML at once. loadDetail then asks the server for fresh detail, behind a
 * progress dialog and a 7-second timeout. onEvent parses the JSON reply, fills a SpotInfo, picks
 * an HTML variant by screen size and API level, and loads it into the visible WebView; when a
 * coupon exists, it also loads coupon HTML into a hidden WebView that captureBackBitmap can copy.
 * routeData is the shared state passed on in every outgoing intent, and onPause undoes the dialog,
 * timer and sound player that onResume and loadDetail set up.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.raldeza.player.SoundHelper;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.html.ContentsHtmlBuilder;
import com.raltetix.superposergotemba.html.CouponHtmlBuilder;
import com.raltetix.superposergotemba.icons.SpotInfo;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the menu button and the menu rows, and as the
 * ResultCallback given to HttpGetTask, so every click and HTTP result arrives through onClick or
 * onEvent on this object.
 */
public class ContentsRouteSelectDetailActivity extends Activity
implements View.OnClickListener, Codes, ResultCallback {
	
	private String logTag = "ContentsRouteSelectDetailActivity";
	
	// ヘッダレイアウト
	private LinearLayout headerLayout = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView smallTitleView = null;
	
	// ＷＥＢビュー
	private WebView webView = null;
	/**
	 * Holds the coupon HTML. It is kept INVISIBLE rather than GONE, so it still gets a size in the
	 * layout and its drawing cache can be built by captureBackBitmap.
	 */
	private WebView backWebView = null;		// バックグランドWebView
	
	// 各種レイアウト
	private LinearLayout webViewLayout = null;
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
	private LinearLayout galleryLayout = null;		// 観光ギャラリーレイアウト
	private LinearLayout couponGalleryLayout = null;	// クーポンギャラリーレイアウト
	private LinearLayout helpLayout = null;
	private LinearLayout topBackLayout = null;
	private LinearLayout endLayout = null;
	
	// メニューボタン
	private SlidingMenu slidingMenu = null;
	private Button menuButton = null;
    /**
     * Starts at 1; onClick passes true to slidingMenu.c when it is 1 and false when it is 0, and
     * does nothing for any other value.
     */
    int menuState = 1;
	
    // ルートデータ
    RouteSettings routeData = null;
    
    // デバイス情報
    private DisplayInfo deviceInfo = null;
    
    // ダウンロード中フラグ
	boolean isLoading = false;
	
	// 音声再生
	SoundHelper loader = null;
	
	// タイマー
	private Handler timeoutHandler = null;
	/**
	 * Works together with timeoutHandler: a non-null handler means this runnable is still pending;
	 * cancelTimeout removes it and clears the handler.
	 */
	private Runnable timeoutRunnable = null;
	
	/**
	 * クーポンギャラリー保存用のファイル名を作成
	 */
	static String createCouponGalleryFileName() {
		
		// Builds the name from the current time as a 14-digit yyyyMMddHHmmss stamp between
		// "coupongallery" and ".png". Because the stamp stops at seconds, two calls in the same
		// second give the same name.
		Date date = new Date();
		return "coupongallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".png";
	}
	
	/**
	 * Starts one detail request for contentCd: shows the blocking progress dialog, arms the
	 * timeout, stores the code in routeData.viaName, and sends the GET whose reply is parsed by
	 * case 1 of onEvent. That branch's finally block closes the dialog and clears the timer.
	 */
	final void loadDetail(String contentCd) {
		
		// プログレスダイアログ表示
		CommonUtils.showProgressDialog(this,
				getResources().getString(R.string.take_data), false);
		isLoading = true;
		
		// 通信タイムアウト設定
		cancelTimeout();
		// Cancels any earlier pending timeout first, so a repeated load never leaves an older
		// timeout runnable behind; the new runnable gets this content code and fires after 7000
		// ms.
		timeoutRunnable = new ContentsRouteSelectDetailLoadTimeoutTask(this, contentCd);
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(timeoutRunnable, 7000L);
		
		// コンテンツコード保存
		routeData.setViaName(contentCd);
		
		// コンテンツ詳細検索
		String url = routeData.getTitle() +
				"/shop/contents/deals/search/detail/" +
				routeData.getCityCode() + "/" + contentCd +
				"&" + Locale.getDefault() + "&";
		
		// オモテナビ付加情報付加
		if (routeData.isAdmin()) {
			// With title "T", city code "C", content "X" and the Japan locale, the URL is
			// "T/shop/contents/deals/search/detail/C/X&ja_JP&". An admin adds "&omote_admin_mtn",
			// giving a double "&&" before it.
			url = url.concat("&omote_admin_mtn");
		}
		// The task gets the URL plus routeData.isLoaded() as a string, and the 1 passed with this
		// activity as the callback.
		new HttpGetTask(this, 1).execute(new String []{url,
				String.valueOf(routeData.isLoaded())});
	}
	
	final Bitmap captureBackBitmap() {
		
		Bitmap bitmap = null;
		
		// キャッシュを作成(目的のViewはsetDrawingCacheEnabledをtrueにしなくてはならない）
		backWebView.setDrawingCacheEnabled(true);
		// The cache must be enabled before buildDrawingCache, and it is turned off again
		// afterwards whether or not the copy succeeded.
		backWebView.buildDrawingCache();
		
		// 作成したキャッシュから目的のViewのイメージを取得
		try {

			// If the cache could not be built, for example while the view has no size,
			// getDrawingCache can give null and the copy throws. The catch turns any such failure
			// into a null result, so callers must check for null.
			bitmap = Bitmap.createBitmap(backWebView.getDrawingCache());

		} catch (Exception e) {

			bitmap = null;
		}
		
		// キャッシュを戻す
		backWebView.setDrawingCacheEnabled(false);
		
		return bitmap;
	}
	
	/**
	 * 通信タイムアウトを無効化
	 */
	private void cancelTimeout() {
		
		if (timeoutHandler != null) {
			
			// Leaves timeoutRunnable set but drops the handler, so a second call does nothing
			// until loadDetail arms a new timeout.
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
		}
	}
	
	/**
	 * バックグラウンドタスクを実行
	 */
	final void runBackgroundTask() {
		
		// Runs the finish task on a new plain thread, after each navigation in onClick has already
		// called startActivity.
		Thread thread = new Thread(new ContentsRouteSelectDetailFinishTask(this));
		thread.start();
	}
	
	/**
	 * アプリケーション終了（画面を閉じてホーム画面へ）
	 */
	static void exitApplication(ContentsRouteSelectDetailActivity activity) {
		
		// Finishes this screen, starts the restart task on its own thread, then brings up the home
		// screen with an ACTION_MAIN / CATEGORY_HOME intent.
		activity.finish();
		new Thread(new ContentsRouteSelectDetailProcessRestartTask(activity)).start();
		activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}
	
	/* (非 Javadoc)
	 * @see com.app.sensor.ResultCallback#onEvent(int, int, java.lang.Object)
	 */
	@Override
	public final void onEvent(int resultType, int resultCode, Object resultObj) {
		
		// resultCode selects the parser: 0 reads a contents_info reply and opens a new detail
		// screen, 1 reads the contents_deals_search_detail reply that loadDetail asks for, and
		// other codes are ignored.
		switch (resultCode) {
		
		case 0:
		{
			String result = null;
			
			// Only an HTTP 200 status with a non-empty String body is handled; anything else falls
			// through to the break without any message.
			if (resultType == HttpURLConnection.HTTP_OK
					&& resultObj instanceof String) {
				
				result = (String) resultObj;
				
				if (result != null && result.length() > 0) {
			
					try {
						
						JSONObject jo = new JSONObject(result);
						
						// コンテンツＨＴＭＬ取得
						String contentHtml = null;
						String contentCd = null;
						
						// Only the first element of contents_info is read. A missing array,
						// element or key throws JSONException and ends in the error toast.
						JSONArray ja = jo.getJSONArray("contents_info");
						
						contentHtml = ja.getJSONObject(0).getString("contents_html");
						contentCd = ja.getJSONObject(0).getString("contents_nm");
						
						if (contentHtml != null && contentHtml.length() > 0) {
							
							routeData.setEndName(contentHtml);
							routeData.setEndCode(contentCd);
							routeData.setMemoText("contents_detail");
							
							// Starts a new instance of this same activity carrying the fetched
							// HTML (endName) and name (endCode). Its onResume shows them at once
							// and then loads again with routeData.viaName.
							Intent intent = new Intent(this,
									ContentsRouteSelectDetailActivity.class).putExtra(
											"intentData", routeData);
							startActivity(intent);
							
						} else {
							
							Looper.prepare();
							CommonUtils.showToast(this,
									getResources().getString(R.string.error_no_contents),
									Toast.LENGTH_LONG);
							Looper.loop();
						}
						
					} catch (JSONException e) {
						
						Looper.prepare();
						CommonUtils.showToast(this,
								getResources().getString(R.string.error_no_contents),
								Toast.LENGTH_LONG);
						Looper.loop();
					}
				}
			}
		}

			break;

		case 1:
		{
			String result = null;
			String contentHtml = null;			// コンテンツＨＴＭＬ
			String contentsCssUrl = null;		// ＨＴＭＬ変換時のＣＳＳ保存先URL
			String couponHtml = null;			//クーポンコンテンツHtml
			
			// For a non-200 status or an empty body, the finally block below is never reached. The
			// progress dialog and the timer then stay in place until the timeout runnable runs or
			// onPause clears them.
			if (resultType == HttpURLConnection.HTTP_OK
					&& resultObj instanceof String) {
				
				result = (String) resultObj;
				
				if (result != null && result.length() > 0) {
					
					try {
						
						JSONObject jo = new JSONObject(result);
						
						SpotInfo si = new SpotInfo();
						// getString throws for any absent key, so every key read in this block
						// must be present in the reply, even where its value is empty.
						si.setHours(jo.getString("sound_url"));	// サウンドＵＲＬ
						si.setExtra(jo.getString("move_url"));	// ムービーＵＲＬ格納
						
						// ＨＴＭＬ変換
						contentsCssUrl = jo.getString("server_url");		// ＨＴＭＬ変換時のＣＳＳ保存先URL
						si.setWebsite(getResources().getString(R.string.contents_detail_main_info_title));
						
						JSONArray ja = jo.getJSONArray("contents_deals_search_detail");
						
						// When the array is empty, no HTML is built, contentHtml stays null, and
						// the toast below reports that there is no content.
						if (ja.length() > 0) {
							
							// データを詰める
							si.setCategory(ja.getJSONObject(0).getString("contents_no"));
							si.setSubcategory(ja.getJSONObject(0).getString("contents_nm"));
							si.setArea(ja.getJSONObject(0).getString("contents_type"));
							si.setPrefecture(ja.getJSONObject(0).getString("contents_subtype"));
							si.setCity(ja.getJSONObject(0).getString("blurb"));
							si.setDistrict(ja.getJSONObject(0).getString("outline"));
							si.setStreet(ja.getJSONObject(0).getString("main_info"));
							si.setPostalCode(ja.getJSONObject(0).getString("address1"));
							si.setImageUrl(ja.getJSONObject(0).getString("address2"));
							si.setIconUrl(ja.getJSONObject(0).getString("address3"));
							si.setRating(ja.getJSONObject(0).getString("tel_no"));
							si.setReviewText(ja.getJSONObject(0).getString("url"));
							si.setGenre(ja.getJSONObject(0).getString("open_time"));
							si.setParking(ja.getJSONObject(0).getString("shop_holiday"));
							si.setPrice(ja.getJSONObject(0).getString("admission_fee"));
							si.setTagline(ja.getJSONObject(0).getString("budget_avg_day"));
							si.setAccess(ja.getJSONObject(0).getString("budget_avg_night"));
							si.setNearby(ja.getJSONObject(0).getString("credit_card_info"));
							si.setRemark(ja.getJSONObject(0).getString("toilet_info"));
							si.setZone(ja.getJSONObject(0).getString("access_info"));
							si.setAddress(ja.getJSONObject(0).getString("floor_height"));
							si.setWard(ja.getJSONObject(0).getString("coupon"));
							si.setCounty(ja.getJSONObject(0).getString("coupon_description"));
							si.setTown(ja.getJSONObject(0).getString("coupon_start_date"));
							si.setVillage(ja.getJSONObject(0).getString("coupon_start_time"));
							si.setLandmark(ja.getJSONObject(0).getString("coupon_end_date"));
							si.setRoute(ja.getJSONObject(0).getString("coupon_end_time"));
							si.setName(ja.getJSONObject(0).getString("coupon_image_url"));
							si.setPhone(ja.getJSONObject(0).getString("uper_contents_no"));
							
							// The spot shown, also one opened by a link on the page, is the one
							// "go there" and the coupon save act on, in the fields the first load fills.
							routeData.setViaName(si.getCategory());
							routeData.setEndCode(si.getSubcategory());
							routeData.setViaCode(si.getArea());
							routeData.setMemo(si.getPrefecture());
							routeData.setStartLatitude(ja.getJSONObject(0).getDouble("latitude"));
							routeData.setStartLongitude(ja.getJSONObject(0).getDouble("longitude"));
							
							si.setNote("go:");
							
							// A non-empty coupon_description (kept in county) marks the item as
							// having a coupon. That switches the page background to yellow, and
							// the transparent WebView lets it show through.
							if (si.getCounty() != null && si.getCounty().length() > 0) {
								
								View bgView = findViewById(R.id.contents_detail_bg_id);
								bgView.setBackgroundResource(R.drawable.bg_yellow);
							}
							
							// コンテンツ詳細ＨＴＭＬ作成
							if (deviceInfo.getScreenInches() >= 9.0) {
								
								// Android 4.0 (API 14-15)
								if (Build.VERSION.SDK_INT >= 14 &&
										Build.VERSION.SDK_INT < 16) {

									// The render variant depends on three things. On screens of 9
									// inches or more it is 5 with a coupon or 3 without on API
									// 14–15, otherwise 1; on smaller screens it is 4, 2 or 0. For
									// example, a 7-inch device on API 15 with a coupon gets
									// variant 4.
									if (si.getCounty() != null &&
											si.getCounty().length() > 0) {
										
										contentHtml = ContentsHtmlBuilder.render(
												si, contentsCssUrl, 5);
									
									} else {
										
										contentHtml = ContentsHtmlBuilder.render(
												si, contentsCssUrl, 3);
									}
									
								} else {
									
									contentHtml = ContentsHtmlBuilder.render(
											si, contentsCssUrl, 1);
								}
								
								// クーポン作成
								if (si.getCounty() != null &&
										si.getCounty().length() > 0) {
									
									// The coupon is built with variant 0 on large screens and 1 on
									// small ones. It goes only into the hidden backWebView, where
									// captureBackBitmap can later copy it.
									couponHtml = CouponHtmlBuilder.build(si, contentsCssUrl, 0);
									backWebView.loadDataWithBaseURL("about:blank",
											couponHtml, "text/html", "UTF-8", null);
								}
								
							} else {
								
								// Android 4.0 (API 14-15)
								if (Build.VERSION.SDK_INT >= 14 &&
										Build.VERSION.SDK_INT < 16) {

									if (si.getCounty() != null &&
											si.getCounty().length() > 0) {
										
										contentHtml = ContentsHtmlBuilder.render(
												si, contentsCssUrl, 4);
									
									} else {
										
										contentHtml = ContentsHtmlBuilder.render(
												si, contentsCssUrl, 2);
									}
									
								} else {
									
									contentHtml = ContentsHtmlBuilder.render(
											si, contentsCssUrl, 0);
								}
								
								// クーポン作成
								if (si.getCounty() != null &&
										si.getCounty().length() > 0) {
									
									couponHtml = CouponHtmlBuilder.build(si, contentsCssUrl, 1);
									backWebView.loadDataWithBaseURL("about:blank",
											couponHtml, "text/html", "UTF-8", null);
								}
							}
						}
						
					// Reached both when the array was empty and when HTML was built; only the
					// second case updates the title and the page.
					if (contentHtml != null && contentHtml.length() > 0) {
							
						String titleStr = si.getSubcategory();
						
						// タイトル表示 (the other title keeps no earlier name)
						titleView.setText("");
						smallTitleView.setText("");
						if (deviceInfo.getScreenInches() >= 9.0) {
							
							// The limit counts bytes in the default charset, not characters. A
							// 10-character Japanese title is 30 bytes in UTF-8, so on a small
							// screen (limit 28) it goes to the small title view; on a large screen
							// the limit is 70.
							if (titleStr.getBytes().length > 70) {
								
								smallTitleView.setText(titleStr);
								
							} else {
								
								titleView.setText(titleStr);
							}
							
						} else {
							
							if (titleStr.getBytes().length > 28) {
								
								smallTitleView.setText(titleStr);
								
							} else {
								
								titleView.setText(titleStr);
							}
						}
							
							// コンテンツ詳細表示
							webView.loadDataWithBaseURL("about:blank",
									contentHtml, "text/html", "UTF-8", null);
							
						} else {
							
							// Shown when contentHtml is still empty, which happens when the detail
							// array had no elements.
							CommonUtils.showToast(this,
									getResources().getString(R.string.error_no_contents),
									Toast.LENGTH_LONG);
						}
						
					} catch (JSONException e) {
						
						// Any missing key or malformed JSON anywhere in the reply ends here, and
						// the page keeps whatever HTML it showed before.
						CommonUtils.showToast(this,
								getResources().getString(R.string.error_no_contents),
								Toast.LENGTH_LONG);
						
					} finally {
						
						// プログレスダイアログ削除
						CommonUtils.dismissProgressDialog();
						// Runs after both success and JSON failure, so the dialog, the loading
						// flag and the timer are cleared once the body has been parsed.
						isLoading = false;
						
						// 通信タイムアウト無効化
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
	
	/* (非 Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		// A back-key down event is consumed by returning true, so super never sees it and the
		// screen cannot be left with the back key. All other events, including the back key's up
		// event, go on to super.
		switch (event.getAction()) {
	
		case KeyEvent.ACTION_DOWN:
			
			switch (event.getKeyCode()) {
				
			case KeyEvent.KEYCODE_BACK:					// 4
				
				// 戻るキーは無効
				return true;
			}
			
			break;
		}
		
		return super.dispatchKeyEvent(event);
	}
	

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// Each navigation branch sets memoText to "contents_route_select_detail" before starting
		// its target with routeData, then calls runBackgroundTask. The map, AR camera and
		// earthquake branches instead rebuild routeData for a map mode and save it first.
		if (v == backButton) {
			
			// 目的地選択へ
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, ContentsRouteSelectActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == menuButton) {
			
			// メニュー表示変更
			if (menuState == 1) {
				
				// Which argument is passed depends only on menuState; this branch does not change
				// menuState itself.
				slidingMenu.c(true);
				
			} else if (menuState == 0) {
				
				slidingMenu.c(false);
			}
			
		} else if (v == categoryLayout) {
			
			// カテゴリーメニューへ
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, CategoryRouteSearchActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == routeSearchLayout) {
			
			// 目的地選択へ
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, RouteSearchActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == viewSpotLayout) {

			// 地図から探すへ
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, MapViewSpotActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == couponSearchLayout) {
			
			// 割引クーポン
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, DealsSelectActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == arCameraLayout) {
			
			// ＡＲカメラ(拡張現実)
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
			
			// Sets icon codes "01" through "10" to true; the map branch below uses the same set,
			// and the earthquake branch uses "81" through "89" instead.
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
			
			// カテゴリーメニューモード
			routeData.setStateCode("00");
			
			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);
			routeData.setRouteName(getResources().getString(R.string.route_name_free_camera));
			// 地図のズーム率
			routeData.setMapZoomLevel(deviceInfo.getScreenInches() >= 9.0 ? 19 : 16);
			// Clears the route code, and the content arrays below are emptied, so the next screen
			// starts with no route or content list from this detail.
			routeData.setRouteCode(null);
			
			// コンテンツデータセット
			String [] tmpString = new String [0];
			double [] tmpDouble = new double [0];
			
			// A single empty array is shared by every String setter, and another by both
			// coordinate setters.
			routeData.setContentCds(tmpString);
			routeData.setContentTypes(tmpString);
			routeData.setContentSubtypes(tmpString);
			routeData.setContentSubtypes(tmpString);
			routeData.setContentNames(tmpString);
			routeData.setContentSeqs(tmpString);
			routeData.setContentLatitudes(tmpDouble);
			routeData.setContentLongitudes(tmpDouble);
			
			// ＡＲカメラモード
			routeData.setNaviType(2);
			routeData.setMainDispChangeId(1);
			routeData.setMemoText("map");
			
			// オモテナビデータ保存
			SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			// Saved to the "preferences_raltetix_data_key" preferences before the next screen
			// starts, so the settings are stored as well as sent in the intent.
			PreferenceStore.save(sp, routeData);
			
			// 地図画面へ
			Locale.setDefault(Locale.JAPAN);
			// The default locale was just set to Japan for the whole process. After this, the
			// locale in loadDetail's URL becomes "ja_JP", and the coupon menu rows pass the
			// Locale.JAPAN check in onResume.
			Intent intent = new Intent(this, OmoteBaseActivity.class).putExtra(
					"intentData", routeData);
			
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == mapLayout) {
			
			// 地図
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
			
			// カテゴリーメニューモード
			routeData.setStateCode("00");
			
			routeData.setRouteStart(true);
			routeData.setRouteEnd(false);
			routeData.setRouteName(getResources().getString(R.string.route_name_free));
			// 地図のズーム率
			routeData.setMapZoomLevel(deviceInfo.getScreenInches() >= 9.0 ? 19 : 16);
			routeData.setRouteCode(null);
			
			// コンテンツデータセット
			String [] tmpString = new String [0];
			double [] tmpDouble = new double [0];
			
			routeData.setContentCds(tmpString);
			routeData.setContentTypes(tmpString);
			routeData.setContentSubtypes(tmpString);
			routeData.setContentNames(tmpString);
			routeData.setContentSeqs(tmpString);
			routeData.setContentLatitudes(tmpDouble);
			routeData.setContentLongitudes(tmpDouble);
			
			// 通常地図モード
			routeData.setNaviType(2);
			// The same as the AR camera branch except for this value (0 here, 1 there) and the
			// route name.
			routeData.setMainDispChangeId(0);
			routeData.setMemoText("map");
			
			// オモテナビデータ保存
			SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			PreferenceStore.save(sp, routeData);
			
			// 地図画面へ
			Locale.setDefault(Locale.JAPAN);
			Intent intent = new Intent(this, OmoteBaseActivity.class).putExtra(
					"intentData", routeData);
			
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == earthquakeLayout) {
			
			Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
			
			// Unlike the map branches, this one leaves the state code unchanged, uses zoom level 7
			// and sets navigation type 0.
			iconChangeFlags.put("81", true);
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
			// 地図のズーム率
			routeData.setMapZoomLevel(7);
			routeData.setRouteCode(null);
			
			// コンテンツデータセット
			String [] tmpString = new String [0];
			double [] tmpDouble = new double [0];
			
			routeData.setContentCds(tmpString);
			routeData.setContentTypes(tmpString);
			routeData.setContentSubtypes(tmpString);
			routeData.setContentNames(tmpString);
			routeData.setContentSeqs(tmpString);
			routeData.setContentLatitudes(tmpDouble);
			routeData.setContentLongitudes(tmpDouble);
			
			// 地震・台風・雪モード
			routeData.setNaviType(0);
			routeData.setMainDispChangeId(2);
			routeData.setMemoText("map");
			
			// オモテナビデータ保存
			SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
			PreferenceStore.save(sp, routeData);
			
			// 地震・雪・アラート画面へ
			Locale.setDefault(Locale.JAPAN);
			// With REORDER_TO_FRONT, an instance of that screen already in the task is brought
			// forward instead of a new one being created.
			Intent intent = new Intent(this, KinkyujiInfoBaseActivity.class).setFlags(
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra(
					"intentData", routeData);
			
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == languageLayout) {

			// 言語選択画面へ
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, LanguageSelectActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		}  else if (v == soundLayout) {
			
			// 音声再生設定画面へ
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, SoundSettingActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == galleryLayout) {  // 観光ギャラリーへ
			
			routeData.setMemoText("contents_route_select_detail");
			Intent intent = new Intent(this, GalleryActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == couponGalleryLayout) {  // クーポンギャラリーへ
			
			routeData.setMemoText("contents_route_select_detail");
			Intent intent = new Intent(this, DealsActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == helpLayout) {
			
			// 使い方画面へ
			routeData.setMemoText("contents_route_select_detail");
			
			Intent intent = new Intent(this, RaltetixInfoActivity.class).putExtra(
					"intentData", routeData);
			startActivity(intent);
			runBackgroundTask();
			
		} else if (v == endLayout) {
			
			// アプリケーション終了
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			// The yes and no buttons each get a listener built with this activity.
			ad.setMessage(getResources().getString(R.string.application_end_dialog_message));
			ad.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok),
					new ContentsRouteSelectDetailReloadListener(this));
			ad.setNegativeButton(getResources().getString(R.string.application_end_dialog_no),
					new ContentsRouteSelectDetailCancelListener(this));
			ad.show();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// タイトルを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // デバイス解像度取得
        deviceInfo = new DisplayInfo(this);
        
        // requestWindowFeature must be called before setContentView, or Android raises an error.
        // The 9-inch test picks between the tablet and phone layouts, and the same test is
        // repeated later for font sizes, zoom levels, title limits and HTML variants.
        if (deviceInfo.getScreenInches() >= 9.0) {  //9インチ以上
        	
        	// Layout設定
        	setContentView(R.layout.contents_route_select_detail_tablet);
        	
        } else {  //9インチ未満
        	
        	// Layout設定
        	setContentView(R.layout.contents_route_select_detail);
        }
		
		// ヘッダレイアウト生成
		headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);
		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.menulist_button_id);
		titleView = (TextView) findViewById(R.id.title_id);
		smallTitleView = (TextView) findViewById(R.id.small_title_id);
		
		// ＷＥＢＶｉｅｗの設定を行う
		webView = new WebView(this);
		// The main WebView is created in code and added to webview_layout below, whereas the
		// background one comes from the layout file.
		webView.setWebViewClient(new ContentsWebViewClient2(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// With LOAD_NO_CACHE, resources that the loaded HTML refers to, such as the CSS under
		// server_url, are requested from the network instead of being read from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// 背景色を透過
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		
		// フォントサイズ設定
		if (deviceInfo.getScreenInches() >= 9.0) {
			
			//9インチ以上
			webView.getSettings().setDefaultFontSize(20);
			
		} else {
			
			//9インチ未満
			webView.getSettings().setDefaultFontSize(15);
		}
		
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		// JavaScript, DOM storage and a WebChromeClient are enabled on the visible view only;
		// backWebView gets none of them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		
		webViewLayout = (LinearLayout) findViewById(R.id.webview_layout_id);
		// Adding the view here is what makes it visible; onDestroy removes it from this layout
		// again.
		webViewLayout.addView(webView);
		
		// バックグラウンド画面
		backWebView = (WebView) findViewById(R.id.contents_detail_back_id);
		// INVISIBLE still gives the view a measured size, which the drawing-cache copy in
		// captureBackBitmap needs.
		backWebView.setVisibility(View.INVISIBLE);
		backWebView.setWebViewClient(new ContentsWebViewClient2(this));
		backWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// フォントサイズ設定
		if (deviceInfo.getScreenInches() >= 9.0) {
			
			//9インチ以上
			webView.getSettings().setDefaultFontSize(24);
			// This block runs after the earlier font setting, so the sizes left on webView are 24
			// or 11, the same as on backWebView.
			backWebView.getSettings().setDefaultFontSize(24);
			
		} else {
			
			//9インチ未満
			webView.getSettings().setDefaultFontSize(11);
			backWebView.getSettings().setDefaultFontSize(11);
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (webViewLayout != null) {
			
			// Detaches the programmatically added WebView from the layout when the activity is
			// destroyed.
			webViewLayout.removeAllViews();
			webViewLayout = null;
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// ダイアログ削除
		CommonUtils.dismissProgressDialog();
		// Mirrors what loadDetail and onResume set up, so a screen that is paused mid-request
		// leaves neither a dialog nor a pending timeout.
		isLoading = false;
		
		// タイマーを無効化
		cancelTimeout();
		
		// 再生停止
		if (loader != null) {
			
			// A new SoundHelper is created on every onResume, so releasing this one here keeps no
			// player across pause and resume.
			loader.stopPlayback();
			loader.cleanOldFiles();
			loader = null;
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// アクティビティ再起動時、ルートデータ復帰
		if (routeData == null) {
		
			Intent intent = getIntent();
			// onStart normally fills routeData first, so this read runs only if it is still null;
			// a missing extra would leave it null, and the next line would throw.
			routeData = (RouteSettings) intent
					.getSerializableExtra("intentData");
		}
		
		// メニューボタン非表示
		menuButton.setVisibility(View.INVISIBLE);
		
		// ヘッダ文字
		String titleStr = routeData.getEndCode();
		
		// タイトル表示
		if (deviceInfo.getScreenInches() >= 9.0) {
			
			// Uses the same byte limits as onEvent: more than 70 bytes on large screens or more
			// than 28 on small ones goes to the small title view.
			if (titleStr.getBytes().length > 70) {
				
				smallTitleView.setText(titleStr);
				
			} else {
				
				titleView.setText(titleStr);
			}
			
		} else {
			
			if (titleStr.getBytes().length > 28) {
				
				smallTitleView.setText(titleStr);
				
			} else {
				
				titleView.setText(titleStr);
			}
		}
		
		// 戻るボタン表示
		backButton.setVisibility(View.VISIBLE);
		
		// コンテンツ詳細表示
		webView.loadDataWithBaseURL("about:blank",
				routeData.getEndName(), "text/html", "UTF-8", null);
		
		// 音声再生初期化
		loader = new SoundHelper();
		
		// コンテンツ詳細画面表示
		loadDetail(routeData.getViaName());
		
		// スライディングメニュー設定
		if (slidingMenu == null) {
		// The menu is built only once per instance; later resumes reuse it. The width passed to c
		// is what is left after taking 6/10 of the screen width, so 1080 pixels gives 1080 - 648 =
		// 432.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.b(1);
		slidingMenu.d(2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mBehindWidth = dm.widthPixels -
				((dm.widthPixels) * 6 / 10);
		slidingMenu.c(mBehindWidth);
		slidingMenu.a(0.0f);
		slidingMenu.a(this, 1);
		
		//9インチ以上
		if (deviceInfo.getScreenInches() >= 9.0) {
					
			// Large screens use the tablet shadow width and menu layout, and smaller ones use the
			// phone versions.
			slidingMenu.f(R.dimen.shadow_width_tablet);
			slidingMenu.e(R.drawable.shadow);
			slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
					
				} else {	//9インチ未満
					
					slidingMenu.f(R.dimen.shadow_width);
					slidingMenu.e(R.drawable.shadow);
					slidingMenu.a(R.layout.gotemba_sliding_menu);
				}
		}
		
		// メニュー項目取得
		guideLayout = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
		
		categoryLayout = (LinearLayout) findViewById(R.id.slidingmenu_category_id);
		categoryLayout.setOnClickListener(this);
		
		// スポット周辺検索を非表示
		spotSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
		spotSearchLayout.setVisibility(View.GONE);
		
		routeSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
		routeSearchLayout.setOnClickListener(this);
		
		// 地図からさがすにOnClickListenerを付ける
		viewSpotLayout = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
		viewSpotLayout.setOnClickListener(this);
		
		// 割引クーポンは日本語がユーザーの言語設定の場合のみ表示
		couponSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);
		// Only an exact match with Locale.JAPAN (ja_JP) shows the coupon rows, so a plain "ja"
		// locale hides them. The map-type branches in onClick set this locale before leaving the
		// screen.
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
		
		emergencyLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);
		earthquakeLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		earthquakeLayout.setOnClickListener(this);
		apiSettingLayout = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);
		
		languageLayout = (LinearLayout) findViewById(R.id.slidingmenu_language_id);
		languageLayout.setOnClickListener(this);
		
		// スライドレイアウトの経路変更、アイコン変更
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
		
		// The menu button was hidden at the start of onResume; it is looked up again here only to
		// attach the click listener.
		menuButton = (Button) findViewById(R.id.menulist_button_id);
		menuButton.setOnClickListener(this);
		
		// スライドレイアウト状態変更リスナー追加
		slidingMenu.a(new ContentsMenuFirstStateListener(this));
		slidingMenu.a(new ContentsMenuSecondStateListener(this));
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// Runs before onResume, so this is normally where routeData is first read from the
		// launching intent.
		if (routeData == null) {
			
			Intent intent = getIntent();
			routeData = (RouteSettings) intent
					.getSerializableExtra("intentData");
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
	}
}
