/*
 * On confirm, wipes every value in the app's preference file and then sends the route detail
 * activity to exitToHome.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.app.util.PreferenceStore;

final class AppEndConfirmListener implements DialogInterface.OnClickListener {
	final ContentsRouteDetailActivity activity;
	
	AppEndConfirmListener(ContentsRouteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Mode 0 is MODE_PRIVATE; clearing runs before exitToHome so nothing saved survives the
		// exit.
		SharedPreferences sp = activity.getSharedPreferences("preferences_raltetix_data_key", 0);
		PreferenceStore.clearAll(sp);
		activity.exitToHome();
	}
}
