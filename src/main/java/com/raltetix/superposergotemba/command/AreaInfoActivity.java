/*
 * Shows an area-information screen whose HTML body is fetched from a server and rendered in a
 * WebView. On every resume it sizes the title and fonts by screen size and then calls loadInfo.
 * loadInfo shows a progress dialog, posts a 7-second timeout task and starts an HttpGetTask whose
 * result returns through onEvent. Both onEvent and onPause dismiss the dialog and cancel the
 * timeout. The back key is swallowed, and swipes go to a gesture detector that is created when
 * window focus changes.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.sensor.ResultCallback;
import com.app.util.CommonUtils;
import com.app.util.DisplayInfo;
import com.app.http.HttpGetTask;
import com.raltetix.superposergotemba.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地域情報画面
 */
public class AreaInfoActivity extends Activity implements Codes, ResultCallback {

    // tag for debug:
    private final String tag = AreaInfoActivity.class.getSimpleName();
    RelativeLayout rootLayout = null;
    // 戻るBtn
    private Button backButton = null;
    // title
    private TextView titleText = null;
    // small_title
    private TextView smallTitleText = null;
    // info
    private WebView infoView = null;
    // スワイプMnuBtn
    private Button menuButton = null;
    /**
     * Read from the "intentData" extra only while still null. Its getTitle value prefixes the
     * request URL, getCityCode selects the area, and a getMemoText of "top" hides the back button.
     */
    RouteSettings intentData = null;
    DisplayInfo screenHelper = null;

    /**
     * Stays null until the first window focus change, so touches before then hit the
     * NullPointerException caught in onTouchEvent and return false.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Set true once HTML is loaded and false when info_mng is empty. A JSON error leaves it
     * unchanged.
     */
    boolean hasData = false;

    ProgressDialog progressDialog = null;

    /**
     * リクエストタイムアウト
     */
    private Handler timeoutHandler = null;
    /**
     * Only one timeout is pending at a time, because loadInfo cancels the previous one before
     * posting a new task.
     */
    private Runnable timeoutTask = null;

    /**
     * Handlerを削除する
     */
    private void cancelTimeout() {
        // Removing the callback and nulling the handler makes a repeat call do nothing, so onEvent
        // and onPause can both call it.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
    }

    /**
     * 地域情報を獲得する
     */
    final void loadInfo() {
        CommonUtils.showProgressDialog(this, getResources()
                .getString(R.string.take_data), false);
        cancelTimeout();
        // If no response clears it first, AreaInfoNoDataTask runs on the UI thread 7 seconds after
        // posting.
        timeoutTask = new AreaInfoNoDataTask(this);
        timeoutHandler = new Handler();
        // 7秒後にタイムアウト処理を実行する
        timeoutHandler.postDelayed(timeoutTask, 7000L);

        String url = null;

        // With title "T", city code "130" and a Japanese default locale, this builds
        // "T/info/app/130/1/ja_JP".
        url = intentData.getTitle() + "/info/app/" + intentData.getCityCode() + "/" + "1"
                + "/" + Locale.getDefault();

        // Task id 0 routes the response to case 0 in onEvent. The second argument passes the
        // loaded flag as a string.
        new HttpGetTask(AreaInfoActivity.this, 0).execute(url, String.valueOf(intentData
                .isLoaded()));
    }

    /**
     * バックグラウンドスレッドで処理を実行する
     */
    static void startWorker(AreaInfoActivity activity) {
        // Runs AreaInfoFinisher on a new thread instead of the UI thread.
        new Thread(new AreaInfoFinisher(activity)).start();
    }

    @Override
    public final void onEvent(final int respCode, final int taskId, final Object data) {

        switch (taskId) {
            case 0:
                // infoListを解析する
                if (respCode == 200) {
                    // Non-String data, including null, dismisses the dialog and shows the no-data
                    // toast. A non-200 code skips all of this and leaves the timeout task pending.
                    if (data instanceof String) {
                        String jsonStr = (String) data;
                        // An empty string falls through with the dialog and timeout still active.
                        if (jsonStr != null && jsonStr.length() > 0) {
                            try {
                                JSONObject jsonData = new JSONObject(jsonStr);
                                // A missing app_info key, an empty array or a missing info_mng key
                                // each throws JSONException and ends in the no-data toast. Only
                                // the first array element is read.
                                JSONArray infoArray = jsonData.getJSONArray("app_info");
                                JSONObject infoJsonObj = infoArray.getJSONObject(0);
                                String infoMng = infoJsonObj.getString("info_mng");

                                if (infoMng != null && infoMng.length() > 0) {

                                    // The string is rendered as HTML in memory, with about:blank
                                    // as its base URL.
                                    infoView.loadDataWithBaseURL("about:blank", infoMng, "text/html",
                                            "UTF-8", null);
                                    hasData = true;

                                } else {

                                    CommonUtils.showToast(this, getResources().getString(
                                            R.string.error_no_data), Toast.LENGTH_LONG);
                                    hasData = false;
                                }
                            } catch (JSONException e) {

                                // 取得データ異常のメッセージ表示
                                CommonUtils.showToast(this, getResources().getString(
                                        R.string.error_no_data), Toast.LENGTH_LONG);
                            } finally {
                                // The finally block runs after both success and parse failure, so
                                // the dialog and timeout are cleared either way.
                                CommonUtils.dismissProgressDialog();
                                cancelTimeout();
                            }
                        }
                    } else {
                        CommonUtils.dismissProgressDialog();
                        cancelTimeout();

                        // データ取得できなかった場合メッセージ表示
                        CommonUtils.showToast(this, getResources().getString(
                                R.string.error_no_data), Toast.LENGTH_LONG);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean isLock = false;

        // Only ACTION_DOWN of the back key is consumed. The matching ACTION_UP and all other keys
        // still reach the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    isLock = true;
                    break;
                default:
            }
        }

        if (isLock) {
            return true;// 何もしない
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenHelper = new DisplayInfo(this);
        // Screens of 9 inches or more get the tablet layout. The same threshold later picks title
        // and WebView font sizes.
        if (screenHelper.getScreenInches() >= 9.0) {
            setContentView(R.layout.area_info_tablet);// タブレット用
        } else {
            setContentView(R.layout.area_info);
        }
        backButton = (Button) findViewById(R.id.back_button_id);
        menuButton = (Button) findViewById(R.id.menulist_button_id);
        rootLayout = (RelativeLayout) findViewById(R.id.body_layout_id);

        titleText = (TextView) findViewById(R.id.title_id);
        smallTitleText = (TextView) findViewById(R.id.small_title_id);

        infoView = (WebView) findViewById(R.id.info_id);
        infoView.setWebViewClient(new AreaInfoWebViewClient(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @see #onResume()
     */
    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.dismissProgressDialog();
        cancelTimeout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (intentData == null) {
            intentData = (RouteSettings) getIntent().getSerializableExtra("intentData");
        }
        menuButton.setVisibility(View.INVISIBLE);

        String name = getResources().getString(R.string.info_name);

        if (screenHelper.getScreenInches() >= 9.0) {

            // getBytes uses the default charset, UTF-8 on Android, so each Japanese character
            // counts as 3 bytes: a 24-character name is 72 bytes and goes to the small title on
            // tablets.
            if (name.getBytes().length > 70) {
                smallTitleText.setText(name);
                smallTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                titleText.setText(name);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            // On phones the limit is 33 bytes, so 12 Japanese characters (36 bytes) already move
            // the name to the small title.
            if (name.getBytes().length > 33) {
                smallTitleText.setText(name);
            } else {
                titleText.setText(name);
            }
        }

        if (intentData.getMemoText().equals("top")) {
            backButton.setVisibility(View.INVISIBLE);
        }
        // 文字のサイズ
        if (screenHelper.getScreenInches() >= 9.0) {
            infoView.getSettings().setDefaultFontSize(20);
        } else {
            infoView.getSettings().setDefaultFontSize(15);
        }
        // Called from onResume, so the info is requested again every time the activity returns to
        // the foreground.
        loadInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (intentData == null) {
            intentData = (RouteSettings) getIntent().getSerializableExtra("intentData");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean ret = false;
        try {
            ret = gestureDetector.onTouchEvent(event);
        } catch (NullPointerException e) {
            // ログ出力行わない
        }
        return ret;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // スワイプ処理用リスナの設定
        gestureDetector = new GestureDetector(new AreaInfoSwipeListener(this));
    }

}
