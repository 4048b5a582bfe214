package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;

import com.app.util.PreferenceStore;

final class CategoryClearPreferencesListener implements DialogInterface.OnClickListener {

	CategoryClearPreferencesListener(CategoryRouteSelectDetailActivity parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Empties the private "preferences_raltetix_data_key" store. This happens before
		// exitApplication is called, so that call sees no stored entries.
		PreferenceStore.clearAll(
				parent.getSharedPreferences(
						"preferences_raltetix_data_key",
						Context.MODE_PRIVATE
				)
		);
		CategoryRouteSelectDetailActivity.exitApplication(parent);
	}

	final CategoryRouteSelectDetailActivity parent;

}
