/*
 * Dialog button handler that passes the private "preferences_raltetix_data_key" preferences to
 * PreferenceStore.clearAll and then calls DealsSelectActivity.exitApplication, so the clearing
 * always runs before the exit call.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;

import com.app.util.PreferenceStore;

final class ClearPreferencesListener implements android.content.DialogInterface.OnClickListener{
    final DealsSelectActivity activity;

    ClearPreferencesListener(DealsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreferenceStore.clearAll(activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE));
		DealsSelectActivity.exitApplication(activity);
	}
}
