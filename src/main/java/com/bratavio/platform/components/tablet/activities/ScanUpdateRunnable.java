/*
 * Runnable that stops the scanning activity's current scan through its scanner.
 */
package com.bratavio.platform.components.tablet.activities;

final class ScanUpdateRunnable implements Runnable {
    final ScrScanning activity;

    ScanUpdateRunnable(final ScrScanning activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scanner.stopScan();
    }
}
