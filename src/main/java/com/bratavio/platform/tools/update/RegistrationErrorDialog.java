/*
 * Shows a registration error with a caller-supplied title and message, plus an optional button
 * that switches from the Internet flow to the SMS flow. Callers set the text, SMS flag, flow
 * number and license info through the setters before the dialog is built, since onCreateDialog and
 * onClick read those fields. The retained instance keeps these values across configuration
 * changes. OK closes the dialog and, outside the help screen, the host activity too. What the SMS
 * button does depends on which activity hosts the dialog.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.licensemanager.LicenseInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.components.tablet.activities.ScrInternetActivation;
import com.bratavio.platform.components.tablet.activities.ScrInternetFreeTrialActivation;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingInternet;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingSms;
import com.bratavio.platform.components.tablet.activities.ScrSmsActivation;
import com.bratavio.platform.components.tablet.activities.ScrSmsFreeTrialActivation;
import com.bratavio.platform.components.tablet.activities.TabletActivity;

public final class RegistrationErrorDialog extends DialogFragment implements
		View.OnClickListener {

	private String title;
	private String message;

	private boolean smsEnabled;
	private int registrationFlow;
	private LicenseInfo licenseInfo;
	/**
	 * Null keeps the button's layout text.
	 */
	private String smsButtonText = null;
	private TextView messageView;
	private Button okButton;
	private Button smsActButton;

	

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSmsButtonText(String smsButtonText) {
		this.smsButtonText = smsButtonText;
	}

	public void setSmsEnabled(boolean smsEnabled) {
		this.smsEnabled = smsEnabled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setRetainInstance(true);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		BaseTabDialog dialog = new BaseTabDialog(getActivity());
		dialog.setContentView(R.layout.tablet_dlg_registration_error);

		// The SMS button is shown and wired only when the device state is ready and SMS was
		// enabled; otherwise it keeps its layout state and gets no listener.
		if (DeviceState.getInstance().isReady() && smsEnabled) {
			smsActButton = (Button) dialog
					.findViewById(R.id.btn_sms_act);

			if (null != smsButtonText) {
				smsActButton.setText(smsButtonText);
			}

			smsActButton.setVisibility(View.VISIBLE);
			smsActButton.setOnClickListener(this);
		}

		dialog.setTitle(title);

		messageView = (TextView) dialog.findViewById(R.id.tv_message);
		messageView.setText(message);

		okButton = (Button) dialog.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		return dialog;

	}

	@Override
	public void onDestroyView() {

		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}

	public void setRegistrationFlow(int flow) {
		registrationFlow = flow;
	}

	public void setLicenseInfo(LicenseInfo licenseInfo) {
		this.licenseInfo = licenseInfo;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();

		if (id == R.id.btn_ok) {

			// On the help screen only the dialog is closed; on any other host the failed
			// activation screen is closed as well.
			if (getActivity() instanceof ScrHelp) {
				getDialog().dismiss();
			} else {
				getDialog().dismiss();
				getActivity().finish();
			}

		} 
		else if (id == R.id.btn_sms_act) {

			// Each Internet screen is replaced by its SMS counterpart, carrying the flow number
			// and, when present, the license info; a host matched by no branch makes the click do
			// nothing.
			if (getActivity() instanceof ScrInternetActivation) {
				intent = new Intent(getActivity(),
						ScrSmsActivation.class);
				intent.putExtra("registrationFlow",
						registrationFlow);

				if (null != licenseInfo) {
					ActivationFlags.putLicenseInfo(intent, licenseInfo);
				}

				// FORWARD_RESULT passes this activity's result target on to the SMS screen, so the
				// original caller receives that screen's result after finish() below.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				getActivity().startActivity(intent);
				getActivity().finish();
			} 
			else if (getActivity() instanceof ScrInternetFreeTrialActivation) {
				intent = new Intent(getActivity(),
						ScrSmsFreeTrialActivation.class);
				intent.putExtra("registrationFlow",
						registrationFlow);

				if (null != licenseInfo) {
					ActivationFlags.putLicenseInfo(intent, licenseInfo);
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				getActivity().startActivity(intent);
				getActivity().finish();
			} 
			else if(getActivity() instanceof ScrHelp) {
				((TabletActivity)getActivity()).showDetailsLayout(R.id.fl_detailsLayout);
				// The help screen shows its details pane instead of opening a new activity, then
				// the dialog closes.
				getDialog().dismiss();				
			}
			else if (getActivity() instanceof ScrRenewalUsingInternet) {
				intent = new Intent(getActivity(),
						ScrRenewalUsingSms.class);
				intent.putExtra("registrationFlow",
						registrationFlow);
				// Renewal also passes the license's renewal key, but only when license info was
				// set.
				if (null != licenseInfo) {

					ActivationFlags.putLicenseInfo(intent, licenseInfo);
					intent.putExtra(
							"renewal_key",
							licenseInfo.renewalKey);
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				getActivity().startActivity(intent);
				getActivity().finish();
			}

		}

	}
}
