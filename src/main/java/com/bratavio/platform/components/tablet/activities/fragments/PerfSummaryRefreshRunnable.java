package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Posted by WifiStateThread to start the summary's refresh animation on the handler's thread.
 */
final class PerfSummaryRefreshRunnable implements Runnable {
	
	final PerformanceSummaryFragment summaryFragment;
	
	PerfSummaryRefreshRunnable(PerformanceSummaryFragment summaryFragment) {

		this.summaryFragment = summaryFragment;
	}

	@Override
	public final void run() {

		summaryFragment.startRefreshAnimation();

	}
}
