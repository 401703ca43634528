/*
 * Makes any set of bound RadioButtons act as one group. Each bound button reports its changes
 * here, and checking one unchecks every other bound button, then passes the checked button's id to
 * the RadioGroup listener with a null group.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Vector;

public final class RadioButtonBinder implements
		CompoundButton.OnCheckedChangeListener {

	private Vector<RadioButton> buttons;
	private RadioGroup.OnCheckedChangeListener listener;

	public RadioButtonBinder(final RadioGroup.OnCheckedChangeListener listener) {

		this.listener = listener;
		buttons = new Vector<RadioButton>();
	}

	public final void bind(final RadioButton radioButton) {

		buttons.add(radioButton);
		radioButton.setOnCheckedChangeListener(this);
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView,
			boolean isChecked) {

		if (isChecked) {
			RadioButton radButton = null;

			for (int index = buttons.size() - 1; index >= 0; index--) {

				radButton = buttons.get(index);

				// Each uncheck calls back into this method with isChecked false, which does
				// nothing, so the loop does not recurse.
				if (radButton != buttonView) {
					radButton.setChecked(false);
				}
			}

			listener.onCheckedChanged(null, buttonView.getId());
		}
	}
}
