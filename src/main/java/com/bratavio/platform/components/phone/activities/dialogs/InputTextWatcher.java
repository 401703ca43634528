/*
 * After each edit to the fragment's contact name field, enables the add button only while the
 * field holds text. It also clears that field's invalid mark and the error message, and makes the
 * add button visible. The other two callbacks do nothing.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputTextWatcher implements TextWatcher {
	final SetAlternateNumberFragment outer;
	InputTextWatcher(SetAlternateNumberFragment f){
		outer=f;
	}
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	public void afterTextChanged(Editable s) {

		String alternateNumber=outer.contactNameEdit.getText().toString();
		if((alternateNumber != null) && (alternateNumber.length()!=0)) {

			outer.addButton.setEnabled(true);
		}
		else {
			outer.addButton.setEnabled(false);
		}
		outer.clearInvalid(outer.contactNameEdit);
		outer.hideError();
		outer.addButton.setVisibility(View.VISIBLE);
	}
};
