/*
 * Hosts the main information screen. It builds a sliding side menu and header, sizes text from
 * screen metrics, and switches between four presenters (map, guide, history, shelter) chosen by
 * the settings' main display id. onCreate reads RouteSettings from the launching intent, builds
 * the shared MapViewState (sound overlay plus location holder) and creates every presenter over
 * it. onResume then runs loadSettings, which first demands GPS and otherwise merges stored
 * preferences, applies the locale and starts the current presenter. Clicks, presenter events,
 * location fixes and orientation readings all write into the shared settings and controller.
 * selectPage stops one presenter, saves the new id and starts the next, and onPause stops sensors
 * and the presenter and, for navigation type 0, wipes stored state.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.social.PushUserApi;
import com.app.sensor.LocationCallback;
import com.app.sensor.OrientationCallback;
import com.app.sensor.ResultCallback;
import com.app.codes.Codes;
import com.app.location.LocationHolder;
import com.app.location.LocationTracker;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.compass.SensorTracker;
import com.raldeza.player.SoundHelper;
import com.app.util.BitmapCache;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractInfoBaseCommand;
import com.raltetix.superposergotemba.command.alert.AgreementScreen;
import com.raltetix.superposergotemba.command.alert.EarthquakeInfoScreen;
import com.raltetix.superposergotemba.command.induce.KinkyujiMapCommand;
import com.raltetix.superposergotemba.command.induce.NavigationMapCommand;
import com.raltetix.superposergotemba.command.induce.SimpleMapCommand;
import com.raltetix.superposergotemba.command.induce.shelter.BaseMapCommand;
import com.raltetix.superposergotemba.command.induce.shelter.MapDefaultCommand;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本画面　
 */
public class KinkyujiInfoBaseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, Codes, ResultCallback, LocationCallback, OrientationCallback{

    String logTag = "KinkyujiInfoBaseActivity";

    // ----------------------------------------
    // Application
    // ----------------------------------------
    private BitmapFactory.Options bitmapOptions = null;
    private Toast toast = null;
    /**
     * Screen metrics read once in onCreate; a screen size of 9.0 inches or more picks the tablet
     * layouts, shadow width and menu layout.
     */
    private DisplayInfo deviceInfo = null;

    // ----------------------------------------
    // View UI
    // ----------------------------------------
    private FrameLayout backgroundLayout = null;
    private LinearLayout headerLayout = null;
    private TextView titleView = null;
    private ImageView mapButton = null;
    private ImageView historyButton = null;
    private Button serviceButton = null;
    /**
     * Hidden by updateBackground for any navigation type other than 1.
     */
    private LinearLayout destinationLayout = null; //目的地表示レイヤー

    private LinearLayout jishinInfoMenu = null; //地震画面メニューレイアウト
    /**
     * Hidden and left without a click listener when the navigation type is 1, so onClick normally
     * reaches its branch only for other types.
     */
    LinearLayout shelterMenu = null; //避難所画面メニューレイアウト
    /**
     * Menu row that toggles the service state the same way serviceButton does, then shows page 2.
     */
    private LinearLayout evacuationMenu = null;
    private LinearLayout howToUseMenu = null; //アプリの使い方メニューレイアウト

    private LinearLayout topBackMenu = null; //トップに戻るメニューレイアウト

    private LinearLayout endMenu = null; //終了メニューレイアウト
    private SlidingMenu slidingMenu = null; //スライドメニュー

    private Button menuButton = null; //メニューボタン
    /**
     * Read when menuButton is clicked: 1 leads to slidingMenu.c(true), 0 to c(false), and any
     * other value makes the click do nothing.
     */
    int menuState = 1;

    // ----------------------------------------
    // PresenterViewController
    // ----------------------------------------
    RouteSettings settings = null;
    /**
     * Shared MapViewState built in onCreate and passed to every presenter; it carries the sound
     * overlay, the location holder and the orientation matrix values.
     */
    MapViewState controller = null;
    /**
     * Created in loadSettings only for navigation type 1; onPause stops it but keeps the
     * reference.
     */
    private SensorTracker sensorListener = null;
    /**
     * Created in loadSettings only for navigation type 1; onPause stops it and sets it to null, so
     * the next loadSettings builds a fresh one.
     */
    private LocationTracker dataRecorder = null;

    /**
     * getCurrentPresenter replaces this when its class no longer matches the navigation type:
     * NavigationMapCommand for 1, SimpleMapCommand for 0.
     */
    private KinkyujiMapCommand mapPresenter = null;
    private BaseMapCommand shelterPresenter = null;
    private EarthquakeInfoScreen historyPresenter = null;
    private AgreementScreen guidePresenter = null;

    private TextView firstLabel = null;
    private TextView secondLabel = null;
    private TextView thirdLabel = null;

    // ----------------------------------------
    // scheduler
    // ----------------------------------------
    Runnable pendingTask = null;
    Handler handler = new Handler();

    // ----------------------------------------
    // Data Storage
    // ----------------------------------------
    SharedPreferences prefs = null;

    Bundle savedState = null;

    // ----------------------------------------
    // GooglePlay
    // ----------------------------------------
    com.google.android.gms.b.a gmsApiClient;
    /**
     * Read in onCreate from its own preferences file, not from prefs, and sent with every
     * PushUserApi call.
     */
    String gcmRegisterId;

    /**
     * Seeded from the main display id in onCreate and set to 0 or 2 by the map and history
     * buttons; the earthquake menu row reopens that page.
     */
    int mode; //選択中の画面ID
    /**
     * Set just before the settings screen opens and cleared at the start of onActivityResult;
     * onPause skips its type 0 teardown while it is true.
     */
    boolean gpsSettingsOpen = false; //GPS設定画面(222)の表示中

    /**
     * 設定からセットアップ（main/info）
     */
    private void loadSettings() {
        // Without GPS nothing is loaded. A toast is shown and the location settings screen opens
        // with request 222, and onActivityResult comes back into this method, or exits home if the
        // user cancelled and GPS is still off.
        boolean checkFlag = isGpsEnabled();
        if (!checkFlag) {
            CommonUtils.showToast(KinkyujiInfoBaseActivity.this, getResources().getString(R.string.error_gps), Toast.LENGTH_LONG);
            Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Set before the launch so the onPause that follows keeps the type 0 state instead of
            // wiping it.
            gpsSettingsOpen = true;
            startActivityForResult(gpsOptionsIntent, 222);
        }else{
            try {
                // onCreate normally fills settings already; the intent is read again only when it
                // is still null.
                if(settings == null){

                    Intent intent = getIntent();
                    settings = (RouteSettings)intent.getSerializableExtra("intentData");
                }

                // A matching stored route gets PreferenceStore.load; otherwise loadFull runs and
                // the icon change flags are forced on. In both branches the note is taken before
                // loading and put back after, so the stored values never replace the note the
                // settings already held.
                if(PreferenceStore.isSameRoute(prefs, settings)){
                    String note = settings.getNote();
                    PreferenceStore.load(prefs, settings);
                    settings.setNote(note);
                }else{

                    String note = settings.getNote();
                    PreferenceStore.loadFull(prefs, settings);
                    settings.setNote(note);

                    // Keys 81 to 89 are each set to true, and the whole map is handed to
                    // setIconChangeFlags.
                    Map<String, Boolean> changeFlgMap = new HashMap<String, Boolean>();

                    changeFlgMap.put("81", true);
                    changeFlgMap.put("82", true);
                    changeFlgMap.put("83", true);
                    changeFlgMap.put("84", true);
                    changeFlgMap.put("85", true);
                    changeFlgMap.put("86", true);
                    changeFlgMap.put("87", true);
                    changeFlgMap.put("88", true);
                    changeFlgMap.put("89", true);

                    settings.setIconChangeFlags(changeFlgMap);
                }
                // Localizeのためのプロパティ取得
                Locale.setDefault(settings.getLocale());
                // The default locale and the resource configuration both take the settings'
                // locale, so strings read afterwards, such as the title in updateBackground, come
                // in that language.
                Configuration config = new Configuration();
                config.locale = settings.getLocale();

                getResources().updateConfiguration(config, null);

                // Clearing the held location drops the fix of the previous run.
                if(settings.getMainDispChangeId() == 0){
                    controller.getLocationHolder().setLocation(null);
                }

                // Both trackers receive this activity, which implements the orientation and
                // location callbacks below.
                if (settings.getNaviType() == 1) {
                    sensorListener = new SensorTracker(KinkyujiInfoBaseActivity.this);
                    dataRecorder = new LocationTracker(KinkyujiInfoBaseActivity.this);
                }

                // Starts the presenter selected by the current main display id.
                getCurrentPresenter().onStart();
            }catch(OutOfMemoryError e){
                controller.getOverlay().stopPlayback();
                throw e;
            }catch(RuntimeException e){
                PreferenceStore.clearAll(prefs);
                controller.getOverlay().stopPlayback();
                throw e;
            }

            // Runs only after a successful load, restyling header and background for the current
            // navigation type.
            updateBackground();

            // A JSONException from the request is ignored, and the screen stays as loaded.
            try {
                PushUserApi.fetchUserDetail(KinkyujiInfoBaseActivity.this, settings.getNote(), gcmRegisterId);
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Starts GcmRegisterTask with this activity; onCreate calls it when no stored registration id
     * was found.
     */
    final void registerGcm(){
        new GcmRegisterTask(this).execute();
    }


    /**
     * Timer Taskの実行（main/info）
     */
    private void runBackgroundTask() {
        // Called after every page switch and after each event 53. The wrapping Thread is kept in
        // pendingTask so onPause can hand it to handler.removeCallbacks.
        final Thread loader = new Thread(new InfoTimerTask(this));
        pendingTask = loader;
        loader.run();
    }

    /**
     * Presenterのセットアップ(main/info)
     */
    final AbstractInfoBaseCommand getCurrentPresenter() {
        // Maps the main display id to a presenter: 0 map, 1 guide, 2 history, 3 shelter, and any
        // other id gives null. For id 0 it also tags the settings memo with "map".
        AbstractInfoBaseCommand presenter;
        switch(settings.getMainDispChangeId()) {
            case 0:
            // The map presenter is rebuilt and attached only when its class does not match the
            // type. For example, type 1 with a SimpleMapCommand held gives a new
            // NavigationMapCommand, and later calls keep that instance. A type other than 0 or 1
            // keeps whatever map presenter exists.
            if (!(mapPresenter instanceof NavigationMapCommand) && settings.getNaviType() == 1) {
                    mapPresenter = new NavigationMapCommand(settings, controller, prefs);
                    mapPresenter.attach(this);
                } else if (!(mapPresenter instanceof SimpleMapCommand) && settings.getNaviType() == 0) {
                    mapPresenter = new SimpleMapCommand(settings, controller, prefs);
                    mapPresenter.attach(this);
                }
                settings.setMemoText("map");

                presenter = mapPresenter;
            break;
            case 1:
                presenter = guidePresenter;
            break;
            case 2:
                presenter = historyPresenter;
            break;
            case 3:
                presenter = shelterPresenter;
            break;
            default:
                presenter = null;
        }
        return presenter;
    }

    /**
     * 背景の更新（info）
     */
    final void updateBackground() {
        // Type 1 gets the red header, the guidance title and the pink background. Any other type
        // gets the dark gray header, the base title and the sky background, and the destination
        // layer is hidden.
        if (settings.getNaviType() == 1) {
            headerLayout.setBackgroundResource(R.drawable.kinkyuji_header_red);
            titleView.setText(getResources().getString(R.string.induce_bield_name));

            String keyPink = "1";
            // Each background bitmap is decoded once and kept in BitmapCache under key "1" (pink)
            // or "0" (sky), so later calls and page switches reuse the decoded image.
            if (BitmapCache.get(keyPink) == null) {
                BitmapCache.put(keyPink, BitmapFactory.decodeResource(getResources(), R.drawable.kinkyuji_bg_pink, bitmapOptions));
            }

            BitmapDrawable pink = new BitmapDrawable(BitmapCache.get(keyPink));

            backgroundLayout.setBackgroundDrawable(pink);
        } else {
            headerLayout.setBackgroundResource(R.drawable.kinkyuji_header_dark_gray);
            titleView.setText(getResources().getString(R.string.info_base_title_name));

            String keySky = "0";
            if (BitmapCache.get(keySky) == null) {
                BitmapCache.put(keySky, BitmapFactory.decodeResource(getResources(), R.drawable.kinkyuji_bg_sky, bitmapOptions));
            }

            BitmapDrawable sky = new BitmapDrawable(BitmapCache.get(keySky));

            backgroundLayout.setBackgroundDrawable(sky);

            destinationLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * activity_primary: 各画面における初期セットアップ（info）
     */
    final void initPresenters() {
        // Needs controller, prefs and settings from onCreate. Every presenter is built over those
        // same three objects and attached to this activity, and then the current presenter's
        // flipper is refreshed. The map presenter is NavigationMapCommand for type 1 and
        // SimpleMapCommand for any other type.
        try {
            historyPresenter = new EarthquakeInfoScreen(settings, controller, prefs);
            historyPresenter.attach(this);

            guidePresenter = new AgreementScreen(settings, controller, prefs);
            guidePresenter.attach(this);

            if (settings.getNaviType() == 1){
                mapPresenter = new NavigationMapCommand(settings, controller, prefs);
                mapPresenter.attach(this);
            }else{

                mapPresenter = new SimpleMapCommand(settings, controller, prefs);
                mapPresenter.attach(this);
            }

            shelterPresenter = new MapDefaultCommand(settings, controller, prefs);
            shelterPresenter.attach(this);

            getCurrentPresenter().updateFlipper();
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * 指定位置でトップアクティビティへ(info)
     */
    final void exitToHome() {
        // Finishes this activity, starts AppRestarter on its own thread and brings up the home
        // screen. onActivityResult uses it when a cancelled result leaves GPS off or the network
        // down.
        finish();

        final Thread restarter = new Thread(new AppRestarter(this));
        restarter.start();
        final Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
    /**
     * GPS情報を取得（info）
     */
    private boolean isGpsEnabled() {
        // Only the GPS provider is checked; a network-based provider being on does not count.
        LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return (manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * 終了ダイアログ表示（共通）
     */
    public final void showEndDialog() {
        // Single-button dialog whose positive button runs InfoResetListener; no negative button is
        // set.
        final AlertDialog.Builder buider = new AlertDialog.Builder(this);
        buider.setMessage(getResources().getString(R.string.guide_end_dialog_message2));
        buider.setPositiveButton(getResources().getString(R.string.guide_end_dialog_end2), new InfoResetListener(this));
        buider.show();
    }



    /**
     * オリエンテーション処理（共通）
     */
    @Override
    public final void onOrientation(float azimuth, float p, float r) {
        // azimuth, p and r are packed into a new array for the controller. Locking on the activity
        // keeps two callbacks from setting the matrix values at the same time.
        synchronized (this) {
            float[] values = {azimuth, p, r};
            controller.setMatrixValues(values);
        }
    }


    /**
     * フリッパー切り替え（共通）
     * @param flipperId
     */
    public final void selectPage(final int flipperId) {
        // Order matters. The old presenter is stopped while the id still selects it, and the new
        // id is saved to preferences before the new presenter starts. The new presenter's flipper
        // is then updated and the background task run. For example, selectPage(2) from the map
        // stops the map presenter and starts historyPresenter.
        this.getCurrentPresenter().onStop();
        settings.setMainDispChangeId(flipperId);
        PreferenceStore.save(prefs, settings);
        AbstractInfoBaseCommand presenter = this.getCurrentPresenter();
        presenter.onStart();
        presenter.updateFlipper();

        runBackgroundTask();
    }

    // NOTE: Callback

    /**
     * Presenterからのイベント冗長（共通）
     * @param status
     * @param resourceId
     * @param info
     */
    @Override
    public final void onEvent(final int status, final int resourceId, final Object info) {
        // Ids 51 and 52 are consumed here without effect, and 53 carries the server reply about
        // the user's active state. Every other id is forwarded to the current presenter.
        switch(resourceId) {
            case 51:
            if ((info instanceof String)) {

            }
            break;

            case 52:
            if ((info instanceof String)) {

            }
            break;

            case 53:{
                if ((info instanceof String)) {
                    final String response = (String)info;
                    // Only an HTTP 200 reply with a non-empty body is parsed; otherwise the button
                    // is left as it was, but the background task still runs below.
                    if ((status == HttpURLConnection.HTTP_OK) &&
                            (response != null) && (response.length() > 0)) {
                        // Active/Stop
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // Expects an object whose "user" array holds the record to read, and
                            // only the first entry is used. A missing key or empty array throws
                            // JSONException, which is ignored, leaving the button unchanged.
                            JSONArray jsonArray = jsonObject.getJSONArray("user");
                            JSONObject json = jsonArray.getJSONObject(0);
                            String activeFlg = json.getString("active_flg");

                            // "false" in any letter case gives routeDeleted false with the blue
                            // button and stop text. Any other value gives routeDeleted true with
                            // the red button and start text, the same two looks the toggles in
                            // onClick use.
                            if(activeFlg.equalsIgnoreCase("false")){
                                settings.setRouteDeleted(false);
                                serviceButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_blue2);
                                serviceButton.setText(getResources().getString(R.string.service_stop_state));
                            }else{
                                settings.setRouteDeleted(true);
                                serviceButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_red2);
                                serviceButton.setText(getResources().getString(R.string.service_start_state));
                            }

                        } catch (JSONException e) {
                        }
                    }
                }
                // Runs after every event 53, whatever the status or body.
                runBackgroundTask();
                break;
            }

            default:
                getCurrentPresenter().onEvent(status, resourceId, info);
                break;
        }
    }

    /**
     * onLocation
     * @param location
     */
    @Override
    public final void onLocation(final Location location) {


        // Fixes of 40 m or worse are dropped and the last accepted fix stays.
        if (location.getAccuracy() < 40.0F)
        {
            controller.getLocationHolder().setLocation(location);
        }
    }

    /**
     * syncStopThread
     */
    public final void startSyncThread() {
        // Runs InfoFinisher on a new thread; called after opening TopActivity and after the type 0
        // teardown in onPause.
        final Thread loader = new Thread(new InfoFinisher(this));
        loader.start();
    }

    /**
     * The back key's ACTION_DOWN is swallowed by returning true, so it never reaches the
     * superclass. Other keys on ACTION_DOWN fall through to default, and every other action goes
     * to the superclass.
     */
    @Override public boolean dispatchKeyEvent(final KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // Nothing to do
                        return (true);

                    default:
                        break;
                }
            default:
                break;
        }
        return (super.dispatchKeyEvent(event));
    }

    @Override
    public void onItemClick(AdapterView<?> groupView, View childView, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared first so the next onPause may tear down again. A cancelled (0)
        // request 111 with no connected network, or a cancelled request 222 with GPS still off,
        // exits home and skips loading. Every other result, including other request codes, goes on
        // to loadSettings.
        gpsSettingsOpen = false;

        if (requestCode == 111) {
            if (resultCode == 0) {

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                boolean isNetworkConnected = false;
                // No active network and an active network that is not connected both count as
                // offline.
                if(connectivityManager.getActiveNetworkInfo() == null){
                    isNetworkConnected = false;
                } else if (!connectivityManager.getActiveNetworkInfo().isConnected()){
                    isNetworkConnected = false;
                } else {
                    isNetworkConnected = true;
                }

                if(isNetworkConnected == false){
                    exitToHome();
                    return;
                }
            }
        } else if (requestCode == 222) {
            if (resultCode == 0) {
                boolean checkFlag = isGpsEnabled();
                if(!checkFlag){
                    exitToHome();
                    return;
                }
            }
        }
        loadSettings();
    }


    /**
     * クリックイベント（共通）
     * @param target
     */
    @Override
    public void onClick(final View target) {
        // Dispatches by view identity. Any view not matched here goes to the current presenter's
        // onViewAttached.
        if (target == jishinInfoMenu) {
            // Reopens the page last picked by the header buttons: mode 0 the map, mode 2 the
            // history. Any other mode switches no page but still calls c(false).
            if(mode == 0){
                selectPage(0);
            }else if(mode == 2){
                selectPage(2);
            }
            slidingMenu.c(false);
        } else if (target == shelterMenu) {

            // Type 1 shows the guide page (1) in place of the shelter page (3).
            if (settings.getNaviType() == 1) {
                selectPage(1);
            } else {
                selectPage(3);
            }
            slidingMenu.c(false);
        } else if (target == evacuationMenu) {
            //Service:Start - Stop or Stop - Start
            if(settings.isRouteDeleted()){
                settings.setRouteDeleted(false);
                serviceButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_blue2);
                serviceButton.setText(getResources().getString(R.string.service_stop_state));
            }else{
                settings.setRouteDeleted(true);
                serviceButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_red2);
                serviceButton.setText(getResources().getString(R.string.service_start_state));
            }
            try {
                // A JSONException here is ignored; the local toggle and button look stay changed
                // even when the report throws.
                PushUserApi.updateActiveFlag(KinkyujiInfoBaseActivity.this, settings.getNote(), gcmRegisterId, settings.isRouteDeleted(), false);
            } catch (JSONException e) {
            }

            selectPage(2);
            slidingMenu.c(false);
        } else if (target == howToUseMenu) {

            selectPage(1);
            slidingMenu.c(false);
        } else if (target == topBackMenu) {

            // Type 1 asks for confirmation first: ConfigStartListener handles yes and
            // InfoDismissListener handles no.
            if(settings.getNaviType() == 1){

                AlertDialog.Builder buider = new AlertDialog.Builder(this);
                buider.setMessage(getResources().getString(R.string.guide_change_dialog_message));
                buider.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new ConfigStartListener(this));
                buider.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new InfoDismissListener(this));
                buider.show();

            }else{ //トップへ

                // Otherwise a new RouteSettings is built for the top screen from server strings,
                // fixed area codes and the screen size, handed to TopActivity, and this screen is
                // wound down through startSyncThread. Display.getWidth and getHeight follow the
                // current rotation, so the two counts swap in landscape.
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int scaleWidth = display.getWidth();
                int scaleHeight = display.getHeight();

                // From here on the field refers to the new object, so later calls in this activity
                // read the top-screen values.
                settings = new RouteSettings();
                settings.setTitle(getString(R.string.server_base_url)); //Topアクセス
                settings.setRemark(getString(R.string.server_host));
                settings.setNote(getString(R.string.server_base_url));
                settings.setDistrictName(getString(R.string.server_host));
                settings.setCityCode("22215");
                settings.setStateCode("22");
                settings.setLocale(Locale.getDefault());
                settings.setRouteCount(scaleWidth);
                settings.setContentCount(scaleHeight);

                Intent intent = new Intent(this, TopActivity.class).putExtra("intentData", settings);
                startActivity(intent);
                startSyncThread();

            }
        } else if (target == endMenu) {

            // Yes runs InfoClearListener and no runs InfoDialogDismissListener.
            AlertDialog.Builder buider = new AlertDialog.Builder(this);
            buider.setMessage(getResources().getString(R.string.application_end_dialog_message));
            buider.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new InfoClearListener(this));
            buider.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new InfoDialogDismissListener(this));
            buider.show();
        } else if (target == mapButton) {

            //mapPresenter
            mode = 0;
            // mode is recorded first so the earthquake menu row can return to this page.
            selectPage(0);

        } else if (target == historyButton) {

            //History
            mode = 2;
            // mode 2 lets the earthquake menu row come back to the history page.
            selectPage(2);

        } else if (target == serviceButton) {

            //Service:Start - Stop or Stop - Start
            if(settings.isRouteDeleted()){
                settings.setRouteDeleted(false);
                serviceButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_blue2);
                serviceButton.setText(getResources().getString(R.string.service_stop_state));
            }else{
                settings.setRouteDeleted(true);
                serviceButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_red2);
                serviceButton.setText(getResources().getString(R.string.service_start_state));
            }
            // Unlike the evacuation menu row, this toggle reports the change without switching
            // pages.
            try {
                PushUserApi.updateActiveFlag(KinkyujiInfoBaseActivity.this, settings.getNote(), gcmRegisterId, settings.isRouteDeleted(), false);
            } catch (JSONException e) {
            }

        } else if (target == menuButton) {

            if(menuState == 1){
                slidingMenu.c(true);
            }else if(menuState == 0){
                slidingMenu.c(false);
            }
        } else {
            getCurrentPresenter().onViewAttached(target);
        }
    }


    /**
     * onCreate（info）
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order is fixed. Settings must come from the intent before their locale and screen data
        // are used, the layout must be set before any findViewById, and controller must exist
        // before initPresenters builds the presenters over it.
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //タイトルバー除去

        savedState = savedInstanceState;

        prefs = getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);

        // The intent must carry a RouteSettings under "intentData"; its locale becomes the default
        // before any text is loaded.
        if(settings == null){ //Routeから
            Intent intent = getIntent();
            settings = (RouteSettings)intent.getSerializableExtra("intentData");
            Locale.setDefault(settings.getLocale());
        }

        deviceInfo = new DisplayInfo(KinkyujiInfoBaseActivity.this);

        // Screen values go into settings: scaled density through setZoom, dpi through
        // setPointCount, width and height through setRouteCount and setContentCount, and screen
        // inches through setDistance, which the text sizing below reads back.
        settings.setZoom(deviceInfo.getScaledDensity());
        settings.setPointCount(deviceInfo.getDensityDpi());
        settings.setRouteCount(deviceInfo.getWidth());
        settings.setContentCount(deviceInfo.getHeight());
        settings.setDistance(deviceInfo.getScreenInches());

        if (deviceInfo.getScreenInches() >= 9.0){

            setContentView(R.layout.kinkyuji_info_base_tablet);
        }else {
            setContentView(R.layout.kinkyuji_info_base);
        }

        //Sliding Menu/////////////////////////////////////////////////////////////
        slidingMenu = new SlidingMenu(this);
        slidingMenu.b(1);

        slidingMenu.d(2);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width left after taking six tenths with integer division. For example, 1080 px gives
        // 1080 - 6480/10 = 1080 - 648 = 432 px, which is passed to slidingMenu.c.
        int menuCount = metrics.widthPixels - (metrics.widthPixels*6/10);

        slidingMenu.c(menuCount);
        slidingMenu.a(0f);

        slidingMenu.a(KinkyujiInfoBaseActivity.this, 1);

        if (deviceInfo.getScreenInches() >= 9.0){
            slidingMenu.f(R.dimen.shadow_width_tablet);
            slidingMenu.e(R.drawable.shadow);
        }else {
            slidingMenu.f(R.dimen.shadow_width);
            slidingMenu.e(R.drawable.shadow);
        }

        if (deviceInfo.getScreenInches() >= 9.0){
            slidingMenu.a(R.layout.kinkyuji_sliding_menu_tablet);
        }else {
            slidingMenu.a(R.layout.kinkyuji_sliding_menu);
        }

        jishinInfoMenu = (LinearLayout) findViewById(R.id.slidingmenu_jishin_info_id);
        jishinInfoMenu.setOnClickListener(this);

        shelterMenu = (LinearLayout) findViewById(R.id.slidingmenu_shelter_id);

        if (settings.getNaviType() == 1) {
            shelterMenu.setVisibility(View.GONE);
        } else {
            shelterMenu.setOnClickListener(this);
        }

        evacuationMenu = (LinearLayout) findViewById(R.id.slidingmenu_evacuation_guidance_id);
        evacuationMenu.setOnClickListener(this);

        howToUseMenu = (LinearLayout) findViewById(R.id.slidingmenu_how_to_use_id);
        howToUseMenu.setOnClickListener(this);

        topBackMenu = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);
        topBackMenu.setOnClickListener(this);


        endMenu = (LinearLayout) findViewById(R.id.slidingmenu_end_id);
        endMenu.setOnClickListener(this);

        menuButton = (Button)findViewById(R.id.menulist_button_id);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);

        slidingMenu.a(new MenuClosedListener(this));

        slidingMenu.a(new MenuOpenedListener(this));

        //Sliding Menu/////////////////////////////////////////////////////////////

        // ----------------------------------------
        // Application
        // ----------------------------------------


        bitmapOptions = new BitmapFactory.Options();
        // Used by both background decodes in updateBackground.
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // ----------------------------------------
        // PresenterViewController Configuration
        // ----------------------------------------
        final MapViewState mapViewState = new MapViewState();

        final Display display = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        // For rotations 0 and 180 page index gets the height and load count the width, and for 90
        // and 270 they swap. Both therefore keep the same dimensions however the device is turned:
        // on a 1080×1920 screen, page index is 1920 upright and still 1920 at 90°, where getWidth
        // reports 1920. Any other value leaves both unset.
        switch (display.getOrientation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mapViewState.setPageIndex(display.getHeight());
                mapViewState.setLoadCount(display.getWidth());
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mapViewState.setPageIndex(display.getWidth());
                mapViewState.setLoadCount(display.getHeight());
                break;
            default:
                break;
        }

        // One LocationHolder is shared by the SoundHelper overlay and the controller, so fixes
        // stored by onLocation are the ones the overlay holds.
        final LocationHolder locationHolder = new LocationHolder();
        mapViewState.setOverlay(new SoundHelper(locationHolder, prefs, settings));
        mapViewState.setLocationHolder(locationHolder);
        controller = mapViewState;

        // ----------------------------------------
        // View UI
        // ----------------------------------------
        this.mode = settings.getMainDispChangeId();

        backgroundLayout = (FrameLayout)KinkyujiInfoBaseActivity.this.findViewById(R.id.layout_background_id);
        headerLayout = (LinearLayout)KinkyujiInfoBaseActivity.this.findViewById(R.id.header_id);
        titleView = (TextView)KinkyujiInfoBaseActivity.this.findViewById(R.id.title_id);

        mapButton = (ImageView)KinkyujiInfoBaseActivity.this.findViewById(R.id.change_map_id);

        historyButton = (ImageView)KinkyujiInfoBaseActivity.this.findViewById(R.id.change_jisin_history_id);

        serviceButton = (Button)KinkyujiInfoBaseActivity.this.findViewById(R.id.service_start_stop_button_id);
        serviceButton.setOnClickListener(this);

        destinationLayout = (LinearLayout)KinkyujiInfoBaseActivity.this.findViewById(R.id.destination_distance_layout_id);

        // ----------------------------------------
        // Title Layout
        // ----------------------------------------
        float titleSize = 16;
        // The defaults 16, 16 and 14 are used only on phones; tablets take pixel sizes from
        // dimension resources instead.
        float bodyTitleSize = 16;
        float bodyContentsSize = 14;
        float scaledDensity = settings.getZoom();

        // getDistance returns the screen inches stored above, so this is the same 9-inch tablet
        // test.
        if (settings.getDistance() >= 9.0){
            titleSize = getResources().getDimension(R.dimen.text_size_header_tablet);
            bodyTitleSize = getResources().getDimension(R.dimen.text_size_body_title_tablet);;
            bodyContentsSize = getResources().getDimension(R.dimen.text_size_body_description_tablet);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize); //MainTitle size ...
        }else {


            // The system font scale falls back to the scaled density when the setting cannot be
            // read.
            float fontScale = android.provider.Settings.System.getFloat(getContentResolver(),
                    android.provider.Settings.System.FONT_SCALE, scaledDensity);

            // Each size is scaled by the font scale and then by its scaled value over the title's
            // current pixel size, so it grows with the square of the scale. For example, scale 1.0
            // and a current title size of 32 px give title 16 × 16/32 = 8 px and body contents 14
            // × 14/32 = 6.125 px.
            float divisor = titleView.getTextSize();
            titleSize = (titleSize * fontScale) * (titleSize * fontScale / divisor);
            bodyTitleSize = (bodyTitleSize * fontScale) * (bodyTitleSize * fontScale / divisor);
            bodyContentsSize = (bodyContentsSize * fontScale) * (bodyContentsSize * fontScale / divisor);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize); //MainTitle size ...
        }




        // The three sizes are kept in settings (offset x, offset y, scale) before initPresenters
        // hands settings to every presenter.
        settings.setOffsetX(titleSize);

        settings.setOffsetY(bodyTitleSize);
        settings.setScale(bodyContentsSize);

        // Must come after controller is assigned above, because every presenter is built over it.
        this.initPresenters();

        // The registration id is kept in a different preferences file from prefs.
        SharedPreferences preferences = getSharedPreferences("preferences_kinkyuji_push_key", Context.MODE_PRIVATE);
        gcmRegisterId = preferences.getString("gcmRegisterId", "");

        if(gcmRegisterId == ""){
            registerGcm();
        }
    }

    /**
     * onDestroy（info）
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * onPause（info）
     */
    @Override
    protected void onPause(){
        // sensorListener is stopped but kept, dataRecorder is stopped and dropped, pendingTask is
        // removed from the handler, and the current presenter is stopped. Errors get the same
        // handling as in loadSettings.
        super.onPause();

        if(sensorListener != null){
            sensorListener.stop();
        }
        if (dataRecorder != null) {
            dataRecorder.stopUpdates();
            dataRecorder = null;
        }

        handler.removeCallbacks(pendingTask);

        try{
            this.getCurrentPresenter().onStop();

        }catch(OutOfMemoryError e){
            controller.getOverlay().stopPlayback();
            throw e;
        }catch(RuntimeException e){
            PreferenceStore.clearAll(prefs);
            controller.getOverlay().stopPlayback();
            throw e;
        }


        // For navigation type 0, pausing tears down the overlay, the held location and all stored
        // preferences, so the next loadSettings starts from empty preferences. While the GPS
        // settings screen is open, the screen stays for the request 222 return path.
        if(settings.getNaviType() == 0 && !gpsSettingsOpen) {

            controller.getOverlay().stopPlayback();
            controller.getOverlay().cleanOldFiles();

            controller.getOverlay().clearQueue();
            controller.getLocationHolder().clear();

            PreferenceStore.clearAll(prefs);

            // Winds the screen down through InfoFinisher, as the top-back path does.
            startSyncThread();
        }
    }

    /**
     * onResume（info）
     */
    @Override
    protected void onResume(){
        // Every resume reloads. Android calls onActivityResult, which also runs loadSettings,
        // before onResume when returning from a started activity.
        super.onResume();

        loadSettings();
    }

}
