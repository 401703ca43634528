/*
 * Keeps the blocked-screen settings save button enabled only while the fragment's number field
 * holds non-blank text, re-checking the field after every edit. It reads the fragment's rootView
 * and numberField on each call, so both must be set before text changes reach it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bratavio.platform.R;

final class BlockedScreenWatcher implements TextWatcher
{
	final BlockedScreenSettingsFragment outer;

	BlockedScreenWatcher(final BlockedScreenSettingsFragment bssf)
	{
		outer = bssf;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		// The button is looked up on each edit rather than kept, so it always comes from whatever
		// view rootView holds at that moment.
		Button btnSave = (Button)outer.rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);
		// Whitespace counts as empty: "  " trims to length 0 and leaves the button disabled, while
		// " 5 " trims to "5" and enables it.
		if((outer.numberField.getText().toString().trim() != null) && (outer.numberField.getText().toString().trim().length() != 0) ) 
		{
			btnSave.setEnabled(true);
		}
		else {
			btnSave.setEnabled(false);
		}
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
}
