/*
 * Shows the languages the server offers and, when the user taps one other than the current default
 * locale, reloads route or content data in that language before switching the app locale. onStart
 * fills the list from stored tags or fetches them as request type 4. onItemClick starts either a
 * contents search (type 3) or a chain that runs city route list (0), road points (1), then route
 * contents (2). onEvent handles each reply and starts the next step. applyLanguageChange is
 * reached at the end of a chain, or directly when no reload applies. The requestType,
 * selectedLocale and localeCodes fields carry state between these steps, and TimeoutTask reads
 * requestType.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.app.lib.locale.LocaleHelper;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.http.HttpGetTask;
import com.app.util.CommonUtils;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.adapter.ImageAndTextAdapter;
import com.raltetix.superposergotemba.adapter.TabletImageAndTextAdapter;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LanguageSelectCommand extends AbstractOmoteBaseCommand {

	private final String commandName = "LanguageCommand";
	private Button backButton = null;
	private ListView listView3 = null;
	/**
	 * Picked in onItemClick; it stays null when the tapped language is already the default. It is
	 * put into request URLs through Locale.toString, so Locale.KOREA becomes ko_KR.
	 */
	Locale selectedLocale = null;
	/**
	 * Language codes in list row order; after showLanguageList only codes that got a row remain,
	 * so a list position indexes this array directly.
	 */
	private String[] localeCodes = null;
	/**
	 * Non-null only while a timeout is pending; cancelTimeout sets it back to null.
	 */
	private Handler timeoutHandler = null;
	private Runnable timeoutRunnable = null;
	/**
	 * Set only in attach and dereferenced in onStart, so attach must run before onStart.
	 */
	Activity activity8 = null;
	/**
	 * Type of the latest request started, or -1 after onStop; TimeoutTask reads it to decide
	 * whether to offer a retry.
	 */
	int requestType = -1;

	public LanguageSelectCommand(RouteSettings routeSettings,
			MapViewState mapViewState, SharedPreferences prefs) {
		super(routeSettings, mapViewState, prefs);
	}

	@Override
	public final void onStart() {
		super.onStart();

		backButton = (Button) activity8.findViewById(R.id.back_button_id);
		backButton.setText(resources().getString(R.string.back));

		String languageSettingsName = resources().getString(
				R.string.language_select_name);
		// Titles that are too long for the main title view go to the smaller one
		if (store.getDistance() >= 9.0) {
			// getBytes uses the platform charset, UTF-8 on Android, so each Japanese character
			// counts as three bytes; a 12-character title is 36 bytes and fits under 70.
			if (languageSettingsName.getBytes().length > 70) {
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(languageSettingsName);
			} else {
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(languageSettingsName);
			}
		} else {
			// Here the limit is 33 bytes, so that same 36-byte title goes to smallTitleView
			// instead of subTitleView.
			if (languageSettingsName.getBytes().length > 33) {
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(languageSettingsName);
			} else {
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(languageSettingsName);
			}
		}

		// Tags stored by an earlier type 4 reply are reused, so the list is fetched only when none
		// are stored.
		localeCodes = store.getTags();
		if (localeCodes != null && localeCodes.length > 0) {
			showLanguageList();
		} else {
			String url = store.getTitle() + "/lang/list/" + store.getCityCode();
			// The admin suffix is added to every request URL in this class whenever
			// store.isAdmin() is true.
			if (store.isAdmin()) {
				url = url + "&omote_admin_mtn";
			}

			// The field is set before the task starts; the type 4 list request shows no progress
			// dialog and starts no timeout.
			requestType = 4;
			new HttpGetTask(getActivity(), requestType).execute(new String[] {
					url, String.valueOf(store.isLoaded()) });
		}
	}

	@Override
	public final void onEvent(int requestCode, int requestType, Object returnValue) {
		super.onEvent(requestCode, requestType, returnValue);

		// Only a 200 code with a non-empty string body is handled; anything else returns here and
		// leaves any progress dialog for the timeout to close.
		if (requestCode == 200 && returnValue instanceof String) {
			String data = (String) returnValue;
			if (data == null || data.length() <= 0) {
				return;
			}

			// Dispatch uses the requestType parameter, the type passed to that HttpGetTask, which
			// hides the field of the same name.
			if (requestType == 0) {
				try {
					JSONObject jsonObj = new JSONObject(data);
					JSONArray jsonArray0 = jsonObj.getJSONArray("route_list");
					int size0 = jsonArray0.length();
					boolean isMatched = false;

					// Looks for the route whose route_no equals the stored route code and copies
					// its name, icon, flag and voice strings into the store; the first match wins.
					for (int i = 0; i < size0; i++) {
						JSONObject jsonObject = jsonArray0.getJSONObject(i);

						if (jsonObject.getString("route_no").equals(
								store.getRouteCode())) {
							store.setRouteName(jsonObject
									.getString("route_nm"));
							store.setPointName(jsonObject
									.getString("route_icon"));
							store.setPointCode(jsonObject
									.getString("route_flg"));
							store.setWaypointName(jsonObject
									.getString("route_voice"));

							isMatched = true;
							break;
						}
					}

					// A match continues the chain with the road request; no match shows the
					// change-error dialog and the chain stops.
					if (isMatched) {
						requestRouteData(1);
					} else {
						showChangeErrorDialog();
					}
				} catch (JSONException e) {
					// A missing key or a malformed body shows a toast and ends the chain at this
					// step.
					CommonUtils.showToast(getActivity(), resources()
							.getString(R.string.error_no_data),
							Toast.LENGTH_LONG);
				}
			} else if (requestType == 1) {
				try {
					JSONObject jsonObj = new JSONObject(data);
					JSONArray jsonArray1 = jsonObj.getJSONArray("route_road");
					int size1 = jsonArray1.length();
					// Three parallel arrays, one entry per road point in reply order.
					int[] directions = new int[size1];
					double[] latitudes = new double[size1];
					double[] longitudes = new double[size1];

					for (int j = 0; j < size1; j++) {
						directions[j] = jsonArray1.getJSONObject(j).getInt(
								"direction_seq");
						latitudes[j] = jsonArray1.getJSONObject(j).getDouble(
								"latitude");
						longitudes[j] = jsonArray1.getJSONObject(j).getDouble(
								"longitude");
					}

					// An empty route_road keeps the stored arrays as they were, but the chain
					// still moves on to the contents request.
					if (size1 > 0) {
						store.setRouteDirections(directions);
						// Latitudes are stored through setContentAltitudes and longitudes through
						// setContentDistances.
						store.setContentAltitudes(latitudes);
						store.setContentDistances(longitudes);
					}

					requestRouteData(2);
				} catch (JSONException e) {
					CommonUtils.showToast(getActivity(), resources()
							.getString(R.string.error_no_data),
							Toast.LENGTH_LONG);
				}
			} else if (requestType == 2) {
				try {
					JSONObject jsonObj = new JSONObject(data);
					JSONArray jsonArray2 = jsonObj
							.getJSONArray("route_contents_list");

					int size2 = jsonArray2.length();
					String[] contentCds = new String[size2];
					String[] contentNames = new String[size2];
					String[] contentSeqs = new String[size2];
					String[] contentTypes = new String[size2];
					String[] contentSubtypes = new String[size2];
					double[] latitudes = new double[size2];
					double[] longitudes = new double[size2];

					// Seven parallel arrays, where index k describes the k-th content in the
					// reply.
					for (int k = 0; k < size2; k++) {
						JSONObject jsonObject = jsonArray2.getJSONObject(k);

						contentCds[k] = jsonObject.getString("contents_no");
						contentNames[k] = jsonObject.getString("contents_nm");
						contentSeqs[k] = jsonObject.getString("contents_seq");
						contentTypes[k] = jsonObject.getString("contents_type");
						contentSubtypes[k] = jsonObject
								.getString("contents_subtype");
						latitudes[k] = jsonObject.getDouble("latitude");
						longitudes[k] = jsonObject.getDouble("longitude");
					}

					// As with the road reply, an empty list leaves the stored contents in place
					// and still applies the language.
					if (size2 > 0) {
						store.setContentCds(contentCds);
						store.setContentNames(contentNames);
						store.setContentSeqs(contentSeqs);
						store.setContentTypes(contentTypes);
						store.setContentSubtypes(contentSubtypes);
						store.setContentLatitudes(latitudes);
						store.setContentLongitudes(longitudes);
					}

					applyLanguageChange();
				} catch (JSONException e) {
					CommonUtils.showToast(getActivity(), resources()
							.getString(R.string.error_no_data),
							Toast.LENGTH_LONG);
				} finally {
					// Runs after success or failure, because this reply is the last step of the
					// route chain.
					CommonUtils.dismissProgressDialog();
					cancelTimeout();
				}
			} else if (requestType == 3) {
				try {
					JSONObject jsonObj = new JSONObject(data);
					JSONArray jsonArray4 = jsonObj
							.getJSONArray("contents_info");
					// Only the first contents_info entry is used, and its contents_no replaces the
					// via name that onItemClick and loadContentsSearch read.
					if (jsonArray4.length() > 0) {
						JSONObject jsonObject = jsonArray4.getJSONObject(0);

						store.setViaName(jsonObject.getString("contents_no"));
						store.setEndCode(jsonObject.getString("contents_nm"));
						store.setViaCode(jsonObject.getString("contents_type"));
						store.setMemo(jsonObject.getString("contents_subtype"));
						store.setStartLatitude(jsonObject.getDouble("latitude"));
						store.setStartLongitude(jsonObject.getDouble("longitude"));

						applyLanguageChange();
					} else {
						showChangeErrorDialog();
					}
				} catch (JSONException e) {
					CommonUtils.showToast(getActivity(), resources()
							.getString(R.string.error_no_data),
							Toast.LENGTH_LONG);
				} finally {
					CommonUtils.dismissProgressDialog();
					cancelTimeout();
				}
			} else if (requestType == 4) {
				try {
					JSONObject jsonObj = new JSONObject(data);
					JSONArray jsonArray3 = jsonObj.getJSONArray("lang_info");

					// Replaces the list with the server's codes in reply order; onStart checks
					// getTags before fetching, so the setTags value lets it skip this request.
					localeCodes = new String[jsonArray3.length()];

					for (int i = 0; i < jsonArray3.length(); i++) {
						JSONObject jsonObject = jsonArray3.getJSONObject(i);
						localeCodes[i] = jsonObject.getString("lang");
					}

					store.setTags(localeCodes);

					showLanguageList();
				} catch (JSONException e) {
					CommonUtils.showToast(getActivity(), resources()
							.getString(R.string.error_no_data),
							Toast.LENGTH_LONG);
				}
			}
		}
	}

	/**
	 * Starts step 1 (road points) or step 2 (route contents) of the route chain for the stored
	 * route code; any other value does nothing. Only the contents URL carries the selected locale
	 * and the admin suffix.
	 */
	private void requestRouteData(int dataType) {
		if (dataType == 1) {
			String url = store.getTitle() + "/route/" + store.getRouteCode()
					+ "/road";
			// Once requestType has moved on to 1 or 2, a timeout during these steps only closes
			// the progress dialog.
			requestType = 1;
			new HttpGetTask(getActivity(), requestType).execute(new String[] {
					url, String.valueOf(store.isLoaded()) });
		} else if (dataType == 2) {
			String url = store.getTitle() + "/route/" + store.getRouteCode()
					+ "/contents&" + selectedLocale;
			if (store.isAdmin()) {
				url = url + "&omote_admin_mtn";
			}

			requestType = 2;
			new HttpGetTask(getActivity(), requestType).execute(new String[] {
					url, String.valueOf(store.isLoaded()) });
		}
	}

	@Override
	public final void attach(Activity activity) {
		super.attach(activity);
		this.activity8 = activity;

		listView3 = (ListView) activity.findViewById(R.id.language_select_id);
		listView3.setOnItemClickListener((OmoteBaseActivity) activity);
		listView3.setScrollingCacheEnabled(false);
	}

	/**
	 * Non-cancelable dialog shown when the chosen language has no matching route or content; navi
	 * type 3 uses the contents wording. The positive button closes any progress dialog and the
	 * dialog, and the negative button goes to ResetDialogListener.
	 */
	private void showChangeErrorDialog() {
		int messageID;
		int positiveID;
		int negativeID;

		if (store.getNaviType() == 3) {
			messageID = R.string.contents_language_change_err_dialog_message;
			positiveID = R.string.contents_language_change_err_dialog_langage;
			negativeID = R.string.contents_language_change_err_dialog_route;
		} else {
			messageID = R.string.language_change_err_dialog_message;
			positiveID = R.string.language_change_err_dialog_langage;
			negativeID = R.string.language_change_err_dialog_route;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				(OmoteBaseActivity) activity8);
		builder.setMessage(resources().getString(messageID));
		builder.setCancelable(false);
		builder.setPositiveButton(resources().getString(positiveID),
				new LanguageErrorListener(this));
		builder.setNegativeButton(resources().getString(negativeID),
				new ResetDialogListener(this));
		builder.show();
	}

	/**
	 * Builds one row for each recognised code (ja_JP, zh_CN, zh_TW, ko_KR, en_US) with a flag
	 * image keyed by its label. Labels come from language_select_list, whose first five entries
	 * are used in that order; other codes get no row.
	 */
	private void showLanguageList() {
		if (localeCodes != null && localeCodes.length > 0) {
			List<HashMap<String, Bitmap>> fillMaps = new ArrayList<HashMap<String, Bitmap>>();
			String[] from = new String[] { "image", "text" };

			int[] to = new int[] { R.id.image_id, R.id.text_id };

			String[] language_select_list = resources().getStringArray(
					R.array.language_select_list);
			// Codes that get a row, in row order, so that a row position finds its code.
			List<String> listedCodes = new ArrayList<String>();
			for (int i = 0; i < localeCodes.length; i++) {
				if (localeCodes[i].equals(Locale.JAPAN.toString())) {
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					map.put(language_select_list[0], (BitmapFactory
							.decodeResource(resources(),
									R.drawable.language_choice_japan)));
					fillMaps.add(map);
				} else if (localeCodes[i].equals(Locale.CHINA.toString())) {
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					map.put(language_select_list[1], (BitmapFactory
							.decodeResource(resources(),
									R.drawable.language_choice_china)));
					fillMaps.add(map);
				} else if (localeCodes[i]
						.equals(Locale.TRADITIONAL_CHINESE.toString())) {
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					map.put(language_select_list[2], (BitmapFactory
							.decodeResource(resources(),
									R.drawable.language_choice_zh_tw)));
					fillMaps.add(map);
				} else if (localeCodes[i].equals(Locale.KOREA.toString())) {
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					map.put(language_select_list[3], (BitmapFactory
							.decodeResource(resources(),
									R.drawable.language_choice_korea)));
					fillMaps.add(map);
				} else if (localeCodes[i].equals(Locale.US.toString())) {
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					map.put(language_select_list[4], (BitmapFactory
							.decodeResource(resources(),
									R.drawable.language_choice_english)));
					fillMaps.add(map);
				}
				// fillMaps grows only when a branch above matched, so this adds the code exactly
				// when a row was added. Codes {ja_JP, fr_FR, en_US} give two rows and localeCodes
				// {ja_JP, en_US}, with row 1 mapping to en_US.
				if (fillMaps.size() > listedCodes.size()) {
					listedCodes.add(localeCodes[i]);
				}
			}
			localeCodes = listedCodes.toArray(new String[listedCodes.size()]);

			// The same threshold used for the title in onStart picks the tablet layout and
			// adapter.
			if (store.getDistance() >= 9.0) {
				TabletImageAndTextAdapter adapter = new TabletImageAndTextAdapter(
						getAppContext(), fillMaps,
						R.layout.image_and_text_custom_list_tablet, from, to, 24);
				listView3.setAdapter(adapter);
			} else {
				ImageAndTextAdapter adapter = new ImageAndTextAdapter(
						getAppContext(), fillMaps,
						R.layout.image_and_text_custom_list, from, to);
				listView3.setAdapter(adapter);
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listView3) {
			// Reset so that tapping the language already in use leaves it null and nothing
			// happens; with a default of en_US, tapping the en_US row changes nothing.
			selectedLocale = null;

			// Each branch compares against Locale.getDefault(), not against the locale held in the
			// store.
			if (localeCodes[position].equals(Locale.JAPAN.toString())
					&& !Locale.getDefault().equals(Locale.JAPAN)) {
				selectedLocale = Locale.JAPAN;
			} else if (localeCodes[position].equals(Locale.CHINA.toString())
					&& !Locale.getDefault().equals(Locale.CHINA)) {
				selectedLocale = Locale.CHINA;
			} else if (localeCodes[position]
					.equals(Locale.TRADITIONAL_CHINESE.toString())
					&& !Locale.getDefault().equals(
							Locale.TRADITIONAL_CHINESE)) {
				selectedLocale = Locale.TRADITIONAL_CHINESE;
			} else if (localeCodes[position].equals(Locale.KOREA.toString())
					&& !Locale.getDefault().equals(Locale.KOREA)) {
				selectedLocale = Locale.KOREA;
			} else if (localeCodes[position].equals(Locale.US.toString())
					&& !Locale.getDefault().equals(Locale.US)) {
				selectedLocale = Locale.US;
			}

			if (selectedLocale != null) {
				// A contents search for navi type 3 with a via name; the route chain for any type
				// except 2 when a route code is set; otherwise the locale is applied without
				// reloading.
				if (store.getNaviType() == 3 && store.getViaName() != null
						&& store.getViaName().length() > 0) {
					loadContentsSearch();
				} else if (store.getNaviType() != 2
						&& store.getRouteCode() != null
						&& store.getRouteCode().length() > 0) {
					loadCityRoute();
				} else {
					applyLanguageChange();
				}
			}
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		// Closing the dialog and removing the pending TimeoutTask here stops a retry dialog from
		// appearing after the screen stops; -1 matches neither retry case.
		CommonUtils.dismissProgressDialog();
		cancelTimeout();
		requestType = -1;
	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
	}

	private void cancelTimeout() {
		// Removing the callback and nulling the handler makes a second call do nothing.
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutHandler = null;
		}
	}

	// Offers a retry dialog if the request has not finished after 7 seconds
	private void startTimeout() {
		// Cancelling first keeps at most one TimeoutTask pending, so a retry does not stack
		// timers.
		cancelTimeout();

		timeoutRunnable = new TimeoutTask(this);
		timeoutHandler = new Handler();
		timeoutHandler.postDelayed(timeoutRunnable, 7000L);
	}

	/**
	 * Step 0 of the route chain fetches the city's routes for the stored time and type in the
	 * selected language, behind a progress dialog and a timeout. RetryRouteListener calls it again
	 * after a timeout.
	 */
	final void loadCityRoute() {
		CommonUtils.showProgressDialog(getActivity(),
				resources().getString(R.string.take_data), false);
		startTimeout();

		String url = store.getTitle() + "/route/city/" + store.getCityCode()
				+ "&" + store.getRouteTime() + "&" + store.getRouteType() + "&"
				+ selectedLocale;
		if (store.isAdmin()) {
			url = url + "&omote_admin_mtn";
		}

		requestType = 0;
		new HttpGetTask(getActivity(), requestType).execute(new String[] { url,
				String.valueOf(store.isLoaded()) });
	}

	/**
	 * Fetches content for the stored via name in the selected language as request type 3;
	 * RetrySearchListener calls it again after a timeout.
	 */
	final void loadContentsSearch() {
		CommonUtils.showProgressDialog(getActivity(),
				resources().getString(R.string.take_data), false);
		startTimeout();

		String url = store.getTitle() + "/contents/search/"
				+ store.getViaName() + "&" + selectedLocale;

		if (store.isAdmin()) {
			url = url + "&omote_admin_mtn";
		}

		requestType = 3;
		new HttpGetTask(getActivity(), requestType).execute(new String[] { url,
				String.valueOf(store.isLoaded()) });
	}

	/**
	 * Final step of every path: it stores and applies the selected locale, enables the host, saves
	 * the store to preferences, then resets the overlay. Afterwards it opens page 0 when
	 * getMemoText is map or page 1 when it is camera, and any other value opens no page.
	 */
	private void applyLanguageChange() {
		store.setRouteSaved(true);

		store.setLocale(selectedLocale);
		LocaleHelper.applyLocale(getAppContext(), store.getLocale());

		host.setEnabled(true);

		PreferenceStore.save(prefs, store);

		if (store.getNaviType() == 2) {
			store.setRouteName(resources().getString(R.string.free_route_name));
		}

		// The overlay queue is cleared and old files removed after the locale switch, before a
		// page is shown.
		host.getOverlay().clearQueue();
		host.getOverlay().cleanOldFiles();

		if (store.getMemoText().equals("map")) {
			showPage(0);
		} else if (store.getMemoText().equals("camera")) {
			showPage(1);
		}
	}
}
