/*
 * When run, attaches a CloseAppSelectListener to the fragment's close-app spinner; the fragment
 * posts it after seeding the saved selection.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class CloseAppSpinnerSetup implements Runnable {

	final PerformanceFragment fragment;

	CloseAppSpinnerSetup(PerformanceFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public final void run() {

		fragment.closeAppSpinner.setOnItemSelectedListener(new CloseAppSelectListener(fragment, (byte) 0));
	}
}
