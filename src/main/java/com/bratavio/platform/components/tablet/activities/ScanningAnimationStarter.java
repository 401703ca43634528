/*
 * Runnable that starts the frame animation on the scanning view's background. If the background is
 * not an AnimationDrawable, or any other exception occurs, it is logged instead of thrown.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.drawable.AnimationDrawable;

import com.bratavio.mobsec.core.Logger;

final class ScanningAnimationStarter implements Runnable {

  final ScrScanning scanning;

  ScanningAnimationStarter(ScrScanning scanning) {
    this.scanning = scanning;
  }

  @Override
  public final void run() {
    try {
		((AnimationDrawable)scanning.animatedView.getBackground()).start();
   
    } catch (Exception e) {
	  Logger.log("GENERAL", 5, " ", e);
    }
  }
}
