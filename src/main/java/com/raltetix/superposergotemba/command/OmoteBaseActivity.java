/*
 * Hosts a set of page command objects and a sliding menu on one screen. It forwards lifecycle,
 * click, list, text and event callbacks to whichever page the id in appData.getMainDispChangeId()
 * selects. onCreate reads the RouteSettings passed as the "intentData" extra, builds one
 * MapViewState shared by every page, and constructs all the pages. onResume reloads stored
 * preferences, checks network and GPS, creates the trackers and starts the current page.
 * switchMode stops the old page, saves the new id, restyles the back button and starts the new
 * page. In every lifecycle method, a failure is reported, sound playback is stopped and the error
 * is rethrown.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.app.sensor.LocationCallback;
import com.app.sensor.OrientationCallback;
import com.app.sensor.ResultCallback;
import com.app.sensor.TextSelectListener;
import com.app.codes.Codes;
import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.app.lib.locale.LocaleHelper;
import com.app.location.LocationHolder;
import com.app.location.LocationTracker;
import com.app.compass.SensorTracker;
import com.raldeza.player.SoundHelper;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.utils.ErrorReporter;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;
import com.raltetix.superposergotemba.command.camera.AbstractCameraCommand;
import com.raltetix.superposergotemba.command.camera.CameraDictionaryCommand;
import com.raltetix.superposergotemba.command.camera.CameraGuideCommand;
import com.raltetix.superposergotemba.command.camera.CameraNaviCommand;
import com.raltetix.superposergotemba.command.camera.CameraPlainCommand;
import com.raltetix.superposergotemba.command.map.AbstractMapCommand;
import com.raltetix.superposergotemba.command.map.MapDictionaryCommand;
import com.raltetix.superposergotemba.command.map.MapNaviCommand;
import com.raltetix.superposergotemba.command.map.MapTextCommand;
import com.raltetix.superposergotemba.command.map.MapTextCommandAlt;
import com.raltetix.superposergotemba.command.category.selection.CategoryScreen;
import com.raltetix.superposergotemba.command.category.selection.ContentsDetailCommand;
import com.raltetix.superposergotemba.command.category.selection.CouponGalleryCommand;
import com.raltetix.superposergotemba.command.category.selection.GalleryCommand;
import com.raltetix.superposergotemba.command.category.selection.RaltetixInfoCommand;
import com.raltetix.superposergotemba.command.category.selection.LanguageSelectCommand;
import com.raltetix.superposergotemba.command.category.selection.RouteConfirmCommand;
import com.raltetix.superposergotemba.command.category.selection.SoundCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A single listener for clicks, list items, results, text selection, location and orientation for
 * every page; most callbacks go to getCurrentPage(), while sensor data is written into
 * mapController.
 */
public class OmoteBaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, Codes, ResultCallback,
		TextSelectListener, LocationCallback, OrientationCallback {

	private final String logTag = "OmoteBaseActivity";

	private Button backButton = null;
	private LinearLayout headerLayout = null;
	private LinearLayout footerLayout = null;
	RelativeLayout mainLayout = null;
	private ViewFlipper viewFlipper = null;
	private ImageView changeCameraButton = null;
	private ImageView changeMapButton = null;
	private TextView titleText = null;
	private ImageView settingMapButton = null;
	private ImageView settingCameraButton = null;

	private LinearLayout gotembaGuideLayout = null;
	private LinearLayout categoryLayout = null;
	private LinearLayout spotSearchLayout = null;
	private LinearLayout routeSearchLayout = null;
	private LinearLayout viewSpotLayout = null;
	private LinearLayout routeLayout = null;
	private LinearLayout routeFreeLayout = null;
	private LinearLayout arCameraLayout = null;
	private LinearLayout mapLayout = null;
	private LinearLayout kinkyujiLayout = null;
	private LinearLayout earthquakeLayout = null;
	private LinearLayout apiSettingLayout = null;
	private LinearLayout languageLayout = null;
	private LinearLayout routeChangeLayout = null;
	private LinearLayout iconLayout = null;
	private LinearLayout soundLayout = null;
	private LinearLayout galleryLayout = null;
	private LinearLayout couponGalleryLayout = null;
	private LinearLayout helpLayout = null;
	private LinearLayout topBackLayout = null;
	private LinearLayout endLayout = null;

	private SlidingMenu slidingMenu = null;
	private Button menuListButton = null;

	/**
	 * Set in onCreate to the tablet list layout when the screen is 9 inches or more, otherwise to
	 * the phone list layout.
	 */
	private int listLayoutId;

	// 1: the menu button opens the sliding menu, 0: it closes it
	int menuState = 1;

	/**
	 * Route and screen state shared by reference with every page. It comes from the "intentData"
	 * extra and is replaced by a new object only when the back button resets the route with navi
	 * type 2.
	 */
	RouteSettings appData = null;
	/**
	 * Built in onCreate; its screen inches pick the tablet or phone layouts and are copied into
	 * appData.
	 */
	DisplayInfo deviceInfo = null;

	/**
	 * Created in onWindowFocusChanged only for navi type 2 and read only by onTouchEvent under the
	 * same condition; until focus arrives it stays null.
	 */
	private GestureDetector gestureDetector = null;


	public static void noOp() {
		// do nothing
	}

	/**
	 * Reads FLAG_DEBUGGABLE from this app's own ApplicationInfo and returns false if the package
	 * lookup fails; the result is stored as appData's loaded flag when the route is reset.
	 */
	final boolean isDebuggable() {
		PackageManager pm = this.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	/**
	 * Stops both trackers and removes pending update callbacks before stopping the current page.
	 * orientationListener is set to null so onResume builds a new one; locationListener is only
	 * stopped and is replaced in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (null != locationListener) {
			locationListener.stop();
		}
		if (null != orientationListener) {
			orientationListener.stopUpdates();
			orientationListener = null;
		}
		cancelUpdate();
		try {
			getCurrentPage().onStop();
		} catch (OutOfMemoryError e) {
			// The report tag is the title cut at the last "on2"; for example, the title
			// "abcon2xyz" gives substring(0, 3) = "abc".
			ErrorReporter.reportThrowable(
					appData.getTitle().substring(0,
							appData.getTitle().lastIndexOf("on2")),
					"navitype=" + appData.getNaviType(), e,
					appData.isAdmin(), appData.isLoaded());
			mapController.getOverlay().stopPlayback();
			throw e;
		} catch (RuntimeException e) {
			ErrorReporter.reportThrowable(
					appData.getTitle().substring(0,
							appData.getTitle().lastIndexOf("on2")),
					"navitype=" + appData.getNaviType(), e,
					appData.isAdmin(), appData.isLoaded());
			// Only a RuntimeException also wipes the stored preferences, so the next start does
			// not load the state that was in use when the failure happened.
			PreferenceStore.clearAll(preferences);
			mapController.getOverlay().stopPlayback();
			throw e;
		}
	}

	/**
	 * Removes any posts of the current updateTask instance from handler; it runs before every new
	 * task is created, so at most one task stays queued from this activity.
	 */
	private void cancelUpdate() {
		handler.removeCallbacks(updateTask);
	}

	/**
	 * Opened in onCreate under "preferences_raltetix_data_key" in private mode; every page gets
	 * this same instance.
	 */
	SharedPreferences preferences = null;


	@Override
	protected void onResume() {
		super.onResume();
		try {

			// Takes the settings from the launching intent when no RouteSettings is held yet.
			if (appData == null) {
				appData = (RouteSettings) getIntent().getSerializableExtra(
						"intentData");
			}

			// A full load is used when the stored data belongs to the same route, and a partial
			// load otherwise. In both cases the title is saved first and written back afterwards,
			// so the stored values never replace the current title.
			if (PreferenceStore.isSameRoute(preferences, appData)) {
				// preferenceのデータ取得
				String _title = appData.getTitle();
				PreferenceStore.loadFull(preferences, appData);
				appData.setTitle(_title);
			} else {
				// preferenceのデータ取得
				String _title = appData.getTitle();
				PreferenceStore.load(preferences, appData);
				appData.setTitle(_title);
			}

			settingMapButton.setVisibility(4);
			settingCameraButton.setVisibility(4);

			// ロケールの設定
			Locale locale = appData.getLocale();
			Context context = this;
			// Applies the locale from the loaded settings before any page text is drawn on resume.
			LocaleHelper.applyLocale(context, locale);

			// ネットワークの接続チェック
			if (!isNetworkConnected()) {
				CommonUtils.showToast(this, getResources().getString(
						R.string.error_network), Toast.LENGTH_LONG);
				Intent intent = new Intent(
						Settings.ACTION_WIRELESS_SETTINGS);
				// Request code 111 is checked in onActivityResult. The early return leaves the
				// trackers and the page unstarted; onResume runs again when the settings screen
				// closes, so the check repeats.
				startActivityForResult(intent, 111);
				return;
			}

			// GPSの接続チェック
			if (!isGpsEnabled()) {
				CommonUtils.showToast(this,
						getResources().getString(R.string.error_gps),
						Toast.LENGTH_LONG);
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Request code 222 pairs with the GPS branch of onActivityResult and returns early
				// for the same reason as the network check.
				startActivityForResult(intent, 222);
				return;
			}

			if (appData.getMainDispChangeId() == 0
					|| appData.getMainDispChangeId() == 1) {
				// In map or camera mode the held location is cleared, so only fixes that arrive
				// through onLocation after this resume are used.
				mapController.getLocationHolder().setLocation(null);
			}
			// A fresh tracker pair is made on each resume because onPause stops them; the field
			// names are kept exactly as declared.
			locationListener = new SensorTracker(this);
			orientationListener = new LocationTracker(this);

			// getCurrentPage may build a new map or camera page here if the navi type changed
			// since the last call.
			AbstractOmoteBaseCommand page = getCurrentPage();
			page.onStart();
			// Calls stopCamera for ids 0 and 2 to 9; id 1 (the camera page) and any other id leave
			// the camera as it is.
			switch (appData.getMainDispChangeId()) {
			case 0:
				cameraPage.stopCamera();
				break;
			case 2:
				cameraPage.stopCamera();
				break;
			case 3:
				cameraPage.stopCamera();
				break;
			case 4:
				cameraPage.stopCamera();
				break;
			case 5:
				cameraPage.stopCamera();
				break;
			case 6:
				cameraPage.stopCamera();
				break;
			case 7:
				cameraPage.stopCamera();
				break;
			case 8:
				cameraPage.stopCamera();
				break;
			case 9:
				cameraPage.stopCamera();
				break;
			}

			startUpdate();
		} catch (OutOfMemoryError e) {
			ErrorReporter.reportThrowable(
					appData.getTitle().substring(0,
							appData.getTitle().lastIndexOf("on2")),
					"navitype=" + appData.getNaviType(), e,
					appData.isAdmin(), appData.isLoaded());
			mapController.getOverlay().stopPlayback();
			throw e;
		} catch (RuntimeException e) {
			ErrorReporter.reportThrowable(
					appData.getTitle().substring(0,
							appData.getTitle().lastIndexOf("on2")),
					"navitype=" + appData.getNaviType(), e,
					appData.isAdmin(), appData.isLoaded());
			PreferenceStore.clearAll(preferences);
			mapController.getOverlay().stopPlayback();
			throw e;
		}
	}

	/**
	 * Holds the runnable that cancelUpdate removes from handler, so it must only be replaced
	 * through startUpdate, which cancels the old one first.
	 */
	Runnable updateTask = null;
	/**
	 * Created when the activity is constructed, so it is bound to the thread that built the
	 * activity.
	 */
	Handler handler = new Handler();
	public String statusText = null;

	/**
	 * Cancels any queued task and then wraps PeriodicTaskRunnable in a Thread. Because run() is
	 * called directly, the runnable's body executes at once on the calling thread; the Thread
	 * object only serves as the Runnable kept in updateTask.
	 */
	private void startUpdate() {
		cancelUpdate();
		updateTask = new Thread(new PeriodicTaskRunnable(this));
		updateTask.run();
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
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps the mode id to a page: 0 map, 1 camera, 2 LanguageSelectCommand, 3 SoundCommand, 4
	 * CategoryScreen, 5 RouteConfirmCommand, 6 ContentsDetailCommand, 7 RaltetixInfoCommand, 8
	 * GalleryCommand, 9 CouponGalleryCommand; any other id returns null. For the map and camera
	 * ids it rebuilds the page when the held instance does not match the navi type. For example,
	 * with mode 0, navi type 1 and a MapNaviCommand held, the second test matches and a new
	 * MapTextCommand is attached. Navi types other than 0 to 3 keep whatever page is held.
	 */
	final AbstractOmoteBaseCommand getCurrentPage() {
		switch (appData.getMainDispChangeId()) {
		case 0:
			if (!(mapPage instanceof MapNaviCommand)
					&& appData.getNaviType() == 0) {
				mapPage = new MapNaviCommand(appData, mapController,
						preferences);
				mapPage.attach(this);
			} else if (!(mapPage instanceof MapTextCommand)
					&& appData.getNaviType() == 1) {
				mapPage = new MapTextCommand(appData, mapController,
						preferences);
				mapPage.attach(this);
			} else if (!(mapPage instanceof MapTextCommandAlt)
					&& appData.getNaviType() == 2) {
				mapPage = new MapTextCommandAlt(appData, mapController,
						preferences);
				mapPage.attach(this);
			} else if (!(mapPage instanceof MapDictionaryCommand)
					&& appData.getNaviType() == 3) {
				mapPage = new MapDictionaryCommand(appData, mapController,
						preferences);
				mapPage.attach(this);
			}

			// 現在のフローを記録する
			appData.setMemoText("map");

			return mapPage;

		case 1:
			if (!(cameraPage instanceof CameraNaviCommand)
					&& appData.getNaviType() == 0) {
				cameraPage = new CameraNaviCommand(appData, mapController,
						preferences);
				cameraPage.attach(this);
			} else if (!(cameraPage instanceof CameraGuideCommand)
					&& appData.getNaviType() == 1) {
				cameraPage = new CameraGuideCommand(appData, mapController,
						preferences);
				cameraPage.attach(this);
			} else if (!(cameraPage instanceof CameraPlainCommand)
					&& appData.getNaviType() == 2) {
				cameraPage = new CameraPlainCommand(appData, mapController,
						preferences);
				cameraPage.attach(this);
			} else if (!(cameraPage instanceof CameraDictionaryCommand)
					&& appData.getNaviType() == 3) {
				cameraPage = new CameraDictionaryCommand(appData,
						mapController, preferences);
				cameraPage.attach(this);
			}

			// 現在のフローを記録する
			appData.setMemoText("camera");

			return cameraPage;

		case 2:
			return infoPage;

		case 3:
			return listPage;

		case 4:
			return detailPage;

		case 5:
			return routeConfirmPage;

		case 6:
			return searchPage;

		case 7:
			return helpPage;

		case 8:
			return settingsPage;

		case 9:
			return galleryPage;

		}
		return null;
	}

	/**
	 * The old page must be stopped before the id changes, because getCurrentPage picks the page
	 * from the id. The new id is saved to preferences right away. With map or camera and navi type
	 * 1 or 3 the back button stays blank. All other modes show the back drawable with no text, and
	 * the menu button gets visibility value 4 instead of 0.
	 */
	public final void switchMode(int mode) {
		AbstractOmoteBaseCommand oldPage = getCurrentPage();
		oldPage.onStop();

		appData.setMainDispChangeId(mode);

		PreferenceStore.save(preferences, appData);

		// back button
		backButton.setText("");
		backButton.setBackgroundDrawable(null);

		switch (appData.getMainDispChangeId()) {
		case 0:
			if (appData.getNaviType() == 0) {
				backButton.setText(getResources().getString(R.string.detail));
				backButton.setBackgroundResource(R.drawable.detail);
			} else if (appData.getNaviType() == 2) {
				backButton.setText(getResources().getString(R.string.back));
				backButton.setBackgroundResource(R.drawable.back);
			}
			menuListButton.setVisibility(0);
			break;

		case 1:
			if (appData.getNaviType() == 0) {
				backButton.setText(getResources().getString(R.string.detail));
				backButton.setBackgroundResource(R.drawable.detail);
			} else if (appData.getNaviType() == 2) {
				backButton.setText(getResources().getString(R.string.back));
				backButton.setBackgroundResource(R.drawable.back);
			}
			menuListButton.setVisibility(0);
			break;

		default:
			backButton.setText("");
			backButton.setBackgroundResource(R.drawable.back);
			menuListButton.setVisibility(4);
			break;
		}

		// update page
		AbstractOmoteBaseCommand page = getCurrentPage();

		page.onStart();
		page.updateFlipper();

		startUpdate();
	}

	/**
	 * Finishes this activity, starts the delayed RestartPackageDelayRunnable on its own thread,
	 * then brings up the home screen.
	 */
	final void exitToHome() {
		finish();
		Thread task = new Thread(
				new RestartPackageDelayRunnable(
						this));
		task.start();
		startActivity(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME));
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// No active network means not connected; otherwise the active network's own connected
		// state decides.
		return cManager.getActiveNetworkInfo() == null ? false : cManager
				.getActiveNetworkInfo().isConnected();
	}

	private boolean isGpsEnabled() {
		LocationManager _lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the GPS provider is checked; network-based location does not count.
		return _lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Runs FinishBaseActivityDelayRunnable on a new thread; every caller here uses it right after
	 * starting another activity.
	 */
	public final void runBackgroundTask() {
		Thread task = new Thread(new FinishBaseActivityDelayRunnable(
				this));
		task.start();
	}

	/**
	 * Callers set guideMode just before this (1 for route change, 0 for back to top). The positive
	 * button runs ResetAndRestartClickListener and the negative one runs
	 * BaseDismissClickListenerFour.
	 */
	private void showChangeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// メッセージを設定
		builder.setMessage(getResources().getString(
				R.string.guide_change_dialog_message));
		// 肯定ボタン
		builder.setPositiveButton(
				getResources().getString(R.string.guide_change_dialog_ok),
				new ResetAndRestartClickListener(
						this));
		// 否定ボタン
		builder.setNegativeButton(
				getResources().getString(R.string.guide_change_dialog_no),
				new BaseDismissClickListenerFour(this));
		// ダイアログ表示
		builder.show();

	}

	/**
	 * The positive button runs ResetDataClickListener; the negative button runs
	 * ResetToTopClickListener.
	 */
	public final void showEndDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// メッセージを設定
		builder.setMessage(getResources().getString(
				R.string.guide_end_dialog_message));
		// 肯定ボタン
		builder.setPositiveButton(
				getResources().getString(R.string.guide_end_dialog_end),
				new ResetDataClickListener(
						this));
		// 否定ボタン
		builder.setNegativeButton(
				getResources().getString(R.string.guide_end_dialog_route),
				new ResetToTopClickListener(
						this));
		// ダイアログ表示
		builder.show();

	}

	public OmoteBaseActivity() {
		super();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back key's down event so the system back action never runs; back navigation
		// only happens through backButton. Other keys and back key up events go to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Exits only if the user came back from the settings screen with result code 0 and the
		// service is still off; otherwise onResume runs its checks again.
		if (requestCode == 111 && resultCode == 0
				&& !isNetworkConnected()) {
			exitToHome();
		} else if (requestCode == 222 && resultCode == 0
				&& !isGpsEnabled()) {
			exitToHome();
		} else if (requestCode == 11111) {
			// Empty defaults mean the package test below fails when no process is in an error
			// state.
			String crashedPackage = "";
			String stackTrace = "";
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.ProcessErrorStateInfo> errorInfo = activityManager
					.getProcessesInErrorState();
			if (errorInfo != null) {
				// Loops over every process in an error state; the last entry overwrites the
				// earlier ones, so only that entry decides whether the dialog appears.
				for (ActivityManager.ProcessErrorStateInfo processErrorStateInfo : errorInfo) {
					crashedPackage = processErrorStateInfo.processName;
					stackTrace = processErrorStateInfo.stackTrace;
				}
			}
			// The dialog appears only when the last crashed process has exactly this package name
			// and its stack trace contains "NullPointerException".
			if (crashedPackage.equals("com.facebook.katana")
					&& stackTrace.indexOf("NullPointerException") >= 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// メッセージを設定
				builder.setMessage(getResources().getString(
						R.string.facebook_submit_failed_err_dialog_message));
				// 肯定ボタン
				builder.setPositiveButton(
						getResources().getString(
								R.string.facebook_submit_failed_err_dialog_ok),
						new FacebookSubmitOkListener(this));
				// 否定ボタン
				builder.setNegativeButton(
						getResources().getString(
								R.string.facebook_submit_failed_err_dialog_no),
						new BaseDismissClickListenerThree(
								this));
				// ダイアログ表示
				builder.show();
			}
		}
	}

	/**
	 * Matches the clicked view by identity against each held control; any view not listed here
	 * goes to the current page.
	 */
	@Override
	public void onClick(View view) {
		// 他の画面に遷移する場合使用
		Intent intent = null;

		if (view == changeCameraButton) {
			// The enabled flag holds the camera feature check made in onCreate; without a camera,
			// a dialog is shown instead of switching modes.
			if (appData.isEnabled()) {
				switchMode(1);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// メッセージを設定
				builder.setMessage(getResources().getString(
						R.string.error_no_device_camera_hardware_dialog_message));
				// 否定ボタン
				builder.setNegativeButton(
						getResources()
								.getString(
										R.string.error_no_device_camera_hardware_dialog_no),
						new BaseDismissClickListenerOne(this));
				// ダイアログ表示
				builder.show();
			}
		} else if (view == changeMapButton) {
			switchMode(0);
		} else if (view == backButton) {
			// With navi type 0, map and camera go to mode 5; other modes go back by the recorded
			// memo, where only "camera" leads to mode 1 and every other value leads to mode 0.
			if (appData.getNaviType() == 0) {
				if (appData.getMainDispChangeId() == 0
						|| appData.getMainDispChangeId() == 1) {
					switchMode(5);
				} else {
					if (appData.getMemoText().equals(2)) {
						switchMode(0);
					} else if (appData.getMemoText().equals(4)) {
						switchMode(0);
					} else if (appData.getMemoText().equals(3)) {
						switchMode(0);
					} else if (appData.getMemoText().equals(8)) {
						switchMode(0);
					} else if (appData.getMemoText().equals("map")) {
						switchMode(0);
					} else if (appData.getMemoText().equals("camera")) {
						switchMode(1);
					} else {
						switchMode(0);
					}
				}
			} else if (appData.getNaviType() == 2) {
				// With navi type 2, leaving map or camera resets everything: playback, old files,
				// queue, location and stored preferences are cleared, and a new RouteSettings goes
				// to TopActivity.
				if (appData.getMainDispChangeId() == 0
						|| appData.getMainDispChangeId() == 1) {
					// クリア処理
					mapController.getOverlay().stopPlayback();
					mapController.getOverlay().cleanOldFiles();
					mapController.getOverlay().clearQueue();
					mapController.getLocationHolder().clear();
					PreferenceStore.clearAll(preferences);

					// RouteSettings初期化
					Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					// デバイスの画面の幅と高さ
					int _width = display.getWidth();
					int _height = display.getHeight();
					// The screen size and admin flag are read before appData is replaced, so they
					// carry over into the new settings.
					boolean _admin = appData.isAdmin();

					// The page must be stopped while the old appData still selects it; after the
					// replacement, getCurrentPage would read the new object's state.
					getCurrentPage().onStop();

					// RouteSettings再生成
					appData = new RouteSettings();

					String _rootUrl = getString(R.string.server_base_url);
					appData.setTitle(_rootUrl);
					appData.setRemark(getString(R.string.server_host));
					appData.setNote(_rootUrl);
					appData.setDistrictName(getString(R.string.server_host));
					appData.setCityCode("22215");
					appData.setStateCode("22");
					appData.setLocale(Locale.getDefault());

					// The screen width is stored as the route count and the height as the content
					// count, exactly as done here.
					appData.setRouteCount(_width);
					appData.setContentCount(_height);
					appData.setLoaded(isDebuggable());
					appData.setAdmin(_admin);

					intent = new Intent(this, TopActivity.class);
					intent.putExtra("intentData", appData);
					startActivity(intent);
					// This activity is finished in the background after TopActivity starts.
					runBackgroundTask();

				} else {
					if (appData.getMemoText().equals("map")) {
						switchMode(0);
					} else if (appData.getMemoText().equals("camera")) {
						switchMode(1);
					} else {
						// to map
						switchMode(0);
					}
				}

			} else {
				if (appData.getMemoText().equals("map")) {
					switchMode(0);
				} else if (appData.getMemoText().equals("camera")) {
					switchMode(1);
				} else {
					// to map
					switchMode(0);
				}
			}
		} else if (view == categoryLayout || view == spotSearchLayout
				|| view == routeSearchLayout || view == viewSpotLayout) {
			appData.setMemoText("map");
			Class<?> next;
			if (view == categoryLayout) {
				next = CategoryRouteSearchActivity.class;
			} else if (view == spotSearchLayout) {
				next = ContentsRouteSearchActivity.class;
			} else if (view == routeSearchLayout) {
				next = RouteSearchActivity.class;
			} else {
				next = MapViewSpotActivity.class;
			}
			startActivity(new Intent(this, next).putExtra("intentData", appData));
			runBackgroundTask();
		} else if (view == arCameraLayout) {
			// same camera check as changeCameraButton
			onClick(changeCameraButton);
			slidingMenu.c(false);
		} else if (view == mapLayout) {
			switchMode(0);
			slidingMenu.c(false);
		} else if (view == earthquakeLayout) {
			// Marks icon keys "81" through "89" as enabled for the next screen.
			Map<String, Boolean> _icons = new HashMap<String, Boolean>();
			_icons.put("81", true);
			_icons.put("82", true);
			_icons.put("83", true);
			_icons.put("84", true);
			_icons.put("85", true);
			_icons.put("86", true);
			_icons.put("87", true);
			_icons.put("88", true);
			_icons.put("89", true);
			appData.setIconChangeFlags(_icons);
			appData.setRouteStart(true);
			appData.setRouteEnd(false);
			String rootUrl = getResources().getString(
					R.string.info_base_title_name);
			appData.setRouteName(rootUrl);
			appData.setMapZoomLevel(7);
			appData.setRouteCode(null);
			// Empty arrays rather than null are set, so code that reads their lengths sees zero
			// contents.
			String[] _emptyValues = {};
			double[] _emptyCoords = {};
			appData.setContentCds(_emptyValues);
			appData.setContentTypes(_emptyValues);
			appData.setContentSubtypes(_emptyValues);
			appData.setContentNames(_emptyValues);
			appData.setContentSeqs(_emptyValues);
			appData.setContentLatitudes(_emptyCoords);
			appData.setContentLongitudes(_emptyCoords);
			// The page is stopped before the navi type and mode change, because getCurrentPage
			// would otherwise return a different page.
			getCurrentPage().onStop();
			appData.setNaviType(0);
			appData.setMainDispChangeId(2);

			appData.setMemoText("map");
			// This local variable hides the field, but it opens the same store name in the same
			// mode, so the save goes to the same data.
			SharedPreferences preferences = getSharedPreferences(
					"preferences_raltetix_data_key", MODE_PRIVATE);
			PreferenceStore.save(preferences, appData);

			Locale locale = Locale.JAPAN;
			// Locale.setDefault changes the default for the whole process, not just this screen.
			Locale.setDefault(locale);
			intent = new Intent(this, KinkyujiInfoBaseActivity.class);
			intent.setFlags(131072);
			intent.putExtra("intentData", appData);
			startActivity(intent);
			runBackgroundTask();
		} else if (view == languageLayout) {
			switchMode(2);
			slidingMenu.c(false);
		} else if (view == routeChangeLayout) {
			// guideMode is set before the dialog opens; 1 here and 0 for the top-back entry.
			guideMode = 1;
			showChangeDialog();
		} else if (view == iconLayout) {
			switchMode(4);
			slidingMenu.c(false);
		} else if (view == soundLayout) {
			switchMode(3);
			slidingMenu.c(false);
		} else if (view == galleryLayout) {
			switchMode(8);
			slidingMenu.c(false);
		} else if (view == couponGalleryLayout) {
			switchMode(9);
			slidingMenu.c(false);
		} else if (view == topBackLayout) {
			guideMode = 0;
			showChangeDialog();
		} else if (view == helpLayout) {
			switchMode(7);
			slidingMenu.c(false);
		} else if (view == endLayout) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// メッセージを設定
			builder.setMessage(getResources().getString(
					R.string.application_end_dialog_message));
			// 肯定ボタン
			builder.setPositiveButton(
					getResources().getString(
							R.string.application_end_dialog_ok),
					new ClearPreferencesClickListener(
							this));
			// 否定ボタン
			builder.setNegativeButton(
					getResources()
							.getString(R.string.application_end_dialog_no),
					new BaseDismissClickListenerTwo(this));
			// ダイアログ表示
			builder.show();
		} else if (view == menuListButton) {
			if (menuState == 1) {
				slidingMenu.c(true);
			} else if (menuState == 0) {
				slidingMenu.c(false);
			}
		} else {
			// Clicks on views not handled here go to the current page.
			AbstractOmoteBaseCommand page = getCurrentPage();
			page.onClick(view);
		}
	}

	/**
	 * Package-private; written only by the route-change and top-back menu entries, just before
	 * showChangeDialog.
	 */
	int guideMode = 0;
	/**
	 * mapPage and cameraPage are replaced by getCurrentPage whenever the navi type changes; the
	 * other eight pages are built once in onCreate and reused.
	 */
	private AbstractMapCommand mapPage = null;
	private AbstractCameraCommand cameraPage = null;
	private LanguageSelectCommand infoPage = null;
	private RouteConfirmCommand routeConfirmPage = null;
	private SoundCommand listPage = null;
	private CategoryScreen detailPage = null;
	private ContentsDetailCommand searchPage = null;
	private RaltetixInfoCommand helpPage = null;
	private GalleryCommand settingsPage = null;
	private CouponGalleryCommand galleryPage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		deviceInfo = new DisplayInfo(this);

		double _inch = deviceInfo.getScreenInches();
		// The 9-inch threshold picks the tablet layouts here; the same test chooses the sliding
		// menu's shadow and layout below.
		if (_inch >= 9.0) {
			setContentView(R.layout.omote_base_tablet);
			listLayoutId = R.layout.custom_list2_tablet;
		} else {
			setContentView(R.layout.omote_base);
			listLayoutId = R.layout.custom_list2;
		}
		mainLayout = (RelativeLayout) findViewById(R.id.body_layout_id);

		// PreferenceStoreから取得
		preferences = getSharedPreferences("preferences_raltetix_data_key",
				Context.MODE_PRIVATE);

		// appData is always null on a new instance, so it comes from the intent, and its locale
		// becomes the process default.
		if (appData == null) {
			appData = (RouteSettings) getIntent().getSerializableExtra(
					"intentData");
			Locale locale = appData.getLocale();
			Locale.setDefault(locale);
		}

		// Screen inches are stored as the distance, scaled density as the zoom, and the camera
		// feature as the enabled flag that the camera button checks.
		appData.setMapShown(true);
		appData.setDistance(deviceInfo.getScreenInches());
		appData.setZoom(deviceInfo.getScaledDensity());
		appData.setEnabled(getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA));

		// This local variable hides the field until it is assigned below; all pages receive this
		// one instance.
		MapViewState mapController = new MapViewState();

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Rotations 0 and 180 store height then width; 90 and 270 swap them. For example, a
		// 480x800 panel rotated 90 reports 800x480, so pageIndex is 800 in both cases.
		switch (display.getOrientation()) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			mapController.setPageIndex(display.getHeight());
			mapController.setLoadCount(display.getWidth());

			break;

		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			mapController.setPageIndex(display.getWidth());
			mapController.setLoadCount(display.getHeight());

			break;
		}

		// One LocationHolder goes to both SoundHelper and mapController, so fixes saved by
		// onLocation are seen by the overlay too.
		LocationHolder holder = new LocationHolder();
		mapController.setOverlay(new SoundHelper(holder, preferences,
				appData));
		mapController.setLocationHolder(holder);
		this.mapController = mapController;

		if (appData.getNaviType() == 0) {
			// Prefetching starts only for navi type 0, using the current content sequence.
			mapController.getOverlay().startPrefetch(appData.getContentSeq());
		}

		headerLayout = (LinearLayout) findViewById(R.id.header_layout_id);
		headerLayout.setBackgroundResource(R.drawable.top_time_heder_1);

		changeCameraButton = (ImageView) findViewById(R.id.change_camera_id);
		changeCameraButton.setOnClickListener(this);

		changeMapButton = (ImageView) findViewById(R.id.change_map_id);
		changeMapButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		backButton.setText("");
		backButton.setBackgroundDrawable(null);
		// Navi type 0 takes priority; mode 5 is checked next, then navi type 2. Any other
		// combination leaves the button blank.
		if (appData.getNaviType() == 0) {
			backButton.setText(getResources().getString(R.string.detail));
			backButton.setBackgroundResource(R.drawable.detail);
		} else if (appData.getMainDispChangeId() == 5) {
			backButton.setText(getResources().getString(R.string.back));
			backButton.setBackgroundResource(R.drawable.back);
		} else if (appData.getNaviType() == 2) {
			backButton.setText(getResources().getString(R.string.back));
			backButton.setBackgroundResource(R.drawable.back);
		}

		settingMapButton = (ImageView) findViewById(R.id.setting_map_id);

		settingCameraButton = (ImageView) findViewById(R.id.setting_camera_id);

		slidingMenu = new SlidingMenu(this);
		slidingMenu.b(1);

		slidingMenu.d(2);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int x = dm.widthPixels;
		// Integer math: width minus 60% of it, for example 1080 - 1080*6/10 = 1080 - 648 = 432.
		int _offsetPixels = x - x * 6 / 10;

		slidingMenu.c(_offsetPixels);

		slidingMenu.a(0.0F);
		slidingMenu.a(this, 1);

		if (deviceInfo.getScreenInches() >= 9.0) {
			slidingMenu.f(R.dimen.shadow_width_tablet);
			slidingMenu.e(R.drawable.shadow);
		} else {
			slidingMenu.f(R.dimen.shadow_width);
			slidingMenu.e(R.drawable.shadow);
		}

		if (deviceInfo.getScreenInches() >= 9.0) {
			slidingMenu.a(R.layout.gotemba_sliding_menu_tablet);
		} else {
			// set the behind view
			slidingMenu.a(R.layout.gotemba_sliding_menu);
		}

		// The guide and free route entries are hidden. The kinkyuji and API setting entries are
		// looked up but get no click listener here.
		gotembaGuideLayout = (LinearLayout) findViewById(R.id.slidingmenu_gotembaguide_id);
		gotembaGuideLayout.setVisibility(View.GONE);

		categoryLayout = (LinearLayout) findViewById(R.id.slidingmenu_category_id);
		categoryLayout.setOnClickListener(this);

		spotSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_spotsearch_id);
		spotSearchLayout.setOnClickListener(this);

		routeSearchLayout = (LinearLayout) findViewById(R.id.slidingmenu_routesearch_id);
		routeSearchLayout.setOnClickListener(this);

		viewSpotLayout = (LinearLayout) findViewById(R.id.slidingmenu_viewspot_id);
		viewSpotLayout.setOnClickListener(this);

		routeFreeLayout = (LinearLayout) findViewById(R.id.slidingmenu_routefree_id);
		routeFreeLayout.setVisibility(View.GONE);

		arCameraLayout = (LinearLayout) findViewById(R.id.slidingmenu_arcamera_id);
		arCameraLayout.setOnClickListener(this);

		mapLayout = (LinearLayout) findViewById(R.id.slidingmenu_map_id);
		mapLayout.setOnClickListener(this);

		kinkyujiLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_id);

		earthquakeLayout = (LinearLayout) findViewById(R.id.slidingmenu_kinkyuji_jishin_id);
		earthquakeLayout.setOnClickListener(this);

		apiSettingLayout = (LinearLayout) findViewById(R.id.slidingmenu_apisetting_id);

		languageLayout = (LinearLayout) findViewById(R.id.slidingmenu_language_id);
		languageLayout.setOnClickListener(this);

		routeChangeLayout = (LinearLayout) findViewById(R.id.slidingmenu_routechange_id);
		routeChangeLayout.setOnClickListener(this);

		iconLayout = (LinearLayout) findViewById(R.id.slidingmenu_icon_id);
		iconLayout.setOnClickListener(this);

		soundLayout = (LinearLayout) findViewById(R.id.slidingmenu_sound_id);
		soundLayout.setOnClickListener(this);

		galleryLayout = (LinearLayout) findViewById(R.id.slidingmenu_gallery_id);
		galleryLayout.setOnClickListener(this);

		couponGalleryLayout = (LinearLayout) findViewById(R.id.slidingmenu_coupon_gallery_id);
		Locale locale = Locale.getDefault();
		// Matches only the exact Japan locale (language and country); for any other default locale
		// the coupon entry is hidden.
		if (locale.equals(Locale.JAPAN)) {
			couponGalleryLayout.setOnClickListener(this);
		} else {
			couponGalleryLayout.setVisibility(View.GONE);
		}

		topBackLayout = (LinearLayout) findViewById(R.id.slidingmenu_topback_id);
		topBackLayout.setOnClickListener(this);

		helpLayout = (LinearLayout) findViewById(R.id.slidingmenu_help_id);
		helpLayout.setOnClickListener(this);

		endLayout = (LinearLayout) findViewById(R.id.slidingmenu_end_id);
		endLayout.setOnClickListener(this);

		menuListButton = (Button) findViewById(R.id.menulist_button_id);
		menuListButton.setOnClickListener(this);

		slidingMenu.a(new MenuClosedListener2(this));
		slidingMenu.a(new MenuOpenedListener2(this));

		try {

			// Every page shares appData, mapController and preferences, and is attached to this
			// activity before use.
			infoPage = new LanguageSelectCommand(appData, mapController,
					preferences);
			infoPage.attach(this);

			listPage = new SoundCommand(appData, mapController, preferences);
			listPage.attach(this);

			detailPage = new CategoryScreen(appData, mapController,
					preferences);
			detailPage.attach(this);

			routeConfirmPage = new RouteConfirmCommand(appData,
					mapController, preferences);
			routeConfirmPage.attach(this);

			searchPage = new ContentsDetailCommand(appData, mapController,
					preferences);
			searchPage.attach(this);

			helpPage = new RaltetixInfoCommand(appData,
					mapController, preferences);
			helpPage.attach(this);

			settingsPage = new GalleryCommand(appData,
					mapController, preferences);
			settingsPage.attach(this);

			galleryPage = new CouponGalleryCommand(appData,
					mapController, preferences);
			galleryPage.attach(this);

			// map, camera
			switch (appData.getNaviType()) {
			case 0:
				mapPage = new MapNaviCommand(appData, mapController,
						preferences);
				mapPage.attach(this);

				cameraPage = new CameraNaviCommand(appData,
						mapController, preferences);
				cameraPage.attach(this);
				break;
			case 1:
				mapPage = new MapTextCommand(appData, mapController,
						preferences);
				mapPage.attach(this);

				cameraPage = new CameraGuideCommand(appData,
						mapController, preferences);
				cameraPage.attach(this);
				break;

			case 3:
				mapPage = new MapDictionaryCommand(appData,
						mapController, preferences);
				mapPage.attach(this);

				cameraPage = new CameraDictionaryCommand(appData,
						mapController, preferences);
				cameraPage.attach(this);
				break;
			default: {
				mapPage = new MapTextCommandAlt(appData,
						mapController, preferences);
				mapPage.attach(this);

				cameraPage = new CameraPlainCommand(appData,
						mapController, preferences);
				cameraPage.attach(this);
				break;
			}
			}

			// Only the flipper is updated here; onStart for the page comes from onResume.
			getCurrentPage().updateFlipper();

		} catch (OutOfMemoryError e) {
			ErrorReporter.reportThrowable(
					appData.getTitle().substring(0,
							appData.getTitle().lastIndexOf("on2")),
					"navitype=" + appData.getNaviType(), e,
					appData.isAdmin(), appData.isLoaded());
			mapController.getOverlay().stopPlayback();
			throw e;
		} catch (RuntimeException e) {
			ErrorReporter.reportThrowable(
					appData.getTitle().substring(0,
							appData.getTitle().lastIndexOf("on2")),
					"navitype=" + appData.getNaviType(), e,
					appData.isAdmin(), appData.isLoaded());
			PreferenceStore.clearAll(preferences);
			mapController.getOverlay().stopPlayback();
			throw e;
		}
	}

	/**
	 * Shared view state given to every page; assigned partway through onCreate.
	 */
	MapViewState mapController = null;

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
		getCurrentPage().onItemClick(adapter, view, position, id);
	}

	/**
	 * Only looks up the current page, which may rebuild the map or camera page and record the
	 * memo; the selection itself is not forwarded.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapter, View view,
                               int position, long id) {
		getCurrentPage();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
	}

	@Override
	public final void onEvent(int type, int id, Object source) {
		AbstractOmoteBaseCommand page = getCurrentPage();
		page.onEvent(type, id, source);
	}

	@Override
	public final void onLocation(Location location) {
		// Null fixes and fixes with accuracy of 40 m or more are ignored; for example, 35.0 is
		// kept and 40.0 is dropped.
		if (location != null && location.getAccuracy() < 40.0F) {
			mapController.getLocationHolder().setLocation(location);
		}
	}

	@Override
	public final void onTextSelected(String text) {
		AbstractOmoteBaseCommand page = getCurrentPage();
		page.onTextSelected(text);
	}

	/**
	 * Both are created in onResume. onPause stops both, but only orientationListener is set back
	 * to null.
	 */
	SensorTracker locationListener = null;
	LocationTracker orientationListener = null;

	@Override
	public final void onOrientation(float azim, float pitch, float roll) {
		// Uses the activity as the lock, and each call builds a new array, so earlier values
		// passed to mapController are never overwritten.
		synchronized (this) {
			float[] values = { azim, pitch, roll };
			mapController.setMatrixValues(values);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are handled only for navi type 2; any exception, including a detector not yet
		// built, returns false.
		if (appData.getNaviType() == 2) {
			try {
				return gestureDetector.onTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Runs on every focus change, after layout has given the views their sizes. In camera mode
		// the overlay is measured; in all other modes the map view is. Width goes into maxPages
		// and height into pageCount.
		if(appData.getMainDispChangeId()==1){
			mapController.setMaxPages(findViewById(
					R.id.camera_overlay_id).getWidth());
			mapController.setPageCount(findViewById(
					R.id.camera_overlay_id).getHeight());
		}else{
			mapController.setMaxPages(findViewById(
					R.id.map_id).getWidth());
			mapController.setPageCount(findViewById(
					R.id.map_id).getHeight());
		}


		// A new detector is built on each focus change for navi type 2.
		if (appData.getNaviType() == 2) {
			gestureDetector = new GestureDetector(
					new BaseSwipeListener(this));
		}

	}
}
