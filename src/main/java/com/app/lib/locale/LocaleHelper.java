package com.app.lib.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Makes the locale the default one and the locale of the context's resources.
 */
public final class LocaleHelper {

	public static void applyLocale(Context context, Locale locale) {
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, null);
	}
}
