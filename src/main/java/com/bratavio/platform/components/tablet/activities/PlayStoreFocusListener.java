/*
 * Clears the confirmation field when focus changes if its non-empty text appears within the key
 * field's text.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class PlayStoreFocusListener implements View.OnFocusChangeListener {
    final ScrPlayStoreActivation activity;

    PlayStoreFocusListener(final ScrPlayStoreActivation activity) {
        this.activity = activity;
    }

    /**
     * Runs on both gaining and losing focus; for example, key "ABCD-1234" with confirm "ABCD"
     * empties confirm, while an empty confirm is left unchanged.
     */
    @Override
    public final void onFocusChange(final View view, final boolean flag) {
        final String s = activity.keyEditText.getText().toString();
        final CharSequence text = activity.confirmEditText.getText();
        if (text != null && text.length() > 0 && s.contains(text)) {
            activity.confirmEditText.setText("");
        }
    }
}
