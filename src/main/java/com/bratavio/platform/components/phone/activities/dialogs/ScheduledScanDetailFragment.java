/*
 * Edits one scan schedule, either a new one or one built from an entry of the shared schedule
 * list, and writes it to that list only when Save is pressed. onCreate reads the "isnew" and
 * "position" arguments, prepares the working schedule and the scan-type rows, onCreateView wires
 * the views and onStart binds the rows and applies the frequency. Picker dialogs are opened with
 * request codes 50 to 54 as their target, and their answers come back through onActivityResult2,
 * which updates scheduleDetail and the matching label. Save and Delete change both the stored list
 * and the ScheduleManager before leaving through goBack.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.AppPickerFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.DayPickerDialog;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.FolderPickerFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.TimePickerDialog;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.engine.ScanSchedule;
import com.bratavio.platform.engine.ScanScheduleList;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.ScheduleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ScheduledScanDetailFragment extends BaseResultFragment implements
		OnClickListener, OnItemClickListener, OnItemSelectedListener {

	/**
	 * Hidden for new schedules and shown when editing; applied to both the delete button and its
	 * separator in onCreateView.
	 */
	private int deleteVisibility = View.GONE;

	private Spinner frequencySpinner;
	private ListView scanTypeList;
	/**
	 * One map per scan-type row with keys HEADER, SEBHEADER and STATE; the same maps feed the
	 * SimpleAdapter, so changing STATE and notifying the adapter redraws the radio buttons.
	 */
	List<HashMap<String, Object>> scanTypes;
	private Button saveButton;
	private Button deleteButton;
	private Button cancelButton;
	private View separatorView;
	private TextView dateView;
	private TextView dayView;
	private TextView timeView;
	private SimpleAdapter scanTypeAdapter;
	private boolean isNew;
	/**
	 * Index into scheduleStore of the schedule being edited; Delete and Save both use it.
	 */
	private int position;
	private View rootView;

	/**
	 * Working schedule that the pickers and list clicks change; new schedules start from the
	 * default ScanSchedule.
	 */
	ScanSchedule scheduleDetail = new ScanSchedule();
	ScanScheduleList scheduleStore;

	public ScheduledScanDetailFragment() {
		scheduleStore = ScanScheduleList.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Bundle getters return false and 0 for missing keys, so arguments without these keys edit
		// the entry at index 0.
		isNew = arguments.getBoolean("isnew");
		position = arguments.getInt("position");
		deleteVisibility = isNew ? View.GONE : View.VISIBLE;
		if (!isNew) {
			scheduleDetail = new ScanSchedule(scheduleStore.get(position));
		} else {
			// A new schedule starts at the current hour and minute.
			Calendar now = Calendar.getInstance();
			scheduleDetail.hour = now.get(Calendar.HOUR_OF_DAY);
			scheduleDetail.minute = now.get(Calendar.MINUTE);
		}
		// Runs after scheduleDetail is set because the checked row comes from its scanType.
		buildScanTypeList();
	}

	private void buildScanTypeList() {
		String scanTypeName[] = { getString(R.string.phone_lbl_scan_custom_full_scan),
				getString(R.string.phone_lbl_scan_custom_scan_all_apps),
				getString(R.string.phone_lbl_scan_custom_scan_selected_apps),
				getString(R.string.phone_lbl_scan_custom_scan_memory_card_only),
				getString(R.string.phone_lbl_scan_custom_scan_selected_folders) };

		String scanTypeDescription[] = {
				getString(R.string.phone_lbl_scan_custom_full_scan_desc),
				getString(R.string.phone_lbl_scan_custom_scan_all_apps_desc),
				getString(R.string.phone_lbl_scan_custom_scan_selected_apps_desc),
				getString(R.string.phone_lbl_scan_custom_scan_memory_card_only_desc),
				getString(R.string.phone_lbl_scan_custom_scan_selected_folders_desc) };

		// Full scan is preselected for new schedules; for edits every state is cleared and only
		// the stored scanType index is set, so scanType must lie between 0 and 4.
		boolean states[] = new boolean[] { true, false, false, false, false };
		// if there are parameters which should take priority
		// we will update the state array, accordingly
		if (!isNew) {
			for (int i = 0; i < states.length; i++) {
				states[i] = false;
			}
			int customIndex = scheduleDetail.scanType;
			states[customIndex] = true;
		}
		// We can choose 1 only.
		List<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
		// List position equals the scanType code used in onItemClick: 0 full scan, 1 all apps, 2
		// selected apps, 3 memory card, 4 selected folders.
		for (int i = 0; i < scanTypeName.length; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>(2);
			hm.put("HEADER", scanTypeName[i]);
			hm.put("SEBHEADER", scanTypeDescription[i]);
			hm.put("STATE", states[i]);
			aList.add(hm);
		}
		scanTypes = aList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(
				R.layout.phone_frg_scan_schedule_detail,
				container, false);

		// Only edits get a title, built from the "HEADER" argument.
		if (!isNew) {
			setTitle(getString(R.string.phone_lbl_edit) + " "
					+ getArguments().getString("HEADER"));
		}

		scanTypeList = (ListView) rootView.findViewById(R.id.lvList);
		scanTypeList.setOnItemClickListener(this);

		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		deleteButton.setVisibility(deleteVisibility);

		separatorView = rootView.findViewById(R.id.vDeleteButtonSeparator);
		separatorView.setVisibility(deleteVisibility);

		saveButton = (Button) rootView.findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);

		dateView = (TextView) rootView.findViewById(R.id.tvDate);
		dateView.setOnClickListener(this);

		dayView = (TextView) rootView.findViewById(R.id.tvDay);
		dayView.setOnClickListener(this);

		timeView = (TextView) rootView.findViewById(R.id.tvTime);
		timeView.setOnClickListener(this);

		// Spinner positions 0 to 3 are the frequency codes that applyFrequency stores.
		frequencySpinner = (Spinner) rootView.findViewById(R.id.spfrequency);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				BrataVioApp.getInstance().getContext(),
				R.layout.phone_simple_spinner_dropdown_item,
				R.id.simple_text_view, getResources().getStringArray(
						R.array.phone_array_scan_schedule_frequency));
		frequencySpinner.setAdapter(adapter);
		// Selections reach onItemSelected, which calls applyFrequency.
		frequencySpinner.setOnItemSelectedListener(this);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The adapter is created here, once the list view exists, from rows built in onCreate.
		bindScanTypeList();
		if (!isNew) {
			// Restores the stored frequency by using it as the spinner index.
			frequencySpinner.setSelection(scheduleDetail.frequency);
		}

		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		if (isNew) {
			timeView.setText(UiHelpers.formatTime(scheduleDetail.hour,
					scheduleDetail.minute));
		} else {
			// frequency 0 uses the current time rather than the saved one
			if (scheduleDetail.frequency == 0) {
				scheduleDetail.hour = hour;
				scheduleDetail.minute = minute;
				timeView.setText(UiHelpers.formatTime(hour, minute));
			} else
				timeView.setText(UiHelpers.formatTime(scheduleDetail.hour,
						scheduleDetail.minute));
		}

		// Called directly so the enabled fields and labels match the current selection; for
		// frequency 0 it replaces the time text set above with the placeholder.
		applyFrequency(frequencySpinner.getSelectedItemPosition());
	}

	private void bindScanTypeList() {
		String[] from = new String[] { "HEADER", "SEBHEADER", "STATE" };
		int[] to = new int[] { R.id.tvScanType, R.id.tvScanTypeDesc,
				R.id.rbSelected };
		scanTypeAdapter = new SimpleAdapter(getActivity(), scanTypes,
				R.layout.phone_frg_scan_schedule_detail_scan_type_list_item,
				from, to);
		scanTypeList.setAdapter(scanTypeAdapter);
	}

	/**
	 * Stores the position as the frequency and enables only the pickers it uses: 0 none, 1 time, 2
	 * day and time, 3 date and time; other positions change nothing. Day and date are stored
	 * one-based, so day 3 shows days[2].
	 */
	private void applyFrequency(int position) {
		String[] days = getResources().getStringArray(
				R.array.phone_array_scan_schedule_days_of_week_full);
		String[] dates = getResources().getStringArray(
				R.array.phone_array_date_with_suffix);
		switch (position) {
		case 0:
			scheduleDetail.frequency = 0;
			dateView.setEnabled(false);
			dateView.setText(R.string.phone_select_date);
			dayView.setEnabled(false);
			dayView.setText(R.string.phone_select_day);
			timeView.setEnabled(false);
			timeView.setText(R.string.phone_select_time);
			break;

		case 1:
			scheduleDetail.frequency = 1;
			dateView.setEnabled(false);
			dateView.setText(R.string.phone_select_date);
			dayView.setEnabled(false);
			dayView.setText(R.string.phone_select_day);
			timeView.setEnabled(true);
			timeView.setText(UiHelpers.formatTime(scheduleDetail.hour,
					scheduleDetail.minute));
			break;

		case 2:
			scheduleDetail.frequency = 2;
			dateView.setEnabled(false);
			dateView.setText(R.string.phone_select_date);
			dayView.setEnabled(true);
			dayView.setText(days[scheduleDetail.day - 1]);
			timeView.setEnabled(true);
			timeView.setText(UiHelpers.formatTime(scheduleDetail.hour,
					scheduleDetail.minute));
			break;

		case 3:
			scheduleDetail.frequency = 3;
			dateView.setEnabled(true);
			dateView.setText(dates[scheduleDetail.date - 1]);
			dayView.setEnabled(false);
			dayView.setText(R.string.phone_select_day);
			timeView.setEnabled(true);
			timeView.setText(UiHelpers.formatTime(scheduleDetail.hour,
					scheduleDetail.minute));
			break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_scan_schedule_detail);
	}

	/**
	 * Flips the tapped radio button at once, then clears STATE in every row and sets it on the
	 * tapped one, so after the refresh only one row is checked.
	 */
	private void toggleScanType(View view, int position) {
		RadioButton rb = (RadioButton) view.findViewById(R.id.rbSelected);
		rb.setChecked(!rb.isChecked());
		// Only one item can be selected at a time
		for (HashMap<String, Object> aScanType : scanTypes) {
			aScanType.put("STATE", false);
		}
		// The map returned by the adapter is the row from scanTypes at this position.
		HashMap<String, Object> map = (HashMap<String, Object>) scanTypeAdapter
				.getItem(position);
		map.put("STATE", true);
		scanTypes.set(position, map);
		scanTypeAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		// Dispatches on result first, then on the request code given to setTargetFragment in
		// onItemClick and onClick.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 50:
				// Re-enables list clicks, which onItemClick turned off while the app picker was
				// open.
				scanTypeList.setOnItemClickListener(this);
				// Selected-app scans take effect only here, on RESULT_OK, together with the
				// returned app list as parameters.
				scheduleDetail.scanType = 2;
				// App selection
				ArrayList<String> selectedApps = data
						.getStringArrayListExtra("APP_LIST");
				scheduleDetail.parameters = selectedApps;
				break;
			case 51: // Folder picker selection
				scanTypeList.setOnItemClickListener(this);
				// Same as the app case, with scanType 4 and the returned folder list.
				scheduleDetail.scanType = 4;
				ArrayList<String> selectedFiles = data
						.getStringArrayListExtra("FILES_LIST");
				scheduleDetail.parameters = selectedFiles;
				break;
			case 52: // Date selection
				String[] dates = getResources().getStringArray(
						R.array.phone_array_date_with_suffix);
				// Pickers return a zero-based index that is stored one-based; SELECTED_DATE 4
				// stores date 5 and shows dates[4].
				int selectedIndex = data.getIntExtra("SELECTED_DATE", 0);
				scheduleDetail.date = selectedIndex + 1;
				dateView.setText(dates[selectedIndex]);
				break;
			case 53: // Day selection
				String[] days = getResources()
						.getStringArray(
								R.array.phone_array_scan_schedule_days_of_week_full);
				// Same mapping as dates: SELECTED_DAY 0 stores day 1 and shows days[0].
				int selectedDay = data.getIntExtra("SELECTED_DAY", 0);
				scheduleDetail.day = selectedDay + 1;
				dayView.setText(days[selectedDay]);
				break;
			case 54: // time selected
				// Hour and minute arrive in 24-hour form, defaulting to 0 when missing.
				int hour = data.getIntExtra("RESULT_HOUR_OF_DAY_FORMAT_24", 0);
				int minute = data.getIntExtra("RESULT_MINUTE_FORMAT_24", 0);
				scheduleDetail.hour = hour;
				scheduleDetail.minute = minute;
				timeView.setText(UiHelpers.formatTime(hour, minute));
				break;
			}
			break;

		case Activity.RESULT_CANCELED:
			switch (requestCode) {
			case 50:
			case 51:
				// Skips the reset when the fragment has no activity, since rebuilding the rows
				// calls getString and binding needs getActivity.
				if(getActivity()!=null)
				{
				scanTypeList.setOnItemClickListener(this);
				// reset the list to remove previous selection
				if (isNew) {
					scheduleDetail.scanType = 0;
					scheduleDetail.parameters = new ArrayList<String>(0);
				}
				// Rebuilding and rebinding rechecks the row of scheduleDetail.scanType, undoing
				// the radio toggle made when the picker was opened.
				buildScanTypeList();
				bindScanTypeList();
				}
				break;
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int pid = parent.getId();
		// Used by the folder branch; the app branch replaces it with a new bundle.
		Bundle bundle = new Bundle();
		if (pid == R.id.lvList) {
			toggleScanType(view, position);
			// Positions 0, 1 and 3 take effect at once with empty parameters; 2 and 4 open pickers
			// and leave scanType unchanged until a RESULT_OK arrives.
			if (position == 0) // Scan_All
			{
				scheduleDetail.scanType = 0;
				scheduleDetail.parameters = new ArrayList<String>(0);
			} else if (position == 3)// Memory_card
			{
				scheduleDetail.scanType = 3;
				scheduleDetail.parameters = new ArrayList<String>(0);
			} else if (position == 1) // Scan_All_Apps
			{
				scheduleDetail.scanType = 1;
				scheduleDetail.parameters = new ArrayList<String>(0);
			} else if (position == 4) // Selected_Folders
			{
				// List clicks stay off until onActivityResult2 turns them back on, so further taps
				// cannot open another picker meanwhile.
				scanTypeList.setOnItemClickListener(null);

				// Earlier folders are passed only when editing a schedule that already scans
				// selected folders.
				if (!isNew && scheduleDetail.scanType == 4) {
					bundle.putStringArrayList("PREVIOUSLY_SELECTED_FOLDERS",
							scheduleDetail.parameters);
				}
				bundle.putInt("POSITIVE_BUTTON_TEXT", R.string.phone_btn_ok);
				Fragment fragment = Fragment.instantiate(getActivity(),
						FolderPickerFragment.class.getName(), bundle);
				fragment.setTargetFragment(this, 51);
				showDialog(fragment);
			} else if (position == 2) // Selected Apps
			{
				scanTypeList.setOnItemClickListener(null);
				bundle = new Bundle();
				// Earlier apps are passed only when editing a schedule that already scans selected
				// apps.
				if (!isNew && scheduleDetail.scanType == 2) {
					bundle.putStringArrayList("PREVIOUSLY_SELECTED_APPS",
							scheduleDetail.parameters);
				}
				bundle.putInt("POSITIVE_BUTTON_TEXT", R.string.phone_btn_ok);
				Fragment fragment = Fragment.instantiate(getActivity(),
						AppPickerFragment.class.getName(), bundle);
				fragment.setTargetFragment(this, 50);
				showDialog(fragment);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int pid = parent.getId();
		// Only the frequency spinner is handled; its position drives applyFrequency.
		if (pid == R.id.spfrequency) {
			applyFrequency(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvDate) {

			Fragment dayPicker = Fragment.instantiate(getActivity(),
					DayPickerDialog.class.getName());

			Bundle bundle = new Bundle();
			// Dates are limited to 28 and sent zero-based; a stored date of 5 preselects index 4.
			bundle.putInt("maxday", 28);
			bundle.putInt("EXTRA_SELECTED_DATE",
					scheduleDetail.date - 1);
			dayPicker.setArguments(bundle);

			dayPicker.setTargetFragment(this, 52);
			showDialog(dayPicker);
		} else if (id == R.id.tvDay) {

			Fragment dayPicker = Fragment.instantiate(getActivity(),
					DayPickerDialog.class.getName());

			Bundle bundle = new Bundle();
			// The stored one-based day is sent zero-based, matching the SELECTED_DAY result
			// handling.
			bundle.putInt("EXTRA_SELECTED_DAY", scheduleDetail.day - 1);
			dayPicker.setArguments(bundle);

			dayPicker.setTargetFragment(this, 53);
			showDialog(dayPicker);
		} else if (id == R.id.tvTime) {
			TimePickerDialog mTimePicker = new TimePickerDialog();
			Bundle bundle = new Bundle();
			// Preloads the picker with the working hour and minute.
			bundle.putInt("SELECTED_HOUR_OF_DAY_FORMAT_24",
					scheduleDetail.hour);
			bundle.putInt("SELECTED_MINUTE", scheduleDetail.minute);
			mTimePicker.setArguments(bundle);
			mTimePicker.setTargetFragment(this, 54);
			showDialog(mTimePicker);
		} else if (id == R.id.btnCancel || id == R.id.btnDelete
				|| id == R.id.btnSave) {
			if (id == R.id.btnDelete) {
				// Removes the entry at position and cancels through ScheduleManager using
				// scheduleDetail.
				scheduleStore.remove(position);
				ScheduleManager.getInstance().cancelSchedule(scheduleDetail);
				AnalyticsTracker.getInstance().sendEvent(
						"Scan",
						"Clicked",
						getString(R.string.phone_ga_scan_event_scheduled_scan_deleted));
			} else if (id == R.id.btnSave) {
				if (isNew) {
					// A new schedule is appended to the list and registered with ScheduleManager.
					scheduleStore.add(scheduleDetail);
					ScheduleManager.getInstance().addSchedule(scheduleDetail);
					AnalyticsTracker
							.getInstance()
							.sendEvent(
									"Scan",
									"Clicked",
									getString(R.string.phone_ga_scan_event_new_scheduled_scan_added));
				} else {
					// The stored entry is cancelled before being replaced, and the edited schedule
					// is then registered.
					ScheduleManager.getInstance().cancelSchedule(
							scheduleStore.get(position));
					scheduleStore.set(position, scheduleDetail);
					ScheduleManager.getInstance().addSchedule(scheduleDetail);
					AnalyticsTracker
							.getInstance()
							.sendEvent(
									"Scan",
									"Clicked",
									getString(R.string.phone_ga_scan_event_new_scheduled_scan_edited));
				}
			}
			// All three buttons leave here; Cancel writes nothing, so edits to scheduleDetail
			// never reach the store.
			goBack();
		}
	}
}
