/*
 * Shows a seek-bar dialog for either the power-saving level or the brightness level of a
 * PowerSavingFragment host, chosen by setDialogType. onCreateDialog builds the views and attaches
 * a ProgressChangeListener, which keeps currentValue up to date, and an OkClickListener, which
 * sends the level to confirmPowerSavingLevel or applySeekValue. applySeekValue writes the
 * formatted level into the host's matching label and into KillSettings. The instance is retained,
 * so its fields carry label text, progress and the user-changed flag into a dialog rebuilt after a
 * configuration change.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.performance.KillSettings;
import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.performance.PowerSaveController;
import com.bratavio.platform.tools.update.BaseTabDialog;
import com.bratavio.platform.tools.update.ConfirmationDialog;

public final class SeekBarPromptFragment extends DialogFragment implements DialogInterface.OnDismissListener {

	/**
	 * While false, applySeekValue does nothing and a first-built dialog starts at initialProgress.
	 */
	boolean userChangedProgress = false;
	private String dialogType;
	/**
	 * Stays -1 until the bar first moves.
	 */
	int                 currentValue                        = -1;
	int                 powerSavingValue                    = 0;
	int                 initialProgress;
	SeekBar          seekBar                             = null;
	TextView         valueText;
	final PowerSavingFragment host;

	// Warns when the device is not charging and the battery is already at or below the chosen level,
	// otherwise applies the chosen level.
	static void confirmPowerSavingLevel(SeekBarPromptFragment fragment, int level) {
		// Passing a null receiver returns the current sticky battery broadcast without registering
		// anything.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = fragment.getActivity().registerReceiver(null, filter);

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		// A full battery counts as charging; a missing status reads as -1 and counts as not
		// charging.
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

		PerformanceMonitor monitor = PerformanceMonitor.getInstance();
		int batteryLevel = monitor.getBatteryLevel();

		// For example, level 20 with the battery at 15 and unplugged shows the confirmation, and
		// nothing is applied on this path.
		if (!isCharging && batteryLevel <= level) {
			ConfirmationDialog dialogConfirm = new ConfirmationDialog();
			
			dialogConfirm.title     = 
					fragment.getActivity().getString(R.string.title_dlg_confirm);
			dialogConfirm.message   = 
					String.format(BrataVioApp.getInstance().getContext().getString(R.string.msg_pf_power_saving_enabled), batteryLevel);
			dialogConfirm.requestId = 
					R.id.fl_detailsLayout;
			dialogConfirm.okText    = 
					BrataVioApp.getInstance().getContext().getString(R.string.btn_yes);
			dialogConfirm.cancelText= 
					BrataVioApp.getInstance().getContext().getString(R.string.btn_no);
			
			dialogConfirm.show(fragment.getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
			
		} else {
			// A level below the CPU threshold starts a PowerSaveController before applying; at or
			// above it, the level is reread from the bar, applied and the dialog dismissed.
			if (fragment.host.controller.settings.cpuThreshold > level) {
				new PowerSaveController().start(fragment.host.controller.settings.sampleIntervalSeconds);
				fragment.applySeekValue(level);
			} else {
				fragment.host.brightnessLevel = PowerSavingFragment.progressToLevel(fragment.seekBar);
				fragment.applySeekValue(fragment.host.brightnessLevel);
				fragment.getDialog().dismiss();
			}
		}
	}

	public SeekBarPromptFragment(PowerSavingFragment host) {
		super();
		this.host = host;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		BaseTabDialog dialogSeekBar = new BaseTabDialog(getActivity());
		dialogSeekBar.setContentView(R.layout.tablet_seekbar_layout);
		
		dialogSeekBar.setOnDismissListener(this);
		
		// dialogType must be set before the dialog is created, since a null value fails here; any
		// other string leaves the title unset.
		if (dialogType.equals("brightnessPromptDialog")) {
			dialogSeekBar.setTitle(R.string.title_perf_brightness);
		} else if(dialogType.equals("powerSavingDialog")) {
			dialogSeekBar.setTitle(R.string.title_perf_battery);	
		}
		
		// A non-null label means the dialog is being rebuilt, so the old label's text is copied
		// onto the new one.
		if (valueText == null) {
			valueText = (TextView) dialogSeekBar .findViewById(R.id.tv_seek_current_value);
		} else {
			String currentValue = valueText.getText().toString();
			
			valueText = (TextView) dialogSeekBar.findViewById(R.id.tv_seek_current_value);
			valueText.setText(currentValue);
		}
		if (seekBar == null) {
			seekBar = (SeekBar) dialogSeekBar.findViewById(R.id.sb_pf_adjustor);
			// If the user already moved the bar, currentValue is converted back with
			// levelToProgress.
			if (!userChangedProgress)
			{
				seekBar.setProgress(initialProgress);
			}
			else
			{
				seekBar.setProgress(PowerSavingFragment.levelToProgress(currentValue));
			}

		} else {

			// Progress and geometry come from the old bar before the reference is replaced,
			// because the newly inflated bar is not laid out yet.
			int progress = seekBar.getProgress();
			int left = seekBar.getLeft();
			int right = seekBar.getRight();
			int max = seekBar.getMax();

			seekBar = (SeekBar) dialogSeekBar.findViewById(R.id.sb_pf_adjustor);
			seekBar.setProgress(progress);

			// Keep the value label positioned above the thumb
			int padding = 5 + (progress * (right - left)) / max;
			// For example, progress 40 on a bar 300 px wide with max 100 gives 5 + 12000 / 100 =
			// 125 px.
			valueText.setPadding(padding, 0, 0, 0);
		}
		
		// Listeners are recreated on every build and reach the views through the fragment's
		// fields, which now point at the new dialog.
		seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
		
		Button btnOk = (Button) dialogSeekBar.findViewById(R.id.btn_pf_seekbar_ok);
		btnOk.setOnClickListener(new OkClickListener(this));
		
		return dialogSeekBar;
	}

	

	protected final void applySeekValue(int value) {
		KillSettings killSettings = new KillSettings();
		
		if (userChangedProgress) {
			
			// Clearing the flag makes any further call a no-op until the bar moves again.
			userChangedProgress = false;
						
			if (this.dialogType.equals("powerSavingDialog")) {
				String result = String
						.format(getResources().getString(R.string.power_saving_default_value), value);
				
				host.batteryValueView.setText(result);
				
				killSettings.setPowerSavingLevel(value);
			
			} else if (this.dialogType.equals("brightnessPromptDialog")) {
				String result = String
						.format(getResources().getString(R.string.power_saving_default_value), value);
				
				host.brightnessValueView.setText(result);
				
				killSettings.setBrightnessLevel(value);
			}
		}
	}

	@Override
	public final void onDestroyView() {
		// When the retained fragment's dialog is torn down on a configuration change, clearing its
		// dismiss message and listener keeps that teardown from dismissing the fragment or
		// reaching onDismiss.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("padding", valueText.getPaddingLeft());
	}

	public final void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public final String getDialogType() {
		return dialogType;
	}

	public final void setInitialProgress(int initialProgress) {
		this.initialProgress = initialProgress;
	}
}
