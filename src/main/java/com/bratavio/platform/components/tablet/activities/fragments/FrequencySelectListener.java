/*
 * Saves the kill frequency chosen in the fragment's spinner, indexing killFrequencyMinutes by the
 * selected position, and resets the PerformanceMonitor kill alarm only while the settings'
 * networkEnabled flag, which also seeds the kill-schedule checkbox, is set.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.platform.performance.PerformanceMonitor;

final class FrequencySelectListener implements AdapterView.OnItemSelectedListener {

	final PerformanceFragment fragment;

	private FrequencySelectListener(PerformanceFragment fragment) {

		this.fragment = fragment;
	}

	FrequencySelectListener(PerformanceFragment fragment, byte b) {

		this(fragment);
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		fragment.settings.setKillFrequencyMinutes(fragment.killFrequencyMinutes[position]);

		if (fragment.settings.settings.networkEnabled) {
			// notify the scheduler to reset the alarm
			PerformanceMonitor.getInstance().resetKillAlarm();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
