/*
 * Runnable that makes the owning DashboardController refresh its status and then reset its state,
 * in that order.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class DashboardRefreshTask implements Runnable {
    final DashboardController owner;

    DashboardRefreshTask(DashboardController dashboardcontroller) {
        owner = dashboardcontroller;
    }

    @Override
    public final void run() {
        owner.refreshStatus();
        owner.resetState();
    }
}
