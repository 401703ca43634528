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
		// Any check change drops focus from the checkbox and stops it regaining focus on touch; the
		// user's choice is then kept by onResume instead of being reset from the stored setting.
		outer.uninstallCheck.setFocusableInTouchMode(false);
		outer.uninstallCheck.clearFocus();
		outer.skipCheckboxSync = true;
	}
};
