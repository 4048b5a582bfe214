/*
 * Shows one content spot's details in a WebView created in code, with the spot's title in one of
 * two header text views. When the spot has a coupon, the screen gets a yellow background and the
 * coupon page is loaded into a hidden second WebView, whose drawing can be captured as a bitmap.
 * On resume, the title and page come from the RouteSettings passed in the intent, which stores the
 * last title and generated HTML, so nothing is requested at that point. requestContentsDetail
 * sends an HTTP GET whose reply arrives in onEvent, which parses the JSON, builds HTML with
 * ContentsHtmlBuilder and CouponHtmlBuilder, writes the title and HTML back into that
 * RouteSettings and displays them. The hardware back key is swallowed, and the header back button
 * picks the next screen from the memo text and the returnActiveName extra.
 */
package com.raltetix.superposergotemba.command;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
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
 * コンテンツ詳細画面
 * 
 */
public class ContentsDetailActivity extends Activity implements
		View.OnClickListener, ResultCallback {

	/**
	 * TAG名
	 */
	private final String tag = "ContentsDetailActivity";

	/*
	 * 以下に、コンテンツ詳細画面で使用されるUIコンポーネント定義を行う。
	 */
	private LinearLayout headerLayout = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView subTitleView = null;

	/**
	 * コンテンツなどの表示にはWebViewコンポーネントを使用している。
	 */
	private WebView webView = null;
	/**
	 * Hidden WebView that holds only the coupon page, whether it was built in onEvent or taken
	 * from the Coupon_html extra; captureBitmap draws from it.
	 */
	private WebView backWebView = null;
	private Button menuButton = null;
	private LinearLayout webviewLayout = null;

	/**
	 * ルート情報保持用
	 */
	RouteSettings contentsData = null;

	/**
	 * デバイス情報取得用
	 */
	private DisplayInfo deviceInfo = null;
	/**
	 * Created anew on each resume and stopped, cleaned and dropped on each pause, so it is null
	 * while the screen is paused.
	 */
	SoundHelper session = null;
	/**
	 * Coupon HTML currently in backWebView; once it is non-null, onResume no longer reads the
	 * Coupon_html extra.
	 */
	String couponHtml = null;

	/**
	 * キャプチャ画像のファイル名を現在日時から生成する。
	 */
	static String createCaptureFileName() {
		Date date = new Date();
		// The name is the prefix plus a 14-digit local timestamp, so two captures within the same
		// second get the same name.
		return "coupongallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".png";
	}

	/**
	 * コンテンツ詳細情報の取得リクエストを実行する。
	 */
	void requestContentsDetail(String contentsNo) {
		// Stores the requested number in the shared RouteSettings before the request is sent. The
		// URL joins the base from getTitle, the fixed path, the city code, the number and the
		// default locale's string form (such as ja_JP), with & separators.
		contentsData.setViaName(contentsNo);
		String url = contentsData.getTitle() + "/shop/contents/deals/search/detail/"
				+ contentsData.getCityCode() + "/" + contentsNo + "&"
				+ Locale.getDefault() + "&";
		// The 0 given to HttpGetTask is the event type that onEvent handles in case 0.
		String requestUrl = contentsData.isAdmin() ? url + "&omote_admin_mtn" : url;
		// The second parameter passes isLoaded as text; the reply comes back through onEvent on
		// this activity.
		new HttpGetTask(this, 0).execute(new String[] { requestUrl,
				String.valueOf(contentsData.isLoaded()) });
	}

	/**
	 * 何もしない。
	 */
	static void onWorkFinished() {
	}

	/**
	 * 背景WebViewの表示内容をBitmapとして取得する。
	 * 取得に失敗した場合はnullを返す。
	 */
	final Bitmap captureBitmap() {
		
		backWebView.setDrawingCacheEnabled(true);
		backWebView.buildDrawingCache();
		Bitmap bitmap = null;
		try{
			// createBitmap copies the cache, so the result stays valid after the cache is released
			// below; a null cache or a failed copy lands in the catch and leaves bitmap null.
			bitmap = Bitmap.createBitmap(backWebView.getDrawingCache());
		}catch(Exception ex){
		}
		// Turning the cache off again frees it, so every call rebuilds it from whatever
		// backWebView shows at that moment.
		backWebView.setDrawingCacheEnabled(false);

		return bitmap;
	}

	/**
	 * 別スレッドで終了処理を実行する。
	 */
	final void startBackgroundWork() {
		// onClick calls this right after requesting the next screen's launch.
		new Thread(new ContentsFinishTask(this)).start();
	}

	/**
	 * コンテンツ詳細取得リクエストの結果を処理する。
	 */
	@Override
	public final void onEvent(int errorCode, int eventType, Object response) {

		switch (eventType) {

		case 0: {

			// Only event type 0 with status 200 and a non-empty String is parsed. Any other result
			// dismisses the progress dialog and shows the no-contents toast.
			if (errorCode == 200 && response instanceof String) {

				String jsonString = (String) response;
				if (jsonString != null && jsonString.length() > 0) {

					JSONObject jsonObject;
					String htmlText = null;

					try {

						/*
						 * JSON文字列をjsonObjectに変換する。
						 */
						jsonObject = new JSONObject(jsonString);

						/**
						 * Get Contents service API를 호출하여 받은 JSON 정보중 많이 쓰일 상단의 기본 정보를 보관한다.
						 */
						SpotInfo basicsSpotInfo = new SpotInfo();
						basicsSpotInfo
								.setHours(jsonObject.getString("sound_url"));
						basicsSpotInfo
								.setExtra(jsonObject.getString("move_url"));
						
						// Server base passed to both HTML builders for every render.
						String contentServerUrl = jsonObject.getString("server_url");
						
						basicsSpotInfo
								.setWebsite(getResources()
										.getString(
												R.string.contents_detail_main_info_title));
						
						/*
						 * contents_deals_search_detailの先頭要素から詳細情報を取り出す。
						 */
						JSONArray contentsDetail = jsonObject
								.getJSONArray("contents_deals_search_detail");
						// An empty array leaves htmlText null, which ends in the no-contents toast
						// below.
						if (contentsDetail.length() > 0) {

							JSONObject spotDetailObject = contentsDetail
									.getJSONObject(0);

							// Every getString here throws JSONException if its key is missing, so
							// one absent field sends the whole reply to the catch and its toast.
							// Setters are paired with keys as written, not by name.
							basicsSpotInfo.setCategory(spotDetailObject
									.getString("contents_no"));
							basicsSpotInfo.setSubcategory(spotDetailObject
									.getString("contents_nm"));
							basicsSpotInfo.setArea(spotDetailObject
									.getString("contents_type"));
							basicsSpotInfo.setPrefecture(spotDetailObject
									.getString("contents_subtype"));
							basicsSpotInfo.setCity(spotDetailObject.getString("blurb"));
							basicsSpotInfo.setDistrict(spotDetailObject
									.getString("outline"));
							basicsSpotInfo.setStreet(spotDetailObject
									.getString("main_info"));
							basicsSpotInfo.setPostalCode(spotDetailObject
									.getString("address1"));
							basicsSpotInfo.setImageUrl(spotDetailObject
									.getString("address2"));
							basicsSpotInfo.setIconUrl(spotDetailObject
									.getString("address3"));
							basicsSpotInfo.setRating(spotDetailObject
									.getString("tel_no"));
							basicsSpotInfo.setReviewText(spotDetailObject
									.getString("url"));
							basicsSpotInfo.setGenre(spotDetailObject
									.getString("open_time"));
							basicsSpotInfo.setParking(spotDetailObject
									.getString("shop_holiday"));
							basicsSpotInfo.setPrice(spotDetailObject
									.getString("admission_fee"));
							basicsSpotInfo.setTagline(spotDetailObject
									.getString("budget_avg_day"));
							basicsSpotInfo.setAccess(spotDetailObject
									.getString("budget_avg_night"));
							basicsSpotInfo.setNearby(spotDetailObject
									.getString("credit_card_info"));
							basicsSpotInfo.setRemark(spotDetailObject
									.getString("toilet_info"));
							basicsSpotInfo.setZone(spotDetailObject
									.getString("access_info"));
							basicsSpotInfo.setAddress(spotDetailObject
									.getString("floor_height"));
							basicsSpotInfo.setWard(spotDetailObject.getString("coupon"));
							basicsSpotInfo.setCounty(spotDetailObject
									.getString("coupon_description"));
							basicsSpotInfo.setTown(spotDetailObject
									.getString("coupon_start_date"));
							basicsSpotInfo.setVillage(spotDetailObject
									.getString("coupon_start_time"));
							basicsSpotInfo.setLandmark(spotDetailObject
									.getString("coupon_end_date"));
							basicsSpotInfo.setRoute(spotDetailObject
									.getString("coupon_end_time"));
							basicsSpotInfo.setName(spotDetailObject
									.getString("coupon_image_url"));
							basicsSpotInfo.setPhone(spotDetailObject
									.getString("uper_contents_no"));
							/** 쿠폰이 있는 경우 화면의 배경을 노란색으로 설정한다. */
							if (basicsSpotInfo.getCounty() != null && basicsSpotInfo.getCounty().length() > 0)
								findViewById(R.id.contents_detail_bg_id).setBackgroundResource(R.drawable.bg_yellow);
							
							/** 태블릿 환경인 경우 */
							if (deviceInfo.getScreenInches() >= 9.0) {
								/** API 14~15 환경인 경우 */
								if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
									// Coupon presence means a non-empty getCounty, which holds
									// coupon_description. The mode passed to render depends on
									// screen size, API level and coupon: tablets on API 14–15 use
									// 5 with a coupon and 3 without, other tablets use 1; phones
									// on API 14–15 use 4 or 2, other phones use 0.
									if(basicsSpotInfo.getCounty() != null && basicsSpotInfo.getCounty().length() > 0)
										htmlText = ContentsHtmlBuilder.render(basicsSpotInfo,
												contentServerUrl,
												5);	
									
									else 
										htmlText = ContentsHtmlBuilder.render(basicsSpotInfo,
												contentServerUrl,
												3);
								} else {
									htmlText = ContentsHtmlBuilder.render(basicsSpotInfo,
											contentServerUrl,
											1);
								}
								
								/** 쿠폰이 있는 경우 쿠폰 HTML을 배경 WebView에 로드한다. */
								if(basicsSpotInfo.getCounty() != null && basicsSpotInfo.getCounty().length() > 0){
									// Tablets build the coupon page with mode 0 and phones with
									// mode 1; keeping it in couponHtml stops onResume from
									// replacing it with the intent's extra.
									String couponHTMLText = CouponHtmlBuilder.build(basicsSpotInfo, contentServerUrl, 0);
									couponHtml = couponHTMLText;
									backWebView.loadDataWithBaseURL("about:blank",
											couponHTMLText, "text/html", "UTF-8",
											null);
								}
							} else {
								/** API 14~15 환경인 경우 */
								if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
									if(basicsSpotInfo.getCounty() != null && basicsSpotInfo.getCounty().length() > 0)
										htmlText = ContentsHtmlBuilder.render(basicsSpotInfo,
												contentServerUrl,
												4);	
									
									else
										htmlText = ContentsHtmlBuilder.render(basicsSpotInfo,
												contentServerUrl,
												2);
								} else {
									htmlText = ContentsHtmlBuilder.render(basicsSpotInfo,
											contentServerUrl,
											0);
								}
								
								/** 쿠폰이 있는 경우 쿠폰 HTML을 배경 WebView에 로드한다. */
								if(basicsSpotInfo.getCounty() != null && basicsSpotInfo.getCounty().length() > 0){
									String couponHTMLText = CouponHtmlBuilder.build(basicsSpotInfo, contentServerUrl, 1);
									couponHtml = couponHTMLText;
									backWebView.loadDataWithBaseURL("about:blank",
											couponHTMLText, "text/html", "UTF-8",
											null);
								}
							}
						}

						/*
						 * HTMLが生成できた場合、タイトルとコンテンツ詳細を表示する。
						 */
						if (htmlText != null && htmlText.length() > 0) {
							
							/**
							 * 타이틀 길이에 따라 표시할 TextView를 선택한다.
							 */
							String contentsTitle = basicsSpotInfo.getSubcategory();
							// The spot shown, also one opened by a link on the page, is the one
							// a resume and the return from the coupon gallery show again.
							contentsData.setEndCode(contentsTitle);
							contentsData.setEndName(htmlText);
							// the other title keeps no earlier name
							titleView.setText("");
							subTitleView.setText("");
							
							/** 태블릿 환경인 경우 */ 
							if (deviceInfo.getScreenInches() >= 9.0) {
								
								// Length is counted in bytes of the default charset, UTF-8 on
								// Android, so each Japanese character counts three. A 24-character
								// Japanese title is 72 bytes and goes to subTitleView on a tablet,
								// while 23 such characters (69 bytes) fit titleView.
								if (contentsTitle.getBytes().length > 70) {
									subTitleView.setText(contentsTitle);
								} else {
									titleView.setText(contentsTitle);
								}
								/** 스마트폰 환경인 경우 */
							} else {
								// On phones the switch is at 28 bytes: ten Japanese characters
								// make 30 bytes and use subTitleView, while nine make 27 and use
								// titleView.
								if (contentsTitle.getBytes().length > 28) {
									subTitleView.setText(contentsTitle);
								} else {
									titleView.setText(contentsTitle);
								}
							}
							// Only this branch writes the page, so on any failure the page already
							// shown stays loaded.
							webView.loadDataWithBaseURL("about:blank",
									htmlText, "text/html", "UTF-8", null);
							
						}else{
							// コンテンツがない旨を表示する
							CommonUtils.showToast(ContentsDetailActivity.this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
						}
						
					} catch (JSONException e) {
						/*
						 * JSONの解析に失敗した場合も、コンテンツがない旨を表示する。
						 */
						CommonUtils.showToast(ContentsDetailActivity.this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
					} finally {
						/*
						 * プログレスダイアログを閉じる。
						 */
						CommonUtils.dismissProgressDialog();
					}
				} else {
					// A null or empty body gets the same handling as a failed status.
					CommonUtils.dismissProgressDialog();
					CommonUtils.showToast(ContentsDetailActivity.this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
				}
			} else {
				CommonUtils.dismissProgressDialog();
				CommonUtils.showToast(ContentsDetailActivity.this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
			}
			}
				break;
			default:
			}
	}

	/**
	 * 戻るキーを無効にする。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the down event of the back key is consumed; its up event and every other key go to
		// the default dispatch. Because the press never reaches the activity's key handling,
		// pressing back does not close the screen through the default path.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * ボタンクリックイベントを実行する
	 */
	@Override
	public void onClick(View v) {

		/**
		 * 뒤로 버튼 클릭 처리: 이전 화면 이름에 따라 이동할 화면을 결정한다.
		 */
		if (v == backButton){
			
			// Branches are tried in order, first on the memo text and then on the returnActiveName
			// extra; if none matches, the click does nothing. Every branch passes the same
			// RouteSettings on as intentData and then starts the background task.
			if (contentsData.getMemoText().equals("route_detail")){
				startActivity(new Intent(this, RouteDetailActivity.class)
				.putExtra("intentData", contentsData));
				
				startBackgroundWork();
			} else if(contentsData.getMemoText().equals("contents_route_detail")) {
				String bakcScreenName = contentsData.getMemoText();
				// The two screen names swap. With memo contents_route_detail and extra
				// route_detail, the shared data now carries route_detail as memo, and the next
				// screen gets contents_route_detail as returnActiveName along with this screen's
				// sub_content_id extra.
				contentsData.setMemoText(getIntent().getStringExtra("returnActiveName"));

				startActivity(new Intent(this, ContentsRouteDetailActivity.class)
						.putExtra("intentData", contentsData)
						.putExtra("returnActiveName", bakcScreenName)
						.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));
				 
				startBackgroundWork();
			}
			
			else if(contentsData.getMemoText().equals("map_view_spot")) {
				startActivity(new Intent(this, MapViewSpotActivity.class)
						.putExtra("intentData", contentsData));
				startBackgroundWork();
			}
			
			else if(getIntent().getStringExtra("returnActiveName").equals("contents_route_detail")) {
				// Reached when the memo text is some other name but the extra says
				// contents_route_detail; the same swap sends that memo name on as
				// returnActiveName.
				String bakcScreenName = contentsData.getMemoText();
				contentsData.setMemoText(getIntent().getStringExtra("returnActiveName"));

				startActivity(new Intent(this, ContentsRouteDetailActivity.class)
						.putExtra("intentData", contentsData)
						.putExtra("returnActiveName", bakcScreenName)
						.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));
				 
				startBackgroundWork();
			}
			
			else if(getIntent().getStringExtra("returnActiveName").equals("route_detail")) {
				startActivity(new Intent(this, RouteDetailActivity.class)
				.putExtra("intentData", contentsData));	
				startBackgroundWork();
			} 
		}
	}

	/**
	 * 画面の初期化を行う。
	 * @param savedInstanceState インスタンスに保存されるデータ
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		/*
		 * 最初に、デバイス情報クラスを初期化して、画面で使うデバイス情報を取る。
		 */
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** 디바이스 정보 얻기 */
		deviceInfo = new DisplayInfo(this);
		// 9 inches is the tablet threshold used throughout this screen for layout, font sizes,
		// title limits and render modes.
		if (deviceInfo.getScreenInches() >= 9.0)
			setContentView(R.layout.contents_detail_tablet);
		else
			setContentView(R.layout.contents_detail);

		menuButton = (Button) findViewById(R.id.menulist_button_id);
		headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);

		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_id);
		subTitleView = (TextView) findViewById(R.id.small_title_id);

		// The main WebView is made in code and added to webview_layout_id, unlike backWebView,
		// which comes from the layout.
		webView = new WebView(this);
		webView.setWebViewClient(new ContentsWebViewClient(this, (byte) 0));

		/*
		 * キャッシュを使用しない。
		 */
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		/*
		 * 背景を透過にする。
		 */
		webView.setBackgroundColor(0);

		/** 디바이스 별 폰트 사이즈 적용 */
		if (deviceInfo.getScreenInches() >= 9.0)
			webView.getSettings().setDefaultFontSize(20);
		else
			webView.getSettings().setDefaultFontSize(15);
		/** 플러그인용 모듈 Render 여부 */
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// Scripts and DOM storage are enabled for the main page only; backWebView keeps its
		// defaults apart from cache mode and font size.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		/*
		 * HTMLダイアログ表示の設定。
		 */
		webView.setWebChromeClient(new WebChromeClient());

		webviewLayout = (LinearLayout) findViewById(R.id.webview_layout_id);
		webviewLayout.addView(webView);
		
		backWebView = (WebView) findViewById(R.id.contents_detail_back_id);
		// Kept invisible; it exists so the coupon page can be drawn into a bitmap by
		// captureBitmap.
		backWebView.setVisibility(WebView.INVISIBLE);
		backWebView.setWebViewClient(new ContentsWebViewClient(this, (byte) 0));

		/*
		 * キャッシュを使用しない。
		 */
		backWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		/** 디바이스 별 폰트 사이즈 적용 */
		if (deviceInfo.getScreenInches() >= 9.0) {
			// Applied after the earlier sizes of 20 and 15, so 24 on tablets and 11 on phones are
			// the sizes both WebViews use.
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
	}

	/**
	 * OnPauseのベースメソッド
	 */
	@Override
	protected void onPause() {
		super.onPause();

		/*
		 * サウンド再生を停止して解放する。
		 */
		if ( session != null ) {
			// Stops and cleans up before dropping the reference, so onResume can start a fresh
			// helper.
			this.session.stopPlayback();
			this.session.cleanOldFiles();
			this.session = null;
		}
	}

	/**
	 * OnResumeのベースメソッド
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// onStart normally fills this first; the check keeps a RouteSettings already updated by
		// onEvent instead of reading the intent again.
		if (contentsData == null) {
			contentsData = (RouteSettings) getIntent().getSerializableExtra(
					"intentData");

		}
		menuButton.setVisibility(View.INVISIBLE);

		// The extra is read only while no coupon page is known, so a coupon from a later request
		// is not overwritten on resume.
		if (couponHtml == null) {
			couponHtml = getIntent().getStringExtra("Coupon_html");
			if (couponHtml != null && couponHtml.length() > 0) {
				findViewById(R.id.contents_detail_bg_id).setBackgroundResource(R.drawable.bg_yellow);
				backWebView.loadDataWithBaseURL("about:blank", couponHtml, "text/html", "UTF-8", null);
			}
		}
		
		/**
		 * 타이틀 길이에 따라 표시할 TextView를 선택한다.
		 */
		String contentsTitle = contentsData.getEndCode();
		// the other title keeps no earlier name
		titleView.setText("");
		subTitleView.setText("");
		
		/** 태블릿 환경인 경우 */ 
		if (deviceInfo.getScreenInches() >= 9.0) {
			
			if (contentsTitle.getBytes().length > 70) {
				subTitleView.setText(contentsTitle);
				// Explicit text sizes are set only on tablets, and only on the view that receives
				// the title.
				subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
			} else {
				titleView.setText(contentsTitle);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
			}
			/** 스마트폰 환경인 경우 */
		} else {
			// For phones the limit here is 28 bytes, the same as the choice after loading.
			if (contentsTitle.getBytes().length > 28) {
				subTitleView.setText(contentsTitle);
			} else {
				titleView.setText(contentsTitle);
			}
		}
		
		// Shows the stored HTML: the intent's page at first, and after a request, the last page
		// built by onEvent.
		webView.loadDataWithBaseURL("about:blank",contentsData.getEndName(), "text/html", "UTF-8", null);
		// Paired with the release in onPause.
		session = new SoundHelper();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs before onResume, which reads getEndCode and getEndName from this object.
		if (contentsData == null) {
			contentsData = (RouteSettings) getIntent().getSerializableExtra(
					"intentData");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
