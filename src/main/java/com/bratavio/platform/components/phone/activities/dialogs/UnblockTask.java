package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.telephony.PhoneLogRecord;

/**
 * Unblocks one record in loadItem. putItem then clears the busy state and progress, updates the
 * views and reloads the owner's list.
 */
final class UnblockTask extends AsyncLoader {
	final BlockedNumbersFragment owner;
	PhoneLogRecord record;

	public UnblockTask(BlockedNumbersFragment fragment, PhoneLogRecord phoneLogRecord) {
		super(0, null);
		owner = fragment;
		record = phoneLogRecord;
	}

	@Override
	public final Object loadItem() {
		BlockedNumbersFragment.unblockRecord(owner, record);
		return null;
	}

	@Override
	public final void putItem(Object obj) {
		owner.setProgressVisible(false);
		owner.setBusy(false);
		owner.isLoading = false;
		BlockedNumbersFragment.updateViews(owner);
		owner.reloadList();
	}

	@Override
	public final void beginLoad() {
		// Sets the flags that putItem clears, so the owner stays busy until the unblock has
		// finished.
		owner.isLoading = true;
		owner.setProgressVisible(true);
		owner.setBusy(true);
	}

	@Override
	public final void endLoad() {
	}
	
}
