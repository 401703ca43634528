package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Runnable that calls reloadReports on the owning ReportsListFragment2 when run.
 */
final class DeferredRunnable implements Runnable {
    final ReportsListFragment2 owner;
    DeferredRunnable(ReportsListFragment2 reportsListFragment2) {
        owner = reportsListFragment2;
    }

    @Override
    public final void run() {
        owner.reloadReports();
    }
}
