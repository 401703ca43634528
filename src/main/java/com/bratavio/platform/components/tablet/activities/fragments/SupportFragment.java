/*
 * Builds the support screen: a logging toggle with a send-logs button, an optional rate row, a
 * share row, FAQ, ticket and chat pages opened in ScrBrowser, and phone-support buttons for some
 * license states. One onClick handles every click and calls BaseHelpFragment's onClick first.
 * Logging state lives in the LoggerSettings singleton: the checkbox and the send button both
 * follow its enabled flag, and onResume syncs the button with it again.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.LoggerSettings;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.calls.CallBlocker;
import com.bratavio.platform.components.tablet.activities.ScrBrowser;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.LogFileManager;
import com.bratavio.platform.utils.ServerLinks;

public class SupportFragment extends BaseHelpFragment implements OnClickListener {

	View rootView;
	private int layoutRes = R.layout.tablet_help_support;
	private int index = 1;
	private LoggerSettings logSettings = LoggerSettings.getInstance();
	private LogFileManager logSender = LogFileManager.getInstance();

	private Button sendLogsButton;

	/**
	 * The layout goes into the arguments, and onCreateView reads it back with layoutRes as the
	 * fallback.
	 */
	public SupportFragment() {

		Bundle args = new Bundle();
		args.putInt("_index", index);
		args.putInt("layout", layoutRes);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned by the base class is ignored, and this method inflates its own.
		super.onCreateView(inflater, container, savedInstanceState);

		View v = null;

		if (container == null) {
			return v;
		}

		v = inflater.inflate(getArguments().getInt("layout", layoutRes), container, false);

		rootView = v;

		CheckBox enableLogs = (CheckBox) rootView.findViewById(R.id.cb_help_enable_logs);
		enableLogs.setOnClickListener(this);

		// The checkbox and the send-logs button start from the same flag, so sending is possible
		// only while logging is on.
		boolean isLoggingEnabled = LoggerSettings.getInstance().enabled;
		enableLogs.setChecked(isLoggingEnabled);

		sendLogsButton = (Button) rootView.findViewById(R.id.btn_help_send_logs);
		sendLogsButton.setOnClickListener(this);
		sendLogsButton.setEnabled(isLoggingEnabled);

		View rateRl = rootView.findViewById(R.id.rl_rate);

		// The rate row appears only when the install source is 1; otherwise it is hidden and its
		// listener removed.
		if (AppInfo.getInstallSource() == 1) {
			rateRl.setOnClickListener(this);
			rateRl.setVisibility(View.VISIBLE);
		} else {
			rateRl.setOnClickListener(null);
			rateRl.setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.rl_share).setOnClickListener(this);
		rootView.findViewById(R.id.rl_help_enable_logs).setOnClickListener(this);
		rootView.findViewById(R.id.btn_help_visit_faq).setOnClickListener(this);
		rootView.findViewById(R.id.btn_help_submit_ticket).setOnClickListener(this);
		rootView.findViewById(R.id.btn_help_chat_now).setOnClickListener(this);

		LicenseManager4 licenseManager = BrataVioApp.getInstance().getLicenseManager();

		// Phone support is shown only when getProductKey returns false and hasFlagOne returns
		// true.
		if (!licenseManager.getProductKey()
				&& licenseManager.hasFlagOne()) {

			rootView.findViewById(R.id.tv_telephonic_support_with_paid_version).setVisibility(View.GONE);

			// Show phone support numbers to user and allow user to call these
			// numbers.
			if (BuildSettings.getBuildTarget() == 2) {
				((TextView) rootView.findViewById(R.id.lbl_help_call_our_support_center))
						.setText(R.string.tablet_lbl_help_please_call_our_support_center);
			}

			rootView.findViewById(R.id.ll_phone_support).setVisibility(View.VISIBLE);

			LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			String[] phoneNumberArr = getResources().getStringArray(R.array.support_contact_numbers);
			LinearLayout phoneNumbersLayout = (LinearLayout) rootView.findViewById(R.id.ll_support_contact_numbers);

			// Even entries are labels, odd entries are callable numbers.
			for (int i = 0, length = phoneNumberArr.length; i < length; ++i) {

				String numberString = phoneNumberArr[i];
				int tempLength = numberString.length();

				// Empty entries are skipped, but i keeps counting, so parity still pairs labels
				// with numbers; for example, with "Sales", "5551234", "", "x", index 0 becomes a
				// label, index 1 a button, index 2 is skipped as empty, and index 3 is dropped as
				// too short.
				if (tempLength > 0) {

					View phoneNumberView = null;

					if ((i % 2) == 0) {

						TextView tvPhoneNumber = new TextView(getActivity());
						phoneNumberView = tvPhoneNumber;
						tvPhoneNumber.setText(numberString);
						tvPhoneNumber.setTextColor(getResources().getColor(R.color.black));
						tvPhoneNumber.setPadding(0, 5, 0, 5);

					} else {

						// The layout is inflated with a null parent, so the attributes on its root
						// layout are ignored and addView gives it default parameters.
						RelativeLayout phoneButtonLayout = (RelativeLayout) li.inflate(
								R.layout.tablet_phone_button_light, null);
						RelativeLayout phoneNumberButton = (RelativeLayout) phoneButtonLayout
								.findViewById(R.id.phone_button);
						TextView llPhoneNumber = (TextView) phoneButtonLayout
								.findViewById(R.id.phone_button_text);
						phoneNumberView = phoneButtonLayout;

						// Too short to be a number: the entry is left out.
						if (numberString == null || tempLength <= 1) {
							// The inflated button layout is discarded, and nothing is added for
							// this entry.
							continue;
						}

						llPhoneNumber.setText(numberString);
						// The tag carries the number to the phone_button case in onClick.
						phoneNumberButton.setTag(numberString);

						// Update whether user can call or not.
						DeviceState deviceState = DeviceState.getInstance();

						// Without telephony, the button is still shown but disabled.
						if (deviceState.isTelephonyEnabled()) {

							phoneNumberButton.setOnClickListener(this);

						} else {

							phoneNumberButton.setEnabled(false);
						}

					} // Else close.

					phoneNumbersLayout.addView(phoneNumberView);

				}

			}

		}

		return v;

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		// Only the FAQ, chat and ticket cases use this intent, each after putting its page address
		// in the "URL" extra.
		Intent switchActivity = new Intent(getActivity(), ScrBrowser.class);

		int resultCode = ResultCodes.getResultCode();

		// rl_share and rl_rate have no case here, so this method does nothing for them beyond
		// super.onClick.
		switch (v.getId()) {

		case R.id.btn_help_send_logs:
			if (DeviceUtils.isExternalStorageMounted())// just for safety check
			{
				// The button is disabled before copying, so repeated taps do not start another
				// send; onResume enables it again from the logging flag.
				v.setEnabled(false);
				logSender.copyLogsToExternalCache();
				try {
					final Intent emailLogsIntent = logSender.createEmailIntent();

					// If there is no email intent, nothing is started and no message is shown.
					if (emailLogsIntent != null) {
						getActivity().startActivity(
								Intent.createChooser(emailLogsIntent, getString(R.string.msg_support_send_log)));
					}

				} catch (Exception exception) {

					Logger.log("LOGGER", 5, "ScrSupportHome sendEmail()", exception);
					Logger.log("GENERAL", 5, " ", exception);

					Thread.currentThread().getStackTrace();

				}
			} else {
				UiHelpers.showCenteredToast(getString(R.string.MSG_SDCARD_NOT_PRESENT_LOG_ENABLED_BUILD),
						Toast.LENGTH_LONG);
			}
			break;

		case R.id.btn_help_visit_faq:
			// Each web case opens its page only when the result code is 0; otherwise it shows a
			// toast with the network error message for that code.
			if (resultCode == 0) {
				switchActivity
						.putExtra("URL", new LinkInfo(ServerLinks.getBaseUrl()).GetUrl(7, "FAQ"));
				getActivity().startActivity(switchActivity);
			} else {
				UiHelpers.showCenteredToast(UiHelpers.getNetworkErrorMessage(resultCode), Toast.LENGTH_LONG);
			}
			break;

		case R.id.btn_help_chat_now:
			int chatResultCode = ResultCodes.getResultCode();
			if (chatResultCode == 0) {

				switchActivity.putExtra("URL", getString(R.string.url_help_chat_now_url));

				getActivity().startActivity(switchActivity);
			} else {
				UiHelpers.showCenteredToast(UiHelpers.getNetworkErrorMessage(chatResultCode), Toast.LENGTH_LONG);
			}
			break;

		case R.id.btn_help_submit_ticket:

			int ticketResultCode = ResultCodes.getResultCode();
			if (ticketResultCode == 0) {
				switchActivity.putExtra("URL", ServerLinks.getSubmitTicketUrl());
				getActivity().startActivity(switchActivity);
			} else {
				UiHelpers.showCenteredToast(UiHelpers.getNetworkErrorMessage(ticketResultCode), Toast.LENGTH_LONG);
			}
			break;

		case R.id.rl_help_enable_logs:

			// Turning logging off is always allowed, but turning it on needs mounted external
			// storage; for example, with logging off and storage mounted, the flag, checkbox and
			// send button all switch on.
			if (logSettings.enabled || DeviceUtils.isExternalStorageMounted()) {
				LogFileManager.createLogFile();
				boolean isEnabled = logSettings.enabled;

				logSettings.setEnabled(!isEnabled);// toggle;
				((CheckBox) rootView.findViewById(R.id.cb_help_enable_logs)).setChecked(!isEnabled);
				sendLogsButton.setEnabled(!isEnabled);
				// When logging was on, the log files are deleted after the flag is cleared.
				if (isEnabled) {
					logSender.deleteLogFiles();
				}

			} else {
				UiHelpers.showCenteredToast(getString(R.string.MSG_SDCARD_NOT_PRESENT_LOG_ENABLED_BUILD),
						Toast.LENGTH_LONG);
			}

			break;

		case R.id.cb_help_enable_logs:
			// The checkbox has already changed its state before onClick runs, so isChecked gives
			// the new value; this path does no storage check.
			LoggerSettings.getInstance().setEnabled(((CheckBox) v).isChecked());
			sendLogsButton.setEnabled(((CheckBox) v).isChecked());
			logSettings.setEnabled(((CheckBox) v).isChecked());
			break;

		case R.id.phone_button:
			Object o = v.getTag();
			// Tags that are not strings are ignored, so only buttons built in onCreateView place a
			// call.
			if (o instanceof String) {
				CallBlocker.callNumber((String) o);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This re-enables the send button after a send disabled it, as long as logging is still
		// on.
		rootView.findViewById(R.id.btn_help_send_logs).setEnabled(logSettings.enabled);
	}
}
