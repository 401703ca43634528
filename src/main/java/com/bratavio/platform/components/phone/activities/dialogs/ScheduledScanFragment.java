/*
 * Shows the saved scan schedules as a list with an enable checkbox on each row, and opens the
 * detail screen for a new or an existing schedule. onStart rebuilds the list from the schedule
 * store, turning each schedule into a map of description, type label and enabled flag.
 * ScheduleListAdapter binds these maps and its row listeners update them. When the store is empty,
 * the list is hidden and the empty view is shown instead.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.bratavio.platform.R;
import com.bratavio.platform.engine.ScanSchedule;
import com.bratavio.platform.engine.ScanScheduleList;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduledScanFragment extends BaseResultFragment implements
		View.OnClickListener {

	/**
	 * These package-level fields are shared with the adapter and the row listeners, which read
	 * schedules from the store and write the enabled flag back.
	 */
	ScanScheduleList scheduleStore = ScanScheduleList.getInstance();
	SimpleAdapter adapter;
	List<HashMap<String, Object>> scheduleItems;
	private ArrayList<ScanSchedule> schedules;
	/**
	 * Written by the adapter on each row bind.
	 */
	LinearLayout nameContainer;
	private View rootView;
	private ListView listView;
	private RelativeLayout emptyView;
	FrameLayout stateContainer;

	private Button newScheduleButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle(getString(R.string.phone_title_scan_schedule));
		rootView = inflater.inflate(
				R.layout.phone_frg_scan_schedule_home, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvList);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.vgEmpty);
		newScheduleButton = (Button) rootView
				.findViewById(R.id.btnNewScanSchedule);
		newScheduleButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so returning from the detail screen shows the store's current
		// schedules.
		schedules = scheduleStore.getSchedules();
		scheduleItems = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < schedules.size(); i++) {
			ScanSchedule schedule = schedules.get(i);

			HashMap<String, Object> map = new HashMap<String, Object>(2);
			map.put("HEADER", describeSchedule(schedule));

			String scanType = "";
			// Scan type codes 0 to 4 map to labels, and any other code leaves the subtitle empty.
			switch (schedule.scanType) {
			case 0:
				scanType = getString(R.string.phone_lbl_scan_custom_full_scan);
				break;
			case 1:
				scanType = getString(R.string.phone_title_scan_schedule_all_apps);
				break;
			case 2:
				scanType = getString(R.string.phone_title_scan_schedule_selected_apps);
				break;
			case 3:
				scanType = getString(R.string.phone_lbl_scan_custom_memory_card_scan);
				break;
			case 4:
				scanType = getString(R.string.phone_title_scan_schedule_selected_folder);
				break;
			}
			map.put("SEBHEADER", scanType);
			map.put("STATE", schedule.enabled);

			scheduleItems.add(map);
		}

		String[] from = new String[] { "HEADER", "SEBHEADER", "STATE" };
		// Keys and view ids pair by index: HEADER goes to tvName, SEBHEADER to tvScanType and
		// STATE to cbEnable.
		int[] to = new int[] { R.id.tvName, R.id.tvScanType, R.id.cbEnable }; // UI
																				// elements
																				// from
																				// List
																				// Item
																				// layout
		adapter = new ScheduleListAdapter(this, getActivity(), scheduleItems,
				from, to);

		listView.setAdapter(adapter);

		boolean hasItems = scheduleItems.size() > 0;
		if (hasItems) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the row title from the frequency code: 2 weekly, 3 monthly, 1 daily, 0 scan when
	 * charging. Any other value gives an empty string. The weekly and monthly texts put a newline
	 * before the time.
	 */
	String describeSchedule(ScanSchedule schedule) {
		String description = "";

		switch (schedule.frequency) {
		case 2:
			String[] days = getResources().getStringArray(
					R.array.phone_array_scan_schedule_days_of_week_full);
			// day and date are 1-based, so day 1 reads the first weekday entry and date 31 reads
			// the 31st entry. Values below 1 or past the end of the array throw
			// ArrayIndexOutOfBoundsException.
			description = getString(R.string.phone_lbl_weekly_on)
					+ " "
					+ days[schedule.day - 1]
					+ " \n"
					+ getString(R.string.phone_lbl_at)
					+ " "
					+ UiHelpers.formatTime(schedule.hour, schedule.minute);
			break;
		case 3:
			String[] dates = getResources().getStringArray(
					R.array.phone_array_date_with_suffix);
			description = getString(R.string.phone_lbl_monthly_on)
					+ " "
					+ dates[schedule.date - 1]
					+ " \n"
					+ getString(R.string.phone_lbl_at)
					+ " "
					+ UiHelpers.formatTime(schedule.hour, schedule.minute);
			break;
		case 1:
			description = getString(R.string.phone_lbl_daily_at)
					+ " "
					+ UiHelpers.formatTime(schedule.hour, schedule.minute);
			break;
		case 0:
			description = getString(R.string.phone_lbl_scan_schedule_scan_when_charging);
			break;
		}
		return description;
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_scan_schedule_home);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only view references are cleared here. The adapter, scheduleItems and the store stay,
		// and the next onStart rebuilds the list.
		rootView = null;
		listView = null;
		emptyView = null;
		newScheduleButton = null;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// A new schedule gets isnew true with no position or header. Unlike a row tap, no target
		// fragment is set.
		if (viewId == R.id.btnNewScanSchedule) {
			Fragment newFragment = Fragment.instantiate(getActivity(),
					ScheduledScanDetailFragment.class.getName());
			Bundle arguments = new Bundle();
			arguments.putBoolean("isnew", true);
			newFragment.setArguments(arguments);

			showFragment(newFragment);
		}

	}
}
