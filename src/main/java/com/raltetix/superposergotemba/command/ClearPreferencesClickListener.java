package com.raltetix.superposergotemba.command;

import android.content.Context;
import android.content.DialogInterface;

import com.app.util.PreferenceStore;

/**
 * Stops the voice helper and clears the held location, then exits to home. It clears the preferences file opened by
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
    activity.mapController.getOverlay().stopPlayback();
    activity.mapController.getOverlay().cleanOldFiles();
    activity.mapController.getOverlay().clearQueue();
    activity.mapController.getLocationHolder().clear();
    PreferenceStore.clearAll(activity.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE));
    activity.exitToHome();
  }
}
