/*
 * Makes the keyboard's done action or the Enter key press the internet activation screen's submit
 * button.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class SmsEditorActionListener2 implements TextView.OnEditorActionListener {
    final ScrInternetActivation activity;

    SmsEditorActionListener2(final ScrInternetActivation activity) {
        this.activity = activity;
    }

    /**
     * Action id 6 or Enter key code 66 returns true even on key up, so the editor's own handling
     * is skipped for both events. Other input returns false.
     */
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean flag = true;
        if (actionId != 6 && (keyEvent == null || keyEvent.getKeyCode() != 66)) {
            flag = false;
        } else {
            // Enter reaches here on key down and again on key up; only the down press clicks.
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                activity.submitButton.performClick();
            }
        }
        return flag;
    }
}
