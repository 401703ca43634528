/*
 * Timer tick for the scanning screen that passes message 0 to the activity's scan handler from the
 * timer's thread.
 */
package com.bratavio.platform.components.tablet.activities;

import java.util.TimerTask;

final class ScanTimerTask extends TimerTask {
    final ScrScanning activity;

    private ScanTimerTask(final ScrScanning activity) {
        this.activity = activity;
    }

    ScanTimerTask(final ScrScanning activity, final byte b) {
        this(activity);
    }

    @Override
    public final void run() {
        // Ticks stop being forwarded once the activity clears scanTimerTask or sets scanCancelled,
        // even if the timer keeps firing.
        if (activity.scanTimerTask != null && !activity.scanCancelled) {
            activity.scanHandler.sendEmptyMessage(0);
        }
    }

}
