package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.callblocker.CallBlockManager;
import com.bratavio.platform.database.BlockedCallStore;

/**
 * Runs the refresh steps after a call is blocked, in a fixed order.
 */
final class CallBlockRunnable implements Runnable {
	final CallBlockTask owner;

	CallBlockRunnable(final CallBlockTask callBlockTask) {
		owner = callBlockTask;
	}

	@Override
	public final void run() {
		CallBlockManager manager = owner.callBlockManager;
		// A notification is raised only for numbers not yet marked read, so repeat blocks of a
		// read number stay silent.
		if (!BlockedCallStore.isNumberRead(owner.number)) {
			owner.notifyCallBlocked();
		}
		// The current blocked call is recorded before the list refresh so the refreshed list
		// includes it.
		owner.setCurrentBlockedCall();
		owner.refreshBlockedList();
		owner.finishUpdate();
	}
}
