/*
 * When run, attaches a FrequencySelectListener to the fragment's frequency spinner; the fragment
 * posts it after seeding the saved selection.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class FrequencySpinnerSetup implements Runnable {

	final PerformanceFragment fragment;

	FrequencySpinnerSetup(PerformanceFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public final void run() {

		fragment.frequencySpinner.setOnItemSelectedListener(new FrequencySelectListener(fragment, (byte) 0));
	}
}
