package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;

import com.app.model.RouteSettings;
import com.app.lib.util.DeviceUtils;

import java.util.Locale;

final class ConfigStartListener implements DialogInterface.OnClickListener {

    final KinkyujiInfoBaseActivity activity;

    ConfigStartListener(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    /**
     * Builds fresh RouteSettings, hands them to TopActivity, then starts sync and updates the
     * background.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        WindowManager wm = (WindowManager) this.activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Screen width and height are stored in the route count and content count fields.
        final int width = display.getWidth();
        final int height = display.getHeight();

        activity.settings = new RouteSettings();
        activity.settings.setTitle("https://guide.example/gotemba");
        activity.settings.setRemark("https://guide.example");
        activity.settings.setNote("https://guide.example/gotemba");
        activity.settings.setDistrictName("https://guide.example");
        activity.settings.setCityCode("22215");
        activity.settings.setStateCode("22");
        activity.settings.setLocale(Locale.getDefault());
        activity.settings.setRouteCount(width);
        activity.settings.setContentCount(height);
        // This second setRemark replaces the URL set above with device info.
        activity.settings.setRemark(DeviceUtils.getDeviceInfo(activity));


        Intent topIntent = new Intent(this.activity, TopActivity.class);
        // Passed as an intent extra, so RouteSettings must be Serializable or Parcelable.
        topIntent.putExtra("intentData", this.activity.settings);
        this.activity.startActivity(topIntent);
        this.activity.startSyncThread();
        this.activity.updateBackground();
    }
}
