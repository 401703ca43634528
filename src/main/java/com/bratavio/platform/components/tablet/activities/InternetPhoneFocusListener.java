/*
 * Clears the retype field when focus changes if its non-empty text appears within the phone
 * field's text.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class InternetPhoneFocusListener implements View.OnFocusChangeListener {
    final ScrInternetActivation activity;

    InternetPhoneFocusListener(final ScrInternetActivation activity) {
        this.activity = activity;
    }

    /**
     * Runs on both gaining and losing focus; for example, phone "5551234" with retype "1234" is
     * cleared, while an empty retype is left unchanged.
     */
    @Override
    public final void onFocusChange(final View view, final boolean flag) {
        final String s = activity.phoneEditText.getText().toString();
        final CharSequence text = activity.retypeEditText.getText();
        if (text != null && text.length() > 0 && s.contains(text)) {
            activity.retypeEditText.setText("");
        }
    }
}
