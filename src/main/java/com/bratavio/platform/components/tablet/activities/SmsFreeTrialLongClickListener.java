/*
 * Shows the hidden free-trial code view when the user long-presses on the SMS free-trial screen.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class SmsFreeTrialLongClickListener implements View.OnLongClickListener {
    final ScrSmsFreeTrialActivation activity;

    SmsFreeTrialLongClickListener(final ScrSmsFreeTrialActivation activity) {
        this.activity = activity;
    }

    /**
     * setVisibility(0) makes the view visible, and returning true consumes the press.
     */
    @Override
    public final boolean onLongClick(final View view) {
        activity.freeTrialCodeView.setVisibility(0);
        return true;
    }
}
