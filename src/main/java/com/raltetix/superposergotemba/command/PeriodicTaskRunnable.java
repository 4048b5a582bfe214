/*
 * Recurring update step on the main screen that reposts activity.updateTask through
 * activity.handler for as long as the current page reports a non-zero interval. When any error
 * escapes, it reports the error and stops the voice helper before rethrowing. A RuntimeException
 * also clears the preferences.
 */
package com.raltetix.superposergotemba.command;

import android.os.SystemClock;

import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;
import com.raltetix.superposergotemba.utils.ErrorReporter;

import java.util.Calendar;

final class PeriodicTaskRunnable implements Runnable
{
  final OmoteBaseActivity activity;

  PeriodicTaskRunnable(OmoteBaseActivity activity0)
  {
    activity = activity0;
  }

  @Override
  public void run()
  {
    try
    {
      // A null handler means nothing is scheduled and the repetition ends.
      if (activity.handler != null)
      {
        AbstractOmoteBaseCommand command = activity.getCurrentPage();
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);

        long interval = command.getInterval();
        // Example: an interval of 5000 calls onDestroy on the page and queues the next run 5000 ms
        // of uptime from now; an interval of 0 stops the repetition.
        if (interval != 0L)
        {
          command.onDestroy();
          activity.handler.postAtTime(activity.updateTask, interval + SystemClock.uptimeMillis());
        }
      }
    }
    catch (OutOfMemoryError e)
    {
      // The report tag is the title cut before its last "on2"; e.g. "host/on2/x" gives "host/".
      ErrorReporter.reportThrowable(activity.appData.getTitle().substring(0, activity.appData.getTitle().lastIndexOf("on2")), "navitype=" + activity.appData.getNaviType(), e, activity.appData.isAdmin(), activity.appData.isLoaded());
      activity.mapController.getOverlay().stopPlayback();
      // Rethrown after reporting and stopping the voice helper, so the error still propagates.
      throw e;
    }
    catch (RuntimeException e)
    {
      ErrorReporter.reportThrowable(activity.appData.getTitle().substring(0, activity.appData.getTitle().lastIndexOf("on2")), "navitype=" + activity.appData.getNaviType(), e, activity.appData.isAdmin(), activity.appData.isLoaded());
      // Only the RuntimeException path clears preferences, before stopping playback and
      // rethrowing.
      PreferenceStore.clearAll(activity.preferences);
      activity.mapController.getOverlay().stopPlayback();
      throw e;
    }
  }
}
