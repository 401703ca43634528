/*
 * On the Play Store activation screen, makes the next action or Enter trigger the confirm button
 * while the submit button is disabled.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class PlayStoreEnterKeyListener implements TextView.OnEditorActionListener {
    final ScrPlayStoreActivation activity;

    PlayStoreEnterKeyListener(final ScrPlayStoreActivation activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the confirm click happens; for example, Enter with submit enabled
     * returns false and default handling runs.
     */
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean flag = true;
        if (actionId == 5 || keyEvent != null && keyEvent.getKeyCode() == 66) {
            if (!activity.submitButton.isEnabled()) {
                activity.confirmButton.performClick();
                return flag;
            }
            flag = false;
        } else {
            flag = false;
        }
        return flag;
    }
}
