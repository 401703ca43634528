/*
 * Starts the frame animation drawn as the background of the scanning activity's animation view.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.drawable.AnimationDrawable;

import com.bratavio.mobsec.core.Logger;

final class StartAnimationTask implements Runnable {
    final ScrScanning activity;

    StartAnimationTask(final ScrScanning activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If the background is missing or is not an AnimationDrawable, the exception is logged and
        // nothing starts.
        try {
            final AnimationDrawable animationDrawable = (AnimationDrawable) activity.animationView.getBackground();
            animationDrawable.start();
        } catch (Exception exception) {
            Logger.log("GENERAL", 5, " ", exception);
        }
    }
}
