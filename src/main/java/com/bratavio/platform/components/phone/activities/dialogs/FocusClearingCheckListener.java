package com.bratavio.platform.components.phone.activities.dialogs;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class FocusClearingCheckListener implements OnCheckedChangeListener {
	final SetAlternateNumberFragment outer;
	FocusClearingCheckListener(SetAlternateNumberFragment f){
		outer=f;
	}
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Any check change drops focus from focusGuard and stops it regaining focus on touch.
		outer.focusGuard.setFocusableInTouchMode(false);
		outer.focusGuard.clearFocus();
		outer.clearFocusState();
	}
};
