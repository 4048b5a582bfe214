/*
 * Wipes the stored app preferences and then shuts the application down when the dialog button is
 * clicked.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;

import com.app.util.PreferenceStore;

final class MapViewSpotClearDataListener
  implements DialogInterface.OnClickListener
{
  final MapViewSpotActivity activity;

  MapViewSpotClearDataListener(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Mode 0 is Context.MODE_PRIVATE; the preferences are cleared before finishApplication is
    // called.
    PreferenceStore.clearAll(this.activity.getSharedPreferences("preferences_raltetix_data_key", 0));
    this.activity.finishApplication();
  }
}
