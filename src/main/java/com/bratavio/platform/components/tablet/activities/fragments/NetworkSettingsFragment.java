package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings pane for the selected network tab in Network Monitor.
 */
public class NetworkSettingsFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		TextView.OnEditorActionListener {

	private String networkType;
	
	private InputMethodManager inputMethodManager;
	
	// List of bill dates
	private Spinner billDateSpinner;

	// Limit (usage) check box value
	private CheckBox usageLimitCheckBox;

	// InputField for monthly maximum limit value.
	private EditText maxLimitInput;

	// InputField for usage limit value.
	private EditText usageAlertInput;

	// Bill date selected
	private int billDateIndex = 0;

	// Whether monitoring is enabled for this network
	private boolean settingEnabled;

	// Whether the monitor is available
	private boolean monitorAvailable;

	// Root view of this fragment
	private View rootView;

	// Row holding the usage limit check box
	private TableRow usageLimitRow;

	// Subtitle view
	private TextView titleView;

	// Button to save network settings
	private Button saveButton;

	// Checkbox allow user to stop connection
	private CheckBox stopConnectionCheckBox;

	// Hidden focus layout to pass the focus to dummy layout
    private LinearLayout focusLayout;

	// Checkbox to define monitor state.
	private CheckBox monitorSwitch;

	// Default layout reference
	private int defaultLayoutId = R.layout.tablet_nm_network3g;
	
	private NetworkSettingsStore settings = new NetworkSettingsStore();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must carry "networkType"; it is read before any view exists, because
		// setupViews needs it.
		networkType = getArguments().getString("networkType");
		inputMethodManager = (InputMethodManager)BrataVioApp.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {

		// Without a container no view is inflated and setupViews is skipped, so the view fields
		// stay null.
		if (viewgroup == null) {
			return null;
		} else {
			rootView = layoutinflater.inflate(getArguments().getInt("layout",
					defaultLayoutId), viewgroup, false);
			setupViews();
			return rootView;
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// On restore, the saved type replaces the one from the arguments and setupViews runs a
		// second time over the view onCreateView already set up.
		if (savedInstanceState != null) {
			networkType = savedInstanceState.getString("networkType");
			setupViews();
		}
	}

	// Keep the current network type across recreation.
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putString("networkType", networkType);
	}

	/*
	 * Initialize the views.
	 */
	public final void setupViews() {

		titleView = (TextView) rootView.findViewById(R.id.tv_sub_action_bar_title);
		focusLayout = ((LinearLayout) rootView.findViewById(R.id.ll_dump_focus));

		String networkTypeName = networkType;
		String titleFormat = getActivity().getString(R.string.ttl_nm_networkSubActionBar);

		// The title drops the first 8 characters ("NETWORK_"), so networkType must be at least 8
		// long. "NETWORK_Wifi" is shown as "Wi-Fi".
		if (networkType.equals("NETWORK_Wifi")) {
			networkTypeName = "NETWORK_Wi-Fi";
		}

		// Strip the "NETWORK_" prefix for the title
		String title = String.format(titleFormat, networkTypeName.substring(
				8, networkTypeName.length()));
		if (titleView != null) {
			titleView.setText(title);
		}

		// Set the monitor switch state
		settingEnabled = settings.isMonitorEnabled(networkType);
		monitorAvailable = settings.isNetworkMonitoringEnabled();

		// Enable/Disable monitor
		monitorSwitch = (CheckBox) rootView.findViewById(R.id.cb_network_monitor_switch);
		monitorSwitch.setOnClickListener(this);
		// The switch is checked only when the monitor is both available and enabled for this
		// network. When unavailable it is also greyed out.
		monitorSwitch.setChecked(monitorAvailable && settingEnabled);
		monitorSwitch.setEnabled(monitorAvailable);

		// Bill date drop down
		billDateSpinner = (Spinner) rootView.findViewById(R.id.sp_bill_date);
		ArrayList<String> billDateList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.array_NM_bill_date)));
		ArrayAdapter<String> billDateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.tablet_subtitle_spinner_item, billDateList);
		billDateSpinner.setAdapter(billDateAdapter);
		int billDate = settings.getNetworkTypeId(networkType);
		// The stored bill date is 1-based and spinner positions are 0-based, so 5 selects position
		// 4. A value past the list selects the last entry.
		if (billDateSpinner.getCount() >= billDate) {
			billDateSpinner.setSelection(billDate - 1);
		} else {
			billDateSpinner.setSelection(billDateSpinner.getCount() - 1);
		}

		// Usage limit row toggles the usage limit check box
		usageLimitRow = (TableRow) rootView.findViewById(R.id.trUsageLimitCheckbox);
		usageLimitRow.setOnClickListener(this);
		
		// Set enabled/disabled status for usage limit
		usageLimitCheckBox = (CheckBox) rootView.findViewById(R.id.cb_set_usage_limit);
		usageLimitCheckBox.setChecked(settings.isNotifyEnabled(networkType));
		usageLimitCheckBox.setOnCheckedChangeListener(this);

		// Update EditText display strings for the limits
		maxLimitInput = (EditText) rootView.findViewById(R.id.et_alert_for_max_limit);
		maxLimitInput.setText(settings.getBillDateText(networkType));
		usageAlertInput = (EditText) rootView.findViewById(R.id.et_alert_for_usage);
		usageAlertInput.setText(settings.getBillDateValue(networkType));
		usageAlertInput.setOnEditorActionListener(this);

		// Stop Connection check box
		stopConnectionCheckBox = (CheckBox) rootView.findViewById(R.id.cb_stop_connection);
		stopConnectionCheckBox.setOnClickListener(this);
		stopConnectionCheckBox.setChecked(settings.isAlertEnabled(networkType));

		// Save Button
		saveButton = (Button) rootView.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);

		refreshEnabledState();
	}
	
	/*
	 * Function to refresh UI state if the monitor is enabled or disabled.
	 */
	private void refreshEnabledState() {
		// Availability is taken from the switch's enabled state, which setupViews set from the
		// store.
		boolean monitorAvailable = monitorSwitch.isEnabled();
		// Re-read from the store so a toggle just saved by onClick takes effect here.
		settingEnabled = settings.isMonitorEnabled(networkType);

		// Update enabled/disabled states for bill date, limit usage and save
		// button
		billDateSpinner.setEnabled(settingEnabled && monitorAvailable);
		usageLimitRow.setEnabled(settingEnabled && monitorAvailable);
		usageLimitCheckBox.setEnabled(settingEnabled && monitorAvailable);
		saveButton.setEnabled(settingEnabled && monitorAvailable);

		refreshUsageLimitState();
	}
	
	/*
	 * Function to refresh limit usage settings if the limit usage is enabled or disabled
	 */
	private void refreshUsageLimitState() {
		// Sub-options are editable only when the limit box is both checked and enabled, so turning
		// the monitor off also locks them.
		boolean newState = usageLimitCheckBox.isChecked();
		settingEnabled = settings.isMonitorEnabled(networkType);

		// Update the enabled/disabled states for sub level functions (alert for
		// usage, stop connections) of limits usage
		usageAlertInput.setEnabled(settingEnabled && usageLimitCheckBox.isEnabled() && newState);
		maxLimitInput.setEnabled(settingEnabled && usageLimitCheckBox.isEnabled() && newState);
		stopConnectionCheckBox.setEnabled(settingEnabled && usageLimitCheckBox.isEnabled() && newState);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean newState) {
		refreshUsageLimitState();
		// Moves focus to the hidden layout so no input field keeps focus after the toggle.
		focusLayout.requestFocus();
	}

	/*
	 * Handle the monitor switch, the save button and the usage limit row
	 */
	@Override
	public void onClick(View button) {

		// Every click, including a failed save, ends with the widget refresh after this switch.
		switch (button.getId()) {

		case R.id.cb_network_monitor_switch:
			// A CheckBox has already toggled by the time onClick runs, so this is the new state.
			// It is stored at once, without pressing Save.
			boolean newState = ((CheckBox) button).isChecked();
			settings.setMonitorEnabled(networkType, newState);
			refreshEnabledState();
			break;

		case R.id.btn_save:

			try {
				// Limits are checked and stored only while the limit option is active. Bill date
				// and the limit flag are saved either way.
				if (settingEnabled && usageLimitCheckBox.isEnabled()
						&& usageLimitCheckBox.isChecked()) {

					// Checks for Usage Limit value is non zero and max limit is > 0
					String usageLimitString = usageAlertInput.getText().toString();
					String maxLimitString = maxLimitInput.getText().toString();
					// Rules are max > 0, usage > 0 and usage <= max. Max 500 with usage 400
					// passes; max 300 with usage 400 fails. A failure puts the stored values back
					// into the fields.
					if ((maxLimitString.equals("")) || (Integer.parseInt(maxLimitString) <= 0)) {
						maxLimitInput.setText(settings.getBillDateText(networkType));
						usageAlertInput.setText(settings.getBillDateValue(networkType));
						// Throwing skips every store call below, so nothing is saved for an
						// invalid entry.
						throw new ValidationException(NetworkSettingsFragment.this,getString(R.string.msg_nm_maxAlertValueEmptyOrZero));
					} else if (((usageLimitString.equals("")) || (Integer.parseInt(usageLimitString) <= 0))) {
						usageAlertInput.setText(settings.getBillDateValue(networkType));
						throw new ValidationException(NetworkSettingsFragment.this,getString(R.string.msg_nm_usageAlertValueEmptyOrZero));
					} else if (Integer.parseInt(maxLimitString) < Integer.parseInt(usageLimitString)) {
						maxLimitInput.setText(settings.getBillDateText(networkType));
						usageAlertInput.setText(settings.getBillDateValue(networkType));
						throw new ValidationException(NetworkSettingsFragment.this,getString(R.string.msg_nm_maxValueSmallerThanUsage));
					}

					// Store data for usage limit
					settings.setBillDate(networkType, usageAlertInput.getText().toString());
					settings.setBillDateText(networkType, maxLimitInput.getText().toString());
					settings.setAlertEnabled(networkType, stopConnectionCheckBox.isChecked());
				}

				// Store bill date and usage limit state
				settings.setNetworkTypeId(networkType, billDateSpinner.getSelectedItemPosition() + 1);
				settings.setNotifyEnabled(networkType,usageLimitCheckBox.isChecked());
				
				settings.setConfigEnabled(false, networkType);
				settings.setDataUsageWarned(false, networkType);
				settings.setMobileAlertSent(false, networkType);

				inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(), 0);
				focusLayout.requestFocus();

				// Toast message for user if settings are saved
				NetworkSettingsStore.setDefaultsApplied(false);
				UiHelpers.showCenteredToast(getString(R.string.msg_nm_settingsSaved), Toast.LENGTH_SHORT);

			} catch (ValidationException e) {
				UiHelpers.showCenteredToast(e.getMessage(), Toast.LENGTH_SHORT);
			} catch (NumberFormatException e) {
				maxLimitInput.setText(settings.getBillDateText(networkType));
				usageAlertInput.setText(settings.getBillDateValue(networkType));
				UiHelpers.showCenteredToast(getString(R.string.msg_nm_maxAlertValueEmptyOrZero), Toast.LENGTH_SHORT);
			}
			break;

		case R.id.trUsageLimitCheckbox:
			// Changing the box fires onCheckedChanged, which refreshes the dependent fields.
			usageLimitCheckBox.setChecked(!usageLimitCheckBox.isChecked() ? true : false);
			break;
		}

		// Update widget state
		WidgetBroadcastReceiver.updateWidgets();
	}

	@Override
	public boolean onEditorAction(TextView inputView, int actionId, KeyEvent event) {

		// Keyboard Hide on Return key press
		if (inputView.getId() == R.id.et_alert_for_usage) {
		
			// event is null for plain IME actions, so Done and the Enter key are each checked.
			if ((actionId == EditorInfo.IME_ACTION_DONE)	|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
				focusLayout.requestFocus();		
			}
		}
		// Returning false leaves the event to the default handling as well.
		return false;
	}
}
