package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.components.phone.activities.PhoneMenuActivity;

/**
 * Saves the phone-log screen's selection (DndPhoneLogsFragment.saveBlockedNumbers) in the
 * background while the activity indicator shows, then closes the screen.
 */
final class PhoneLogLoader extends AsyncLoader {
	final DndPhoneLogsFragment fragment;
	public PhoneLogLoader(DndPhoneLogsFragment fragment) {
		super(0, null);
		this.fragment = fragment;
	}

	@Override
	public final Object loadItem() {
		DndPhoneLogsFragment.saveBlockedNumbers(this.fragment);
		// The item passed on to putItem is always null.
		return null;
	}

	@Override
	public final void putItem(Object item) {
		this.fragment.setVisible(false);
		// addInProgress is true from beginLoad until this point.
		this.fragment.addInProgress = false;
		if (this.fragment.getActivity() != null) {
			// Assumes the host is a PhoneMenuActivity. While its drawer is open, this returns
			// without closing the screen.
			if (((PhoneMenuActivity)this.fragment.getActivity()).isNavigationDrawerOpen()) {
				this.fragment.getFragmentManager().popBackStack();
				return;
			}
		}
		// When the fragment is not resumed, the back is left pending for its next start.
		this.fragment.setBackPending(!this.fragment.isResumed());
		this.fragment.goBack();
	}
	
	@Override
	public final void beginLoad() {
		this.fragment.addInProgress = true;
		this.fragment.setVisible(true);
	}
	
	@Override
	public final void endLoad() {
	}
	
}
