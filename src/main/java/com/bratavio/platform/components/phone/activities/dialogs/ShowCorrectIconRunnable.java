/*
 * Marks activation as correct on an ActivationVerifyUserFragment. It swaps its activateImage to
 * the correct icon and, when the progress message has text, shows that text as a long centred
 * toast.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.ProgressMessage;
import com.bratavio.platform.ui.UiHelpers;

final class ShowCorrectIconRunnable implements Runnable {
	final ActivationVerifyUserFragment owner;
	final ProgressMessage message;

	ShowCorrectIconRunnable(ActivationVerifyUserFragment activationVerifyUserFragment,
			ProgressMessage progressMessage) {
		owner = activationVerifyUserFragment;
		message = progressMessage;
	}

	@Override
	public final void run() {
		// This touches a view and calls getActivity(), so the fragment must be attached and the
		// runnable must run on the UI thread.
		owner.activateImage.setImageDrawable(owner.getActivity().getResources()
				.getDrawable(R.drawable.phone_ic_correct));
		if (message.text != null) {
			UiHelpers.showCenteredToast(message.text, Toast.LENGTH_LONG);
		}
	}
	
}
