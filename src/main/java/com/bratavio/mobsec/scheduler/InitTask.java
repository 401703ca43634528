/*
 * Task with priority 1 that, when run, gives the owning TaskQueue a new NotifierHost, replacing
 * any earlier one.
 */
package com.bratavio.mobsec.scheduler;

import com.bratavio.mobsec.core.NotifierHost;
import com.bratavio.mobsec.core.Prioritized;
import com.bratavio.mobsec.scan.TaskQueue;

final class InitTask implements Prioritized, Runnable {

    final TaskQueue owner;

    private InitTask(TaskQueue host) {
        this.owner = host;
    }

    /**
     * The byte argument is ignored; it only forwards to the private constructor.
     */
    InitTask(TaskQueue host, byte unusedFlag) {
        this(host);
    }

    @Override
    public final void run() {
        this.owner.notifier = new NotifierHost();

    }

    @Override
    public final int getPriority() {
        return 1;
    }
}
