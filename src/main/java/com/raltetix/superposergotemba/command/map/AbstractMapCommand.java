/*
 * Drives a map page hosted in a WebView for four navigation modes (navi, event, free, dictionary).
 * It sends the page markers, route polylines and location icons as javascript: URLs, and parses
 * server responses in onEvent. Each HttpGetTask is created with a number from 0 to 5, and onEvent
 * branches on the same key: 0 builds a contents detail page, 1 fills the in-range arrays and
 * redraws range markers, 2 and 3 rebuild the main contents arrays, 4 rebuilds the route road
 * arrays, and 5 loads bulletin-board entries page by page. attach must run first, because it finds
 * every view and loads the map HTML. onStart then takes the route and contents arrays from the
 * RouteSettings store. Shared state is parallel arrays indexed by content position, flags that
 * gate marker filtering and refetching (uperContentsPending, roadLoading, routeContentsLoading),
 * and one detail-request timeout that cancelTimeout clears.
 */
package com.raltetix.superposergotemba.command.map;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.compass.AzimuthHelper;
import com.app.http.HttpGetTask;
import com.app.location.LocationHolder;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;
import com.raltetix.superposergotemba.html.ContentsHtmlBuilder;
import com.raltetix.superposergotemba.html.CouponHtmlBuilder;
import com.raltetix.superposergotemba.icons.SpotInfo;
import com.raltetix.superposergotemba.utils.RegionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * マップを使用するCommandオブジェクトの抽象クラス
 * 
 */
public abstract class AbstractMapCommand extends AbstractOmoteBaseCommand {

    /** ログ */
    private final String logTag3 = "AbstractMapCommand";

    /** マップ */
    protected WebView mapWebView = null;

    /** 位置情報取得ボタン */
    protected ImageView locationButton = null;

    /** カメラ切替ボタン */
    protected ImageView changeCameraButton = null;

    /** デバッグ情報用テキスト */
    protected TextView debugText = null;

    /** コンテンツ詳細の背景View */
    protected View contentsDetailBg = null;

    /** コンテンツルートViewグループ */
    private ViewGroup contentRoot = null;

    /** Facebookボタン */
    private ImageView facebookButton = null;

    /** Twitterボタン */
    private ImageView twitterButton = null;

    /** 現在地アイコンの表示状態 */
    private boolean myLocationShown = true;

    /** 上位コンテンツの抽出が未了の場合のみはtrue、それ以外はfalseにする */
    private boolean uperContentsPending = true;

    /** デバッグ用 */
    protected float maxAccuracy = -9999;

    /** デバッグ用 */
    protected float minAccuracy = 9999;

    /** 通信時間計測用Handler */
    private Handler timeoutHandler = null;

    /** 通信一定時間後の処理用ランナブル */
    private Runnable timeoutTask = null;
    // ........................................................................................
    /** 取得済みコンテンツのページのカウンター */
    private int edictPageCount = 0;

    /** 取得済みコンテンツのインデックス */
    private int edictListIndex = 0;

    /** 取得済みコンテンツの全件数 */
    private int edictTotalSize = 0;

    /** ルートの経度一覧 */
    protected double[] routeLongitudes = null;

    /** ルートの緯度一覧 */
    protected double[] routeLatitudes = null;

    /** ルートの方位SEQ一覧 */
    protected int[] routeDirectionSeqs = null;

    /** コンテンツCD一覧 */
    protected String[] contentsNos = null;

    /** コンテンツ名の一覧 */
    protected String[] contentsNames = null;

    /** コンテンツSEQの一覧 */
    protected String[] contentsSeqs = null;

    /** コンテンツタイプの一覧 */
    protected String[] contentsTypes = null;

    /** サブタイプの一覧 */
    protected String[] contentsSubtypes = null;

    /** 経度一覧 */
    protected double[] contentsLongitudes = null;

    /** 緯度一覧 */
    protected double[] contentsLatitudes = null;

    /** 電子掲示板情報の一覧の番号 */
    protected String[] edictNos = null;

    /** 電子掲示板情報の一覧 */
    protected String[] edictBlurbs = null;

    /** 電子掲示板のサムネイルURLの一覧 */
    protected String[] edictSmallImageUrls = null;

    /** ジオ座標の高さタイプの一覧 */
    protected String[] contentsFloorHeights = null;

    /** 上位コンテンツCDの一覧 */
    protected String[] contentsUperNos = null;

    /** 表示用コンテンツCD一覧 */
    private String contentsNoList = null;

    /** 表示用コンテンツタイプ一覧 */
    private String contentsTypeList = null;

    /** 表示用経度一覧 */
    private String longitudeList = null;

    /** 表示用緯度一覧 */
    private String latitudeList = null;

    /** 表示用コンテンツのサブタイプ一覧 */
    private String subtypeList = null;

    /** コンテンツ経度記憶用 */
    private double lastLongitude = 0;

    /** コンテンツ緯度記憶用 */
    private double lastLatitude = 0;
    // ........................................................................................
    /** 表示範囲内のコンテンツCD配列 */
    protected String[] rangeContentsNos = null;

    /** 表示範囲内のコンテンツ名の一覧 */
    protected String[] rangeContentsNames = null;

    /** 表示範囲内のコンテンツSEQの一覧 */
    protected String[] rangeContentsSeqs = null;

    /** 表示範囲内のコンテンツタイプの配列 */
    protected String[] rangeContentsTypes = null;

    /** 表示範囲内のコンテンツサブタイプの一覧 */
    protected String[] rangeContentsSubtypes = null;

    /** 表示範囲内の経度の一覧 */
    protected double[] rangeLongitudes = null;

    /** 表示範囲内の緯度の一覧 */
    protected double[] rangeLatitudes = null;

    /** 表示範囲内の高さ数の一覧 */
    protected String[] rangeFloorHeights = null;

    /** 表示範囲内の上位コンテンツCDの一覧 */
    protected String[] rangeContentsUperNos = null;

    /** 表示用コンテンツCD一覧 */
    private String markerContentsNos = null;

    /** 表示用コンテンツタイプ一覧 */
    private String markerTypes = null;

    /** 表示用経度一覧 */
    private String markerLongitudes = null;

    /** 表示用緯度一覧 */
    private String markerLatitudes = null;

    /** 表示用サブタイプ一覧 */
    private String markerSubtypes = null;

    /** コンテンツ緯度記憶用 */
    private double spareLatitudeMin = 0;

    /** コンテンツ緯度記憶用 */
    private double spareLatitudeMax = 0;

    /** コンテンツ経度記憶用 */
    private double spareLongitudeMin = 0;

    /** コンテンツ経度記憶用 */
    private double spareLongitudeMax = 0;
    // ........................................................................................
    /** ダウンロード状態を保持する */
    private boolean roadLoading = false;

    /** ダウンロード状態を保持する */
    private boolean routeContentsLoading = false;

    /** 中心座標緯度 */
    protected double centerLatitude = 0;

    /** 中心座標経度 */
    protected double centerLongitude = 0;
    // ........................................................................................
    /** SNS一括共有ボタン */
    private ImageView shareAllMapView;

    // ----------------------------------------------------------------------------------------
    /**
     * コンストラクタ
     * 
     * @param store ルート設定
     * @param holder マップView状態
     * @param preferences SharedPreferences
     */
    public AbstractMapCommand(RouteSettings store, MapViewState holder, SharedPreferences preferences) {
        // Settings, view state and preferences go to the base command; no view reference exists
        // until attach runs, so map calls made before then have no WebView to use.
        super(store, holder, preferences);
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 角度計算
     * 
     * @param angle ラジアン
     * @return 度
     */
    private static int toDegrees(double angle) {
        // Negative radians get one full turn added so results fall in 0 to 359; e.g. -π/2 becomes
        // 3π/2 and returns 270. Only one turn is added, so an input below -2π stays negative.
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        // The cast truncates rather than rounds: 1.0 rad is 57.29 degrees and returns 57, and
        // exactly 2π would return 360.
        return (int) Math.toDegrees(angle);
    }

    // ----------------------------------------------------------------------------------------
    /**
     * JavaScriptの文字列リテラルを作成する
     * 
     * @param value 文字列
     * @return 引用符付きの文字列リテラル
     */
    static String toJsString(String value) {
        StringBuilder builder = new StringBuilder(value.length() + 2);
        builder.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Comma, underscore, dot and minus stay literal because the marker parameters are
            // comma-separated lists joined by '_' and holding signed decimal coordinates, so the
            // page receives them unchanged.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ',' || c == '_' || c == '.' || c == '-') {
                builder.append(c);
            } else {
                builder.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        builder.append('\'');
        return builder.toString();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * Twitter、Facebook、共通の画面共有を行う
     * 
     * @param type 0:Facebook 1:Twitter 2:SNS一括
     */
    private void shareScreenshot(int type) {
        // Maps the share type to a label that is used only in the limit message; a type other than
        // 0, 1 or 2 leaves target null and the method does nothing.
        String target = null;
        if (type == 0) {
            target = "Facebook";
        } else if (type == 1) {
            target = "Twitter";
        } else if (type == 2) {
            target = "SnsAll";
        }
        if (target != null) {
            // Twitter画面共有ボタン/Facebook画面共有ボタンを押された
            File filesDir = new File(this.getAppContext().getFilesDir().toString()); // アプリフォルダに
            // Counts saved share images in the app's private files directory by the same "gallery"
            // prefix and ".png" suffix that createGalleryFileName produces.
            File[] files = filesDir.listFiles();
            int count = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().startsWith("gallery") && files[i].getName().endsWith(".png")) {
                    count += 1;
                }
            }
            // With 19 or fewer gallery images a save is scheduled. At 20 or more a long toast
            // reports the limit of 20 with the target label, and nothing is saved.
            if (count < 20) { // ファイルが20枚以内
                CommonUtils.showProgressDialog(this.getActivity(), this.resources().getString(R.string.take_data),
                        false); // 読み込み中表示
                Handler handler = new Handler();
                // The progress dialog is shown first and the ImageSaveRunnable is posted 500 ms
                // later on a Handler bound to the calling thread's looper, so the dialog has time
                // to appear. The runnable receives this same handler and the share type.
                handler.postDelayed(new ImageSaveRunnable(this, handler, type), 500); // 500ミリ秒後に読み込み
            } else {
                // 保存ファイル数の上限超過を通知
                String message = this.resources().getString(R.string.sns_save_file_limit_over, 20,
                        target);
                CommonUtils.showToast(this.getActivity(), message, Toast.LENGTH_LONG);
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 前回の取得位置から一定距離以上移動していれば、指定した位置の周辺のコンテンツを取得する
     * 
     * @param locations 位置文字列(緯度,経度)
     */
    final synchronized void requestContentsInRange(String locations) {
        String latitude;
        String longitude;
        // locations must be "latitude,longitude". Fewer than two parts throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException from the
        // Double constructor.
        String[] location = locations.split(",");
        latitude = location[0];
        longitude = location[1];
        Double lat = new Double(latitude);
        Double lng = new Double(longitude);
        float[] distance = new float[3];
        // ２地点間の距離を取得する
        Location.distanceBetween(lat.doubleValue(), lng.doubleValue(), lastLatitude, lastLongitude, distance);
        // The threshold is 200 m when the distance setting is 9 or more, else 100 m; e.g. a 150 m
        // move fetches at setting 5 but not at setting 9. The float is truncated before the strict
        // comparison, so 100.9 m counts as 100 and does not fetch.
        if (((int) distance[0]) > (store.getDistance() >= 9 ? 200 : 100)) {
            // 前回の取得位置から一定距離以上移動した場合のみ取得する
            String id = "";
            // The path carries the raw latitude and longitude text, the fixed value 200 and the
            // default Locale's text; admin mode appends the maintenance marker used by every
            // request here.
            id = store.getTitle() + "/contents/range/master/" + store.getCityCode() + "/" + location[0] + "&" + location[1] + "&200&" + Locale.getDefault();
            if (store.isAdmin()) {
                id += "&omote_admin_mtn";
            }
            // Tagged 1, matching the key == 1 branch of onEvent, which parses a "contents_range"
            // array into the range arrays and redraws range markers.
            HttpGetTask task = new HttpGetTask(this.getActivity(), 1);
            task.execute(new String[] { id, String.valueOf(store.isLoaded()) }); // 通信開始
            // The stored position moves only when a fetch is issued, so several short moves add up
            // until the threshold from the last fetch point is passed.
            lastLatitude = lat;
            lastLongitude = lng;
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * ルートのポリラインをマップに描画する
     */
    void drawRoutePolyline() {
        // Builds "lat1,lat2,..._lng1,lng2,..."; e.g. latitudes [35.1, 35.2] and longitudes [139.1,
        // 139.2] give "35.1,35.2_139.1,139.2". Both route arrays must be non-null, and no comma
        // follows the last value.
        String latitudes = "";
        for (int i = 0; i < routeLatitudes.length; i++) {
            latitudes += routeLatitudes[i];
            if (i < routeLatitudes.length - 1) {
                latitudes += ",";
            }
        }
        String longitudes = "";
        for (int i = 0; i < routeLongitudes.length; i++) {
            longitudes += routeLongitudes[i];
            if (i < routeLongitudes.length - 1) {
                longitudes += ",";
            }
        }
        String param = latitudes + "_" + longitudes;
        // The param goes straight inside single quotes without toJsString; double text holds only
        // digits, '.', '-' and 'E', none of which can end the literal.
        mapWebView.loadUrl("javascript:void(setPolyline('" + param + "'));");
    }

    // ----------------------------------------------------------------------------------------
    /**
     * ルートの道路データを要求する
     */
    void requestRouteRoad() {
        // Tagged 4, matching the key == 4 branch of onEvent, which rebuilds the route direction
        // and coordinate arrays from "route_road".
        String id = store.getTitle() + "/route/" + store.getRouteCode() + "/road";
        HttpGetTask task = new HttpGetTask(this.getActivity(), 4);
        task.execute(new String[] { id, String.valueOf(store.isLoaded()) }); // 通信開始
    }

    // ----------------------------------------------------------------------------------------
    /**
     * ルート上のコンテンツ一覧を要求する
     */
    void requestRouteContents() {
        // Tagged 3, matching the key == 3 branch, which rebuilds the contents arrays, including
        // contentsSeqs, from "route_contents_list"; the default Locale and, for admins, the
        // maintenance marker are appended as in the other requests.
        String id = store.getTitle() + "/route/" + store.getRouteCode() + "/contents&" + Locale.getDefault();
        if (store.isAdmin()) {
            id += "&omote_admin_mtn";
        }
        HttpGetTask task = new HttpGetTask(this.getActivity(), 3);
        task.execute(new String[] { id, String.valueOf(store.isLoaded()) }); // 通信開始
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 保存する画像のファイル名を作成する
     * 
     * @return ファイル名
     */
    static String createGalleryFileName() {
        // The name is "gallery", a 14-digit timestamp to the second in the default locale's
        // formatting, and ".png", which matches the pattern shareScreenshot counts against its
        // limit of 20.
        Date date = new Date();
        return "gallery" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".png";
    }

    // ----------------------------------------------------------------------------------------
    /**
     * マップのビットマップを取得する
     * 
     * @return ビットマップ
     */
    Bitmap captureMapBitmap() {
        Bitmap bitmap = null;
        // The drawing cache of the whole content view is enabled and built so that the current
        // screen, WebView included, can be read as one bitmap.
        contentRoot.setDrawingCacheEnabled(true);
        contentRoot.buildDrawingCache();
        try {
            // A new bitmap is made from the cache before the cache is disabled below. Any
            // exception, including one from a null cache, yields null, so callers must handle a
            // null result.
            bitmap = Bitmap.createBitmap(contentRoot.getDrawingCache());
            // Before Ice Cream Sandwich the top inset rows are cut off; e.g. an 800-pixel-high
            // capture with a 50-pixel inset keeps rows 50 to 799, giving a bitmap 750 pixels high.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int topInset = (int) this.getTopInset();
                bitmap = Bitmap.createBitmap(bitmap, 0, topInset, bitmap.getWidth(),
                        bitmap.getHeight() - topInset, null, true);
            }
        } catch (Exception e) {
            bitmap = null;
        }
        // The cache is disabled on both the success and failure paths, so it does not stay enabled
        // after a capture.
        contentRoot.setDrawingCacheEnabled(false);
        return bitmap;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 道路データを開始する
     */
    final void fetchRoad() {
        // roadLoading is true only while the key == 4 branch rebuilds the road arrays, so a call
        // made then is dropped. Otherwise WaitForRouteRunnable is posted with zero delay, so it
        // runs on a later turn of the current thread's looper rather than inside this call; it
        // receives the handler it was posted on.
        if (!this.roadLoading) {
            Handler handler = new Handler();
            handler.postDelayed(new WaitForRouteRunnable(this, handler), 0);
        }
    }

    // ------------------------------------------------------------
    /**
     * コンテンツ情報を開始する
     */
    final void fetchRouteContents() {
        // Same scheme as fetchRoad. routeContentsLoading is true only while the key == 3 branch
        // rebuilds the contents arrays, and otherwise WaitForDataRunnable is posted with zero
        // delay on the current thread's looper.
        if (!this.routeContentsLoading) {
            Handler handler = new Handler();
            handler.postDelayed(new WaitForDataRunnable(this, handler), 0);
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * タイムアウト処理を解除する
     */
    private void cancelTimeout() {
        // Removes the pending NoDataDialogRunnable and drops the handler, so a second call does
        // nothing. timeoutTask keeps its reference but is no longer scheduled.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 表示範囲内のコンテンツマーカー更新
     */
    private synchronized void updateRangeMarkers() {
        // 変数を作成
        markerContentsNos = "";
        // The five lists are rebuilt from scratch on each call. Each kept entry adds its value and
        // a trailing comma to every list, so the lists stay aligned by position.
        markerTypes = "";
        markerLongitudes = "";
        markerLatitudes = "";
        markerSubtypes = "";
        // Relies on the range arrays filled together in the key == 1 branch, all of the same
        // length as rangeContentsNos.
        if ((rangeContentsNos != null) && rangeContentsNos.length > 0) {
            // 有効なコンテンツデータが残っている場合
            for (int i = 0; i < rangeContentsNos.length; i++) {
                // An entry is kept only when its upper contents CD is null or empty, the icon flag
                // map holds true for its type, and its contents CD ends with "A". E.g. CD "X1A",
                // type "16", flag for "17" true and empty upper CD: kept, and sent as type 17.
                String type = rangeContentsTypes[i];
                // Type 16 is treated as 17 both for the icon flag lookup and in the type list sent
                // to the map.
                if (type.equals("16"))
                    type = "17";
                // 上位コンテンツを持たないものだけを対象とする
                if ((rangeContentsUperNos[i] == null || rangeContentsUperNos[i].length() <= 0) && store.getIconChangeFlags().containsKey(type) && (Boolean) store.getIconChangeFlags().get(type) && rangeContentsNos[i].endsWith("A")) {
                    // アイコン切替フラグが立っている場合は有効にする
                    markerContentsNos += rangeContentsNos[i] + ",";
                    markerTypes += type + ",";
                    markerSubtypes += rangeContentsSubtypes[i] + ",";
                    markerLongitudes += rangeLongitudes[i] + ",";
                    markerLatitudes += rangeLatitudes[i] + ",";
                }
            }
        }
        // Joined as CDs_types_latitudes_longitudes_subtypes; e.g. one kept entry gives
        // "X1A,_17,_35.0,_139.0,_S1,". With no kept entries the page still receives "____", four
        // separators around empty lists.
        String param = markerContentsNos + "_" + markerTypes + "_" + markerLatitudes + "_"
                + markerLongitudes + "_" + markerSubtypes;
        // toJsString leaves the list separators readable and escapes any other char, so values
        // from the server data stay inside the quoted JavaScript argument.
        mapWebView.loadUrl("javascript:void(changeScrnContentsMarker(" + toJsString(param) + "));");
    }

    // ----------------------------------------------------------------------------------------
    /**
     * ズームとセンタリングの設定
     */
    final void fitMapToContents() {
        // Zoom is applied before centering. A stored center is reused only if both coordinates are
        // non-zero; if either is exactly 0, the center is recomputed from the contents.
        mapWebView.loadUrl("javascript:void(setZoom(" + store.getMapZoomLevel() + "));");
        if ((store.getMapCenterLatitude() != 0) && (store.getMapCenterLongitude() != 0)) {
            String params = String.valueOf(store.getMapCenterLatitude()) + "," + String.valueOf(store.getMapCenterLongitude());
            mapWebView.loadUrl("javascript:void(myLocation('" + params + "'));");
        } else {
            // valueA and valueB track the latitude max and min, and valueC and valueD the
            // longitude max and min. They are seeded at -360 and +360 so that any real coordinate
            // replaces them. contentsLatitudes and contentsLongitudes must be non-null here.
            double valueA = -360;
            double valueB = +360;
            double valueC = valueA;
            double valueD = valueB;
            for (double value : contentsLatitudes) {
                valueA = valueA <= value ? value : valueA;
                valueB = valueB >= value ? value : valueB;
            }
            for (double value : contentsLongitudes) {
                valueC = valueC <= value ? value : valueC;
                valueD = valueD >= value ? value : valueD;
            }
            // The center is the midpoint of each range; e.g. latitudes 35.0 and 35.4 give (35.4 -
            // 35.0) / 2 + 35.0 = 35.2. With no contents the seeds remain and give (-360 - 360) / 2
            // + 360 = 0.
            double latitude = (valueA - valueB) / 2 + valueB;
            double longitude = (valueC - valueD) / 2 + valueD;
            // The computed center is stored, so later calls take the first branch unless a
            // coordinate is exactly 0.
            store.setMapCenterLatitude(latitude);
            store.setMapCenterLongitude(longitude);
            String params = "";
            try {
                // Event navi (type 1) centers on the contents midpoint, and other types on the
                // first route point. A null route array throws NullPointerException, which is
                // caught, so the zoom is set but no centering call is made.
                if (store.getNaviType() == 1) {
                    params += String.valueOf(store.getMapCenterLatitude()) + "," + String.valueOf(store.getMapCenterLongitude());
                } else {
                    params += String.valueOf(routeLatitudes[0]) + "," + String.valueOf(routeLongitudes[0]);
                }
                mapWebView.loadUrl("javascript:void(myLocation('" + params + "'));");
            } catch (NullPointerException e) {
                // 何もしない
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * Activityを開始する
     */
    @Override
    public void onStart() {
        // When the store marks the route as saved, the flag is cleared and the map HTML for the
        // current navi type is loaded again. These are the same pages attach loads, and types
        // outside 0 to 3 load nothing.
        super.onStart();
        if (store.isRouteSaved()) {
            store.setRouteSaved(false);
            String suffix = RegionUtils.getLocaleSuffix();
            if (store.getNaviType() == 0) {
                mapWebView.loadUrl("file:///android_asset/navi" + suffix + ".html");
            } else if (store.getNaviType() == 1) {
                mapWebView.loadUrl("file:///android_asset/event" + suffix + ".html");
            } else if (store.getNaviType() == 2) {
                mapWebView.loadUrl("file:///android_asset/free" + suffix + ".html");
            } else if (store.getNaviType() == 3) {
                mapWebView.loadUrl("file:///android_asset/dictionary" + suffix + ".html");
            }
        }
        // 値を保持
        centerLatitude = store.getTotalTime();
        centerLongitude = store.getTotalDistance();
        routeLongitudes = store.getContentDistances();
        routeLatitudes = store.getContentAltitudes();
        routeDirectionSeqs = store.getRouteDirections();
        // 値を保持
        contentsNos = store.getContentCds();
        contentsNames = store.getContentNames();
        contentsSeqs = store.getContentSeqs();
        contentsTypes = store.getContentTypes();
        contentsSubtypes = store.getContentSubtypes();
        contentsLongitudes = store.getContentLongitudes();
        contentsLatitudes = store.getContentLatitudes();
        // host.isEnabled() acts as a one-time trigger. Contents loading starts, the range markers
        // held are drawn again with the icon flags, and the trigger is then cleared, so later
        // onStart calls do not start it again.
        if (this.host.isEnabled() == true) {
            if (store.getNaviType() == 2) {
                lastLatitude = 0;
                lastLatitude = 0;
            }
            // コンテンツ情報の取得を開始する
            fetchRouteContents();
            // Range markers are redrawn only if a range response has already filled
            // rangeContentsNos, so the current icon flags apply to them.
            if (rangeContentsNos != null) {
                updateRangeMarkers();
            }
            // フラグを解除する
            this.host.setEnabled(false);
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 通信結果の通知を受ける
     */
    @Override
    public final void onEvent(int type, int key, Object value) {
        // Only type 200 with a non-empty String body is handled. Anything else is ignored here,
        // which also leaves a running detail timeout in place until it fires or is cancelled.
        super.onEvent(type, key, value);
        if (type == 200) {
            if (value instanceof String) {
                String json = (String) value;
                if (json != null && (json.length() > 0)) {
                    // Key 0 is the contents detail response for loadContentsDetail. End name and
                    // code are cleared first, so a failed or empty parse leaves them blank.
                    if (key == 0) {
                        // JSONを切り出して取り扱う
                        try {
                            store.setEndName("");
                            store.setEndCode("");
                            JSONObject jsonObj = new JSONObject(json);
                            SpotInfo dataInfo = new SpotInfo();
                            // getString throws JSONException for any missing key, which jumps to
                            // the no-contents toast; every key read in this branch is required.
                            dataInfo.setHours(jsonObj.getString("sound_url"));
                            dataInfo.setExtra(jsonObj.getString("move_url"));
                            String serverUrl = jsonObj.getString("server_url");
                            dataInfo.setWebsite(this.resources().getString(R.string.contents_detail_main_info_title));
                            // Only the first element of the detail array is used. An empty array
                            // leaves contentsData null, so no page is shown and no toast appears.
                            JSONArray array = jsonObj.getJSONArray("contents_deals_search_detail");
                            String contentsData = null;
                            String coupon_info = null;
                            if (array.length() > 0) {
                                JSONObject contentsObj = array.getJSONObject(0);
                                dataInfo.setCategory(contentsObj.getString("contents_no"));
                                dataInfo.setSubcategory(contentsObj.getString("contents_nm"));
                                dataInfo.setArea(contentsObj.getString("contents_type"));
                                dataInfo.setPrefecture(contentsObj.getString("contents_subtype"));
                                dataInfo.setCity(contentsObj.getString("blurb"));
                                dataInfo.setDistrict(contentsObj.getString("outline"));
                                dataInfo.setStreet(contentsObj.getString("main_info"));
                                dataInfo.setPostalCode(contentsObj.getString("address1"));
                                dataInfo.setImageUrl(contentsObj.getString("address2"));
                                dataInfo.setIconUrl(contentsObj.getString("address3"));
                                dataInfo.setRating(contentsObj.getString("tel_no"));
                                dataInfo.setReviewText(contentsObj.getString("url"));
                                dataInfo.setGenre(contentsObj.getString("open_time"));
                                dataInfo.setParking(contentsObj.getString("shop_holiday"));
                                dataInfo.setPrice(contentsObj.getString("admission_fee"));
                                dataInfo.setTagline(contentsObj.getString("budget_avg_day"));          // budget_avg_day
                                dataInfo.setAccess(contentsObj.getString("budget_avg_night"));         // budget_avg_night
                                dataInfo.setNearby(contentsObj.getString("credit_card_info"));         // credit_card_info
                                dataInfo.setRemark(contentsObj.getString("toilet_info"));              // toilet_info
                                dataInfo.setZone(contentsObj.getString("access_info"));                // access_info
                                dataInfo.setAddress(contentsObj.getString("floor_height"));            // floor_height
                                dataInfo.setWard(contentsObj.getString("coupon"));                     // coupon
                                dataInfo.setCounty(contentsObj.getString("coupon_description"));       // coupon_description
                                dataInfo.setTown(contentsObj.getString("coupon_start_date"));          // coupon_start_date
                                dataInfo.setVillage(contentsObj.getString("coupon_start_time"));       // coupon_start_time
                                dataInfo.setLandmark(contentsObj.getString("coupon_end_date"));        // coupon_end_date
                                dataInfo.setRoute(contentsObj.getString("coupon_end_time"));           // coupon_end_time
                                dataInfo.setName(contentsObj.getString("coupon_image_url"));           // coupon_image_url
                                dataInfo.setPhone(contentsObj.getString("uper_contents_no"));          // uper_contents_no
                                // The coupon description, held through setCounty, picks the
                                // background: yellow when non-empty, plain otherwise. The same
                                // test chooses the HTML variants below.
                                if ((dataInfo.getCounty() != null) && (dataInfo.getCounty().length()) > 0) {
                                    contentsDetailBg.setBackgroundResource(R.drawable.bg_yellow);
                                } else {
                                    contentsDetailBg.setBackgroundResource(R.drawable.bg);
                                }
                                // The ContentsHtmlBuilder variant depends on the distance setting,
                                // the API level and whether there is a coupon. With distance 9 or
                                // more: 5 on API 14-15 with a coupon, 3 on API 14-15 without, 1 on
                                // other API levels. Below 9 the same cases give 4, 2 and 0. E.g.
                                // setting 10 on API 15 with a coupon gives 5.
                                if (store.getDistance() >= 9) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
                                        if ((dataInfo.getCounty() != null) && (dataInfo.getCounty().length()) > 0) {
                                            // コンテンツ詳細を取得
                                            contentsData = ContentsHtmlBuilder.render(dataInfo, serverUrl, 5);
                                        } else {
                                            contentsData = ContentsHtmlBuilder.render(dataInfo, serverUrl, 3);
                                        }
                                    } else {
                                        contentsData = ContentsHtmlBuilder.render(dataInfo, serverUrl, 1);
                                    }
                                    // Coupon HTML is built only when a coupon description exists,
                                    // with variant 0 on this branch.
                                    if ((dataInfo.getCounty() != null) && (dataInfo.getCounty()).length() > 0) {
                                        coupon_info = CouponHtmlBuilder.build(dataInfo, serverUrl, 0);
                                    }
                                } else {
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
                                        if ((dataInfo.getCounty() != null) && (dataInfo.getCounty().length()) > 0) {
                                            // コンテンツ詳細を取得
                                            contentsData = ContentsHtmlBuilder.render(dataInfo, serverUrl, 4);
                                        } else {
                                            contentsData = ContentsHtmlBuilder.render(dataInfo, serverUrl, 2);
                                        }
                                    } else {
                                        contentsData = ContentsHtmlBuilder.render(dataInfo, serverUrl, 0);
                                    }
                                    // Same coupon test; this branch uses variant 1.
                                    if ((dataInfo.getCounty() != null) && (dataInfo.getCounty()).length() > 0) {
                                        coupon_info = CouponHtmlBuilder.build(dataInfo, serverUrl, 1);
                                    }
                                }
                            }
                            // A page is shown only for non-empty HTML. The HTML goes in as end
                            // name, the contents name as end code and "contents_detail" as memo
                            // text, and then showPage(6) runs.
                            if ((contentsData != null) && (contentsData.length() > 0)) {
                                store.setEndName(contentsData);
                                store.setEndCode(dataInfo.getSubcategory());
                                store.setMemoText("contents_detail");
                                if ((coupon_info != null) && (coupon_info.length() > 0)) {
                                    // Coupon HTML is written to the "preferences_my_info_key" file
                                    // under "coupon_html" with commit, which writes synchronously
                                    // before showPage runs. Without a coupon, any earlier value
                                    // under that key is left as it was.
                                    SharedPreferences.Editor editor = this.getActivity().getSharedPreferences("preferences_my_info_key", Context.MODE_PRIVATE).edit();
                                    editor.putString("coupon_html", coupon_info); // 指定したキーと値を登録する。
                                    editor.commit();
                                }
                                this.showPage(6);
                            }
                        } catch (JSONException e) {
                            // コンテンツ情報なし
                            CommonUtils.showToast(this.getActivity(), this.resources().getString(R.string.error_no_contents), Toast.LENGTH_LONG);
                        } finally {
                            // Runs on success and on parse failure alike, so the progress dialog
                            // and the 7-second timeout both end once a key-0 response is handled.
                            CommonUtils.dismissProgressDialog(); // 通信終了
                            cancelTimeout(); // タイムアウト解除
                        }
                    } else if (key == 1) {
                        // JSONアレーの配列を作成
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            // New arrays are assigned before the loop. A JSONException partway
                            // clears rangeContentsNos, and the marker update is skipped.
                            JSONArray round = jsonObj.getJSONArray("contents_range");
                            // The eight range arrays share this length and are filled by index,
                            // which keeps them parallel for updateRangeMarkers.
                            int length = round.length();
                            rangeContentsNos = new String[length];
                            rangeContentsNames = new String[length];
                            rangeContentsTypes = new String[length];
                            rangeContentsSubtypes = new String[length];
                            rangeLongitudes = new double[length];
                            rangeLatitudes = new double[length];
                            rangeFloorHeights = new String[length];
                            rangeContentsUperNos = new String[length];
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = round.getJSONObject(i);
                                // 必要な値のみに差し替えて作成
                                rangeContentsNos[i] = obj.getString("contents_no");
                                rangeContentsNames[i] = obj.getString("contents_nm");
                                rangeContentsTypes[i] = obj.getString("contents_type");
                                rangeContentsSubtypes[i] = obj.getString("contents_subtype");
                                rangeLongitudes[i] = obj.getDouble("longitude");
                                rangeLatitudes[i] = obj.getDouble("latitude");
                                rangeFloorHeights[i] = obj.getString("floor_height");
                                // Upper CDs are trimmed, so a whitespace-only value counts as
                                // empty in the marker filter.
                                rangeContentsUperNos[i] = obj.getString("uper_contents_no").trim();
                            }
                            // コンテンツマーカーの更新
                            updateRangeMarkers();
                        } catch (JSONException e) {
                            rangeContentsNos = null;
                        }
                    } else if (key == 2) {
                        // JSONアレーの配列を作成
                        try {
                            // uperContentsPending stays true while the arrays are rebuilt and
                            // after a parse failure, so updateContentsMarkers skips the
                            // upper-contents filter in that time. It becomes false only after
                            // every entry is read.
                            uperContentsPending = true;
                            JSONObject jsonObj = new JSONObject(json);
                            JSONArray round = jsonObj.getJSONArray("contents_range");
                            int length = round.length();
                            contentsNos = new String[length];
                            contentsNames = new String[length];
                            contentsTypes = new String[length];
                            contentsSubtypes = new String[length];
                            contentsLongitudes = new double[length];
                            contentsLatitudes = new double[length];
                            contentsFloorHeights = new String[length];
                            contentsUperNos = new String[length];
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = round.getJSONObject(i);
                                // 必要な値のみに差し替えて作成
                                contentsNos[i] = obj.getString("contents_no");
                                contentsNames[i] = obj.getString("contents_nm");
                                contentsTypes[i] = obj.getString("contents_type");
                                contentsSubtypes[i] = obj.getString("contents_subtype");
                                contentsLongitudes[i] = obj.getDouble("longitude");
                                contentsLatitudes[i] = obj.getDouble("latitude");
                                contentsFloorHeights[i] = obj.getString("floor_height");
                                contentsUperNos[i] = obj.getString("uper_contents_no").trim();
                            }
                            uperContentsPending = false;
                        } catch (JSONException e) {
                        }
                    } else if (key == 3) {
                        // JSONアレーの配列を作成
                        try {
                            // routeContentsLoading makes fetchRouteContents a no-op while the
                            // arrays below are half rebuilt. It is cleared and the fetch restarted
                            // only after the loop completes. A JSONException clears
                            // routeContentsLoading and leaves uperContentsPending true.
                            routeContentsLoading = true;
                            uperContentsPending = true;
                            JSONObject jsonObj = new JSONObject(json);
                            JSONArray round = jsonObj.getJSONArray("route_contents_list");
                            int length = round.length();
                            contentsNos = new String[length];
                            contentsNames = new String[length];
                            contentsSeqs = new String[length];
                            contentsTypes = new String[length];
                            contentsSubtypes = new String[length];
                            contentsLongitudes = new double[length];
                            contentsLatitudes = new double[length];
                            contentsFloorHeights = new String[length];
                            contentsUperNos = new String[length];
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = round.getJSONObject(i);
                                // 必要な値のみに差し替えて作成
                                contentsNos[i] = obj.getString("contents_no");
                                contentsNames[i] = obj.getString("contents_nm");
                                contentsSeqs[i] = obj.getString("contents_seq");
                                contentsTypes[i] = obj.getString("contents_type");
                                contentsSubtypes[i] = obj.getString("contents_subtype");
                                contentsLongitudes[i] = obj.getDouble("longitude");
                                contentsLatitudes[i] = obj.getDouble("latitude");
                                contentsFloorHeights[i] = obj.getString("floor_height");
                                // contentsUperNos is filled in the same pass as the other arrays,
                                // so the upper filter in updateContentsMarkers can index it at the
                                // same position.
                                contentsUperNos[i] = obj.getString("uper_contents_no").trim();
                            }
                            routeContentsLoading = false;
                            uperContentsPending = false;
                            // The fetch is restarted only after the flag is cleared, because
                            // fetchRouteContents does nothing while routeContentsLoading is true.
                            fetchRouteContents();
                        } catch (JSONException e) {
                            routeContentsLoading = false;
                        }
                    } else if (key == 4) {
                        // JSONアレーの配列を作成
                        try {
                            // roadLoading follows the same scheme as routeContentsLoading. It is
                            // set before the road arrays are replaced and cleared on both success
                            // and failure, and fetchRoad runs only after success.
                            roadLoading = true;
                            JSONObject jsonObj = new JSONObject(json);
                            JSONArray round = jsonObj.getJSONArray("route_road");
                            final int length = round.length();
                            routeDirectionSeqs = new int[length];
                            routeLatitudes = new double[length];
                            routeLongitudes = new double[length];
                            for (int i = 0; i < length; i++) {
                                // The three arrays are parallel by road point, and each point
                                // needs direction_seq, latitude and longitude or the whole parse
                                // fails.
                                routeDirectionSeqs[i] = round.getJSONObject(i).getInt("direction_seq");
                                routeLatitudes[i] = round.getJSONObject(i).getDouble("latitude");
                                routeLongitudes[i] = round.getJSONObject(i).getDouble("longitude");
                            }
                            roadLoading = false;
                            fetchRoad();
                        } catch (JSONException e) {
                            roadLoading = false;
                        }
                    } else if (key == 5) {
                        // JSONアレーの配列を作成
                        JSONArray array = null;
                        // Key 5 loads bulletin-board entries page by page into the contents arrays
                        // and the edict arrays. The total count from the response sizes all
                        // arrays, and each page is appended at edictListIndex.
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            array = jsonObj.getJSONArray("edict_board_search_list");
                            edictTotalSize = jsonObj.getInt("edict_board_search_list_size"); // 全データ件数
                            // Arrays are allocated only for the first page (edictPageCount 0) or
                            // when contentsNos is null, and later pages reuse them. The size is
                            // edict_board_search_list_size, so a total of 0 gives empty arrays and
                            // paging stops.
                            if ((this.contentsNos == null) || (this.edictPageCount == 0)) {
                                edictListIndex = 0;
                                this.contentsNos = new String[edictTotalSize];
                                this.contentsNames = new String[edictTotalSize];
                                this.contentsSeqs = new String[edictTotalSize];
                                this.contentsTypes = new String[edictTotalSize];
                                this.contentsSubtypes = new String[edictTotalSize];
                                this.contentsLatitudes = new double[edictTotalSize];
                                this.contentsLongitudes = new double[edictTotalSize];
                                this.edictNos = new String[edictTotalSize];
                                this.edictBlurbs = new String[edictTotalSize];
                                this.edictSmallImageUrls = new String[edictTotalSize];
                            }
                            int length = array.length();
                            if (length > 0) {
                                for (int i = 0; i < length; i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    this.contentsNos[edictListIndex] = obj.getString("contents_no");
                                    this.contentsNames[edictListIndex] = obj.getString("contents_nm");
                                    // contentsSeqs records i, the position within the current
                                    // page, so it restarts at 0 on each page.
                                    this.contentsSeqs[edictListIndex] = String.valueOf(i);
                                    this.contentsTypes[edictListIndex] = obj.getString("contents_type");
                                    this.contentsSubtypes[edictListIndex] = obj.getString("contents_subtype");
                                    this.contentsLatitudes[edictListIndex] = obj.getDouble("latitude");
                                    this.contentsLongitudes[edictListIndex] = obj.getDouble("longitude");
                                    this.edictNos[edictListIndex] = obj.getString("no");
                                    this.edictBlurbs[edictListIndex] = obj.getString("blurb");
                                    this.edictSmallImageUrls[edictListIndex] = obj.getString("small_image_url");
                                    // edictListIndex counts the entries stored across all pages
                                    // and is the write position for the next page.
                                    edictListIndex++;
                                }
                            } else {
                                // An empty page shows a toast but does not stop paging; the check
                                // below still runs.
                                CommonUtils.showToast(this.getActivity(), this.resources().getString(R.string.error_no_data), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            CommonUtils.showToast(this.getActivity(), this.resources().getString(R.string.error_no_data), Toast.LENGTH_LONG);
                        }
                        // 取得済みのデータがある場合
                        if ((this.contentsNos != null) && (this.contentsNos.length > 0)) {
                            edictPageCount++;
                            if (edictTotalSize > edictListIndex) {
                                // 未取得のデータが残っている場合は次のページを要求する
                                String id = "";
                                // edictPageCount has already been incremented, so the path asks
                                // for the next page number. City code, route title and the default
                                // Locale are joined with '&'.
                                id = store.getTitle() + "/contents/edict/" + edictPageCount + "/" + store.getCityCode() + "&" + store.getRouteTitle() + "&" + Locale.getDefault();
                                if (store.isAdmin()) {
                                    id += "&omote_admin_mtn";
                                }
                                HttpGetTask task = new HttpGetTask(this.getActivity(), 5);
                                task.execute(new String[] { id, String.valueOf(store.isLoaded()) }); // 通信開始
                            } else {
                                // Once every page is in, contents loading starts, then the zoom is
                                // applied and the map centered as fitMapToContents decides.
                                fetchRouteContents(); // コンテンツ情報を開始する
                                fitMapToContents(); // ズームとセンタリングの設定
                            }
                        }
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * このCommandをActivityにアタッチします
     * 
     */
    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        // Activity上のView部品を参照
        mapWebView = (WebView) activity.findViewById(R.id.map_id);
        mapWebView.getSettings().setJavaScriptEnabled(true);
        // The page can call back through a JavaScript object named "WebAccess" that wraps a
        // ControllerHolder for this command. JavaScript must be enabled for it and for the
        // javascript: URLs sent elsewhere.
        mapWebView.addJavascriptInterface(new ControllerHolder(this), "WebAccess");
        mapWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mapWebView.setWebViewClient(new MapWebViewClient(this));
        mapWebView.setWebChromeClient(new MapWebChromeClient(this));
        // LOAD_NO_CACHE makes the WebView load its resources without using its cache.
        mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // free navi
        if (store.getNaviType() == 2) {
            // Only on API 15 in free navi, the WebView gets a negative right margin of 30 times
            // the zoom value. E.g. zoom 1.5 gives 45.0 + 0.5 = 45.5, and the cast truncates toward
            // zero, so the margin is -45.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                float param = 30 * store.getZoom();
                int margin = (int) -(param + 0.5f);
                ((RelativeLayout.LayoutParams) mapWebView.getLayoutParams()).rightMargin = margin;
            }            
        }
        // ------------------------------------
        locationButton = (ImageView) activity.findViewById(R.id.location_id);
        locationButton.setOnClickListener((OmoteBaseActivity) activity);
        // カメラ切替ボタンの初期化
        changeCameraButton = (ImageView) activity.findViewById(R.id.change_camera_id);
        changeCameraButton.setOnClickListener((OmoteBaseActivity) activity);
        // コンテンツデータ表示を参照
        contentsDetailBg = activity.findViewById(R.id.base_contents_detail_bg_id);
        // contentRoot is the activity's content view, the area that captureMapBitmap reads into a
        // bitmap.
        contentRoot = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // SNS共有ボタン
        facebookButton = (ImageView) activity.findViewById(R.id.facebook_map_id);
        facebookButton.setOnClickListener((OmoteBaseActivity) activity);
        // The Facebook and Twitter buttons get listeners but are hidden; the share-all button
        // keeps its layout visibility.
        facebookButton.setVisibility(View.GONE);
        twitterButton = (ImageView) activity.findViewById(R.id.twitter_map_id);
        twitterButton.setOnClickListener((OmoteBaseActivity) activity);
        twitterButton.setVisibility(View.GONE);
        shareAllMapView = (ImageView) activity.findViewById(R.id.share_all_map_id);
        shareAllMapView.setOnClickListener((OmoteBaseActivity) activity);
        // The page file is chosen by navi type (0 navi, 1 event, 2 free, 3 dictionary) plus a
        // locale suffix from RegionUtils; any other type loads no page.
        String suffix = RegionUtils.getLocaleSuffix();
        // 画面構成(WebView内)を読み込む
        if (store.getNaviType() == 0) {
            mapWebView.loadUrl("file:///android_asset/navi" + suffix + ".html");
        } else if (store.getNaviType() == 1) {
            mapWebView.loadUrl("file:///android_asset/event" + suffix + ".html");
        } else if (store.getNaviType() == 2) {
            mapWebView.loadUrl("file:///android_asset/free" + suffix + ".html");
        } else if (store.getNaviType() == 3) {
            mapWebView.loadUrl("file:///android_asset/dictionary" + suffix + ".html");
        }
        // デバッグ情報
        debugText = (TextView) activity.findViewById(R.id.debug_map_text_id);
    }

    // ----------------------------------------------------------------------------------------
    /**
     * デバッグ情報の更新
     * 
     * @param holder Locationデータ保持クラス
     */
    protected final void updateDebugInfo(LocationHolder holder) {
    // Does nothing unless the store is in admin mode. Otherwise debugText gets one line per value,
    // and the first host matrix value is converted from radians by toDegrees.
    if (this.store.isAdmin()) {
        // --- 管理者の場合のみ表示
        float accuracy = holder.getAccuracy();
        int degrees = toDegrees(this.host.getMatrixValues()[0]);
        // Max and min start at -9999 and 9999, so the first reading sets both; e.g. readings 12,
        // 30 and 8 leave max 30 and min 8. They are never reset, so they span every reading since
        // the command was created.
        if (accuracy > maxAccuracy) {
            maxAccuracy = accuracy;
        }
        if (accuracy < minAccuracy) {
            minAccuracy = accuracy;
        }
        // 案内コンテンツ名を作成
        String contentName = null;
        // A content name is shown only when the current sequence is a valid index into the stored
        // names; otherwise "null" is printed.
        if ((store.getContentNames() != null) && (store.getContentNames().length != 0)
                && (store.getContentNames().length > store.getContentSeq())) {
            contentName = store.getContentNames()[store.getContentSeq()];
        }
        // お知らせ部分の更新
        StringBuffer buffer = new StringBuffer();
        buffer.append("現在の方位:").append(degrees).append("\n");
        buffer.append("コンテンツ名:").append(contentName).append("\n");
        if (store.getContentCds() != null) {
            buffer.append("コンテンツSEQ:").append(store.getContentSeq()).append("(" + store.getContentCds().length + ")").append("\n");
        }
        if (this.routeDirectionSeqs != null) {
            buffer.append("ルートSEQ:").append(store.getDirectionSeq()).append("(" + this.routeDirectionSeqs.length + ")").append("\n");
        }
        buffer.append("プロバイダ:").append(holder.getProvider()).append("\n");
        buffer.append("精度:").append((int) accuracy).append("\n");
        buffer.append("精度(最大値):").append((int) this.maxAccuracy).append("\n");
        buffer.append("精度(最小値):").append((int) this.minAccuracy).append("\n");
        // Printed negated, so true means canPlay returned false.
        buffer.append("音声再生フラグ:").append( ! this.host.getOverlay().canPlay()).append("\n");
        buffer.append("音声ファイル作成中フラグ:").append(this.host.getOverlay().isDownloading()).append("\n");
        buffer.append("音声再生数").append(store.getVoiceContents().size()).append("\n");
        buffer.append("標高：")
                .append((int) this.host.getLocationHolder().getAltitude() + "m").append("\n");
        buffer.append("スタートフラグ:").append(store.isMapShown());
        // 画面出力
        this.debugText.setText(buffer.toString());
    }
}

    // ----------------------------------------------------------------------------------------
    /**
     * Activityの状態についての通知
     * 
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stopping closes any progress dialog and cancels the detail timeout, so
        // NoDataDialogRunnable cannot fire while the activity is stopped.
        CommonUtils.dismissProgressDialog();
        cancelTimeout();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * コンテンツ詳細情報リクエスト
     * 
     * @param request リクエスト文字列
     */
    public final void loadContentsDetail(String request) {
        // Any earlier detail timer is cancelled first, so at most one NoDataDialogRunnable is
        // pending. It runs after 7000 ms unless the key-0 branch of onEvent or onStop cancels it.
        cancelTimeout();
        timeoutTask = new NoDataDialogRunnable(this, request);
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutTask, 7000);
        // リクエスト文字列の保存
        store.setViaName(request);
        String id = "";
        id = store.getTitle() + "/shop/contents/deals/search/detail/" + store.getCityCode() + "/" + request + "&" + Locale.getDefault() + "&";
        // 管理者認証
        if (store.isAdmin()) {
            id += "&omote_admin_mtn";
        }
        // Tagged 0, matching the detail branch of onEvent that renders the page and ends the
        // timer.
        HttpGetTask task = new HttpGetTask(this.getActivity(), 0);
        task.execute(new String[] {id, String.valueOf(store.isLoaded())}); // 通信開始
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 現在地アイコンと位置情報取得ボタンの表示を更新する
     */
    @Override
    public synchronized void onDestroy() {
        // Redraws the my-location direction icon and updates the location button image on each
        // call. Drawing the icon needs both a location and non-null matrix values; without them
        // only the button image may change.
        if (resources() != null) {
            if (this.host.getLocationHolder().hasLocation() && (this.host.getMatrixValues() != null)) {
                String param = null;
                if (resources() != null) {
                    if (this.host.getLocationHolder().hasLocation()) {
                        // The azimuth in degrees is turned into one of eight direction names. Each
                        // name picks a drawable that is decoded only to read its pixel size.
                        float degres = toDegrees(this.host.getMatrixValues()[0]);
                        String direction = AzimuthHelper.getAzimuthName(degres);
                        // param is "lat,lng," followed by "icon.png,width,height"; e.g. 35.0,
                        // 139.0 facing north with a 48×48 icon gives
                        // "35.0,139.0,my_direction_north.png,48,48". A name outside the eight
                        // leaves just "lat,lng,", which is still non-empty and still sent.
                        param = this.host.getLocationHolder().getLatitude() + ","
                                + this.host.getLocationHolder().getLongitude() + ",";
                        if (direction.equals("北")) {
                            Bitmap icon = BitmapFactory.decodeResource(resources(),
                                    R.drawable.my_direction_north);
                            param += "my_direction_north.png," + icon.getWidth() + "," + icon.getHeight();
                        } else if (direction.equals("北東")) {
                            Bitmap icon = BitmapFactory
                                    .decodeResource(resources(), R.drawable.my_direction_northeast);
                            param += "my_direction_northeast.png," + icon.getWidth() + ","
                                    + icon.getHeight();
                        } else if (direction.equals("東")) {
                            Bitmap icon = BitmapFactory.decodeResource(resources(),
                                    R.drawable.my_direction_east);
                            param += "my_direction_east.png," + icon.getWidth() + "," + icon.getHeight();
                        } else if (direction.equals("東南")) {
                            Bitmap icon = BitmapFactory
                                    .decodeResource(resources(), R.drawable.my_direction_southeast);
                            param += "my_direction_southeast.png," + icon.getWidth() + ","
                                    + icon.getHeight();
                        } else if (direction.equals("南")) {
                            Bitmap icon = BitmapFactory.decodeResource(resources(),
                                    R.drawable.my_direction_south);
                            param += "my_direction_south.png," + icon.getWidth() + "," + icon.getHeight();
                        } else if (direction.equals("南西")) {
                            Bitmap icon = BitmapFactory
                                    .decodeResource(resources(), R.drawable.my_direction_southwest);
                            param += "my_direction_southwest.png," + icon.getWidth() + ","
                                    + icon.getHeight();
                        } else if (direction.equals("西")) {
                            Bitmap icon = BitmapFactory.decodeResource(resources(),
                                    R.drawable.my_direction_west);
                            param += "my_direction_west.png," + icon.getWidth() + "," + icon.getHeight();
                        } else if (direction.equals("北西")) {
                            Bitmap icon = BitmapFactory
                                    .decodeResource(resources(), R.drawable.my_direction_northwest);
                            param += "my_direction_northwest.png," + icon.getWidth() + ","
                                    + icon.getHeight();
                        }
                    }
                    if ((param != null) && (param.length() > 0)) {
                        // The old icon is removed before the new one is added, in this order.
                        mapWebView
                                .loadUrl("javascript:void(removeMyLocationIconDispChange());");
                        mapWebView.loadUrl("javascript:void(myLocationIconDispChange('" + param + "'));");
                    }
                }
                // myLocationShown latches the button image, so setImageResource runs only when
                // location availability changes. With a location the button shows my_location and
                // the flag becomes false; without one it shows no_my_location and the flag becomes
                // true. The flag starts true, so the first call with a location switches the
                // image.
                if (myLocationShown) {
                    myLocationShown = false;
                    locationButton.setImageResource(R.drawable.my_location);
                }
            } else {
                if (!myLocationShown) {
                    myLocationShown = true;
                    locationButton.setImageResource(R.drawable.no_my_location);
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * 更新間隔をミリ秒で取得します
     * 
     */
    @Override
    public final long getInterval() {
        return 1000;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * コンテンツマーカーを更新する
     */
    public final synchronized void updateContentsMarkers() {
        final int length;
        // 変数を作成
        contentsNoList = "";
        // The five lists restart empty on each call and, as in updateRangeMarkers, stay aligned by
        // position.
        contentsTypeList = "";
        subtypeList = "";
        longitudeList = "";
        latitudeList = "";
        // Dictionary navi (type 3) shows only the first entry, with no flag or upper-contents
        // filter and no trailing comma, and it needs non-empty contents arrays.
        if (store.getNaviType() == 3) {
            // 辞書ナビの場合
            contentsNoList = contentsNos[0];
            contentsTypeList = contentsTypes[0];
            subtypeList = contentsSubtypes[0];
            longitudeList = String.valueOf(contentsLongitudes[0]);
            latitudeList = String.valueOf(contentsLatitudes[0]);
        } else {
            if (contentsNos != null) {
                length = contentsNos.length;
            } else {
                length = 0;
            }
            if ((contentsNos != null) && (length > 0)) {
                // コンテンツタイプが一覧に存在するかをチェック
                for (int i = 0; i < length; i++) {
                    // An entry needs a true icon flag for its type, looked up as stored with no
                    // 16-to-17 mapping, and a CD ending in "A".
                    if (store.getIconChangeFlags().containsKey(contentsTypes[i]) && (Boolean) store.getIconChangeFlags().get(contentsTypes[i]) && contentsNos[i].endsWith("A")) {
                        // While uperContentsPending is true, every flagged entry is shown; that is
                        // before the first successful key 2 or 3 parse, or after a failed one.
                        // After a successful parse, contentsUperNos is fully filled and entries
                        // that have an upper contents CD are left out.
                        if (uperContentsPending == true) {
                            // 上位コンテンツの設定が未了の場合、どの情報もそのまま受け入れる
                            contentsNoList += contentsNos[i];
                            contentsTypeList += contentsTypes[i];
                            subtypeList += contentsSubtypes[i];
                            longitudeList += contentsLongitudes[i];
                            latitudeList += contentsLatitudes[i];
                            contentsNoList += ",";
                            contentsTypeList += ",";
                            subtypeList += ",";
                            longitudeList += ",";
                            latitudeList += ",";
                        } else {
                            // 上位コンテンツの設定が完了している場合
                            if (contentsUperNos[i] == null || contentsUperNos[i].length() <= 0) {
                                // 上位コンテンツの無い場合だけ追加する
                                contentsNoList += contentsNos[i];
                                contentsTypeList += contentsTypes[i];
                                subtypeList += contentsSubtypes[i];
                                longitudeList += contentsLongitudes[i];
                                latitudeList += contentsLatitudes[i];
                                contentsNoList += ",";
                                contentsTypeList += ",";
                                subtypeList += ",";
                                longitudeList += ",";
                                latitudeList += ",";
                            }
                        }
                    }
                }
            }
        }
        // コンテンツのマーカーを表示する
        if ((contentsNoList != null) && (contentsNoList.length() > 0)) {
            String param = contentsNoList + "_";
            param += contentsTypeList + "_";
            param += latitudeList + "_";
            param += longitudeList + "_";
            param += subtypeList;
            // toJsString leaves the separators readable and escapes any other char, so a quote in
            // the data stays inside the argument.
            mapWebView.loadUrl("javascript:void(changeContentsMarker(" + toJsString(param) + "));");
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * ボタンを押したときの処理
     * 
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs first, and the buttons here are compared by identity with the views
        // found in attach.
        super.onClick(v);
        // 現在地移動
        if (v == locationButton) {
            // With a location, the map is centered on it and requestContentsInRange gets the same
            // "lat,lng" text, so range contents reload only after 100 or 200 m of movement from
            // the last fetch point. Without one, a long toast is shown.
            if (this.host.getLocationHolder().hasLocation()) {
                String latitude = String.valueOf(this.host.getLocationHolder().getLatitude());
                String longitude = String.valueOf(this.host.getLocationHolder().getLongitude());
                String param = latitude + "," + longitude;
                mapWebView.loadUrl("javascript:void(myLocation('" + param + "'));");
                this.requestContentsInRange(param);
            } else {
                CommonUtils.showToast(this.getActivity(), this.resources().getString(R.string.my_location_data),
                        Toast.LENGTH_LONG);
            }
        } else if (v == facebookButton) {
            // Facebookボタンを押された
            shareScreenshot(0);
        } else if (v == twitterButton) {
            // Twitterボタンを押された
            shareScreenshot(1);
        } else if (v == shareAllMapView) {
            // SNS一括共有ボタンを押された
            shareScreenshot(2);
        }
    }
}
