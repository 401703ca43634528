/*
 * Makes the keyboard's next action or the Enter key submit the internet activation form, but only
 * once the phone field is disabled.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class InternetEditorActionListener implements TextView.OnEditorActionListener {
    final ScrInternetActivation activity;

    InternetEditorActionListener(final ScrInternetActivation activity) {
        this.activity = activity;
    }

    /**
     * Action id 5 arrives with no key event, and Enter is key code 66. Any other input returns
     * false, so normal editor handling goes on.
     */
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean flag = false;
        if (actionId != 5 && (keyEvent == null || keyEvent.getKeyCode() != 66)) return false;
        // While the phone field is still enabled, false is returned and the default action runs,
        // such as moving focus to the next field.
        if (!activity.phoneEditText.isEnabled()) {
            activity.submitButton.performClick();
            flag = true;
        }
        return flag;
    }
}
