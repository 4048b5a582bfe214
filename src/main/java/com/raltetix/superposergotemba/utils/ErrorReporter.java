/*
 * Builds error report URLs from stack trace text or from a Throwable and sends them as GET
 * requests through HttpGetTask. sanitize strips line breaks and spaces and replaces braces and
 * tabs with "__" before the text is encoded into the URL.
 */
package com.raltetix.superposergotemba.utils;

import android.net.Uri;

import com.app.codes.Codes;
import com.app.http.HttpGetTask;

public final class ErrorReporter implements Codes {
	/**
	 * Null or empty input gives ""; for example, "a b{c}\n" becomes "ab__c__".
	 */
	private static String sanitize(String value) {
		if ((value != null) && (value.length() > 0)) {
			return value.replaceAll("\\r\\n", "")
		        .replaceAll("\\r", "")
		        .replaceAll("\\n", "")
		        .replaceAll(" ", "")
		        .replaceAll("\\{", "__")
		        .replaceAll("\\}", "__")
		        .replaceAll("\\t", "__");
		}
		return "";
	}

	public static void reportStackTrace(String customUrl, String appName, String stackTrace) {
		String message = null;

		// The "Caused" section is used when it appears after position 0.
		int causedFlg = stackTrace.indexOf("Caused");
		if (causedFlg > 0) {
			String st = stackTrace.substring(causedFlg);
			message = st;

			// The message ends just before the first ")"; for example, "Caused by: X at
			// a.b(F.java:1)" gives "Causedby:Xata.b(F.java:1".
			int endFlg = st.indexOf(")");

			if (endFlg > 0) {
				message = sanitize(st.substring(0, endFlg));
			}

		} else if (causedFlg == -1) {

			int endFlg = stackTrace.indexOf(")");

			if (endFlg > 0) {
				message = sanitize(stackTrace.substring(0, endFlg));
			}

		}

		// Nothing is sent when no message was cut out, for example from a trace with neither
		// "Caused" nor ")".
		if ((message != null) &&
		        (message.length() > 0)) {
			// The message is URL-encoded and appended after "&" in the request URL.
			String url = customUrl + "error/log/on2/android/" + appName + "&" + Uri.encode(message);

			new HttpGetTask(null, 99).execute(new String[] {
					url, "false"
			});
		}
	}

	/**
	 * Sends the throwable's text and its top stack frame as two encoded segments; isDebug appends
	 * a fixed extra segment, and stayWriter becomes the task's second argument.
	 */
	public static void reportThrowable(String customUrl, String appName, Throwable throwable, boolean isDebug, boolean stayWriter) {

		StackTraceElement[] st = throwable.getStackTrace();

		String url = customUrl + "error/log/on2/android/" + appName + "&" + Uri.encode(sanitize(throwable.toString())) + "&" + Uri.encode(sanitize(st[0].toString()));

		if (isDebug) {
			url += "&omote_admin_mtn";
		}

		new HttpGetTask(null, 99).execute(new String[] {
				url, String.valueOf(stayWriter)
		});
	}
}
