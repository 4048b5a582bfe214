// Stand-in for Google Play services' GoogleCloudMessaging (push registration); the work is
// done by com.google.android.gms.b.a.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging extends com.google.android.gms.b.a {

	private GoogleCloudMessaging(Context context) {
		super(context);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}
}
