/*
 * Runnable that calls the scanning activity's startScanning when it is run.
 */
package com.bratavio.platform.components.tablet.activities;

final class ScanningStarter implements Runnable {
    final ScrScanning activity;

    ScanningStarter(final ScrScanning activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startScanning();
    }
}
