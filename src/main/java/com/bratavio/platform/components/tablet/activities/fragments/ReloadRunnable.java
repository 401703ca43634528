package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Wraps the fragment so ReportsListFragment.refreshReports can be posted as a Runnable.
 */
final class ReloadRunnable implements Runnable
{
    final ReportsListFragment outer;

    ReloadRunnable(ReportsListFragment fragment){
        outer = fragment;
    }

    @Override
    public final void run() {
        outer.refreshReports();
    }
}
