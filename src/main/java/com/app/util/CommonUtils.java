/*
 * Static helpers for URL encoding and dialing, plus showing one progress dialog and one toast at a
 * time. Each of the two is held in a static field that the next show call replaces.
 */
package com.app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class CommonUtils {

	private static ProgressDialog progressDialog;
	private static Toast toast;

	public static String urlEncode(String paramStr) {
		String encodeStr = "";
		// Null or empty input, or an encoding failure, returns an empty string, so callers never
		// get null.
		if( paramStr != null && paramStr.length() > 0 ) {
			try {
				encodeStr = URLEncoder.encode(paramStr, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		return encodeStr;
	}

	public static boolean isProgressDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	public static void showProgressDialog(Context argContext, CharSequence argMsg,
			boolean argIsCancel) {
		// Closes any earlier dialog first, so repeated calls leave only the newest one showing and
		// tracked.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(argContext);
		progressDialog.setMessage(argMsg);
		progressDialog.setCancelable(argIsCancel);

		progressDialog.show();
	}

	public static void dial(Context context, String phoneNumber) {
		if(context != null) {
			if(phoneNumber.length() > 0) {
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
			}
		}
	}

	public static void showToast(Context context, String msg, int duration) {
		// Cancels the previous toast so that rapid calls show only the latest message instead of
		// queueing them.
		if (CommonUtils.toast != null) {
			CommonUtils.toast.cancel();
			CommonUtils.toast = null;
		}

		CommonUtils.toast = Toast.makeText(context, msg, duration);
		CommonUtils.toast.show();
	}
}
