/*
 * Dialog action that resets the app and reopens TopActivity. Voice playback and files are cleared,
 * along with the held location and preferences. activity.appData is rebuilt from fixed server
 * strings, fixed codes and the display size, keeping only the previous admin flag, and is passed
 * to the new page before the background task runs.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;

import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;
import com.app.model.RouteSettings;

import java.util.Locale;

final class ResetToTopClickListener implements DialogInterface.OnClickListener
{
  final OmoteBaseActivity activity;

  ResetToTopClickListener(OmoteBaseActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Playback is stopped and the location cleared before preferences are wiped, as in the other
    // reset listeners.
    activity.mapController.getOverlay().stopPlayback();
    activity.mapController.getOverlay().cleanOldFiles();
    activity.mapController.getOverlay().clearQueue();
    activity.mapController.getLocationHolder().clear();
    PreferenceStore.clearAll(activity.preferences);

    Display display = ((WindowManager)activity.getSystemService("window")).getDefaultDisplay();
    int containerWidth = display.getWidth();
    int containerHeight = display.getHeight();

    // The admin flag is captured before the old appData is discarded.
    boolean isAdmin = activity.appData.isAdmin();
    activity.appData = new RouteSettings();
    activity.appData.setTitle(activity.getString(R.string.server_base_url));
    activity.appData.setRemark(activity.getString(R.string.server_host));
    activity.appData.setNote(activity.getString(R.string.server_base_url));
    activity.appData.setDistrictName(activity.getString(R.string.server_host));
    activity.appData.setCityCode("22215");
    activity.appData.setStateCode("22");
    activity.appData.setLocale(Locale.getDefault());
    activity.appData.setRouteCount(containerWidth);
    activity.appData.setContentCount(containerHeight);
    activity.appData.setLoaded(activity.isDebuggable());
    activity.appData.setAdmin(isAdmin);

    // Unlike ResetAndRestartClickListener, guideMode is not checked; the top page is always
    // opened.
    activity.startActivity(new Intent(activity, TopActivity.class).putExtra("intentData", activity.appData));
    activity.runBackgroundTask();
  }
}
