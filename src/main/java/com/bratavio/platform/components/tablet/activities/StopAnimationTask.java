/*
 * Stops the scanning activity's background frame animation, logging any exception thrown instead
 * of passing it on.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.drawable.AnimationDrawable;

import com.bratavio.mobsec.core.Logger;

final class StopAnimationTask implements Runnable {
    final ScrScanning activity;

    StopAnimationTask(final ScrScanning activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A background that is not an AnimationDrawable throws a ClassCastException here, which is
        // caught below.
        try {
            ((AnimationDrawable) activity.animationView.getBackground()).stop();
        } catch (Exception exception) {
            Logger.log("GENERAL", 5, " ", exception);
        }
    }
}
