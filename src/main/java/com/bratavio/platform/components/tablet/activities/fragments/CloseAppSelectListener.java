/*
 * Saves the close-app minutes chosen in the fragment's spinner: the selected position indexes the
 * fragment's closeAppMinutes array, so the spinner's items must line up with that array's order.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.AdapterView;

final class CloseAppSelectListener implements AdapterView.OnItemSelectedListener {

	final PerformanceFragment fragment;

	private CloseAppSelectListener(PerformanceFragment fragment) {

		this.fragment = fragment;
	}

	CloseAppSelectListener(PerformanceFragment fragment, byte b) {

		this(fragment);
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		fragment.settings
				.setCloseAppMinutes(fragment.closeAppMinutes[position]);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

		// do nothing
	}
}
