/*
 * Waits 500 ms and then asks the ActivityManager to restart this app's package.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;

final class MapViewSpotRestartRunnable
  implements Runnable
{
  final MapViewSpotActivity activity;

  MapViewSpotRestartRunnable(MapViewSpotActivity activity)
  {
    this.activity = activity;
  }



  @Override
  public final void run()
  {
    // The restart sits in finally, so it happens even when the sleep is interrupted; "activity" is
    // the Context.ACTIVITY_SERVICE name.
    try
    {
      Thread.sleep(500L);
      return;
    }
    catch (InterruptedException e)
    {
      return;
    }
    finally
    {
      ((ActivityManager)this.activity.getSystemService("activity")).restartPackage(this.activity.getPackageName());
    }
  }
}
