/*
 * Wipes the app's preference file and then exits through the route select detail activity's static
 * exitApplication, passing the activity in.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.app.util.PreferenceStore;

final class ContentsRouteSelectDetailReloadListener implements DialogInterface.OnClickListener {
	final ContentsRouteSelectDetailActivity activity;

	ContentsRouteSelectDetailReloadListener(ContentsRouteSelectDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Mode 0 is MODE_PRIVATE; the file is cleared before exit so no saved route data remains.
		SharedPreferences sp = activity.getSharedPreferences("preferences_raltetix_data_key", 0);
		PreferenceStore.clearAll(sp);
		ContentsRouteSelectDetailActivity.exitApplication(activity);
	}
}
