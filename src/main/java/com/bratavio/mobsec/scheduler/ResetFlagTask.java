/*
 * Task with priority 2 that clears the scheduler's scanning flag and then starts the service
 * through MobsecLauncher.
 */
package com.bratavio.mobsec.scheduler;

import com.bratavio.mobsec.core.Prioritized;
import com.bratavio.platform.MobsecLauncher;

final class ResetFlagTask implements Prioritized, Runnable {

    final ScanScheduler executor;

    private ResetFlagTask(ScanScheduler scheduler) {
        this.executor = scheduler;
    }

    ResetFlagTask(ScanScheduler scheduler, byte unusedFlag) {
        this(scheduler);
    }

    @Override
    public final void run() {
        // Cleared before the service start, so the flag already reads false while that call runs.
        this.executor.scanning = false;
        MobsecLauncher.startMobsecService();
    }

    @Override
    public final int getPriority() {
        return 2;
    }
}
