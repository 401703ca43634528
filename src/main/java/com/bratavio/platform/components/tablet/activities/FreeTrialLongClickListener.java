/*
 * Blocks long presses on the free-trial screen's view.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class FreeTrialLongClickListener implements View.OnLongClickListener {
    final ScrInternetFreeTrialActivation activity;

    FreeTrialLongClickListener(final ScrInternetFreeTrialActivation activity) {
        this.activity = activity;
    }

    /**
     * Returning true consumes the long press, so the view's default long-press handling does not
     * run.
     */
    @Override
    public final boolean onLongClick(final View view) {
        return true;
    }
}
