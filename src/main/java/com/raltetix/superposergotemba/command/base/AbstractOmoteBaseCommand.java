package com.raltetix.superposergotemba.command.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.codes.Codes;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;

/**
 * 表画面ベース抽象コマンドクラスです。
 */
public abstract class AbstractOmoteBaseCommand implements Codes {

	/** 所属アクティビティオブジェクト。 */
	private Activity activity;

	/** デバッグ用ログ出力タグ。 */
	private final String logTag = "AbstractOmoteBaseCommand";
	/** タイトル表示テキストビュー。 */
	protected TextView titleView;
	/** リストビュー。 */
	protected ListView listView;

	/** スライドドロワーオブジェクト。 */
	protected SlidingDrawer drawer;
	/** ルート検索設定情報。 */
	public RouteSettings store;
	/** 画面状態参照。 */
	public MapViewState host;
	/** 設定情報参照。 */
	public SharedPreferences prefs;
	/** 設定情報参照。 */
	protected SharedPreferences settings;

	/** サブタイトル表示用テキストビュー。 */
	protected TextView subTitleView;
	/** 汎用的テキスト表示用小テキストビューです。 */
	protected TextView smallTitleView;
	/** フリッパーオブジェクト。 */
	protected ViewFlipper flipper;
	/** スライドドロワーオブジェクト。 */
	protected SlidingDrawer infoDrawer;

	/**
	 * name must be non-null. The distance limit is 15 m, inclusive.
	 */
	private void checkNearby(String name, double lat, double lon, double curLatitude, double curLongitude) {

		float [] results = new float [3];
		Location.distanceBetween(curLatitude, curLongitude, lat, lon, results);

		if (results [0] <= 15f && name.endsWith("A")) {
			// オーバーレイが未登録の場合
			if(!host.getOverlay().isQueuedOrPlayed(name)) {
				// isQueuedOrPlayed is checked only before the task starts. The lookup and add happen on
				// the new thread.
				Thread task = new Thread(new OmoteNearbyCheckTask(this, name, lat, lon));
				task.start();
			}
		}
	}

	/**
	 * コンストラクタ。
	 * @param store 経路情報
	 * @param host 画面状態
	 * @param prefs 設定情報参照
	 */
	public AbstractOmoteBaseCommand(RouteSettings store, MapViewState host, SharedPreferences prefs) {
		// Views stay null until attach(). settings is never assigned here.
		this.activity = null;
		this.titleView = null;
		this.listView = null;
		this.drawer = null;
		this.store = null;
		this.host = null;
		this.prefs = null;
		this.settings = null;
		this.subTitleView = null;
		this.smallTitleView = null;
		this.flipper = null;
		this.infoDrawer = null;
		this.store = store;
		this.host = host;
		this.prefs = prefs;
	}

	/**
	 * 初期化を行う。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 */
	public void onStart() {
	}

	/**
	 * 所属アクティビティへコードを渡します。
	 * @param code コード
	 */
	public final void showPage(int code) {
		((OmoteBaseActivity)activity).switchMode(code);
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
	 * 所属タブ画面（アクティビティ）に紐付きます。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 * @param activity 所属タブ画面（アクティビティ）
	 */
	public void attach(Activity activity) {
		this.activity = activity;
		// title_id goes to subTitleView, not titleView, which attach leaves null.
		this.subTitleView = (TextView)activity.findViewById(R.id.title_id);
		this.smallTitleView = (TextView)activity.findViewById(R.id.small_title_id);
		this.flipper = (ViewFlipper)activity.findViewById(R.id.body_id);
	}

	/**
	 * 指定されたURIを表示するアクティビティを起動します。
	 * @param uri 表示するURI（null の場合は何もしません）
	 */
	public final void openUri(Uri uri) {
		// Null is ignored. With no app to handle VIEW, startActivity throws
		// ActivityNotFoundException.
		if (uri != null) {
			((OmoteBaseActivity)activity).startActivity(new Intent("android.intent.action.VIEW", uri));
		}
	}

	/**
	 * クリックされたときのイベントを取得します。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 * @param parent 親のAdapterView
	 * @param view 紐付くView
	 * @param position 現在のポジション
	 * @param id 対象のID
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 文字列を受け取ります。
	 * サブクラスで必要に応じて、上書き処理を実装してください。
	 * @param keyword 入力された文字列
	 */
	public void onTextSelected(String keyword) {
		return;
	}

	/**
	 * クリックされたときのイベントです。
	 * 各担当画面ごとの処理に応じて、適時オーバーライドしてください。
	 * @param view クリックされたコントロール
	 */
	public void onClick(View view) {
		return;
	}

	/**
	 * 周辺地の情報をチェックします。
	 * @param names 地点名
	 * @param lats 緯度
	 * @param lons 経度
	 * @param curLatitude 自己位置緯度
	 * @param curLongitude 自己位置経度
	 */
	protected final void checkNearbyTargets(String[] names, double[] lats, double[] lons, double curLatitude, double curLongitude) {
		if (names == null || lats == null || lons == null) {
			return;
		}
		// lats and lons must be at least as long as names.
		for (int idx = 0; idx < names.length; idx++) {
			double lat = lats[idx];
			double lon = lons[idx];
			checkNearby(names[idx], lat, lon, curLatitude, curLongitude);
		}
	}


	/**
	 * 周辺地の情報をチェックします。（テキストバージョン）
	 * 数値に変換できない緯度・経度があった時点で処理を終了します。
	 * @param names 地点名
	 * @param lats 緯度
	 * @param lons 経度
	 * @param curLatitude 自己位置緯度
	 * @param curLongitude 自己位置経度
	 */
	protected final void checkNearbyTargetsText(String[] names, String[] lats, String[] lons, double curLatitude, double curLongitude) {
		if (names == null || lats == null || lons == null) {
			return;
		}
		// The try surrounds the whole loop. The first unparsable value stops the remaining
		// entries, while entries already checked keep their effect. Decimals use '.', whatever the
		// locale.
		try {
			for (int idx = 0; idx < names.length; idx++) {
				double lat = new Double(lats[idx]);
				double lon = new Double(lons[idx]);
				checkNearby(names[idx], lat, lon, curLatitude, curLongitude);
			}
		} catch (NumberFormatException e) {
			return;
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
	public void updateFlipper(){
		int current_id = store.getMainDispChangeId();
		// The stored id is used directly as the child index.
		flipper.setDisplayedChild(current_id);
	}

	/**
	 * リソースオブジェクトを取得します。
	 * @return リソースオブジェクト（取得できない場合は null）
	 */
	public final Resources resources() {
		Resources res = null;
		try {
			// Before attach() this returns null, so callers must check. A wrong activity type
			// still throws.
			res = ((OmoteBaseActivity)activity).getResources();
		} catch (NullPointerException e) {
			res = null;
		}
		return res;
	}

	/**
	 * 親アクティビティを取得します。
	 * @return 親アクティビティ
	 */
	public final Activity getActivity() {
		OmoteBaseActivity activity = (OmoteBaseActivity)this.activity;
		return (Activity)activity;
	}

	public final Context getAppContext() {
		return ((OmoteBaseActivity)activity).getApplicationContext();
	}
	/**
	 * 所属アクティビティの終了処理を呼び出します。
	 */
	protected final void closeActivity() {
		((OmoteBaseActivity)this.activity).showEndDialog();
	}
	/**
	 * 表示領域の上端位置（ステータスバーの高さ）を取得します。
	 * @return 表示領域の上端位置
	 */
	public final float getTopInset() {
		Rect rect = new Rect();
		Window window = ((OmoteBaseActivity)this.activity).getWindow();
		View decorView = window.getDecorView();
		decorView.getWindowVisibleDisplayFrame(rect);
		// This is the top of the visible frame, which equals the status bar height while that bar
		// is shown.
		return rect.top;
	}

	/**
	 * プログレスダイアログが表示されているか判定します。
	 * @return プログレスダイアログが表示されている場合は true / 表示されていない場合は false を返します。
	 */
	public final boolean isProgressShowing() {
		if(CommonUtils.isProgressDialogShowing()) {
			return true;
		} else {
			return false;
		}
	}
}
