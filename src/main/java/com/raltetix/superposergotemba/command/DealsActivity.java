/*
 * Shows the coupon images saved in the app's files directory as a Gallery strip with a larger
 * detail view. It lets the user delete one or go back to the screen named by the caller. onCreate
 * picks a tablet or phone layout from the screen size, binds the views and calls loadImages, which
 * fills imagePaths. onStart and onResume then read intentData and the coupon HTML from the
 * launching intent, so onClick relies on those lifecycle calls having run first. The back button
 * routes by intentData's memo text and then starts a DealsFinishDelayTask thread.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.util.DisplayInfo;
import com.raltetix.superposergotemba.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 特典の表示を行うアクティビティクラス。
 *
 */
public class DealsActivity extends Activity implements View.OnClickListener, Codes
		{

	/** クラス名 */
	private final String className = this.getClass().getName();

	/** 戻るボタン */
	private Button backButton = null;

	/** メニューリストボタン */
	private Button menuListButton = null;

	/** タイトル表示フォームレイアウトを保持 */
	private TextView title = null;

	/** タイトル表示フォームレイアウトが収まらないときのタイトル表示フォームレイアウトを保持 */
	private TextView smallTitle = null;

	/** ギャラリー */
	private Gallery gallery = null;
	
	/** 呼び出し元で発行したインテントデータを保持 */
	private RouteSettings intentData = null;
	
	/** スクリーン情報を保持 */
	private DisplayInfo screenInfo = null;
	
	/** ギャラリート特典のイメージフォームレイアウトを保持 */
	ImageView galleryDetailView = null;

	/** 保存されている特典画像のパス */
	String[] imagePaths = null;
	
	/** 保存されている特典画像のインデックス */
	int selectedIndex = -1;
	
	/** 呼び出し元から渡された特典(クーポン)のHTML */
	private String couponHtml = null;

	/**
	 * 縮小表示用オプション作成クラス(サンプルサイズと色数を指定)
	 * @param sampleSize サンプルサイズ
	 * @param config 色数
	 * @return BitmapFactory.Options縮小表示用オプションデータ
	 */
	static BitmapFactory.Options createDecodeOptions(int sampleSize, Bitmap.Config config) {
		//縮小表示用オプション
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		
		//ディザリングをオフ
		bitmapOptions.inDither = false;
		
		//システムが自動でイメージデータを破棄できるか
		bitmapOptions.inPurgeable = true;
		
		//各スレッドからの同時アクセスを許可するか
		bitmapOptions.inInputShareable = true;
		
		//サンプルサイズ
		bitmapOptions.inSampleSize = sampleSize;
		
		//色数
		bitmapOptions.inPreferredConfig = config;
		
		// With sampleSize 1, as onResume passes, the image decodes at full size; a value of 2
		// would halve width and height and keep a quarter of the pixels.
		return bitmapOptions;
	}

	/**
	 * ギャラリーにイメージを読み込むメソッド
	 */
	final void loadImages() {

		//ギャラリーをnullに
		if (gallery != null) {
			// Clearing the field alone leaves the view in the layout; the same Gallery is looked
			// up again further down.
			gallery = null;
		}

		//ギャラリート特典のイメージフォームレイアウトの画像をクリア
		if (galleryDetailView != null) {

			//イメージ削除
			galleryDetailView.setImageBitmap(null);

		}

		//選択インデックスをリセット
		selectedIndex = -1;

		//保存された特典(クーポン)画像を取得
		File[] files = new File(getApplicationContext().getFilesDir().toString()).listFiles();

		//ファイルパスのソート用
		TreeSet<String> treeSet = new TreeSet<String>(new ReverseStringComparator(this));

		// Files are matched by name only: coupongallery_2.png is kept, while gallery_2.png and
		// coupongallery_2.jpg are skipped.
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith("coupongallery") && (files[i].getName().endsWith(".png"))) {
				// Full paths go into a set ordered by ReverseStringComparator, so paths that
				// comparator reports as equal collapse to one entry.
				treeSet.add(files[i].getPath());
			}
		}

		// Copies the set in its sorted order, so imagePaths[0] is the first path by that
		// comparator and is the image onResume shows.
		List<String> list = new ArrayList<String>();

		for (String path : treeSet) {
			list.add(path);
		}

		//保存された特典(クーポン)画像のパスをリセット
		if (imagePaths != null) {
			imagePaths = null;
		}

		//保存された特典(クーポン)画像のパスを設定
		imagePaths = list.toArray(new String[list.size()]);

		// The adapter is built from the array made just above, and the adapter and item listener
		// are both given this activity; all of them are replaced on every call.
		gallery = (Gallery)findViewById(R.id.gallery_id);
		//画像同士の間隔の長さ
		gallery.setSpacing(10);
		//データ設定
		gallery.setAdapter(new DealsImageAdapter(this, this, imagePaths));
		//ギャラリークリックリスナ設定
		gallery.setOnItemClickListener(new DealsItemClickListener(this));
		//再表示
		((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();

	}

	/**
	 * 裏で終了待ちするスレッドを呼び出す。
	 *
	 */
	private void runInBackground() {
		//既定の時間後に終了
		Thread thread = new Thread(new DealsFinishDelayTask(this));
		// The thread is started right after startActivity, so the next screen has already been
		// requested when the task begins; the task runs off the UI thread.
		thread.start();
	}

	/**
	 * キーイベントの捕捉を行う。
	 *
	 * @param event キーイベント。
	 * @return イベントを消費した場合はtrue、それ以外は親クラスの処理結果を返す。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of the hardware back key is consumed; every other key goes on to the
		// default handling, so the system back action does not run from a key-down here and the
		// on-screen back button does the routing.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Results for any request code other than 11111 are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11111) {
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			String packageName = "";
			String stackTrace = "";

			// The list is null when no process is in an error state; both strings then stay empty
			// and no dialog is shown.
			List<ActivityManager.ProcessErrorStateInfo> lstAppInfo = am.getProcessesInErrorState();
			if (lstAppInfo != null) {
				// Each pass overwrites the two strings, so only the last listed process is
				// checked: with entries A then B, B's name and trace decide.
				for (ActivityManager.ProcessErrorStateInfo appInfo : lstAppInfo) {
					packageName = appInfo.processName;
					stackTrace = appInfo.stackTrace;
				}
			}

			// Both must hold: the process name must equal the package string given here, and its
			// stack trace must contain NullPointerException anywhere.
			if (packageName.equals("com.facebook.katana") && stackTrace.indexOf("NullPointerException") >= 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getResources().getString(R.string.facebook_submit_failed_err_dialog_message));
				dialog.setPositiveButton(getResources().getString(R.string.facebook_submit_failed_err_dialog_ok), new FacebookSubmitOkListener(this));
				dialog.setNegativeButton(getResources().getString(R.string.facebook_submit_failed_err_dialog_no), new DealsDialogDismissListenerTwo(this));
				dialog.show();
			}
		}
	}

	/**
	 * ボタンクリックイベント
	 *
	 * @param v View
	 */
	@Override
	public void onClick(View v) {

		//戻るボタン
		if (v == backButton) {
			//TopActivityに行く場合
			if (intentData.getMemoText().equals("top")) {
				//トップ画面へ
				startActivity(new Intent(this, TopActivity.class).putExtra("intentData", intentData));
				// Each branch passes intentData on, starts the thread and returns, so one tap
				// starts at most one screen.
				runInBackground();
				return;
			}

			//RouteSearchActivityに行く場合
			if (intentData.getMemoText().equals("route_search")) {
				startActivity(new Intent(this, RouteSearchActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//RouteSelectActivityに行く場合
			if (intentData.getMemoText().equals("route_select")) {
				startActivity(new Intent(this, RouteSelectActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//RouteDetailActivityに行く場合
			if (intentData.getMemoText().equals("route_detail")) {
				startActivity(new Intent(this, RouteDetailActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//ContentsRouteSearchActivityに行く場合
			if (intentData.getMemoText().equals("contents_route_search")) {
				startActivity(new Intent(this, ContentsRouteSearchActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//ContentsRouteSelectActivityに行く場合
			if (intentData.getMemoText().equals("contents_route_select")) {
				startActivity(new Intent(this, ContentsRouteSelectActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//ContentsRouteSelectDetailActivityに行く場合
			if (intentData.getMemoText().equals("contents_route_select_detail")) {
				startActivity(new Intent(this, ContentsRouteSelectDetailActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//ContentsRouteDetailActivityに行く場合
			if (intentData.getMemoText().equals("contents_route_detail")) {
				// This branch also forwards the returnActiveName and sub_content_id extras this
				// screen was opened with; either is null if it was absent from that intent.
				String returnActiveName = this.getIntent().getStringExtra("returnActiveName");
				startActivity(new Intent(this, ContentsRouteDetailActivity.class).putExtra("intentData", intentData).putExtra("returnActiveName", returnActiveName).putExtra("sub_content_id", this.getIntent().getStringExtra("sub_content_id")));
				runInBackground();
				return;
			}
			//CategoryRouteSearchActivityに行く場合
			if (intentData.getMemoText().equals("category_route_search")) {
				startActivity(new Intent(this, CategoryRouteSearchActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//CategoryRouteSelectActivityに行く場合
			if (intentData.getMemoText().equals("category_route_select")) {
				startActivity(new Intent(this, CategoryRouteSelectActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//CategoryRouteSelectDetailActivityに行く場合
			if (intentData.getMemoText().equals("category_route_select_detail")) {
				startActivity(new Intent(this, CategoryRouteSelectDetailActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//MapViewSpotDetailActivityに行く場合
			if (intentData.getMemoText().equals("map_view_spot_detail")) {
				startActivity(new Intent(this, MapViewSpotDetailActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//MapViewSpotActivityに行く場合
			if (intentData.getMemoText().equals("map_view_spot")) {
				startActivity(new Intent(this, MapViewSpotActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//ContentsDetailActivityに行く場合
			if (intentData.getMemoText().equals("contents_detail")) {
				// Here returnActiveName and the coupon HTML read in onResume are forwarded, the
				// HTML under the same Coupon_html key it arrived with.
				String returnActiveName = this.getIntent().getStringExtra("returnActiveName");
				startActivity(new Intent(this, ContentsDetailActivity.class).putExtra("intentData", intentData).putExtra("returnActiveName", returnActiveName).putExtra("Coupon_html", couponHtml));
				runInBackground();
				return;
			}
			//CategoryRouteSelectDetailActivityに行く場合
			if (intentData.getMemoText().equals("deals_select")) {
				// A "deals_select" value returns to CategoryRouteSelectDetailActivity after a coupon
				// save there, and to DealsSelectActivity when its menu opened this screen.
				startActivity(new Intent(this, "deals_select".equals(getIntent().getStringExtra("returnActiveName")) ? DealsSelectActivity.class : CategoryRouteSelectDetailActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
			//TopActivityに行く
			else {
				//トップ画面へ
				startActivity(new Intent(this, TopActivity.class).putExtra("intentData", intentData));
				// Reached for any memo text not matched above, for example an unrecognised value,
				// which falls back to the top screen.
				runInBackground();
				return;
			}

		}
		//ギャラリート特典のイメージフォームレイアウトの場合
		else if (v == galleryDetailView) {

			//選択インデックスが0以上の場合
			if (selectedIndex >= 0) {

				// The dialog is shown only while selectedIndex is 0 or more; loadImages resets it
				// to -1, so taps on the detail image do nothing until it is set again.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getResources().getString(R.string.gallery_delete_image_dialog_message));
				dialog.setPositiveButton(getResources().getString(R.string.gallery_delete_image_dialog_ok), new DealDeleteConfirmListener(this));
				dialog.setNegativeButton(getResources().getString(R.string.gallery_delete_image_dialog_no), new DealsDialogDismissListener(this));
				dialog.show();

			}

		}

	}

	/**
	 * アクティビティ生成時のイベント処理を行う。
	 *
	 * @param savedInstanceState 前回このアクティビティのインスタンスが保存した状態のデータを保持。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 親クラスのonCreateを呼び出す。
		super.onCreate(savedInstanceState);

		//タイトルバー削除
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//ディスプレイの大きさを取得
		screenInfo = new DisplayInfo(this);


		//タブレットの場合
		if (screenInfo.getScreenInches() >= 9.0) {
			//レイアウトの設定。
	        setContentView(R.layout.deals_tablet);
		}
		//スマートフォンの場合
		else {
			//レイアウトの設定。
	        setContentView(R.layout.deals);
		}

        //戻るボタン
    	backButton = (Button) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        // メニューリストボタン
        menuListButton = (Button) findViewById(R.id.menulist_button_id);
        menuListButton.setOnClickListener(this);
		// The menu button keeps its listener but is made invisible, which keeps its space in the
		// layout; onClick has no branch for it.
		menuListButton.setVisibility(View.INVISIBLE);

		// Both title views are kept; onResume fills only one of them depending on the title's byte
		// length.
		title = (TextView)findViewById(R.id.title_id);
		smallTitle = (TextView)findViewById(R.id.small_title_id);

        // The detail view must be found before loadImages runs, since loadImages clears its bitmap
        // only when the field is non-null.
        galleryDetailView = (ImageView) findViewById(R.id.gallery_detail_view_id);
		galleryDetailView.setOnClickListener(this);

        //ギャラリーの作成
        loadImages();

	}

	/**
	 * アクティビティ消滅時の処理を行う。
	 *
	 */
	@Override
	protected void onDestroy() {
		//親クラスのonDestroyを呼び出す。
		super.onDestroy();
	}

	/**
	 *
	 * アクティビティ一時停止時の処理を行う。
	 *
	 */
	@Override
	protected void onPause() {

		//親クラスのonPauseを呼び出す。
		super.onPause();

	}

	/**
	 * アクティビティ実行可能時の処理を行う。
	 *
	 */
	@Override
	protected void onResume() {

		//親クラスのonResumeを呼び出す。
		super.onResume();

		//intentDataがnullの場合
		if (intentData == null) {
			//intentDataを設定
			intentData = (RouteSettings) this.getIntent().getSerializableExtra("intentData");
		}
		
		//couponHtmlがnullの場合
		if (couponHtml == null) {
			//couponHtmlを設定
			couponHtml = this.getIntent().getStringExtra("Coupon_html");
		}

		// Byte length comes from the platform default charset, UTF-8 on Android, where each
		// Japanese character takes 3 bytes: a 12-character title is 36 bytes, so on a phone it
		// exceeds 33 and goes to smallTitle, while on a tablet it stays within 78 and uses title
		// at 24sp.
		String name = getResources().getString(R.string.hd_title_deals);

		//タブレットの場合
		if (screenInfo.getScreenInches() >= 9.0) {

			//タイトルが既定のバイト数を超えた場合
			if (name.getBytes().length > 78) {
				// The text size is set only on tablets; on phones both views keep the size given
				// by the layout.
				smallTitle.setText(name);
				smallTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
			//既定のバイト数まで来なかった場合
			else {
				title.setText(name);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}

		}
		//スマートフォンの場合
		else {

			//タイトルが既定のバイト数を超えた場合
			if (name.getBytes().length > 33) {
				smallTitle.setText(name);
			}
			//既定のバイト数まで来なかった場合
			else {
				title.setText(name);
			}

		}

		//戻り先が各詳細画面または特典選択の場合
		if (intentData.getMemoText().equals("route_detail") || intentData.getMemoText().equals("contents_detail")
				|| intentData.getMemoText().equals("contents_route_detail") || intentData.getMemoText().equals("contents_route_select_detail")
				|| intentData.getMemoText().equals("category_route_select_detail") || intentData.getMemoText().equals("map_view_spot_detail")
				|| intentData.getMemoText().equals("deals_select")) {

			//保存された特典(クーポン)画像のパスがnullではなく、保存された特典(クーポン)画像の数が0より大きい場合
			if (imagePaths != null && imagePaths.length > 0) {

				//ギャラリート特典のイメージフォームレイアウトに先頭の画像を読み込み
				Bitmap bmp = BitmapFactory.decodeFile(imagePaths[0], DealsActivity.createDecodeOptions(1, Bitmap.Config.ARGB_8888));

				// Decodes at full size in ARGB_8888, four bytes per pixel, so a 1000×800 image
				// needs about 3.2 MB; if decoding fails the bitmap is null and the view is left
				// empty.
				galleryDetailView.setImageBitmap(bmp);
			}

		}

	}

	/**
	 * アクティビティ開始時の処理を行う。
	 *
	 */
	@Override
	protected void onStart() {
		//親クラスのonStartを呼び出す。
		super.onStart();

		//intentDataがnullの場合
		if (intentData == null) {
			//intentDataを設定
			intentData = (RouteSettings) this.getIntent().getSerializableExtra("intentData");
		}


	}

	/**
	 * アクティビティ停止時の処理を行う。
	 *
	 */
	@Override
	protected void onStop() {

		//親クラスのonStopを呼び出す。
		super.onStop();

	}


}
