package com.raltetix.superposergotemba.utils;

import android.app.Application;

/**
 * Installs ErrorLogHandler in front of the default uncaught-exception handler.
 */
public final class ApplicationBase extends Application {

	@Override
	public final void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(
				new ErrorLogHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
	}
}
