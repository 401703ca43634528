/*
 * Shows a tablet summary of battery, CPU and memory as two-slice charts, the Wi-Fi/Bluetooth
 * status, a performance level and a checkable list of running apps that can be added to a safe
 * list or killed. onCreate keeps the instance across activity re-creation and loads the two chart
 * colours. onCreateView inflates the layout and starts the refresh spinner and a WifiStateThread.
 * It also loads the list from ProcessManager sorted by AppNameComparator2 and runs an
 * AppMemoryUpdateTask. updatePerformanceViews redraws everything from perfData and stops the
 * spinner. On each AppInfo2, isEnabled marks a checked row and isDebuggable marks a row already in
 * the safe list, which is then excluded from selection and killing.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.performance.KillSettings;
import com.bratavio.platform.performance.PerfSettingsData;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.ProcessManager;

import java.util.ArrayList;

import chart.engine.ChartBuilder;
import chart.engine.ChartView;
import chart.engine.data.ChartSeries;
import chart.engine.renderer.ChartRenderer;
import chart.engine.renderer.ChartSlice;

public class PerformanceSummaryFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Receives the checked rows when the add button is pressed in onClick.
	 */
	KillSettings appWhitelist = new KillSettings();
	/**
	 * Read field by field in updatePerformanceViews, so it must be non-null before that runs; no
	 * method here assigns it.
	 */
	PerfSettingsData perfData;
	private CheckBox itemCheckBox;
	View rootView;
	/**
	 * Scratch holder reused for every slice built in updatePerformanceViews; after a redraw it
	 * holds only the last slice created.
	 */
	ChartSlice chartSlice;
	ChartView batteryChartView;
	ChartView cpuChartView;
	ChartView memoryChartView;
	private Activity activity;
	/**
	 * Stored in the arguments by the constructor; onCreateView reads it back under "layout",
	 * falling back to this value.
	 */
	private int layoutRes = R.layout.tablet_pf_summary_content;
	private int index = 0;

	/**
	 * Index 0 colours the used slice of each chart and index 1 the free slice; both are filled in
	 * onCreate.
	 */
	int[] colors = new int[2];
	CheckBox selectAllCheckBox;
	AppSummaryAdapter adapter;
	private ListView appsListView = null;
	final Handler handler = new Handler();
	final Runnable refreshRunnable = new PerfSummaryRefreshRunnable(this);

	// Fills the battery, CPU and memory charts and the status views from perfData
	static void updatePerformanceViews(PerformanceSummaryFragment fragment) {
		boolean bluetoothConnected = fragment.perfData.isBluetoothConnected;
		boolean wifiConnected = fragment.perfData.isWifiConnected;
		int battery = fragment.perfData.batteryUsage;
		int cpu = fragment.perfData.cpuUsage;
		int memory = fragment.perfData.memoryUsage;
		int performanceLevel = fragment.perfData.statusLevel;

		// A value outside 0–100 is drawn as 0, so a reading of 130 gives a chart of 0 used and 100
		// free. The text further down still prints the raw 130.
		float batteryPercent = battery;
		if (batteryPercent < 0.0F || batteryPercent > 100.0F) {
			batteryPercent = 0.0F;
		}
		// Series values and renderer slices pair up in the order they are added: the first value
		// ("USED") takes colors[0] and the second ("FREE") takes colors[1].
		ChartSeries batterySeries = new ChartSeries("");
		ChartRenderer batteryRenderer = createPerfData();
		batterySeries.addValue("USED", batteryPercent);
		fragment.chartSlice = new ChartSlice();
		fragment.chartSlice.setColor(fragment.colors[0]);
		batteryRenderer.addSlice(fragment.chartSlice);
		batterySeries.addValue("FREE", 100.0F - batteryPercent);
		fragment.chartSlice = new ChartSlice();
		fragment.chartSlice.setColor(fragment.colors[1]);
		batteryRenderer.addSlice(fragment.chartSlice);
		// The chart view needs a live activity, so it is built only while the fragment is added.
		// The series and renderer are still prepared either way.
		if (fragment.isAdded()) {
			LinearLayout layout = (LinearLayout) fragment.rootView
					.findViewById(R.id.ll_battery_chart);
			fragment.batteryChartView = ChartBuilder.createChartView(
					fragment.getActivity(), batterySeries, batteryRenderer);
			// Clearing the container first makes each refresh replace the chart instead of
			// stacking a new 50dp-square view beside the old one.
			layout.removeAllViews();
			layout.addView(fragment.batteryChartView,
					new LinearLayout.LayoutParams(UiHelpers.dpToPx(50),
							UiHelpers.dpToPx(50)));
		}

		float cpuPercent = cpu;
		if (cpuPercent < 0.0F || cpuPercent > 100.0F) {
			cpuPercent = 0.0F;
		}
		ChartSeries cpuSeries = new ChartSeries("");
		ChartRenderer cpuRenderer = createPerfData();
		cpuSeries.addValue("USED", cpuPercent);
		fragment.chartSlice = new ChartSlice();
		fragment.chartSlice.setColor(fragment.colors[0]);
		cpuRenderer.addSlice(fragment.chartSlice);
		cpuSeries.addValue("FREE", 100.0F - cpuPercent);
		fragment.chartSlice = new ChartSlice();
		fragment.chartSlice.setColor(fragment.colors[1]);
		cpuRenderer.addSlice(fragment.chartSlice);
		if (fragment.isAdded()) {
			LinearLayout layout = (LinearLayout) fragment.rootView
					.findViewById(R.id.ll_cpu_chart);
			fragment.cpuChartView = ChartBuilder.createChartView(
					fragment.getActivity(), cpuSeries, cpuRenderer);
			layout.removeAllViews();
			layout.addView(fragment.cpuChartView,
					new LinearLayout.LayoutParams(UiHelpers.dpToPx(50),
							UiHelpers.dpToPx(50)));
		}

		float memoryPercent = memory;
		if (memoryPercent < 0.0F || memoryPercent > 100.0F) {
			memoryPercent = 0.0F;
		}
		// Cleared before the rebuild, so it stays null if the fragment is not added at this point.
		fragment.memoryChartView = null;
		ChartSeries memorySeries = new ChartSeries("");
		ChartRenderer memoryRenderer = createPerfData();
		memorySeries.addValue("USED", memoryPercent);
		fragment.chartSlice = new ChartSlice();
		fragment.chartSlice.setColor(fragment.colors[0]);
		memoryRenderer.addSlice(fragment.chartSlice);
		memorySeries.addValue("FREE", 100.0F - memoryPercent);
		fragment.chartSlice = new ChartSlice();
		fragment.chartSlice.setColor(fragment.colors[1]);
		memoryRenderer.addSlice(fragment.chartSlice);
		if (fragment.isAdded()) {
			LinearLayout layout = (LinearLayout) fragment.rootView
					.findViewById(R.id.ll_memory_chart);
			fragment.memoryChartView = ChartBuilder.createChartView(
					fragment.getActivity(), memorySeries, memoryRenderer);
			layout.removeAllViews();
			layout.addView(fragment.memoryChartView,
					new LinearLayout.LayoutParams(UiHelpers.dpToPx(50),
							UiHelpers.dpToPx(50)));
		}

		// The "connected" label appears when either link is up, and each icon follows its own
		// flag; with both down, all three are hidden.
		if (!fragment.isDetached()) {
			if (!wifiConnected && !bluetoothConnected) {
				fragment.rootView.findViewById(R.id.tv_connected).setVisibility(View.GONE);
				fragment.rootView.findViewById(R.id.iv_wifi_connected).setVisibility(View.GONE);
				fragment.rootView.findViewById(R.id.iv_bluetooth_connected).setVisibility(View.GONE);
			} else {
				fragment.rootView.findViewById(R.id.tv_connected).setVisibility(View.VISIBLE);
				if (wifiConnected) {
					fragment.rootView.findViewById(R.id.iv_wifi_connected).setVisibility(View.VISIBLE);
				} else {
					fragment.rootView.findViewById(R.id.iv_wifi_connected).setVisibility(View.GONE);
				}
				if (bluetoothConnected) {
					fragment.rootView.findViewById(R.id.iv_bluetooth_connected).setVisibility(View.VISIBLE);
				} else {
					fragment.rootView.findViewById(R.id.iv_bluetooth_connected).setVisibility(View.GONE);
				}
			}
			if (!fragment.isDetached()) {
				ImageView performanceImage = (ImageView) fragment.rootView
						.findViewById(R.id.iv_performance);
				String performanceText = "";
				if (fragment.isAdded()) {
					// Levels 0, 1 and 2 map to low, medium and high. Any other value leaves the
					// text empty and the image as it was.
					switch (performanceLevel) {
					case 0:
						performanceText = fragment.getString(R.string.lbl_pf_low);
						performanceImage.setImageResource(R.drawable.tablet_ic_low);
						break;
					case 1:
						performanceText = fragment.getString(R.string.lbl_pf_medium);
						performanceImage.setImageResource(R.drawable.tablet_ic_medium);
						break;
					case 2:
						performanceText = fragment.getString(R.string.lbl_pf_high);
						performanceImage.setImageResource(R.drawable.tablet_ic_high);
						break;
					default:
						break;
					}
				}
				if (fragment.isAdded()) {
					((TextView) fragment.rootView.findViewById(R.id.tv_performance))
							.setText(performanceText);
					// Uses the unclamped integers, so out-of-range readings show as text even
					// though the chart shows 0.
					String batteryText = String.format(
							fragment.getString(R.string.lbl_pf_percent_value),
							Integer.valueOf(battery));
					((TextView) fragment.rootView.findViewById(R.id.tv_battery))
							.setText(batteryText);
					String cpuText = String.format(
							fragment.getString(R.string.lbl_pf_percent_value),
							Integer.valueOf(cpu));
					((TextView) fragment.rootView.findViewById(R.id.tv_cpu))
							.setText(cpuText);
					String memoryText = String.format(
							fragment.getString(R.string.lbl_pf_percent_value),
							Integer.valueOf(memory));
					((TextView) fragment.rootView.findViewById(R.id.tv_memory))
							.setText(memoryText);
					ImageView refreshView = (ImageView) fragment.rootView
							.findViewById(R.id.iv_refresh);
					// Ends the refresh cycle started by startRefreshAnimation by re-enabling the
					// icon and stopping its rotation.
					refreshView.setEnabled(true);
					refreshView.clearAnimation();
				}
			}
		}
	}

	/**
	 * Fragments are re-created through a public no-argument constructor, so the layout and index
	 * travel in the arguments bundle.
	 */
	public PerformanceSummaryFragment() {
		super();
		Bundle b = new Bundle();
		b.putInt("index", index);
		b.putInt("layout", layoutRes);
		this.setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the container attaches the returned view itself.
		rootView = inflater.inflate(
				getArguments().getInt("layout", layoutRes), container, false);

		activity = getActivity();

		// Must come after rootView and activity are set, since it looks up the refresh icon in
		// rootView and loads the animation with activity.
		startRefreshAnimation();

		appsListView = (ListView) rootView
				.findViewById(R.id.lvPerfSummaryRunningAppsList);
		appsListView.setOnItemClickListener(this);

		ArrayList<AppInfo2> runningProcesses = ProcessManager.getInstance()
				.getRunningProcesses();

		// With setRetainInstance(true) the adapter outlives the view. A later onCreateView builds
		// it again on the current activity and refills it from a fresh process list.
		if (adapter == null) {
			adapter = new AppSummaryAdapter(this, activity,
					runningProcesses);
			adapter.sort(new AppNameComparator2(this, (byte) 0));
		} else {
			// Both branches end with a fresh adapter holding the current process list in name
			// order; this branch builds it empty and then fills it through fillAdapter.
			adapter = new AppSummaryAdapter(this, activity,
					new ArrayList<AppInfo2>());
			adapter.clear();
			fillAdapter(runningProcesses);
			adapter.sort(new AppNameComparator2(this, (byte) 0));
		}

		appsListView.setAdapter(adapter);

		// Launched after the adapter is attached, so the task works on the list the user sees.
		AppMemoryUpdateTask appMemoryUpdateTask = new AppMemoryUpdateTask(this, (byte) 0);
		appMemoryUpdateTask.execute();

		((ImageView) rootView.findViewById(R.id.iv_refresh))
				.setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.ivPerfSummaryAddApp))
				.setOnClickListener(this);
		selectAllCheckBox = ((CheckBox) rootView
				.findViewById(R.id.cbPerfSummarySelectAllApps));
		selectAllCheckBox.setOnClickListener(this);
		selectAllCheckBox.setChecked(false);
		((ImageView) rootView.findViewById(R.id.ivPerfSummaryKillApp))
				.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so fields such as adapter and perfData
		// persist while onCreateView rebuilds the views. The colours are read through getActivity,
		// which needs the fragment attached.
		this.setRetainInstance(true);
		colors[0] = (getActivity().getResources().getColor(
				R.color.tablet_pf_report_fg));
		colors[1] = getActivity().getResources().getColor(
				R.color.tablet_pf_report_bg);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fillAdapter(ArrayList<AppInfo2> runningProcesses) {

		// addAll exists from API 11; older versions append item by item, which gives the same
		// order.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			adapter.addAll(runningProcesses);
		} else {
			for (AppInfo2 temp : runningProcesses) {
				adapter.add(temp);
			}
		}
	}

	/**
	 * Disabling the icon blocks repeated taps until updatePerformanceViews re-enables it. The
	 * rotation animation and the WifiStateThread start together with this fragment passed in.
	 */
	private void startRefreshAnimation() {
		ImageView view = (ImageView) rootView.findViewById(R.id.iv_refresh);
		view.setEnabled(false);

		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.anim_cyclic_rotate);
		view.startAnimation(animation);

		new com.bratavio.platform.components.tablet.activities.fragments.WifiStateThread(
				this).start();
	}

	@Override
	public void onClick(View v) {

		// The list's attached adapter; after onCreateView this is the same object as the adapter
		// field.
		AppSummaryAdapter tempAdapter = (AppSummaryAdapter) appsListView
				.getAdapter();

		switch (v.getId()) {

		// Refresh shows the "calculating" text, removes the three charts, drops the chart
		// references and restarts the spinner and the thread.
		case R.id.iv_refresh:
			TextView txt = (TextView) rootView.findViewById(R.id.tv_battery);
			txt.setText(getString(R.string.lbl_calculating));

			TextView txt2 = (TextView) rootView.findViewById(R.id.tv_cpu);
			txt2.setText(getString(R.string.lbl_calculating));

			TextView txt3 = (TextView) rootView.findViewById(R.id.tv_memory);
			txt3.setText(getString(R.string.lbl_calculating));

			LinearLayout battery = (LinearLayout) rootView
					.findViewById(R.id.ll_battery_chart);
			battery.removeAllViews();

			LinearLayout cpu = (LinearLayout) rootView
					.findViewById(R.id.ll_cpu_chart);
			cpu.removeAllViews();

			LinearLayout memory = (LinearLayout) rootView
					.findViewById(R.id.ll_memory_chart);
			memory.removeAllViews();

			batteryChartView = null;
			cpuChartView = null;
			memoryChartView = null;

			startRefreshAnimation();

			break;

		// An empty list counts as all flagged (0 == 0), so it gets the already-safe toast.
		// Otherwise every checked row is passed on and flagged, but the toast count includes only
		// rows that were not flagged before. Example: 5 rows, 2 flagged, 3 checked of which 1
		// flagged passes 3 rows and reports 2.
		case R.id.ivPerfSummaryAddApp:

			if (selectAllCheckBox.isChecked()) {
				selectAllCheckBox.setChecked(false);
			}
			int debuggableCount = 0;
			for (int index = 0; index < tempAdapter.getCount(); index++) {
				AppInfo2 temInfo2 = tempAdapter
						.getItem(index);
				if (temInfo2.isDebuggable)
					debuggableCount++;
			}

			int tempCount = tempAdapter.getCount();
			int checkedCount = 0;

			for (int index = 0; index < tempCount; index++) {
				AppInfo2 temInfo2 = tempAdapter
						.getItem(index);
				if (temInfo2.isEnabled && !temInfo2.isDebuggable)
					checkedCount++;
			}
			if (tempAdapter.getCount() == debuggableCount) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_pf_already_safe_list),
						Toast.LENGTH_SHORT);
			} else {
				final ArrayList<AppInfo2> listToRemove = new ArrayList<AppInfo2>();

				for (int i = 0; i < tempAdapter.getCount(); i++) {
					AppInfo2 item = tempAdapter.getItem(i);
					if (item.isEnabled) {
						listToRemove.add(item);
						item.isDebuggable = true;
					}
				}

				int selCount = checkedCount;
				if (selCount > 0) {
					appWhitelist.addToWhitelist(listToRemove);

					String msg = String.format(
							getString(R.string.msg_pf_added_to_safe_list),
							selCount, getResources().getQuantityString(
									R.plurals.apps, selCount));
					tempAdapter.notifyDataSetChanged();

					UiHelpers.showCenteredToast(msg, Toast.LENGTH_SHORT);

				} else {
					UiHelpers.showCenteredToastById(
							R.string.msg_pf_summary_select_application,
							Toast.LENGTH_SHORT);
				}
			}
			break;

		// The header's new checked state is copied to every unflagged row. If every row is
		// flagged, including an empty list, a toast is shown and the header is forced back off.
		case R.id.cbPerfSummarySelectAllApps:

			CheckBox selectHeader = (CheckBox) rootView
					.findViewById(R.id.cbPerfSummarySelectAllApps);
			int count = 0;
			for (int i = 0; i < tempAdapter.getCount(); i++) {
				AppInfo2 element = tempAdapter.getItem(i);
				if (element.isDebuggable)
					count++;
			}

			if (tempAdapter.getCount() == count) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_pf_no_apps_select),
						Toast.LENGTH_SHORT);
				selectAllCheckBox.setChecked(false);
			} else {
				for (int i = 0; i < tempAdapter.getCount(); i++) {
					AppInfo2 element = tempAdapter.getItem(i);
					if (!element.isDebuggable) {
						element.isEnabled = selectHeader.isChecked();
					}
				}

				tempAdapter.notifyDataSetChanged();
			}
			break;

		// Only checked, unflagged rows are killed. The list is then reloaded from ProcessManager,
		// re-sorted, and the memory task runs again for the new rows.
		case R.id.ivPerfSummaryKillApp:

			if (selectAllCheckBox.isChecked()) {
				selectAllCheckBox.setChecked(false);
			}

			int safeCount = 0;
			for (int index = 0; index < tempAdapter.getCount(); index++) {
				AppInfo2 temInfo2 = tempAdapter
						.getItem(index);
				if (temInfo2.isDebuggable)
					safeCount++;
			}

			// Also catches an empty list, since 0 rows equals 0 flagged.
			if (tempAdapter.getCount() == safeCount) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_pf_no_apps_kill), Toast.LENGTH_SHORT);
			} else {
				final ArrayList<AppInfo2> listToKill = new ArrayList<AppInfo2>();

				for (int i = 0; i < tempAdapter.getCount(); i++) {
					AppInfo2 item = tempAdapter.getItem(i);
					if (item.isEnabled && !item.isDebuggable)
						listToKill.add(item);
				}
				// A zero count here means nothing is checked among the unflagged rows, so the user
				// is asked to select an app.
				int killCount = 0;
				killCount = listToKill.size();
				if (killCount > 0) {
					ProcessManager.getInstance().killProcesses(listToKill);

					final ArrayList<AppInfo2> aprocessList = ProcessManager
							.getInstance().getRunningProcesses();
					adapter.clear();
					fillAdapter(aprocessList);
					adapter.sort(new AppNameComparator2(this, (byte) 0));
					AppMemoryUpdateTask appMemoryUpdateTask = new AppMemoryUpdateTask(this, (byte) 0);
					appMemoryUpdateTask.execute();
					UiHelpers.showCenteredToastById(
							R.string.msg_pf_killed_selected_apps,
							Toast.LENGTH_SHORT);

				} else {
					UiHelpers.showCenteredToastById(
							R.string.msg_pf_summary_select_application,
							Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	/**
	 * Clicks on flagged rows do nothing. Otherwise the row's checkbox and the item's isEnabled are
	 * toggled together, keeping view and data in step.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This local shadows the adapter field; the item is taken from the clicked list, while the
		// field is used below for counting.
		Adapter adapter = parent.getAdapter();

		AppInfo2 listItem = (AppInfo2) adapter.getItem(position);

		if (!listItem.isDebuggable) {

			itemCheckBox = (CheckBox) view
					.findViewById(R.id.cb_PerfSummary_selectApp);
			boolean checked = !itemCheckBox.isChecked();
			itemCheckBox.setChecked(checked);
			listItem.isEnabled = checked;

			if (!listItem.isEnabled) {
				listItem.isEnabled = false;
			} else {
				listItem.isEnabled = true;
			}

			// The header is checked only when every row is either flagged or checked. Example: 4
			// rows, 1 flagged and the other 3 checked gives 4 of 4, so it turns on; unchecking one
			// gives 3 of 4, so it turns off.
			int count = this.adapter.getCount();
			int checkedCount = 0;
			for (int i = 0; i < count; i++) {

				AppInfo2 temp = this.adapter.getItem(i);
				if (temp.isDebuggable || temp.isEnabled)
					checkedCount++;
			}

			if (count == checkedCount)
				selectAllCheckBox.setChecked(true);
			else
				selectAllCheckBox.setChecked(false);

		}

	}

	/**
	 * Each call returns a new renderer with rotation 0 and values, labels, hole, animation and
	 * legend turned on. Because each chart gets its own renderer, its two slices never mix with
	 * another chart's.
	 */
	static ChartRenderer createPerfData() {

		ChartRenderer mPF = new ChartRenderer();
		mPF.setDefaults();
		mPF.setRotation(0);
		mPF.setDrawValues();
		mPF.setDrawLabels();
		mPF.setDrawHole();
		mPF.setAnimated();
		mPF.setLegendEnabled();
		return mPF;
	}

}
