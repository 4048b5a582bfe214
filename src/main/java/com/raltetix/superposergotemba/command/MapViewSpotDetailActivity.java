/*
 * Shows one spot's detail page. onResume reads the shared RouteSettings from the intent and calls
 * loadDetail with its via name; loadDetail shows a progress dialog, arms a 7000 ms timeout task
 * and requests the detail JSON with the code 1. Branch 1 of onEvent turns that JSON into a
 * SpotInfo and copies contents_nm, contents_type, contents_subtype, latitude and longitude into
 * the shared settings. It then renders HTML into the code-built detailWebView and, when a coupon
 * description is present, coupon HTML into the hidden backWebView that captureBitmap snapshots.
 * Branch 0 instead stores a contents HTML and name and opens a fresh copy of this activity, and
 * onPause tears down the timeout, dialog and sound helper so that the next resume reloads the
 * spot.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.app.sensor.ResultCallback;
import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.raldeza.player.SoundHelper;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.html.ContentsHtmlBuilder;
import com.raltetix.superposergotemba.html.CouponHtmlBuilder;
import com.raltetix.superposergotemba.icons.SpotInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResultCallback so HttpGetTask replies arrive in onEvent, and OnClickListener for the
 * back button. The screen's state travels between activities as one RouteSettings in the
 * intentData extra.
 */
public class MapViewSpotDetailActivity extends Activity implements View.OnClickListener, Codes, ResultCallback {

    private String tag = "MapViewSpotDetailActivity";

    private LinearLayout headerLayout = null;
    private Button       backButton   = null;
    private TextView     titleView    = null;
    private TextView     smallTitleView = null;

    private WebView       detailWebView   = null;
    private WebView       backWebView   = null;
    /**
     * Background of the detail body as inflated, kept so that a spot without a coupon can put it
     * back after a coupon spot turned it yellow.
     */
    private Drawable      defaultBg     = null;
    
    private LinearLayout  webViewLayout   = null;

    private Button 		  menuButton   = null;

    /**
     * Read lazily from the intentData extra in onStart or onResume. loadDetail and onEvent write
     * into it, and it is passed as intentData to whichever screen is opened next.
     */
    RouteSettings shareData = null;

    private DisplayInfo screenInfo = null;
    
    /**
     * True from loadDetail until the detail reply is handled or the activity pauses.
     */
    boolean loading = false;
    
    /**
     * Created afresh in each onResume, then stopped, cleaned and dropped in onPause.
     */
    SoundHelper loader = null;
    
    //タイムアウト関連
    private Handler timeoutHandler = null;
    /**
     * Works as a pair with timeoutHandler: a non-null handler means a timeout is pending.
     * cancelTimeout removes the task and nulls the handler, so a second call does nothing.
     */
    private Runnable timeoutTask = null;
    
    /**
     * クーポン画像のファイル名生成
     * @return 日時付きのファイル名
     */
    static String createCouponFileName() {
    	// The pattern gives 14 digits down to the second, so two calls within the same second
    	// return the same name. The formatter uses the default locale.
    	Date date = new Date();
    	return "coupongallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".png";
    }
    
    /**
     * スポット詳細読み込み
     * @param contentsNo
     */
    final void loadDetail(String contentsNo) {
    	// Order matters: the old timeout is cancelled before a new one is armed, so at most one
    	// MapViewSpotDetailRunnable is pending. It fires after 7000 ms unless branch 1 of onEvent
    	// or onPause cancels it first.
    	CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
    	loading = true;
    	cancelTimeout();
    	timeoutTask = new MapViewSpotDetailRunnable(this, contentsNo);
    	timeoutHandler = new Handler();
    	timeoutHandler.postDelayed(timeoutTask, 7000);
    	// Storing the number as the via name makes the next onResume, which calls loadDetail with
    	// getViaName, reload this same spot.
    	shareData.setViaName(contentsNo);
    	// The number and the locale are joined with '&' rather than '/'. For city code 22, number
    	// 123 and locale ja_JP the URL ends in detail/22/123&ja_JP&.
    	String urlBase = shareData.getTitle() + "/shop/contents/deals/search/detail/" + shareData.getCityCode() + "/" + contentsNo + "&" + Locale.getDefault() + "&";
    	if(shareData.isAdmin()) {
    		// This is appended after the trailing '&', so an admin URL ends in
    		// '&&omote_admin_mtn'.
    		urlBase += "&omote_admin_mtn";
    	}
		// 1 is the request code given to HttpGetTask, and branch 1 of onEvent is the one that
		// parses the detail fields. The second parameter carries isLoaded as the string true or
		// false.
		new HttpGetTask(this, 1).execute(new String[]{urlBase, String.valueOf(shareData.isLoaded())});
    }
    
    /**
     * WebView用ビットマップ取得
     * @return 取得できなかった場合はnull
     */
    final Bitmap captureBitmap() {
    	// The drawing cache is switched on only around the capture. Any exception in createBitmap,
    	// as when getDrawingCache returns null, is swallowed and the method returns null, so
    	// callers must check for it.
    	backWebView.setDrawingCacheEnabled(true);     
        backWebView.buildDrawingCache();  
        Bitmap bitmap = null;
        try {
        	bitmap = Bitmap.createBitmap(backWebView.getDrawingCache());
        } catch(Exception e) {
        }
        backWebView.setDrawingCacheEnabled(false);  
        return bitmap;
    }
    
    /**
     * タイムアウト解除
     */
    private void cancelTimeout() {
    	if(timeoutHandler != null) {
    		timeoutHandler.removeCallbacks(timeoutTask);
    		timeoutHandler = null;
    	}
    }
    
    /**
     * バックグランド処理
     */
    final void startWorker() {
        // Runs FinishMapSpotDelayRunnable on a new plain thread, off the UI thread. onClick calls
        // it just after starting the next screen.
        new Thread(new FinishMapSpotDelayRunnable(this)).start();
    }
     
    /**
     * HttpGetTaskからのコールバック
     */
    @Override
    public final void onEvent(int statusCode, int resultCode, Object result) {    	
    	// A missing key or bad JSON makes getJSONArray, getString or getDouble throw
    	// JSONException, which ends in the no-contents toast. Branches 0 and 1 differ in what they
    	// do with a good reply.
    	switch(resultCode) {
    	case 0:
    		// Branch 0 neither dismisses the progress dialog nor cancels the timeout. A non-200
    		// status or an empty body falls through without any message.
    		if(statusCode == 200 && result instanceof String) {
    			String resultStr = (String)result;
    			if(resultStr != null && resultStr.length() > 0) {
    		    	try {
    		    		JSONObject rootJson = new JSONObject(resultStr);
    		    		JSONArray json = rootJson.getJSONArray("contents_info");
    		    		// Only the first element of contents_info is used; an empty array throws
    		    		// JSONException and lands in the catch.
    		    		String contentsShtml = json.getJSONObject(0).getString("contents_html");
    		    		String contentsId = json.getJSONObject(0).getString("contents_nm");
						if (contentsShtml != null && contentsShtml.length() > 0) {
							// The fetched HTML and name go into the shared settings with memo text
							// contents_detail, and a new instance of this activity is started on
							// them.
							shareData.setEndName(contentsShtml);
							shareData.setEndCode(contentsId);
							shareData.setMemoText("contents_detail");
							Intent intent = new Intent(MapViewSpotDetailActivity.this, 
									MapViewSpotDetailActivity.class).putExtra(
									"intentData", shareData);
							startActivity(intent);
						} else {
							CommonUtils.showToast(this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
						}
    		    	} catch(JSONException e) {
    					CommonUtils.showToast(this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
    				}
    			}
    		}
    		break;
    	case 1:
    		// Only a 200 String reply with a non-empty body reaches the finally block below. Any
    		// other reply leaves the progress dialog up and the timeout armed until it fires.
    		if(statusCode == 200 && result instanceof String) {
    			String resultStr = (String)result;
    			if(resultStr != null && resultStr.length() > 0) {
    				String html = null;
    		    	try {
    		    		JSONObject rootJson = new JSONObject(resultStr);
    		    		SpotInfo spotInfo = null;
    		    		String serverUrl = "";
    		    		String soundUrl = "";

    		    		spotInfo = new SpotInfo();
    		    		// sound_url and server_url are read before the array, so a reply missing
    		    		// either one throws before any spot field is copied.
    		    		soundUrl = rootJson.getString("sound_url");
    		    		spotInfo.setHours(soundUrl);
    		    		serverUrl = rootJson.getString("server_url");
    		    		spotInfo.setWebsite(getResources().getString(R.string.contents_detail_main_info_title));
						JSONArray json = rootJson
								.getJSONArray("contents_deals_search_detail");
						// With an empty array html stays null, and the no-contents toast further
						// down is shown.
						if (json.length() > 0) {
							JSONObject weatherJson = json.getJSONObject(0);
							spotInfo.setCategory(weatherJson
									.getString("contents_no"));
							spotInfo.setSubcategory(weatherJson
									.getString("contents_nm"));
							spotInfo.setArea(weatherJson
									.getString("contents_type"));
							spotInfo.setPrefecture(weatherJson
									.getString("contents_subtype"));
							spotInfo.setCity(weatherJson.getString("blurb"));
							spotInfo.setDistrict(weatherJson
									.getString("outline"));
							spotInfo.setStreet(weatherJson
									.getString("main_info"));
							spotInfo.setPostalCode(weatherJson
									.getString("address1"));
							spotInfo.setImageUrl(weatherJson
									.getString("address2"));
							spotInfo.setIconUrl(weatherJson
									.getString("address3"));
							spotInfo.setRating(weatherJson.getString("tel_no"));
							spotInfo.setReviewText(weatherJson
									.getString("url"));
							spotInfo.setGenre(weatherJson
									.getString("open_time"));
							spotInfo.setParking(weatherJson
									.getString("shop_holiday"));
							spotInfo.setPrice(weatherJson
									.getString("admission_fee"));
							spotInfo.setTagline(weatherJson
									.getString("budget_avg_day"));
							spotInfo.setAccess(weatherJson
									.getString("budget_avg_night"));
							spotInfo.setNearby(weatherJson
									.getString("credit_card_info"));
							spotInfo.setRemark(weatherJson
									.getString("toilet_info"));
							spotInfo.setZone(weatherJson
									.getString("access_info"));
							spotInfo.setAddress(weatherJson
									.getString("floor_height"));
							spotInfo.setWard(weatherJson
									.getString("coupon"));
							spotInfo.setCounty(weatherJson
									.getString("coupon_description"));
							spotInfo.setTown(weatherJson
									.getString("coupon_start_date"));
							spotInfo.setVillage(weatherJson
									.getString("coupon_start_time"));
							spotInfo.setLandmark(weatherJson
									.getString("coupon_end_date"));
							spotInfo.setRoute(weatherJson
									.getString("coupon_end_time"));
							spotInfo.setName(weatherJson
									.getString("coupon_image_url"));
							spotInfo.setPhone(weatherJson
									.getString("uper_contents_no"));
							spotInfo.setNote("go:");
							// The spot shown, also one opened by a link on the page, is the one
							// "go there" and the screen's return act on, in the fields the first
							// load fills.
							shareData.setEndCode(spotInfo.getSubcategory());
							shareData.setViaCode(spotInfo.getArea());
							shareData.setMemo(spotInfo.getPrefecture());
							// getDouble throws if latitude or longitude is absent or not numeric,
							// and by then the three values above have already been written into
							// shareData.
							shareData.setStartLatitude(weatherJson.getDouble("latitude"));
							shareData.setStartLongitude(weatherJson.getDouble("longitude"));
							
							//クーポンがある場合の背景色変更
							if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
								View view = findViewById(R.id.view_spot_detail_bg_id);
								view.setBackgroundResource(R.drawable.bg_yellow);
							} else {
								findViewById(R.id.view_spot_detail_bg_id).setBackgroundDrawable(defaultBg);
							}			

							// The render mode depends on screen size, API level and coupon. At 9
							// inches or more, API 14 and 15 use 3 without a coupon and 5 with one,
							// and other levels use 1; smaller screens use 2, 4 and 0 in the same
							// way. For example, a 7 inch phone on API 15 showing a coupon spot
							// gets mode 4.
							if(screenInfo.getScreenInches() >= 9.0) {
								if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
									// クーポンがない場合
									if (spotInfo.getCounty() == null || spotInfo.getCounty().length() <= 0) {
										html = ContentsHtmlBuilder.render(
												spotInfo, serverUrl, 3);
									} else {
										// クーポンある場合
										html = ContentsHtmlBuilder.render(
												spotInfo, serverUrl, 5);
									}
								} else {
									html = ContentsHtmlBuilder.render(
											spotInfo, serverUrl, 1);
								}
								// クーポンある場合
								if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
									// Coupon HTML goes only into the invisible backWebView, with
									// mode 0 on large screens and 1 on small ones, so that
									// captureBitmap has content to draw.
									String couponhtml = CouponHtmlBuilder.build(spotInfo, serverUrl, 0);
									backWebView.loadDataWithBaseURL(
											"about:blank", couponhtml, "text/html", "UTF-8", null);
								}
							} else {
								if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
									// クーポンがない場合
									if (spotInfo.getCounty() == null || spotInfo.getCounty().length() <= 0) {
										html = ContentsHtmlBuilder.render(
												spotInfo, serverUrl, 2);
									} else {
										// クーポンある場合
										html = ContentsHtmlBuilder.render(
												spotInfo, serverUrl, 4);
									}
								} else {
									html = ContentsHtmlBuilder.render(
											spotInfo, serverUrl, 0);
								}
								// クーポンある場合
								if (spotInfo.getCounty() != null && spotInfo.getCounty().length() > 0) {
									String couponhtml = CouponHtmlBuilder.build(spotInfo, serverUrl, 1);
									backWebView.loadDataWithBaseURL(
											"about:blank", couponhtml, "text/html", "UTF-8", null);
								}
							}
						}
						// html is non-empty only if the array had an element and the renderer
						// returned text.
						if (html != null && html.length() > 0) {
							String titleText = spotInfo.getSubcategory();
							// the other title keeps no earlier name
							titleView.setText("");
							smallTitleView.setText("");
							// The limits count encoded bytes, not characters. With Android's UTF-8
							// default a ten-character Japanese name is 30 bytes, so on a phone it
							// exceeds 28 and goes to the small title, while on a tablet it stays
							// under 70.
							if(screenInfo.getScreenInches() >= 9.0) {
								if(titleText.getBytes().length > 70) {
									smallTitleView.setText(titleText);
								} else {
									titleView.setText(titleText);
								}
							} else {
								if(titleText.getBytes().length > 28) {
									smallTitleView.setText(titleText);
								} else {
									titleView.setText(titleText);
								}
							}
							detailWebView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
						} else {
							CommonUtils.showToast(this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);		    		    						
						}
    		    	} catch(JSONException e) {
    					CommonUtils.showToast(this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);    		    	    					
    				} finally {
    					// Runs on every exit from the try, whether the page loaded, a toast was
    					// shown or parsing failed.
    					CommonUtils.dismissProgressDialog();
    					loading = false;
    					cancelTimeout();
    				}
    			}
    		}
    		break;
    	default:
    		break;		
    	}    	
    }
    
    /**
     * キー入力イベント取得 
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Consuming the back key's down event stops the system back from leaving this screen, so
    	// leaving goes only through backButton. The up event and all other keys get the default
    	// handling.
    	if(event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch(event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:
    			return true;
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    /**
     * クリックイベント 
     */
    @Override
    public void onClick(View v) {
		// Marks the shared settings with map_view_spot before opening MapViewSpotActivity, then
		// starts the worker thread.
		if(v == backButton) {
			shareData.setMemoText("map_view_spot");
			Intent intent = new Intent(MapViewSpotDetailActivity.this, MapViewSpotActivity.class).
					putExtra("intentData", shareData);
			startActivity(intent);

			startWorker();
		}
	}
    
    /**
     * アクティビティ作成時
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which is why it precedes the layout choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//画面サイズ取得
		screenInfo = new DisplayInfo(this);
		// 9.0 inches is the tablet cut-off used throughout this class, for layout, fonts, render
		// mode and title length.
		if(screenInfo.getScreenInches() >= 9.0) {
			setContentView(R.layout.view_spot_detail_tablet);
		} else {
			setContentView(R.layout.view_spot_detail);			
		}
		headerLayout = (LinearLayout)findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);
		backButton = (Button)findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);        
		menuButton = (Button)findViewById(R.id.menulist_button_id);
		titleView = (TextView)findViewById(R.id.title_id);
		smallTitleView = (TextView)findViewById(R.id.small_title_id);
		// Captured before any load can set the yellow coupon background.
		defaultBg = findViewById(R.id.view_spot_detail_bg_id).getBackground();
		
		// detailWebView is built in code and added to webViewLayout, unlike backWebView, which
		// comes from the layout file; onDestroy removes it again.
		detailWebView = new WebView(this);
		detailWebView.setWebViewClient(new MapViewSpotWebViewClient2(this, (byte) 0));
        detailWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        detailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Transparent, so the body background, which is yellow for coupon spots, shows through.
        detailWebView.setBackgroundColor(0x00000000);
        if(screenInfo.getScreenInches() >= 9.0) {
            detailWebView.getSettings().setDefaultFontSize(20);
        } else {
            detailWebView.getSettings().setDefaultFontSize(15);        	
        }
        detailWebView.getSettings().setPluginsEnabled(true);
        detailWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.getSettings().setDomStorageEnabled(true); //LocalStorage保存用
        detailWebView.setWebChromeClient(new WebChromeClient());

		webViewLayout = (LinearLayout)findViewById(R.id.webview_layout_id);
        webViewLayout.addView(detailWebView);         		

        backWebView = (WebView)findViewById(R.id.contents_detail_back_id);
        // INVISIBLE rather than GONE keeps the view in the layout with a size, so its drawing
        // cache can be built for captureBitmap while it stays hidden.
        backWebView.setVisibility(View.INVISIBLE);
        backWebView.setWebViewClient(new MapViewSpotWebViewClient2(this, (byte) 0));
		backWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // These calls replace the sizes set above: detailWebView ends at 24 on tablets and 11 on
        // phones, the same as backWebView.
        if(screenInfo.getScreenInches() >= 9.0) {
            detailWebView.getSettings().setDefaultFontSize(24);
            backWebView.getSettings().setDefaultFontSize(24);
        } else {
            detailWebView.getSettings().setDefaultFontSize(11);
            backWebView.getSettings().setDefaultFontSize(11);        	
        }
	}
    
    /**
     * アクティビティ廃棄時
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(webViewLayout != null) {
    		// Detaches the code-built detailWebView from the layout. The field is nulled so that a
    		// second call skips this.
    		webViewLayout.removeAllViews();
    		webViewLayout =null;
    	}
    }
    
    /**
     * アクティビティ隠蔽時
     */
    @Override
    protected void onPause() {
    	super.onPause();
		// Clears everything loadDetail armed, so no timeout task runs while paused. The
		// SoundHelper is stopped, its old files are cleaned and the reference is dropped; onResume
		// makes a new one.
		CommonUtils.dismissProgressDialog();		
		loading = false;
		cancelTimeout();
		if(loader != null) {
			loader.stopPlayback();
			loader.cleanOldFiles();
			loader = null;
		}
    }

    /**
     * アクティビティ表示時
     */
    @Override
	protected void onResume() {
		super.onResume();
		// Once set, shareData is kept, so the values onEvent wrote survive a pause and resume.
		if(shareData == null) {
			shareData = (RouteSettings)getIntent().getSerializableExtra("intentData");
		}
		menuButton.setVisibility(View.INVISIBLE);
        // Until the reply arrives, the title comes from the end code stored by an earlier load,
        // under the same byte-length rule as onEvent.
        String titleText = shareData.getEndCode();
		if(screenInfo.getScreenInches() >= 9.0) {
			if(titleText.getBytes().length > 70) {
				smallTitleView.setText(titleText);
			} else {
				titleView.setText(titleText);
			}
		} else {
			if(titleText.getBytes().length > 28) {
				smallTitleView.setText(titleText);
			} else {
				titleView.setText(titleText);
			}		       
		}
		backButton.setVisibility(View.VISIBLE);
		loader = new SoundHelper();
		// Every resume reloads the spot whose number was last passed to loadDetail.
		loadDetail(shareData.getViaName());
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Reads the intentData extra only while shareData is still null, so later starts keep the
    	// object already in use.
    	if(shareData == null) {
    		shareData = (RouteSettings)getIntent().getSerializableExtra("intentData");
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
}
