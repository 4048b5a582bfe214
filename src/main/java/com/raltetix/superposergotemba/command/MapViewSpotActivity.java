/*
 * Shows a map page held in a WebView beside a gallery of sightseeing spots, and lets the user open
 * a spot's details or jump to other screens from a sliding menu. The spot list is fetched page by
 * page through HttpGetTask; onEvent collects each page into parallel arrays (number, name, type,
 * latitude, longitude, blurb, image URL). When the last page arrives, onEvent feeds the same
 * arrays to the gallery adapter and to map markers drawn by JavaScript calls. Location and
 * orientation callbacks store the latest fix and heading, which updateMyLocationIcon turns into a
 * direction icon and the location button uses for a nearby-spot search. Every navigation writes
 * its choices into the shared RouteSettings object, passes it to the next Activity as the
 * "intentData" extra, and then calls startSyncThread.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.http.HttpGetTask;
import com.app.location.LocationTracker;
import com.app.compass.AzimuthHelper;
import com.app.compass.SensorTracker;
import com.app.model.RouteSettings;
import com.app.sensor.LocationCallback;
import com.app.sensor.OrientationCallback;
import com.app.sensor.ResultCallback;
import com.raldeza.player.SoundHelper;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.LogUtils;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.utils.RegionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地図＞見どころ＞メインActivity
 * 
 */
public class MapViewSpotActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        Codes, ResultCallback, LocationCallback, OrientationCallback {
    
    /** タグ */
    private final String tag = "MapViewSpotActivity";
    
    /**
     * Route state shared with every other screen. onResume reads it once from the "intentData"
     * extra, the click handlers change it, and it goes on as the extra of the next Activity.
     */
    RouteSettings routeData = null;
    /**
     * Screen-size info created in onCreate. A diagonal of 9.0 inches or more chooses the tablet
     * layout, the tablet sliding-menu resources and the 200 m rather than 100 m re-search distance
     * in loadRangeContents.
     */
    DisplayInfo deviceInfo = null;
    
    /** 戻るボタンUI */
    private android.widget.Button backButton = null;
    
    /** タイトル表示UI */
    private android.widget.TextView titleView = null;
    
    /** タイトル表示UI */
    private android.widget.TextView smallTitleView = null;
    
    /** マップ表示View */
    WebView mapView = null;
    
    /** コンテンツ画像ギャラリー表示UI */
    private android.widget.Gallery spotGallery = null;
    
    /** マイ現在地ボタン */
    private android.widget.ImageView locationButton = null;
    
    /** ギャラリーで現在選択中のindex */
    private int selectedIndex = -1;
    
    /** ギャラリーで前回選択したindex */
    private int previousIndex = -1;
    
    /** 効果音再生用インスタンス */
    private SoundHelper helper = null;
    
    /** SlidingMenuのガイドメニュー */
    private android.widget.LinearLayout guideMenu = null;
    
    /** SlidingMenuのカテゴリー検索メニュー */
    private android.widget.LinearLayout categoryMenu = null;
    
    /** SlidingMenuの見どころ検索メニュー */
    private android.widget.LinearLayout spotSearchMenu = null;
    
    /** SlidingMenuのルート検索メニュー */
    private android.widget.LinearLayout routeSearchMenu = null;
    
    /** SlidingMenuの地図＞見どころメニュー */
    private android.widget.LinearLayout viewSpotMenu = null;
    
    /** SlidingMenuのクーポン検索メニュー */
    private android.widget.LinearLayout couponSearchMenu = null;
    
    /** SlidingMenuのフリールートナビメニュー */
    private android.widget.LinearLayout routeFreeMenu = null;
    
    /** SlidingMenuのARカメラナビメニュー */
    private android.widget.LinearLayout arCameraMenu = null;
    
    /** SlidingMenuのマップナビメニュー */
    private android.widget.LinearLayout mapMenu = null;
    
    /** SlidingMenuの緊急時メニュー */
    private android.widget.LinearLayout kinkyujiMenu = null;
    
    /** SlidingMenuの緊急時地震メニュー */
    private android.widget.LinearLayout kinkyujiEarthquakeMenu = null;
    
    /** SlidingMenuのAPI設定メニュー */
    private android.widget.LinearLayout apiSettingMenu = null;
    
    /** SlidingMenuの言語選択メニュー */
    private android.widget.LinearLayout languageMenu = null;
    
    /** SlidingMenuの目的地変更メニュー */
    private android.widget.LinearLayout routeChangeMenu = null;
    
    /** SlidingMenuのアイコン変更メニュー */
    private android.widget.LinearLayout iconMenu = null;
    
    /** SlidingMenuの効果音設定メニュー */
    private android.widget.LinearLayout soundMenu = null;
    
    /** SlidingMenuのギャラリーメニュー */
    private android.widget.LinearLayout galleryMenu = null;
    
    /** SlidingMenuのクーポンギャラリーメニュー */
    private android.widget.LinearLayout couponGalleryMenu = null;
    
    /** SlidingMenuの富士山/御殿場の観光案内Appについてメニュー */
    private android.widget.LinearLayout helpMenu = null;
    
    /** SlidingMenuのトップへ戻るメニュー */
    private android.widget.LinearLayout topBackMenu = null;
    
    /** SlidingMenuの終了メニュー */
    private android.widget.LinearLayout endMenu = null;
    
    /** SlidingMenuのメニュー表示用インスタンス */
    private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu slidingMenu = null;
    
    /** メニューリストの表示・非表示ボタン */
    private android.widget.Button menuListButton = null;
    
    /** メニュー状態（1=OPEN or 0=CLOSE） */
    int menuState = 1;
    
    /** リストビュー */
    private android.widget.ListView listView = null;
    
    /** コンテンツビュー */
    private android.view.ViewGroup contentView = null;
    
    /** Facebookボタン */
    private android.widget.ImageView facebookButton = null;
    
    /** Twitterボタン */
    private android.widget.ImageView twitterButton = null;
    
    /** ALLボタン */
    private android.widget.ImageView shareAllButton = null;
    
    /** コンテンツ番号配列 */
    String[] contentNos = null;
    
    /** コンテンツ名称配列 */
    String[] contentNames = null;
    
    /** index配列 */
    private String[] contentIndexes = null;
    
    /** 地点タイプ配列 */
    String[] contentTypes = null;
    
    /** 経度配列 */
    double[] longitudes = null;
    
    /** 緯度配列 */
    double[] latitudes = null;
    
    /** ブラブ配列 */
    private String[] blurbs = null;
    
    /** スモールイメージURL配列 */
    private String[] smallImageUrls = null;
    
    /** 追加用緯度 */
    private double[] extraLatitudes = null;
    
    /** 追加用経度 */
    private double[] extraLongitudes = null;
    
    /** 追加index配列 */
    private int[] extraIndexes = null;
    
    /** コンテンツ取得中かどうか */
    boolean loading = false;
    
    /** 取得済みページ数 */
    int searchPage = 0;
    
    /** 取得済み件数 */
    private int loadedCount = 0;
    
    /** 最大件数 */
    private int totalCount = 0;
    
    /** コンテンツ番号 */
    String contentNosJoined = null;
    
    /** 地点タイプ */
    private String contentTypesJoined = null;
    
    /** 経度 */
    private String longitudesJoined = null;
    
    /** 緯度 */
    private String latitudesJoined = null;
    
    /** 最後にコンテンツ検索をした時に位置情報を経度 */
    private double lastSearchLongitude = 0;
    
    /** 最後にコンテンツ検索をした時に位置情報を緯度 */
    private double lastSearchLatitude = 0;
    
    /** デフォルト位置情報経度 */
    private double defaultLongitude = 139.803963;
    
    /** デフォルト位置情報緯度 */
    private double defaultLatitude = 35.712049;
    
    /** コンテンツ取得タイムアウト判定用インスタンス */
    Handler timeoutHandler = null;
    
    /** コンテンツ取得タイムアウト時の処理用インスタンス */
    Runnable timeoutRunnable = null;
    
    /** 画面の向き変更を拾うためのインスタンス */
    private SensorTracker orientationSensor = null;
    
    /** 位置情報拾うためのインスタンス */
    private LocationTracker locationProvider = null;
    
    /** 位置情報 */
    private android.location.Location lastLocation = null;
    
    /** 方向 */
    private float[] orientation;
    
    /** 位置情報精度 */
    private int accuracy = 999999999;
    
    /** ユーザ位置表示済みかどうか */
    private boolean firstLocation = true;
    
    /** ユーザ位置にセンタリングしたかどうか */
    boolean centeredOnLocation = false;
    
    /** アイコン変更用Runnable */
    Runnable iconRunnable = null;
    
    /** メインスレッドのHandler */
    Handler mainHandler = new Handler();
    
    /** 中断されたかどうか */
    private boolean stopRequested = false;
    
    /* (非 Javadoc)
     * 端末ボタン押下時動作処理
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the Back key is consumed, by returning true, so pressing Back on
        // this screen does nothing. Every other key and action reaches the default Activity
        // dispatch below.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // 押下しても何も反応させない。
                        return true;
                    default:
                        break;
                }
                break;
        }
        // Events not consumed above, including Back key-up events, get the platform's normal
        // handling.
        return super.dispatchKeyEvent(event);
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
    		// 戻るボタン押下
            if (view == backButton) {
                // トップ画面に戻す
                startActivity(new Intent(this, TopActivity.class).putExtra(
                        "intentData", routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.facebookButton) {
                // Facebook
                // シェア処理
                shareImage(0);
            } else if (view == this.twitterButton) {
                // Twitter
                // シェア処理
                shareImage(1);
            } else if (view == this.shareAllButton) {
                // ALL
                // シェア処理
                shareImage(2);
            } else if (view == this.menuListButton) {
                // メニューリストの表示、非表示を変更
                if (this.menuState == 1) {
                    // The flag passed depends only on menuState, which starts at 1. A value of 1
                    // passes true, 0 passes false, and any other value makes the button do
                    // nothing.
                    this.slidingMenu.c(true);
                } else if (this.menuState == 0) {
                    this.slidingMenu.c(false);
                }
            } else if (view == this.categoryMenu) {
                // カテゴリー検索
                // カテゴリー検索アクティビティに遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                // Each simple menu branch follows the same order: tag routeData with this screen's
                // memo, start the target Activity with routeData as "intentData", then call
                // startSyncThread. The memo must be set before startActivity because the extra is
                // built from the object at that moment.
                startActivity(new Intent(this, CategoryRouteSearchActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.spotSearchMenu) {
                // 見どころ検索
                // 見どころ検索アクティビティに遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                startActivity(new Intent(this, ContentsRouteSearchActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.routeSearchMenu) {
                // ルート検索
                // ルート検索アクティビティに遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                startActivity(new Intent(this, RouteSearchActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.couponSearchMenu) {
                // クーポン検索
                // クーポン検索選択画面へ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                startActivity(new Intent(this, DealsSelectActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.arCameraMenu) {
                //カメラ
                // ルートアイコン変更フラグの設定
                Map<String, Boolean> changes = new HashMap<String, Boolean>(); // ルートアイコン変更フラグ
                // Builds ten keys "01" to "10", all set to true. The map replaces whatever
                // icon-change flags routeData held before, so every route icon is marked for
                // change when navigation starts.
                changes.put("01", true);
                changes.put("02", true);
                changes.put("03", true);
                changes.put("04", true);
                changes.put("05", true);
                changes.put("06", true);
                changes.put("07", true);
                changes.put("08", true);
                changes.put("09", true);
                changes.put("10", true);
                // From here down, the camera branch matches the map branch below except for the
                // route name resource and the main-display id (1 here, 0 there).
                this.routeData.setIconChangeFlags(changes);
                // ルート走行状態
                this.routeData.setStateCode("00");
                // ルート開始
                this.routeData.setRouteStart(true);
                // ルート未終了
                this.routeData.setRouteEnd(false);
                // ルート名称を取得
                this.routeData.setRouteName(getResources().getString(
                        R.string.route_name_free_camera));
                // ルートコードを取得
                this.routeData.setRouteCode(null);
                // コンテンツ情報は空の配列を設定
                final String[] contentCodeArray = new String[0];
                // Zero-length arrays, not nulls, clear any spot list left in routeData. The
                // navigation screen therefore starts a free route with no spots, and code that
                // reads the arrays' length still works.
                final String[] contentNameArray = new String[0];
                final String[] contentTypeArray = new String[0];
                final String[] contentSeqArray = new String[0];
                final double[] latitudeArray = new double[0];
                final double[] longitudeArray = new double[0];
                this.routeData.setContentCds(contentCodeArray);
                this.routeData.setContentTypes(contentTypeArray);
                this.routeData.setContentNames(contentNameArray);
                this.routeData.setContentSeqs(contentSeqArray);
                this.routeData.setContentLatitudes(latitudeArray);
                this.routeData.setContentLongitudes(longitudeArray);
                // ナビ種別
                this.routeData.setNaviType(2);
                // The main-display id tells the shared navigation screen which view to open.
                // Camera uses 1, map uses 0 and the earthquake branch uses 2.
                this.routeData.setMainDispChangeId(1);
                this.routeData.setMemoText("map");
                // プリファレンスへ書き込み
                SharedPreferences preferences = getSharedPreferences(
                        "preferences_raltetix_data_key", MODE_PRIVATE);
                // The updated routeData is written to the private "preferences_raltetix_data_key"
                // store before the Activity is started, so the stored copy and the extra hold the
                // same settings.
                PreferenceStore.save(preferences, this.routeData);
                // 日本語固定
                Locale.setDefault(Locale.JAPAN);
                // カメラナビ開始
                // オモテナビベースアクティビティへ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                startActivity(new Intent(this, OmoteBaseActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.mapMenu) {
                //マップ
                // ルートアイコン変更フラグの設定
                Map<String, Boolean> changes = new HashMap<String, Boolean>(); // ルートアイコン変更フラグ
                // Same ten "01" to "10" icon flags as the camera branch, since both start the same
                // free-route navigation.
                changes.put("01", true);
                changes.put("02", true);
                changes.put("03", true);
                changes.put("04", true);
                changes.put("05", true);
                changes.put("06", true);
                changes.put("07", true);
                changes.put("08", true);
                changes.put("09", true);
                changes.put("10", true);
                this.routeData.setIconChangeFlags(changes);
                // ルート走行状態
                this.routeData.setStateCode("00");
                // ルート開始
                this.routeData.setRouteStart(true);
                // ルート未終了
                this.routeData.setRouteEnd(false);
                // ルート名称を取得
                this.routeData.setRouteName(getResources().getString(
                        R.string.route_name_free));
                // ルートコードを取得
                this.routeData.setRouteCode(null);
                // コンテンツ情報は空の配列を設定
                final String[] contentCodeArray = new String[0];
                final String[] contentNameArray = new String[0];
                final String[] contentTypeArray = new String[0];
                final String[] contentSeqArray = new String[0];
                final double[] latitudeArray = new double[0];
                final double[] longitudeArray = new double[0];
                this.routeData.setContentCds(contentCodeArray);
                this.routeData.setContentTypes(contentTypeArray);
                this.routeData.setContentNames(contentNameArray);
                this.routeData.setContentSeqs(contentSeqArray);
                this.routeData.setContentLatitudes(latitudeArray);
                this.routeData.setContentLongitudes(longitudeArray);
                // ナビ種別
                this.routeData.setNaviType(2);
                // Map navigation uses main-display id 0. Everything else written to routeData here
                // matches the camera branch apart from the route name.
                this.routeData.setMainDispChangeId(0);
                this.routeData.setMemoText("map");
                // プリファレンスへ書き込み
                SharedPreferences preferences = getSharedPreferences(
                        "preferences_raltetix_data_key", MODE_PRIVATE);
                // Saved before the launch so the next screen can rebuild the same state from
                // preferences.
                PreferenceStore.save(preferences, this.routeData);
                // 日本語固定
                Locale.setDefault(Locale.JAPAN);
                // マップナビ開始
                // オモテナビベースアクティビティへ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                startActivity(new Intent(this, OmoteBaseActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.kinkyujiEarthquakeMenu) {
                // 緊急時 地震
                // ルートアイコン変更フラグの設定
                Map<String, Boolean> changes = new HashMap<String, Boolean>(); // ルートアイコン変更フラグ
                // The earthquake branch marks the nine keys "81" to "89" instead of "01" to "10".
                // Unlike the navigation branches, it leaves the state code alone, sets map zoom
                // level 7, uses navi type 0 and sets memo "top".
                changes.put("81", true);
                changes.put("82", true);
                changes.put("83", true);
                changes.put("84", true);
                changes.put("85", true);
                changes.put("86", true);
                changes.put("87", true);
                changes.put("88", true);
                changes.put("89", true);
                this.routeData.setIconChangeFlags(changes);
                // ルート開始
                this.routeData.setRouteStart(true);
                // ルート未終了
                this.routeData.setRouteEnd(false);
                // ルート名称を取得
                this.routeData.setRouteName(getResources().getString(R.string.info_base_title_name));
                //ズーム設定
                this.routeData.setMapZoomLevel(7);
                // ルートコードを取得
                this.routeData.setRouteCode(null);
                // コンテンツ情報は空の配列を設定
                final String[] contentCodeArray = new String[0];
                final String[] contentNameArray = new String[0];
                final String[] contentTypeArray = new String[0];
                final String[] contentSeqArray = new String[0];
                final double[] latitudeArray = new double[0];
                final double[] longitudeArray = new double[0];
                this.routeData.setContentCds(contentCodeArray);
                this.routeData.setContentTypes(contentTypeArray);
                this.routeData.setContentNames(contentNameArray);
                this.routeData.setContentSeqs(contentSeqArray);
                this.routeData.setContentLatitudes(latitudeArray);
                this.routeData.setContentLongitudes(longitudeArray);
                // ナビ種別
                this.routeData.setNaviType(0);
                // Display id 2 and memo "top" are the values this branch hands to the emergency
                // screen, unlike the "map" memo of the navigation branches.
                this.routeData.setMainDispChangeId(2);
                this.routeData.setMemoText("top");
                // プリファレンスへ書き込み
                SharedPreferences preferences = getSharedPreferences(
                        "preferences_raltetix_data_key", MODE_PRIVATE);
                // Saved before the launch below. That launch uses FLAG_ACTIVITY_REORDER_TO_FRONT,
                // which brings an existing KinkyujiInfoBaseActivity in the task to the front
                // instead of creating another one.
                PreferenceStore.save(preferences, this.routeData);
                // 日本語固定
                Locale.setDefault(Locale.JAPAN);
                // 緊急時情報画面へ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                startActivity(new Intent(this, KinkyujiInfoBaseActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();

            } else if (view == this.languageMenu) {
                // 言語選択
                // 言語選択画面へ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                // The language screen gets memo "map_view_spot", the same origin marker as the
                // other settings screens.
                startActivity(new Intent(this, LanguageSelectActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.soundMenu) {
                // 効果音設定
                // 効果音設定画面へ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                // The sound-setting screen is launched the same way, with this screen as the
                // recorded origin.
                startActivity(new Intent(this, SoundSettingActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.galleryMenu) {
                // ギャラリー
                // ギャラリー画面へ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                // The gallery screen gets routeData tagged with this screen as origin.
                startActivity(new Intent(this, GalleryActivity.class).putExtra(
                        "intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.couponGalleryMenu) {
                // クーポンギャラリー
                // クーポンギャラリー画面へ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                // Reached only when the default locale is Locale.JAPAN, because onResume attaches
                // this listener only in that case.
                startActivity(new Intent(this, DealsActivity.class).putExtra(
                        "intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.helpMenu) {
                // 富士山/御殿場の観光案内Appについて
                // 富士山/御殿場Appの情報画面へ遷移する
                // そのために必要なデータを次画面に引き渡せるようにする。
                this.routeData.setMemoText("map_view_spot");
                // The app-information screen is launched with the same origin memo.
                startActivity(new Intent(this, RaltetixInfoActivity.class)
                        .putExtra("intentData", this.routeData));
                // 同期処理は別スレッドを生成して動作させる
                startSyncThread();
            } else if (view == this.endMenu) {
                // 終了
                // アプリ終了ダイアログの表示
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // The end-of-app dialog is built fresh on every click, with its message and both
                // button labels read from resources.
                alertDialog.setMessage(getResources().getString(
                        R.string.application_end_dialog_message));
                // The confirm button gets a MapViewSpotClearDataListener holding this Activity.
                // finishApplication is package-visible and can be called from such a helper.
                alertDialog
                        .setPositiveButton(
                                getResources().getString(
                                        R.string.application_end_dialog_ok),
                                new MapViewSpotClearDataListener(this));
                // The cancel button gets its own listener, which is also given this Activity.
                alertDialog.setNegativeButton(
                        getResources().getString(
                                R.string.application_end_dialog_no),
                        new MapViewSpotDismissListener(this));
                // show() returns at once, so onClick ends here and the choice is handled later by
                // the two listeners.
                alertDialog.show();
            } else if (view == this.locationButton) {
                // 現在地ボタン
                if (this.lastLocation != null) {
                    // 最終位置情報があれば表示・検索
                    String coordinates = this.lastLocation.getLatitude() + ","
                            + this.lastLocation.getLongitude();
                    // Sends the last accepted fix as "lat,lng" in single quotes to the page's
                    // myLocation function. For example, a fix at 35.5, 138.9 becomes
                    // myLocation('35.5,138.9'). The same string goes to loadRangeContents, which
                    // splits it again on the comma.
                    this.mapView.loadUrl("javascript:void("
                     + "myLocation('" + coordinates + "')" + ");");
                    // 最後の検索位置から離れていれば２次検索
                    loadRangeContents(coordinates);
                } else {
                    // 位置情報が無ければトースト表示して終了
                    CommonUtils.showToast(this, getResources().getString(
                            R.string.my_location_data), Toast.LENGTH_LONG);
                }
            } else if (view == this.menuListButton) {
                // メニューリストの表示、非表示を変更
                if (this.menuState == 1) {
                    this.slidingMenu.c(true);
                } else if (this.menuState == 0) {
                    this.slidingMenu.c(false);
                }
            }
    }

    /**
     * Builds the static part of the screen: layout, buttons, map WebView and gallery. Everything
     * that depends on routeData, sensors or the sliding menu is set up in onResume instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first, as Activity requires.
        super.onCreate(savedInstanceState);
        
        // タイトルバーの非表示化
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 画面レイアウト指定
        // 端末情報の登録
        deviceInfo = new DisplayInfo(this);

        // requestWindowFeature above must run before setContentView, because Android rejects
        // window features once content has been added. The 9.0-inch rule picks the tablet layout.
        if (deviceInfo.getScreenInches() >= 9.0) {
            setContentView(R.layout.view_spot_tablet);
         } else {
            setContentView(R.layout.view_spot);
         }
        
        
        // 戻るボタンUI
        this.backButton = (android.widget.Button) findViewById(R.id.back_button_id);
        // The back button goes to TopActivity through onClick and does not call finish here.
        this.backButton.setOnClickListener(this);
        
        // タイトル表示UI
        this.titleView = (android.widget.TextView) findViewById(R.id.title_id);
        // タイトル表示UI（小さいフォント用）
        this.smallTitleView = (android.widget.TextView) findViewById(R.id.small_title_id);
        
        // マイ現在地ボタン
        this.locationButton = (android.widget.ImageView) findViewById(R.id.location_id);
        // The location button keeps the layout's default image until updateMyLocationIcon swaps it
        // on the first usable fix.
        this.locationButton.setOnClickListener(this);
        
        // ビュー
        this.contentView = (android.view.ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        
        // Facebookボタン
        this.facebookButton = (android.widget.ImageView) findViewById(R.id.facebook_map_id);
        // The first two share buttons get the click listener but are hidden with GONE, so only the
        // third share button can be pressed.
        this.facebookButton.setOnClickListener(this);
        this.facebookButton.setVisibility(View.GONE);
        
        // Twitterボタン
        this.twitterButton = (android.widget.ImageView) findViewById(R.id.twitter_map_id);
        this.twitterButton.setOnClickListener(this);
        this.twitterButton.setVisibility(View.GONE);
        
        // ALLボタン
        this.shareAllButton = (android.widget.ImageView) findViewById(R.id.share_all_map_id);
        // The third share button stays visible and leads to shareImage(2).
        this.shareAllButton.setOnClickListener(this);
        
        // マップ表示View
        this.mapView = (android.webkit.WebView) findViewById(R.id.map_id);
        // JavaScript must be on because every map update in this class is a "javascript:" URL
        // passed to loadUrl.
        this.mapView.getSettings().setJavaScriptEnabled(true);
        // Exposes a MapViewSpotHelper to page scripts under the name "WebAccess". Scripts in the
        // loaded page can call its exported methods on this Activity.
        this.mapView.addJavascriptInterface(new MapViewSpotHelper(this), "WebAccess");
        this.mapView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The WebView and Chrome clients both receive this Activity and a byte 0.
        this.mapView.setWebViewClient(new MapViewSpotWebViewClient(this, (byte) 0));
        this.mapView.setWebChromeClient(new MapViewSpotWebChromeClient(this, (byte) 0));
    	// キャッシュを使用しない
    	this.mapView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // ロケール別htmlファイル切り替え
        String localeSuffix = RegionUtils.getLocaleSuffix();
        // The page loads from the app assets as "view_spot" plus the locale suffix plus ".html",
        // so each region can ship its own map page. Cache use is turned off just above.
        this.mapView.loadUrl("file:///android_asset/view_spot" + localeSuffix + ".html");
        
        // コンテンツ画像ギャラリー表示UI
        this.spotGallery = (android.widget.Gallery) findViewById(R.id.gallery_id);
        // Gallery spacing is 20 and the scroll animation lasts 500 ms. Both listeners go to this
        // Activity, which checks the source view before acting.
        this.spotGallery.setSpacing(20);
        this.spotGallery.setAnimationDuration(500);
        this.spotGallery.setOnItemClickListener(this);
        this.spotGallery.setOnItemSelectedListener(this);
    }
    
    /**
     * Clicking a gallery item opens that spot's details. position indexes the parallel content
     * arrays, which onEvent fills before it sets the gallery adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
        // The source view is checked so that only the spot gallery triggers navigation.
        if (gridView == this.spotGallery) {
            // ギャラリークリック時
            openContentDetail(this.contentNos[position], this.contentNames[position],
                    this.contentTypes[position], this.latitudes[position],
                    this.longitudes[position]);
        }
    }
    
    /**
     * コンテンツ詳細画面を開く（見どころギャラリークリック時またはアイコンクリック時）
     * 
     * @param contentNo コンテンツ番号
     * @param contentName コンテンツ名称
     * @param contentType 地点タイプ
     * @param latitude 緯度
     * @param longitude 経度
     */
    public final void openContentDetail(String contentNo, String contentName, String contentType,
            double latitude, double longitude) {
        // Spot data travels in RouteSettings fields with unrelated names. The number goes in
        // viaName, the name in endCode, the type in viaCode and the coordinates in the start
        // latitude and longitude. MapViewSpotDetailActivity must read the same fields.
        this.routeData.setViaName(contentNo);
        this.routeData.setEndCode(contentName);
        this.routeData.setViaCode(contentType);
        this.routeData.setStartLatitude(latitude);
        // Storing the spot as the start point overwrites any start coordinates routeData held.
        this.routeData.setStartLongitude(longitude);
        
        // 遷移元情報をセット
    	this.routeData.setMemoText("map_view_spot");
        
        // コンテンツ詳細画面へ遷移する
        startActivity(new Intent(this, MapViewSpotDetailActivity.class).putExtra(
                "intentData", this.routeData));
        // 同期処理は別スレッドを生成して動作させる
        startSyncThread();
    }
    
    /**
     * Selecting a gallery item makes the map bounce the matching marker. The index comes from the
     * adapter's item id, not from position.
     */
    @Override
    public void onItemSelected(AdapterView<?> gridView, View view, int position, long id) {
        if (gridView == this.spotGallery) {
            // ギャラリー選択時
            this.selectedIndex = (int)id;
            // Repeated selection events for the same id are ignored, so the marker isn't told to
            // bounce again. previousIndex starts at -1, so the first selection of item 3 sends
            // setBounce('-1,3'), and moving on to 5 sends setBounce('3,5').
            if (this.previousIndex != this.selectedIndex) {
                // 以前に選択済みのindexと異なる場合は、指定indexのマーカーを点滅させる
                this.mapView.loadUrl("javascript:void("
                     + "setBounce('" + this.previousIndex + "," + this.selectedIndex + "')" + ");");
                // Remembered so the next call can tell the page which marker to stop.
                this.previousIndex = this.selectedIndex;
            }
        }
    }
    
    /**
     * Nothing needs undoing when the selection clears, so the marker state stays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
    
    /**
     * Stops everything started in onResume or by a search so that no callbacks reach a paused
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        
        // The orientation tracker is stopped but kept. onResume replaces it with a new instance
        // anyway.
        if (this.orientationSensor != null) {
            // センサーリスナー一時停止
            this.orientationSensor.stop();
        }
        
        // The location tracker is stopped and dropped, so onResume always builds a new one.
        if (this.locationProvider != null) {
            // 位置情報収集の停止
            this.locationProvider.stopUpdates();
            this.locationProvider = null;
        }
        
        // アイコン変更処理を行うRunnableをHandlerから外す
        this.mainHandler.removeCallbacks(this.iconRunnable);
        
        // プログレスダイアログを閉じる
        CommonUtils.dismissProgressDialog();
        // Clearing loading lets later nearby-spot responses through in onEvent's case 1, which
        // skips them while loading is true.
        this.loading = false;
        
        // コンテンツ取得タイムアウト時の処理を解除
        cancelTimeout();
    }

    /**
     * Runs on every return to this screen. It fills routeData, the title and the sliding menu,
     * wires the menu entries, recreates the sensors and may restart the icon updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // The extra is read only while routeData is null. Changes made on this screen survive
        // pause and resume, and a later intent does not replace them.
        if (this.routeData == null) {
            this.routeData = (RouteSettings) getIntent().getSerializableExtra("intentData");
        }
        
        // The title length is measured in bytes of the platform's default charset, which is UTF-8
        // on Android. For example, 11 Japanese characters at 3 bytes each make 33 bytes and use
        // the normal title. 12 characters make 36 bytes and use the small-font view.
        String titleString = getResources().getString(R.string.hd_title_mtfuji_spot);
        
        // タイトル描画
        if (titleString.getBytes().length > 33) {
            // 33バイトを超える場合、小さいフォントのタイトル欄に描画
            this.smallTitleView.setText(titleString);
        } else {
            // それ以外なら通常フォントのタイトル欄に描画
            this.titleView.setText(titleString);
        }
        
        // スライドメニュー
        if (this.slidingMenu == null) {
        // The sliding menu is built only once, on the first resume. Later resumes reuse it and
        // only look up and wire its entries again.
        this.slidingMenu = new com.jeremyfeinstein.slidingmenu.lib.SlidingMenu(this);
        this.slidingMenu.b(1);
        this.slidingMenu.d(2);
        // スライドメニューの領域を指定
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // The width passed to the menu is the screen width minus six tenths of it, using integer
        // arithmetic. For 1080 px: 1080 * 6 / 10 = 648, and 1080 - 648 = 432.
        int width = screenWidth - screenWidth * 6 / 10;
        this.slidingMenu.c(width);
        this.slidingMenu.a(0f);
        this.slidingMenu.a(this, 1);
        
        // The tablet threshold matches the one in onCreate, so a tablet layout always gets the
        // tablet menu layout and shadow width.
        if (deviceInfo.getScreenInches() >= 9.0) {
        	this.slidingMenu.f(R.dimen.shadow_width_tablet);
            this.slidingMenu.e(R.drawable.shadow);
            this.slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
         } else {
            this.slidingMenu.f(R.dimen.shadow_width);
            this.slidingMenu.e(R.drawable.shadow);
            this.slidingMenu.a(R.layout.gotemba_sliding_menu);
         }
        }

        
        // ガイドメニュー
        this.guideMenu = (android.widget.LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
        // カテゴリー検索メニュー
        this.categoryMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_category_id);
        // The menu entries are looked up again on every resume, and listeners are set again. This
        // repeats harmlessly because setOnClickListener replaces the previous listener.
        this.categoryMenu.setOnClickListener(this);
        // 見どころ検索
        this.spotSearchMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
        this.spotSearchMenu.setOnClickListener(this);
        // ルート検索メニュー
        this.routeSearchMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
        this.routeSearchMenu.setOnClickListener(this);
        // 地図＞見どころメニュー
        // リンク無効
        this.viewSpotMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
        // This screen's own entry is hidden. Its view is never given a listener, and onClick has
        // no branch for it.
        this.viewSpotMenu.setVisibility(android.view.View.GONE);
        // クーポン検索メニュー
        this.couponSearchMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);
        // 利用言語が日本語の場合のみ使用可
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            // Locale.equals compares language and country, so only a ja_JP default enables the
            // coupon entries. The camera, map and earthquake branches set that default before
            // leaving.
            this.couponSearchMenu.setOnClickListener(this);
        } else {
            this.couponSearchMenu.setVisibility(android.view.View.GONE);
        }
        // フリールートナビメニュー
        // リンク無効
        this.routeFreeMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_routefree_id);
        // ARカメラナビメニュー
        this.arCameraMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);
        this.arCameraMenu.setOnClickListener(this);
        // マップナビメニュー
        this.mapMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_map_id);
        this.mapMenu.setOnClickListener(this);
        // 緊急時メニュー
        // リンク無効
        this.kinkyujiMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);
        //緊急時 地震メニュー
        this.kinkyujiEarthquakeMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
        this.kinkyujiEarthquakeMenu.setOnClickListener(this);
        // API設定メニュー
        // リンク無効
        this.apiSettingMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);
        // 言語選択メニュー
        this.languageMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_language_id);
        this.languageMenu.setOnClickListener(this);
        // 目的地変更メニュー
        // リンク無効
        this.routeChangeMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_routechange_id);
        // Destination-change and icon-change entries are hidden on this screen.
        this.routeChangeMenu.setVisibility(android.view.View.GONE);
        // アイコン変更メニュー
        // リンク無効
        this.iconMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_icon_id);
        this.iconMenu.setVisibility(android.view.View.GONE);
        // 効果音設定メニュー
        this.soundMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_sound_id);
        // Sound settings are available in every locale, unlike the coupon entries.
        this.soundMenu.setOnClickListener(this);
        // ギャラリーメニュー
        this.galleryMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_gallery_id);
        this.galleryMenu.setOnClickListener(this);
        // クーポンメニュー
        this.couponGalleryMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id);
        // 利用言語が日本語の場合のみ使用可
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            // Same ja_JP rule as the coupon-search entry above.
            this.couponGalleryMenu.setOnClickListener(this);
        } else {
            this.couponGalleryMenu.setVisibility(android.view.View.GONE);
        }
        // 富士山/御殿場アプリについてメニュー
        this.helpMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_help_id);
        // The help entry leads to RaltetixInfoActivity through onClick.
        this.helpMenu.setOnClickListener(this);
        // トップへ戻るメニュー
        this.topBackMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_topback_id);
        this.topBackMenu.setOnClickListener(this);
        // The return-to-top entry is hidden here.
        this.topBackMenu.setVisibility(android.view.View.GONE);
        // 終了メニュー
        this.endMenu =
                (android.widget.LinearLayout) findViewById(R.id.slidingmenu_end_id);
        // The end entry opens the confirmation dialog built in onClick.
        this.endMenu.setOnClickListener(this);
        
        // メニューリストボタン
        this.menuListButton = (android.widget.Button) findViewById(R.id.menulist_button_id);
        // Connects the menu-list button to the menuState check in onClick.
        this.menuListButton.setOnClickListener(this);
        
        // スライディングメニュークローズ動作
        this.slidingMenu.a(new MapViewSpotMenuClosedListener(this));
        // スライドメニューオープン動作
        this.slidingMenu.a(new MapViewSpotMenuOpenedListener(this));
        
        // 画面の向き変更を拾うためのインスタンス
        this.orientationSensor = new SensorTracker(this);
        
        // 位置情報拾うためのインスタンス
        this.locationProvider = new LocationTracker(this);
        
        // onPauseで外したアイコン変更処理を、ページ読み込み済みなら再開する
        if (this.centeredOnLocation) {
            // centeredOnLocation is false on the first resume, so icon updates restart here only
            // once it has been set true, after the page has loaded.
            startIconUpdate();
        }
    }
    
    /**
     * ＳＮＳシェア（ファイル保存）処理
     * ＳＮＳ種別振り分け。
     * @param snsSelect SNS選択値
     */
    private void shareImage(int snsSelect) {
    	
    	// Maps the share selector to a label used in the limit message. 0, 1 and 2 give the three
    	// labels, and any other value leaves it null so the method does nothing.
    	String intentWord = null;
    	
        // ＳＮＳのタイプ別の名称を設定
        switch (snsSelect) {
            case 0:
                // Facebookボタン
                intentWord = "Facebook";
            	break;
            case 1:
                // Twitterボタン
                intentWord = "Twitter";
            	break;
            case 2:
                // ALLボタン
                intentWord = "SnsAll";
            	break;
            default:
            	intentWord = null;
            	break;
        }
        
        if (intentWord != null) {
     		// 保存済みファイル数確認
            File[] files =
                    new File(getApplicationContext().getFilesDir().toString()).listFiles();
            // Counts files in the app's internal files directory whose names start with "gallery"
            // and end with ".png". These are the names createGalleryFileName produces.
            int fileCount = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().startsWith("gallery")
                        && files[i].getName().endsWith(".png")) {
                    fileCount++;
                }
            }
            
            // Saved images are capped at 20. With 19 on disk the share goes ahead; with 20 it
            // shows a toast built from the limit 20 and the label instead.
            if (fileCount < 20) {
		     	CommonUtils.showProgressDialog(this,
		                getResources().getString(R.string.take_data), false);
                // The share task is posted 500 ms later on this thread's looper, after the
                // progress dialog has been requested. It receives the same handler and the
                // selector.
                Handler processHandler = new Handler();
                processHandler.postDelayed(new MapViewSpotShareTask(this, processHandler, snsSelect), 500L);
            } else {
            	// The message resource takes two format arguments, in this order: the limit, then
            	// the label.
            	CommonUtils.showToast(this, getResources().getString(R.string.sns_save_file_limit_over, 20, intentWord), Toast.LENGTH_LONG);
            }
        }
    }
    
    /**
     * 現在地中心にコンテンツ取得
     * 
     * @param coordinates 緯度経度
     */
    private synchronized void loadRangeContents(String coordinates) {
        // Expects "lat,lng" with a dot decimal point. new Double throws NumberFormatException on
        // anything else, and a string without a comma fails on index 1. The method is
        // synchronized, so two calls can't interleave their reads and writes of the last search
        // point.
        String[] coordinateArray = coordinates.split(",");
        double latitude = new Double(coordinateArray[0]);
        double longitude = new Double(coordinateArray[1]);
        // distanceBetween writes the distance in metres to index 0 and the two bearings to indexes
        // 1 and 2, so the array needs three slots.
        float[] distances = new float[3];
        // The distance is measured from the last requested search point, which starts at 0,0, so
        // nearly any first call exceeds the threshold. The cast drops the fraction: 150.7 m
        // becomes 150, which exceeds 100 on a phone but not 200 on a tablet.
        Location.distanceBetween(latitude, longitude, this.lastSearchLatitude,
                this.lastSearchLongitude, distances);
        
        // 最後の検索位置よりタブレットは200m、それ以外は100mを超えて離れていれば検索
        if ((int)distances[0] > ((deviceInfo.getScreenInches() >= 9.0)? 200 : 100)) {
            // 緯度経度からコンテンツ取得
            String url =
                    routeData.getTitle() + "/contents/range/master/"
                            +  routeData.getCityCode() + "/"
                            + coordinateArray[0] + "&" + coordinateArray[1]
                            + "&200&" + Locale.getDefault();
            // adminの場合のみパラメータ追加
            if ( routeData.isAdmin()) {
                // The range URL ends in the locale with no trailing ampersand, so the admin marker
                // is added with its own leading "&". The search URLs end with "&" and add it
                // without one.
                url += "&omote_admin_mtn";
            }
            // Tag 1 here and 0 in the search calls line up with the two cases of onEvent. The
            // second argument passes routeData's loaded flag as text.
            new HttpGetTask(this, 1).execute(new String[] {
                    url, String.valueOf(routeData.isLoaded()) });
                    
            // 最後の検索位置を保存
            this.lastSearchLatitude = latitude;
            // The search point moves only when a request is sent. Later small moves are measured
            // against this point, not against the latest fix.
            this.lastSearchLongitude = longitude;
        }
    }
    
    /**
     * マップ部分のスクリーンショットを作成する。
     * スクリーンショット自体は保存しない
     * @return マップのスクリーンキャプチャ
     */
    final Bitmap captureMapImage() {
    	// Captures the whole content view, map plus surrounding UI, from the drawing cache. On any
    	// exception it returns null, so callers must handle a null bitmap.
    	Bitmap mapImage = null;
    	
        // The cache must be enabled and built before getDrawingCache returns a bitmap.
        this.contentView.setDrawingCacheEnabled(true);
        this.contentView.buildDrawingCache();
        
        try {
            // A separate bitmap is made from the cache, because the cache is disabled at the end
            // of this method.
            mapImage = Bitmap.createBitmap(this.contentView.getDrawingCache());
            // Below API level 14, the top of the visible frame is cut off. For example, with a
            // 1280 px image and frame.top of 50, the result starts at row 50 and is 1230 px tall.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // ステータスバーを除去
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                mapImage = Bitmap.createBitmap(
                        // 左、上、幅、高さ
                        mapImage, 0, statusBarHeight, mapImage.getWidth(),
                        mapImage.getHeight() - statusBarHeight, null, true);
            }
        } catch (Exception e) {
            // The error is only logged. Setting the result to null makes a failed capture look the
            // same as no capture to the caller.
            LogUtils.error(this.tag, "captureSaveViewGroupImage() Exception", e);
            mapImage = null;
        }
        
        // Runs on both the success and the failure path, so the view is never left with caching
        // on.
        this.contentView.setDrawingCacheEnabled(false);

        return mapImage;
    }
    
    /**
     * コンテンツ取得タイムアウト時の処理を解除
     */
    final void cancelTimeout() {
        // Removes the pending timeout and drops the handler. A second call does nothing, and
        // startContentsSearch can call this before every new timeout.
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
            this.timeoutHandler = null;
        }
    }
    
    /**
     * 遷移時のスレッド処理
     */
    private void startSyncThread(){
        // 同期処理は別スレッドを生成して動作させる
        MapViewSpotFinisher fin =  new MapViewSpotFinisher(MapViewSpotActivity.this);
        // The finisher gets this Activity and runs on a new background thread, so the click
        // handler returns at once after startActivity.
        Thread finisherThread = new Thread(fin);
        finisherThread.start();
    }
    
    /**
     * ギャラリー保存用のファイル名を作成する
     * 
     * @return ファイル名
     */
    static String createGalleryFileName() {
        // Builds "gallery" plus a 14-digit year, month, day, hour, minute and second stamp plus
        // ".png". Two calls in the same second give the same name. The prefix and suffix match the
        // count in shareImage.
        Date date = new Date();
        return "gallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".png";
    }
    
    /**
     * コンテンツ検索を開始する（タイムアウト監視付き）
     */
    final void startContentsSearch() {
        // Shows the non-cancelable progress dialog and sets loading. Both are cleared when the
        // last page arrives in onEvent or in onPause.
        CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
        this.loading = true;
        // The joined spot numbers as they stand now are handed to the timeout runnable.
        String markers = this.contentNosJoined;
        // Any earlier timeout is removed first, so only one 7000 ms timer is pending.
        cancelTimeout();
        // 7秒でタイムアウト
        this.timeoutRunnable = new MapViewSpotNoDataRunnable(this, markers);
        this.timeoutHandler = new Handler();
        this.timeoutHandler.postDelayed(this.timeoutRunnable, 7000L);
        // The first page's URL leaves the date slot empty ("&01&&&"). Follow-up pages in onEvent
        // put the URL-encoded route date there. searchPage selects the page.
        String url = routeData.getTitle() + "/contents/search/" + this.searchPage + "/"
                + routeData.getCityCode() + "&01&&&" + Locale.getDefault() + "&";
        // adminの場合のみパラメータ追加
        if (routeData.isAdmin()) {
            url += "omote_admin_mtn";
        }
        // Tag 0 sends the response to onEvent's case 0.
        new HttpGetTask(this, 0).execute(new String[] {
                url, String.valueOf(routeData.isLoaded()) });
    }
    
    /**
     * アイコン変更処理を実行する
     */
    final void startIconUpdate() {
        // The Thread wrapping the timer task is used only as a Runnable. run() executes the task
        // on the calling thread, and no new thread starts.
        MapViewSpotTimerTask updater = new MapViewSpotTimerTask(this);
        // Kept in iconRunnable so onPause can pass the same object to mainHandler.removeCallbacks.
        this.iconRunnable = new Thread(updater);
        // 呼び出し元のスレッドでそのまま実行する
        this.iconRunnable.run();
    }
    
    /**
     * アプリを終了してホーム画面を表示する
     */
    final void finishApplication() {
        // finish() runs first, then a MapViewSpotRestartRunnable starts on its own thread, and
        // then the home screen is brought up through an ACTION_MAIN intent with CATEGORY_HOME.
        finish();
        new Thread(new MapViewSpotRestartRunnable(this)).start();
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }
    
    /**
     * マイ現在地のアイコン描画の更新
     */
    final synchronized void updateMyLocationIcon() {
        // 位置情報あり
        if (this.lastLocation != null) {
            // Builds "lat,lng,file,width,height" for the page. If no heading has arrived yet, the
            // value stays null and only the first-fix button change below can happen.
            String myLocationImage = null;
            if (getResources() != null && this.orientation != null) {
                String azimuth;
                // Index 0 is the azimuth in radians. A negative value gets 2π added before
                // conversion, so -π/2 becomes 3π/2, which is 270 degrees. The degrees are cut to a
                // whole number before the name is looked up.
                float value = this.orientation[0];
                // 北からの角度を得る
                if (value < 0) {
                    azimuth = AzimuthHelper.getAzimuthName((float)(int)Math.toDegrees(value + 2* Math.PI));
                } else {                    
                    azimuth = AzimuthHelper.getAzimuthName((float)(int)Math.toDegrees(value));
                }
                // アイコンの方向
                myLocationImage = this.lastLocation.getLatitude() + "," + this.lastLocation.getLongitude() + ",";
                // inJustDecodeBounds makes decodeResource read only the image size into outWidth
                // and outHeight, without decoding pixels, so the page learns the icon size
                // cheaply.
                BitmapFactory.Options options;
                // Eight compass names are compared. A name outside these eight leaves the string
                // as the coordinates with a trailing comma and no file or size.
                if (azimuth.equals("北")) {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_north, options);
                    myLocationImage += "my_direction_north.png," + options.outWidth + "," + options.outHeight;
                } else if (azimuth.equals("北東")){
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_northeast, options);
                    myLocationImage += "my_direction_northeast.png," + options.outWidth + "," + options.outHeight;
                } else if (azimuth.equals("東")){
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_east, options);
                    myLocationImage += "my_direction_east.png," + options.outWidth + "," + options.outHeight;
                } else if (azimuth.equals("東南")){
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_southeast, options);
                    myLocationImage += "my_direction_southeast.png," + options.outWidth + "," + options.outHeight;
                } else if (azimuth.equals("南")){
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_south, options);
                    myLocationImage += "my_direction_south.png," + options.outWidth + "," + options.outHeight;
                } else if (azimuth.equals("南西")){
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_southwest, options);
                    myLocationImage += "my_direction_southwest.png," + options.outWidth + "," + options.outHeight;
                } else if (azimuth.equals("西")){
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_west, options);
                    myLocationImage += "my_direction_west.png," + options.outWidth + "," + options.outHeight;
                } else if (azimuth.equals("北西")){
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(), R.drawable.my_direction_northwest, options);
                    myLocationImage += "my_direction_northwest.png," + options.outWidth + "," + options.outHeight;
                }
            }
            
            // Any non-empty string is sent. The old icon is removed first, and then the new one is
            // placed, so only one my-location icon shows.
            if (myLocationImage != null && myLocationImage.length() > 0) {
                // 現在自分の位置情報があれば表示する
                this.mapView.loadUrl("javascript:void("
                        + "removeMyLocationIconDispChange()" + ");");
                this.mapView.loadUrl("javascript:void("
                        + "myLocationIconDispChange('" + myLocationImage + "')" + ");");
            }
            // Runs once, on the first fix seen here, even when no heading is known yet.
            if (this.firstLocation) {
                this.firstLocation = false;
                // 位置取得したら、現在地ボタンのアイコンを変更する。
                this.locationButton.setImageResource(R.drawable.my_location);
            }
        }
    }
    
    /**
     * マップのコンテンツ描画の更新
     */
    public final synchronized void updateContentsMarkers() {
        // マップ上のマーカーを更新する
        this.contentNosJoined = "";
        // All four joined strings are rebuilt from the current arrays, with a comma after each
        // item. For example, spots A and B with types 1 and 2 give "A,B,", "1,2,", then latitudes
        // and longitudes in the same form.
        this.contentTypesJoined = "";
        this.longitudesJoined = "";
        this.latitudesJoined = "";
        // Iterates over contentNos' length, so the type, latitude and longitude arrays must be at
        // least as long. onEvent's case 1 resizes all four together.
        if (this.contentNos != null && this.contentNos.length > 0) {
            // コンテンツリストがあればカンマ区切りで連結
            for (int i = 0; i < this.contentNos.length; i++) {
                this.contentNosJoined += this.contentNos[i];
                this.contentTypesJoined += this.contentTypes[i];
                this.longitudesJoined += this.longitudes[i];
                this.latitudesJoined += this.latitudes[i];
                this.contentNosJoined += ",";
                this.contentTypesJoined += ",";
                this.longitudesJoined += ",";
                this.latitudesJoined += ",";
            }
        }
        // The joined numbers are empty only when there are no spots. No JavaScript call is made
        // then, so markers already on the map stay.
        if (this.contentNosJoined != null && this.contentNosJoined.length() > 0) {
            // コンテンツが１件以上ある場合、情報をjavascriptに送って、マーカーをセットする。
            String webData = this.contentNosJoined + "_" + this.contentTypesJoined + "_"
                            + this.latitudesJoined + "_" + this.longitudesJoined;
            // The page receives one string: numbers, types, latitudes and longitudes joined by
            // "_", in that order, for example "A,B,_1,2,_35.1,35.2,_138.1,138.2,".
            this.mapView.loadUrl("javascript:void("
                    + "changeContentsMarker(" + toJsString(webData) + ")" + ");");
        }
    }
    
    /**
     * 文字列をjavascriptの文字列リテラルに変換する
     * 
     * @param value 文字列
     * @return javascriptの文字列リテラル
     */
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }
    
    @Override
    public final void onOrientation(float azimuth, float pitch, float roll) {
        // A new array is built under the same lock as the synchronized updateMyLocationIcon, so
        // the icon code never sees a half-written azimuth, pitch and roll.
        synchronized (this) {
            // 方向を保持する
            this.orientation = new float[3];
            this.orientation[0] = azimuth;
            this.orientation[1] = pitch;
            this.orientation[2] = roll;
        }
    }
    
    @Override
    public final void onEvent(int requestCode, int resultCode, Object data) {
        // resultCode picks the API: 0 is the paged spot search and 1 is the nearby-spot search.
        // requestCode must be 200 and the data a String, or nothing happens.
        switch (resultCode) {
            case 0:
                // API：コンテンツ検索 レスポンス
                if (requestCode == 200 && data instanceof String) {
                    String response = (String) data;
                    if (response != null && response.length() > 0) {
                        JSONObject resObject;
                        JSONArray contentArray = null;
                        try {
                            // A parse failure anywhere in this block shows the no-data toast and
                            // continues to the paging check below with whatever was already
                            // stored.
                            resObject = new JSONObject(response);
                            // リスト追加
                            contentArray = resObject.getJSONArray("contents_search_list");
                            // 最大件数
                            this.totalCount = resObject.getInt("contents_search_list_size");
                            // Arrays are sized to the full total reported by the server, only on
                            // the first page or when no list exists yet. Each page then writes
                            // from loadedCount onward. For example, with a total of 25 and pages
                            // of 10, the pages fill slots 0–9, 10–19 and 20–24.
                            if (this.contentNos == null || this.searchPage == 0) {
                                // リストがクリアされた場合、又は初回のみ
                                this.loadedCount = 0;
                                this.contentNos = new String[this.totalCount];
                                this.contentNames = new String[this.totalCount];
                                this.contentIndexes = new String[this.totalCount];
                                this.contentTypes = new String[this.totalCount];
                                this.latitudes = new double[this.totalCount];
                                this.longitudes = new double[this.totalCount];
                                this.blurbs = new String[this.totalCount];
                                this.smallImageUrls = new String[this.totalCount];
                            }
                            int dataLength = contentArray.length();
                            // An empty page only shows a toast. The paging check below still runs.
                            if (dataLength <= 0) {
                                // データがなければ、アラート表示のみ
                                CommonUtils.showToast(this, getResources().getString(
                                        R.string.error_no_data), Toast.LENGTH_LONG);
                            } else {
                                for (int i = 0; i < dataLength; i++) {
                                    JSONObject contentData = contentArray.getJSONObject(i);
                                    this.contentNos[this.loadedCount] = contentData.getString("contents_no");
                                    this.contentNames[this.loadedCount] = contentData.getString("contents_nm");
                                    // Stores the item's position within its page, not within the
                                    // whole list, so each page starts again at "0".
                                    this.contentIndexes[this.loadedCount] = String.valueOf(i);
                                    this.contentTypes[this.loadedCount] = contentData.getString("contents_type");
                                    this.latitudes[this.loadedCount] = contentData.getDouble("latitude");
                                    this.longitudes[this.loadedCount] = contentData.getDouble("longitude");
                                    this.blurbs[this.loadedCount] = contentData.getString("blurb");
                                    this.smallImageUrls[this.loadedCount] = contentData.getString("small_image_url");
                                    this.loadedCount++;
                                }
                            }
                        } catch (JSONException e) {
                            CommonUtils.showToast(this, getResources().getString(
                                    R.string.error_no_data), Toast.LENGTH_LONG);
                        }
                        // The search page advances only when the arrays exist and are non-empty.
                        if (this.contentNos != null && this.contentNos.length > 0) {
                            this.searchPage++;
                            // 取得件数が最大件数に満たなければ、次の検索を行う
                            if (this.totalCount > this.loadedCount) {
                        		// Follow-up pages put the URL-encoded route date in the third
                        		// slot, which the first request in startContentsSearch leaves
                        		// empty.
                        		String url =
		                                routeData.getTitle() + "/contents/search/" + this.searchPage + "/"
		                                		+ routeData.getCityCode() + "&01&"
		                                + CommonUtils.urlEncode(routeData.getRouteDate()) + "&&"
		                                + Locale.getDefault() + "&";
                        		// adminの場合のみパラメータ追加
                        		if (routeData.isAdmin()) {
                        			url += "omote_admin_mtn";
                        		}
                                // The next page goes to this same case 0, so requests chain until
                                // loadedCount reaches totalCount.
                                new HttpGetTask(this, 0).execute(new String[] {
                                        url, String.valueOf(routeData.isLoaded()) });
                            } else {
                                // 次の検索を行わない場合は、ここで画面を表示
                                CommonUtils.dismissProgressDialog();
                                this.loading = false;
                                // A zero delay still posts the marker setup behind the current
                                // message, and it is skipped if stopRequested is set.
                                if (!this.stopRequested) {
                                    // 中断されていなければマーカー表示処理を開始
                                    Handler handler = new Handler();
                                    handler.postDelayed(new MapViewSpotInitRunnable(this), 0);
                                }
                                // ギャラリーを表示させる処理
                                this.spotGallery.setAdapter(new SpotGalleryAdapter(this, this, this.contentNos, this.contentNames, this.blurbs, this.smallImageUrls, String.valueOf(this.routeData.isLoaded())));
                                ((BaseAdapter) this.spotGallery.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case 1:
                // API：現在地周辺コンテンツ レスポンス（AbstractMapCommandの同じAPIと同様に解析する）
                if (requestCode == 200 && data instanceof String && this.contentNos != null && !this.loading) {
                    try {
                        // Nearby results come from the "contents_range" array. Only the first
                        // loadedCount entries, the paged search results, count as already present.
                        JSONArray round = new JSONObject((String) data).getJSONArray("contents_range");
                        // 検索結果に無いものを、検索結果の後ろに置く（前回の周辺分は置き換える）
                        List<String> searched = Arrays.asList(this.contentNos).subList(0, this.loadedCount);
                        List<JSONObject> extras = new ArrayList<JSONObject>();
                        for (int i = 0; i < round.length(); i++) {
                            if (!searched.contains(round.getJSONObject(i).getString("contents_no"))) {
                                extras.add(round.getJSONObject(i));
                            }
                        }
                        // For example, 25 search results and 5 new nearby spots give a length of
                        // 30. Arrays.copyOf keeps slots 0–24, and slots 25–29 are then overwritten
                        // with the extras, whether the array shrank or grew.
                        int length = this.loadedCount + extras.size();
                        this.contentNos = Arrays.copyOf(this.contentNos, length);
                        this.contentNames = Arrays.copyOf(this.contentNames, length);
                        this.contentTypes = Arrays.copyOf(this.contentTypes, length);
                        this.latitudes = Arrays.copyOf(this.latitudes, length);
                        this.longitudes = Arrays.copyOf(this.longitudes, length);
                        // Fills the tail with the nearby spots in response order. Only the five
                        // arrays used for markers are resized here.
                        for (int i = this.loadedCount; i < length; i++) {
                            JSONObject contentData = extras.get(i - this.loadedCount);
                            this.contentNos[i] = contentData.getString("contents_no");
                            this.contentNames[i] = contentData.getString("contents_nm");
                            this.contentTypes[i] = contentData.getString("contents_type");
                            this.latitudes[i] = contentData.getDouble("latitude");
                            this.longitudes[i] = contentData.getDouble("longitude");
                        }
                        // マップ上のマーカーを更新する
                        updateContentsMarkers();
                    } catch (JSONException e) {
                    }
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Every fix updates accuracy, but only fixes better than 1000 m become lastLocation. A fix
	 * with 1500 m accuracy is recorded as accuracy only, and the icon and location button keep
	 * using the older fix.
	 */
	@Override
	public void onLocation(Location location) {
    	// 位置情報精度を保持する
        this.accuracy = (int) location.getAccuracy();
        // The comparison uses the raw float, so a fix at 999.9 m is kept even though accuracy
        // stores 999.
        if (location.getAccuracy() < 1000.0F) {
            this.lastLocation = location;
        }
	}
    
}
