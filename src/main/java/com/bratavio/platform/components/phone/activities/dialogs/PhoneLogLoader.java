package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.components.phone.activities.PhoneMenuActivity;

/**
 * Loads call logs through fragment.fetchCallLogs and then updates the fragment's progress and
 * state.
 */
final class PhoneLogLoader extends AsyncLoader {
	final DndPhoneLogsFragment fragment;
	public PhoneLogLoader(DndPhoneLogsFragment fragment) {
		super(0, null);
		this.fragment = fragment;
	}

	@Override
	public final Object loadItem() {
		this.fragment.fetchCallLogs();
		// The item passed on to putItem is always null.
		return null;
	}

	@Override
	public final void putItem(Object item) {
		this.fragment.setProgressVisible(false);
		// addInProgress is true from beginLoad until this point.
		this.fragment.addInProgress = false;
		if (this.fragment.getActivity() != null) {
			// Assumes the host is a PhoneMenuActivity. While its drawer is open, this returns
			// without showing the empty state or finishing.
			if (((PhoneMenuActivity)this.fragment.getActivity()).isNavigationDrawerOpen()) {
				this.fragment.getFragmentManager().ppbbbpbqppqpqbqqpppqb();
				return;
			}
		}
		// Passes true when the fragment is not resumed.
		this.fragment.showEmptyState(!this.fragment.isResumed());
		this.fragment.finish();
	}
	
	@Override
	public final void beginLoad() {
		this.fragment.addInProgress = true;
		this.fragment.setProgressVisible(true);
	}
	
	@Override
	public final void endLoad() {
	}
	
}
