/*
 * Settings screen for automatic app closing and scheduled kills. onCreateView turns two
 * string-array resources into minute arrays, seeds two checkboxes and two spinners from
 * KillSettings, and queues the spinner listeners. Afterwards, spinner changes go through the
 * select-listener classes and checkbox changes through onCheckedChanged, which saves the flag,
 * enables or disables the matching spinner and restarts KillScheduler or PerformanceMonitor.
 * Spinner positions index the minute arrays, so entries and arrays must share order.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;

import com.bratavio.platform.R;
import com.bratavio.platform.performance.KillScheduler;
import com.bratavio.platform.performance.KillSettings;
import com.bratavio.platform.performance.PerformanceMonitor;

public class PerformanceFragment extends Fragment implements
		OnCheckedChangeListener {
	View rootView;

	private int layoutId = R.layout.tablet_performance_speed_up_device;
	private int index = 3;

	/**
	 * The arguments carry the default index and layout; onCreateView reads the layout back,
	 * falling back to layoutId.
	 */
	public PerformanceFragment() {

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("layout", layoutId);
		this.setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container != null) {
			rootView = inflater.inflate(getArguments().getInt(
					"layout", layoutId), container, false);

			killFrequencyMinutes = PerformanceFragment
					.parseIntArray(this.getResources().getStringArray(
							R.array.minsFrequencyToKillApps));
			closeAppMinutes = PerformanceFragment.parseIntArray(this
					.getResources().getStringArray(R.array.minsScreenLock));

			CheckBox checkEnableApp = (CheckBox) rootView
					.findViewById(R.id.cb_pf_enable_app);
			CheckBox checkKillSchedule = (CheckBox) rootView
					.findViewById(R.id.cb_pf_kill_schdule);

			checkEnableApp.setChecked(settings.settings.cpuEnabled);
			checkKillSchedule.setChecked(settings.settings.networkEnabled);

			closeAppSpinner = (Spinner) rootView
					.findViewById(R.id.sp_pf_close_app);

			// The saved close-app value comes from sampleCount and the saved frequency, below,
			// from durationSeconds; a value missing from its array selects position 0, so with
			// entries 5, 10 and 15 a saved 7 selects 5.
			int savedMinutes = settings.settings.sampleCount;

			// position of the saved value, first item if it is not listed
			int indexFound = 0;

			for (int i = 0; i < closeAppMinutes.length; i++) {
				if (closeAppMinutes[i] == savedMinutes) {
					indexFound = i;
					break;
				}
			}

			closeAppSpinner.setSelection(indexFound);

			closeAppSpinner.setEnabled(settings.settings.cpuEnabled);
			// Attaching the listener from a posted Runnable defers it until the spinner's message
			// queue runs, after this method has returned.
			closeAppSpinner.post(new CloseAppSpinnerSetup(this));

			frequencySpinner = (Spinner) rootView
					.findViewById(R.id.sp_pf_frequency_kill);

			int savedfrequency = settings.settings.durationSeconds;
			indexFound = 0;

			for (int i = 0; i < killFrequencyMinutes.length; i++) {
				if (killFrequencyMinutes[i] == savedfrequency) {
					indexFound = i;
					break;
				}
			}

			frequencySpinner.setSelection(indexFound);

			frequencySpinner.setEnabled(settings.settings.networkEnabled);
			frequencySpinner.post(new FrequencySpinnerSetup(this));

			// Listeners are added after setChecked above, so seeding the boxes does not trigger
			// onCheckedChanged.
			checkKillSchedule.setOnCheckedChangeListener(this);
			checkEnableApp.setOnCheckedChangeListener(this);

			return rootView;
		} else
			return null;
	}

	int[] closeAppMinutes, killFrequencyMinutes;
	Spinner closeAppSpinner, frequencySpinner;

	KillSettings settings = new KillSettings();

	/**
	 * Throws NumberFormatException if any entry is not a decimal integer; an empty array gives an
	 * empty result.
	 */
	private static int[] parseIntArray(String[] array) {

		int[] intArray = new int[array.length];

		for (int i = 0; i < array.length; i++) {

			intArray[i] = Integer.parseInt(array[i]);
		}

		return intArray;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		int viewId = buttonView.getId();

		// Starts as the close-app spinner and is switched to the frequency spinner in the
		// kill-schedule branch.
		Spinner s = (Spinner) rootView.findViewById(R.id.sp_pf_close_app);

		if (viewId == R.id.cb_pf_enable_app) {
			settings.setAppKillEnabled(isChecked);

			s.setEnabled(isChecked);

			if (isChecked) {

				// Turning the feature on saves the spinner's current minutes, then stops and
				// starts KillScheduler in that order.
				int itemSelectedPos = s.getSelectedItemPosition();
				int itemSelected = closeAppMinutes[itemSelectedPos];

				settings.setCloseAppMinutes(itemSelected);
				KillScheduler.getInstance().stop();
				KillScheduler.getInstance().start();
			} else {

				// notify kill scheduler to stop
				KillScheduler.getInstance().stop();
			}

		} else if (viewId == R.id.cb_pf_kill_schdule) {
			settings.setKillScheduleEnabled(isChecked);

			s = (Spinner) rootView.findViewById(R.id.sp_pf_frequency_kill);

			s.setEnabled(isChecked);

			// Turning the schedule on saves the current frequency and calls disable then enable on
			// PerformanceMonitor; turning it off only saves the flag and disables the spinner.
			if (isChecked) {

				int itemSelectedPos = s.getSelectedItemPosition();
				int itemSelected = killFrequencyMinutes[itemSelectedPos];

				settings.setKillFrequencyMinutes(itemSelected);
				PerformanceMonitor.getInstance().disable();
				PerformanceMonitor.getInstance().enable();
			}
		}
	}
}
