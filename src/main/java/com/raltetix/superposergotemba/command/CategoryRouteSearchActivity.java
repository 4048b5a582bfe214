/*
 * Shows a screen where the user picks a category and a subcategory from two spinners, then passes
 * a shared RouteSettings object to the next screen. onCreate runs first and picks the phone or
 * tablet layouts that every spinner adapter later uses. onResume loads that object from the
 * launching intent once, restores both spinner positions from its route title and first content
 * type, and builds the sliding side menu on its first run. onItemSelected turns spinner positions
 * back into two-digit codes on the same object. onClick handles every button and menu entry: each
 * navigation branch updates the RouteSettings, starts another activity with it as the "intentData"
 * extra, then calls runBackgroundTask.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TableRow;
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
 * Acts as its own listener for clicks, item clicks and spinner selections, so each handler
 * compares the source view against the fields below to tell which control fired.
 */
public class CategoryRouteSearchActivity extends Activity implements View.OnClickListener, Codes, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private String TAG = "CategoryRouteSearchActivity";

    RelativeLayout bodyLayout = null;

    private LinearLayout headerLayout = null;
    private Button backButton = null;

    private TextView titleText = null;
    private TextView smallTitleText = null;
    private TextView categoryTypeLabel = null;
    private TextView subTypeLabel = null;
    private Spinner categoryTypeSpinner = null;
    private Spinner subTypeSpinner = null;
    private Button routeSearchButton = null;

    private TableRow couponTextRow = null;
    private TableRow couponImageRow = null;
    private TableRow couponButtonRow = null;
    private Button couponButton = null;

    /**********
     * スライド
     ***********/
    private LinearLayout gotembaGuideMenu = null;
    private LinearLayout categoryMenu = null;
    private LinearLayout spotSearchMenu = null;
    private LinearLayout routeSearchMenu = null;
    private LinearLayout viewSpotMenu = null;
    private LinearLayout couponSearchMenu = null;
    private LinearLayout routeFreeMenu = null;
    private LinearLayout arCameraMenu = null;
    private LinearLayout mapMenu = null;
    private LinearLayout kinkyujiMenu = null;
    private LinearLayout kinkyujiQuakeMenu = null;
    private LinearLayout apiSettingMenu = null;
    private LinearLayout languageMenu = null;
    private LinearLayout routeChangeMenu = null;
    private LinearLayout iconMenu = null;
    private LinearLayout soundMenu = null;
    private LinearLayout galleryMenu = null;
    private LinearLayout couponGalleryMenu = null;
    private LinearLayout helpMenu = null;
    private LinearLayout topBackMenu = null;
    private LinearLayout endMenu = null;

    private SlidingMenu slidingMenu = null;
    private Button menuListButton = null;

    /**
     * onClick acts on this value only when it is 1 or 0; it starts at 1.
     */
    int menuState = 1;
    private LinearLayout spareLayout = null;

    /**
     * Read from the launching intent on the first onResume and kept afterwards, so it is null
     * until then and the choices written into it survive later resumes; the click and selection
     * handlers assume it is already set.
     */
    RouteSettings intentData = null;
    /**
     * Created in onCreate; its screen size picks the layouts, margins and map zoom level, with 9.0
     * inches as the tablet threshold.
     */
    DisplayInfo deviceInfo = null;

    private GestureDetector gestureDetector = null;

    /**
     * Last subcategory code computed by onItemSelected, empty when position 0 is chosen.
     */
    private String subTypeCode;
    /**
     * Subcategory position restored in onResume; the next category selection passes it to
     * updateSubTypes and then resets it to 0, so later category changes start at the first
     * subcategory.
     */
    private int selectedSubTypeIndex = 0;

    /**
     * Layout resources chosen once in onCreate by screen size; each spinner adapter in this class
     * uses the item and dropdown pair.
     */
    private int listItemLayout;
    private int spinnerItemLayout;
    private int spinnerDropdownLayout;

    private Handler handler = null;
    private Runnable runnable = null;

    /**
     * Runs CategoryRouteSearchFinishRunnable on a new thread; each navigation in onClick calls
     * this right after startActivity.
     */
    final void runBackgroundTask(){
    	Thread thread =new Thread(new CategoryRouteSearchFinishRunnable(this));
    	thread.start();
    }
    
    /**
     * Refills the subcategory spinner for a category code given as an integer, for example 2 for
     * route title "02". Codes 2, 3, 4 and 7 each have their own string array and keep
     * subSelectedIndex; any other code, including 0 and 10, gets the generic list at position 0.
     */
    private void updateSubTypes(final int id, final int subSelectedIndex) {
    	subTypeLabel.setText(getResources()
                .getString(R.string.contents_sub_type_title));
        switch (id) {
        case 2:
            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
                    .createFromResource(getApplicationContext(),
                            R.array.contents_type02_list, spinnerItemLayout);
            adapter2.setDropDownViewResource(spinnerDropdownLayout);
            subTypeSpinner.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
            subTypeSpinner.setSelection(subSelectedIndex);
            break;
        case 3:
            ArrayAdapter<CharSequence> adapter3 = ArrayAdapter
                    .createFromResource(getApplicationContext(),
                            R.array.contents_type03_list, spinnerItemLayout);
            adapter3.setDropDownViewResource(spinnerDropdownLayout);
            subTypeSpinner.setAdapter(adapter3);
            adapter3.notifyDataSetChanged();
            subTypeSpinner.setSelection(subSelectedIndex);
            break;
        case 4:
            ArrayAdapter<CharSequence> adapter4 = ArrayAdapter
                    .createFromResource(getApplicationContext(),
                            R.array.contents_type04_list, spinnerItemLayout);
            adapter4.setDropDownViewResource(spinnerDropdownLayout);
            subTypeSpinner.setAdapter(adapter4);
            adapter4.notifyDataSetChanged();
            subTypeSpinner.setSelection(subSelectedIndex);
            break;
        case 7:
            ArrayAdapter<CharSequence> adapter7 = ArrayAdapter
                    .createFromResource(getApplicationContext(),
                            R.array.contents_type07_list, spinnerItemLayout);
            adapter7.setDropDownViewResource(spinnerDropdownLayout);
            subTypeSpinner.setAdapter(adapter7);
            adapter7.notifyDataSetChanged();
            subTypeSpinner.setSelection(subSelectedIndex);
            break;

        // The fallback ignores subSelectedIndex, so a restored position is lost for categories
        // without their own list.
        default:
            subTypeLabel.setText(getResources()
                    .getString(R.string.contents_sub_type_title));
            ArrayAdapter<CharSequence> adapter12 = ArrayAdapter
                    .createFromResource(getApplicationContext(),
                            R.array.contents_sub_type_list, spinnerItemLayout);
            adapter12.setDropDownViewResource(spinnerDropdownLayout);
            subTypeSpinner.setAdapter(adapter12);
            adapter12.notifyDataSetChanged();
            subTypeSpinner.setSelection(0);
            break;
        }
    }

    // アプリを終了してホーム画面へ戻る
    static void endApplication(CategoryRouteSearchActivity activity) {
        activity.finish();
        new Thread(new CategoryRouteSearchRestartRunnable(activity)).start();
        activity.startActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME));
    }

    /*
     * (キーを押したときの処理) (非 Javadoc)
     * 
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is intercepted. Its down event returns true before reaching super, so
        // the framework never receives it, and leaving the screen goes through backButton or the
        // side menu. All other keys, and every up event, take the normal path.
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            }
            break;
        case KeyEvent.ACTION_UP:
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Navigation branches write memo text into intentData before the intent is built, so the
        // next screen receives it inside the extra; the back branch leaves the memo unchanged.
        if (v == routeSearchButton) {
            intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    CategoryRouteSelectActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == backButton) {
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    TopActivity.class).putExtra("intentData", intentData));
            runBackgroundTask();
        } else if (v == couponButton) {
        	intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    DealsActivity.class).putExtra("intentData", intentData));
            runBackgroundTask();
        } else if (v == menuListButton) {
            // Any other value of menuState leaves the menu untouched.
            if (menuState == 1) {
                slidingMenu.c(true);
            } else if (menuState == 0) {
                slidingMenu.c(false);
            }

        } else if (v == spotSearchMenu) {
            intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    ContentsRouteSearchActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == routeSearchMenu) {
            intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    RouteSearchActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == viewSpotMenu) {
            intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    MapViewSpotActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == couponSearchMenu) {
            // Both coupon entries in the side menu set the memo to "top" instead of this screen's
            // name, unlike the coupon button above.
            intentData.setMemoText("top");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    DealsSelectActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == arCameraMenu) {
            // Resets intentData to a route-less free map state: icon flags "01" to "10" all true,
            // state "00", start true and end false, no route code and every content array empty.
            // Apart from the route name, this branch differs from the map branch only in
            // mainDispChangeId, which is 1 here and 0 there.
            Map<String, Boolean> routeCodeMap = new HashMap<String, Boolean>();
            routeCodeMap.put("01", true);
            routeCodeMap.put("02", true);
            routeCodeMap.put("03", true);
            routeCodeMap.put("04", true);
            routeCodeMap.put("05", true);
            routeCodeMap.put("06", true);
            routeCodeMap.put("07", true);
            routeCodeMap.put("08", true);
            routeCodeMap.put("09", true);
            routeCodeMap.put("10", true);
            intentData.setIconChangeFlags(routeCodeMap);
            intentData.setStateCode("00");
            intentData.setRouteStart(true);
            intentData.setRouteEnd(false);
            intentData.setRouteName(getResources().getString(
                    R.string.route_name_free_camera));
            // Zoom is 19 on screens of 9.0 inches or more and 16 otherwise, so a 10.1-inch tablet
            // gets 19 and a 5-inch phone gets 16.
            intentData
                    .setMapZoomLevel(deviceInfo.getScreenInches() >= 9.0 ? 19
                            : 16);
            intentData.setRouteCode(null);

            String[] emptyStrs = {};
            double[] emptyDbls = {};
            intentData.setContentCds(emptyStrs);
            intentData.setContentTypes(emptyStrs);
            intentData.setContentSubtypes(emptyStrs);
            intentData.setContentNames(emptyStrs);
            intentData.setContentSeqs(emptyStrs);
            intentData.setContentLatitudes(emptyDbls);
            intentData.setContentLongitudes(emptyDbls);
            intentData.setNaviType(2);
            intentData.setMainDispChangeId(1);
            intentData.setMemoText("map");
            // 設定を保存
            PreferenceStore.save(this.getSharedPreferences(
                    "preferences_raltetix_data_key",
                    Context.MODE_PRIVATE), intentData);

            // Sets the process-wide default locale to Japan before switching screens. onResume
            // compares against this default for the coupon controls and menu items, so they are
            // wired on a later resume unless the default is changed again.
            Locale.setDefault(Locale.JAPAN);
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    OmoteBaseActivity.class).putExtra("intentData", intentData));
            runBackgroundTask();
        } else if (v == mapMenu) {
            // Same reset as the camera branch, but with the plain free-route name and
            // mainDispChangeId 0.
            Map<String, Boolean> routeCodeMap = new HashMap<String, Boolean>();
            routeCodeMap.put("01", true);
            routeCodeMap.put("02", true);
            routeCodeMap.put("03", true);
            routeCodeMap.put("04", true);
            routeCodeMap.put("05", true);
            routeCodeMap.put("06", true);
            routeCodeMap.put("07", true);
            routeCodeMap.put("08", true);
            routeCodeMap.put("09", true);
            routeCodeMap.put("10", true);
            intentData.setIconChangeFlags(routeCodeMap);
            intentData.setStateCode("00");
            intentData.setRouteStart(true);
            intentData.setRouteEnd(false);
            intentData.setRouteName(getResources().getString(
                    R.string.route_name_free));
            intentData
                    .setMapZoomLevel(deviceInfo.getScreenInches() >= 9.0 ? 19
                            : 16);
            intentData.setRouteCode(null);

            String[] emptyStrs = {};
            double[] emptyDbls = {};
            intentData.setContentCds(emptyStrs);
            intentData.setContentTypes(emptyStrs);
            intentData.setContentSubtypes(emptyStrs);
            intentData.setContentNames(emptyStrs);
            intentData.setContentSeqs(emptyStrs);
            intentData.setContentLatitudes(emptyDbls);
            intentData.setContentLongitudes(emptyDbls);
            intentData.setNaviType(2);
            intentData.setMainDispChangeId(0);
            intentData.setMemoText("map");
            // 設定を保存
            PreferenceStore.save(this.getSharedPreferences(
                    "preferences_raltetix_data_key",
                    Context.MODE_PRIVATE), intentData);

            Locale.setDefault(Locale.JAPAN);
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    OmoteBaseActivity.class).putExtra("intentData", intentData));
            runBackgroundTask();
        } else if (v == kinkyujiQuakeMenu) {
            // Prepares KinkyujiInfoBaseActivity with icon flags "81" to "89", a fixed zoom of 7 on
            // any screen size, navi type 0 and display id 2. stateCode is not set here, so it
            // keeps whatever value intentData already carried.
            Map<String, Boolean> routeCodeMap = new HashMap<String, Boolean>();
            routeCodeMap.put("81", true);
            routeCodeMap.put("82", true);
            routeCodeMap.put("83", true);
            routeCodeMap.put("84", true);
            routeCodeMap.put("85", true);
            routeCodeMap.put("86", true);
            routeCodeMap.put("87", true);
            routeCodeMap.put("88", true);
            routeCodeMap.put("89", true);
            intentData.setIconChangeFlags(routeCodeMap);
            intentData.setRouteStart(true);
            intentData.setRouteEnd(false);
            intentData.setRouteName(getResources().getString(
                    R.string.info_base_title_name));

            intentData
                    .setMapZoomLevel(7);
            intentData.setRouteCode(null);

            String[] emptyStrs = {};
            double[] emptyDbls = {};
            intentData.setContentCds(emptyStrs);
            intentData.setContentTypes(emptyStrs);
            intentData.setContentSubtypes(emptyStrs);
            intentData.setContentNames(emptyStrs);
            intentData.setContentSeqs(emptyStrs);
            intentData.setContentLatitudes(emptyDbls);
            intentData.setContentLongitudes(emptyDbls);
            intentData.setNaviType(0);
            intentData.setMainDispChangeId(2);
            intentData.setMemoText("category_route_search");
            // 設定を保存
            PreferenceStore.save(this.getSharedPreferences(
                    "preferences_raltetix_data_key",
                    Context.MODE_PRIVATE), intentData);

            Locale.setDefault(Locale.JAPAN);
            // REORDER_TO_FRONT brings an existing instance of that activity to the top of the task
            // instead of creating a new one, when such an instance exists.
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    KinkyujiInfoBaseActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == languageMenu) {
            intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    LanguageSelectActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == soundMenu) {
        	intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    SoundSettingActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == galleryMenu) {
        	intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    GalleryActivity.class)
                    .putExtra("intentData", intentData));
            runBackgroundTask();
        } else if (v == couponGalleryMenu) {
        	intentData.setMemoText("top");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    DealsActivity.class)
                    .putExtra("intentData", intentData));
            runBackgroundTask();
        } else if (v == helpMenu) {
        	intentData.setMemoText("category_route_search");
            startActivity(new Intent(CategoryRouteSearchActivity.this,
                    RaltetixInfoActivity.class).putExtra("intentData",
                    intentData));
            runBackgroundTask();
        } else if (v == endMenu) {
            // Asks for confirmation; the OK and No outcomes are handled by
            // CategoryClearDataListener and CategoryDismissListener2, each given this activity.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    		dialog.setMessage(this.getResources().getString(R.string.application_end_dialog_message));
    		dialog.setPositiveButton(this.getResources().getString(R.string.application_end_dialog_ok), new CategoryClearDataListener(this));
    		dialog.setNegativeButton(this.getResources().getString(R.string.application_end_dialog_no), new CategoryDismissListener2(this));
    		dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        deviceInfo = new DisplayInfo(this);
        // Screens of 9.0 inches or more get tablet versions of both the screen layout and the
        // spinner item layouts.
        if (deviceInfo.getScreenInches() >= 9.0) {
            setContentView(R.layout.category_route_search_tablet);
            listItemLayout = R.layout.custom_list2_tablet;
            spinnerItemLayout = R.layout.custom_simple_spinner_item_tablet;
            spinnerDropdownLayout = R.layout.custom_simple_spinner_dropdown_item_tablet;
        } else {
            setContentView(R.layout.category_route_search);
            listItemLayout = R.layout.custom_list2;
            spinnerItemLayout = R.layout.custom_simple_spinner_item;
            spinnerDropdownLayout = R.layout.custom_simple_spinner_dropdown_item;
        }

        headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
        headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);

        titleText = (TextView) findViewById(R.id.title_id);
        smallTitleText = (TextView) findViewById(R.id.small_title_id);

        // 戻るボタン
        backButton = (Button) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        categoryTypeLabel = (TextView) findViewById(R.id.category_type_id);
        categoryTypeSpinner = (Spinner) findViewById(R.id.category_type_select_id);
        // Both spinners report to onItemSelected, which tells them apart by comparing the adapter
        // view.
        categoryTypeSpinner.setOnItemSelectedListener(this);

        subTypeLabel = (TextView) findViewById(R.id.category_sub_type_id);
        subTypeSpinner = (Spinner) findViewById(R.id.category_sub_type_select_id);
        subTypeSpinner.setOnItemSelectedListener(this);

        routeSearchButton = (Button) findViewById(R.id.category_route_search_id);
        routeSearchButton.setOnClickListener(this);

        couponTextRow = (TableRow) findViewById(R.id.coupon_text_heder_id);
        couponImageRow = (TableRow) findViewById(R.id.coupon_image_heder_id);
        couponButtonRow = (TableRow) findViewById(R.id.coupon_button_heder_id);
        couponButton = (Button) findViewById(R.id.coupon_button_id);

        bodyLayout = (RelativeLayout) findViewById(R.id.body_layout_id);
        // Sets horizontal margins in pixels for specific device profiles. A tablet of at least 9.4
        // inches with exactly 800x1280 pixels, 240 dpi and scaled density 1.5 gets 100. Any other
        // tablet gets 140. A screen of at least 7 inches with 800x1205, 213 dpi and scaled density
        // of at least 1.3 gets 100. All other screens keep the layout's own margins.
        if (deviceInfo.getScreenInches() >= 9.0) {
            if (deviceInfo.getScreenInches() >= 9.4 && deviceInfo.getWidth() == 800
                    && deviceInfo.getHeight() == 1280 && deviceInfo.getDensityDpi() == 240
                    && deviceInfo.getScaledDensity() == 1.5) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyLayout
                        .getLayoutParams();
                // The LayoutParams object is changed in place before the first layout pass, so the
                // view is first measured with these margins.
                lp.setMargins(100, 0, 100, 0);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyLayout
                        .getLayoutParams();
                lp.setMargins(140, 0, 140, 0);
            }
        } else if (deviceInfo.getScreenInches() >= 7.0 && deviceInfo.getWidth() == 800
                && deviceInfo.getHeight() == 1205 && deviceInfo.getDensityDpi() == 213
                && deviceInfo.getScaledDensity() >= 1.3) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyLayout
                    .getLayoutParams();
            lp.setMargins(100, 0, 100, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
            int position, long id) {
        // ArrayAdapter item ids equal positions, which map to codes as follows. Position 0 means
        // none and gives an empty title. Position 1 is code "10". Positions 2 to 10 are codes "01"
        // to "09", so position 3 gives id 2 and title "02". From 11 on, the position itself
        // becomes the code. id is rewritten to that code so updateSubTypes receives the category
        // number, not the position.
        if (adapterView == categoryTypeSpinner) {
            if (id == 0) {
                intentData.setRouteTitle("");
            } else if (id > 0 && id < 11) {
                if (id == 1) {

                    intentData.setRouteTitle("10");
                    id = 10;
                } else {
                    id = id - 1;
                    intentData.setRouteTitle("0" + String.valueOf(id));
                }
            } else {
                intentData.setRouteTitle(String.valueOf(id));
            }

            updateSubTypes((int) id, selectedSubTypeIndex);
            selectedSubTypeIndex = 0;
        } else if (adapterView == subTypeSpinner) {
            // Turns the subcategory position into a code stored as the only element of
            // contentTypes. Under category "02", positions from 4 up are shifted by one, so
            // position 4 gives "05" and "04" is never produced. Under "04", codes 8 and 9 are
            // swapped, so position 8 gives "09". Position 0 gives an empty code, and values past 9
            // have no leading zero, so 10 becomes "10". The route title must not be null, which
            // onResume guarantees.
            String[] subTypes_text = new String[1];
            if (intentData.getRouteTitle().equals("02")
                    && id >= 4) {
                id++;
            }
            if (id == 0) {
                subTypeCode = "";
            } else if (id > 0 && id < 10) {
                if (intentData.getRouteTitle().equals("04")) {
                    if (id == 8) {
                        subTypeCode = "09";
                    } else if (id == 9) {
                        subTypeCode = "08";
                    } else {
                        subTypeCode = "0" + String.valueOf(id);
                    }
                } else {
                    subTypeCode = "0" + String.valueOf(id);
                }

            } else {
                subTypeCode = String.valueOf(id);
            }

            subTypes_text[0] = subTypeCode;

            intentData.setContentTypes(subTypes_text);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Callers must pass a RouteSettings under "intentData", because the code below
        // dereferences it without a check.
        if (intentData == null) {
            Intent it = getIntent();
            intentData = (RouteSettings) it.getSerializableExtra("intentData");
        }

        String routeName = getResources()
                .getString(R.string.category_name);
        // Long titles go to the smaller text view. Length is counted in bytes of the platform
        // default charset, so under UTF-8 twelve Japanese characters (36 bytes) already exceed the
        // 33-byte limit, while 33 ASCII characters do not.
        if (routeName.getBytes().length > 33) {
            smallTitleText.setText(routeName);
        } else {
            titleText.setText(routeName);
        }

        backButton.setVisibility(View.VISIBLE);

        // A missing title is normalised to empty, because the restore logic below and
        // onItemSelected both call equals on it.
        if (intentData.getRouteTitle() == null) {
            intentData.setRouteTitle("");
        }
        String content_type = intentData.getRouteTitle();
        int selectId = 0;

        // カテゴリ
        categoryTypeLabel.setText(getResources().getString(
                R.string.contents_type_title));
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
                .createFromResource(getApplicationContext(),
                        R.array.contents_type_list, spinnerItemLayout);
        adapter1.setDropDownViewResource(spinnerDropdownLayout);
        categoryTypeSpinner.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();

        // Reverses the mapping in onItemSelected: code "10" selects position 1, and any other code
        // n selects n + 1, so "03" selects position 4. The title must be empty or numeric, since
        // Integer.valueOf throws NumberFormatException otherwise.
        if (content_type != null && content_type.length() > 0) {
            if (Integer.valueOf(content_type).equals(10)) {
                selectId = 1;
            } else {
                selectId = Integer.valueOf(content_type) + 1;
            }
            categoryTypeSpinner.setSelection(selectId);
        }

        // カテゴリ(サブ)
        subTypeLabel.setText(getResources().getString(
                R.string.contents_sub_type_title));
        // The generic subcategory list goes in first; a category-specific list replaces it below
        // only when intentData already holds a content type.
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
                .createFromResource(getApplicationContext(),
                        R.array.contents_sub_type_list, spinnerItemLayout);
        adapter2.setDropDownViewResource(spinnerDropdownLayout);
        subTypeSpinner.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        String contentTypes = null;
        if (intentData.getContentTypes() != null && intentData.getContentTypes().length > 0) {
            contentTypes = intentData.getContentTypes()[0];
        }
        // Like the title, the stored code must be numeric. The two adjustments below undo the
        // shift and swap applied in onItemSelected, so "05" under "02" returns to position 4.
        if (contentTypes != null && contentTypes.length() > 0) {
            selectedSubTypeIndex = Integer.valueOf(contentTypes);
            // 自然のindexが"5"以上の場合は、region string resourceの位置と合わせるために -1 する。
            if (intentData.getRouteTitle().equals("02")
                    && selectedSubTypeIndex > 4) {
                selectedSubTypeIndex--;
            }
            // ホテルの場合は、indexが"08"と"09"を入れ替える必要がある。
            if (intentData.getRouteTitle().equals("04")) {
                if (selectedSubTypeIndex == 8) {
                    selectedSubTypeIndex = 9;
                } else if (selectedSubTypeIndex == 9) {
                    selectedSubTypeIndex = 8;
                }
            }
            // Passes the category as its number (2 for "02"), or 0 when no category was chosen,
            // which yields the generic list at position 0.
            updateSubTypes(selectId == 0 ? 0 : Integer.valueOf(content_type), selectedSubTypeIndex);
        }

        // 検索
        routeSearchButton.setText(getResources().getString(
                R.string.search));

        // クーポン
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            couponButton.setOnClickListener(this);
        } else {
            couponTextRow.setVisibility(View.GONE);
            couponImageRow.setVisibility(View.GONE);
            couponButtonRow.setVisibility(View.GONE);
        }

        // The sliding menu is built on the first resume only, and all listeners are attached
        // again on every resume.
        if (slidingMenu == null) {
        slidingMenu = new SlidingMenu(this);

        slidingMenu.b(1);
        slidingMenu.d(2);

        // 左側の空いている領域の設定
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Computes about 40% of the screen width with integer math: 1080 pixels gives 1080 - 6480
        // / 10 = 1080 - 648 = 432.
        int width = metrics.widthPixels - metrics.widthPixels * 6 / 10;
        slidingMenu.c(width);
        slidingMenu.a(0.0f);

        slidingMenu.a(this, 1);

        // メニュー画面の設定
        if (deviceInfo.getScreenInches() >= 9.0) {
            slidingMenu.f(R.dimen.shadow_width_tablet);
            slidingMenu
                    .e(R.drawable.shadow);
            slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
        } else {
            slidingMenu.f(R.dimen.shadow_width);
            slidingMenu
                    .e(R.drawable.shadow);
            slidingMenu.a(R.layout.gotemba_sliding_menu);
        }
        }

        // Menu entries are looked up and wired on every resume, and the two coupon entries are
        // checked against the default locale each time. The category, route change and icon
        // entries are always hidden on this screen.
        gotembaGuideMenu = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
        categoryMenu = (LinearLayout) findViewById(R.id.slidingmenu_category_id);
        categoryMenu.setVisibility(View.GONE);
        spotSearchMenu = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
        spotSearchMenu.setOnClickListener(this);
        routeSearchMenu = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
        routeSearchMenu.setOnClickListener(this);
        viewSpotMenu = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
        viewSpotMenu.setOnClickListener(this);
        couponSearchMenu = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            couponSearchMenu.setOnClickListener(this);
        } else {
            couponSearchMenu.setVisibility(View.GONE);
        }
        routeFreeMenu = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id);
        arCameraMenu = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);
        arCameraMenu.setOnClickListener(this);
        mapMenu = (LinearLayout) findViewById(R.id.slidingmenu_map_id);
        mapMenu.setOnClickListener(this);
        kinkyujiMenu = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);
        kinkyujiQuakeMenu = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
        kinkyujiQuakeMenu.setOnClickListener(this);
        apiSettingMenu = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);
        languageMenu = (LinearLayout) findViewById(R.id.slidingmenu_language_id);
        languageMenu.setOnClickListener(this);
        routeChangeMenu = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id);
        routeChangeMenu.setVisibility(View.GONE);
        iconMenu = (LinearLayout) findViewById(R.id.slidingmenu_icon_id);
        iconMenu.setVisibility(View.GONE);
        soundMenu = (LinearLayout) findViewById(R.id.slidingmenu_sound_id);
        soundMenu.setOnClickListener(this);
        galleryMenu = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id);
        galleryMenu.setOnClickListener(this);

        couponGalleryMenu = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id);
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            couponGalleryMenu.setOnClickListener(this);
        } else {
            couponGalleryMenu.setVisibility(View.GONE);
        }
        
        helpMenu = (LinearLayout) findViewById(R.id.slidingmenu_help_id);
        helpMenu.setOnClickListener(this);
        topBackMenu = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);
        topBackMenu.setOnClickListener(this);
        topBackMenu.setVisibility(View.GONE);
        endMenu = (LinearLayout) findViewById(R.id.slidingmenu_end_id);
        endMenu.setOnClickListener(this);

        menuListButton = (Button) findViewById(R.id.menulist_button_id);
        menuListButton.setOnClickListener(this);

        // スライドメニューが閉じた時のリスナー
        slidingMenu
                .a(new CategoryRouteSearchMenuClosedListener(this));
        // スライドメニューが開いた時のリスナー
        slidingMenu
                .a(new CategoryRouteSearchMenuOpenedListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureDetector stays null until the first onWindowFocusChanged, so the
        // NullPointerException is caught and touches before then return false. The event counts as
        // handled only when the detector consumes it.
        boolean boolReturn = false;
        try {
            boolReturn = gestureDetector.onTouchEvent(event);
            if (boolReturn)
                return true;
        } catch (NullPointerException e) {

        }
        return boolReturn;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change, gained or lost, creates a new detector bound to this activity that
        // replaces the previous one.
        gestureDetector = new GestureDetector(
                new CategoryRouteSearchGestureListener(this, (byte) 0));
    }
}
