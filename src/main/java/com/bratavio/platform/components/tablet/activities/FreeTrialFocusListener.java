/*
 * Clears the free-trial confirmation code field whenever focus changes, if the typed code is
 * non-empty and appears inside the free-trial field's text.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class FreeTrialFocusListener implements View.OnFocusChangeListener {
    final ScrInternetFreeTrialActivation activity;

    FreeTrialFocusListener(final ScrInternetFreeTrialActivation activity) {
        this.activity = activity;
    }

    /**
     * Runs on both gaining and losing focus, because flag is not checked; for example, field
     * "AB12CD" with code "12" clears the code.
     */
    @Override
    public final void onFocusChange(final View view, final boolean flag) {
        final String s = activity.freeTrialEditText.getText().toString();
        final CharSequence text = activity.freeTrialCodeEditText.getText();
        if (text != null && text.length() > 0 && s.contains(text)) {
            activity.freeTrialCodeEditText.setText("");
        }
    }
}
