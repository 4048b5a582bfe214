/*
 * Shows a list of languages fetched from the server. When the user taps a language other than the
 * current default locale, it stores that locale in the shared RouteSettings, applies it and
 * reopens the screen named by intentData's memoText. onResume sends the language list request (id
 * 2), and onEvent fills the list and langCodes, which onItemClick then reads by row position. For
 * the route_detail and contents_route_detail callers, a second request (id 0 or 1) carrying the
 * chosen locale refreshes the route name or contents data before moving on. That request is
 * guarded by a progress dialog and a 7-second timeout, which onEvent and onPause clear. Any
 * memoText without a branch in proceedToNextScreen falls through to the back-button branches in
 * onClick.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.app.lib.locale.LocaleHelper;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.LogUtils;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.adapter.ImageAndTextAdapter;
import com.raltetix.superposergotemba.adapter.TabletImageAndTextAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 言語選択画面のアクティビティクラス<br/>
 */
public class LanguageSelectActivity extends Activity implements OnClickListener, OnItemClickListener, Codes, ResultCallback {

	/**
	 * ログ用のタグ
	 */
	private final String logTag = "LanguageSelectActivity";
	/**
	 * 戻るボタン
	 */
	private Button backButton = null;
	/**
	 * リストアイテム用のレイアウト
	 */
	private int listItemLayout;
	/**
	 * メイン画面のタイトル
	 */
	private TextView titleView = null;
	/**
	 * タイトル文字列のバイト数が33を超える場合、こちらに表示。以下はtitleView
	 */
	private TextView smallTitleView = null;
	/**
	 * 言語一覧リスト
	 */
	private ListView languageList = null;
	/**
	 * メニューボタン
	 */
	private Button menuButton = null;
	/**
	 * Intent経由のデータ
	 */
	RouteSettings intentData = null;
	/**
	 * タブレット判定、画面解像度等の取得クラス
	 */
	private DisplayInfo screenInfo = null;
	/**
	 * 選択された言語の格納先
	 */
	Locale selectedLocale = null;
	/**
	 * サーバから取得した言語コードリスト(「ja_JP,zh_CN,ko_KR,en_US」etc)
	 */
	private String[] langCodes = null;
	/**
	 * プログレスダイアログ
	 */
	ProgressDialog progressDialog = null;
	/**
	 * タイムアウトで使用になる<code>Handler</code>
	 */
	private Handler timeoutHandler = null;
	/**
	 * タイムアウト処理に実行になる<code>Runnable</code>
	 */
	private Runnable timeoutRunnable = null;

	/**
	 * 登録済みのタイムアウト処理を解除します。
	 */
	final void cancelTimeout() {

		// timeoutHandler is set to null after its callback is removed, so calling this again is a
		// no-op. onPause and both finally blocks in onEvent may call it after the runnable was
		// already removed.
		if(timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
		}
	}

	/**
	 * <code>Handler</code>を使用して<br/>
	 * 7秒後に発火するタイムアウト処理を登録させます。<br/>
	 * @param taskType 実行時のスレッドタイプ
	 */
	private void startTimeout(int taskType) {
		// Any earlier timeout is cancelled first, so at most one NoDataDialogRunnable is ever
		// pending. taskType 1 is used for the route name request and 0 for the contents request.
		cancelTimeout();
		timeoutRunnable = new NoDataDialogRunnable(LanguageSelectActivity.this, taskType);
		// A Handler built without a Looper binds to the calling thread's Looper, so the runnable
		// runs on the thread that called startTimeout, here the UI thread handling the list tap.
		timeoutHandler = new Handler();
		/*
		 * タイムアウト時間のセット(7秒後にRunnableを呼び出す)
		 */
		timeoutHandler.postDelayed(timeoutRunnable, 7000L);
	}

	/**
	 * 選択された言語を設定し、呼び出し元の画面に遷移させます。
	 */
	private void proceedToNextScreen() {
		/*
		 * 選択された言語の格納
		 */
		intentData.setLocale(selectedLocale);
		/*
		 * 選択された言語に変更
		 */
		LocaleHelper.applyLocale(LanguageSelectActivity.this, selectedLocale);
		// The locale is stored and applied before startActivity, so the next screen gets it in the
		// extra. Any other memoText reopens its caller as the back button does.
		if(intentData.getMemoText().equals("top")) {
			/*
			 * TopActivityアクティビティクラスに画面遷移
			 */
			startActivity(new Intent(LanguageSelectActivity.this, TopActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		} else if(intentData.getMemoText().equals("route_search")) {
			/*
			 * RouteSearchActivityアクティビティクラスに画面遷移
			 */
			startActivity(new Intent(LanguageSelectActivity.this, RouteSearchActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		} else if(intentData.getMemoText().equals("route_select")) {
			/*
			 * RouteSelectActivityアクティビティクラスに画面遷移
			 */
			startActivity(new Intent(LanguageSelectActivity.this, RouteSelectActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		} else if(intentData.getMemoText().equals("route_detail")) {
			/*
			 * RouteDetailActivityクラスに画面遷移
			 */
			intentData.setRouteSaved(true);
			// The route is marked saved just before this start, as for contents_route_select and
			// contents_route_detail; the other targets get intentData with the locale, and after a
			// fetch the route name or contents fields, as the only changes.
			startActivity(new Intent(LanguageSelectActivity.this, RouteDetailActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		} else if(intentData.getMemoText().equals("contents_route_search")) {
			/*
			 * ContentsRouteSearchActivityアクティビティクラスに画面遷移
			 */
			startActivity(new Intent(LanguageSelectActivity.this, ContentsRouteSearchActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		} else if(intentData.getMemoText().equals("contents_route_select")) {
			/*
			 * ContentsRouteSelectActivityアクティビティクラスに画面遷移
			 */
			intentData.setRouteSaved(true);
			startActivity(new Intent(LanguageSelectActivity.this, ContentsRouteSelectActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		} else if(intentData.getMemoText().equals("contents_route_detail")) {
			intentData.setRouteSaved(true);
			// memoText is replaced by the returnActiveName extra of the intent that opened this
			// screen, so the detail screen receives that value instead of "contents_route_detail";
			// if the extra is absent, getStringExtra gives null.
			intentData.setMemoText(getIntent().getStringExtra("returnActiveName"));
			// sub_content_id is copied from this screen's own intent into a separate extra.
			startActivity(new Intent(LanguageSelectActivity.this, ContentsRouteDetailActivity.class).putExtra("intentData", intentData)
					.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id")));
			startBackgroundTask();
		} else if(intentData.getMemoText().equals("map_view_spot")) {
			/*
			 * MapViewSpotActivityアクティビティクラスに画面遷移
			 */
			startActivity(new Intent(LanguageSelectActivity.this, MapViewSpotActivity.class).putExtra("intentData", intentData));
			startBackgroundTask();
		} else {
			// Callers such as deals_select or the category_* screens have no branch here, so the
			// back-button handler picks the target. The locale was already stored and applied
			// above, so the choice still takes effect. A memoText matched by neither method starts
			// nothing.
			onClick(backButton);
		}
	}

	/**
	 * ルートIDから、ルート名を問い合わせます。
	 */
	final void fetchRouteName() {
		// The dialog is shown before the request is sent. onEvent case 0 dismisses it only after a
		// 200 response with a non-empty String body; otherwise only onPause dismisses it.
		CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
		/*
		 * Handler変数を使用し、タイムアウトの制御をする。
		 * 後にキャンセルすることが出来る。
		 */
		startTimeout(1);
		/*
		 * ルート名リクエストを作成
		 */
		String languageRequest = intentData.getTitle() + "/route/" + intentData.getRouteCode() + "/name&" + selectedLocale;
		// Example: title "base", route code "R7" and Locale.KOREA give "base/route/R7/name&ko_KR",
		// with "&omote_admin_mtn" appended in admin mode. Request id 0 pairs with case 0 of
		// onEvent, and timeout type 1 pairs with it.
		if(intentData.isAdmin()) {
			languageRequest += "&omote_admin_mtn";
		}
		/*
		 * 非同期的なGETリクエストを実行します。
		 */
		new HttpGetTask(LanguageSelectActivity.this, 0).execute(languageRequest,
				String.valueOf(intentData.isLoaded()));
	}

	/**
	 * 選択したコンテンツに対応した、コンテンツ情報を問い合わせます。
	 */
	final void fetchContentsInfo() {
		// Unlike fetchRouteName, this pairs timeout type 0 with request id 1, which onEvent
		// handles in case 1.
		CommonUtils.showProgressDialog(this, getResources().getString(R.string.take_data), false);
		/*
		 * Handler変数を使用し、タイムアウトの制御をする。
		 * 後にキャンセルすることが出来る。
		 */
		startTimeout(0);
		/*
		 * コンテンツ情報リクエストを作成
		 */
		String languageRequest = intentData.getTitle() + "/contents/search/" + intentData.getViaName() + "&"
				+ selectedLocale;
		// The request embeds the current viaName, which case 1 of onEvent then overwrites with
		// contents_no. Example: title "base", viaName "S12" and Locale.US give
		// "base/contents/search/S12&en_US".
		if(intentData.isAdmin()) {
			languageRequest += "&omote_admin_mtn";
		}
		/*
		 * 非同期的なGETリクエストを実行します。
		 */
		new HttpGetTask(LanguageSelectActivity.this, 1).execute(languageRequest,
				String.valueOf(intentData.isLoaded()));
	}

	/**
	 * 言語変更にて不正なデータが返された場合に表示します。
	 */
	private void showLanguageChangeError() {

		// These zeros are always replaced by the switch, whose default branch covers every
		// memoText except contents_route_detail.
		int dialogMessage = 0;
		int dialogPositive = 0;
		int dialogNegative = 0;
		switch(intentData.getMemoText()) {
			case "contents_route_detail":
				dialogMessage = R.string.contents_language_change_err_dialog_message;
				dialogPositive = R.string.contents_language_change_err_dialog_langage;
				dialogNegative = R.string.contents_language_change_err_dialog_route;
				break;
			default:
				dialogMessage = R.string.language_change_err_dialog_message;
				dialogPositive = R.string.language_change_err_dialog_langage;
				dialogNegative = R.string.language_change_err_dialog_route;
				break;
		}

		/*
		 * 言語変更に失敗メッセージ表示
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(LanguageSelectActivity.this);
		builder.setMessage(getResources().getString(dialogMessage));
		// Non-cancelable, so the back key and outside taps do not close it; only one of its two
		// buttons does, each handled by a listener that receives this activity.
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(dialogPositive),
				new LanguageSelectDismissListener(LanguageSelectActivity.this));
		builder.setNegativeButton(getResources().getString(dialogNegative),
				new LanguageSelectRouteListener(LanguageSelectActivity.this));
		builder.show();
	}

	/**
	 * バックグラウンドタスクを起動させます。
	 */
	final void startBackgroundTask() {
		// Runs LanguageSelectFinisher on a new plain Thread, off the UI thread. Every
		// startActivity call in this class is followed by a call to this method.
		new Thread(new LanguageSelectFinisher(LanguageSelectActivity.this)).start();
	}

	/* (非 Javadoc)
	 * @see com.app.sensor.ResultCallback#onEvent(int, int, java.lang.Object)
	 */
	@Override
	public final void onEvent(int responseCode, int loaderId, Object result) {
		// The id matches the second HttpGetTask constructor argument of each request: 0 from
		// fetchRouteName, 1 from fetchContentsInfo, 2 from onResume.
		switch(loaderId) {
			// As with case 1, a non-200 code, a non-String result or an empty body skips the
			// finally block below, so the pending startTimeout(1) runnable remains the only
			// outcome.
			case 0:
				// ルート名問い合わせの場合
				if(responseCode == HttpURLConnection.HTTP_OK && result instanceof String) {
					String responseResult = (String) result;
					// 取得内容が空でない場合
					if(responseResult != null && responseResult.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(responseResult);
							JSONArray jsonArray = jsonObject.getJSONArray("route_name");
							// Exactly one name is accepted. An empty array or several names both
							// open the error dialog instead of moving on.
							if(jsonArray.length() == 1) {
								intentData.setRouteName(jsonArray.getString(0));
								proceedToNextScreen();  // 呼び出し元の画面へ遷移
							} else {
								showLanguageChangeError(); // エラーダイアログの表示
							}
						} catch (JSONException e) {
							// A malformed body or a missing route_name key shows a toast and
							// leaves the user on this screen.
							CommonUtils.showToast(LanguageSelectActivity.this, getResources()
									.getString(R.string.error_no_data), Toast.LENGTH_LONG);
						} finally {
							// This also runs after proceedToNextScreen or the error dialog, so
							// every parsed body clears the progress dialog and the pending
							// NoDataDialogRunnable.
							CommonUtils.dismissProgressDialog();
							cancelTimeout();
						}
					}
				}
				break;
			// Dismissing the progress dialog and cancelling the timeout happen only inside this
			// block. A non-200 code, a non-String result or an empty body leaves both in place, so
			// the NoDataDialogRunnable from startTimeout(0) still fires after 7 seconds.
			case 1:
				// コンテンツ情報問い合わせの場合
				if(responseCode == HttpURLConnection.HTTP_OK && result instanceof String) {
					String responseResult = (String) result;
					// 取得内容が空でない場合
					if(responseResult != null && responseResult.length() > 0) {
						try {
							// JSONパース
							JSONObject jsonObject = new JSONObject(responseResult);
							// コンテンツリスト
							JSONArray contentsInfo = jsonObject.getJSONArray("contents_info");
							// 先頭のコンテンツを使用
							if(contentsInfo.length() > 0) {
								// Only the first entry is used; any later contents_info entries
								// are ignored.
								JSONObject jsonObj = contentsInfo.getJSONObject(0);

								/*
								 * 検索に基づいた値を取得し、intentDataにセットする
								 */
								intentData.setViaName(jsonObj.getString("contents_no")); // コンテンツ番号
								// Response fields go into setters with other names: contents_nm
								// into endCode, contents_type into viaCode, contents_subtype into
								// memo, and latitude and longitude into the start coordinates.
								intentData.setEndCode(jsonObj.getString("contents_nm")); // コンテンツ名
								intentData.setViaCode(jsonObj.getString("contents_type")); // コンテンツタイプ
								intentData.setMemo(jsonObj.getString("contents_subtype")); // コンテンツサブタイプ
								intentData.setStartLatitude(jsonObj.getDouble("latitude")); // 緯度
								intentData.setStartLongitude(jsonObj.getDouble("longitude")); // 経度
								// A missing key throws JSONException after the earlier setters
								// have run, so intentData can keep some new values while the
								// screen stays open with a toast.
								proceedToNextScreen();  // 呼び出し元の画面へ遷移
							} else {
								showLanguageChangeError(); // エラーダイアログの表示
							}
						} catch (JSONException e) {
							CommonUtils.showToast(LanguageSelectActivity.this, getResources()
									.getString(R.string.error_no_data), Toast.LENGTH_LONG);
						} finally {
							CommonUtils.dismissProgressDialog();
							cancelTimeout();
						}
					}
				}
				break;
			// Case 2 reads the body inside try, unlike cases 0 and 1, and has no dialog or timeout
			// to clear, because onResume starts neither.
			case 2:
				// 言語一覧取得の場合
				if(responseCode == HttpURLConnection.HTTP_OK && result instanceof String) {
					try {
						// 取得内容が空でない場合
						String responseResult = (String) result;
						// An empty body, a non-200 code or a non-String result leaves the list and
						// langCodes as they were.
						if(responseResult != null && responseResult.length() > 0) {
							// JSONパース
							JSONObject jsonObject = new JSONObject(responseResult);
							/*
							 * 取得したJSONから、言語コードを取得する。
							 */
							JSONArray jsonArray = jsonObject.getJSONArray("lang_info");
							// Only codes matching one of the five locales below get a row in the
							// list, and langCodes then keeps just those, in row order.
							langCodes = new String[jsonArray.length()];
							for(int i = 0; i < jsonArray.length(); i++) {
								JSONObject langInfoObject = jsonArray.getJSONObject(i);
								// At this point langCodes holds every code in server order,
								// including ones with no row; it is narrowed after the next loop.
								langCodes[i] = langInfoObject.getString("lang");
							}

							/*
							 * 取得した言語コードから言語選択リストにデータを格納する。
							 */
							List<HashMap<String, Bitmap>> textAndImageList = new ArrayList<HashMap<String, Bitmap>>();
							// Entries 0 to 4 of this array name the rows for ja_JP, zh_CN, zh_TW,
							// ko_KR and en_US in that order, so it needs at least five entries.
							String[] languageNameList = getResources().getStringArray(R.array.language_select_list);
							List<String> shownCodes = new ArrayList<String>();

							for(int i = 0; i < langCodes.length; i++) {
								if(langCodes[i].equals(Locale.JAPAN.toString())) {
									// Each row is a one-entry map from the localized language name
									// to a bitmap decoded from a drawable resource.
									HashMap<String, Bitmap> textAndImageMap = new HashMap<String, Bitmap>();

									textAndImageMap.put(languageNameList[0],
											BitmapFactory.decodeResource(getResources(), R.drawable.language_choice_japan));
									textAndImageList.add(textAndImageMap);
								} else if(langCodes[i].equals(Locale.CHINA.toString())) {
									HashMap<String, Bitmap> textAndImageMap = new HashMap<String, Bitmap>();
									textAndImageMap.put(languageNameList[1],
											BitmapFactory.decodeResource(getResources(), R.drawable.language_choice_china));
									textAndImageList.add(textAndImageMap);
								} else if(langCodes[i].equals(Locale.TRADITIONAL_CHINESE.toString())) {
									HashMap<String, Bitmap> textAndImageMap = new HashMap<String, Bitmap>();
									textAndImageMap.put(languageNameList[2],
											BitmapFactory.decodeResource(getResources(), R.drawable.language_choice_zh_tw));
									textAndImageList.add(textAndImageMap);
								} else if(langCodes[i].equals(Locale.KOREA.toString())) {
									HashMap<String, Bitmap> textAndImageMap = new HashMap<String, Bitmap>();
									textAndImageMap.put(languageNameList[3],
											BitmapFactory.decodeResource(getResources(), R.drawable.language_choice_korea));
									textAndImageList.add(textAndImageMap);
								} else if(langCodes[i].equals(Locale.US.toString())) {
									HashMap<String, Bitmap> textAndImageMap = new HashMap<String, Bitmap>();
									textAndImageMap.put(languageNameList[4],
											BitmapFactory.decodeResource(getResources(), R.drawable.language_choice_english));
									textAndImageList.add(textAndImageMap);
								}
								// The row list grows by at most one per pass, so it is larger than
								// shownCodes only when this code got a row. Example: [ja_JP,
								// fr_FR, en_US] gives 1>0 (add), 1>1 (skip fr_FR), 2>1 (add), so
								// shownCodes is [ja_JP, en_US]. A duplicate code gets a second row
								// and a second entry.
								if(textAndImageList.size() > shownCodes.size()) {
									shownCodes.add(langCodes[i]);
								}
							}
							// From here, langCodes[position] is the code of the row at that
							// position, which onItemClick relies on.
							langCodes = shownCodes.toArray(new String[shownCodes.size()]);

							/*
							 * タブレット表示に応じ、フォントサイズを変更
							 */
							if(screenInfo.getScreenInches() >= 9.0) {
								// This is the same 9-inch threshold onCreate used to pick the
								// tablet layout and listItemLayout, so the tablet adapter always
								// pairs with the tablet row layout; it also receives the value 24.
								languageList.setAdapter(new TabletImageAndTextAdapter(LanguageSelectActivity.this,
										textAndImageList, listItemLayout, new String[]{"image", "text"}, new int[]{
												R.id.image_id, R.id.text_id}, 24));
							} else {
								languageList.setAdapter(new ImageAndTextAdapter(LanguageSelectActivity.this, textAndImageList,
										listItemLayout, new String[]{"image", "text"}, new int[]{R.id.image_id, R.id.text_id}));
							}

						}
					} catch (JSONException e) {
						// Malformed JSON is only logged and no adapter is set, so the list keeps
						// any rows it already had.
						LogUtils.error(logTag, "onTaskComplete type(" + loaderId + ") JSONException", e);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * (非 Javadoc)<br/>
	 * バックキーの無効化とハードウェアキーアクションの上書きをします。<br/>
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				/*
				 * ここに処理を追加すると任意のハードキーアクションの上書きが出来る
				 */
				switch(event.getKeyCode()) {
					case KeyEvent.KEYCODE_BACK:
						// Consuming the back key's down event keeps it from reaching super, so the
						// screen is left through backButton or a language choice.
						return true;
				}
				break;
			default:
				break;
		}
		// All other keys and actions, including the back key's up event, go through normal
		// dispatch.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * (非 Javadoc)<br/>
	 * 戻るボタン押下時に、呼び出し元の画面へ遷移します。<br/>
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View clickView) {
		/*
		 * 戻るボタンイベント
		 */
		if(clickView == backButton) {
			// The target follows the memoText that the caller put in intentData; a memoText
			// without a branch makes the click do nothing. These branches do not change the locale
			// themselves.
			if(intentData.getMemoText().equals("top")) {
				/*
				 * TopActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, TopActivity.class).putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("route_search")) {
				/*
				 * RouteSearchActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, RouteSearchActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("route_select")) {
				/*
				 * RouteSelectActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, RouteSelectActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("route_detail")) {
				/*
				 * RouteDetailActivityクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, RouteDetailActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("contents_route_search")) {
				/*
				 * ContentsRouteSearchActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, ContentsRouteSearchActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("contents_route_select")) {
				/*
				 * ContentsRouteSelectActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, ContentsRouteSelectActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("contents_route_select_detail")) {
				/*
				 * ContentsRouteSelectDetailActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, ContentsRouteSelectDetailActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("contents_route_detail")) {
				/*
				 * ContentsRouteDetailActivityアクティビティクラスに画面遷移
				 */
				intentData.setMemoText(getIntent().getStringExtra("returnActiveName"));
				// As in proceedToNextScreen, memoText is replaced by returnActiveName and
				// sub_content_id is forwarded, but routeSaved is left as it is.
				startActivity(new Intent(LanguageSelectActivity.this, ContentsRouteDetailActivity.class)
						.putExtra("intentData", intentData).putExtra("sub_content_id",
								getIntent().getStringExtra("sub_content_id")));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("category_route_search")) {
				/*
				 * CategoryRouteSearchActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, CategoryRouteSearchActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("category_route_select")) {
				/*
				 * CategoryRouteSelectActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, CategoryRouteSelectActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("category_route_select_detail")) {
				/*
				 * CategoryRouteSelectDetailActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, CategoryRouteSelectDetailActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("map_view_spot")) {
				/*
				 * MapViewSpotActivityアクティビティクラスに画面遷移
				 */
				startActivity(new Intent(LanguageSelectActivity.this, MapViewSpotActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			} else if(intentData.getMemoText().equals("deals_select")) {
				startActivity(new Intent(LanguageSelectActivity.this, DealsSelectActivity.class)
						.putExtra("intentData", intentData));
				startBackgroundTask();
			}
		}
	}

	/* (非 Javadoc)<br/>
	 * Called when the activity is first created.<br/>
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * Windowの設定タイトルバーなし
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/*
		 * 画面情報の初期化
		 */

		screenInfo = new DisplayInfo(LanguageSelectActivity.this);
		// At 9 inches or more, the tablet screen and row layouts are used. requestWindowFeature
		// above must stay before setContentView, because Android rejects it once content has been
		// set.
		if(screenInfo.getScreenInches() >= 9.0) {
			/*
			 * ディスプレイのUIタグ付け
			 */
			setContentView(R.layout.language_select_tablet);
			/*
			 * リストアイテム用レイアウト読込
			 */
			listItemLayout = R.layout.image_and_text_custom_list_tablet;
		} else {
			/*
			 * ディスプレイのUIタグ付け
			 */
			setContentView(R.layout.language_select);
			/*
			 * リストアイテム用レイアウト読込
			 */
			listItemLayout = R.layout.image_and_text_custom_list;
		}

		/*
		 * 戻るボタンの設定
		 */
		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(LanguageSelectActivity.this);
		/*
		 * メニューボタン
		 */
		menuButton = (Button) findViewById(R.id.menulist_button_id);
		/*
		 * メイン画面のタイトル
		 */
		titleView = (TextView) findViewById(R.id.title_id);
		// Both title views are looked up; onResume writes only one of them, depending on the
		// title's byte length.
		smallTitleView = (TextView) findViewById(R.id.small_title_id);
		/*
		 * 言語一覧リスト
		 */
		languageList = (ListView) findViewById(R.id.language_select_id);
		// Rows exist only after the list response set an adapter, and langCodes is narrowed before
		// that, so a tap always finds a matching langCodes entry.
		languageList.setOnItemClickListener(LanguageSelectActivity.this);
		/*
		 * ちらつきの抑制
		 */
		languageList.setScrollingCacheEnabled(false);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Only delegates to super; the timeout and progress dialog are already cleared in onPause.
		super.onDestroy();
	}

	/* (非 Javadoc)<br/>
	 * コンポーネントを選択した際のイベントを処理します。<br/>
	 * <br/>
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent == languageList) {

			// selectedLocale is reset on each tap. It stays null, and the tap does nothing, when
			// the code already equals Locale.getDefault() or is none of the five below. Example:
			// with default en_US, tapping the en_US row leaves it null.
			selectedLocale = null;
			/*
			 * 日本語
			 */
			if(langCodes[position].equals(Locale.JAPAN.toString())
					&& !Locale.getDefault().equals(Locale.JAPAN)) {
				/*
				 * 日本語に設定
				 */
				selectedLocale = Locale.JAPAN;
				/*
				 * 簡体中国語
				 */
			} else if(langCodes[position].equals(Locale.CHINA.toString())
					&& !Locale.getDefault().equals(Locale.CHINA)) {
				/*
				 * 簡体中国語に設定
				 */
				selectedLocale = Locale.CHINA;
				/*
				 * 繁体中国語
				 */
			} else if(langCodes[position].equals(Locale.TRADITIONAL_CHINESE.toString())
					&& !Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
				/*
				 * 繁体中国語に設定
				 */
				selectedLocale = Locale.TRADITIONAL_CHINESE;
				/*
				 * 韓国語
				 */
			} else if(langCodes[position].equals(Locale.KOREA.toString())
					&& !Locale.getDefault().equals(Locale.KOREA)) {
				/*
				 * 韓国語に設定
				 */
				selectedLocale = Locale.KOREA;
				/*
				 * 英語
				 */
			} else if(langCodes[position].equals(Locale.US.toString())
					&& !Locale.getDefault().equals(Locale.US)) {
				/*
				 * 英語に設定
				 */
				selectedLocale = Locale.US;
			}
			/*
			 * localeに格納される情報が存在すれば以下の処理を行なう
			 */
			if(selectedLocale != null) {
				// Only these two callers wait for a server response carrying selectedLocale, and
				// navigation then continues from onEvent; every other caller moves on at once.
				if(intentData.getMemoText().equals("contents_route_detail")) {
					/*
					 * コンテンツ情報の問い合わせを行う。
					 */
					fetchContentsInfo();
				} else if(intentData.getMemoText().equals("route_detail")) {
					/*
					 * ルートIDから、ルート名を問い合わせる。
					 */
					fetchRouteName();
				} else {
					proceedToNextScreen();
				}
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing both here means a timeout cannot fire while the activity is paused; a new
		// language tap is the only thing that sets them up again.
		CommonUtils.dismissProgressDialog();
		cancelTimeout();
	}

	/* (非 Javadoc)<br/>
	 * 画面に表示された時のイベント処理をします。<br/>
	 * <br/>
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// intentData is read from the intent only once, so values set on it in this activity, such
		// as the stored locale or route name, survive later onResume calls.
		if(intentData == null) {
			/*
			 * 各Activityクラス間のフィールドデータの共有
			 */
			intentData = (RouteSettings) getIntent().getSerializableExtra("intentData");
		}
		/*
		 * メニューボタンの表示OFF
		 */
		menuButton.setVisibility(View.INVISIBLE);
		String title = getResources().getString(R.string.language_select_name);
		// getBytes uses the platform default charset, UTF-8 on Android, where a Japanese character
		// takes 3 bytes: 11 such characters give 33 bytes and use titleView, while 12 give 36 and
		// use smallTitleView.
		if(title.getBytes().length > 33) {
			smallTitleView.setText(title);
		} else {
			titleView.setText(title);
		}
		/*
		 * 言語一覧リクエストを作成
		 */
		String languageRequest = intentData.getTitle() + "/lang/list/" + intentData.getCityCode();
		// The list is requested on every onResume, so returning to this screen reloads the rows.
		// Example: title "base" and city code "13" give "base/lang/list/13".
		if(intentData.isAdmin()) {
			languageRequest += "&omote_admin_mtn";
		}
		/*
		 * 非同期的なGETリクエストを実行します。
		 */
		new HttpGetTask(LanguageSelectActivity.this, 2).execute(languageRequest,
				String.valueOf(intentData.isLoaded()));
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// Only delegates to super; the language list is requested in onResume, not here.
		super.onStart();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// Only delegates to super; nothing is released here.
		super.onStop();
	}

}
