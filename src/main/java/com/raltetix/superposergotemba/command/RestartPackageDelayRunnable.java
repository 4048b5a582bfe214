/*
 * Sleeps 500 ms, then asks ActivityManager to restart this app's package; the restart sits in
 * finally so an interrupted sleep still triggers it.
 */
package com.raltetix.superposergotemba.command;

import android.app.ActivityManager;

final class RestartPackageDelayRunnable implements Runnable
{
  final OmoteBaseActivity activity;

  RestartPackageDelayRunnable(OmoteBaseActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void run()
  {
    try
    {
      Thread.sleep(500);
    }
    catch (InterruptedException e) {
    }
    finally
    {
      ((ActivityManager)activity.getSystemService("activity")).restartPackage(activity.getPackageName());
    }
  }
}
