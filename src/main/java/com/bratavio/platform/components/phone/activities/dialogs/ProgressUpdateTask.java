/*
 * Runnable whose only action is to call updateProgress on the owning dashboard fragment.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class ProgressUpdateTask implements Runnable {
    final PhoneDashboardFragment owner;

    ProgressUpdateTask(PhoneDashboardFragment dashboardfragment) {
        owner = dashboardfragment;
    }

    @Override
    public final void run() {
        owner.updateProgress();
    }
}
