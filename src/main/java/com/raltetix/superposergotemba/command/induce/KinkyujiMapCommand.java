/*
 * Drives a WebView map page, loading the induce map for navi type 1 and the info map otherwise,
 * and sends it data as javascript: URLs. attach finds the views and loads the page, then onStart
 * copies route and content arrays from the shared store and, for navi type 0, requests earthquake
 * records. onEvent handles string payloads with handle 200 by the event code each HttpGetTask was
 * created with: 0 shows a content detail dialog, 1 draws epicenter markers, 2 replaces the content
 * arrays with nearby shelters. A seven-second Handler timeout guards each detail request and is
 * cancelled by its response or by onStop.
 */
package com.raltetix.superposergotemba.command.induce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.location.LocationHolder;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.compass.AzimuthHelper;
import com.app.http.HttpGetTask;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivity;
import com.raltetix.superposergotemba.command.base.AbstractInfoBaseCommand;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 緊急コンテンツマップコマンド
 * 
 */
public class KinkyujiMapCommand extends AbstractInfoBaseCommand {
	/**
	 * Filled in onStart from store.getTotalTime() and store.getTotalDistance() respectively.
	 */
	protected double latitude;
	protected double longitude;
	
	/** ログ出力用タグ */
	private final String logTag2 = "AbstractKinkyujiMapCommand";
	
	/** マップ */
	protected WebView mapView = null;
	/** 現在地ボタン */
	protected ImageView locationButton = null;
	/** 地震履歴ボタン / 変更ボタン */
	protected ImageView historyButton = null;
	/** ロゴ */
	protected ImageView logoView = null;
	/** デバッグ用情報 */
	protected TextView debugText = null;
	
	/** 経度情報 */
	protected double[] pointLongitudes = null;
	/** 緯度情報 */
	protected double[] pointLatitudes = null;
	/** 方位情報 */
	protected int[] seqNumbers = null;
	/** コンテンツ番号 */
	protected String[] contentNos = null;
	/** コンテンツ名 */
	protected String[] contentNames = null;
	/** コンテンツ順 */
	protected String[] contentSeqs = null;
	/** コンテンツ種類 */
	protected String[] contentTypes = null;
	/** 経度 */
	protected double[] longitudes = null;
	/** 緯度 */
	protected double[] latitudes = null;
	/** タイトル */
	protected String[] titles = null;
	/** 住所 */
	protected String[] addresses = null;
	/** 日付 */
	protected String[] dates = null;
	/** 規模 */
	protected String[] kinds = null;
	/** 深さ */
	protected double[] depths = null;
	/** 強度 */
	protected double[] magnitudeValues = null;
	/** 地震ＩＤ */
	String[] earthquakeIds = null;
	/** 通知種別 */
	String[] notificationTypes = null;
	/** 予測震度スケール */
	String[] intensityScales = null;
	/** 地震発生日時 */
	private String[] postponementTimes = null;
	/** 地震取得日時 */
	String[] delayTimes = null;
	/** 震央緯度 */
	private String[] hereLatitudes = null;
	/** 震央経度 */
	private String[] hereLongitudes = null;
	/** 震央深さ */
	private String[] focalDepths = null;
	/** マグニチュード */
	private String[] magnitudes = null;
	/** 地震名 */
	String[] epicenterNames = null;
	/** 現在地アイコン変更フラグ */
	private boolean locationIconPending = true;
	/**
	 * Cleared after the first range request in onDestroy, so the nearby-shelter request is sent at
	 * most once per command instance.
	 */
	private boolean needRangeLoad = true;
	/**
	 * Running maximum and minimum of the accuracy shown on the debug panel; a first reading
	 * between -9999 and 9999 replaces both starting values.
	 */
	protected float maxAccuracy = -9999;
	protected float minAccuracy = 9999;
	
	/**
	 * Handler and task for the pending detail-load timeout; both are replaced by each
	 * requestLoadContent, and a null handler means no timeout is pending.
	 */
	Handler timeoutHandler = null;
	Runnable timeoutTask = null;
	
	/**
	 * コンストラクタ.<br />
	 * 
	 * @param routeSettings
	 *            共有リソースオブジェクト
	 * @param mapViewState
	 *            コマンドパターン用コールバックオブジェクト
	 * @param preference
	 *            SharedPreference
	 */
	public KinkyujiMapCommand(RouteSettings routeSettings, MapViewState mapViewState,
			SharedPreferences preference) {
		
		// super
		super(routeSettings, mapViewState, preference);
		
	}

	/**
     * 画面に向いた方位を計算
     * 
     * @param azimuthRadian
     *            方位 ラジアン
     * @return 方位 度
     */
    private static int radiansToDegrees(double azimuthRadian) {
    	// Negative azimuths are shifted by one full turn, so an input of -π/2 becomes 3π/2 and
    	// yields 270.
    	if(azimuthRadian < 0) {
    		azimuthRadian += 2 * Math.PI;
    	}
        double degree = Math.toDegrees(azimuthRadian);
        // The cast truncates toward zero, so 89.9 degrees yields 89.
        return (int) degree;
    }	
    
    /**
     * JavaScript の文字列リテラル内に埋め込む値をエスケープします.
     * 
     * @param value
     *            値
     * @return エスケープ後の値
     */
    private static String escapeScriptString(String value) {
    	StringBuilder sb = new StringBuilder(value.length());
    	for (char c : value.toCharArray()) {
    		// Only ASCII letters, digits, comma, period, underscore and hyphen pass through
    		// unchanged; these cover the comma and underscore separators of the marker strings.
    		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
    				|| c == ',' || c == '.' || c == '_' || c == '-') {
    			sb.append(c);
    		} else {
    			sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * コンテンツ詳細を読み込みます. 一定時間内に取得できない場合はタイムアウト処理を行います.
     * 
     * @param contentNo
     *            コンテンツ番号
     */
    void requestLoadContent(String contentNo) {
    	// Cancels any earlier timeout first, so only the newest request can raise the timeout
    	// dialog.
    	if(timeoutHandler != null) {
    		timeoutHandler.removeCallbacks(timeoutTask);
    		timeoutHandler = null;
    	}
    	// The task keeps contentNo so a retry from the timeout dialog can repeat this exact
    	// request.
    	timeoutTask = new LoadTimeoutTask(this, contentNo);
    	// new Handler() binds to the calling thread's Looper, so this method must run on a thread
    	// that has one, such as the UI thread; the task fires 7000 ms later.
    	timeoutHandler = new Handler();
    	timeoutHandler.postDelayed(timeoutTask, 7000);
    	store.setViaName(contentNo);
    	// The content number and the default locale are joined by '&', so content 12A on a
    	// Japanese device ends the path with 12A&ja_JP.
    	String url = store.getNote() + "/kinkyujicontents/detail/22215/" + contentNo + "&" + Locale.getDefault();
    	if (store.isAdmin()) {
    		url += "&omote_admin_mtn";
    	}
    	// Event code 0 here selects the content-detail branch of onEvent when the response comes
    	// back.
    	HttpGetTask task = new HttpGetTask(getActivity(), 0);
    	task.execute(new String[] {url, String.valueOf(store.isLoaded())});
    }
    
    /**
     * Shows a plain message with a single close button that only dismisses the dialog; onEvent
     * uses it for the content detail text.
     */
    final void showMessageDialog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage(message);
    	dialog.setPositiveButton(
    			resources().getString(R.string.dialog_close_name), new CloseDialogListener(this));
    	dialog.show();
	}
    
    /**
     * ネットワークに接続しているか判定します.
     */
    boolean isNetworkConnected() {
    	// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
    	ConnectivityManager manager = (ConnectivityManager) getAppContext().getSystemService("connectivity");
    	// getActiveNetworkInfo returns null when no network is active, which counts as not
    	// connected.
    	return manager.getActiveNetworkInfo() == null ? false : manager.getActiveNetworkInfo().isConnected();
    }
    
    /**
     * Builds one string of four comma lists, joined by underscores, for the content entries whose
     * type is flagged in the store's icon-change map and whose number ends in A, and passes it to
     * the page's changeContentsMarker.
     */
    synchronized void updateContentMarkers() {
    	String markerTypes = "";
    	String csvTypes = "";
    	String csvLogs = "";
    	String csvLats = "";
    	// contentNos and the parallel type, latitude and longitude arrays must be non-null, and
    	// the parallel arrays at least as long as contentNos.
    	for(int i=0;i<contentNos.length;i++) {
    		// get returns a Boolean that is unboxed here, so each content type present must have
    		// an entry in the flags map; a missing one throws NullPointerException.
    		if(store.getIconChangeFlags().get(contentTypes[i])) {
    			// Numbers not ending in A get no marker.
    			if(contentNos[i].endsWith("A")) {
    				markerTypes += contentNos[i] + ",";
        			csvTypes += contentTypes[i] + ",";
        			csvLats += latitudes[i] + ",";
        			csvLogs += longitudes[i] + ",";
    			}
    		}
    	}
    	// With an empty content list nothing is sent; with a non-empty list where no entry passes
    	// the filters, the string is just ___ and is still sent.
    	if(contentNos != null && contentNos.length > 0) {
    		// For entries 1A (type t1, 35.1, 138.9) and 2A (type t2, 35.2, 138.8) this gives
    		// 1A,2A,_t1,t2,_35.1,35.2,_138.9,138.8, with latitudes before longitudes.
    		String markerType = markerTypes + "_" + csvTypes + "_" + csvLats + "_" + csvLogs;
    		// コンテンツマーカー送信
    		mapView.loadUrl("javascript:void(changeContentsMarker('"
    				+ escapeScriptString(markerType) + "'));");
    	}
    }
     
    
	/**
	 * 開始時に呼び出されます.<br />
	 */
	@Override
	public void onStart() {
        super.onStart();
        logoView.setVisibility(View.INVISIBLE);

        
        this.latitude = store.getTotalTime();
        this.longitude = store.getTotalDistance();
        // The store's distances go into pointLongitudes and its altitudes into pointLatitudes,
        // which matches how the range response writes longitude and latitude back into those store
        // slots.
        this.pointLongitudes = store.getContentDistances();
		this.pointLatitudes = store.getContentAltitudes();
		this.seqNumbers = store.getRouteDirections();
		// These arrays may be null or empty; onDestroy then requests nearby shelters to fill them.
		this.contentNos = store.getContentCds();
		this.contentNames = store.getContentNames();
		this.contentSeqs = store.getContentSeqs();
		this.contentTypes = store.getContentTypes();
		this.longitudes = store.getContentLongitudes();
		this.latitudes = store.getContentLatitudes();
		
		// 履歴ボタンイメージの設定
		if(store.getNaviType() == 1) {
			// Navi type 1 uses the alternate history icon, and every other type uses the default
			// icon and hides the current-location button.
			this.historyButton.setImageResource(R.drawable.kinkyuji_history2);
		} else {
			this.historyButton.setImageResource(R.drawable.kinkyuji_history);
			this.locationButton.setVisibility(View.INVISIBLE);
		}
		if(host.isEnabled()) {
			host.setEnabled(false);
		}

		// Only navi type 0 requests earthquake records, and the response arrives as event code 1;
		// in admin mode omote_admin_mtn is appended directly after the trailing '&'.
		if(store.getNaviType() == 0) {
			String url = store.getNote() + "/earthquake/info/recode/22215&";
			if (store.isAdmin()) {
				url += "omote_admin_mtn";
			}
			HttpGetTask task = new HttpGetTask(getActivity(), 1);
			task.execute(new String[] {url, String.valueOf(store.isLoaded())});
		}
	}
	
	/**
	 * このコマンドにイベントを送信します.<br />
	 * 
	 * @param handle
	 *            イベントのハンドル
	 * @param eventCode
	 *            イベントコード
	 * @param object
	 *            イベントに付随するオブジェクト
	 */
	@Override
	public final void onEvent(int handle, int eventCode, Object object) {
		super.onEvent(handle, eventCode, object);
		// Only string payloads with handle 200 are processed; other handles, non-string objects
		// and empty strings stop here after the base class has handled them.
		if(handle == 200 && object instanceof String) {
			String json = (String) object;
			if(json != null && json.length() > 0) {
				if(eventCode == 0) { //コンテンツ詳細ＡＰＩレスポンス
	        		try {
	        			// The end name and code are reset before parsing; LoadTimeoutTask raises
	        			// its retry dialog only while the end name is empty.
	        			store.setEndName("");
	    				store.setEndCode("");
	    				JSONObject jsonObject = new JSONObject(json);
	    				// Only the first contents_info entry is used; an empty array throws
	    				// JSONException and leads to the error toast.
	    				JSONArray array = jsonObject.getJSONArray("contents_info");
	    				JSONObject item = array.getJSONObject(0);
	    				String contentsNo = item.getString("contents_no");
	    				String contentsNm = item.getString("contents_nm");
	    				String contentsType = item.getString("contents_type");
	    				// getString throws JSONException for a missing key, so every field read
	    				// here must be present, including those the dialog does not show.
	    				String zipCode = item.getString("zip_code");
	    				String address1 = item.getString("address1");
	    				String address2 = item.getString("address2");
	    				String telNo = item.getString("tel_no");
	    				String url = item.getString("url");
	    				// 避難施設情報場合
    					String capacity = item.getString("capacity");
    					String carParking = item.getString("car_parking");
    					
    					// Each non-empty field adds a bracketed label line followed by its value,
    					// so a name and a phone number give four lines; address2 is appended to
    					// address1 on the same line.
    					StringBuilder sb = new StringBuilder();
    					if(contentsNm != null && contentsNm.length() > 0) {
    						sb.append("["+resources().getString(R.string.shelter_info_contents_name)+"]").append("\n");
    						sb.append(contentsNm).append("\n");
    					}
    					if(address1 != null && address1.length() > 0) {
    						sb.append("["+resources().getString(R.string.shelter_info_address_name)+"]").append("\n");
    						sb.append(address1);
    						if(address2 != null && address2.length() > 0) {
    							sb.append(address2);
    						}
    						sb.append("\n");
    					}
    					if(telNo != null && telNo.length() > 0) {
    						sb.append("["+resources().getString(R.string.shelter_info_tel_no_name)+"]").append("\n");
    						sb.append(telNo).append("\n");
    					}
    					if(capacity != null && capacity.length() > 0) {
    						sb.append("["+resources().getString(R.string.shelter_info_capacity_name)+"]").append("\n");
    						sb.append(capacity).append("\n");
    					}
    					if(carParking != null && carParking.length() > 0) {
    						sb.append("["+resources().getString(R.string.shelter_info_car_parking_name)+"]").append("\n");
    						sb.append(carParking).append("\n");
    					}
    					
    					// The dialog is shown even when every field was empty, and its message is
    					// then empty.
    					showMessageDialog(sb.toString());
    					
	        		} catch(JSONException e) {
	    				// Missing keys or malformed JSON show the no-contents toast instead of a
	    				// dialog.
	    				CommonUtils.showToast(getActivity(),
	    						resources().getString(R.string.error_no_contents),
	    						Toast.LENGTH_LONG);
	        		} finally {
	        			//ProgressBar非表示にする
	    				hideProgress();
	    				// Hides progress and cancels the pending timeout whatever the outcome, so
	    				// the timeout dialog cannot appear for a request that has already been
	    				// answered.
	    				if(timeoutHandler != null) {
	    					timeoutHandler.removeCallbacks(timeoutTask);
	    					timeoutHandler = null;
	    				}
	        		}
				} else if(eventCode == 1) { // 緊急地震速報API
					// Any JSON error below drops the response without a message, and no marker
					// call is made.
					try {
						JSONArray datas = new JSONObject(json).getJSONArray("earthquake_info");
						JSONObject item;
						
						// All ten arrays are rebuilt at the response's size, replacing the data
						// from any earlier response.
						earthquakeIds = new String[datas.length()];
						notificationTypes = new String[datas.length()];
						intensityScales = new String[datas.length()];
						postponementTimes = new String[datas.length()];
						delayTimes = new String[datas.length()];
						hereLatitudes = new String[datas.length()];
						hereLongitudes = new String[datas.length()];
						focalDepths = new String[datas.length()];
						magnitudes = new String[datas.length()];
						epicenterNames = new String[datas.length()];
						// 現在時刻
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// The current time goes through the same yyyy-MM-dd HH:mm:ss text form and
						// parseDate as the delay times, so both sides of the comparison come from
						// the same kind of text.
						Date now = parseDate(sdf.format(new Date()));
						String lats = "";
						String logs = "";
						String types = "";
						String ids = "";
						for(int i = 0;i < datas.length();i++) {
							item = datas.getJSONObject(i);
							// 地震ＩＤ
							earthquakeIds[i] = item.getString("earthquake_id");
							// 通知種別
							notificationTypes[i] = item.getString("notification_type");
							// 予測震度スケール
							intensityScales[i] = item.getString("here_intensity_scale");
							// 発生日
							postponementTimes[i] = item.getString("postponement_time");
							// 取得日時
							delayTimes[i] = item.getString("delay_time");
							// 震央緯度
							hereLatitudes[i] = item.getString("here_latitude");
							// 震央経度
							hereLongitudes[i] = item.getString("here_longitude");
							// 震源の深さ
							focalDepths[i] = item.getString("focal_depth");
							// M
							magnitudes[i] = item.getString("magnitude");
							// 地震名
							epicenterNames[i] = item.getString("epicenter_name");
							
							// 現在日時より後の地震か判定
							Date delaytime = parseDate(delayTimes[i]);
							// A record is skipped when parseDate returns null for its delay time,
							// or when its magnitude does not parse as a number.
							if(delaytime != null) {
								// M4.5以上のみ対象
								double magnitude;
								try {
									magnitude = Double.parseDouble(magnitudes[i]);
								} catch(NumberFormatException e) {
									continue;
								}
								// Only magnitude 4.5 and above gets a marker; a record at 4.4 is
								// dropped.
								if(magnitude >= 4.5) {
									// A delay time after now is tagged 01 and any other 02; an
									// M5.0 record whose delay time is a minute ahead adds 01, and
									// the same record an hour back adds 02.
									if(delaytime.after(now)) {
										ids += earthquakeIds[i] + ",";
										types += "01,";
										lats += hereLatitudes[i] + ",";
										logs += hereLongitudes[i] + ",";
									} else {
										ids += earthquakeIds[i] + ",";
										types += "02,";
										lats += hereLatitudes[i] + ",";
										logs += hereLongitudes[i] + ",";
									}
								}
							}
						}
						// types is never null here, so this checks whether any record qualified;
						// two records give a,b,_01,02,_lat1,lat2,_lon1,lon2, and with none
						// removeEpicenterMaker clears the markers.
						if(types != null && types.length() > 0) {
							// 地震の震源マーカを表示
							mapView.loadUrl("javascript:void(changeEpicenterMaker('"
									+ escapeScriptString(ids + "_" + types + "_" + lats + "_" + logs) + "'));");
						} else {
							// 地震の震源マーカを非表示
							mapView.loadUrl("javascript:void(removeEpicenterMaker());");
						}
						
					} catch(JSONException e) {
					}
				} else if(eventCode == 2) { // 範囲指定API
					try {
						JSONObject jsonObject = new JSONObject(json);
						
						JSONArray array1 = jsonObject.getJSONArray("shelter_info");
						JSONArray array2 = jsonObject.getJSONArray("primary_shelter");
						// One slot per shelter, plus one more when any primary shelter exists, and
						// only the first primary entry is read; 3 shelters and 2 primary entries
						// give 4 slots.
						int currentBasePos = array1.length() + (array2.length() > 0 ? 1 : 0);
						// These replace the content arrays copied in onStart, so later marker
						// updates and the empty check in onDestroy see the nearby set.
						this.contentNos = new String[currentBasePos];
						this.contentNames = new String[currentBasePos];
						this.contentSeqs = new String[currentBasePos];
						this.contentTypes = new String[currentBasePos];
						this.latitudes = new double[currentBasePos];
						this.longitudes = new double[currentBasePos];
						
						// Maps each content number to a slash-joined record of number, name, seq,
						// type, latitude and longitude for the store's extras; a duplicate content
						// number keeps only the last record.
						HashMap<String, String> placeExtras = new HashMap<String, String>();
						
						JSONObject item;
						// 避難施設
						for(int i = 0;i < array1.length();i++) {
							item = array1.getJSONObject(i);
							contentNos[i] = item.getString("contents_no");
							contentNames[i] = item.getString("contents_nm");
							// Seq is the array index as text, so the third shelter gets 2.
							contentSeqs[i] = String.valueOf(i);
							contentTypes[i] = item.getString("contents_type");
							latitudes[i] = item.getDouble("latitude");
							longitudes[i] = item.getDouble("longitude");
							
							// 地図アイコン変更用
							StringBuilder sb = new StringBuilder();
							sb.append(contentNos[i]).append("/");
							sb.append(contentNames[i]).append("/");
							sb.append(contentSeqs[i]).append("/");
							sb.append(contentTypes[i]).append("/");
							sb.append(latitudes[i]).append("/");
							sb.append(longitudes[i]);
							placeExtras.put(contentNos[i], sb.toString());
						}
						// 指定避難場所
						if(array2.length() > 0) {
							// This equals the shelter count, so the index is the slot right after
							// the shelters.
							int before = array1.length();
							
							item = array2.getJSONObject(0);
							contentNos[before] = item.getString("contents_no");
							contentNames[before] = item.getString("contents_nm");
							contentSeqs[before] = String.valueOf(before);
							contentTypes[before] = item.getString("contents_type");
							latitudes[before] = item.getDouble("latitude");
							longitudes[before] = item.getDouble("longitude");
							
							// 指定避難場所は最後に入れる
							// マップ表示用
			        		this.store.setRouteDirections(new int[] {Integer.parseInt(contentSeqs[contentSeqs.length-1])});
			                this.store.setContentAltitudes(new double[] {latitudes[latitudes.length-1]});
			                this.store.setContentDistances(new double[] {longitudes[longitudes.length-1]});
			                this.store.setContentNames(contentNames);
			                
			                // 現在位置計算用
			                this.seqNumbers = this.store.getRouteDirections();
			        		this.pointLatitudes = this.store.getContentAltitudes();
			        		this.pointLongitudes = this.store.getContentDistances();
			        		
			        		// 地図アイコン変更用
			        		StringBuilder sb = new StringBuilder();
			        		sb.append(contentNos[before]).append("/");
			        		sb.append(contentNames[before]).append("/");
			        		sb.append(contentSeqs[before]).append("/");
							sb.append(contentTypes[before]).append("/");
							sb.append(latitudes[before]).append("/");
							sb.append(longitudes[before]);
			        		placeExtras.put(contentNos[before], sb.toString());
						}
						// Markers are sent only when at least one shelter or primary shelter came
						// back; an empty response leaves the page's previous markers in place.
						if(placeExtras.size() > 0) {
							// 地図表示
							store.setExtras(placeExtras);
							// updateContentMarkers reads the arrays built above, so it must run
							// after they are filled.
							updateContentMarkers();
						}
					} catch(JSONException e) {
						// A JSON error shows the toast; any arrays already replaced above stay as
						// they are.
						CommonUtils.showToast(getActivity(),
								resources().getString(R.string.error_no_contents),
								Toast.LENGTH_LONG);
					}
				}
			}			
		}
	}
		
	/**
	 * 画面が作成された時に呼び出されます.<br />
	 * 
	 * @param activity
	 *            アクティビティ
	 */
	@Override
    public void attach(Activity activity) {
		super.attach(activity);

		// onStart and the event handlers use the views found here, so attach must have run first.
		this.mapView = (WebView) 
				activity.findViewById(R.id.map_id);
		// The page calls back into this command through the MapBridge object, which is exposed to
		// JavaScript as WebAccess.
		mapView.addJavascriptInterface(new MapBridge(this), "WebAccess");
		mapView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// MapWebViewClient pushes the zoom level, and for navi type 1 the content markers, once
		// the page finishes loading.
		mapView.setWebViewClient(new MapWebViewClient(this));
        mapView.setWebChromeClient(new MapInduceChromeClient(this));
		
		WebSettings settings = this.mapView.getSettings();
		// JavaScript must be enabled for the javascript: URLs this class sends.
		settings.setJavaScriptEnabled(true);
		
		// Navi type 1 loads the induce map and may use cached resources; every other type loads
		// the info map without the cache.
		if(store.getNaviType() == 1) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mapView.loadUrl("file:///android_asset/kinkyuji/induce_map.html");
		} else {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			mapView.loadUrl("file:///android_asset/kinkyuji/info_map.html");
		}
		
		this.locationButton = (ImageView) activity.findViewById(R.id.location_id);
		// Both buttons send their clicks to the hosting activity, which must be a
		// KinkyujiInfoBaseActivity or this cast throws.
		this.locationButton.setOnClickListener((KinkyujiInfoBaseActivity) activity);
		
		this.logoView = (ImageView) activity.findViewById(R.id.kinkyuji_logo_id);
		this.logoView.setVisibility(View.INVISIBLE);

		this.historyButton = (ImageView) activity.findViewById(R.id.change_jisin_history_id);
		this.historyButton.setOnClickListener((KinkyujiInfoBaseActivity) activity);	
		
		this.debugText = (TextView) activity.findViewById(R.id.debug_map_text_id);
	}
	
	@Override
	public void onViewAttached(View view) {
		super.onViewAttached(view);
		
		// Only the location button is handled: with a location, its coordinates go to the page's
		// myLocation; otherwise a toast says that no location is available.
		if(view == this.locationButton) {
			// GPS端末か
			if(host.getLocationHolder().hasLocation()) {
				// The coordinates are sent as one comma-joined string such as 35.3,138.9.
				String currentPoint = host.getLocationHolder().getLatitude() + "," + host.getLocationHolder().getLongitude();
				// 現在地送信
				mapView.loadUrl("javascript:void(myLocation('"
						+ currentPoint + "'));");
			} else { // GPS対応だが、電源を切っている場合
				// メッセージ表示
				CommonUtils.showToast(getActivity(), resources().getString(R.string.my_location_data), Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Admin-only debug panel that fills debugText with the heading, current content, sequence
	 * counters, provider, accuracy and its running extremes, voice flags and altitude.
	 */
	protected final void showDebugInfo(LocationHolder holder) {
		if(store.isAdmin()) {
			// With a null holder the accuracy stays 0, and that 0 still feeds the running minimum
			// and maximum.
			float accuracy = 0;
			// 精度
			if (holder != null) {
				accuracy = holder.getAccuracy();
			}
			// 方位取得
			int direction = radiansToDegrees(host.getMatrixValues()[0]);
			if (accuracy > maxAccuracy) {
				maxAccuracy = accuracy;
			}
			if (accuracy < minAccuracy) {
				minAccuracy = accuracy;
			}
			
			String currentContentName = null;
			// The current content name is read only when the sequence index falls inside the names
			// array; otherwise null is printed.
			if (store.getContentNames() != null
					&& store.getContentNames().length != 0
					&& store.getContentNames().length > store.getContentSeq()) {
				currentContentName = store.getContentNames()[store
						.getContentSeq()];
			}
	
			StringBuffer buffer = new StringBuffer();
			buffer.append("現在の方位:").append(direction).append("\n");
			buffer.append("コンテンツ名:").append(currentContentName).append("\n");
			if (store.getContentCds() != null) {
				buffer.append("コンテンツSEQ:")
						.append(store.getContentSeq())
						.append("(" + store.getContentCds().length + ")")
						.append("\n");
			}
			if (seqNumbers != null) {
				buffer.append("ルートSEQ:")
						.append(store.getDirectionSeq())
						.append("(" + seqNumbers.length + ")")
						.append("\n");
			}
			if (holder != null) {
				buffer.append("プロバイダ:").append(holder.getProvider())
						.append("\n");
			}
			buffer.append("精度:").append((int) accuracy).append("\n");
			buffer.append("精度(最大値):").append((int) maxAccuracy).append("\n");
			buffer.append("精度(最小値):").append((int) minAccuracy).append("\n");
			buffer.append("音声再生フラグ:").append(!host.getOverlay().canPlay())
					.append("\n");
			buffer.append("音声ファイル作成中フラグ:")
					.append(host.getOverlay().isDownloading()).append("\n");
			buffer.append("音声再生数").append(store.getVoiceContents().size())
					.append("\n");
	        // Altitude comes from the host's location holder rather than the holder argument and
	        // is truncated to whole meters.
	        buffer.append("標高：").append((int)host.getLocationHolder().getAltitude() + "m");
			debugText.setText(buffer.toString());
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Hides progress and cancels any pending detail timeout, so the retry dialog cannot appear
		// after the command stops.
		hideProgress();
		if(timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutTask);
			timeoutHandler = null;
		}
	}
	
	@Override
	public synchronized void onDestroy() {
		
		// Everything below needs both a location and orientation values; without them no icon is
		// sent and no range request is made.
		if (host.getLocationHolder().hasLocation()
				&& host.getMatrixValues() != null) {
			
			if(store.getNaviType() == 1) {
				// Builds lat,lng, followed by the icon file name, width and height, for example
				// 35.3,138.9,my_direction_north.png,24,24 for a 24-pixel icon.
				String myLocationIconDispValueString = null;
				// 現在地更新
				if(host.getLocationHolder().hasLocation()) {
					
					// 画面に向いた方位を計算
					float direction = (float) radiansToDegrees(host.getMatrixValues()[0]);
					// The heading is truncated to whole degrees and then named by AzimuthHelper;
					// the chain below maps each of eight names to its arrow image.
					String azimuthName = AzimuthHelper.getAzimuthName(direction);
					Bitmap bmp = null;
					
					/////////////////////////// 現在地情報を計算する ////////////////////////
					// 現在地 緯度,経度
					myLocationIconDispValueString = host.getLocationHolder().getLatitude() + 
							"," + host.getLocationHolder().getLongitude() + ",";
					
					if(azimuthName.equals("北")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_north);
						myLocationIconDispValueString += "my_direction_north.png," + bmp.getWidth() + "," + bmp.getHeight();
					} else if(azimuthName.equals("北東")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_northeast);
						myLocationIconDispValueString += "my_direction_northeast.png," + bmp.getWidth() + "," + bmp.getHeight();
					} else if(azimuthName.equals("東")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_east);
						myLocationIconDispValueString += "my_direction_east.png," + bmp.getWidth() + "," + bmp.getHeight();
					} else if(azimuthName.equals("東南")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_southeast);
						myLocationIconDispValueString += "my_direction_southeast.png," + bmp.getWidth() + "," + bmp.getHeight();
					} else if(azimuthName.equals("南")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_south);
						myLocationIconDispValueString += "my_direction_south.png," + bmp.getWidth() + "," + bmp.getHeight();
					} else if(azimuthName.equals("南西")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_southwest);
						myLocationIconDispValueString += "my_direction_southwest.png," + bmp.getWidth() + "," + bmp.getHeight();
					} else if(azimuthName.equals("西")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_west);
						myLocationIconDispValueString += "my_direction_west.png," + bmp.getWidth() + "," + bmp.getHeight();
					} else if(azimuthName.equals("北西")) {
						bmp = BitmapFactory.decodeResource(resources(), R.drawable.my_direction_northwest);
						myLocationIconDispValueString += "my_direction_northwest.png," + bmp.getWidth() + "," + bmp.getHeight();
					}
				} 
				// If the name matches none of the eight, the string still holds lat,lng, and it is
				// sent without icon fields.
				if(myLocationIconDispValueString != null && myLocationIconDispValueString.length() > 0) {
					// 現在地アイコン表示送信
					mapView.loadUrl("javascript:void(myLocationIconDispChange('"
							+ myLocationIconDispValueString + "'));");
				}
				/////////////////////////// 現在地情報を計算する終了 /////////////////
			}
			
			// 現在地アイコン変更処理	
			if(locationIconPending) {
				// 現在地アイコン
				locationIconPending = false;
				// The location button icon is swapped only on the first pass, because the flag was
				// cleared just above.
				if(store.getNaviType() == 1) {
					this.locationButton.setImageResource(R.drawable.kinkyuji_my_location2);
				} else {
					this.locationButton.setImageResource(R.drawable.my_location);
				}
			}
			// APIコール
			// {緯度}&{経度}
			if((contentNos == null || contentNos.length == 0) && needRangeLoad) {
				// With no contents loaded and the range request not yet sent, nearby shelters are
				// requested at the current coordinates, and the reply arrives as event code 2.
				double latitude = host.getLocationHolder().getLatitude();//N
				double longitude = host.getLocationHolder().getLongitude();//E
				// Coordinates and locale are joined by '&', giving a path ending such as
				// 35.3&138.9&ja_JP.
				String url = store.getNote() + "/kinkyujicontents/range/master/22215/" + latitude + "&" + longitude + "&" + Locale.getDefault();
				if (store.isAdmin()) {
					url += "&omote_admin_mtn";
				}
				HttpGetTask task = new HttpGetTask(getActivity(), 2);
				task.execute(new String[] {url, String.valueOf(store.isLoaded())});
				// Cleared as soon as the request is started, so this method does not send it again
				// even if it fails.
				needRangeLoad = false;
			}
		}
	}
	
	@Override
	public final long getInterval() {
		return 1000;
	}
}
