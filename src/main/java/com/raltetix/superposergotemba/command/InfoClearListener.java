/*
 * Dialog handler that stops overlay playback, cleans old files, clears the overlay queue and the
 * location holder, and wipes the stored app preferences. It then leaves through exitToHome.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;

import com.app.util.PreferenceStore;

final class InfoClearListener implements DialogInterface.OnClickListener {

    final KinkyujiInfoBaseActivity activity;

    InfoClearListener(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.controller.getOverlay().stopPlayback();
        this.activity.controller.getOverlay().cleanOldFiles();
        this.activity.controller.getOverlay().clearQueue();
        this.activity.controller.getLocationHolder().clear();
        // InfoResetListener clears this same preferences file and then saves defaults back into
        // it; here nothing is written back.
        PreferenceStore.clearAll(this.activity.
                getSharedPreferences("preferences_raltetix_data_key",
                        Context.MODE_PRIVATE));
        this.activity.exitToHome();
    }
}
