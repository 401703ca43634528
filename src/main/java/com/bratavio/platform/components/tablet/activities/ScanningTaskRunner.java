/*
 * Runnable that calls reset on the scanning screen's scanTask when run.
 */
package com.bratavio.platform.components.tablet.activities;

final class ScanningTaskRunner implements Runnable {

  final ScrScanning scanning;

  ScanningTaskRunner(ScrScanning scanning) {
    this.scanning = scanning;
  }

  @Override
  public final void run() {
    scanning.scanTask.reset();
  }
}
