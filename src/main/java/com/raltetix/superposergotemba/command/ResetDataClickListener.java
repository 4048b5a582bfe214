package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

import com.app.util.PreferenceStore;

/**
 * Stops navigation, location updates and the scheduler, clears preferences, then exits to home.
 * appData is not rebuilt.
 */
final class ResetDataClickListener implements DialogInterface.OnClickListener
{
  final OmoteBaseActivity activity;

  ResetDataClickListener(OmoteBaseActivity activity0)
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
    PreferenceStore.clearAll(activity.preferences);
    activity.exitToHome();
  }
}
