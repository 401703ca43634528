/*
 * Handler that shows a centered toast on its looper's thread for each message it receives.
 */
package com.bratavio.platform.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {

	MessageHandler(Looper looper) {
		super(looper);

	}

	@Override
	public final void handleMessage(final Message msg) {
		
		// msg.obj must be a String or null, or the cast throws; arg1 is passed on unchanged.
		UiHelpers.showCenteredToast((String) msg.obj, msg.arg1);
	}
}
