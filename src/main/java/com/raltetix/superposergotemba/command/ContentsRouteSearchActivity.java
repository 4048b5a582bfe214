/*
 * Shows a contents search form, with a name box, a type spinner and a sub type spinner whose list
 * depends on the chosen type, plus a sliding side menu, and hands the choices to other screens
 * inside one RouteSettings object. onCreate picks phone or tablet layouts by screen size. onResume
 * loads the RouteSettings from the launching intent, restores the form from it and wires the menu.
 * The spinner callbacks write positions back into it as two-digit type and sub type codes. Most
 * onClick branches send it as the "intentData" extra to another screen and then call
 * startBackgroundWork; the three map-style menu entries first reset it and save it to shared
 * preferences.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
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
 * onItemClick and onNothingSelected have empty bodies, so clicks and spinner selections do all the
 * work.
 */
public class ContentsRouteSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, Codes {

    private String tag = "ContentsRouteSearchActivity";
    
	RelativeLayout bodyLayout = null;

    private LinearLayout headerLayout = null;
    private Button backButton = null;
    private TextView titleView = null;
    private TextView smallTitleView = null;
    
    private TextView contentsNameLabel = null;
    private TextView categoryTypeLabel = null;
    private TextView categorySubTypeLabel = null;

    private EditText contentsNameEdit = null;
    private Spinner categoryTypeSpinner = null;
    private Spinner categorySubTypeSpinner = null;

    /**
     * コンテンツ経路検索ボタン
     */
    private Button contentsRouteSearchButton = null;
    
    /**
     * クーポンヘッダー（テキスト）
     */
    private TableRow couponTextHeader = null;
    /**
     * クーポンヘッダー（画像）
     */
    private TableRow couponImageHeader = null;
    /**
     * クーポンヘッダー（ボタン）
     */
    private TableRow couponButtonHeader = null;
    private Button couponButton = null;
    
    // スライディングメニュー追加Layout
    /** ぐるっとごてんばガイドメニューラベル */
    private LinearLayout gotembaGuideMenuLayout = null;
    /** カテゴリメニューラベル */
    private LinearLayout categoryMenuLayout = null;
    /** スポット検索メニューラベル */
    private LinearLayout spotSearchMenuLayout = null;
    /** 経路検索メニューラベル */
    private LinearLayout routeSearchMenuLayout = null;
    /** スポット一覧メニューラベル */
    private LinearLayout viewSpotMenuLayout = null;
    /** クーポン検索メニューラベル */
    private LinearLayout couponSearchMenuLayout = null;
    /** 自由散策メニューラベル */
    private LinearLayout routeFreeMenuLayout = null;
    /** ARメニューラベル */
    private LinearLayout arCameraMenuLayout = null;
    /** 地図メニューラベル */
    private LinearLayout mapMenuLayout = null;
    /** 近隣災害メニューラベル */
    private LinearLayout kinkyujiMenuLayout = null;
    /** 最新地震メニューラベル */
    private LinearLayout kinkyujiEarthquakeMenuLayout = null;
    /** API設定メニューラベル */
    private LinearLayout apiSettingMenuLayout = null;
    /** 言語切り替えメニューラベル */
    private LinearLayout languageMenuLayout = null;
    /** 目的地変更メニューラベル */
    private LinearLayout routeChangeMenuLayout = null;
    /** アイコン設定メニューラベル */
    private LinearLayout iconMenuLayout = null;
    /** 音声設定メニューラベル */
    private LinearLayout soundMenuLayout = null;
    /** ギャラリーメニューラベル */
    private LinearLayout galleryMenuLayout = null;
    /** クーポンギャラリーメニューラベル */
    private LinearLayout couponGalleryMenuLayout = null;
   /** おもてなびのご紹介メニューラベル */
    private LinearLayout helpMenuLayout = null;
    /** トップに戻るメニューラベル */
    private LinearLayout topBackMenuLayout = null;
    /** アプリ終了メニューラベル */
    private LinearLayout endMenuLayout = null;

    private SlidingMenu slidingMenu = null;
    private Button menuListButton = null;
    /**
     * Read by the menu button and the right flick to choose between slidingMenu.c(true) and
     * slidingMenu.c(false); no code in this class assigns it after its initial 1.
     */
    int menuState = 1;
    
    /**
     * One RouteSettings shared by every handler: loaded in onResume, edited by the spinners and
     * menu branches, and passed as the "intentData" extra to the next screen.
     */
    RouteSettings intentData = null;
	DisplayInfo deviceInfo = null;
	
	/** スワイプ時のジェスチャー */
	private GestureDetector gestureDetector = null;

	/**
	 * Sub type spinner position to restore; set only in onResume from a saved content type, and
	 * reused by onItemSelected each time the type changes, so it stays 0 unless a saved sub type
	 * existed.
	 */
	private int selectedSubTypeIndex = 0;
	private Handler handler = null;
	private Runnable runnable = null;
	/**
	 * Chosen once in onCreate for phone or tablet; the spinner item and drop-down ids are used by
	 * every adapter built in onResume and updateSubTypeList.
	 */
	private int listItemLayoutId;
	private int spinnerItemLayoutId;
	private int spinnerDropDownLayoutId;
	/**
	 * Two-digit sub type code last chosen, or "" for the first entry; stored as the single element
	 * of the content types array.
	 */
	private String selectedSubTypeCode;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept for later, because onResume and the map branches of onClick read the screen size
        // again.
        deviceInfo = new DisplayInfo(this);
        // A 9-inch diagonal is the phone/tablet split used throughout this class: layouts here,
        // margins below, map zoom and sliding menu layout later.
        if (deviceInfo.getScreenInches() >= 9.0) {
            setContentView(R.layout.contents_route_search_tablet);
            listItemLayoutId = R.layout.custom_list2_tablet;
            spinnerItemLayoutId = R.layout.custom_simple_spinner_item_tablet;
            spinnerDropDownLayoutId = R.layout.custom_simple_spinner_dropdown_item_tablet;            
        } else {
            setContentView(R.layout.contents_route_search);
            listItemLayoutId = R.layout.custom_list2;
            spinnerItemLayoutId = R.layout.custom_simple_spinner_item;
            spinnerDropDownLayoutId = R.layout.custom_simple_spinner_dropdown_item;            
        }
        
        headerLayout = (LinearLayout)findViewById(R.id.header_layout_id);
        headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);

        titleView = (TextView)findViewById(R.id.title_id);
        smallTitleView = (TextView)findViewById(R.id.small_title_id);

        backButton = (Button)findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        contentsNameLabel = (TextView)findViewById(R.id.contents_name_id);
        contentsNameEdit = (EditText)findViewById(R.id.contents_name_edit_id);

        categoryTypeLabel = (TextView)findViewById(R.id.category_type_id);
        categoryTypeSpinner = (Spinner)findViewById(R.id.category_type_select_id);
        // Both spinners report to onItemSelected, which tells them apart by comparing parent with
        // each field.
        categoryTypeSpinner.setOnItemSelectedListener(this);

        categorySubTypeLabel = (TextView)findViewById(R.id.category_sub_type_id);
        categorySubTypeSpinner = (Spinner)findViewById(R.id.category_sub_type_select_id);
        categorySubTypeSpinner.setOnItemSelectedListener(this);

        contentsRouteSearchButton = (Button)findViewById(R.id.contents_route_search_id);
        contentsRouteSearchButton.setOnClickListener(this);

        couponTextHeader = (TableRow)findViewById(R.id.coupon_text_heder_id);
        couponImageHeader = (TableRow)findViewById(R.id.coupon_image_heder_id);
        couponButtonHeader = (TableRow)findViewById(R.id.coupon_button_heder_id);
        couponButton = (Button)findViewById(R.id.coupon_button_id);
        
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.body_layout_id);
        // Left and right body margins in pixels: tablets get 140 unless they match one exact
        // display profile, which gets 100; phones keep the layout's own margins unless they match
        // another exact profile, which gets 100.
        if (deviceInfo.getScreenInches() >= 9.0) {
        	// タブレット用
        	if (deviceInfo.getScreenInches() >= 9.4 && deviceInfo.getWidth() == 800 &&
        			deviceInfo.getHeight() == 1280 && deviceInfo.getDensityDpi() == 240 &&
					deviceInfo.getScaledDensity() == 1.5) {
        		// The view's own LayoutParams object is edited in place before the first layout
        		// pass, so no setLayoutParams call follows.
        		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
	        	lp.setMargins(100,0,100,0);
	        } else {
	        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
	        	lp.setMargins(140,0,140,0);
	        }
		} else {
			if (deviceInfo.getScreenInches() >= 7.0 && deviceInfo.getWidth() == 800 &&
					deviceInfo.getHeight() == 1205 && deviceInfo.getDensityDpi() == 213 &&
					deviceInfo.getScaledDensity() >= 1.3) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				lp.setMargins(100,0,100,0);
			}
		}
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View layoutView, int position, long id) {
		if (parent == categoryTypeSpinner) {
			// Position 0 clears the type; position 1 stands for code "10"; positions 2 to 10 shift
			// down by one to codes "01" to "09" (position 3 → "02"); 11 and up keep their number
			// as the code.
			if (id == 0) {
				intentData.setRouteTitle("");
			} else if (id > 0 && id < 11) {
				if (id == 1) {
					id = 10;
					intentData.setRouteTitle("10");
				} else {
					--id;
					intentData.setRouteTitle("0" + id);
				}
			} else {
				intentData.setRouteTitle(String.valueOf(id));
			}

			// id now holds the type code number, not the position (position 1 → 10, position 3 →
			// 2), which is what updateSubTypeList switches on; the field selectedSubTypeIndex
			// supplies the position to select.
			updateSubTypeList((int)id, selectedSubTypeIndex);

		} else if (parent == categorySubTypeSpinner) {
			String[] contentTypes = new String[1];
			// The type "02" sub type list has no entry for code 04, so positions 4 and up move up
			// by one: position 4 → "05". onResume undoes this shift.
			if (intentData.getRouteTitle().equals("02") && id >= 4) {
				++id;
			}
			if (id==0) {
				selectedSubTypeCode = "";
			} else if (id > 0 && id < 10){
				// 種別04はサブ種別08と09の並びが逆
				if (intentData.getRouteTitle().equals("04")) {
					// Position 8 yields "09" and position 9 yields "08"; onResume swaps them back
					// the same way.
					if (id == 8) {
						selectedSubTypeCode = "09";
					} else if (id  == 9) {
						selectedSubTypeCode = "08";
					} else {
						selectedSubTypeCode = "0" + id;
					}
				} else {
					selectedSubTypeCode = "0" + id;
				}
			} else {
				// Ten and above already have two digits, e.g. position 12 → "12".
				selectedSubTypeCode = String.valueOf(id);
			}
			contentTypes[0] = selectedSubTypeCode;
			// Replaces the whole content types array with this one-element array, so only one sub
			// type is carried at a time.
			intentData.setContentTypes(contentTypes);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

    @Override
	public void onClick(View v) {

        if (v == contentsRouteSearchButton) {
        	String contentsName = contentsNameEdit.getText().toString();
        	// The typed name travels in the routeDate field of RouteSettings; onResume puts it
        	// back in the edit box.
        	intentData.setRouteDate(contentsName);
        	// Every navigation branch except back and the three map views sets memoText to
        	// "contents_route_search" before the next screen starts.
        	intentData.setMemoText("contents_route_search");

        	// Every screen change below starts the next activity first and then runs
        	// startBackgroundWork, which finishes this activity.
        	startActivity(new Intent(ContentsRouteSearchActivity.this, ContentsRouteSelectActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();

        }

        // This is a separate if rather than else-if, but v is a single view, so at most one of
        // these branches runs per click.
        if (v == backButton) {
    		// Back goes to TopActivity without touching memoText, unlike the other navigation
    		// branches.
    		startActivity(new Intent(ContentsRouteSearchActivity.this, TopActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == couponButton) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, DealsActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == menuListButton) {
            // Only the values 1 and 0 trigger a call; any other menuState does nothing.
            if (menuState == 1) {
            	slidingMenu.c(true);
            } else if (menuState == 0) {
            	slidingMenu.c(false);
            }
        } else if (v == categoryMenuLayout) {
			intentData.setMemoText("contents_route_search");
			startActivity(new Intent(ContentsRouteSearchActivity.this, CategoryRouteSearchActivity.class).putExtra("intentData", intentData));
	        startBackgroundWork();
        } else if (v == routeSearchMenuLayout) {
			intentData.setMemoText("contents_route_search");
			startActivity(new Intent(ContentsRouteSearchActivity.this, RouteSearchActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == viewSpotMenuLayout) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, MapViewSpotActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == couponSearchMenuLayout) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, DealsSelectActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == arCameraMenuLayout) {
    		// AR呼び出し
    		Map<String,Boolean> iconChangeFlags = new HashMap<String, Boolean>();
    		// Type codes "01" to "10" each get a flag set to true.
    		iconChangeFlags.put("01",true);
    		iconChangeFlags.put("02",true);
    		iconChangeFlags.put("03",true);
    		iconChangeFlags.put("04",true);
    		iconChangeFlags.put("05",true);
    		iconChangeFlags.put("06",true);
    		iconChangeFlags.put("07",true);
    		iconChangeFlags.put("08",true);
    		iconChangeFlags.put("09",true);
    		iconChangeFlags.put("10",true);
    		intentData.setIconChangeFlags(iconChangeFlags);
    		intentData.setStateCode("00");
    		intentData.setRouteStart(true);
    		intentData.setRouteEnd(false);
    		intentData.setRouteName(getResources().getString(R.string.route_name_free_camera));
            // Zoom 19 on tablets and 16 on phones, using the same 9-inch split as onCreate.
            if (deviceInfo.getScreenInches() >= 9.0) {
	            intentData.setMapZoomLevel(19);
	        } else {
	            intentData.setMapZoomLevel(16);
	        }
    		intentData.setRouteCode(null);
    		// The same empty arrays go to all five string setters and both coordinate setters.
    		// This clears any contents picked earlier, including the sub type written by
    		// onItemSelected.
    		String[] contentStrArray = new String[0];
    		double[] contentDblArray = new double[0];
    		intentData.setContentCds(contentStrArray);
    		intentData.setContentTypes(contentStrArray);
    		intentData.setContentSubtypes(contentStrArray);
    		intentData.setContentNames(contentStrArray);
    		intentData.setContentSeqs(contentStrArray);
    		intentData.setContentLatitudes(contentDblArray);
    		intentData.setContentLongitudes(contentDblArray);
       		intentData.setNaviType(2);
       		intentData.setMainDispChangeId(1);
            intentData.setMemoText("map");
            // Saved to the private preferences file before the next screen starts, so the stored
            // copy already holds the reset values.
            SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
            PreferenceStore.save(sp, intentData);
			// Locale.setDefault changes the default for the whole process, so from here on the
			// Locale.JAPAN checks in onResume pass and the coupon views stay visible.
			Locale.setDefault(Locale.JAPAN);
   			startActivity(new Intent(ContentsRouteSearchActivity.this, OmoteBaseActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == mapMenuLayout) {
			// 地図表示
    		Map<String,Boolean> iconChangeFlags = new HashMap<String, Boolean>();
    		iconChangeFlags.put("01",true);
    		iconChangeFlags.put("02",true);
    		iconChangeFlags.put("03",true);
    		iconChangeFlags.put("04",true);
    		iconChangeFlags.put("05",true);
    		iconChangeFlags.put("06",true);
    		iconChangeFlags.put("07",true);
    		iconChangeFlags.put("08",true);
    		iconChangeFlags.put("09",true);
    		iconChangeFlags.put("10",true);
    		intentData.setIconChangeFlags(iconChangeFlags);
    		intentData.setStateCode("00");
    		intentData.setRouteStart(true);
    		intentData.setRouteEnd(false);
    		intentData.setRouteName(getResources().getString(R.string.route_name_free));
            if (deviceInfo.getScreenInches() >= 9.0) {
	            intentData.setMapZoomLevel(19);
	        } else {
	            intentData.setMapZoomLevel(16);
	        }
    		intentData.setRouteCode(null);
    		String[] contentStrArray = new String[0];
    		double[] contentDblArray = new double[0];
    		intentData.setContentCds(contentStrArray);
    		intentData.setContentTypes(contentStrArray);
    		intentData.setContentSubtypes(contentStrArray);
    		intentData.setContentNames(contentStrArray);
    		intentData.setContentSeqs(contentStrArray);
    		intentData.setContentLatitudes(contentDblArray);
    		intentData.setContentLongitudes(contentDblArray);
       		intentData.setNaviType(2);
       		intentData.setMainDispChangeId(0);
            intentData.setMemoText("map");
            SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
            PreferenceStore.save(sp, intentData);
			Locale.setDefault(Locale.JAPAN);
   			startActivity(new Intent(ContentsRouteSearchActivity.this, OmoteBaseActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == kinkyujiEarthquakeMenuLayout) {
    		// Earthquake view: flags "81" to "89", zoom 7 on every screen size, naviType 0 and
    		// setMainDispChangeId 2. Unlike the two map branches, setStateCode is not called, so
    		// the previous state code is kept.
    		Map<String,Boolean> iconChangeFlags = new HashMap<String, Boolean>();
    		
    		iconChangeFlags.put("81",true);
    		iconChangeFlags.put("82",true);
    		iconChangeFlags.put("83",true);
    		iconChangeFlags.put("84",true);
    		iconChangeFlags.put("85",true);
    		iconChangeFlags.put("86",true);
    		iconChangeFlags.put("87",true);
    		iconChangeFlags.put("88",true);
    		iconChangeFlags.put("89",true);
    		intentData.setIconChangeFlags(iconChangeFlags);
    		intentData.setRouteStart(true);
    		intentData.setRouteEnd(false);
    		intentData.setRouteName(getResources().getString(R.string.info_base_title_name));
    		intentData.setMapZoomLevel(7);
    		intentData.setRouteCode(null);
    		String[] contentStrArray = new String[0];
    		double[] contentDblArray = new double[0];
    		intentData.setContentCds(contentStrArray);
    		intentData.setContentTypes(contentStrArray);
    		intentData.setContentSubtypes(contentStrArray);
    		intentData.setContentNames(contentStrArray);
    		intentData.setContentSeqs(contentStrArray);
    		intentData.setContentLatitudes(contentDblArray);
    		intentData.setContentLongitudes(contentDblArray);
       		intentData.setNaviType(0);
       		intentData.setMainDispChangeId(2);
            intentData.setMemoText("map");
            SharedPreferences sp = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
            PreferenceStore.save(sp, intentData);
			Locale.setDefault(Locale.JAPAN);
   			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance of that activity already in the
   			// task to the front instead of creating another one.
   			startActivity(new Intent(ContentsRouteSearchActivity.this, KinkyujiInfoBaseActivity.class)
   							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
   							.putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == languageMenuLayout) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, LanguageSelectActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == soundMenuLayout) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, SoundSettingActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == galleryMenuLayout) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, GalleryActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == couponGalleryMenuLayout) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, DealsActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == helpMenuLayout) {
			intentData.setMemoText("contents_route_search");
   			startActivity(new Intent(ContentsRouteSearchActivity.this, RaltetixInfoActivity.class).putExtra("intentData", intentData));
            startBackgroundWork();
        } else if (v == endMenuLayout) {
        	// ----------------------------------------------
            // アプリ終了
            // ----------------------------------------------
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.application_end_dialog_message));
            builder.setPositiveButton(getResources().getString(R.string.application_end_dialog_ok), new ContentsRouteSearchReloadListener(this));
            builder.setNegativeButton(getResources().getString(R.string.application_end_dialog_no), new ContentsRouteSearchCancelListener(this));
            builder.show();
        }
	}

	/** アプリを終了してホーム画面を表示 */
	void endApplication() {
		// The order is finish first, then the task thread, and the home screen intent last.
		finish();
		new Thread(new ContentsRouteSearchProcessRestartTask(this)).start();
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}

    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	// Only BACK key-down events are consumed; every other key, and BACK key-up, goes through
    	// normal dispatch.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
           	switch (event.getKeyCode()) {
		       case KeyEvent.KEYCODE_BACK:
		    	return true;
		       default:
		       break;
           	}
    	}
    	return super.dispatchKeyEvent(event);
    }

	@Override
	protected void onPause() {
		super.onPause();
        // Runs on every pause, including the one caused by starting the next screen.
        CommonUtils.dismissProgressDialog();
	}
	
    @Override
	protected void onResume() {
		super.onResume();

		// Loaded only once per instance, so changes kept in intentData survive a pause and resume
		// instead of being reread from the intent. The launching intent must carry a RouteSettings
		// under "intentData", or the calls below fail.
		if (intentData==null) {
   			intentData = (RouteSettings)getIntent().getSerializableExtra("intentData");
   		}
        
   		// タイトルメッセージの設定
	    String title = getResources().getString(R.string.contents_name);
	    // The length is counted in bytes of the default charset, which is UTF-8 on Android, so 12
	    // Japanese characters (36 bytes) already go to the small title view.
	    if (title.getBytes().length > 33) {
	    	smallTitleView.setText(title);
	    } else {
	    	titleView.setText(title);
	    }
		backButton.setVisibility(View.VISIBLE);

        // Empty strings replace nulls, so the length checks here and the getRouteTitle().equals
        // calls below and in onItemSelected never meet null.
        if (intentData.getRouteDate()==null) {
        	intentData.setRouteDate("");
        }
        if (intentData.getRouteTitle()==null) {
        	intentData.setRouteTitle("");
        }
        contentsNameLabel.setText(getResources().getString(R.string.contents_name_title));
    	if (intentData.getRouteDate()!=null && intentData.getRouteDate().length() > 0) {
    		contentsNameEdit.setText(intentData.getRouteDate());
    	}

        categoryTypeLabel.setText(getResources().getString(R.string.contents_type_title));
        // Create an ArrayAdapter using the string array and a default spinner layout.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.contents_type_list, spinnerItemLayoutId);
        adapter.setDropDownViewResource(spinnerDropDownLayoutId);
        // Apply the adapter to the spinner
        categoryTypeSpinner.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
		int selectedTypeIndex = 0;
		String selectedTypeCode = intentData.getRouteTitle();
		// Inverse of the mapping in onItemSelected: code "10" → position 1, other codes → number +
		// 1 ("02" → 3), and an empty code leaves position 0. The code must be numeric, because
		// Integer.valueOf throws NumberFormatException otherwise.
		if (selectedTypeCode != null && selectedTypeCode.length() > 0) {
			if (Integer.valueOf(selectedTypeCode).equals(10)) {
				selectedTypeIndex = 1;
			} else {
				selectedTypeIndex = Integer.valueOf(selectedTypeCode) + 1;
			}
			categoryTypeSpinner.setSelection(selectedTypeIndex);
		}

        categorySubTypeLabel.setText(getResources().getString(R.string.contents_sub_type_title));
        // Create an ArrayAdapter using the string array and a default spinner layout.
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.contents_sub_type_list, spinnerItemLayoutId);
        adapter2.setDropDownViewResource(spinnerDropDownLayoutId);
        // Apply the adapter to the spinner
        categorySubTypeSpinner.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

		String contentTypesCode = null;
		if (intentData.getContentTypes() != null && intentData.getContentTypes().length > 0) {
			contentTypesCode = intentData.getContentTypes()[0];
		}
		if (contentTypesCode != null && contentTypesCode.length() > 0) {
			// Turns the saved code back into a spinner position by undoing onItemSelected: for
			// type "02", codes above 4 move down one ("05" → 4), and for type "04", 8 and 9 swap.
			int selectedSubTypeCode = Integer.valueOf(contentTypesCode);
			if (intentData.getRouteTitle().equals("02") && (selectedSubTypeCode > 4)) {
				--selectedSubTypeCode;
			}
			// 種別04はサブ種別08と09の並びが逆
			if (intentData.getRouteTitle().equals("04")) {
				if (selectedSubTypeCode == 8) {
					selectedSubTypeCode = 9;
				} else if (selectedSubTypeCode  == 9) {
					selectedSubTypeCode = 8;
				}
			}
			// Stored in the field, so any later type callback in onItemSelected rebuilds the sub
			// type list at this same position.
			selectedSubTypeIndex = selectedSubTypeCode;
			// This passes the type code number, as onItemSelected does.
			updateSubTypeList(selectedTypeCode.length() > 0 ? Integer.valueOf(selectedTypeCode) : 0, selectedSubTypeIndex);
		}
		
        contentsRouteSearchButton.setText(getResources().getString(R.string.search));

        // The coupon rows and button work only under a Japan default locale; otherwise the three
        // header rows are hidden and the button gets no listener.
        if (Locale.getDefault().equals(Locale.JAPAN)) {
	        // クーポン利用時:
        	couponButton.setOnClickListener(this);
        } else {
        	couponTextHeader.setVisibility(View.GONE);
        	couponImageHeader.setVisibility(View.GONE);
        	couponButtonHeader.setVisibility(View.GONE);
        }

        // スライディングメニューのセットアップ
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.b(1);
            slidingMenu.d(2);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer math leaves 40% of the width: 1080 px → 1080 - 6480/10 = 1080 - 648 = 432.
            int menuWidth = dm.widthPixels - dm.widthPixels * 6/10;
            slidingMenu.c(menuWidth);
            slidingMenu.a((float) 0);
            slidingMenu.a(this, 1);
            if (deviceInfo.getScreenInches() >= 9.0) {
            	slidingMenu.f(R.dimen.shadow_width_tablet);
            	slidingMenu.e(R.drawable.shadow);
            	slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
            } else {
            	slidingMenu.f(R.dimen.shadow_width);
            	slidingMenu.e(R.drawable.shadow);
            	slidingMenu.a(R.layout.gotemba_sliding_menu);
            }
        }

        // Looked up from the activity after the sliding menu layout has been given to slidingMenu
        // above.
        gotembaGuideMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
        categoryMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_category_id);
        categoryMenuLayout.setOnClickListener(this);
        spotSearchMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
        // Spot search, route change, icon and top back entries are hidden; the two coupon entries
        // are hidden too outside a Japan locale.
        spotSearchMenuLayout.setVisibility(View.GONE);
        routeSearchMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
        routeSearchMenuLayout.setOnClickListener(this);
        viewSpotMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
        viewSpotMenuLayout.setOnClickListener(this);
        couponSearchMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_search_id);
        if (Locale.getDefault().equals(Locale.JAPAN)) {
	        // クーポン利用時:
        	couponSearchMenuLayout.setOnClickListener(this);
        } else {
        	couponSearchMenuLayout.setVisibility(View.GONE);
        }
        routeFreeMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id);
        arCameraMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);
        arCameraMenuLayout.setOnClickListener(this);
        mapMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_map_id);
        mapMenuLayout.setOnClickListener(this);
        kinkyujiMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);
        kinkyujiEarthquakeMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
        kinkyujiEarthquakeMenuLayout.setOnClickListener(this);
        apiSettingMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);
        languageMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_language_id);
        languageMenuLayout.setOnClickListener(this);
        routeChangeMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id);
        routeChangeMenuLayout.setVisibility(View.GONE);
        iconMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_icon_id);
        iconMenuLayout.setVisibility(View.GONE);
        soundMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_sound_id);
        soundMenuLayout.setOnClickListener(this);
        galleryMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id);
        galleryMenuLayout.setOnClickListener(this);
        couponGalleryMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id);
        if (Locale.getDefault().equals(Locale.JAPAN)) {
	        // クーポン利用時:
	        couponGalleryMenuLayout.setOnClickListener(this);
        } else {
        	couponGalleryMenuLayout.setVisibility(View.GONE);
        }
        helpMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_help_id);
        helpMenuLayout.setOnClickListener(this);
        topBackMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);
        topBackMenuLayout.setOnClickListener(this);
        topBackMenuLayout.setVisibility(View.GONE);
        endMenuLayout = (LinearLayout) findViewById(R.id.slidingmenu_end_id);
        endMenuLayout.setOnClickListener(this);
        menuListButton = (Button) findViewById(R.id.menulist_button_id);
        menuListButton.setOnClickListener(this);

        slidingMenu.a(new ContentsRouteSearchSlidingMenuOpenListener(this));

        slidingMenu.a(new ContentsRouteSearchSlidingMenuCloseListener(this));

	}

	/**
	 * Switches on a type code number, not a spinner position. Codes 2, 3, 4 and 7 get their own
	 * sub type arrays with the given position selected; any other value, including 0 and 10, gets
	 * the generic list.
	 */
	private void updateSubTypeList(int selectedTypeIndex, int selectedSubTypeIndex) {

		switch (selectedTypeIndex) {
		case 2:
	    	categorySubTypeLabel.setText(getResources().getString(R.string.contents_sub_type_title));
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	                getApplicationContext(), R.array.contents_type02_list, spinnerItemLayoutId);
	        adapter.setDropDownViewResource(spinnerDropDownLayoutId);
	        // Apply the adapter to the spinner
	        categorySubTypeSpinner.setAdapter(adapter);
	    	adapter.notifyDataSetChanged();
	    	// setSelection comes after setAdapter, so the position refers to the new list.
	    	categorySubTypeSpinner.setSelection(selectedSubTypeIndex);
			break;
		case 3:
	    	categorySubTypeLabel.setText(getResources().getString(R.string.contents_sub_type_title));
			ArrayAdapter<CharSequence> adapterSp = ArrayAdapter.createFromResource(
	                getApplicationContext(), R.array.contents_type03_list, spinnerItemLayoutId);
	        adapterSp.setDropDownViewResource(spinnerDropDownLayoutId);
	        // Apply the adapter to the spinner
	        categorySubTypeSpinner.setAdapter(adapterSp);
	    	adapterSp.notifyDataSetChanged();
	    	categorySubTypeSpinner.setSelection(selectedSubTypeIndex);
			break;
		case 4:
	    	categorySubTypeLabel.setText(getResources().getString(R.string.contents_sub_type_title));
			ArrayAdapter<CharSequence> adapterTo = ArrayAdapter.createFromResource(
	                getApplicationContext(), R.array.contents_type04_list, spinnerItemLayoutId);
	        adapterTo.setDropDownViewResource(spinnerDropDownLayoutId);
	        // Apply the adapter to the spinner
	        categorySubTypeSpinner.setAdapter(adapterTo);
	    	adapterTo.notifyDataSetChanged();
	    	categorySubTypeSpinner.setSelection(selectedSubTypeIndex);
			break;
		case 7:
	    	categorySubTypeLabel.setText(getResources().getString(R.string.contents_sub_type_title));
			ArrayAdapter<CharSequence> adapterSeven = ArrayAdapter.createFromResource(
	                getApplicationContext(), R.array.contents_type07_list, spinnerItemLayoutId);
	        adapterSeven.setDropDownViewResource(spinnerDropDownLayoutId);
	        // Apply the adapter to the spinner
	        categorySubTypeSpinner.setAdapter(adapterSeven);
	        adapterSeven.notifyDataSetChanged();
	        categorySubTypeSpinner.setSelection(selectedSubTypeIndex);
			break;
		default:
			categorySubTypeLabel.setText(getResources().getString(R.string.contents_sub_type_title));
			ArrayAdapter<CharSequence> adapterDef = ArrayAdapter.createFromResource(
	                getApplicationContext(), R.array.contents_sub_type_list, spinnerItemLayoutId);
	        adapterDef.setDropDownViewResource(spinnerDropDownLayoutId);
	        // Apply the adapter to the spinner
	        categorySubTypeSpinner.setAdapter(adapterDef);
	        adapterDef.notifyDataSetChanged();
	        // The passed position is ignored here; the generic list always starts at its first
	        // entry.
	        categorySubTypeSpinner.setSelection(0);
			break;
		}
	}

	/**
	 * Each call starts a new thread that finishes this activity after 100 ms.
	 */
	void startBackgroundWork() {
		new Thread(new ContentsRouteSearchFinishTask(this)).start();
	}

	/** onTouchEventメソッドを追加 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// gestureDetector is created only in onWindowFocusChanged. Until then the call throws
    	// NullPointerException, which is caught, and false is returned.
    	boolean result = false;
    	try {
    		result = gestureDetector.onTouchEvent(event);
    	} catch (NullPointerException npe) {
    		return result;
    	}
    	return result;
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A new detector is made on every focus change, whether focus is gained or lost, each with
		// a fresh MyGestureDetector.
		gestureDetector = new GestureDetector(new ContentsRouteSearchActivity.MyGestureDetector());
	}
    /** GestureDetector.SimpleOnGestureListenerを継承 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * Pixel distances and a speed in pixels per second: a fling counts only if horizontal
		 * travel exceeds 120, vertical drift is at most 250 and horizontal speed exceeds 200.
		 */
		final int SWIPE_MIN_DISTANCE = 120;
		final int SWIPE_MAX_OFF_PATH = 250;
		final int SWIPE_THRESHOLD_VELOCITY = 200;

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Example: down at (100, 400), up at (300, 450), velocityX 600 gives drift 50,
				// travel 200 and speed 600, so it takes the right flick branch.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
					Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// 左フリック
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
					Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// 右フリック
					if (menuState == 1) {
		            	slidingMenu.c(true);
		            } else if (menuState == 0) {
		            	slidingMenu.c(false);
		            }
				}
			} catch (Exception e) {
				// nothing
			}
			// Always false, even after a right flick, so fling events are reported as unhandled;
			// any exception in the checks above is swallowed the same way.
			return false;
		}

		/**
		 * Returning true makes the detector report each down event as handled.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
	
} // class
