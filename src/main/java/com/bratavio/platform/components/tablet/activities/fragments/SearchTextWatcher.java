/*
 * Watches a SimContactFragment number field and, on each change, enables or disables the owner's
 * save button using the normalized text of this field and of contactNumber2View.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class SearchTextWatcher implements TextWatcher
{
	
	final SimContactFragment owner;
	final TextView[]         views;
	
	SearchTextWatcher(SimContactFragment owner, TextView[] views)
	{
		this.owner = owner;
		this.views = views;
	}
	
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		SimContactFragment ac = owner;
		// the save button stays disabled only while both number fields are empty
		if (com.bratavio.platform.components.tablet.activities.fragments.SimContactFragment.normalizeNumber(s.toString()).length() == 0)
		{
			ac = owner;
			if (com.bratavio.platform.components.tablet.activities.fragments.SimContactFragment.normalizeNumber(owner.contactNumber2View.getText().toString()).length() == 0)
			{
				owner.saveButton.setEnabled(false);
				return;
			}
		}
		// Once the button is enabled, the owner's firstCallback is replaced with a new
		// FieldChainWatcher over the save button and the given views. The disabling path returns
		// before this step.
		owner.saveButton.setEnabled(true);
		owner.firstCallback = new com.bratavio.platform.activation.FieldChainWatcher(owner.saveButton, views);
	}
	
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	public final void afterTextChanged(Editable s)
	{
	}
}
