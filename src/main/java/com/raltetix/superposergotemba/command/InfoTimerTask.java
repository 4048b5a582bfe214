/*
 * Scheduled step that lets the activity's current presenter decide when the next step runs. When
 * the presenter's interval is nonzero, it calls the presenter's onDestroy and re-posts
 * activity.pendingTask that many milliseconds ahead. A zero interval or a null handler posts
 * nothing, so the cycle stops there.
 */
package com.raltetix.superposergotemba.command;

import android.os.SystemClock;

import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.command.base.AbstractInfoBaseCommand;

import java.util.Calendar;

final class InfoTimerTask implements Runnable {
    final KinkyujiInfoBaseActivity activity;

    InfoTimerTask(final KinkyujiInfoBaseActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void run() {
        // Errors stop the voice playback and are rethrown. A RuntimeException also clears the stored
        // preferences first.
        try {
            Calendar sysTime;
            if (this.activity.handler != null) {
                AbstractInfoBaseCommand infoCommand = this.activity.getCurrentPresenter();
                sysTime = Calendar.getInstance();

                sysTime.setTimeInMillis(System.currentTimeMillis());
                long interval = infoCommand.getInterval();
                if (interval != 0) {
                    infoCommand.onDestroy();
                    // postAtTime measures against uptimeMillis, which excludes deep sleep; an
                    // interval of 5000 schedules the next run after 5 seconds of awake time.
                    this.activity.handler.postAtTime(this.activity.pendingTask, interval + SystemClock.uptimeMillis());
                }
            }
        } catch (OutOfMemoryError err) {
            activity.controller.getOverlay().stopPlayback();
            throw err;
        } catch (RuntimeException err) {
            PreferenceStore.clearAll(activity.prefs);
            activity.controller.getOverlay().stopPlayback();
            throw err;
        }
    }
}
