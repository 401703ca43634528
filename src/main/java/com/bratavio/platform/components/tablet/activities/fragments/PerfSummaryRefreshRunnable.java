package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Posted by WifiStateThread to fill the summary's views from the new reading on the handler's thread.
 */
final class PerfSummaryRefreshRunnable implements Runnable {
	
	final PerformanceSummaryFragment summaryFragment;
	
	PerfSummaryRefreshRunnable(PerformanceSummaryFragment summaryFragment) {

		this.summaryFragment = summaryFragment;
	}

	@Override
	public final void run() {

		PerformanceSummaryFragment.updatePerformanceViews(summaryFragment);

	}
}
