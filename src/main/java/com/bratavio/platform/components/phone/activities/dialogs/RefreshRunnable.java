/*
 * Posted on the UI thread by PrivateCallsFragment.onEvent; refetches calls, then restarts its
 * loader.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class RefreshRunnable implements Runnable {
	
	final PrivateCallsFragment owner;
	
	RefreshRunnable(PrivateCallsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.fetchCalls();
		owner.reloadCalls();
	}
}
