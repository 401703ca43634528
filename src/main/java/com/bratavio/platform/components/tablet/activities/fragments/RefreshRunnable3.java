/*
 * Runnable posted to the UI thread that rebinds a ParentalControlFragment's views, rereading
 * settings and reloading categories.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class RefreshRunnable3
		implements Runnable {
  RefreshRunnable3(ParentalControlFragment paramroot) {
    this.fragment = paramroot;
  }
  final ParentalControlFragment fragment;
  @Override
  public final void run() {
    fragment.bindViews();
  }
}
