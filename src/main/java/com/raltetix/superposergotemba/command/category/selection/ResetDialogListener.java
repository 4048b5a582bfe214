/*
 * When the dialog is confirmed, stops and clears the owner's overlay playback, queue, old files
 * and location holder, and wipes the saved preferences. It then replaces the owner's store with a
 * fresh RouteSettings that keeps only a few values from the old one and takes the locale selected
 * in the owner. The new settings are saved and passed as "intentData" to
 * ContentsRouteSelectActivity when the old navi type is 3, or to RouteSelectActivity otherwise.
 * Finally the owner activity's background task runs.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.model.RouteSettings;
import com.app.lib.locale.LocaleHelper;
import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.ContentsRouteSelectActivity;
import com.raltetix.superposergotemba.command.OmoteBaseActivity;
import com.raltetix.superposergotemba.command.RouteSelectActivity;

import java.util.Locale;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    final LanguageSelectCommand owner;

    ResetDialogListener(final LanguageSelectCommand owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.owner.host.getOverlay().stopPlayback();
        this.owner.host.getOverlay().cleanOldFiles();
        this.owner.host.getOverlay().clearQueue();
        this.owner.host.getLocationHolder().clear();

        PreferenceStore.clearAll(this.owner.prefs);

        // These values must be read before the store is replaced below, because afterwards
        // owner.store refers to the new object. naviType only chooses the next activity and is not
        // copied into the new store.
        final int genreType = this.owner.store.getRouteCount();
        final int contentType = this.owner.store.getContentCount();
        final int naviType = this.owner.store.getNaviType();
        final String naviTypeString = this.owner.store.getRouteType();
        final String queryPoint = this.owner.store.getStartCode();
        final String travelFlag = this.owner.store.getRouteTime();
        final boolean isAuthenticated = this.owner.store.isLoaded();

        this.owner.store = new RouteSettings();
        // Server settings come from resources: title and note both take the base URL, and remark
        // and district name both take the host. The city and state codes are fixed values.
        this.owner.store.setTitle(this.owner.getAppContext().getString(R.string.server_base_url));
        this.owner.store.setRemark(this.owner.getAppContext().getString(R.string.server_host));
        this.owner.store.setNote(this.owner.getAppContext().getString(R.string.server_base_url));
        this.owner.store.setDistrictName(this.owner.getAppContext().getString(R.string.server_host));
        this.owner.store.setCityCode("22215");
        this.owner.store.setStateCode("22");
        final Locale defaultLocale = Locale.getDefault();
        this.owner.store.setLocale(defaultLocale);
        this.owner.store.setRouteCount(genreType);
        this.owner.store.setContentCount(contentType);
        this.owner.store.setLoaded(isAuthenticated);
        // A reset always leaves admin mode off, whatever the old store held.
        this.owner.store.setAdmin(false);
        this.owner.store.setRouteType(naviTypeString);
        this.owner.store.setRouteTime(travelFlag);
        this.owner.store.setStartCode(queryPoint);

        // Overrides the default locale set just above, so the saved locale is always the one
        // selected in the owner; it is applied, so the route list asks in it.
        final Locale selectedLang = this.owner.selectedLocale;
        this.owner.store.setLocale(selectedLang);
        LocaleHelper.applyLocale(this.owner.getAppContext(), selectedLang);

        final RouteSettings rs = this.owner.store;
        final Context context = this.owner.getAppContext();
        // Saving happens after clearAll and after the selected locale is set, so the stored
        // preferences hold exactly the new settings.
        PreferenceStore.save(this.owner.prefs, rs);
        Intent intent;
        // Example: a navi type of 3 opens ContentsRouteSelectActivity, and any other value, such
        // as 0 or 1, opens RouteSelectActivity.
        if (naviType == 3) {
            intent = new Intent(this.owner.getAppContext(), ContentsRouteSelectActivity.class);
        } else {
            intent = new Intent(this.owner.getAppContext(), RouteSelectActivity.class);
        }
        intent.putExtra("intentData", this.owner.store);
        // activity8 is cast to OmoteBaseActivity; an owner activity of another type would throw
        // ClassCastException here.
        final OmoteBaseActivity activity = (OmoteBaseActivity) this.owner.activity8;
        activity.startActivity(intent);
        final OmoteBaseActivity activity2 = (OmoteBaseActivity) this.owner.activity8;
        activity2.runBackgroundTask();
    }
}
