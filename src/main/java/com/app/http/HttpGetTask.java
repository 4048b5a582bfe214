/*
 * Runs one HTTP GET off the main thread. Back on the main thread, it passes the status code, the
 * caller's request code and, after a 200, the response text to the activity.
 */
package com.app.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.sensor.ResultCallback;

import java.util.Arrays;

public final class HttpGetTask extends AsyncTask {
    private final String tag = "HttpGetAsyncTask";
    private ResultCallback callback = null;
    private Object result = null;
    private int requestCode = 0;

    public HttpGetTask(Activity activity, int requestCode) {
        // A non-null activity must implement ResultCallback; with null, the task still runs but
        // reports to no one.
        this.callback = activity == null ? null : (ResultCallback) activity;
        this.requestCode = requestCode;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        // execute() needs at least two String arguments, the URL and then the flag; with only one,
        // reading index 1 throws.
        String[] urlAr = Arrays.copyOf(params, params.length, String[].class);
        String targetApi = urlAr[0];
        // The second parameter is parsed but has no effect.
        boolean waitFlag = urlAr[1] != null && Boolean.valueOf(urlAr[1]).booleanValue();
        // A null or empty URL skips the request and yields status 0.
        int responseCode = 0;
        if (targetApi != null && targetApi.length() > 0) {
            responseCode = HttpGetHelper.fetchJson(targetApi);
            // Any status other than 200 leaves result null, so the callback receives null
            // alongside the code.
            if (responseCode == 200) {
                this.result = HttpGetHelper.getResponseText();
            }
        }
        return Integer.valueOf(responseCode);
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object statusCode) {
        Integer code = (Integer) statusCode;
        super.onPostExecute(code);
        if (this.callback != null) {
            this.callback.onEvent(code, this.requestCode, this.result);
        }
    }
}
