/*
 * Refreshes the contents markers of MapViewSpotActivity, and can only do so during its first three
 * runs.
 */
package com.raltetix.superposergotemba.command;

final class MapViewSpotInitRunnable
  implements Runnable
{
  final MapViewSpotActivity activity;
  int count;

  MapViewSpotInitRunnable(MapViewSpotActivity activity)
  {
    this.activity = activity;
    this.count = 0;
  }

  @Override
  public final void run()
  {
    // count is tested first and always advances. Runs that see count 0, 1 and 2 may update, and
    // the fourth run sees 3 and stops. A null or empty contentNos still uses up a run.
    if ((this.count++ < 3) && (this.activity.contentNos != null) && (this.activity.contentNos.length > 0))
      this.activity.updateContentsMarkers();
  }
}
