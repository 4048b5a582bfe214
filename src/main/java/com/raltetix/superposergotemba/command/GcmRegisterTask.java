/*
 * Background task that obtains a GCM registration id and then, on the UI thread, registers it with
 * PushUserApi and stores it in shared preferences. doInBackground creates the activity's
 * GoogleCloudMessaging instance if needed and writes the id into activity.gcmRegisterId, which
 * onPostExecute reads afterwards. An IOException is logged and leaves the previous id in place. A
 * null or empty id hands control back to activity.registerGcm.
 */
package com.raltetix.superposergotemba.command;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.app.social.PushUserApi;
import com.app.util.LogUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONException;

final class GcmRegisterTask extends AsyncTask {

    final KinkyujiInfoBaseActivity activity;

    GcmRegisterTask(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    private Void fetchRegistrationId() {
        if (activity.gmsApiClient == null) {
            activity.gmsApiClient = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
        }
        try {
            activity.gcmRegisterId = activity.gmsApiClient.register("YOUR_GCM_SENDER_ID");
        } catch (IOException ex0) {
            LogUtils.error(activity.logTag, "IOException", ex0);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.fetchRegistrationId();
    }

    @Override
    protected final void onPostExecute(Object o) {
        if (activity.gcmRegisterId == null || activity.gcmRegisterId.length() <= 0) {
            activity.registerGcm();
        } else {
            try {
                // A JSONException here is logged, and the id is still saved below.
                PushUserApi.registerUser(this.activity, activity.settings.getNote(), activity.gcmRegisterId, activity.settings.isLoaded());
            } catch (JSONException ex0) {
                LogUtils.error(activity.logTag, "JSONException", ex0);
            }
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences saved = activity.getSharedPreferences("preferences_kinkyuji_push_key", 0);
            SharedPreferences.Editor editor = saved.edit();
            editor.putString("gcmRegisterId", activity.gcmRegisterId);
            // commit writes synchronously and leaves the id under gcmRegisterId in
            // preferences_kinkyuji_push_key.
            editor.commit();
        }
    }
}
