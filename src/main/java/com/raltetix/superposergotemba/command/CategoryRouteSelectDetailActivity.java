/*
 * Shows the detail page of one content item reached from a category search. On resume it shows a
 * cached title and HTML from the passed RouteSettings, then requests fresh details over HTTP and
 * redraws the page when onEvent receives the JSON. The same RouteSettings object travels through
 * every screen change as the "intentData" extra, and each exit path stamps its memo text before
 * starting the next activity and then calls runBackgroundTask. A progress dialog, the isLoading
 * flag and a 7-second error timeout are set together in loadDetail and cleared together when a
 * response is handled or the screen pauses. A sliding side menu, built once and rewired on each
 * resume, routes to other screens.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.app.http.HttpGetTask;
import com.app.model.RouteSettings;
import com.app.sensor.ResultCallback;
import com.raldeza.player.SoundHelper;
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
 * カテゴリ周辺検索　コンテンツ詳細表示画面制御クラスです
 */
public class CategoryRouteSelectDetailActivity extends Activity 
implements View.OnClickListener, Codes, ResultCallback {
	
	/** ログ用タグ文字列 */
	@SuppressWarnings("unused")
	private String		logTag =
			CategoryRouteSelectDetailActivity.class.getSimpleName();
	
	/** ヘッダーエリアレイアウト */
	private LinearLayout	headerLayout	= null;
	/** 戻るボタン */
	private Button			backButton		= null;
	
	/** 画面タイトル */
	private TextView		titleView		= null;
	/** 画面タイトル（小エリア） */
	private TextView		smallTitleView	= null;
	
	/** ウェブビュー */
	private WebView			webView			= null;
	/** バックウェブビュー */
	private WebView			backWebView		= null;
	
	/** ウェブビューレイアウト */
	private LinearLayout	webViewLayout	= null;
	
	/** ご案内レイアウト */
	private LinearLayout	guideLayout			= null;
	/** カテゴリから探すレイアウト */
	private LinearLayout	categoryLayout		= null;
	/** スポット周辺検索レイアウト */
	private LinearLayout	spotSearchLayout	= null;
	/** ルート周辺検索レイアウト */
	private LinearLayout	routeSearchLayout	= null;
	/** スポット表示レイアウト */
	private LinearLayout	viewSpotLayout		= null;
	/** クーポン周辺検索レイアウト */
	private LinearLayout	couponSearchLayout	= null;
	/** 自由基準ルートレイアウト */
	private LinearLayout	routeFreeLayout		= null;
	/** ARカメラレイアウト */
	private LinearLayout	arCameraLayout		= null;
	/** マップ表示レイアウト */
	private LinearLayout	mapLayout			= null;
	/** 緊急時情報レイアウト */
	private LinearLayout	kinkyujiLayout		= null;
	/** 地震情報レイアウト */
	private LinearLayout	earthquakeLayout	= null;
	/** apiキー設定レイアウト */
	private LinearLayout	apiSettingLayout	= null;
	/** 言語設定レイアウト */
	private LinearLayout	languageLayout		= null;
	/** ルート変更レイアウト */
	private LinearLayout	routeChangeLayout	= null;
	/** アイコンON/OFF設定レイアウト */
	private LinearLayout	iconLayout			= null;
	/** サウンド設定レイアウト */
	private LinearLayout	soundLayout			= null;
	/** ギャラリーレイアウト */
	private LinearLayout	galleryLayout		= null;
	/** クーポンギャラリーレイアウト */
	private LinearLayout	couponGalleryLayout	= null;
	/** ヘルプレイアウト */
	private LinearLayout	helpLayout			= null;
	/** 一番上へレイアウト */
	private LinearLayout	topBackLayout		= null;
	/** 終了レイアウト */
	private LinearLayout	endLayout			= null;
	
	/** スライドメニュー */
	private SlidingMenu		slidingMenu		= null;
	
	/** メニューボタン */
	private Button			menuButton		= null;
	
	/** メニューのオープン状態 */
	int						menuState		= 1;
	
	/** ルートデータ */
    RouteSettings			routeData		= null;
    
	/** デバイス情報 */
    private DisplayInfo		deviceInfo	= null;
	
    /** ロード状態 */
   	boolean					isLoading		= false;
   	
   	/** サブコンテンツID */
	private	String			subContentId	= null;
    
	/** 音声コントロールクラス */
    SoundHelper soundHelper = null;
    
    /** タイムアウト用ハンドル */
    private Handler timeoutHandler = null;
    
    /** タイムアウト用ランナブル */
    private Runnable timeoutRunnable = null;    
	
    /**
     * クーポンギャラリー保存用のファイル名を生成します
     * @return 現在日時を含むファイル名
     */
    static String createCouponGalleryFileName() {
    	// The name carries the current time to the second in the default time zone, so a call at
    	// 14:05:09 gives a name ending in "140509.png". Two calls within the same second return
    	// the same name.
    	Date now = new Date();
    	return "coupongallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + ".png";
    }
    
    /**
     * 画面の表示更新・設定を行います
     * @param contentsNo コンテンツNo.
     */
    final void loadDetail(String	contentsNo) {

    	// ダイアログ
    	CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
    	// ロード状態設定
    	isLoading = true;
		// 通信エラータイムアウト
		cancelTimeout();
		// The timeout cancelled just above means at most one error runnable is pending at a time.
		// A new runnable is built for each load with the requested contents number. new Handler()
		// binds to the calling thread's looper, so this method needs a thread with a Looper, as
		// onResume's main thread has.
		timeoutRunnable = new CategoryRouteSelectDetailErrorRunnable(this, contentsNo);
		timeoutHandler = new Handler();
		// If nothing cancels it within 7000 ms, the error runnable runs. The finally block of
		// onEvent case 1 and onPause are the places that cancel it.
		timeoutHandler.postDelayed(timeoutRunnable, 7000L);
    	// 取得データ(最新のパラメータで上書き)
    	routeData.setViaName(contentsNo);
    	// downloadするURLの設定
    	String url = routeData.getTitle() + "/shop/contents/deals/search/detail/"
    			+ routeData.getCityCode() + "/"
    			+ contentsNo + "&" + Locale.getDefault() + "&";
		// 管理者判定
		if (routeData.isAdmin()) {
			// As an example, title "T", city code "C", contents "123" and default locale ja_JP
			// give "T/shop/contents/deals/search/detail/C/123&ja_JP&". Only admin route data gets
			// this marker appended after that.
			url += "&omote_admin_mtn";
		}
    	// Request id 1 routes the response to case 1 of onEvent. The second argument passes the
    	// loaded flag as the text "true" or "false".
    	new HttpGetTask(this, 1).execute(url, String.valueOf(routeData.isLoaded()));
    }
    
    /**
     * 何もしません
     */
    static void noOperation() {
    }
    
    /**
     * 背景用のBitmap取得処理を行います
     */
    final Bitmap captureBackBitmap() {
    	
    	// The method returns null when the copy fails. For example, getDrawingCache can yield null
    	// before the back view is laid out, and createBitmap then throws; the catch absorbs that.
    	Bitmap	capture	= null;
    	backWebView.setDrawingCacheEnabled(true);
    	backWebView.buildDrawingCache();
    	try {
    		// createBitmap copies the cached image, so the result stays usable after the drawing
    		// cache is switched off below.
    		capture	= Bitmap.createBitmap(backWebView.getDrawingCache());
    	} catch (Exception ex) {
    		// Noting to do.
    	}
    	// This runs whether or not the copy succeeded, because the exception above is swallowed.
    	backWebView.setDrawingCacheEnabled(false);
    	
    	return capture;
    }
    
    /**
     * タイムアウト用ハンドラを削除します
     */
    private void cancelTimeout() {
		// The method does nothing when no timeout is pending. Setting the handler to null
		// afterwards turns a second call, such as onEvent followed by onPause, into a no-op.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
		}
    }
    
	/**
	 * 画面遷移後のバックグラウンド処理を開始します
	 */
	final void runBackgroundTask() {
		// The finish runnable runs on its own thread, so the caller returns at once. Every
		// navigation in onClick calls this right after startActivity.
		Thread	durationTask	= new Thread(new CategoryRouteSelectDetailFinishRunnable(this));
		durationTask.start();
	}
	
	/**
	 * 画面を終了し、ホーム画面を表示します
	 * @param activity 対象の画面
	 */
	static void exitApplication(CategoryRouteSelectDetailActivity activity) {
		// finish() is only requested here. The restart task then starts on a separate thread, and
		// an ACTION_MAIN intent with CATEGORY_HOME brings up the device home screen.
		activity.finish();
		new Thread(new CategoryRestartTask(activity)).start();
		activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}
	
	/**
	 * 通信結果を受け取り、画面に反映します
	 */
	@Override
	public final void onEvent(int status, int code, Object extra) {
		
		// code is the request id given to HttpGetTask. loadDetail uses 1. Case 0 handles a
		// contents_info response and opens another detail screen from it.
		switch (code) {
		
		case 0:
			
			// A non-200 status, a non-String payload or an empty body leaves this case without any
			// action.
			if (status == HttpURLConnection.HTTP_OK && extra instanceof String) {
				String resp	= (String) extra;
				if (resp != null && resp.length() > 0) {
					try {
						// JSONObjcetデータ取得
						JSONObject 	jSonObj = new JSONObject(resp);
						// Jsonオブジェクト取得
						JSONArray 	jSonArray = jSonObj.getJSONArray("contents_info");
						// コンテンツHTMLとコンテンツ名を取得します
						String contentHtml = jSonArray.getJSONObject(0).getString("contents_html");
						// Only the first element of contents_info is read. An empty array makes
						// getJSONObject(0) throw a JSONException, which lands in the catch below.
						String contentName = jSonArray.getJSONObject(0).getString("contents_nm");
						
						// The HTML goes into endName and the name into endCode. These are the same
						// fields onResume reads for its first title and page. The memo text is
						// then set and the whole RouteSettings is sent as "intentData".
						if (contentHtml != null && contentHtml.length() > 0) {
							// 詳細情報ページを起動
							routeData.setEndName(contentHtml);
							routeData.setEndCode(contentName);
							routeData.setMemoText("category_detail");
					    	startActivity(
					    			new Intent(this, ContentsRouteSelectDetailActivity.class)
					    			.putExtra("intentData" ,routeData));
						} else {
							// 詳細情報なし
							Looper.prepare();
							// The prepare/loop pair around this toast gives the calling thread a
							// message loop. loop() keeps running until that looper quits.
							CommonUtils.showToast(this, 
									getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
							Looper.loop();
						}
					} catch (JSONException e) {
						Looper.prepare();
						CommonUtils.showToast(this, 
								getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
						Looper.loop();
					}
				}
			}
			break;
			
		case 1:

 			// When the status is not 200 or the body is empty, the finally block below is skipped.
 			// The dialog, isLoading and the pending timeout then stay until the timeout runnable
 			// runs or onPause clears them.
 			if (status == HttpURLConnection.HTTP_OK && extra instanceof String) {
 			String	resp	= (String) extra;
 				if (resp != null && resp.length() > 0) {
 					try {
 						// JSONObjcetデータ取得
 						JSONObject 	jSonObj = new JSONObject(resp);
 						// html stays null when contents_deals_search_detail is empty, which leads
 						// to the no-contents toast below.
 						String html = null;
 						// インスタンス生成
 						SpotInfo	spotInfo	= new SpotInfo();
 						// Setter names do not match the JSON keys; for example, sound_url goes
 						// into hours and move_url into extra. When changing this mapping, follow
 						// the key and the trailing comments, not the setter name.
 						spotInfo.setHours(jSonObj.getString("sound_url"));
 						spotInfo.setExtra(jSonObj.getString("move_url"));
 						// getString throws JSONException for any missing key, here or in the block
 						// below. The whole response then ends in the no-contents toast and no page
 						// is drawn.
 						String serverUrl = jSonObj.getString("server_url");
 						spotInfo.setWebsite(getResources().getString(R.string.contents_detail_main_info_title));
 						JSONArray arrayObj = jSonObj.getJSONArray("contents_deals_search_detail");
 						if (arrayObj.length()> 0) {
 							// Only the first detail record is used, even if more are returned.
 							JSONObject jsonObj = arrayObj.getJSONObject(0);
 							spotInfo.setCategory(jsonObj.getString("contents_no")); 		// コンテンツNo.
 							spotInfo.setSubcategory(jsonObj.getString("contents_nm")); 	// コンテンツ名
 							spotInfo.setArea(jsonObj.getString("contents_type")); 		// コンテンツ種別
 							spotInfo.setPrefecture(jsonObj.getString("contents_subtype"));	// コンテンツサブ種別
 							spotInfo.setCity(jsonObj.getString("blurb"));				// 一言説明
 							spotInfo.setDistrict(jsonObj.getString("outline"));			// 概要
 							spotInfo.setStreet(jsonObj.getString("main_info"));				// メイン案内
 							spotInfo.setPostalCode(jsonObj.getString("address1"));		// 住所1
 							spotInfo.setImageUrl(jsonObj.getString("address2")); 		// 住所2
 							spotInfo.setIconUrl(jsonObj.getString("address3")); 			// 住所3
 							spotInfo.setRating(jsonObj.getString("tel_no")); 			// TEL
 							spotInfo.setReviewText(jsonObj.getString("url")); 			// URL
 							spotInfo.setGenre(jsonObj.getString("open_time")); 			// 営業時間
 							spotInfo.setParking(jsonObj.getString("shop_holiday")); 		// 定休日情報
 							spotInfo.setPrice(jsonObj.getString("admission_fee")); 		// 入場料
 							spotInfo.setTagline(jsonObj.getString("budget_avg_day")); 	// 利用料金(昼)
 							spotInfo.setAccess(jsonObj.getString("budget_avg_night")); 	// 利用料金(夜)
 							spotInfo.setNearby(jsonObj.getString("credit_card_info")); 	// 利用可能カード
 							spotInfo.setRemark(jsonObj.getString("toilet_info")); 		// トイレ情報
 							spotInfo.setZone(jsonObj.getString("access_info")); 			// アクセス情報
 							spotInfo.setAddress(jsonObj.getString("floor_height")); 		// フロア情報
 							spotInfo.setWard(jsonObj.getString("coupon")); 				// クーポン発行有無
 							spotInfo.setCounty(jsonObj.getString("coupon_description")); 		// クーポン発行内容
 							spotInfo.setTown(jsonObj.getString("coupon_start_date")); 			// クーポン発行開始日
 							spotInfo.setVillage(jsonObj.getString("coupon_start_time")); 		// クーポン発行開始時間
 							spotInfo.setLandmark(jsonObj.getString("coupon_end_date")); 		// クーポン発行終了日
 							spotInfo.setRoute(jsonObj.getString("coupon_end_time")); 			// クーポン発行終了時間
 							spotInfo.setName(jsonObj.getString("coupon_image_url")); 				// クーポン画像
 							spotInfo.setPhone(jsonObj.getString("uper_contents_no")); 				// 上位スポット番号
 							spotInfo.setNote("go:"); 									// 行くMk
 							// クーポン情報があった場合
 							if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
 								// A non-empty coupon_description, stored through setCounty,
 								// switches the page background to the yellow drawable. Nothing in
 								// this activity switches it back on a later load.
 								findViewById(R.id.category_detail_bg_id).setBackgroundResource(R.drawable.bg_yellow);
 							}
 						
 							// Template numbers work as follows. Screens of 9 inches or more use 1,
 							// or on API 14–15 use 5 with a coupon and 3 without. Smaller screens
 							// use 0, or on API 14–15 use 4 with a coupon and 2 without. For
 							// example, a phone on API 15 with a coupon gets template 4.
 							if (deviceInfo.getScreenInches() >= 9.0) {
		                        // APIレベル14から15までは別テンプレートを使う
		                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
		                                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
		                            if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
										html =	ContentsHtmlBuilder.render(spotInfo, serverUrl, 5);
		                            } else {
		                            	html =	ContentsHtmlBuilder.render(spotInfo, serverUrl, 3);
		                            }
		                        }
		                        else {
		                        	html =	ContentsHtmlBuilder.render(spotInfo, serverUrl, 1);
		                        }
	 							// クーポン情報があった場合
	 							if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
	 								// The coupon page is loaded into the hidden backWebView, with
	 								// argument 0 on tablets and 1 on phones. captureBackBitmap
	 								// takes its snapshot from that view.
	 								String html2 = CouponHtmlBuilder.build(spotInfo, serverUrl, 0);
	 								backWebView.loadDataWithBaseURL("about:blank", html2, "text/html", "UTF-8", null);
	 							}
	 						} else {
		                        // APIレベル14から15までは別テンプレートを使う
	 							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
	 									&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	 								if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
	 	 								html =	ContentsHtmlBuilder.render(spotInfo, serverUrl, 4);
	 								} else {
	 									html =	ContentsHtmlBuilder.render(spotInfo, serverUrl, 2);
	 								}
	    						} else {
	    							html =	ContentsHtmlBuilder.render(spotInfo, serverUrl, 0);
	    						}
	 							// クーポン情報があった場合
	 							if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
	 								String html2 = CouponHtmlBuilder.build(spotInfo, serverUrl, 1);
	 								backWebView.loadDataWithBaseURL("about:blank", html2, "text/html", "UTF-8", null);
	 							}
	 						}
 						}
 						
 						// html is non-empty only when a detail record existed and a template
 						// produced output.
 						if (html != null && html.length() > 0) {
 							// タイトルの表示
 							String	title	= spotInfo.getSubcategory();
 							if (deviceInfo.getScreenInches() >= 9.0) {
 								// Title length is measured in bytes of the platform default
 								// charset, not in characters. With UTF-8, a 10-character Japanese
 								// title is 30 bytes, which is over the phone limit of 28, so it
 								// goes to the small title view. Tablets allow up to 70 bytes.
 								if (title.getBytes().length > 70) {
 									smallTitleView.setText(title);
 								} else {
 									titleView.setText(title);
 								}
 							} else {
								if (title.getBytes().length > 28) {
									smallTitleView.setText(title);
								} else {
									titleView.setText(title);
								}
 							}
 							// This replaces the cached page that onResume displayed with the
 							// freshly built HTML.
 							webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
 						} else {
 							CommonUtils.showToast(this, 
 									getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
 						}
 					} catch (JSONException e) {
 						// Any parse failure shows the same message as an empty result.
 						CommonUtils.showToast(this, 
 								getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
 					} finally {
 		 				// ダイアログ終了
 		 				CommonUtils.dismissProgressDialog();
 		 				
 		 				// ロード状態解除
 		 				isLoading = false;
 		    			
 		    			// 通信エラータイムアウト
 		 				cancelTimeout();						
 					}
 				}
 			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-down of BACK is consumed; its key-up and all other keys reach super. This
		// leaves the header back button as the way out of this screen.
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

	@Override
	public void onClick(View view) {
		
		if (view == backButton) {
			
			// There are three outcomes. A stored "DealsSelectActivity" value of "deals_select"
			// returns to DealsSelectActivity. Failing that, a memo text of "deals_select" left on
			// routeData by the previous screen does the same. Otherwise the screen returns to
			// CategoryRouteSelectActivity. Every branch passes subContentId on and marks the memo
			// text as coming from this screen.
			SharedPreferences settingPreferenceData = getSharedPreferences(
					"preferences_my_info_key", Context.MODE_PRIVATE);
			// The empty default keeps equals() working when the key was never stored.
			String checkStr = settingPreferenceData.getString("DealsSelectActivity", "");
			// クーポンリストに戻る判定
			if (checkStr.equals("deals_select")) {
				// 画面終了処理
				routeData.setMemoText("category_route_select_detail");
		    	startActivity(new Intent(this, DealsSelectActivity.class)
		    	.putExtra("intentData" ,routeData)
		    	.putExtra("sub_content_id", subContentId));
				// 戻り処理
				runBackgroundTask();
			} else if (routeData.getMemoText().equals("deals_select")) {
				// 画面終了処理
				routeData.setMemoText("category_route_select_detail");
		    	startActivity(new Intent(this, DealsSelectActivity.class)
		    	.putExtra("intentData" ,routeData)
		    	.putExtra("sub_content_id", subContentId));
				// 戻り処理
				runBackgroundTask();
			} else {
				// 画面終了処理
				routeData.setMemoText("category_route_select_detail");
		    	startActivity(new Intent(this, CategoryRouteSelectActivity.class)
		    	.putExtra("intentData" ,routeData)
		    	.putExtra("sub_content_id", subContentId));
				// 戻り処理
				runBackgroundTask();
			}
		} else if (view == menuButton) {
			
			// menuState picks the boolean passed to the sliding menu. Any value other than 1 or 0
			// makes the button do nothing.
			if (menuState == 1) {
				slidingMenu.c(true);
			} else if (menuState == 0) {
				slidingMenu.c(false);
			}
		} else if (view == spotSearchLayout) {

			// Menu entries that only open another screen all follow one pattern: set the memo text
			// to "top", pass routeData, then run the background task.
			routeData.setMemoText("top");
	    	startActivity(new Intent(this, ContentsRouteSearchActivity.class).putExtra("intentData" ,routeData));
			// 戻り処理
	    	runBackgroundTask();
	    	
		} else if (view == routeSearchLayout) {

			routeData.setMemoText("top");
	    	startActivity(new Intent(this, RouteSearchActivity.class).putExtra("intentData" ,routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == viewSpotLayout) {

			routeData.setMemoText("top");
	    	startActivity(new Intent(this, MapViewSpotActivity.class).putExtra("intentData" ,routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == couponSearchLayout) {

			routeData.setMemoText("top");
	    	startActivity(new Intent(this, DealsSelectActivity.class).putExtra("intentData" ,routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == arCameraLayout) {
			
		      // アイコンを表示する
			   Map<String,Boolean> iconFlags = new HashMap<String,Boolean>();
			   // The ten keys "01" to "10", all set to true, replace any flag map routeData
			   // already held.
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
			   routeData.setIconChangeFlags(iconFlags);
      	       // 設定記録
      	       routeData.setStateCode("00");
    	       routeData.setRouteStart(true);
    	       routeData.setRouteEnd(false);
			   routeData.setRouteName(getResources().getString(R.string.route_name_free_camera));
			   // ズームレベル設定
			   if (deviceInfo.getScreenInches() >= 9.0) {
				   // The zoom level is 19 on screens of 9 inches or more and 16 otherwise,
				   // matching the map entry below.
				   routeData.setMapZoomLevel(19);
			   } else {
				   routeData.setMapZoomLevel(16);
			   }
			   // The route code is cleared and all seven content arrays are set to length zero, so
			   // no earlier content list carries into the next screen.
			   routeData.setRouteCode(null);
			String[] contentCds = {};
			String[] contentTypes = {};
			String[] contentSubtypes = {};
			double[] lats = {};
			double[] lons = {};
			String[] contentNames = {};
			String[] contentSeqs = {};
			routeData.setContentCds(contentCds);
			routeData.setContentTypes(contentTypes);
			routeData.setContentSubtypes(contentSubtypes);
			routeData.setContentNames(contentNames);
			routeData.setContentSeqs(contentSeqs);
			routeData.setContentLatitudes(lats);
			routeData.setContentLongitudes(lons);
    	       routeData.setNaviType(2);
    	       
    	       // ARカメラ画面表示
    	       routeData.setMainDispChangeId(1);
	    	// The AR camera and map entries fill routeData the same way except for the route name
	    	// string and mainDispChangeId, which is 1 here and 0 for the map.
	    	routeData.setMemoText("map");

	           // 永続化用データの保存
	           SharedPreferences raltetixPreferenceData = getSharedPreferences(
	        		   "preferences_raltetix_data_key", Context.MODE_PRIVATE);
	           // The settings are saved before the next screen starts, so the stored copy matches
	           // the one passed in the intent.
	           PreferenceStore.save(raltetixPreferenceData, routeData);

	           // This changes the process-wide default locale. That in turn affects the locale
	           // part of later loadDetail URLs and the Locale.JAPAN checks in onResume that decide
	           // whether the coupon menu entries are shown.
	           Locale.setDefault(Locale.JAPAN);
	           
				// 自由基準ルートマップ画面へ遷移
    	       startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData" ,routeData));
    	       
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == mapLayout) {
			
			Map<String,Boolean> iconFlags = new HashMap<String,Boolean>();
		    // アイコンを表示する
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
			routeData.setIconChangeFlags(iconFlags);
  	       routeData.setStateCode("00");
	       routeData.setRouteStart(true);
	       routeData.setRouteEnd(false);
	       routeData.setRouteName(getResources().getString(R.string.route_name_free));
	       if (deviceInfo.getScreenInches() >= 9.0) {
	    	   routeData.setMapZoomLevel(19);
    	   } else {
	    	   routeData.setMapZoomLevel(16);
    	   }
	       routeData.setRouteCode(null);
	       String[] contentCds = {};
			String[] contentTypes = {};
			String[] contentSubtypes = {};
			double[] lats = {};
			double[] lons = {};
			String[] contentNames = {};
			String[] contentSeqs = {};
			routeData.setContentCds(contentCds);
			routeData.setContentTypes(contentTypes);
			routeData.setContentSubtypes(contentSubtypes);
			routeData.setContentNames(contentNames);
			routeData.setContentSeqs(contentSeqs);
			routeData.setContentLatitudes(lats);
			routeData.setContentLongitudes(lons);
	       routeData.setNaviType(2);

	       routeData.setMainDispChangeId(0);
	    	routeData.setMemoText("map");

           // 永続化用データの保存
           SharedPreferences raltetixPreferenceData = getSharedPreferences(
        		   "preferences_raltetix_data_key", Context.MODE_PRIVATE);
           PreferenceStore.save(raltetixPreferenceData, routeData);

           Locale.setDefault(Locale.JAPAN);
           
			// 自由基準ルートマップ画面へ遷移
	       startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData", routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == earthquakeLayout) {

			Map<String,Boolean> iconFlags = new HashMap<String,Boolean>();
		    // アイコンを表示する
			iconFlags.put("81", true);
			iconFlags.put("82", true);
			iconFlags.put("83", true);
			iconFlags.put("84", true);
			iconFlags.put("85", true);
			iconFlags.put("86", true);
			iconFlags.put("87", true);
			iconFlags.put("88", true);
			iconFlags.put("89", true);
			routeData.setIconChangeFlags(iconFlags);
	       routeData.setRouteStart(true);
	       routeData.setRouteEnd(false);
	       routeData.setRouteName(getResources().getString(R.string.info_base_title_name));
	       routeData.setMapZoomLevel(7);
	       routeData.setRouteCode(null);
	       String[] contentCds = {};
			String[] contentTypes = {};
			String[] contentSubtypes = {};
			double[] lats = {};
			double[] lons = {};
			String[] contentNames = {};
			String[] contentSeqs = {};
			routeData.setContentCds(contentCds);
			routeData.setContentTypes(contentTypes);
			routeData.setContentSubtypes(contentSubtypes);
			routeData.setContentNames(contentNames);
			routeData.setContentSeqs(contentSeqs);
			routeData.setContentLatitudes(lats);
			routeData.setContentLongitudes(lons);
	       routeData.setNaviType(0);

	       routeData.setMainDispChangeId(2);
	    	routeData.setMemoText("top");
	    	
           // 永続化用データの保存
           SharedPreferences raltetixPreferenceData = getSharedPreferences(
        		   "preferences_raltetix_data_key", Context.MODE_PRIVATE);
           PreferenceStore.save(raltetixPreferenceData, routeData);
               		
           Locale.setDefault(Locale.JAPAN);
           
			// 緊急援助情報（地震）画面へ遷移
	       startActivity(new Intent(this, KinkyujiInfoBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == languageLayout) {
			
			routeData.setMemoText("top");
			startActivity(new Intent(this, LanguageSelectActivity.class).putExtra("intentData", routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == soundLayout) {
			
			routeData.setMemoText("top");
			startActivity(new Intent(this, SoundSettingActivity.class).putExtra("intentData", routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == galleryLayout) {
			
			routeData.setMemoText("top");
			startActivity(new Intent(this, GalleryActivity.class).putExtra("intentData", routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == couponGalleryLayout) {
			
			routeData.setMemoText("top");
			startActivity(new Intent(this, DealsActivity.class).putExtra("intentData", routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == helpLayout) {
			
			routeData.setMemoText("top");
			startActivity(new Intent(this, RaltetixInfoActivity.class).putExtra("intentData", routeData));
			// 戻り処理
			runBackgroundTask();
			
		} else if (view == endLayout) {
			
			// アプリケーション終了ダイアログ
			AlertDialog.Builder endAlertDlg = new AlertDialog.Builder(this);
			// The end dialog gives OK to CategoryClearPreferencesListener and the negative button
			// to CategoryDismissListener. Both receive this activity.
			endAlertDlg.setMessage(getResources().getString(R.string.application_end_dialog_message));
			endAlertDlg.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), 
					new CategoryClearPreferencesListener(this));
			endAlertDlg.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), 
					new CategoryDismissListener(this));
			endAlertDlg.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
	    // requestWindowFeature must be called before setContentView, which is why it comes before
	    // the layout is inflated.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // デバイス情報取得
		deviceInfo = new DisplayInfo(this);
		
	    // XMLファイルを参照して画面を構成します.
		if (deviceInfo.getScreenInches() >= 9.0) {
			// The 9-inch threshold from DisplayInfo also decides font sizes, title limits, HTML
			// templates and zoom levels elsewhere in this class.
			setContentView(R.layout.category_route_select_detail_tablet);
		} else {
			setContentView(R.layout.category_route_select_detail);
		}
		
	    // 各種レイアウト取得
	    headerLayout	= (LinearLayout) findViewById(R.id.header_layout_id);
	    // 背景色の変更
	    headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);
	    // 戻るボタン
	    backButton		= (Button) findViewById(R.id.back_button_id);
	    // リスナ登録
	    backButton.setOnClickListener(this);
	    // メニューボタン　のインスタンス取得
	    menuButton		= (Button) findViewById(R.id.menulist_button_id);
	    // タイトル
	    titleView		= (TextView) findViewById(R.id.title_id);
	    // 小タイトル
	    smallTitleView	= (TextView) findViewById(R.id.small_title_id);
		// ウェブビュー
	    webView = new WebView(this);
		// View設定：クライアントをカスタマイズ
		webView.setWebViewClient(new CategoryWebViewClient(this, (byte) 0));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setBackgroundColor(Color.TRANSPARENT);
		if (deviceInfo.getScreenInches() >= 9.0) {
			webView.getSettings().setDefaultFontSize(20);
		} else {
			webView.getSettings().setDefaultFontSize(15);
		}
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The server HTML is rendered with JavaScript and DOM storage enabled, and a plain
		// WebChromeClient is attached.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webViewLayout = (LinearLayout) findViewById(R.id.webview_layout_id);
		// webView is created in code, not inflated. onDestroy removes it from this container
		// before destroying it.
		webViewLayout.addView(webView);
		//バックWebbView
		backWebView = (WebView) findViewById(R.id.contents_detail_back_id);
		// backWebView stays invisible; it only serves as the drawing source for captureBackBitmap.
		backWebView.setVisibility(View.INVISIBLE);
		// View設定：クライアントをカスタマイズ
		backWebView.setWebViewClient(new CategoryWebViewClient(this, (byte) 0));
		backWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (deviceInfo.getScreenInches() >= 9.0) {
			webView.getSettings().setDefaultFontSize(24);
			backWebView.getSettings().setDefaultFontSize(24);
		} else {
			webView.getSettings().setDefaultFontSize(11);
			backWebView.getSettings().setDefaultFontSize(11);
		}
	}

	@Override
	protected void onDestroy() {

	    super.onDestroy();
		// ウェブビュー終了処理
		if (webViewLayout != null) {
			webViewLayout.removeAllViews();
			webView.destroy();
			webViewLayout = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// ダイアログ終了
		CommonUtils.dismissProgressDialog();
		
		// ロード状態解除
		isLoading = false;

		//通信エラータイムアウト
		cancelTimeout();
		
		// 音声再生の終了
		if (soundHelper != null) {
			// Playback is stopped and the helper dropped here; onResume creates a fresh
			// SoundHelper on every resume.
			soundHelper.stopPlayback();
			soundHelper.cleanOldFiles();
			soundHelper = null;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 値取得
		if (routeData == null) {
	    	// The intent extras are read only while the fields are still null. After that, the
	    	// in-memory routeData, as changed by onClick and onEvent, is kept across resumes.
	    	routeData = (RouteSettings) getIntent().getSerializableExtra("intentData");
		}
	    if (subContentId == null) {
	    	subContentId = getIntent().getStringExtra("sub_content_id");
	    }
		// 画面初期化
		menuButton.setVisibility(View.INVISIBLE);
		
		// The title and HTML cached in endCode and endName appear at once, before the fresh
		// request started by loadDetail returns.
		String title = routeData.getEndCode();
		if (deviceInfo.getScreenInches() >= 9.0) {
			if (title.getBytes().length > 70) {
				smallTitleView.setText(title);
			} else {
				titleView.setText(title);
			}
		} else {
			if (title.getBytes().length > 28) {
				smallTitleView.setText(title);
			} else {
				titleView.setText(title);
			}
		}
		webView.loadDataWithBaseURL("about:blank", routeData.getEndName(), "text/html", "UTF-8", null);
		
		// 音声再生の準備
		soundHelper = new SoundHelper();
		
		// 詳細情報読込み
		loadDetail(routeData.getViaName());
		
		// スライドメニュー設定
		if (slidingMenu == null) {
		// The menu object is built only once. Later resumes skip this block but still look up the
		// menu views and register listeners again.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.b(1);

	    // スライドメニューの表示方法を変更
	    slidingMenu.d(2);
	    
	    // スライドメニュー領域の設定
	    DisplayMetrics dispMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dispMetrics);
	    int displayWidth = dispMetrics.widthPixels;
	    // The menu width is the display width minus six tenths of it. For 1080 px, 1080*6/10 =
	    // 648, giving 432 px. Integer division drops the remainder of the subtracted part, so 1081
	    // px gives 433.
	    int menuWidth = displayWidth - displayWidth * 6 / 10;
	    slidingMenu.c(menuWidth);
	    slidingMenu.a(0.0F);
	    slidingMenu.a(this, 1);
	    if (deviceInfo.getScreenInches() >= 9.0) {
	    	slidingMenu.f(R.dimen.shadow_width_tablet);
	    	slidingMenu.e(R.drawable.shadow);
	    	slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
	    } else {
	    	slidingMenu.f(R.dimen.shadow_width);
	    	slidingMenu.e(R.drawable.shadow);
	    	slidingMenu.a(R.layout.gotemba_sliding_menu);
	    }
		}
	    
	    // スライドメニュー生成
	    // gotembaガイド
	    guideLayout = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
	    // カテゴリから探す
	    categoryLayout = (LinearLayout) findViewById(R.id.slidingmenu_category_id);
	    // The category, route change, icon setting and top-back entries are hidden on this screen.
	    categoryLayout.setVisibility(View.GONE);
	    // スポット周辺検索
	    spotSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
	    spotSearchLayout.setOnClickListener(this);
	    // ルート周辺検索
	    routeSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
	    routeSearchLayout.setOnClickListener(this);
	    // スポット表示
	    viewSpotLayout = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
	    viewSpotLayout.setOnClickListener(this);
	    // クーポン
	    couponSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);
	    // The coupon entries are wired only when the default locale equals Locale.JAPAN (ja_JP);
	    // otherwise they are hidden.
	    if (Locale.getDefault().equals(Locale.JAPAN)) {
	    	couponSearchLayout.setOnClickListener(this);
	    } else {
	    	couponSearchLayout.setVisibility(View.GONE);
	    }
	    
	    //  自由基準ルート
	    routeFreeLayout = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id);
	    //	ARカメラ
	    arCameraLayout = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);
	    arCameraLayout.setOnClickListener(this);
	    //	マップ表示
	    mapLayout = (LinearLayout) findViewById(R.id.slidingmenu_map_id);
	    mapLayout.setOnClickListener(this);
	    // 緊急時情報
	    kinkyujiLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);
	    // 地震情報
	    earthquakeLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
	    earthquakeLayout.setOnClickListener(this);
	    
	    //	apiキー設定
	    apiSettingLayout = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);
	    // 言語
	    languageLayout = (LinearLayout) findViewById(R.id.slidingmenu_language_id);
	    languageLayout.setOnClickListener(this);
	    
	    //	ルート変更
	    routeChangeLayout = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id);
	    routeChangeLayout.setVisibility(View.GONE);
	    //	アイコンON/OFF設定
	    iconLayout = (LinearLayout) findViewById(R.id.slidingmenu_icon_id);
	    iconLayout.setVisibility(View.GONE);
	    //	サウンド設定
	    soundLayout = (LinearLayout) findViewById(R.id.slidingmenu_sound_id);
	    soundLayout.setOnClickListener(this);
	    //	ギャラリー
	    galleryLayout = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id);
	    galleryLayout.setOnClickListener(this);
	    //	クーポンギャラリー
	    couponGalleryLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id);
	    if (Locale.getDefault().equals(Locale.JAPAN)) {
	    	couponGalleryLayout.setOnClickListener(this);
	    } else {
	    	couponGalleryLayout.setVisibility(View.GONE);
	    }
	    //	ヘルプ
	    helpLayout = (LinearLayout) findViewById(R.id.slidingmenu_help_id);
	    helpLayout.setOnClickListener(this);
	    // 一番上へ
	    topBackLayout = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);
	    topBackLayout.setOnClickListener(this);
	    topBackLayout.setVisibility(View.GONE);
	    //	終了
	    endLayout = (LinearLayout) findViewById(R.id.slidingmenu_end_id);
	    endLayout.setOnClickListener(this);
	    // メニューボタン設定
	    menuButton = (Button) findViewById(R.id.menulist_button_id);
	    // menuButton is looked up again and given its listener here; it was made invisible earlier
	    // in this method.
	    menuButton.setOnClickListener(this);
	    
	    // 表示状態を伝えるリスナーを登録
	    slidingMenu.a(new CategoryMenuClosedListener(this));
	    slidingMenu.a(new CategoryMenuOpenedListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// 値取得
		if (routeData == null) {
	    	// onStart runs before onResume, so routeData is normally filled here and onResume's
	    	// null check then skips its own read.
	    	routeData = (RouteSettings) getIntent().getSerializableExtra("intentData");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
}
