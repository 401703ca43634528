/*
 * Runnable that asks the scanning activity's scanner to dispatch its next scan.
 */
package com.bratavio.platform.components.tablet.activities;

final class ScanningStarterTask implements Runnable {
    final ScrScanning activity;

    ScanningStarterTask(final ScrScanning activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scanner.dispatchNextScan();
    }
}
