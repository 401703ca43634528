/*
 * Shows a device performance summary and lets the user run a speed-up that kills background apps.
 * updateViewRunnable fills the running-app count, the status wheel and the CPU, battery and memory
 * bars from perfData and killSettings, and attaches both buttons to this fragment. Tapping speed
 * up opens a confirmation dialog that reports back to onActivityResult2 with request code 6. A
 * confirmed result starts an AsyncLoader with this fragment as its Store, and the Store methods
 * show the progress dialog, kill background apps, reload the data and dismiss the dialog. Loading
 * starts in onCreateView and starts again in put.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.phone.dialog.ProgressFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.ProgressWheel;
import com.bratavio.platform.components.views.ProgressBar;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.performance.KillSettings;
import com.bratavio.platform.performance.PerfSettingsData;
import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;

public class PerformanceSummaryFragment extends BaseResultFragment implements View.OnClickListener, Store {

	Button speedUpButton;
	Button viewRunningAppsButton;
	/**
	 * Created in the constructor; its settings.cpuThreshold decides the colour of the battery bar.
	 */
	KillSettings killSettings;
	/**
	 * Read by updateViewRunnable for the status level and the usage percentages, so it must be set
	 * before that runnable runs.
	 */
	PerfSettingsData perfData;
	/**
	 * Set only while a speed-up is in progress; onDestroy and a repeated confirmation cancel it
	 * before it is dropped.
	 */
	private AsyncLoader loader = null;
	View rootView;
	/**
	 * Built in the constructor, so it is bound to the Looper of the thread that creates the
	 * fragment.
	 */
	final Handler handler;
	private ProgressFragment progressFragment;
	/**
	 * Rebuilds every summary widget on each run, so the same runnable can be posted again after a
	 * reload.
	 */
	final Runnable updateViewRunnable = new Runnable() {
		public final void run() {

			// Skips the update once the fragment is detached, because getResources below needs an
			// attached activity.
			if (getActivity() == null)
				return;

			TextView currentTextView = (TextView) rootView.findViewById(R.id.tvThirdPartyAppCount);
			// The count fills the label with a plural word and also decides at the end whether
			// speed up is enabled.
			int someInt2 = KillSettings.getRunningAppCount();
			currentTextView.setText(String.format(
					AppResources.getStringRes(R.string.phone_lbl_optimize_pf_running_app_count),
					someInt2, getResources().getQuantityString(R.plurals.apps_count, someInt2)));
			currentTextView = (TextView) rootView.findViewById(R.id.tvPerformanceStatus);
			int statusLevel = perfData.statusLevel;
			ProgressBar currentProgressBar = null;
			ProgressWheel progressWheel = (ProgressWheel) rootView
					.findViewById(R.id.performanceProgressWheel);

			// 0 = low, 1 = medium, 2 = high; any other level leaves the wheel untouched
			String strCurrentStatus = "";
			// For example, statusLevel 1 shows the medium text and moves the wheel to 66 percent;
			// an unknown level sets the status text to the empty string.
			switch (statusLevel) {
			case 0:
				strCurrentStatus = AppResources.getStringRes(R.string.phone_lbl_optimize_pf_status_low);
				progressWheel.setPercentageProgress(33);
				break;
			case 1:
				strCurrentStatus = AppResources.getStringRes(R.string.phone_lbl_optimize_pf_status_medium);
				progressWheel.setPercentageProgress(66);
				break;
			case 2:
				strCurrentStatus = AppResources.getStringRes(R.string.phone_lbl_optimize_pf_status_high);
				progressWheel.setPercentageProgress(100);
				break;
			default:
				break;
			}
			currentTextView.setText(strCurrentStatus);

			int someInt3 = perfData.cpuUsage;
			currentTextView = (TextView) rootView.findViewById(R.id.tvCpuUsagePercentage);
			currentTextView
					.setText(String.format(
							AppResources.getStringRes(R.string.phone_lbl_optimize_usage_in_percent),
							someInt3));
			currentProgressBar = (ProgressBar) rootView.findViewById(R.id.pbCpuUsage);
			// The threshold is strict: 51 percent CPU gets the orange drawable, 50 gets the blue
			// one.
			if (someInt3 > 50)
				UiHelpers.replaceProgressDrawable(
						currentProgressBar,
						BrataVioApp.getInstance().getContext().getResources()
								.getDrawable(R.drawable.phone_orange_progress_drawable));
			else if (someInt3 <= 50)
				UiHelpers.replaceProgressDrawable(
						currentProgressBar,
						BrataVioApp.getInstance().getContext().getResources()
								.getDrawable(R.drawable.phone_blue_progress_drawable));
			currentProgressBar.setProgressWithAnimation(someInt3);

			int consumptionPercent = perfData.batteryUsage;
			currentTextView = (TextView) rootView.findViewById(R.id.tvBatteryConsumptionPercent);
			currentTextView
					.setText(String.format(
							AppResources.getStringRes(R.string.phone_lbl_optimize_usage_in_percent),
							consumptionPercent));
			currentProgressBar = (ProgressBar) rootView.findViewById(R.id.pbBatteryConsumption);
			// Orange is applied only when battery use is at or below the kill settings threshold;
			// otherwise the bar keeps whatever drawable it already had.
			if (consumptionPercent <= killSettings.settings.cpuThreshold)
				UiHelpers.replaceProgressDrawable(
						currentProgressBar,
						BrataVioApp.getInstance().getContext().getResources()
								.getDrawable(R.drawable.phone_orange_progress_drawable));
			currentProgressBar.setProgressWithAnimation(consumptionPercent);
			int memoryPercent = perfData.memoryUsage;
			currentTextView = (TextView) rootView.findViewById(R.id.tvMemoryUsagePercentage);
			currentTextView
					.setText(String.format(
							AppResources.getStringRes(R.string.phone_lbl_optimize_usage_in_percent),
							memoryPercent));
			currentProgressBar = (ProgressBar) rootView.findViewById(R.id.pbMemoryUsage);
			// Memory uses the same 50 percent split as CPU: 51 is orange, 50 is blue.
			if (memoryPercent > 50)
				UiHelpers.replaceProgressDrawable(
						currentProgressBar,
						BrataVioApp.getInstance().getContext().getResources()
								.getDrawable(R.drawable.phone_orange_progress_drawable));
			else if (memoryPercent <= 50)
				UiHelpers.replaceProgressDrawable(
						currentProgressBar,
						BrataVioApp.getInstance().getContext().getResources()
								.getDrawable(R.drawable.phone_blue_progress_drawable));
			currentProgressBar.setProgressWithAnimation(memoryPercent);

			// The buttons are looked up and given listeners again on every run, which is why the
			// run can repeat without leaving stale references.
			speedUpButton = (Button) rootView.findViewById(R.id.btnSpeedUp);
			speedUpButton.setOnClickListener(PerformanceSummaryFragment.this);

			viewRunningAppsButton = (Button) rootView.findViewById(R.id.btnViewRunningApps);
			viewRunningAppsButton.setOnClickListener(PerformanceSummaryFragment.this);

			// disabling the speedup button when the phone has no
			// thirdPartyRunningApps
			if (someInt2 == 0)
				speedUpButton.setEnabled(false);
			else
				speedUpButton.setEnabled(true);
		}
	};

	/**
	 * The fragment is created with no loader; one exists only after the user confirms a speed-up.
	 */
	public PerformanceSummaryFragment() {
		killSettings = new KillSettings();
		loader = null;
		handler = new Handler();
		// A single progress dialog is made here and reused for the fragment's whole life.
		progressFragment = new ProgressFragment();
	}

	@Override
	public final void put(int code, Object obj) {
		// Reloads the summary after a finished speed-up, then clears the loader so onDestroy has
		// nothing to cancel.
		startLoading();
		loader = null;
		progressFragment.dismiss();
	}

	@Override
	public final Object fetch(final int code) {
		PerformanceMonitor.getInstance();
		// Performs the speed-up; the returned true is the value that the loader hands on.
		PerformanceMonitor.killBackgroundApps(false);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle(AppResources
				.getStringRes(R.string.phone_title_optimize_performance_summary_title));
		rootView = inflater.inflate(R.layout.phone_frg_od_performance_summary, container, false);
		// Starts the first load as soon as the view exists, so rootView is set before any update
		// reads it.
		startLoading();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the hosting activity when the optimize service group is turned off while this
		// screen is open.
		if (!BrataVioApp.getInstance().getActivityTracker()
				.isServiceGroupEnabled(R.array.service_group_optimize) && getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops a speed-up that is still running so it cannot report back into a destroyed
		// fragment.
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
	}

	private void startLoading() {
		// Each call starts a fresh thread with this fragment; nothing stops a call made while an
		// earlier one is still running.
		new PerformanceLoadThread(this).start();
	}

	@Override
	public final String getScreenName() {
		return AppResources.getStringRes(R.string.phone_ga_od_performance_summary);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// View running apps opens the third-party apps list in place of this screen.
		if (id == R.id.btnViewRunningApps) {
			final Fragment appsFrg = Fragment.instantiate(
					getActivity(), ThirdPartyAppsFragment.class.getName());
			showFragment(appsFrg);
		} else if (id == R.id.btnSpeedUp) {
			// Disabled at once so that repeated taps cannot open a second dialog; the cancel
			// result and the next view update enable it again.
			speedUpButton.setEnabled(false);
			final Bundle args = new Bundle();
			args.putInt("TITLE_RES_ID",
					R.string.phone_dlg_title_confirmation);
			args.putInt("MESSAGE_RESOURCE_ID",
					R.string.phone_msg_pf_speed_up_device_confirmation);
			final Fragment confirmationFragment = Fragment
					.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(), args);
			// request code 6: speed-up confirmation
			confirmationFragment.setTargetFragment(this, 6);
			showDialog(confirmationFragment);
		}
	}

	@Override
	public final void onActivityResult2(final int code, final int result, final Intent data) {
		super.onActivityResult2(code, result, data);
		switch (code) {
		case 6:
			// The OK path leaves speed up disabled; only a cancel enables it here.
			if (result == Activity.RESULT_OK) {
				// Any earlier loader is cancelled so that only one kill runs at a time.
				if (loader != null)
					loader.cancel();

				// Code 0 is the value passed to the Store methods, which do not use it.
				loader = new AsyncLoader<>(0, this);
				loader.start();
				AnalyticsTracker.getInstance().sendEvent(
						"OptimizeDevice",
						"Clicked",
						AppResources.getStringRes(R.string.phone_ga_od_event_speed_up));
			} else if (result == Activity.RESULT_CANCELED) {
				speedUpButton.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void start(final int code) {
		// The same progressFragment instance is reused on every run and is dismissed in put and
		// discard.
		progressFragment.setMessage(getString(R.string.phone_msg_please_wait));
		// Adds the dialog through the fragment manager under the tag speedUpDevice instead of
		// calling show.
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(progressFragment, "speedUpDevice");
		ft.commit();
	}

	@Override
	public final void discard(final int code) {
		progressFragment.dismiss();
	}
}
