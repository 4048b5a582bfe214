/*
 * Dialog handler that builds a fresh RouteSettings on the activity. It fills title and note with
 * the server base URL string and remark and district with the server host string. It adds fixed
 * city and state codes, the default locale, and the display's pixel width and height as the route
 * and content counts. It then opens TopActivity with these settings, starts the sync thread and
 * updates the background.
 */
package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;

import java.util.Locale;

final class ConfigStartListener implements DialogInterface.OnClickListener {

    final KinkyujiInfoBaseActivity activity;

    ConfigStartListener(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        WindowManager wm = (WindowManager) this.activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();

        // This replaces any earlier settings object before startActivity, startSyncThread and
        // updateBackground run, so anything they read from activity.settings is this new one.
        activity.settings = new RouteSettings();
        activity.settings.setTitle(activity.getString(R.string.server_base_url));
        activity.settings.setRemark(activity.getString(R.string.server_host));
        activity.settings.setNote(activity.getString(R.string.server_base_url));
        activity.settings.setDistrictName(activity.getString(R.string.server_host));
        activity.settings.setCityCode("22215");
        activity.settings.setStateCode("22");
        activity.settings.setLocale(Locale.getDefault());
        activity.settings.setRouteCount(width);
        activity.settings.setContentCount(height);


        Intent topIntent = new Intent(this.activity, TopActivity.class);
        // putExtra accepts the object only because RouteSettings is Serializable or Parcelable. It
        // is filled before this call so the extra carries the values set above.
        topIntent.putExtra("intentData", this.activity.settings);
        this.activity.startActivity(topIntent);
        this.activity.startSyncThread();
        this.activity.updateBackground();
    }
}
