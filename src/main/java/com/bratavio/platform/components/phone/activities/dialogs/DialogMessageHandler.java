package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Handler;
import android.os.Message;

import com.bratavio.mobsec.core.Logger;

/**
 * Routes messages to the fragment. messageWhat shows message.obj as a String, pendingState
 * finishes the activation (onActivationFinished), and any other message is only logged.
 */
final class DialogMessageHandler extends Handler {
	DialogMessageHandler(ActivationVerifyUserFragment fragment) {
		super();
		_fragment = fragment;
	}

	final ActivationVerifyUserFragment _fragment;

	@Override
	public final void handleMessage(Message message) {

		Logger.log("ACTIVATION", 1, "Inside msg: "+ message.what);
		
		if (message.what == _fragment.messageWhat) {
			_fragment.showDialogWithMessage((String) message.obj);
		} else if (message.what == _fragment.pendingState) {
			ActivationVerifyUserFragment.onActivationFinished(_fragment);
		}

	}
}
