/*
 * Base for commands on the info-browsing screen: the constructor stores route settings, shared
 * screen state and preferences, and attach must run before any method that reads resources, views
 * or the activity, since those all come from the attached activity. Helpers turn notification type
 * codes and magnitude strings into display text and parse timestamps. The progress helpers keep
 * one ProgressDialog in the shared MapViewState, so showProgress, hideProgress and
 * isProgressShowing all act on the same instance. checkNearbyTargets measures each named point
 * against the current position and hands close, unregistered ones to a NearbyCheckTask on a new
 * thread.
 */
package com.raltetix.superposergotemba.command.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.codes.Codes;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 災害・注目情報閲覧画面ベース抽象コマンドクラスです。
 */
public abstract class AbstractInfoBaseCommand implements Codes {

	/** 所属アクティビティオブジェクト。 */
	private Activity activity;

	/** デバッグ用ログ出力タグ。 */
	private final String logTag = "AbstractInfoBaseCommand";
	/** ルート検索設定情報。 */
	public RouteSettings store;
	/** 画面状態参照。 */
	protected MapViewState host;
	/** 設定情報参照。 */
	protected SharedPreferences prefs;
	/** タイトル表示テキストビュー。 */
	protected TextView titleView;
	/** フリッパーオブジェクト。 */
	protected ViewFlipper flipper;

	/** 汎用的テキスト表示用小テキストビューです。 */
	protected TextView smallTitleView;
	protected ListView listView;
	protected boolean enabled;

	/**
	 * コンストラクタ。
	 * @param store 経路情報
	 * @param host 画面状態
	 * @param prefs 設定情報参照
	 */
	public AbstractInfoBaseCommand(RouteSettings store, MapViewState host, SharedPreferences prefs) {
		// Every field is first reset to null and then the three arguments are stored, so the
		// activity and the views stay null until attach runs.
		this.store = null;
		this.host = null;
		this.prefs = null;
		this.titleView = null;
		this.flipper = null;
		this.smallTitleView = null;
		this.listView = null;
		this.activity = null;
		this.enabled = true;
		this.store = store;
		this.host = host;
		this.prefs = prefs;
	}

	/**
	 * 引数の日付文字列をパースします。
	 * @param date パースする日付文字列
	 * @return パースした結果、日付オブジェクトを返します。パースできない場合は null を返します。
	 */
	public static Date parseDate(String date) {
		// A new formatter is built per call because SimpleDateFormat holds mutable parse state;
		// the input must match year-month-day and a 24-hour time, otherwise the ParseException is
		// swallowed and null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date value = null;
		try {
			value = sdf.parse(date);
		} catch (ParseException e) {
			// NO OPERATION
		}
		return value;
	}

	/**
	 * Codes 2 to 5 each select their own resource string; any other value, including 1, 0 or a
	 * negative, falls through to the type-1 name. Needs attach first, since resources() reads the
	 * activity.
	 */
	public final String getNotificationTypeName(int type) {
		String stype = null;
		switch (type) {
			case 2: stype = resources().getString(R.string.notification_type2_name); break;
			case 3: stype = resources().getString(R.string.notification_type3_name); break;
			case 4: stype = resources().getString(R.string.notification_type4_name); break;
			case 5: stype = resources().getString(R.string.notification_type5_name); break;
			default: stype = resources().getString(R.string.notification_type1_name); break;
		}
		return stype;
	}

	/**
	 * Buckets a magnitude string by descending thresholds, first match wins: "5.2" fails 6.5, 6.0
	 * and 5.5 but passes 5.0, giving "5" plus the over string. Null or non-numeric text throws
	 * inside the try and yields "0", and "NaN" fails every comparison and also yields "0".
	 */
	public final String getSeismicIntensity(String magnitude) {

		// These lookups sit before the try, so an unattached command throws here instead of
		// returning "0".
		final String EARTHQUAKE_A_LITTLE_OVER = resources().getString(R.string.jisin_info_a_little_over_name);
		final String EARTHQUAKE_A_LITTLE_UNDER = resources().getString(R.string.jisin_info_a_little_under_name);

		String intensity = "0";
		try {
			double value = Double.parseDouble(magnitude);

			if (value >= 6.5) {
				intensity = "7";
			} else if (value >= 6.0) {
				intensity = "6" + EARTHQUAKE_A_LITTLE_OVER;
			} else if (value >= 5.5) {
				intensity = "6" + EARTHQUAKE_A_LITTLE_UNDER;
			} else if (value >= 5.0) {
				intensity = "5" + EARTHQUAKE_A_LITTLE_OVER;
			} else if (value >= 4.5) {
				intensity = "5" + EARTHQUAKE_A_LITTLE_UNDER;
			} else if (value >= 3.5) {
				intensity = "4";
			} else if (value >= 2.5) {
				intensity = "3";
			} else if (value >= 1.5) {
				intensity = "2";
			} else if (value >= 0.5) {
				intensity = "1";
			} else {
				intensity = "0";
			}
		} catch (Exception e) {
			intensity = "0";
		}
		return intensity;
	}

	/**
	 * 初期化を行う。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 */
	public void onStart() {
	}


	/**
	 * このイベントは、外部から任意に発生させたイベントを受け取るためのハンドラメソッドです。
	 * @param group イベントグループコード
	 * @param code イベントコード
	 * @param opts オプションパラメータ
	 */
	public void onEvent(int group, int code, Object opts) {

	}

	/**
	 * アクティビティに紐付きます。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 * @param activity 所属メイン画面（アクティビティ）
	 */
	public void attach(Activity activity) {
		// Views are found by id in the activity's current layout, so attach should follow
		// setContentView; otherwise titleView and flipper hold null.
		this.activity = activity;
		this.titleView = (TextView)activity.findViewById(R.id.title_id);
		this.flipper = (ViewFlipper)activity.findViewById(R.id.viewflipper_id);
	}

	/**
	 * Viewを受け取ります。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 * @param view 紐付くview
	 */
	public void onViewAttached(View view) {
	}


	/**
	 * 現在地から15m以内にあり、名称が "A" で終わる地点について、
	 * オーバーレイ未登録であれば追加タスクを起動します。
	 * @param names 名称
	 * @param latitudes 緯度
	 * @param longitudes 経度
	 * @param curLatitude 現在地緯度
	 * @param curLongitude 現在地経度
	 */
	protected final void checkNearbyTargets(String[] names, double[] latitudes, double[] longitudes, double curLatitude, double curLongitude) {
		// A null array ends the call quietly; otherwise names.length drives the loop, so both
		// coordinate arrays must be at least that long and each name non-null.
		if (names == null || latitudes == null || longitudes == null) {
			return;
		}
		for (int idx = 0; idx < names.length; idx++) {
			double lat = latitudes [idx];
			double lon = longitudes[idx];
			String name = names[idx];

			float [] results = new float [3];
			// distanceBetween writes the distance in meters to results[0]; the extra slots take
			// the bearings it may also write.
			Location.distanceBetween(curLatitude, curLongitude, lat, lon, results);

			// Only points within 15 meters whose name ends in "A" qualify: a point 12 m away named
			// "XA" passes, one 20 m away does not.
			if (results [0] <= 15f && name.endsWith("A")) {
				// オーバーレイが未登録の場合
				if(!host.getOverlay().isQueuedOrPlayed(name)) {
					// Lookup and adding run off the calling thread. isQueuedOrPlayed is only checked
					// here, before the task adds the overlay.
					Thread task = new Thread(new NearbyCheckTask(this, name, lat, lon));
					task.start();
				}
			}
		}
	}

	/**
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 */
	public void onStop() {
	}

	/**
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 */
	public void onDestroy() {
	}

	/**
	 * 処理時間間隔を取得します。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 * @return 処理時間間隔を返します（既定では 0）。
	 */
	public long getInterval() {
		return 0;
	}

	/**
	 * 保存された表示IDに合わせてフリッパーの表示を切り替えます。
	 */
	public final void updateFlipper(){
		// The stored display id is used directly as the flipper's child index; the flipper is only
		// set after attach.
		int current_id = store.getMainDispChangeId();
		flipper.setDisplayedChild(current_id);
	}

	/**
	 * リソースオブジェクトを取得します。
	 * @return リソースオブジェクト
	 */
	public final Resources resources() {
		// Casts the attached activity, so attach must have received a KinkyujiInfoBaseActivity;
		// before attach the field is null and getResources throws.
		return ((KinkyujiInfoBaseActivity)activity).getResources();
	}

	/**
	 * 親アクティビティを取得します。
	 * @return 親アクティビティ
	 */
	public final Activity getActivity() {
		KinkyujiInfoBaseActivity activity = (KinkyujiInfoBaseActivity)this.activity;
		return (Activity)activity;
	}

	public final Context getAppContext() {
		return ((KinkyujiInfoBaseActivity)activity).getApplicationContext();
	}

	/**
	 * 所属アクティビティの終了処理を呼び出します。
	 */
	protected final void closeActivity() {
		((KinkyujiInfoBaseActivity)this.activity).showEndDialog();
	}

	/**
	 * 進捗画面を表示します。
	 * 本メソッドを呼び出すことで、以前に呼び出した進捗画面は自動的にクローズされます。
	 */
	public final void showProgress() {
		// Dismissing first keeps at most one showing dialog tracked in host; a stored dialog that
		// was not showing is simply overwritten by the setter below.
		hideProgress();

		ProgressDialog pd = new ProgressDialog(activity);
		Resources res = this.activity.getResources();
		pd.setMessage(res.getString(R.string.take_data));
		// Not cancelable, so the back key leaves it open; it stays until code dismisses it, as
		// hideProgress does.
		pd.setCancelable(false);
		pd.show();

		this.host.setProgressDialog(pd);
	}

	/**
	 * 進捗画面を非表示にします。
	 */
	public final void hideProgress() {
		// The host reference is cleared only when the dialog was showing; a stored dialog no
		// longer showing stays in host, and isProgressShowing reports false for it.
		ProgressDialog pd = host.getProgressDialog();
		if(pd != null && pd.isShowing()) {
			pd.dismiss();
			this.host.setProgressDialog(null);
		}
	}

	/**
	 * 進捗が表示されているか判定します。
	 * @return 進捗が表示されている場合は true / 進捗が表示されていない場合は false を返します。
	 */
	public final boolean isProgressShowing() {
		ProgressDialog pd = host.getProgressDialog();
		if(pd != null && pd.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
}
