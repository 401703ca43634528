/*
 * When run, calls the ReportsFragment's initViews, letting view setup be deferred by posting.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class ProcessListPostRunnable implements Runnable {

	final ReportsFragment fragment;
	
	ProcessListPostRunnable(ReportsFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public final void run() {

		fragment.initViews();
	}
}
