/*
 * Clears the retype field when focus changes if its non-empty text appears within the email
 * field's text.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class InternetEmailFocusListener implements View.OnFocusChangeListener {
    final ScrInternetActivation activity;

    InternetEmailFocusListener(final ScrInternetActivation activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean flag) {
        final String s = activity.emailEditText.getText().toString();
        final CharSequence text = activity.retypeEditText.getText();
        if (text != null && text.length() > 0 && s.contains(text)) {
            activity.retypeEditText.setText("");
        }
    }
}
