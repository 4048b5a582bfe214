/*
 * Recommended-route search screen. Two spinners choose a route type and a route time, each stored
 * in the shared RouteSettings as the selected item id, and the search button hands that object to
 * RouteSelectActivity. A sliding side menu leads to other screens. Its map, AR camera and
 * earthquake entries first reset the route fields to an empty free route and save it to
 * preferences. Every navigation passes appData as the "intentData" extra and then starts a
 * background runnable on a new thread. onCreate builds the views by screen size; onResume loads
 * appData and rebuilds both spinners with their saved positions.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * おすすめルート選択画面クラス。
 */
public class RouteSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, Codes
{
    /** ログタグ。 */
    private final String logTag = "RouteSearchActivity";

    /**
     * Body container whose side margins onCreate sets for large or specific tablets.
     */
    RelativeLayout bodyLayout = null;
    private LinearLayout headerLayout = null;
    private Button backButton = null;
    private TextView titleView = null;
    private TextView smallTitleView = null;
    private TextView routeTypeTitle = null;
    private Spinner routeTypeSpinner = null;
    private TextView routeTimeTitle = null;
    private Spinner routeTimeSpinner = null;
    private Button searchButton = null;

    /**
     * Read from the "intentData" extra on the first onResume only. Later resumes keep the same
     * object, with the changes made by the spinners and the menu handlers.
     */
    RouteSettings appData = null;

    /**
     * Created in onCreate. Its screen size picks the layouts, margins and menu resources, and the
     * map zoom level used in onClick.
     */
    DisplayInfo deviceInfo = null;

    /**
     * Chosen in onCreate with spinnerDropdownLayout according to screen size. onResume then
     * applies both to each adapter it creates.
     */
    private int spinnerItemLayout;

    private int spinnerDropdownLayout;

    /** ジェスチャオブジェクト。 */
    private GestureDetector gestureDetector = null;

    /** スライディングメニュー。 */
    private LinearLayout guideMenu = null,
                         categoryMenu = null,
                         spotSearchMenu = null,
                         routeSearchMenu = null,
                         viewSpotMenu = null,
                         couponSearchMenu = null,
                         routeFreeMenu = null,
                         arCameraMenu = null,
                         mapMenu = null,
                         emergencyMenu = null,
                         earthquakeMenu = null,
                         apiSettingMenu = null,
                         languageMenu = null,
                         routeChangeMenu = null,
                         iconMenu = null,
                         soundMenu = null,
                         galleryMenu = null,
                         couponGalleryMenu = null,
                         helpMenu = null,
                         topBackMenu = null,
                         endMenu = null;

    /** スライディングメニュー。 */
    private SlidingMenu slidingMenu = null;
    /** スライドメニューボタン。 */
    private Button menuListButton = null;

    /** メニューステート。 */
    int menuState = 1;

    /**
     * 別スレッドタスクを実行します。
     */
    final void startBackgroundTask()
    {
        // Every navigation in onClick calls this right after startActivity; each call starts its
        // own thread.
        new Thread(new RouteSearchFinishRunnable(this)).start();
    }

    /**
     * アプリケーションを終了します。
     */
    static void exitApp(final RouteSearchActivity activity)
    {
        // finish() comes first, so the screen is already closing when the restart runnable starts
        // and the home screen is shown.
        activity.finish();
        new Thread(new RouteSearchRestartRunnable(activity)).start();
        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode())
                {
                    // 「戻る」ボタンを抑止します。
                    case KeyEvent.KEYCODE_BACK:
                        // Only the back key's down event is consumed, so the back key cannot leave
                        // this screen; its up event and all other keys reach the default handling.
                        return true;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(final View param)
    {
        // Views are matched by identity with the fields set in onCreate. Only views given this
        // listener can arrive, so guideMenu, routeFreeMenu, emergencyMenu and apiSettingMenu never
        // do.
        if (param == searchButton) // 検索ボタン
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            // RouteSelectActivity receives the route type and time that onItemSelected stored in
            // appData.
            startActivity(new Intent(this, RouteSelectActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == backButton) // 「戻る」ボタン
        {
            // Returns to TopActivity with appData but leaves its memo text unchanged.
            startActivity(new Intent(this, TopActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == menuListButton) // メニューリストボタン
        {
            // menuState starts at 1 and is only read here; values other than 0 or 1 do nothing.
            if (menuState == 1)
            {
                slidingMenu.c(true);
            }
            else
            if (menuState == 0)
            {
                slidingMenu.c(false);
            }
        }
        else
        if (param == categoryMenu) // カテゴリ検索
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, CategoryRouteSearchActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == spotSearchMenu) // スポット検索
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, ContentsRouteSearchActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == viewSpotMenu) // 地図で見るスポット
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, MapViewSpotActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == couponSearchMenu) // クーポン検索
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, DealsSelectActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == arCameraMenu) // AR表示の場合
        {
            // AR表示
            final Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();

            // Enables icon keys "01" to "10", the same set as the map branch; the earthquake
            // branch uses "81" to "89" instead.
            iconChangeFlags.put("01", true);
            iconChangeFlags.put("02", true);
            iconChangeFlags.put("03", true);
            iconChangeFlags.put("04", true);
            iconChangeFlags.put("05", true);
            iconChangeFlags.put("06", true);
            iconChangeFlags.put("07",  true);
            iconChangeFlags.put("08", true);
            iconChangeFlags.put("09", true);
            iconChangeFlags.put("10",  true);

            appData.setIconChangeFlags(iconChangeFlags);
            appData.setStateCode("00");
            // Resets to a free route: start true, end false, and no route code. The seven content
            // arrays below are all empty, so the next screen starts with no spots.
            appData.setRouteStart(true);
            appData.setRouteEnd(false);
            appData.setRouteName(getResources().getString(R.string.route_name_free_camera));
            // 9インチ以上のタブレットの場合のみ縮尺レベルを変更
            appData.setMapZoomLevel(deviceInfo.getScreenInches() >= 9.0 ? 19 : 16);
            appData.setRouteCode(null);

            String[] cds = {};
            String[] typs = {};
            String[] subtyps = {};
            String[] nms = {};
            String[] seqs = {};
            double[] lts = {};
            double[] lns = {};

            appData.setContentCds(cds);
            appData.setContentTypes(typs);
            appData.setContentSubtypes(subtyps);
            appData.setContentNames(nms);
            appData.setContentSeqs(seqs);
            appData.setContentLatitudes(lts);
            appData.setContentLongitudes(lns);
            // The AR and map branches share naviType 2. They differ only in route name and
            // mainDispChangeId (1 here, 0 for the map).
            appData.setNaviType(2);
            // AR表示
            appData.setMainDispChangeId(1);

            // 遷移元を保存します。
            appData.setMemoText("map");

            // ルートデータを保存します。
            PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE), appData);

            // The process default locale is set to Japanese before OmoteBaseActivity starts,
            // whatever language is in use.
            Locale.setDefault(Locale.JAPAN);
            startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == mapMenu) // 地図表示の場合
        {
            final Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();

            iconChangeFlags.put("01", true);
            iconChangeFlags.put("02", true);
            iconChangeFlags.put("03", true);
            iconChangeFlags.put("04", true);
            iconChangeFlags.put("05", true);
            iconChangeFlags.put("06", true);
            iconChangeFlags.put("07",  true);
            iconChangeFlags.put("08", true);
            iconChangeFlags.put("09", true);
            iconChangeFlags.put("10",  true);

            appData.setIconChangeFlags(iconChangeFlags);
            appData.setStateCode("00");
            appData.setRouteStart(true);
            appData.setRouteEnd(false);
            appData.setRouteName(getResources().getString(R.string.route_name_free));
            // 9インチ以上のタブレットの場合のみ縮尺レベルを変更
            appData.setMapZoomLevel(deviceInfo.getScreenInches() >= 9.0 ? 19 : 16);
            appData.setRouteCode(null);

            String[] cds = {};
            String[] typs = {};
            String[] subtyps = {};
            String[] nms = {};
            String[] seqs = {};
            double[] lts = {};
            double[] lns = {};

            appData.setContentCds(cds);
            appData.setContentTypes(typs);
            appData.setContentSubtypes(subtyps);
            appData.setContentNames(nms);
            appData.setContentSeqs(seqs);
            appData.setContentLatitudes(lts);
            appData.setContentLongitudes(lns);
            appData.setNaviType(2);
            // AR非表示
            appData.setMainDispChangeId(0);

            // 遷移元を保存します。
            appData.setMemoText("map");

            // ルートデータを保存します。
            PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE), appData);

            Locale.setDefault(Locale.JAPAN);
            startActivity(new Intent(this, OmoteBaseActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == earthquakeMenu) // 緊急地震速報の場合
        {
            // 緊急地震速報
            final Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();

            // The earthquake view enables keys "81" to "89" and leaves the state code as it was.
            iconChangeFlags.put("81", true);
            iconChangeFlags.put("82", true);
            iconChangeFlags.put("83", true);
            iconChangeFlags.put("84", true);
            iconChangeFlags.put("85", true);
            iconChangeFlags.put("86", true);
            iconChangeFlags.put("87",  true);
            iconChangeFlags.put("88", true);
            iconChangeFlags.put("89", true);

            appData.setIconChangeFlags(iconChangeFlags);
            appData.setRouteStart(true);
            appData.setRouteEnd(false);
            appData.setRouteName(getResources().getString(R.string.info_base_title_name));
            // Fixed zoom 7 whatever the screen size, unlike the map branches, which pick 19 or 16
            // by screen inches.
            appData.setMapZoomLevel(7);
            appData.setRouteCode(null);

            String[] cds = {};
            String[] typs = {};
            String[] subtyps = {};
            String[] nms = {};
            String[] seqs = {};
            double[] lts = {};
            double[] lns = {};

            appData.setContentCds(cds);
            appData.setContentTypes(typs);
            appData.setContentSubtypes(subtyps);
            appData.setContentNames(nms);
            appData.setContentSeqs(seqs);
            appData.setContentLatitudes(lts);
            appData.setContentLongitudes(lns);
            appData.setNaviType(0);
            appData.setMainDispChangeId(2);

            // 遷移元を保存します。
            appData.setMemoText("route_search");

            // ルートデータを保存します。
            PreferenceStore.save(getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE), appData);

            Locale.setDefault(Locale.JAPAN);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing KinkyujiInfoBaseActivity forward
            // instead of creating another one. The memo text is "route_search" here, while the map
            // and AR branches use "map".
            startActivity(new Intent(this, KinkyujiInfoBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData", appData));
            startBackgroundTask();

        }
        else
        if (param == languageMenu) // 言語設定
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, LanguageSelectActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == soundMenu) // 音声設定
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, SoundSettingActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == galleryMenu) // ギャラリー
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, GalleryActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == couponGalleryMenu) // クーポン
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, DealsActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == helpMenu) // ヘルプ
        {
            // 遷移元を保存します。
            appData.setMemoText("route_search");
            startActivity(new Intent(this, RaltetixInfoActivity.class).putExtra("intentData", appData));
            startBackgroundTask();
        }
        else
        if (param == endMenu) // 終了
        {
            // Nothing ends until the user answers: the positive button goes to
            // RouteSearchClearDataListener and the negative to RouteSearchDismissListener, both
            // bound to this activity.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.application_end_dialog_message));
            builder.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new RouteSearchClearDataListener(this));
            builder.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new RouteSearchDismissListener(this));
            builder.show();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 端末（画面サイズ）によって、表示レイアウト（XML）を変更する。
        deviceInfo = new DisplayInfo(this);

        // 9インチ以上のタブレットの場合
        if (deviceInfo.getScreenInches() >= 9.0)
        {
            // タブレット向けの表示レイアウトを設定
            setContentView(R.layout.route_search_tablet);
            
            // The tablet spinner layouts go with the tablet content view, and both are set before
            // onResume builds the adapters.
            spinnerItemLayout = R.layout.custom_simple_spinner_item_tablet;
            spinnerDropdownLayout = R.layout.custom_simple_spinner_dropdown_item_tablet;

        }
        else {
            // 通常の表示レイアウトを設定
            setContentView(R.layout.route_search);
            
            spinnerItemLayout = R.layout.custom_simple_spinner_item;
            spinnerDropdownLayout = R.layout.custom_simple_spinner_dropdown_item;
        }

        headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
        headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);
        backButton = (Button)findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title_id);
        smallTitleView = (TextView)findViewById(R.id.small_title_id);
        routeTypeTitle = (TextView)findViewById(R.id.route_type_id);
        routeTypeSpinner = (Spinner)findViewById(R.id.route_type_body_id);
        routeTypeSpinner.setOnItemSelectedListener(this);
        routeTimeTitle = (TextView)findViewById(R.id.route_time_id);
        routeTimeSpinner = (Spinner)findViewById(R.id.route_time_body_id);
        routeTimeSpinner.setOnItemSelectedListener(this);
        // 検索ボタン
        searchButton = (Button)findViewById(R.id.route_search_id);
        searchButton.setOnClickListener(this);

        // Margins are in pixels. A 9.4-inch-or-larger 800x1280, 240 dpi device with scaled density
        // 1.5 gets 100 per side, and other 9-inch tablets get 140. A 7-inch-or-larger 800x1205,
        // 213 dpi device with scaled density of at least 1.3 gets 100, and every other device
        // keeps its layout margins.
        RelativeLayout bodyLayoutView = bodyLayout = (RelativeLayout)findViewById(R.id.body_layout_id);
        // 9インチ以上のタブレットの場合
        if (deviceInfo.getScreenInches() >= 9.0)
        {
            // 本体レイアウトの左右余白を指定
            if (deviceInfo.getScreenInches() >= 9.4 && deviceInfo.getWidth()== 800 && deviceInfo.getHeight() == 1280 && deviceInfo.getDensityDpi() == 240 && deviceInfo.getScaledDensity() == 1.5){
            	  ((RelativeLayout.LayoutParams)bodyLayoutView.getLayoutParams()).setMargins(100, 0, 100, 0);
            }
        	else{
          	  ((RelativeLayout.LayoutParams)bodyLayoutView.getLayoutParams()).setMargins(140, 0, 140, 0);

          }
        }
        // 7インチ以上の特定解像度の端末の場合
        else if (deviceInfo.getScreenInches() >= 7.0 && deviceInfo.getWidth()== 800 && deviceInfo.getHeight() == 1205 && deviceInfo.getDensityDpi() == 213 && deviceInfo.getScaledDensity() >= 1.3){
              ((RelativeLayout.LayoutParams)bodyLayoutView.getLayoutParams()).setMargins(100, 0, 100, 0);
        }

        // スライドメニュー
        slidingMenu = new SlidingMenu(this);
        slidingMenu.b(1);
        slidingMenu.d(2);
        // 表示画面の幅の40%を算出
        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division rounds the subtracted 60% down, so the result rounds up. For example,
        // 1080 gives 1080 - 648 = 432, and 1081 gives 1081 - 648 = 433 where 40% would be 432.4.
        final int width = dm.widthPixels - ((dm.widthPixels * 60) / 100);
        // 算出した幅を設定
        slidingMenu.c(width);
        slidingMenu.a(0.0f);
        slidingMenu.a(this, 1);
        // 9インチ以上のタブレットの場合
        if (deviceInfo.getScreenInches() >= 9.0)
        {
             // インナーシャドウ幅
             slidingMenu.f(R.dimen.shadow_width_tablet);
             // シャドウ
             slidingMenu.e(R.drawable.shadow);
             // メニュービューの指定：メニュー画面の表示レイアウト（XML）
             slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
        }
        else
        {
             // インナーシャドウ幅
             slidingMenu.f(R.dimen.shadow_width);
             // シャドウ
             slidingMenu.e(R.drawable.shadow);
             // メニュービューの指定：メニュー画面の表示レイアウト（XML）
             slidingMenu.a(R.layout.gotemba_sliding_menu);
        }

        guideMenu = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
        categoryMenu = (LinearLayout) findViewById(R.id.slidingmenu_category_id); // カテゴリ
        categoryMenu.setOnClickListener(this);
        spotSearchMenu = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id); // スポット検索
        spotSearchMenu.setOnClickListener(this);
        routeSearchMenu = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id); // おすすめルート
        // 表示しない
        routeSearchMenu.setVisibility(View.GONE);
        viewSpotMenu = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id); // 地図で見るスポット
        viewSpotMenu.setOnClickListener(this);
        couponSearchMenu = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id); // クーポン検索
        // 日本のロケールの場合のみ有効
        if (Locale.getDefault().equals(Locale.JAPAN))
        {
            couponSearchMenu.setOnClickListener(this);
        }
        else
        {
            couponSearchMenu.setVisibility(View.GONE);
        }
        routeFreeMenu = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id); // ルートフリー
        arCameraMenu = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id); // カメラAR
        arCameraMenu.setOnClickListener(this);
        mapMenu = (LinearLayout) findViewById(R.id.slidingmenu_map_id); // 地図
        mapMenu.setOnClickListener(this);
        
        emergencyMenu = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id); // 緊急時情報
        earthquakeMenu = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id); // 緊急地震速報
        earthquakeMenu.setOnClickListener(this);
        apiSettingMenu = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id); // 接続設定
        languageMenu = (LinearLayout) findViewById(R.id.slidingmenu_language_id); // 言語設定
        languageMenu.setOnClickListener(this);
        
        routeChangeMenu = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id); // ルート再探索
        // 表示しない
        routeChangeMenu.setVisibility(View.GONE);
        iconMenu = (LinearLayout) findViewById(R.id.slidingmenu_icon_id); // アイコン変更
        // 表示しない
        iconMenu.setVisibility(View.GONE);
        soundMenu = (LinearLayout) findViewById(R.id.slidingmenu_sound_id); // 音声設定
        soundMenu.setOnClickListener(this);
        galleryMenu = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id); // ギャラリー
        galleryMenu.setOnClickListener(this);
        couponGalleryMenu = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id); // クーポン
        // 日本のロケールの場合のみ有効
        if (Locale.getDefault().equals(Locale.JAPAN))
        {
            // Same locale rule as the coupon search entry: only ja_JP shows the coupon entry and
            // gives it a click listener.
            couponGalleryMenu.setOnClickListener(this);
        }
        else
        {
            couponGalleryMenu.setVisibility(View.GONE);
        }
        helpMenu = (LinearLayout) findViewById(R.id.slidingmenu_help_id); // ヘルプ
        helpMenu.setOnClickListener(this);
        topBackMenu = (LinearLayout) findViewById(R.id.slidingmenu_topback_id); // トップ画面に戻る
        topBackMenu.setOnClickListener(this);
        // Hidden even though a listener is set, and onClick has no branch for it.
        topBackMenu.setVisibility(View.GONE);
        endMenu = (LinearLayout) findViewById(R.id.slidingmenu_end_id); // 終了
        endMenu.setOnClickListener(this);

        menuListButton = (Button) findViewById(R.id.menulist_button_id);
        menuListButton.setOnClickListener(this);

        slidingMenu.a(new RouteSearchMenuClosedListener(this));
        slidingMenu.a(new RouteSearchMenuOpenedListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Left empty; the spinners report through onItemSelected instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        
        if (parent == routeTypeSpinner) 
        {
            // An ArrayAdapter's item id equals the position, so the stored string such as "2" can
            // be fed back to setSelection by onResume through Integer.valueOf.
            this.appData.setRouteType(String.valueOf(id));
        }
        else if (parent == routeTimeSpinner)
        {
            this.appData.setRouteTime(String.valueOf(id));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        
    }

    
    @Override
    protected void onPause()
    {
        super.onPause();
        // プログレスダイアログを閉じます。
        CommonUtils.dismissProgressDialog();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Loaded only when null, so spinner choices kept in appData survive pause and resume.
        if (appData == null) appData = (RouteSettings)getIntent().getSerializableExtra("intentData");

        // タイトル
        String tmpRouteName = getResources().getString(R.string.recommend_route_name);
        // 長いラベルは小さいタイトルに表示する
        if (tmpRouteName.getBytes().length > 33)
        {
            // The length test counts bytes in the default charset (UTF-8 on Android), not
            // characters. Twelve Japanese characters take 36 bytes and go to the small title,
            // while a 33-letter ASCII label stays in the large one.
            smallTitleView.setText(tmpRouteName);
        }
        else
        {
            titleView.setText(tmpRouteName);
        }
        backButton.setVisibility(View.VISIBLE);

        // ルートタイプ項目
        this.routeTypeTitle.setText(getResources().getString(R.string.route_type));
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
      		getApplicationContext(), R.array.route_type_list, spinnerItemLayout);
        adapter.setDropDownViewResource(spinnerDropdownLayout);
        routeTypeSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        String tmpRouteType = appData.getRouteType();
        if (tmpRouteType != null && tmpRouteType.length() > 0)
        {
            // A saved value selects that position; a null or empty value leaves the spinner on its
            // first item.
            routeTypeSpinner.setSelection(Integer.valueOf(tmpRouteType));
        }
        
        this.routeTimeTitle.setText(getResources().getString(R.string.route_time));
        adapter = ArrayAdapter.createFromResource(
        		getApplicationContext(), R.array.route_time_list, spinnerItemLayout);
        adapter.setDropDownViewResource(spinnerDropdownLayout);
        routeTimeSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        String tmpRouteTime = appData.getRouteTime();
        if (tmpRouteTime != null && tmpRouteTime.length() > 0)
        {
            // Restores the time spinner the same way; the value comes from the id stored by
            // onItemSelected.
            routeTimeSpinner.setSelection(Integer.valueOf(tmpRouteTime));
        }
        
        // 検索ボタンラベル
        this.searchButton.setText(getResources().getString(R.string.search));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        boolean result = false;

        try
        {
             // gestureDetector stays null until the first onWindowFocusChanged, so earlier touches
             // land in the catch and return false.
             result = gestureDetector.onTouchEvent(event);
        }
        catch (final NullPointerException npe)
        {
            // ジェスチャ未生成時は無視する
        }

        return result;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // A new detector replaces the previous one on every focus change, whether focus is gained
        // or lost.
        gestureDetector = new GestureDetector(new RouteSearchGestureListener(this, (byte) 0));
    }
}
