/*
 * Unblocks one phone log record through AsyncLoader. beginLoad marks the owning fragment busy and
 * calls setChecked2(true) and setVisible(true). loadItem hands the record to
 * BlockedNumbersFragment.handleUnblocked. putItem reverses those flags, clears the
 * unblock-in-progress marker and reloads the list.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.telephony.PhoneLogRecord;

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
		BlockedNumbersFragment.handleUnblocked(owner, record);
		// Returns null because putItem does not use its argument.
		return null;
	}

	@Override
	public final void putItem(Object obj) {
		owner.setChecked2(false);
		owner.setVisible(false);
		owner.busy = false;
		BlockedNumbersFragment.clearUnblockInProgress(owner);
		owner.reloadList();
	}

	@Override
	public final void beginLoad() {
		owner.busy = true;
		owner.setChecked2(true);
		owner.setVisible(true);
	}

	@Override
	public final void endLoad() {
	}
	
}
