/*
 * Runs the shelter map screen. attach wires a JavaScript-enabled WebView to a local shelter page
 * with the shelter bridge and clients. onStart requests the shelter list for the map range once
 * the page has reported it. onEvent turns HTTP results into map markers (event 0) or a shelter
 * detail dialog (event 1). The range bounds and the pending no-data check are fields that
 * ShelterChromeClient and RetryClickListener also set. attach must precede onStart, which uses the
 * logo and title views.
 */
package com.raltetix.superposergotemba.command.induce.shelter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.http.HttpGetTask;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivity;
import com.raltetix.superposergotemba.command.base.AbstractInfoBaseCommand;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMapCommand extends AbstractInfoBaseCommand {
	private String tag = "AbstractShelterMapCommand";
	protected WebView webView = null;
	protected ImageView locationButton = null;
	protected ImageView logoImage = null; // アプリケーションロゴ [logo Image]
	
	protected float minValue = -9999f;
	protected float maxValue = 9999f;

	/**
	 * At most one no-data check should be pending. Each new detail request cancels the previous
	 * runnable before posting another, and onStop and a detail response also cancel it.
	 */
	Handler retryHandler = null; 
	Runnable retryRunnable = null; 
	/**
	 * Set by ShelterChromeClient from a two-part page alert. While rangeStart is empty, onStart
	 * sends no request.
	 */
	String rangeStart;
	String rangeEnd;

	// リクエスト実行済みフラグ
	private boolean rangeRequested = false;
	
	public BaseMapCommand(final RouteSettings store, final MapViewState notCritical, final 
			SharedPreferences prefs) {
		super(store, notCritical, prefs);
	}

	@Override
	public void onStart() {
		super.onStart();
		logoImage.setVisibility(View.INVISIBLE);

		titleView.setText(resources().getString(R.string.slidingmenu_shelter));
		
		// シェルター範囲情報を取得
		if (!this.rangeRequested) {
			// The flag is set only after a request goes out. An onStart that runs before the page
			// reports its range leaves it false, so a later onStart tries again.
			if (rangeStart != null && rangeStart.length() > 0) {
				final String bounds = rangeStart + "&" + rangeEnd;
				// Joins the store's note as the base, the range path, both bounds separated by
				// "&", and the default locale's string form such as ja_JP. Admin mode appends one
				// more flag.
				String url = store.getNote() + "/kinkyujicontents/range/" + "master/22215/" + bounds + "&" + Locale.getDefault();
				if (store.isAdmin()) 
					url += "&omote_admin_mtn";
				// Request id 0 returns to onEvent as eventId 0, the marker branch.
				final HttpGetTask httpTask = new HttpGetTask(getActivity(), 0);
				httpTask.execute(new String[]{url, String.valueOf(store.isLoaded())});
				this.rangeRequested = true;
			}
		}
	}

	@Override
	public final long getInterval() {
		return 1000L;
	}


	/**
	 * Empty; super.onDestroy is not called.
	 */
	@Override
	public synchronized void onDestroy() {
	}
	
	@Override
	public final void onEvent(final int resultCode, final int eventId, final Object result) {
		// Only a 200 result with a non-empty String body is handled. Anything else stops after the
		// superclass sees it.
		super.onEvent(resultCode, eventId, result);
		if (resultCode == 200) {// 正常にAPIが実行された
			if (result instanceof String) {
				final String apiResult = (String)result;
				if (apiResult != null && apiResult.length() > 0) {
					if (eventId == 0) {// シェルター情報取得（範囲）
						try {
							final JSONObject json = new JSONObject(apiResult);
							final JSONArray shelterInfo = json.getJSONArray("shelter_info"); // 避難エリア情報
							final JSONArray primaryShelter = json.getJSONArray("primary_shelter"); // 主避難所
							// 配列準備
							final int length = shelterInfo.length() + (primaryShelter.length() > 0 ? 1 : 0);
							
							// The arrays hold every shelter_info entry plus one final slot when
							// primary_shelter is non-empty. For example, three areas and a primary
							// shelter give length 4, with the primary at index 3.
							String[] contentNos = new String[length]; // コンテンツ番号
							String[] contentNms = new String[length]; // コンテンツ名
							String[] contentSeqNos = new String[length]; // 連番
							String[] contentTypes = new String[length]; // コンテンツ区分
							double[] lats = new double[length]; // 座標(緯度)
							double[] lons = new double[length]; // 座標(経度)
							// 避難エリア情報
							for (int i = 0; i < shelterInfo.length(); i++) {
								final JSONObject json2 = shelterInfo.getJSONObject(i);
								contentNos[i] = json2.getString("contents_no"); // コンテンツ番号
								contentNms[i] = json2.getString("contents_nm"); // コンテンツ名
								contentSeqNos[i] = String.valueOf(i); // 連番
								contentTypes[i] = json2.getString("contents_type"); // コンテンツ区分
								lats[i] = json2.getDouble("latitude"); // 座標(緯度)
								lons[i] = json2.getDouble("longitude"); // 座標(経度)
							}
							// 主避難所（最後の要素に格納）
							if (primaryShelter.length() > 0) {
								// Only one slot is reserved for the primary shelter, so any
								// further primary entries are ignored.
								final int index = length - 1;
								final JSONObject json2 = primaryShelter.getJSONObject(0);
								contentNos[index] = json2.getString("contents_no"); // コンテンツ番号
								contentNms[index] = json2.getString("contents_nm"); // コンテンツ名
								contentSeqNos[index] = String.valueOf(index); // 連番
								contentTypes[index] = json2.getString("contents_type"); // コンテンツ区分
								lats[index] = json2.getDouble("latitude"); // 座標(緯度)
								lons[index] = json2.getDouble("longitude"); // 座標(経度)
							}

							// アイコン変更

							String contentNoS = ""; // コンテンツ番号
							String contentTypeS = ""; // コンテンツ区分
							String contentLonS = ""; // 座標(経度)
							String contentLatS = ""; // 座標(緯度)
							// An entry is listed only if its content type has a true icon-change
							// flag and its number ends in "A". The flag is unboxed, so the map
							// needs an entry for every returned type.
							for (int i = 0; i < length; i++) {
								if ((Boolean)this.store.getIconChangeFlags().get(contentTypes[i]) 
										&& contentNos[i].endsWith("A")) {
									contentNoS += contentNos[i] + ",";
									contentTypeS += contentTypes[i] + ",";
									contentLonS += lons[i] + ",";
									contentLatS += lats[i] + ",";
								}
							}
							// Sends numbers, types, latitudes and longitudes, each list
							// comma-terminated, joined by "_". For example, one match 12A of type
							// 1 at 35.1, 138.9 sends "12A,_1,_35.1,_138.9,". Entries with no match
							// still send "___".
							if (length > 0) {
								webView.loadUrl("javascript:void(changeContentsMarker('" + 
									contentNoS + "_" + contentTypeS + "_" + contentLatS + "_" + 
									contentLonS + "'));");
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing key shows a long toast instead of
							// markers.
							CommonUtils.showToast(getActivity(), resources().getString(
								R.string.error_no_contents), Toast.LENGTH_LONG);
						}
					} else if (eventId == 1) {// シェルター詳細情報取得
						try {
							this.store.setEndName("");
							this.store.setEndCode("");

							final JSONObject json = new JSONObject(apiResult);
							final JSONArray contentsInfo = json.getJSONArray("contents_info"); // コンテンツ情報
							// Only the first contents_info entry is used, and every key read here
							// must be present or the toast is shown.
							final JSONObject json2 = contentsInfo.getJSONObject(0);
							final String contentNo = json2.getString("contents_no");
							final String contentNm = json2.getString("contents_nm");
							final String contentType = json2.getString("contents_type");
							final String zipCode = json2.getString("zip_code");
							final String address1 = json2.getString("address1");
							final String address2 = json2.getString("address2");
							final String tellNo = json2.getString("tel_no");
							final String url = json2.getString("url");
							final String capacity = json2.getString("capacity");
							final String carParking = json2.getString("car_parking");
							
							final StringBuilder builder = new StringBuilder();
							// Each section is added only when its value is non-empty. The two
							// address parts are joined with no separator.
							if (contentNm != null && contentNm.length() > 0) {
								builder.append("[" + this.resources().getString(
									R.string.shelter_info_contents_name) + "]").append("\n");
								builder.append(contentNm).append("\n");
							}
							if (address1 != null && address1.length() > 0) {
								builder.append("[" + this.resources().getString(
									R.string.shelter_info_address_name) + "]").append("\n");
								builder.append(address1);
								if (address2 != null && address2.length() > 0) {
									builder.append(address2);
								}
								builder.append("\n");
							}
							if (tellNo != null && tellNo.length() > 0) {
								builder.append("[" + this.resources().getString(
									R.string.shelter_info_tel_no_name) + "]").append("\n");
								builder.append(tellNo).append("\n");
							}
							if (capacity != null && capacity.length() > 0) {
								builder.append("[" + this.resources().getString(
									R.string.shelter_info_capacity_name) + "]").append("\n");
								builder.append(capacity).append("\n");
							}
							if (carParking != null && carParking.length() > 0) {
								builder.append("[" + this.resources().getString(
									R.string.shelter_info_car_parking_name) + "]").append("\n");
								builder.append(carParking).append("\n");
							}
							final String contentInfo = builder.toString();

							final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
							dialogBuilder.setMessage(contentInfo);
							dialogBuilder.setPositiveButton(
								this.resources().getString(R.string.dialog_close_name), 
								new CloseClickListener(this));
							dialogBuilder.show();
						} catch (JSONException e) {
							CommonUtils.showToast(getActivity(), resources().getString(
								R.string.error_no_contents), Toast.LENGTH_LONG);
						}  finally {
							// Whether parsing succeeds or fails, the progress indicator is hidden
							// and the pending no-data check is cancelled, so its retry dialog does
							// not also appear.
							hideProgress();
							if (this.retryHandler != null) {
								this.retryHandler.removeCallbacks(this.retryRunnable);
								this.retryHandler = null;
							}
						}
					}
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void attach(final Activity activity) {
		super.attach(activity);
		// WebViewの読み取り
		this.webView = (WebView)activity.findViewById(R.id.map_shelter_id);
		final WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		this.webView.addJavascriptInterface(new ShelterBridge(this), "WebAccess");
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.setWebViewClient(new ShelterWebViewClient(this));
		this.webView.setWebChromeClient(new ShelterChromeClient(this));
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // キャッシュ無し
		// マップ表示
		this.webView.loadUrl("file:///android_asset/kinkyuji/shelter_map.html");
		// 自分の位置ボタン
		this.locationButton = (ImageView)activity.findViewById(R.id.location_shelter_id);
		// The cast requires the hosting activity to be a KinkyujiInfoBaseActivity, which handles
		// the button's clicks. The button starts hidden.
		this.locationButton.setOnClickListener((KinkyujiInfoBaseActivity)activity);
		this.locationButton.setVisibility(View.INVISIBLE);
		// アプリケーションロゴ
		this.logoImage = (ImageView)activity.findViewById(R.id.kinkyuji_logo_id);
		this.titleView = (TextView)activity.findViewById(R.id.title_id);
	}

	@Override
	public void onViewAttached(final View view) {
		super.onViewAttached(view);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any pending no-data check so no retry dialog appears after the screen stops.
		hideProgress();
		if (retryHandler != null) {
			retryHandler.removeCallbacks(this.retryRunnable);
			retryHandler = null;
		}
	}

}
