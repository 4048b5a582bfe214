package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

import com.app.util.PreferenceStore;

/**
 * Stops the voice helper, clears the held location and preferences, then exits to home.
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
    activity.mapController.getOverlay().stopPlayback();
    activity.mapController.getOverlay().cleanOldFiles();
    activity.mapController.getOverlay().clearQueue();
    activity.mapController.getLocationHolder().clear();
    PreferenceStore.clearAll(activity.preferences);
    activity.exitToHome();
  }
}
