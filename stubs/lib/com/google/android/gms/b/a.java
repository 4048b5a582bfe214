// Stand-in for the push client of Google Play services (com.google.android.gms.b.a, the
// obfuscated name under which the app also refers to GoogleCloudMessaging). The push service
// is not available here: register() hands out one id per device, made once and kept.
package com.google.android.gms.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class a {

	private final Context context;

	protected a(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static a a(Context context) {
		return new a(context);
	}

	/** Returns the device's registration id (never empty); the sender ids are not used. */
	public String register(String... senderIds) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
