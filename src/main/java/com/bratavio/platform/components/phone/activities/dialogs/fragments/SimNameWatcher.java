/*
 * Keeps a SIM name field tidy and drives the owner's OK button and its one-time length warning
 * after each edit.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;

final class SimNameWatcher implements TextWatcher {
    final SimNameFragment owner;

    SimNameWatcher(SimNameFragment owner) {
        this.owner = owner;
    }

    public final void onTextChanged(CharSequence str, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence str, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable editable) {
        String str = editable.toString();
        int len = str.length();
        // Each pass replaces non-overlapping double spaces and drops newlines. setText re-enters
        // this method, so longer runs shrink over repeated passes; for example, four spaces become
        // two and then one.
        if (str.contains("  ") || str.contains("\n")) {
            int start = str.indexOf("  ");
            str = str.replaceAll("  ", " ").replaceAll("\n", "");
            owner.editText.setText(str);
            // The cursor is placed just after the first double space, clamped to the new length.
            owner.editText.setSelection(Math.min(start + 1, owner.editText.length()));
        }
        // OK stays disabled for blank text or text equal to the owner's editTextMessage.
        if (str.equals(owner.editTextMessage) || str.equals("") || str.equals("\n") || str.trim().equals("")) {
            owner.okButton.setEnabled(false);
        } else {
            owner.okButton.setEnabled(true);
        }
        // len is measured before cleanup. The toast fires once at the 30-character cap, and the
        // flag resets only after the text drops below 30.
        if (len >= 30) {
            if (!owner.limitWarned) {
                UiHelpers.showCenteredToastById(R.string.msg_at_duplicate_sim_max_limit_reached, 1);
                owner.limitWarned = true;
                return;
            }
            return;
        }
        owner.limitWarned = false;
    }
}
