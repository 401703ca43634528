package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Handler;
import android.os.Message;

final class RegistrationHandler extends Handler {
	final SetAlternateNumberFragment outer;
	RegistrationHandler(SetAlternateNumberFragment f){
		outer=f;
	}
	/**
	 * Re-enables input; the add button is disabled and the list refreshed only for a non-null,
	 * empty list.
	 */
	public void handleMessage(Message msg) {
		outer.numberField.setEnabled(true);
		outer.saveButton.setEnabled(true);
		if ((outer.numberList !=null) && outer.numberList.size()==0) {
			outer.addButton.setEnabled(false);
			outer.refreshList();
		}
	}
};
