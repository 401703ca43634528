/*
 * Runnable that calls its fragment's refreshUsage, so onEvent can post a refresh to the UI thread.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class RefreshTask implements Runnable {
	final NetworkUsageFragment owner;

	RefreshTask(NetworkUsageFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.refreshUsage();
	}
}
