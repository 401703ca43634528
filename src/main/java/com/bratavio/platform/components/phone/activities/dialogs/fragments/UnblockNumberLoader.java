/*
 * Unblocks one phone number in the background for UnblockUnknownContactDialog. beginLoad shows the
 * dialog's progress and marks it busy, loadItem asks a BlockedNumberLookup to unblock the number,
 * and putItem hides the progress and clears the busy state. loadItem returns null, and putItem
 * ignores its argument.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.blocklist.BlockedNumberLookup;

final class UnblockNumberLoader extends AsyncLoader {
    final UnblockUnknownContactDialog dialog;
    BlockedNumberLookup lookup;
    String phoneNumber;

    @Override
    protected final Object loadItem() {
        this.lookup.unblockNumber("", this.phoneNumber, 503);
        return null;
    }

    @Override
    protected final void putItem(Object obj) {
        this.dialog.setProgressVisible(false);
        this.dialog.setBusy(false);
    }

    public UnblockNumberLoader(UnblockUnknownContactDialog ownerDialog, String phNumber) {
        super(0, null);
        this.dialog = ownerDialog;
        this.phoneNumber = phNumber;
        this.lookup = new BlockedNumberLookup();
    }

    @Override
    protected final void beginLoad() {
        this.dialog.setProgressVisible(true);
        this.dialog.setBusy(true);
    }

    @Override
    protected final void endLoad() {
    }
}
