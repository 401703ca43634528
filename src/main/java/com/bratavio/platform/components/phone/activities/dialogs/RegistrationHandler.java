package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Handler;
import android.os.Message;

final class RegistrationHandler extends Handler {
	final SetAlternateNumberFragment outer;
	RegistrationHandler(SetAlternateNumberFragment f){
		outer=f;
	}
	/**
	 * Re-enables input; Next is disabled and the error cleared only for a non-null, empty list.
	 */
	public void handleMessage(Message msg) {
		outer.contactNameEdit.setEnabled(true);
		outer.addButton.setEnabled(true);
		if ((outer.contacts !=null) && outer.contacts.size()==0) {
			outer.nextButton.setEnabled(false);
			outer.hideError();
		}
	}
};
