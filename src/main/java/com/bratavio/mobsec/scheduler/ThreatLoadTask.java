package com.bratavio.mobsec.scheduler;

import com.bratavio.mobsec.core.Prioritized;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.AppInfo2;

final class ThreatLoadTask implements Prioritized, Runnable {

    final ScanScheduler executor;

    private ThreatLoadTask(ScanScheduler scheduler) {
        this.executor = scheduler;
    }

    ThreatLoadTask(ScanScheduler scheduler, byte unusedFlag) {
        this(scheduler);
    }

    @Override
    public final void run() {
        AppInfo2[] apps = AppInfo2.getInstalledAppArray(DeviceUtils.hasRootAccess());

        // The loop stops as soon as the scheduler's started flag goes false; entries already
        // queued stay queued.
        for (int i = 0; this.executor.started && i < apps.length; ++i) {
            AppInfo2 entry = apps[i];

            // Each entry gets its false flag and its queue slot under the scheduler's lock, so
            // code holding that lock sees both steps or neither.
            synchronized (this.executor) {
                this.executor.flags.put(entry, false);
                this.executor.taskQueue.enqueue(entry);
            }
        }
    }

    @Override
    public final int getPriority() {
        return 2;
    }
}
