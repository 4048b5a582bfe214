/*
 * Countdown posted once per second on the activity's handler. It shows the remaining seconds in
 * infoText4 and calls launchInfoBase when the count runs out.
 */
package com.raltetix.superposergotemba.command;

import com.raltetix.superposergotemba.R;

final class JisinCountdown implements Runnable {

    final long countdownTime;

    long countdownSeconds;

    final KinkyujiJisinInfoActivity activity;

    JisinCountdown(final KinkyujiJisinInfoActivity activity0, final long countdownTime0) {
        this.activity = activity0;
        this.countdownTime = countdownTime0;
        countdownSeconds = this.countdownTime;
    }

    @Override
    public final void run() {
        // The decrement comes before the display: starting at 3, the runs show 2, 1 and 0, and the
        // fourth run launches the info base.
        countdownSeconds = countdownSeconds - 1;
        if (countdownSeconds >= 0) {
            this.activity.infoText4.setText(String
                    .format(countdownSeconds
                            + this.activity.getResources().getString(
                            R.string.jisin_info_second_name)));

            this.activity.handler.postDelayed(this, 1000);
        } else {
            this.activity.launchInfoBase();
        }
    }
}
