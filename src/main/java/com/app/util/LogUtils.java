/*
 * Thin wrappers over Android Log that prefix every message with "### " and pass the tag unchanged.
 */
package com.app.util;

import android.util.Log;

public final class LogUtils {

	public static void debug(String tag, String msg) {
		Log.d(tag, "### " + msg, null);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, "### " + msg, t);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, "### " + msg, null);
	}
}
