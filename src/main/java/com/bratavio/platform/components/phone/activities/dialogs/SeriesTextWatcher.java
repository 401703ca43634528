/*
 * Forwards every text change to the fragment's validateInput; the other two callbacks do nothing.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

final class SeriesTextWatcher implements TextWatcher
{
	final BlockedSeriesFragment fragment;
	SeriesTextWatcher(BlockedSeriesFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    	// Runs on each edit, typed or pasted.
    	this.fragment.validateInput();
    }

    // Unused TextWatcher callbacks.
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public final void afterTextChanged(Editable s) {
	}
}
