/*
 * Swaps the owning fragment's activateImage to the cross icon. It needs an attached fragment and
 * the UI thread.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.R;

final class ShowCrossIconRunnable implements Runnable {
	final ActivationVerifyUserFragment owner;

	ShowCrossIconRunnable(ActivationVerifyUserFragment activationVerifyUserFragment) {
		owner = activationVerifyUserFragment;
	}

	@Override
	public final void run() {
		owner.activateImage.setImageDrawable(owner.getActivity().getResources()
				.getDrawable(R.drawable.phone_ic_cross));
	}
	
}
