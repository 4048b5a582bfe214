/*
 * Dialog handler that resets the app to its base info screen. It stops playback, cleans the
 * overlay files and queue, clears location data and the stored preferences, then rebuilds
 * activity.settings with default route and content values and saves them back. It then sets the
 * default locale to Japan, reinitialises the presenters and background, shows the shelter menu and
 * selects page 2. Only the route-deleted flag survives the reset: it is read first and restored
 * after the defaults are written.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class InfoResetListener implements DialogInterface.OnClickListener {
    final KinkyujiInfoBaseActivity activity;

    InfoResetListener(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // This is read before anything is cleared, so the value put back below is the one from
        // before the reset.
        boolean isDeleted = this.activity.settings.isRouteDeleted();
        this.activity.controller.getOverlay().stopPlayback();
        this.activity.controller.getOverlay().cleanOldFiles();
        this.activity.controller.getOverlay().clearQueue();
        this.activity.controller.getLocationHolder().clear();
        PreferenceStore.clearAll(this.activity.
                getSharedPreferences("preferences_raltetix_data_key",
                        Context.MODE_PRIVATE));
        // Codes 81 to 89 are all flagged true.
        Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
        iconChangeFlags.put("81", true);
        iconChangeFlags.put("82", true);
        iconChangeFlags.put("83", true);
        iconChangeFlags.put("84", true);
        iconChangeFlags.put("85", true);
        iconChangeFlags.put("86", true);
        iconChangeFlags.put("87", true);
        iconChangeFlags.put("88", true);
        iconChangeFlags.put("89", true);
        this.activity.settings.setIconChangeFlags(iconChangeFlags);
        this.activity.settings.setRouteStart(true);
        this.activity.settings.setRouteEnd(false);
        this.activity.settings.setRouteName(this.activity.getResources().
                getString(R.string.info_base_title_name));
        this.activity.settings.setMapZoomLevel(7);
        this.activity.settings.setRouteCode(null);
        // Empty arrays, not null, are stored for the six content lists, so they hold zero entries
        // after the reset.
        String[] contentCds = new String[0];
        String[] contentTypes = new String[0];
        String[] contentNames = new String[0];
        String[] contentSeqs = new String[0];
        double[] contentLatitudes = new double[0];
        double[] contentLongitudes = new double[0];
        this.activity.settings.setContentCds(contentCds);
        this.activity.settings.setContentTypes(contentTypes);
        this.activity.settings.setContentNames(contentNames);
        this.activity.settings.setContentSeqs(contentSeqs);
        this.activity.settings.setContentLatitudes(contentLatitudes);
        this.activity.settings.setContentLongitudes(contentLongitudes);
        this.activity.settings.setNaviType(0);
        this.activity.settings.setMainDispChangeId(2);
        this.activity.settings.setMemoText("map");

        this.activity.settings.setRouteDeleted(isDeleted);
        // mode becomes 2, the value just passed to setMainDispChangeId.
        this.activity.mode = this.activity.settings.getMainDispChangeId();
        SharedPreferences appPreferences = this.activity.
                getSharedPreferences("preferences_raltetix_data_key",
                        Context.MODE_PRIVATE);
        // This save comes after clearAll, so the preferences file holds only this default set plus
        // the restored route-deleted flag.
        PreferenceStore.save(appPreferences, this.activity.settings);
        // This changes the default locale for the whole process, not just this activity.
        Locale.setDefault(Locale.JAPAN);
        Bundle savedState = this.activity.savedState;
        // This runs only after settings and mode have been reset and saved.
        this.activity.initPresenters();
        this.activity.updateBackground();
        // Guidance (navigation type 1) hid the shelter menu in onCreate; type 0 shows it again.
        this.activity.shelterMenu.setVisibility(View.VISIBLE);
        // The activity itself handles shelter menu clicks.
        this.activity.shelterMenu.setOnClickListener(this.activity);

        this.activity.selectPage(2);
    }
}
