/*
 * Shows the images saved in the app's files directory under names starting with gallery, in a
 * Gallery strip with a detail view. The user can delete the shown image, start a timed
 * GallerySaveWaiter task for the selected one, or return to the screen named by the caller.
 * onCreate chooses the tablet or phone layout, binds the views and calls loadImages, which builds
 * imagePaths and the adapter. onResume then reads intentData and sub_content_id from the launching
 * intent, hides the menu button and sets the title. The back button routes by intentData's memo
 * text and starts a GalleryFinisher thread.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.raltetix.superposergotemba.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * ギャラリーの表示を行うアクティビティクラス。
 *
 */
public class GalleryActivity extends Activity implements View.OnClickListener, Codes 
		{

	private final String tag = "GalleryAvtivity";
	
	private final int modeNone = 0;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	
	/** 戻るボタン */
	private Button backButton = null;
	
	/** タイトル表示フォームレイアウトを保持 */
	private TextView title = null;

	/** タイトル表示フォームレイアウトが収まらないときのタイトル表示フォームレイアウトを保持 */
	private TextView smallTitle = null;

	/** ギャラリー */
	private Gallery gallery = null;

	/** メニューリストボタン */
	private Button menuListButton = null;
	
	private int pageIndex = 0;
	
	/** 呼び出し元で発行したインテントデータを保持 */
	private RouteSettings intentData = null;
	
	/** サブコンテンツIDを保持 */
	private String subContentId;
	
	/** スクリーン情報を保持 */
	private DisplayInfo screenInfo = null;
	
	/** ギャラリートのイメージフォームレイアウトを保持 */
	ImageView detailView = null;

	/** 保存されている画像のパス */
	String[] imagePaths = null;
	
	/** 保存されている画像のインデックス */
	int selectedIndex = -1;

	/** 全て共有するボタン */
	private ImageView shareAllView;
	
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
		
		// inPurgeable and inInputShareable let the decoder drop pixel data under memory pressure
		// and decode it again from the shared input when it is needed.
		return bitmapOptions;
	}

	/**
	 * ギャラリーにイメージを読み込むメソッド
	 */
	final void loadImages() {

		//ギャラリーをnullに
		if (gallery != null) {
			// Only the field is cleared; the view stays in the layout and is looked up again
			// below.
			gallery = null;
		}
		
		//ギャラリートのイメージフォームレイアウトの画像をクリア
		if (detailView != null) {
			
			//イメージ削除
			detailView.setImageBitmap(null);
			
		}
		
		//選択インデックスをリセット
		selectedIndex = -1;
		
		//保存された画像を取得
		File[] files = new File(getApplicationContext().getFilesDir().toString()).listFiles();

		//ファイルパスのソート用
		TreeSet<String> treeSet = new TreeSet<String>(new ReverseStringComparator2(this, (byte) 0));

		// startsWith checks from the first character, so gallery_5.png is kept while
		// coupongallery_5.png and gallery_5.jpg are not.
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith("gallery") && (files[i].getName().endsWith(".png"))) {
				// Ordered by ReverseStringComparator2, built here with a byte argument of 0; paths
				// that comparator calls equal keep a single entry.
				treeSet.add(files[i].getPath());
			}
		}

		// imagePaths follows the set's order, so positions in the gallery match this sorted list
		// and selectedIndex refers to it.
		List<String> list = new ArrayList<String>();

		for (String path : treeSet) {
			list.add(path);
		}

		//保存された画像のパスをリセット
		if (imagePaths != null) {
			imagePaths = null;
		}

		//保存された画像のパスを設定
		imagePaths = list.toArray(new String[list.size()]);

		// The adapter is built from the new array and the item listener from this activity; both
		// are replaced each time loadImages runs.
		gallery = (Gallery)findViewById(R.id.gallery_id);
		//画像同士の間隔の長さ
		gallery.setSpacing(10);
		//データ設定
		gallery.setAdapter(new GalleryImageAdapter(this, this, imagePaths));
		//ギャラリークリックリスナ設定
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		//再表示
		((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
		
	}

	/**
	 * 裏で終了待ちするスレッドを呼び出す。
	 *
	 */
	private void runInBackground() {
		//既定の時間後に終了
		Thread thread = new Thread(new GalleryFinisher(this));
		// Started after startActivity, so the next screen has already been requested when
		// GalleryFinisher runs on its own thread.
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
		// Back key-down is swallowed, so leaving this screen goes through the back button and the
		// routing in onClick.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
			
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11111) {
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			String packageName = "";
			String stackTrace = "";

			// As on the coupon screen, only the last process in error state is examined, and a
			// null list leaves both strings empty so no dialog appears.
			List<ActivityManager.ProcessErrorStateInfo> lstAppInfo = am.getProcessesInErrorState();
			if (lstAppInfo != null) {
				for (ActivityManager.ProcessErrorStateInfo appInfo : lstAppInfo) {
					packageName = appInfo.processName;
					stackTrace = appInfo.stackTrace;
				}
			}

			if (packageName.equals("com.facebook.katana") && stackTrace.indexOf("NullPointerException") >= 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getResources().getString(R.string.facebook_submit_failed_err_dialog_message));
				dialog.setPositiveButton(getResources().getString(R.string.facebook_submit_failed_err_dialog_ok), new FacebookSubmitOkListener(this));
				// The negative button here uses GalleryDismissDialogListener, distinct from the
				// GalleryDismissListener used by the delete dialog.
				dialog.setNegativeButton(getResources().getString(R.string.facebook_submit_failed_err_dialog_no), new GalleryDismissDialogListener(this));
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
    			// The memo text of intentData is overwritten in place with the returnActiveName
    			// extra before forwarding, so the detail screen receives that name as its memo
    			// text, along with sub_content_id.
    			intentData.setMemoText(this.getIntent().getStringExtra("returnActiveName"));
    			startActivity(new Intent(this, ContentsRouteDetailActivity.class).putExtra("intentData", intentData).putExtra("sub_content_id", this.getIntent().getStringExtra("sub_content_id")));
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
			// Here deals_select always returns to DealsSelectActivity.
			if (intentData.getMemoText().equals("deals_select")) {
				startActivity(new Intent(this, DealsSelectActivity.class).putExtra("intentData", intentData));
				runInBackground();
				return;
			}
    		//MapViewSpotActivityに行く場合
			if (intentData.getMemoText().equals("map_view_spot")) {
    			// This is the last route: a memo text matched by no branch, such as
    			// contents_detail, starts nothing and leaves this screen open.
    			startActivity(new Intent(this, MapViewSpotActivity.class).putExtra("intentData", intentData));
    			runInBackground();
    			return;
			}
		//ギャラリートの場合
		} else if (v == detailView) {

			// The delete dialog opens on every tap of the detail view; no selectedIndex check is
			// made in this branch.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getResources().getString(R.string.gallery_delete_image_dialog_message));
			dialog.setPositiveButton(getResources().getString(R.string.gallery_delete_image_dialog_ok), new GalleryDeleteListener(this));
			dialog.setNegativeButton(getResources().getString(R.string.gallery_delete_image_dialog_no), new GalleryDismissListener(this));
			dialog.show();

		} else if (v == shareAllView) {
			// selectedIndex is -1 after loadImages; until it is 0 or more a tap only shows the
			// gallery_select_thumbnail_image toast.
			if (selectedIndex < 0) {
				CommonUtils.showToast(this, getResources().getString(R.string.gallery_select_thumbnail_image), 1);
			} else {
				// The progress dialog is shown first and the task is posted 500 ms later on a
				// Handler created on the UI thread, so GallerySaveWaiter runs on that thread after
				// this click returns; it is given the same handler.
				CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
				final Handler handler = new Handler();
				handler.postDelayed(new GallerySaveWaiter(this, handler), 500);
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
		screenInfo = new DisplayInfo(GalleryActivity.this);

		//タブレットの場合
		if (screenInfo.getScreenInches() >= 9.0) {

			//レイアウトの設定。
	        setContentView(R.layout.gallery_tablet);

		} else {

			//レイアウトの設定。
	        setContentView(R.layout.gallery);

		}
		
        //戻るボタン
    	backButton = (Button) findViewById(R.id.back_button_id);
        // Back and share-all views get listeners, but the menu button gets none; it is only looked
        // up here and hidden in onResume.
        backButton.setOnClickListener(this);

        // メニューリストボタン
        menuListButton = (Button) findViewById(R.id.menulist_button_id);
        
		title = (TextView)findViewById(R.id.title_id);
		smallTitle = (TextView)findViewById(R.id.small_title_id);

		// shareAllView must be set before any click arrives, since onClick compares v against it.
		shareAllView = (ImageView) findViewById(R.id.share_all);
		shareAllView.setOnClickListener(this);

		//ギャラリーの詳細イメージフォーム設定
		detailView = (ImageView)findViewById(R.id.gallery_detail_view_id);
		// detailView must be set before loadImages, which clears its bitmap only when the field is
		// non-null.
		detailView.setOnClickListener(this);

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
		
		//subContentIdがnullの場合
		if (subContentId == null) {
			//subContentIdを設定
			subContentId = this.getIntent().getStringExtra("sub_content_id");
		}

		// Hidden on every resume; INVISIBLE keeps its place in the layout.
		menuListButton.setVisibility(View.INVISIBLE);

		// Byte length uses UTF-8 on Android, 3 bytes per Japanese character: the tablet limit of
		// 70 admits up to 23 such characters in title, and the phone limit of 33 up to 11; longer
		// titles go to smallTitle.
		String name = getResources().getString(R.string.gallery_name);

		//タブレットの場合
		if (screenInfo.getScreenInches() >= 9.0) {

			//タイトルが既定のバイト数を超えた場合
			if (name.getBytes().length > 70) {
				// On tablets the chosen view's size is set here, 20sp for the small title and 24sp
				// for the normal one; on phones the layout sizes are kept.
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
				// Unlike the coupon screen, no image is decoded on resume, so the detail view
				// stays empty until something else sets it.
				title.setText(name);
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
