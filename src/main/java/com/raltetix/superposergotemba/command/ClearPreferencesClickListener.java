package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;

import com.app.util.PreferenceStore;

/**
 * Stops navigation and the scheduler, then exits to home. It clears the preferences file opened by
 * name here, not through activity.preferences.
 */
final class ClearPreferencesClickListener implements DialogInterface.OnClickListener
{
  final OmoteBaseActivity activity;

  ClearPreferencesClickListener(OmoteBaseActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.mapController.getNavigator().stopNavigation();
    activity.mapController.getNavigator().stopLocationUpdates();
    activity.mapController.getNavigator().clearRoute();
    activity.mapController.getScheduler().cancel();
    PreferenceStore.clearAll(activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE));
    activity.exitToHome();
  }
}
