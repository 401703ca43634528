/*
 * Watches the owner's number field and, after each edit, enables the save button only when the
 * field holds non-whitespace text. The button is looked up through owner.rootView on every change.
 * The before and during callbacks do nothing.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bratavio.platform.R;

final class SaveButtonWatcher implements TextWatcher {
    final BlockedScreenSettingsFragment owner;
    SaveButtonWatcher(BlockedScreenSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void afterTextChanged(Editable p1) {
        Button save = (Button) owner.rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);
        // Text is trimmed first, so input of only spaces, like "   ", becomes "" with length 0 and
        // disables saving.
        if (owner.numberField.getText().toString().trim() == null ||
                owner.numberField.getText().toString().trim().length() == 0) {
            save.setEnabled(false);
        } else {
            save.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

    }

    @Override
    public final void onTextChanged(CharSequence p1, int p2, int p3, int p4) {

    }
}
