/*
 * Queue entry that does the base size accounting and also adds each file's allocated length to a
 * ScanSummary; UpdateUtils.matchEntries hands one summary to all the entries it builds.
 */
package com.bratavio.mobsec.scan;

import com.bratavio.mobsec.core.ObjectQueue;
import com.bratavio.mobsec.core.QueueEntry;
import com.bratavio.platform.utils.ManagedFile;

final class UpdateEntry extends QueueEntry {

    private ScanSummary summary;

    public UpdateEntry(ObjectQueue notifier, String name,
            ScanSummary summary) {
        super(notifier, name);
        this.summary = summary;
    }

    public UpdateEntry(ObjectQueue notifier, String[] fileNames,
            ScanSummary summary) {
        super(notifier, fileNames);
        this.summary = summary;
    }

    @Override
    public final void accumulateSize(ManagedFile file) {
        super.accumulateSize(file);
        // The total uses allocated length and grows on every call, so accumulating the same file
        // twice counts it twice.
        summary.totalBytes += file.getAllocatedLength();
    }

}
