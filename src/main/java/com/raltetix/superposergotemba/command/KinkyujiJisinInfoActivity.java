/*
 * Shows an earthquake alert screen from the "earthquake_info" map in the launching intent and
 * plays a looping siren. When a delay time lies in the future, it also shows the seconds left and
 * posts a countdown task. onEvent fills parallel shelter arrays and a shelter map from a JSON
 * reply. Pressing the evacuation button runs launchInfoBase, which copies those into a
 * RouteSettings object, saves it, starts KinkyujiInfoBaseActivity with it and starts a
 * JisinFinisher thread. onResume rebuilds the views, font sizes and settings and clears stored
 * preferences each time. onPause stops the pending countdown and releases the siren, so the two
 * must stay paired.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.sensor.ResultCallback;
import com.app.util.BitmapCache;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地震情報画面
 * 
 */
public class KinkyujiJisinInfoActivity extends Activity
		implements View.OnClickListener, Codes, ResultCallback {

	/** TAG */
	private String tag = "JisinInfoActivity";

	/** ヘッダー */
	private TextView titleView = null;

	/** 避難誘導開始ボタン */
	private Button hinanYudoButton = null;

	/** 背景レイアウト */
	private FrameLayout backgroundLayout = null;

	/** ボディーレイアウト */
	private LinearLayout bodyLayout = null;

	/** その1 ～ その4 */
	private TextView infoText1 = null, infoText2 = null, infoText3 = null;
	/**
	 * Package-private, unlike infoText1 to infoText3; onResume writes the remaining seconds here
	 * and gives it the larger emphasis font size.
	 */
	TextView infoText4 = null;

	/** 説明オブジェクト */
	private TextView descriptionView = null;

	/** NaviMapSetting */
	private RouteSettings mapSettings = null;

	/** BitmapFactory.Options */
	private BitmapFactory.Options bitmapOptions = null;

	/** Toast */
	private Toast toast = null;

	/** プッシュ通知の地震情報を格納するMap */
	private HashMap<String, String> earthquakeInfo = null;

	/** 取得した避難所情報を格納 */
	private HashMap<String, String> shelterMap = null;

	/** 取得した避難所を格納 */
	private String[] contentsNos = null;
	/**
	 * Parallel arrays filled by onEvent: slot i of each one describes the same shelter, and
	 * indices holds that slot number as text, "0", "1" and so on. They stay null until a reply
	 * parses, and are set back to null when parsing fails.
	 */
	private String[] contentsNames = null;
	private String[] indices = null;
	private String[] contentsTypes = null;
	private double[] longitudes = null;
	private double[] latitudes = null;

	/** Handlerオブジェクト */
	Handler handler = null;

	/** Runnableオブジェクト */
	private Runnable countdownTask = null;

	/** 警報音再生用 */
	private MediaPlayer sirenPlayer = null;

	/**
	 * Date型に変換
	 */
	private static Date parseDate(String date) {
		// Dateの変換パターン
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Stays null when format.parse throws ParseException, so callers must check the result;
		// onResume checks delay_time for null before calling, since a null string is not covered
		// by this catch.
		Date date_time = null;
		try {
			date_time = format.parse(date);
		} catch (ParseException e) {
		}

		return date_time;
	}

	/**
	 * インフォベース起動
	 */
	final void launchInfoBase() {
		// 必須項目セット

		// インフォベースの画像セット
		Map<String, Boolean> iconChange = new HashMap<String, Boolean>();
		// The nine keys "81" to "89" are each mapped to true and handed to setIconChangeFlags as
		// one map.
		iconChange.put("81", true);
		iconChange.put("82", true);
		iconChange.put("83", true);
		iconChange.put("84", true);
		iconChange.put("85", true);
		iconChange.put("86", true);
		iconChange.put("87", true);
		iconChange.put("88", true);
		iconChange.put("89", true);
		mapSettings.setIconChangeFlags(iconChange); // 表示・非表示切り替えセット
		mapSettings.setRouteStart(true); // 現在地スタートセット
		mapSettings.setRouteEnd(false); // 終点セット(避難場所なので終点なし)
		mapSettings.setMainDispChangeId(0); // デフォルトで表示するカテゴリのCDセット
		mapSettings.setMemoText("map");
		// 避難所セット
		if (contentsNos != null && contentsNos.length > 0) {
			mapSettings.setContentCds(contentsNos); // コンテンツNoセット
			mapSettings.setContentTypes(contentsTypes); // コンテンツタイプセット
			mapSettings.setContentNames(contentsNames); // コンテンツ名セット
			mapSettings.setContentSeqs(indices); // コンテンツシーケンスセット
			mapSettings.setContentLatitudes(latitudes); // コンテンツ緯度セット
			mapSettings.setContentLongitudes(longitudes); // コンテンツ経度セット
			// indices holds slot numbers written by String.valueOf, so parseInt reads them back;
			// the value here is indices.length - 1.
			int []adjust = {Integer.parseInt(indices[indices.length - 1])};
			mapSettings.setRouteDirections(adjust); // 進行方向セット(終点)
			double []altitudes = {latitudes[latitudes.length - 1]};
			mapSettings.setContentAltitudes(altitudes); // 終点の緯度セット
			double []distances = {longitudes[longitudes.length - 1]};
			mapSettings.setContentDistances(distances); // 終点の経度セット
		} else {
			// Without shelters, every content setter still gets a zero-length array rather than
			// null; the type, name and sequence setters share one empty String array.
			String []contentCds = new String[0];
			double []doubles = new double[0];
			int []ints = new int[0];

			mapSettings.setContentCds(contentCds); // コンテンツNoセット
			mapSettings.setContentTypes(contentCds); // コンテンツタイプセット
			mapSettings.setContentNames(contentCds); // コンテンツ名セット
			mapSettings.setContentSeqs(contentCds); // コンテンツシーケンスセット
			mapSettings.setContentLatitudes(doubles); // コンテンツ緯度セット
			mapSettings.setContentLongitudes(doubles); // コンテンツ経度セット
			mapSettings.setRouteDirections(ints); // 進行方向セット(終点)
			mapSettings.setContentAltitudes(doubles); // 終点の緯度セット
			mapSettings.setContentDistances(doubles); // 終点の経度セット
		}

		// Only a non-empty map is passed, so with no shelters setExtras is not called at all.
		if (shelterMap != null && shelterMap.size() > 0) {
			mapSettings.setExtras(shelterMap); // 避難所事前セット
		}
		mapSettings.setRouteName(getResources().getString(
				R.string.info_base_title_name)); // タイトルセット
		mapSettings.setMapZoomLevel(17); // マップズーム率
		mapSettings.setRouteCode(null); // ルートコード
		mapSettings.setNaviType(1); // ナビタイプセット
		SharedPreferences pref = getSharedPreferences(
				"preferences_kinkyuji_push_key", Activity.MODE_PRIVATE);
		// True only when the push preferences hold a non-empty "gcmRegisterId"; a missing key
		// reads as "" and gives false.
		mapSettings.setRouteDeleted(pref.getString(
				"gcmRegisterId", "").length() > 0 );
		// sharedPreferencesに保存
		PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key",
				MODE_PRIVATE), mapSettings);
		// ロケールの設定
		Locale.setDefault(Locale.JAPAN);
		// インフォベース起動
		startActivity(new Intent(this, KinkyujiInfoBaseActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
				.putExtra("intentData", mapSettings));
		// 画面終了用スレッド
		new Thread(new JisinFinisher(KinkyujiJisinInfoActivity.this)).start();
	}

	/**
	 * 震度取得メソッド
	 */
	private String magnitudeToScale(String magnitude) {
		// Maps a numeric value to an intensity label with half-step thresholds, adding the over or
		// under resource text to levels 5 and 6. Example: "5.2" passes >= 5.0 but not >= 5.5,
		// giving "5" plus the over text.
		String aLittleOver = getResources().getString(
				R.string.jisin_info_a_little_over_name);
		String aLittleUnder = getResources().getString(
				R.string.jisin_info_a_little_under_name);

		// Kept when the value is below 0.5, null or not a number; parseDouble throws in the last
		// two cases and the catch leaves "0".
		String scale = "0";
		try {
			double intensityToDouble = Double.parseDouble(magnitude);
			// 震度7
			if (intensityToDouble >= 6.5)
				scale = "7";
			// 震度6強
			else if (intensityToDouble >= 6.0)
				scale = new StringBuilder().append("6").append(aLittleOver).toString();
			// 震度6弱
			else if (intensityToDouble >= 5.5)
				scale = new StringBuilder().append("6").append(aLittleUnder).toString();
			// 震度5強
			else if (intensityToDouble >= 5.0)
				scale = new StringBuilder().append("5").append(aLittleOver).toString();
			// 震度5弱
			else if (intensityToDouble >= 4.5)
				scale = new StringBuilder().append("5").append(aLittleUnder).toString();
			// 震度4
			else if (intensityToDouble >= 3.5)
				scale = "4";
			// 震度3
			else if (intensityToDouble >= 2.5)
				scale = "3";
			// 震度2
			else if (intensityToDouble >= 1.5)
				scale = "2";
			// 震度1
			else if (intensityToDouble >= 0.5)
				scale = "1";
		} catch (Exception e) {
			// nop
		}

		return scale;
	}

	/**
	 * 端末のデバッグモード判定
	 * 
	 * @return boolean trueの場合、デバッグモード
	 */
	private boolean isDebuggable() {
		// Reads this package's own ApplicationInfo; if the package cannot be found, false is
		// returned.
		PackageManager packageMgr = getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageMgr.getApplicationInfo( getPackageName(), 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			return false;
		}
		// Bit test on the flags: true whenever FLAG_DEBUGGABLE is set.
		return ( 0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
	}

	/**
	 * 結果取得
	 */
	@Override
	public final void onEvent( int eventCode, int scode, Object obj ) {
		// Only event code 200 is handled; any other code changes nothing.
		switch ( eventCode ) {
		// 避難所情報取得
		case 200:
			if ( obj instanceof String ) {
				String str = ( String )obj;

				// JSONパース
				if ( str != null && str.length() > 0 && scode == 0 ) {
					try {
						JSONObject obj1 = new JSONObject( str );
						JSONArray result1 = obj1.getJSONArray("shelter_info");
						JSONArray result2 = obj1.getJSONArray("primary_shelter");
						// One slot per shelter_info entry, plus one more only when primary_shelter
						// has any element. Example: three shelter_info entries and two
						// primary_shelter entries give four slots.
						int dataLength = result1.length() + (result2.length() > 0 ? 1 : 0);
						contentsNos = new String[dataLength];//Noセット
						contentsNames = new String[dataLength];//名前セット
						indices = new String[dataLength];
						contentsTypes = new String[dataLength];//コンテンツタイプセット
						latitudes = new double[dataLength];//緯度セット
						longitudes = new double[dataLength];//経度セット
						// A new map for every reply, so shelters from an earlier reply are
						// dropped.
						shelterMap = new HashMap<String, String>();
						int index = 0;
						// A missing key or a non-numeric coordinate throws JSONException and lands
						// in the catch below.
						while ( index < result1.length() ) {
							JSONObject obj2 = result1.getJSONObject( index );
							contentsNos[index] = obj2.getString( "contents_no" );
							contentsNames[index] = obj2.getString( "contents_nm" );
							indices[index] = String.valueOf(index);
							contentsTypes[index] = obj2.getString( "contents_type" );
							latitudes[index] = obj2.getDouble( "latitude" );
							longitudes[index] = obj2.getDouble("longitude");
							// Keyed by contents_no, so a duplicate number replaces the earlier map
							// entry while the arrays keep both. The value joins number, name,
							// slot, type, latitude and longitude with "/".
							shelterMap.put(contentsNos[index],
									new StringBuilder().append(contentsNos[index]).append("/")
											.append(contentsNames[index]).append("/")
											.append(indices[index]).append("/")
											.append(contentsTypes[index]).append("/")
											.append(latitudes[index]).append("/")
											.append(longitudes[index]).toString());
							index++;
						}
						if (result2.length() > 0) {
							// The primary shelter goes in the slot right after the shelter_info
							// entries. Only the first
							// primary_shelter element is read.
							int resultCount = result1.length();
							JSONObject obj2 = result2.getJSONObject( 0 );
							contentsNos[resultCount] = obj2.getString( "contents_no" );
							contentsNames[resultCount] = obj2.getString( "contents_nm" );
							indices[resultCount] = String.valueOf(resultCount);
							contentsTypes[resultCount] = obj2.getString( "contents_type" );
							latitudes[resultCount] = obj2.getDouble( "latitude" );
							longitudes[resultCount] = obj2.getDouble("longitude");
							shelterMap.put(contentsNos[resultCount],
									new StringBuilder().append(contentsNos[resultCount]).append("/")
											.append(contentsNames[resultCount]).append("/")
											.append(indices[resultCount]).append("/")
											.append(contentsTypes[resultCount]).append("/")
											.append(latitudes[resultCount]).append("/")
											.append(longitudes[resultCount]).toString());
						}
					} catch ( JSONException e ) {
						// All arrays and the map are cleared together, so launchInfoBase sends
						// empty arrays rather than a partly filled set.
						contentsNos = null;
						contentsNames = null;
						indices = null;
						contentsTypes = null;
						latitudes = null;
						longitudes = null;
						shelterMap = null;
						//コンテンツ取得エラー通知
						CommonUtils.showToast(this, getResources().getString(R.string.error_no_contents), Toast.LENGTH_LONG );
					}
				}
			}
			break;
		}
	}

	/**
	 * キーイベント取得
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press is swallowed on ACTION_DOWN, so this screen cannot be left with it;
		// other keys and actions go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// 戻る
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * クリックメソッド
	 */
	@Override
	public void onClick(View view) {

		// 避難誘導ボタン
		if (view == hinanYudoButton) {
			// Only the evacuation button is handled.
			launchInfoBase();
		}
	}

	/**
	 * Activityのライフサイクル：生成
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below must run before setContentView, as Android refuses feature
		// requests once content is set.
		super.onCreate(savedInstanceState);

		// タイトルの非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// レイアウトセット
		setContentView(R.layout.kinkyuji_jisin_info);

		// 地震情報Map
		earthquakeInfo = ( HashMap<String, String> )getIntent()
				.getSerializableExtra("earthquake_info");
	}

	/**
	 * Activityのライフサイクル：破棄
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		finish();
	}

	/**
	 * Activityのライフサイクル：戻り
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Handlerオブジェクト
		if ( handler != null ) {
			// Removing the posted task stops further countdown runs while paused; handler is
			// nulled so onResume creates a new one only if time still remains.
			handler.removeCallbacks( countdownTask );
			handler = null;
		}
		// 警報音
		if (sirenPlayer != null) {
			// Released here and created again at the end of each onResume, so the siren sounds
			// only while this screen is in the foreground.
			sirenPlayer.release();
			sirenPlayer = null;
		}
	}

	/**
	 * Activityのライフサイクル：開始
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// インフォベースから戻った時
		if (mapSettings == null)
			mapSettings = (RouteSettings) getIntent().getSerializableExtra(
					"intentData");

		// 端末情報取得
		DisplayInfo dis = new DisplayInfo(this);

		// BitmapFactory.Options
		bitmapOptions = new BitmapFactory.Options();
		// These options are used only to decode the background bitmap below.
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// 背景の枠
		if (BitmapCache.get("1") == null)
			BitmapCache.put("1", BitmapFactory.decodeResource(this
					.getResources(), R.drawable.kinkyuji_bg_pink,
					bitmapOptions));

		// The pink frame is decoded once and kept in BitmapCache under "1", so later resumes reuse
		// the cached bitmap.
		backgroundLayout = (FrameLayout) findViewById(R.id.layout_background_id);
		backgroundLayout.setBackgroundDrawable(new BitmapDrawable(BitmapCache
				.get("1")));

		// ヘッダー
		titleView = (TextView) findViewById(R.id.title_id);
		// ボディーのmargin
		bodyLayout = (LinearLayout) findViewById(R.id.jisin_info_body_layout_id);
		// All four sizes are in pixels, chosen by screen size and applied with COMPLEX_UNIT_PX.
		float headerFontSize; // ヘッダーのフォントサイズ
		float descriptionFontSize; // 説明のフォントサイズ
		float emphasisFontSize; // 秒数・ボタンのフォントサイズ
		float bodyFontSize; // その1 ～ その3のフォントサイズ
		// 9インチ以上の端末：タブレット
		if (dis.getScreenInches() >= 9) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyLayout
					.getLayoutParams();
			params.setMargins(150, 150, 150, 150);
			headerFontSize = getResources().getDimension(R.dimen.text_size_header_tablet); // フォントサイズ
			descriptionFontSize = 26;
			emphasisFontSize = 50;
			bodyFontSize = 33;
		}
		// 9インチ未満の端末：スマートフォン
		else {
			// マージンセット
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyLayout
					.getLayoutParams();
			// Phone margins: 30 pixels on three sides and 80 at the bottom.
			params.setMargins(30, 30, 30, 80);
			// 16sp基準
			float pixel = getResources().getDisplayMetrics().density
					* android.provider.Settings.System.getFloat(
					getContentResolver(), Settings.System.FONT_SCALE, 1f);
			// FONT_SCALE falls back to 1 when the setting is absent.
			float scaledPixel = pixel * 16;
			float currentFontSize = titleView.getTextSize();
			// increase is the ratio of the 16sp target to the title's current size, so
			// headerFontSize equals scaledPixel. Example: density 2 and font scale 1 give 32; with
			// a 40-pixel title, increase is 0.8, description and body 29, emphasis 40.8.
			float increase = scaledPixel / currentFontSize;
			headerFontSize = currentFontSize * increase; // フォントサイズ
			descriptionFontSize = headerFontSize - 3;
			bodyFontSize = descriptionFontSize;
			emphasisFontSize = increase + 40;
		}
		// 純粋なフォントサイズをセット
		titleView.setText(getResources().getString(R.string.jisin_info_title_name));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);

		// ボディー
		// その1 ～ その4
		infoText1 = (TextView) findViewById(R.id.jisin_info_text1_id);
		infoText2 = (TextView) findViewById(R.id.jisin_info_text2_id);
		infoText3 = (TextView) findViewById(R.id.jisin_info_text3_id);
		infoText4 = (TextView) findViewById(R.id.jisin_info_text4_id);
		// Without the intent map, the texts keep their layout content and no countdown starts.
		if (earthquakeInfo != null) {
			infoText1.setText(String.format(
					getResources().getString(R.string.jisin_info_text1),
					earthquakeInfo.get("epicenter_name")));
			infoText2.setText(String.format(
					getResources().getString(R.string.jisin_info_text2),
					magnitudeToScale(earthquakeInfo.get("here_intensity_scale"))));
			String time = earthquakeInfo.get("delay_time");
			// The current time is formatted and parsed back so that both dates lose their
			// milliseconds before the subtraction.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 現在時刻
			Date currentTime = parseDate(format.format(new Date()));
			// 遅発時刻をDate型にする
			Date delayTime = time != null ? parseDate(time) : null;

			// Whole seconds until the delay time; a missing or unparsable delay_time gives 0.
			// Example: a delay 30 seconds ahead shows 30 plus the seconds suffix.
			long timeInterval = delayTime != null
					? (delayTime.getTime() - currentTime.getTime()) / 1000 : 0;
			// 遅発時刻が現在時刻を過ぎている時は秒数表示しない
			if (timeInterval > 0) {
				infoText4.setText(timeInterval + getResources().getString(R.string.jisin_info_second_name));

				// The first JisinCountdown run is posted one second later through handler, which
				// onPause clears.
				countdownTask = new JisinCountdown(this, timeInterval);
				handler = new Handler();
				handler.postDelayed(countdownTask, 1000);
			}
		}
		infoText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyFontSize);
		infoText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyFontSize);
		infoText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyFontSize);
		infoText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, emphasisFontSize);

		// 説明
		descriptionView = (TextView) findViewById(R.id.jisin_info_description_id);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				descriptionFontSize);

		// 避難誘導開始ボタン
		hinanYudoButton = (Button) findViewById(R.id.hinan_yudo_button_id);
		hinanYudoButton.setOnClickListener(this);
		hinanYudoButton.setText(getResources().getString(R.string.jisin_info_hinan_yudo_name));
		hinanYudoButton
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, emphasisFontSize);

		// NaviMapSetting
		mapSettings = new RouteSettings();
		// 登録文言セット
		mapSettings.setTitle(getString(R.string.server_base_url));
		mapSettings.setRemark(getString(R.string.server_host));
		mapSettings.setNote(getString(R.string.server_base_url));
		mapSettings.setDistrictName(getString(R.string.server_host));
		// City and state codes are fixed literals.
		mapSettings.setCityCode("22215");
		mapSettings.setStateCode("22");
		mapSettings.setLocale(Locale.getDefault());
		// Screen width and height are stored through setRouteCount and setContentCount.
		mapSettings.setRouteCount(dis.getWidth()); // 画面サイズ(横)
		mapSettings.setContentCount(dis.getHeight()); // 画面サイズ(縦)
		// setLoaded receives the debuggable flag from isDebuggable.
		mapSettings.setLoaded(isDebuggable()); // デバッグモードセット
		mapSettings.setAdmin( false );

		// 初期設定
		SharedPreferences prefs = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
		// 保存データのクリア
		PreferenceStore.clearDirty();
		// ロケールの設定
		Locale.setDefault(Locale.JAPAN);
		// Both the JVM default locale and this Resources configuration are switched to Japanese.
		Configuration config = new Configuration();
		config.locale = Locale.JAPAN;
		getResources().updateConfiguration(config, null);
		// Clears the "preferences_raltetix_data_key" store on every resume; launchInfoBase later
		// saves new settings into the same store.
		PreferenceStore.clearAll(prefs);

		// 警報音など
		sirenPlayer = MediaPlayer.create(this, R.raw.siren);
		// Looping siren restarted from the beginning on every resume.
		sirenPlayer.setLooping(true);
		sirenPlayer.seekTo(0);
		sirenPlayer.start();
	}
}
