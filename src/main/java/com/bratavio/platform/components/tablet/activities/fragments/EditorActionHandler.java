/*
 * Lets the Done action or the Enter key in the fragment's message field click its save button.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {

	final BlockedScreenSettingsFragment fragment;

	EditorActionHandler(BlockedScreenSettingsFragment frag) {
		fragment = frag;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consume = false;
		if ((actionId == EditorInfo.IME_ACTION_DONE)
                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // Save is clicked when there is no key event or on key down only, so one Enter press
            // saves once while its key up is still consumed.
            if ((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) {
                fragment.saveButton.performClick();
            }
            consume = true;
		}
		return consume;
	}

}
