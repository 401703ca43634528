/*
 * Turns the Save button of the owning UpdateEmailFragment on only when the trimmed email text is
 * non-empty and differs from oldId; an empty field also gets the registration hint. It reads the
 * field from the owner, not from the Editable argument.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.R;

/**
 * Listener for email text change.
 */
final class EmailTextWatcher implements TextWatcher {

    final UpdateEmailFragment owner;

    EmailTextWatcher(UpdateEmailFragment updateEmailFragment) {
	owner = updateEmailFragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
	String newId = null;

	if (owner.emailField.getText() != null) {
	    newId = owner.emailField.getText().toString().trim();
	}

	if (newId == null || newId.length() == 0) {
	    owner.emailField.setHint(R.string.phone_hint_reg_email);
	    owner.saveButton.setEnabled(false);
	} else {
	    if (newId.equals(owner.oldId)) {
		owner.saveButton.setEnabled(false);
	    } else {
		owner.saveButton.setEnabled(true);
	    }
	}
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	// Do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
	// Do nothing
    }

}
