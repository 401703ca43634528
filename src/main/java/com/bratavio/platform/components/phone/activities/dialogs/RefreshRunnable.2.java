package com.bratavio.platform.components.phone.activities.dialogs;

final class RefreshRunnable implements Runnable {
	final BlockListFragment owner;

	RefreshRunnable(BlockListFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void run() {
		// The reload is skipped while skipReload is set, but the views are updated either way.
		if (!owner.skipReload) {
			owner.reloadList();
		}
		BlockListFragment.updateViews(owner);
	}
	
}
