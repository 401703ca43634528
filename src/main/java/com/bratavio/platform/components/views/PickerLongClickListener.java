/*
 * On long click on either picker button, ends any text editing and drops the text field's focus,
 * then changes the value: up when the view is the increment button, down otherwise.
 */
package com.bratavio.platform.components.views;

import android.view.View;

import com.bratavio.platform.R;

final class PickerLongClickListener implements View.OnLongClickListener {

	PickerLongClickListener(NumberPicker np) {
		this.picker = np;
	}

	@Override
	public final boolean onLongClick(View v) {
		this.picker.endEditing();
		this.picker.editText.clearFocus();
		if (v.getId() == R.id.np__increment) {
			NumberPicker.changeValue(this.picker, true);
		} else {
			NumberPicker.changeValue(this.picker, false);
		}
		// Returning true consumes the event, so no ordinary click follows.
		return true;
	}

	final NumberPicker picker;
}
