/*
 * Shows current and past earthquake entries in two lists. `onStart` sets the heading, map image
 * and start/stop button, then starts an `HttpGetTask` whose reply comes back through `onEvent`
 * with `eventType` 0. `onEvent` parses the JSON and keeps entries with a parsable delay time and a
 * magnitude of at least 4.5. It splits them by whether that delay time is later than now, and
 * binds each group through an `EarthquakeRowAdapter`. `attach` must run before `onStart`, since it
 * finds the views that `onStart` uses and computes the text sizes and column widths that the
 * adapter reads back from this object.
 */
package com.raltetix.superposergotemba.command.alert;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivity;
import com.raltetix.superposergotemba.command.base.AbstractInfoBaseCommand;
import com.raltetix.superposergotemba.icons.MapLabels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EarthquakeInfoScreen extends AbstractInfoBaseCommand {
	
	protected Button startStopButton = null;
	protected ImageView mapImage = null;
	protected ListView epicenterList = null;
	protected ListView historyList = null;
	private TextView epicenterText = null;
	private TextView historyText = null;
	private TextView epicenterTitle1 = null;
	private TextView epicenterTitle2 = null;
	private TextView epicenterTitle3 = null;
	private TextView epicenterTitle4 = null;
	private TextView historyTitle1 = null;
	private TextView historyTitle2 = null;
	private TextView historyTitle3 = null;
	private TextView historyTitle4 = null;
	/**
	 * These are set in `attach` and read by `EarthquakeRowAdapter` for every row cell, which is
	 * why they have package access.
	 */
	float titleTextSize;
	float descriptionTextSize;
	/**
	 * Pixel widths for the four columns. They are applied to the header titles here and to row
	 * cells in the adapter, but only on the tablet branch, so headers and rows line up.
	 */
	int column1Width = 150;
	int column2Width = 240;
	int column3Width = 100;
	int column4Width = 200;

	public EarthquakeInfoScreen(RouteSettings routeSettings, MapViewState mapViewState, SharedPreferences prefs) {
		super(routeSettings, mapViewState, prefs);
	}

	/** {@inheritDoc} */
	@Override
	public final void onStart() {
		super.onStart();
		
        titleView.setText(resources().getString(R.string.slidingmenu_jishin_info));
        // A `getNaviType()` of 1 selects the alternate map drawable, and every other value shows
        // the default one.
        if (store.getNaviType() == 1) {
    		mapImage.setImageResource(R.drawable.kinkyuji_map2);
    	} else {
    		mapImage.setImageResource(R.drawable.kinkyuji_map);
    	}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// 設定値を利用しボタン表示状態を設定する。
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        if (store.isRouteDeleted() == true) {
        	startStopButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_red2);
        	startStopButton.setText(resources().getString(R.string.service_start_state));
		} else {
			startStopButton.setBackgroundResource(R.drawable.kinkyuji_bg_button_blue2);
			startStopButton.setText(resources().getString(R.string.service_stop_state));
		}
        // The request URL is the `store.getNote()` base plus a fixed path that ends in '&'. For
        // admins a further fragment is appended directly after that '&'.
        String url = store.getNote() + "/earthquake/info/recode/22215&";
        if (store.isAdmin() == true) {
			url += "omote_admin_mtn";
		}
        
		//結果はonEvent()のeventType=0で受け取る
		HttpGetTask hgt = new HttpGetTask(getActivity(), 0);
		// The task id 0 is what `onEvent` matches as `eventType` 0. `store.isLoaded()` is passed
		// along as a string parameter.
		hgt.execute(url, String.valueOf(store.isLoaded()));
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onEvent(int subCode, int eventType, Object ttl) {
		super.onEvent(subCode, eventType, ttl);
        switch(eventType) {
        case 0:
			//地震情報・履歴を設定
        	if (subCode == 200) {
        		if (ttl instanceof String) {
        			ArrayList<MapLabels> epicenterListLabel = new ArrayList<MapLabels>();
        			ArrayList<MapLabels> historyListLabel = new ArrayList<MapLabels>();
        			String infoData = (String) ttl;
    				// A null or empty string skips parsing but still reaches the binding step
    				// below, so both lists end up cleared.
    				if (infoData != null && infoData.length() > 0) {
    					JSONObject child = null;
    					JSONArray jsonary = null;
    					try {
    						child = new JSONObject(infoData);
    						jsonary = child.getJSONArray("earthquake_info");
    						int count = jsonary.length();
    						// There is one array per JSON field, indexed like the entries in
    						// `earthquake_info`.
    						String[] notificationType = new String[count];
    						String[] hereIntensityScale = new String[count];
    						String[] postponementTime = new String[count];
    						String[] delayTime = new String[count];
    						String[] hereLatitude = new String[count];
    						String[] hereLongitude = new String[count];
    						String[] focalDepth = new String[count]; 
    						String[] magnitude = new String[count];
    						String[] epicenterName = new String[count];
    						
    						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    						// The current time is formatted with the same seconds-level pattern
    						// and passed through `parseDate`, the routine also used on each
    						// `delay_time` below.
    						Date now = parseDate(sdf.format(new Date()));
    						
    						for (int i = 0; i < count; i++) {
								//JSONArray内の一行を取得
								JSONObject ary = jsonary.getJSONObject(i);
								// `getString` throws `JSONException` when a key is missing. That
								// jumps to the catch and abandons the remaining entries, while
								// entries already added stay in the lists and are still shown.
								notificationType[i] = ary.getString("notification_type");
								hereIntensityScale[i] = ary.getString("here_intensity_scale");
								postponementTime[i] = ary.getString("postponement_time");
								delayTime[i] = ary.getString("delay_time");
								hereLatitude[i] = ary.getString("here_latitude");
								hereLongitude[i] = ary.getString("here_longitude");
								focalDepth[i] = ary.getString("focal_depth");
								magnitude[i] = ary.getString("magnitude");
								epicenterName[i] = ary.getString("epicenter_name");
								// Entries for which `parseDate` gives null are dropped from both
								// lists.
								Date delay = parseDate(delayTime[i]);
								if (delay != null) {
									// The threshold is inclusive: "4.5" is kept, while "4.4" or a
									// non-numeric magnitude is dropped.
									if (isAtLeast(magnitude[i], 4.5)) {
										// A delay strictly after now goes to the active list. A
										// delay equal to now or earlier goes to history.
										if (delay.after(now)) {
											//遅延時間が現在時刻以降の場合はアクティブ地震情報へ設定
											MapLabels ml = new MapLabels();
											// Field mapping: title is the notification type,
											// subtitle is the intensity and the icon label is the
											// delay time. The adapter reads these three plus the
											// footer.
											ml.setTitle(notificationType[i]);
											ml.setSubtitle(hereIntensityScale[i]);
											ml.setLineOne(postponementTime[i]);
											ml.setIconLabel(delayTime[i]);
											ml.setLineTwo(hereLatitude[i]);
											ml.setLineThree(hereLongitude[i]);
											ml.setLineFour(focalDepth[i]);
											ml.setLineFive(magnitude[i]);
											ml.setFooter(epicenterName[i]);
											epicenterListLabel.add(ml);
										} else {
											//遅延時間が現在時刻よりも前の場合は地震履歴へ設定
											MapLabels ml = new MapLabels();
											ml.setTitle(notificationType[i]);
											ml.setSubtitle(hereIntensityScale[i]);
											ml.setLineOne(postponementTime[i]);
											ml.setIconLabel(delayTime[i]);
											ml.setLineTwo(hereLatitude[i]);
											ml.setLineThree(hereLongitude[i]);
											ml.setLineFour(focalDepth[i]);
											ml.setLineFive(magnitude[i]);
											ml.setFooter(epicenterName[i]);
											historyListLabel.add(ml);
										}
									}
								}
    						}
						} catch (JSONException e) {
							//エラー処理は、特に何もしない。
						}
    				}
    				// An empty result sets a null adapter so that old rows disappear.
    				// `invalidateViews` forces the visible rows to redraw in both cases.
    				if (epicenterListLabel.size() > 0) {
    					// The `store.isLoaded()` string is handed to the adapter as its region
    					// code.
    					EarthquakeRowAdapter adapter = new EarthquakeRowAdapter(this,getAppContext(), epicenterListLabel, String.valueOf(store.isLoaded()));
    					epicenterList.setAdapter(adapter);
    					epicenterList.invalidateViews();
    				} else {
    					epicenterList.setAdapter(null);
    					epicenterList.invalidateViews();
    				}
    				if (historyListLabel.size() > 0) {
    					EarthquakeRowAdapter adapter = new EarthquakeRowAdapter(this,getAppContext(), historyListLabel, String.valueOf(store.isLoaded()));
    					historyList.setAdapter(adapter);
    					historyList.invalidateViews();
    				} else {
    					historyList.setAdapter(null);
    					historyList.invalidateViews();
    				}
        		}
        	}
        	break;
        }
	}

	/** {@inheritDoc} */
	@Override
	public final void attach(final Activity activity) {
		super.attach(activity);

		startStopButton = (Button) activity.findViewById(R.id.service_start_stop_button_id);
		// The host activity must be a `KinkyujiInfoBaseActivity`, or this cast throws. Clicks on
		// the button and on the map are handled there.
		startStopButton.setOnClickListener((KinkyujiInfoBaseActivity)activity);
		
		mapImage = (ImageView) activity.findViewById(R.id.change_map_id);
		mapImage.setOnClickListener((KinkyujiInfoBaseActivity)activity);
		
		epicenterList = (ListView) activity.findViewById(R.id.epicenter_info_list_id);
		epicenterList.setScrollingCacheEnabled(false);
		
		historyList = (ListView) activity.findViewById(R.id.earthquake_history_list_id);
		historyList.setScrollingCacheEnabled(false);
		
        epicenterText = (TextView) activity.findViewById(R.id.epicenter_info_text_id);
        historyText = (TextView) activity.findViewById(R.id.earthquake_history_text_id);
        
        epicenterTitle1 = (TextView) activity.findViewById(R.id.epicenter_info_title1_id);
        epicenterTitle2 = (TextView) activity.findViewById(R.id.epicenter_info_title2_id);
        epicenterTitle3 = (TextView) activity.findViewById(R.id.epicenter_info_title3_id);
        epicenterTitle4 = (TextView) activity.findViewById(R.id.epicenter_info_title4_id);
        
        historyTitle1 = (TextView) activity.findViewById(R.id.earthquake_history_title1_id);
        historyTitle2 = (TextView) activity.findViewById(R.id.earthquake_history_title2_id);
        historyTitle3 = (TextView) activity.findViewById(R.id.earthquake_history_title3_id);
        historyTitle4 = (TextView) activity.findViewById(R.id.earthquake_history_title4_id);
        
        float startTextSize;
        
        //STARTボタンのテキストサイズ取得
        if (store.getDistance() >= 9.0) {
        	titleTextSize = resources().getDimension(R.dimen.text_size_body_title_tablet);
        	//現在の項目名のテキストサイズを取得
        	descriptionTextSize = resources().getDimension(R.dimen.text_size_body_description_tablet);
        	startTextSize = resources().getDimension(R.dimen.text_size_large_button_tablet);
        	
        	ViewGroup.LayoutParams x_params = null;
        	//以降サイズ変更が必要な部分を処理
        		x_params = historyTitle1.getLayoutParams();
        		x_params.width = column1Width;
        		epicenterTitle1.setLayoutParams(x_params);
        		historyTitle1.setLayoutParams(x_params);
        		
        		x_params = historyTitle2.getLayoutParams();
        		x_params.width = column2Width;
        		epicenterTitle2.setLayoutParams(x_params);
        		historyTitle2.setLayoutParams(x_params);
        		
        		x_params = historyTitle3.getLayoutParams();
        		x_params.width = column3Width;
        		epicenterTitle3.setLayoutParams(x_params);
        		historyTitle3.setLayoutParams(x_params);
        		
        		x_params = historyTitle4.getLayoutParams();
        		x_params.width = column4Width;
        		epicenterTitle4.setLayoutParams(x_params);
        		historyTitle4.setLayoutParams(x_params);
        } else {
          	titleTextSize = store.getOffsetY();
        	//現在の項目名のテキストサイズを取得
        	descriptionTextSize = store.getScale();
	        // The system font scale is read from settings, and `store.getZoom()` is the default if
	        // none is stored. For example, a scale of 1.15 gives a button text of 18 × 1.15 = 20.7
	        // px.
	        final float scale = Settings.System.getFloat(getActivity().getContentResolver(), 
		    		Settings.System.FONT_SCALE, store.getZoom());
	        startTextSize = 18.0f*scale;
        }
        startStopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSize);
        epicenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        historyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        epicenterTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        epicenterTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        epicenterTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        epicenterTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        historyTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        historyTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        historyTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        historyTitle4.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
        
        // `onStart` writes the heading into this view, so it has to be assigned here.
        titleView = (TextView)activity.findViewById(R.id.title_id);
	}

	/** {@inheritDoc} */
	@Override
	public final void onViewAttached(final View view) {
		super.onViewAttached(view);
	}

	/** {@inheritDoc} */
	@Override
	public final void onStop() {
		super.onStop();
	}

	/** Returns false when the value is not a number, so such an entry is not listed. */
	private static boolean isAtLeast(String value, double min) {
		try {
			return Double.parseDouble(value) >= min;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
}
