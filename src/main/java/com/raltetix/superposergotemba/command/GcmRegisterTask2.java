/*
 * Registers the device for push messages on a background thread, then finishes the work back on
 * the UI thread. doInBackground may sleep first, creates the activity's shared messaging client if
 * needed, and keeps the returned ID in the registrationId field rather than in the task result.
 * onPostExecute reads that field. A usable ID is copied to the activity, sent to the push-user API
 * and stored in preferences. A null or empty ID makes the opening activity schedule a retry.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.app.social.PushUserApi;
import com.app.util.LogUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;

/**
 * GCM ユーザー登録時非同期タスク処理
 */
final class GcmRegisterTask2 extends AsyncTask {

    /** オモテナビオープニングアクティビティ */
    final OpeningActivity activity;

    /** SenderID */
    final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /** 命令実行待機時間 */
    final long delayMillis;

    /** [GCM]プッシュ用ID */
    private String registrationId = null;

    /**
     * コンストラクタ
     * 
     * @param activity オモテナビオープニングアクティビティ
     * @param delayMillis 命令実行待機時間
     */
    GcmRegisterTask2(final OpeningActivity activity, final long delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    /**
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object[] args) {

        try {
            // A delay of zero or less runs registration at once. An interrupted or failed sleep is
            // only printed, and registration still goes ahead.
            if (delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GCM用クライアント生成チェック
        if (activity.gcmClient == null) {
            // The client is stored on the activity, so later tasks for the same activity reuse it
            // instead of creating another.
            activity.gcmClient = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
        }

        try {
            // A failed register call leaves registrationId null, and onPostExecute turns that into
            // a retry.
            registrationId = activity.gcmClient.register(SENDER_ID);
        } catch (Exception e) {
            // エラーログ出力
            LogUtils.error("OpeningActivity", "Exception", e);
        }

        return null;
    }

    /**
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {

        if (registrationId != null && registrationId.length() > 0) {
            // GCM IDの取得ができた場合
            activity.registrationId = registrationId;

            // A JSONException from the API call is only logged, so the ID is still saved below
            // even when user registration fails.
            try {
                // プッシュ配信ユーザー登録処理
                PushUserApi.registerUser(activity, activity.appData.getNote(), registrationId, activity.appData.isLoaded());
            } catch (JSONException e) {
                // エラーログ出力
                LogUtils.error("OpeningActivity", "JSONException", e);
            }

            // GCM ID保存
            final SharedPreferences preferences = activity.getSharedPreferences("preferences_kinkyuji_push_key", Context.MODE_PRIVATE);
            // The ID goes to a separate push preferences file, not the settings file that the
            // clear-data listeners empty, so clearing settings leaves it stored. commit writes
            // synchronously on the UI thread.
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString("gcmRegisterId", registrationId);
            editor.commit();

        } else {
            // GCM IDの取得ができなかった場合

            OpeningActivity.retryDelayStart(activity);
        }
    }
}
