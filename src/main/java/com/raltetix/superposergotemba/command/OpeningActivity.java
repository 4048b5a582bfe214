/*
 * Startup screen that checks the device each time it resumes and then continues, sends the user to
 * a settings screen, or quits. The device must run Android 4.0 or later and have a display of at
 * least 480 pixels each way. The network and then GPS must be on. After a settings screen returns,
 * onActivityResult quits if the service is still off after a cancel; otherwise onResume runs the
 * checks again. On success it builds a fresh RouteSettings, starts a registration task and a user
 * request, and opens TopActivity. onEvent later handles the result whose what code is 53.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.sensor.ResultCallback;
import com.app.lib.locale.LocaleHelper;
import com.app.social.PushUserApi;
import com.app.util.CommonUtils;
import com.app.lib.util.DeviceUtils;
import com.app.util.DisplayInfo;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起動画面クラス。
 */
public class OpeningActivity extends Activity implements Codes, ResultCallback
{
    /** ログタグ。 */
    private final String logTag = "OpeningActivity";
    /** デバッグモード。 */
    private final boolean isDebug = false;

    /**
     * Null until startAppFlow passes every check. Then it is rebuilt, sent to TopActivity as the
     * "intentData" extra, and later updated by onEvent.
     */
    RouteSettings appData = null;

    private DisplayInfo deviceInfo = null;

    com.google.android.gms.b.a gcmClient;
    /**
     * Loaded in startAppFlow from the push preference file, where an empty string means nothing is
     * stored yet; onEvent saves this same value.
     */
    String registrationId;

    /**
     * アプリケーションフローを開始します。
     */
    private void startAppFlow()
    {
        // 端末の画面サイズが指定された値であるかチェックします。

        // ディスプレイオブジェクトを取得します。
        final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // 画面の幅を取得します。
        final int w = display.getWidth();
        // 画面の高さを取得します。
        final int h = display.getHeight();
        // Both conditions must hold. For example, a 480x800 screen on API 14 passes, and a 320x480
        // screen fails on width whatever the API level.
        final boolean supportedVersion = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        final boolean isWZones = (w >= 480 && h >= 480);

        if (supportedVersion && isWZones)
        {
            // ネットワークの接続チェック
            final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network and a network that is not connected both count as offline. Request
            // code 111 lets onActivityResult recognise the return from the wireless settings
            // screen.
            if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
            {
                CommonUtils.showToast(OpeningActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_LONG);
                startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 111);
            }
            // GPS接続状態を取得します
            else if (!DeviceUtils.isGpsEnabled(OpeningActivity.this))
            {
                CommonUtils.showToast(OpeningActivity.this, getResources().getString(R.string.error_gps), Toast.LENGTH_LONG);
                // GPS設定画面に移行します。
                Intent gpsOpModeIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 222 marks the return from the location settings screen in
                // onActivityResult.
                startActivityForResult(gpsOpModeIntent, 222);
            }
            else
            {
                // 各種データの生成・設定を行う。
                final SharedPreferences auth;
                // A new object is made on each successful pass, so any earlier appData is
                // replaced.
                appData = new RouteSettings();

                // 初期情報を設定する。
                appData.setTitle(getString(R.string.server_base_url));
                appData.setRemark(getString(R.string.server_host));
                appData.setNote(getString(R.string.server_base_url));
                appData.setDistrictName(getString(R.string.server_host));
                appData.setCityCode("22215");
                appData.setStateCode("22");
                appData.setStateCode("22");
                appData.setCityCode("22215");

                // 最新のロケールを保持しておきます
                appData.setLocale(Locale.getDefault());
                appData.setAdmin(false);

                // Locale.equals compares language and country, so only the exact five pass. For
                // example, en_GB, or plain "ja" with no country, falls back to ja_JP.
                Locale locale = Locale.getDefault();
                if (locale.equals(Locale.JAPAN)
                        || locale.equals(Locale.CHINA)
                        || locale.equals(Locale.TRADITIONAL_CHINESE)
                        || locale.equals(Locale.KOREA)
                        || locale.equals(Locale.US)
                        )
                {
                     // 対応ロケールはそのまま使用する
                }
                else
                {
                    // その他の場合は日本語にする
                    locale = Locale.JAPAN;
                }
                // Overwrites the unfiltered default stored a few lines above with the supported
                // locale.
                appData.setLocale(locale);

                // 保存済みのデータを全て破棄します。
                auth = getSharedPreferences("preferences_raltetix_data_key", MODE_PRIVATE);
                PreferenceStore.clearDirty();
                // ロケールを適用します。
                LocaleHelper.applyLocale(this, locale);
                PreferenceStore.clearAll(auth);

                SharedPreferences gcmData = getSharedPreferences("preferences_kinkyuji_push_key", MODE_PRIVATE);
                // The empty default is the same sentinel onEvent checks before saving an id.
                registrationId = gcmData.getString("gcmRegisterId", "");
                // Runs the task at once; retryDelayStart reuses this method with a 3000 ms delay.
                delayStart(0);

                // A JSONException here is swallowed, so startup still reaches TopActivity.
                try {
                    PushUserApi.fetchUserDetail(this, appData.getNote(), registrationId);
                } catch (JSONException e) {
                    // No-Op
                }

                // The background runnable is started only after TopActivity has been requested.
                startActivity(new Intent(this, TopActivity.class).putExtra("intentData", appData));
                new Thread(new OpeningFinishRunnable(this)).start();
            }
        }
        else
        {
            // 正しいシステムの要求数ではない場合
            CommonUtils.showToast(OpeningActivity.this, getResources().getString(R.string.error_model_not_support), Toast.LENGTH_LONG);
            // Unsupported devices never reach the network or GPS checks.
            exitApp();
        }
    }

    /**
     * 指定ミリ秒の遅延付きでタスクを実行します。
     * @param delayMillis 遅延させるミリ秒
     */
    final void delayStart(final long delayMillis)
    {
        // A new task instance is made on every call, so the first attempt and each retry get their
        // own task.
        final GcmRegisterTask2 registerTask = new GcmRegisterTask2(this, delayMillis);
        registerTask.execute();
    }

    /**
     * アプリケーションを終了します。
     */
    private void exitApp()
    {
        // finish() comes first, so the isFinishing guard in onResume keeps the checks from running
        // again while the restart runnable and the home screen take over.
        finish();
        new Thread(new OpeningRestartRunnable(this)).start();
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    /**
     * 3秒後にタスクを再実行します。
     */
    static void retryDelayStart(final OpeningActivity activity)
    {
        activity.delayStart(3000L);
    }

    @Override
    public final void onEvent(final int request, final int what, Object obj)
    {
        // Only what code 53 is handled. Its payload is parsed only when request equals HTTP 200
        // and obj is a non-empty String.
        if (what == 53)
        {
            String result = null;
            if (obj instanceof String)
            {
                result = (String)obj;
                if (request == HttpURLConnection.HTTP_OK && result != null && (result.length() > 0))
                {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray jsonUser = json.getJSONArray("user");
                        // A body that is not JSON, a missing "user" array, an empty array or a
                        // missing active_flg key all throw JSONException, and the whole result is
                        // dropped.
                        String activeFlag = jsonUser.getJSONObject(0).getString("active_flg");
                        SharedPreferences gcmData = getSharedPreferences("preferences_kinkyuji_push_key", MODE_PRIVATE);

                        // Three cases (case ignored): "false" clears the flag and saves the id on
                        // first run; "true" sets the flag and saves nothing; any other text keeps
                        // the flag and still saves the id on first run.
                        if (activeFlag.equalsIgnoreCase("false"))
                        {
                            appData.setRouteDeleted(false);

                            // 未保存の場合のみGCM-IDを登録・保存する
                            String tempId = gcmData.getString("gcmRegisterId", "");
                            if (tempId.equals(""))
                            {
                                PushUserApi.updateActiveFlag(this, appData.getNote(), registrationId, appData.isRouteDeleted(), true);
                                SharedPreferences.Editor editor = gcmData.edit();
                                editor.putString("gcmRegisterId", registrationId);
                                // commit() writes at once, so later reads of the push file see the
                                // stored id.
                                editor.commit();
                            }
                        }
                        else if (activeFlag.equalsIgnoreCase("true"))
                        {
                            appData.setRouteDeleted(true);
                        }
                        else
                        {
                            // 未保存の場合のみGCM-IDを登録・保存する
                            String tempId = gcmData.getString("gcmRegisterId", "");
                            if (tempId.equals(""))
                            {
                                PushUserApi.updateActiveFlag(this, appData.getNote(), registrationId, appData.isRouteDeleted(), true);
                                SharedPreferences.Editor editor = gcmData.edit();
                                editor.putString("gcmRegisterId", registrationId);
                                editor.commit();
                            }
                        }

                    }
                    catch (final JSONException jsone)
                    {
                        // 解析できない応答は無視する
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        // Only the down event of the back key is consumed; its up event and every other key reach
        // the default handling.
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode())
                {
                    // 「戻る」ボタンを抑止します。
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
    {
        // A cancel from wireless settings exits only if there is still no active network or it is
        // not connected; a restored connection falls through.
        if (requestCode == 111 && resultCode == RESULT_CANCELED)
        {
            final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isNetworkAvailable = true;
            boolean isNetworkConnected = true;
            if (cm.getActiveNetworkInfo() == null)
            {
                isNetworkAvailable = false;
            }
            else
            {
                if (!cm.getActiveNetworkInfo().isConnected())
                {
                    isNetworkConnected = false;
                }
            }

            if (!isNetworkAvailable || !isNetworkConnected)
            {
                exitApp();
                return;
            }
        }
        // The same rule applies to location settings: the app exits if GPS is still off after a
        // cancel.
        if (requestCode == 222 && resultCode == RESULT_CANCELED)
        {
            if (!DeviceUtils.isGpsEnabled(OpeningActivity.this))
            {
                exitApp();
                return;
            }
        }

        // Every result that did not exit reruns the startup checks in onResume, which follows.
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 表示レイアウト
        setContentView(R.layout.opening);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Stops the checks from rerunning once exitApp has called finish().
        if (!isFinishing()) startAppFlow();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
