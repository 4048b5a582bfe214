/*
 * Shows the same earthquake alert as a dialog that can appear over the lock screen and turn the
 * display on, with a looping siren while in the foreground. onEvent parses a shelter JSON reply
 * into parallel arrays and a map. The evacuation button copies those into a RouteSettings object,
 * saves it, starts KinkyujiInfoBaseActivity with it and starts a KinkyujiJisinInfoFinisher thread.
 * Each onResume inflates and shows a new dialog, rebuilds the settings and clears stored
 * preferences, and onPause dismisses the dialog and releases the siren. The delay time is shown as
 * received, without a countdown.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地震情報画面/DIALOGタイプ
 * 
 */
public class KinkyujiJisinInfoDialogActivity extends Activity
		implements View.OnClickListener, Codes, ResultCallback {

	/** TAG */
	private String tag = "JisinInfoDialogActivity";

	/** その1 ～ その4 */
	private TextView dialogText1 = null, dialogText2 = null, dialogText3 = null,
		dialogText4 = null;

	/** 避難誘導開始ボタン */
	private Button hinanYudoButton = null;

	/** NaviMapSetting */
	private RouteSettings dialogSettings = null;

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
	 * Parallel arrays filled by onEvent: slot i of each describes the same shelter, and indices
	 * holds the slot number as text.
	 */
	private String[] contentsNames = null;
	private String[] indices = null;
	private String[] contentsTypes = null;
	private double[] longitudes = null;
	private double[] latitudes = null;

	/** 警報音再生用 */
	private MediaPlayer sirenPlayer = null;

	/** 表示中のダイアログ */
	private AlertDialog jisinDialog = null;

	/**
	 * 震度取得メソッド
	 */
	private String magnitudeToScale(String magnitude) {
		// Same half-step mapping as the full-screen alert. Example: "6.7" gives "7", and "4.9"
		// gives "5" plus the under text.
		String aLittleOver = getResources().getString(
				R.string.jisin_info_a_little_over_name);
		String aLittleUnder = getResources().getString(
				R.string.jisin_info_a_little_under_name);

		// Kept when the value is below 0.5, null or not a number; the catch absorbs the parse
		// failure.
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
		// Looks up this package's own ApplicationInfo; a missing package gives false.
		PackageManager packageMgr = getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageMgr.getApplicationInfo( getPackageName(), 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			return false;
		}
		// True whenever FLAG_DEBUGGABLE is set in the flags.
		return ( 0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
	}

	/**
	 * 結果取得
	 */
	@Override
	public final void onEvent( int eventCode, int scode, Object obj ) {
		// Only event code 200 is handled; other codes leave the fields unchanged.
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
						// One slot per shelter_info entry plus one for the primary shelter.
						// Example: no shelter_info entries and one primary_shelter entry give one
						// slot at index 0.
						int dataLength = result1.length() + (result2.length() > 0 ? 1 : 0);
						contentsNos = new String[dataLength];//Noセット
						contentsNames = new String[dataLength];//名前セット
						indices = new String[dataLength];
						contentsTypes = new String[dataLength];//コンテンツタイプセット
						latitudes = new double[dataLength];//緯度セット
						longitudes = new double[dataLength];//経度セット
						// A new map per reply, so earlier shelters are dropped.
						shelterMap = new HashMap<String, String>();
						int index = 0;
						while ( index < result1.length() ) {
							JSONObject obj2 = result1.getJSONObject( index );
							contentsNos[index] = obj2.getString( "contents_no" );
							contentsNames[index] = obj2.getString( "contents_nm" );
							indices[index] = String.valueOf(index);
							contentsTypes[index] = obj2.getString( "contents_type" );
							latitudes[index] = obj2.getDouble( "latitude" );
							longitudes[index] = obj2.getDouble("longitude");
							// Keyed by contents_no, so a duplicate number replaces the earlier map
							// entry while the arrays keep both; the value joins the six fields
							// with "/".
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
							// The primary shelter lands after the shelter_info entries. Only its
							// first element is read.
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
						// Only contentsNos and shelterMap are reset; onClick tests contentsNos
						// alone, so the other arrays are not read again until a later reply
						// refills them.
						contentsNos = null;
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
		// Back presses are swallowed on ACTION_DOWN; everything else goes to the default dispatch.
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
			// 必須項目セット

			// インフォベースの画像セット
			Map<String, Boolean> iconChange = new HashMap<String, Boolean>();
			// The nine keys "81" to "89" are each mapped to true.
			iconChange.put("81", true);
			iconChange.put("82", true);
			iconChange.put("83", true);
			iconChange.put("84", true);
			iconChange.put("85", true);
			iconChange.put("86", true);
			iconChange.put("87", true);
			iconChange.put("88", true);
			iconChange.put("89", true);
			dialogSettings.setIconChangeFlags(iconChange); // 表示・非表示切り替えセット
			dialogSettings.setRouteStart(true); // 現在地スタートセット
			dialogSettings.setRouteEnd(false); // 終点セット(避難場所なので終点なし)
			dialogSettings.setMainDispChangeId(0); // デフォルトで表示するカテゴリのCDセット
			dialogSettings.setMemoText("map");
			// 避難所セット
			if (contentsNos != null && contentsNos.length > 0) {
				dialogSettings.setContentCds(contentsNos); // コンテンツNoセット
				dialogSettings.setContentTypes(contentsTypes); // コンテンツタイプセット
				dialogSettings.setContentNames(contentsNames); // コンテンツ名セット
				dialogSettings.setContentSeqs(indices); // コンテンツシーケンスセット
				dialogSettings.setContentLatitudes(latitudes); // コンテンツ緯度セット
				dialogSettings.setContentLongitudes(longitudes); // コンテンツ経度セット
				// indices holds slot numbers as text, so this reads back indices.length - 1.
				int []adjust = {Integer.parseInt(indices[indices.length - 1])};
				dialogSettings.setRouteDirections(adjust); // 進行方向セット(終点)
				double []altitudes = {latitudes[latitudes.length - 1]};
				dialogSettings.setContentAltitudes(altitudes); // 終点の緯度セット
				double []distances = {longitudes[longitudes.length - 1]};
				dialogSettings.setContentDistances(distances); // 終点の経度セット
			} else {
				// Without shelters, every setter gets a zero-length array; three setters share one
				// empty String array.
				String []contentCds = new String[0];
				double []doubles = new double[0];
				int []ints = new int[0];

				dialogSettings.setContentCds(contentCds); // コンテンツNoセット
				dialogSettings.setContentTypes(contentCds); // コンテンツタイプセット
				dialogSettings.setContentNames(contentCds); // コンテンツ名セット
				dialogSettings.setContentSeqs(contentCds); // コンテンツシーケンスセット
				dialogSettings.setContentLatitudes(doubles); // コンテンツ緯度セット
				dialogSettings.setContentLongitudes(doubles); // コンテンツ経度セット
				dialogSettings.setRouteDirections(ints); // 進行方向セット(終点)
				dialogSettings.setContentAltitudes(doubles); // 終点の緯度セット
				dialogSettings.setContentDistances(doubles); // 終点の経度セット
			}

			// setExtras is skipped when no shelters were parsed.
			if (shelterMap != null && shelterMap.size() > 0) {
				dialogSettings.setExtras(shelterMap); // 避難所事前セット
			}
			dialogSettings.setRouteName(getResources().getString(
					R.string.info_base_title_name)); // タイトルセット
			dialogSettings.setMapZoomLevel(17); // マップズーム率
			dialogSettings.setRouteCode(null); // ルートコード
			dialogSettings.setNaviType(1); // ナビタイプセット
			SharedPreferences pref = getSharedPreferences(
					"preferences_kinkyuji_push_key", Activity.MODE_PRIVATE);
			// True only for a non-empty stored "gcmRegisterId"; a missing key reads as "" and
			// gives false.
			dialogSettings.setRouteDeleted(pref.getString(
					"gcmRegisterId", "").length() > 0 );
			// sharedPreferencesに保存
			PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key",
					MODE_PRIVATE), dialogSettings);
			// ロケールの設定
			Locale.setDefault(Locale.JAPAN);
			// インフォベース起動
			startActivity(new Intent(this, KinkyujiInfoBaseActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
					.putExtra("intentData", dialogSettings));
			// 画面終了用スレッド
			new Thread(new KinkyujiJisinInfoFinisher(KinkyujiJisinInfoDialogActivity.this)).start();
		}
	}

	/**
	 * Activityのライフサイクル：生成
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate only sets window flags and reads the earthquake map; the dialog and all texts
		// are built in onResume.
		super.onCreate(savedInstanceState);

		// タイトルの非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ロック画面上に表示し、画面を点灯する
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// 地震情報Map
		earthquakeInfo = ( HashMap<String, String> )getIntent()
				.getSerializableExtra("earthquake_info");
	}

	/**
	 * Activityのライフサイクル：戻り
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// The dialog from the last onResume is closed here, since each onResume shows a new one.
		if (jisinDialog != null) {
			jisinDialog.dismiss();
			jisinDialog = null;
		}

		// 警報音
		if (sirenPlayer != null) {
			// Released here and created again in each onResume, so the siren plays only while in
			// the foreground.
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
		if (dialogSettings == null)
			dialogSettings = (RouteSettings) getIntent().getSerializableExtra(
					"intentData");

		// 端末情報取得
		DisplayInfo dis = new DisplayInfo(this);

		// BitmapFactory.Options
		bitmapOptions = new BitmapFactory.Options();
		// These options are set but not passed to any decode here.
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// ダイアログのレイアウト
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, as the view is placed in the dialog rather than in this
		// activity's window.
		View dialogView = inflater.inflate(R.layout.kinkyuji_jisin_info_dialog, null);
		dialogText1 = (TextView) dialogView.findViewById(R.id.jisin_info_dialog_text1_id);
		dialogText2 = (TextView) dialogView.findViewById(R.id.jisin_info_dialog_text2_id);
		dialogText3 = (TextView) dialogView.findViewById(R.id.jisin_info_dialog_text3_id);
		dialogText4 = (TextView) dialogView.findViewById(R.id.jisin_info_dialog_text4_id);
		hinanYudoButton = (Button) dialogView.findViewById(R.id.hinan_yudo_dialog_button_id);

		// その1 ～ その4 避難誘導開始ボタン
		float dialogFontSize; // フォントサイズ
		// 9インチ以上の端末：タブレット
		if (dis.getScreenInches() >= 9) {
			// Screens of 9 inches or more use a fixed 30-pixel size.
			dialogFontSize = 30; // フォントサイズ
		}
		// 9インチ未満の端末：スマートフォン
		else {
			// 14sp基準
			float pixel = getResources().getDisplayMetrics().density
					* android.provider.Settings.System.getFloat(
					getContentResolver(), Settings.System.FONT_SCALE, 1f);
			float scaledPixel = pixel * 14;
			float currentFontSize = dialogText1.getTextSize();
			float increase = scaledPixel / currentFontSize;
			// The ratio cancels out, so targetFontSize equals scaledPixel. Example: density 3 and
			// font scale 1 give 42 pixels.
			float targetFontSize = currentFontSize * increase;
			dialogFontSize = targetFontSize;
		}
		if (earthquakeInfo != null) {
			dialogText1.setText(String.format(
					getResources().getString(R.string.jisin_info_text1),
					earthquakeInfo.get("epicenter_name")));
			dialogText2.setText(String.format(
					getResources().getString(R.string.jisin_info_text2),
					magnitudeToScale(earthquakeInfo.get("here_intensity_scale"))));
			// delay_time is shown as the raw string from the intent map.
			dialogText4.setText(earthquakeInfo.get("delay_time"));
		}
		dialogText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFontSize);
		dialogText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFontSize);
		dialogText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFontSize);
		dialogText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFontSize);

		// 避難誘導開始ボタン
		hinanYudoButton.setOnClickListener(this);
		hinanYudoButton.setText(getResources().getString(R.string.jisin_info_hinan_yudo_name));
		// Button text is 2 pixels larger than the dialog texts.
		hinanYudoButton
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFontSize + 2);

		// NaviMapSetting
		dialogSettings = new RouteSettings();
		// 登録文言セット
		dialogSettings.setTitle(getString(R.string.server_base_url));
		dialogSettings.setRemark(getString(R.string.server_host));
		dialogSettings.setNote(getString(R.string.server_base_url));
		dialogSettings.setDistrictName(getString(R.string.server_host));
		// City and state codes are fixed literals.
		dialogSettings.setCityCode("22215");
		dialogSettings.setStateCode("22");
		dialogSettings.setLocale(Locale.getDefault());
		// Screen width and height go through setRouteCount and setContentCount.
		dialogSettings.setRouteCount(dis.getWidth()); // 画面サイズ(横)
		dialogSettings.setContentCount(dis.getHeight()); // 画面サイズ(縦)
		// setLoaded receives the debuggable flag.
		dialogSettings.setLoaded(isDebuggable()); // デバッグモードセット
		dialogSettings.setAdmin( false );

		// 初期設定
		SharedPreferences prefs = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
		// 保存データのクリア
		PreferenceStore.clearDirty();
		// ロケールの設定
		Locale.setDefault(Locale.JAPAN);
		// Default locale and this Resources configuration are both switched to Japanese.
		Configuration config = new Configuration();
		config.locale = Locale.JAPAN;
		getResources().updateConfiguration(config, null);
		// Clears the stored data store on every resume; onClick saves new settings into it.
		PreferenceStore.clearAll(prefs);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(true);
		// show both displays the dialog and returns it, and onPause needs that reference to
		// dismiss it.
		jisinDialog = dialogBuilder.show();

		// 警報音など
		sirenPlayer = MediaPlayer.create(this, R.raw.siren);
		// Looping siren restarted from the beginning on each resume.
		sirenPlayer.setLooping(true);
		sirenPlayer.seekTo(0);
		sirenPlayer.start();
	}
}
