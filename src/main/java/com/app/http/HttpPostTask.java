package com.app.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.sensor.ResultCallback;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The Class HttpPostTask.
 */
public final class HttpPostTask extends AsyncTask{
	
	// Variables
	/** The activity. */
	private Activity activity;
	
	/** The listener. */
	private ResultCallback listener;	
	
	/** Log Tag. */
	private final String logTag = "HttpPostAsyncTask";
	
	/** The json. */
	private JSONObject json;
	
	/** The callback id. */
	private int callbackId;
	
	/** The result. */
	private Object result;
	
	/**
	 * Instantiates a new http post task.
	 *
	 * @param activity the activity
	 * @param json the json
	 * @param callbackId the callback id
	 */
	// constructor
	public HttpPostTask(final Activity activity, final JSONObject json, final int callbackId){
		this.listener = null;
		this.json = null;
		this.result = null;
		this.activity = null;
		this.activity = activity;
		// The activity must implement ResultCallback, otherwise this cast throws
		// ClassCastException in the constructor.
		this.listener = (activity != null) ? ((ResultCallback)activity) : null;
		this.callbackId = callbackId;
		this.json = json;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// A varargs execute call on the raw AsyncTask builds an Object[], so the params are copied
		// into a String[]. Index 1 must exist but may be null.
		final String[] data = Arrays.copyOf(params, params.length, String[].class);
		final String url = data[0];
		Boolean isRedirectUrl = false;
		if (data[1] != null) isRedirectUrl = Boolean.valueOf(data[1]).booleanValue();
		
		int result = 0;
		
		if (url != null && url.length() > 0){
			this.result = HttpPostHelper.postJson(url, json);
			// This status is made up here. It is 200 whenever a 2xx body came back, 424 when
			// postJson returned null, and 0 for an empty URL.
			result = (this.result != null) ? HttpStatus.SC_OK : HttpStatus.SC_FAILED_DEPENDENCY;
		}

		return new Integer(result);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object object) {
		// Runs on the UI thread. The listener receives the status, the callback id and the raw
		// response string.
		final Integer result = (Integer)object;
		super.onPostExecute(result);
		
		// check listener
		if (listener != null) listener.onEvent(result, this.callbackId, this.result);
	}
}
