/*
 * Hides the host fragment's keyboard for its input field when a touch ends, then returns false so
 * the touched view still handles the event.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class KeyboardTouchListener implements OnTouchListener {
	final KeyboardHostFragment outer;
	KeyboardTouchListener(KeyboardHostFragment f){
		outer=f;
	}
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			outer.hideKeyboard(outer.inputField);
		}
		return false;
	}
};
