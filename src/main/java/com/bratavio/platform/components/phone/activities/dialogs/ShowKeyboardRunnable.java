package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens the soft keyboard for the given EditText using the fragment's activity, and does nothing
 * if the fragment has no activity or the input method service is not returned.
 */
final class ShowKeyboardRunnable implements Runnable {
	ShowKeyboardRunnable(AlternateContactsFragment fragment, EditText editText) {
		_fragment = fragment;
		_editText = editText;
	}

	final EditText _editText;
	final AlternateContactsFragment _fragment;

	@Override
	public final void run() {

		// Show the Device Keyboard...
		FragmentActivity activity = _fragment.getActivity();

		// The fragment can be detached by the time this runs, in which case getActivity() returns
		// null and the keyboard is not shown.
		if (activity != null) {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				inputManager.showSoftInput(_editText, 0);
			}
		}
	}
}
