/*
 * Collects which personal data categories to erase and which overwrite method to use, then drives
 * the wipe through a chain of dialogs keyed by request codes. When a password guards settings, the
 * delete button first opens a password dialog (request code 3), and a confirmed password leads on
 * to confirmAndWipe. confirmAndWipe either opens the progress dialog at once or asks deviceInfo to
 * start a wipe step whose result comes back with request code 4. showProgressAndWipe then passes
 * the chosen categories and method code to SecureDeleteProgressFragment. The five-element
 * selectedData array is shared state, always in the order contacts, calendar, messages, SD card,
 * SIM.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.InformationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.MessageDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PasswordFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SecureDeleteProgressFragment;
import com.bratavio.platform.components.phone.activities.settings.DeviceInfo;
import com.bratavio.platform.components.phone.activities.settings.PersonalDataEraser;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.backup.sms.SmsBackup;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.DeviceUtils;

/**
 * Fragment class receiving user input for secure delete. This class is
 * responsible for starting the secure delete task on success of authentication and
 * appropriate conditions.
 */
public class SecureDeleteFragment extends BaseResultFragment implements View.OnClickListener {

	private View rootView;
	private RadioButton onePassButton;
	private RadioButton multiPassButton;
	private RadioButton dodButton;
	private CheckBox contactsCheck;
	private CheckBox calendarCheck;
	private CheckBox messagesCheck;
	private CheckBox sdCardCheck;
	private CheckBox simCheck;
	private Button deleteButton;
	private SecureDeleteProgressFragment progressFragment;
	/**
	 * Snapshot of the five checkboxes, taken when delete is pressed or restored from a running
	 * wipe, then passed to the progress dialog and used for the analytics text.
	 */
	private boolean[] selectedData;

	/**
	 * Wipe helper whose isWipeAllowed, startWipe and reset calls decide whether the extra SMS step
	 * runs and undo it when that step is cancelled.
	 */
	private DeviceInfo deviceInfo = new DeviceInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes, so selectedData and
		// deviceInfo survive while a dialog result is still pending.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getResources().getString(R.string.phone_title_secdel));

		rootView = inflater.inflate(R.layout.phone_frg_secure_delete, container, false);
		
		deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
		contactsCheck = (CheckBox) rootView.findViewById(R.id.cbContacts);
		calendarCheck = (CheckBox) rootView.findViewById(R.id.cbCalendar);
		messagesCheck = (CheckBox) rootView.findViewById(R.id.cbMessages);
		sdCardCheck = (CheckBox) rootView.findViewById(R.id.cbSdCard);
		simCheck = (CheckBox) rootView.findViewById(R.id.cbSimData);
		onePassButton = (RadioButton) rootView.findViewById(R.id.rbOnepass);
		multiPassButton = (RadioButton) rootView.findViewById(R.id.rbMultipass);
		dodButton = (RadioButton) rootView.findViewById(R.id.rbDod);
		
		((RelativeLayout) rootView.findViewById(R.id.viewContacts)).setOnClickListener(this);
		((RelativeLayout) rootView.findViewById(R.id.viewCalendar)).setOnClickListener(this);
		((RelativeLayout) rootView.findViewById(R.id.viewMessages)).setOnClickListener(this);
		
		RelativeLayout sdCardLayout=(RelativeLayout) rootView.findViewById(R.id.viewSdCard);
		sdCardLayout.setOnClickListener(this);
		// The SD card row and all its nested views are greyed out when external storage is not
		// mounted, so its checkbox cannot be reached.
		if(DeviceUtils.isExternalStorageMounted())
			setEnabledRecursive(sdCardLayout, true);
		else
			setEnabledRecursive(sdCardLayout, false);
			
		RelativeLayout simLayout=(RelativeLayout) rootView.findViewById(R.id.viewSimData);
		simLayout.setOnClickListener(this);
		// The SIM row is enabled only while DeviceUtils.isDeviceIdentityInvalid() returns true.
		if(DeviceUtils.isDeviceIdentityInvalid())
			setEnabledRecursive(simLayout, true);
		else
			setEnabledRecursive(simLayout, false);
		
		((ImageView) rootView.findViewById(R.id.ivDeletionInfo)).setOnClickListener(this);
		((RelativeLayout)rootView.findViewById(R.id.rl_one_pass)).setOnClickListener(this);
		((RelativeLayout)rootView.findViewById(R.id.rl_multi_pass)).setOnClickListener(this);
		((RelativeLayout)rootView.findViewById(R.id.rl_dod)).setOnClickListener(this);

		// Starts disabled; updateButtonState enables it once at least one category and one method
		// are checked.
		deleteButton.setEnabled(false);
		deleteButton.setOnClickListener(this);

		// A registered progress listener means a wipe was started earlier, so the screen restores
		// its steps and method and reattaches a progress dialog on request code 1 instead of
		// starting fresh.
		if (PersonalDataEraser.progressListener != null) {
			selectedData = PersonalDataEraser.progressListener.getSteps();
			// Indexes follow the same order as the array built on delete, so the restored array
			// must hold at least five entries.
			if (selectedData != null) {
				if (selectedData[0])
					contactsCheck.setChecked(true);
				if (selectedData[1])
					calendarCheck.setChecked(true);
				if (selectedData[2])
					messagesCheck.setChecked(true);
				if (selectedData[3])
					sdCardCheck.setChecked(true);
				if (selectedData[4])
					simCheck.setChecked(true);
			}
			// A media type other than 256, 257 or 258 leaves the radio buttons unchanged.
			setAlgorithm(PersonalDataEraser.progressListener.getMediaType());
			progressFragment = new SecureDeleteProgressFragment();
			progressFragment.setTargetFragment(this, 1);
			showDialog(progressFragment);
		}

		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();

		// If the secure-data service group is turned off, the hosting activity is closed on resume
		// rather than showing the screen.
		if (!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_secure_data)) {
			if (getActivity() != null)
				getActivity().finish();
		} else
			updateButtonState();
	}

	@Override
	public final String getScreenName() {

		return getString(R.string.phone_ga_secure_delete_screen);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// The info text describes whichever method is checked and falls back to a default text
		// when none is.
		if (id == R.id.ivDeletionInfo) {
			InformationDialogFragment informationDialogFragment = new InformationDialogFragment();
			Bundle args = new Bundle();
			String msg = null;
			if (onePassButton.isChecked())
				msg = getString(R.string.phone_msg_secdel_onepassdesc);
			else if (multiPassButton.isChecked())
				msg = getString(R.string.phone_msg_secdel_multipassdesc);
			else if (dodButton.isChecked())
				msg = getString(R.string.phone_msg_secdel_doddesc);
			else
				msg = getString(R.string.phone_msg_secdel_defaultinfo);
			
			args.putString("MESSAGE_TEXT", msg);
			// getSelectedMethodLabelRes yields -1 when no method is checked.
			args.putInt("TITLE_RES_ID", getSelectedMethodLabelRes());
			args.putBoolean("BUTTON_BAR_INVISIBLE", true);
			informationDialogFragment.setArguments(args);
			showDialog(informationDialogFragment);

		} else if (id == R.id.viewContacts) {
			contactsCheck.toggle();

		} else if (id == R.id.viewMessages) {
			messagesCheck.toggle();

		} else if (id == R.id.viewCalendar) {
			calendarCheck.toggle();

		} else if (id == R.id.viewSdCard) {
			sdCardCheck.toggle();

		} else if (id == R.id.viewSimData) {
			simCheck.toggle();

		} else if (id == R.id.rl_one_pass) {
			setAlgorithm(256);

		} else if (id == R.id.rl_multi_pass) {
			setAlgorithm(257);

		} else if (id == R.id.rl_dod) {
			setAlgorithm(258);

		} else if (id == R.id.btnDelete) {
			AppPrefs appPrefs = new AppPrefs();
			// Captured now so the choices survive the password and SMS dialogs that may follow;
			// the order matches getSelectedMethods and the restore code in onCreateView.
			selectedData = new boolean[] { contactsCheck.isChecked(), calendarCheck.isChecked(), messagesCheck.isChecked(), sdCardCheck.isChecked(), simCheck.isChecked() };
			// The password prompt appears only if a password is enabled, stored, and settings are
			// not already unlocked; a confirmed password returns as request code 3, which then
			// calls confirmAndWipe.
			if (appPrefs.isPasswordEnabled() && appPrefs.getPassword() != null && (!AppPrefs.settingsUnlocked)) {
				Bundle bundle = new Bundle();
				bundle.putString("TITLE", getString(R.string.phone_title_settings_enter_password));
				bundle.putInt("TYPE", 1);
				Fragment passwordDialogFragment = Fragment.instantiate(getActivity().getApplicationContext(), PasswordFragment.class.getName(),
																		bundle);
				passwordDialogFragment.setTargetFragment(this, 3);
				showDialog(passwordDialogFragment);
			} else
				confirmAndWipe();

			// This click event is sent whether or not the password dialog was shown.
			AnalyticsTracker.getInstance().sendEvent("SecureData", "Clicked",
														getString(R.string.phone_ga_secure_delete_click) + " "
														+ getString(getSelectedMethodLabelRes()));
		}

		// Runs after every click, so unchecking the last selected category disables delete
		// immediately.
		updateButtonState();
	}

	private void updateButtonState() {

		// True when at least one of the five categories and one method are checked; for example
		// SIM alone plus DoD enables the button.
		if (!((!contactsCheck.isChecked()) && (!calendarCheck.isChecked()) && (!messagesCheck.isChecked()) && (!sdCardCheck.isChecked()) && (!simCheck
																																			.isChecked()))
			&& (onePassButton.isChecked() || multiPassButton.isChecked() || dodButton.isChecked())) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Returns the form to its defaults: all categories cleared, one pass selected, delete
	 * disabled.
	 */
	private void resetSelections() {

		contactsCheck.setChecked(false);
		calendarCheck.setChecked(false);
		messagesCheck.setChecked(false);
		sdCardCheck.setChecked(false);
		simCheck.setChecked(false);
		onePassButton.setChecked(true);
		multiPassButton.setChecked(false);
		dodButton.setChecked(false);
		deleteButton.setEnabled(false);
	}

	/**
	 * Checks exactly one of the three radio buttons and clears the other two; codes outside 256 to
	 * 258 leave the current choice untouched.
	 */
	private void setAlgorithm(int chosenAlgo) {

		switch (chosenAlgo) {
			case 256: // one pass
				onePassButton.setChecked(true);
				multiPassButton.setChecked(false);
				dodButton.setChecked(false);
			break;

			case 257: // multi pass
				onePassButton.setChecked(false);
				multiPassButton.setChecked(true);
				dodButton.setChecked(false);
			break;

			case 258: // DoD
				onePassButton.setChecked(false);
				multiPassButton.setChecked(false);
				dodButton.setChecked(true);
			break;

			default:
			break;
		}
	}

	/**
	 * Depth-first walk that gives the parent and every descendant the same enabled state, so
	 * disabling a row also disables the views nested inside it.
	 */
	private void setEnabledRecursive(ViewGroup parent, boolean enabled) {
		parent.setEnabled(enabled);
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setEnabled(enabled);
			if (parent.getChildAt(i) instanceof ViewGroup) {
				setEnabledRecursive((ViewGroup) parent.getChildAt(i), enabled);
			}
		}
	}
	
	
	/**
	 * Returns the label resource of the checked method, or -1 when none is checked; callers pass
	 * the result to getString or use it as a dialog title.
	 */
	private int getSelectedMethodLabelRes(){
		if(onePassButton.isChecked()){
			return R.string.phone_lbl_secdel_method_onepass;
		}
		else if(multiPassButton.isChecked()){
			return R.string.phone_lbl_secdel_method_multi_pass;	
		}
		else if(dodButton.isChecked()){
			return R.string.phone_lbl_secdel_method_dod;
		}
		return -1;
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode, final Intent data) {

		super.onActivityResult2(requestCode, resultCode, data);

		// Request code 1 is the progress dialog and 3 the password dialog; codes 0 and 2 are
		// handled as well, and any other code resets the form.
		switch (requestCode) {

			case 0:

				if (resultCode == Activity.RESULT_OK)
					showProgressAndWipe();
				break;

			case 1:

				// A cancelled progress dialog clears the form back to its defaults.
				if (resultCode == Activity.RESULT_OK)
					showProgressAndWipe();
				else
					resetSelections();
				break;

			case 2:

				if (resultCode == Activity.RESULT_OK) {
					confirmAndWipe();
				}
				break;
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					Logger.log("GENERAL", 1,
								"Sim support : " + DeviceUtils.isDeviceIdentityInvalid() + "  isContactsChecked() : " + contactsCheck.isChecked());
					confirmAndWipe();
					AnalyticsTracker.getInstance()
									.sendEvent("SecureData",
												"Clicked",
												getString(R.string.phone_ga_secure_delete_started) + " "
												+ getSelectedMethods(selectedData).substring(0, getSelectedMethods(selectedData).length() - 2)
												+ " using " + getString(getSelectedMethodLabelRes()));
				}
				break;
			default:
				resetSelections();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Receives the result of deviceInfo.startWipe, which confirmAndWipe starts with request
		// code 4.
		switch (requestCode) {

			// default SMS app change
			case 4:
				Logger.log("DATA_WIPE", 1, "DefaultSMSApp return ");
				if (resultCode == Activity.RESULT_OK)
					showProgressAndWipe();
				else if (resultCode == Activity.RESULT_CANCELED) {
					deviceInfo.reset();
					if (contactsCheck.isChecked() || calendarCheck.isChecked() || sdCardCheck.isChecked()) {
						showProgressAndWipe();
					} else {
						// The dialog is launched from the application context rather than an
						// activity, which needs FLAG_ACTIVITY_NEW_TASK.
						Intent intent = new Intent(BrataVioApp.getInstance().getContext(), ScrDialogHelperActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("fragmentclass", MessageDialogFragment.class.getName());
						Bundle arguments = new Bundle();
						arguments.putInt("MESSAGE_RESOURCE_ID", R.string.phone_lbl_secdel_error_sms_delete);
						intent.putExtra("fragmentarguments", arguments);
						BrataVioApp.getInstance().getContext().startActivity(intent);
					}
				}
			break;
		}
	}

	/**
	 * Wipes directly when messages are not selected, when deviceInfo disallows it, or when SMS
	 * backup is disabled. Otherwise it starts the wipe with request code 4, whose result arrives in
	 * onActivityResult.
	 */
	private void confirmAndWipe() {
		// the conditions are checked once
		do {
			// the default SMS app change is only requested when messages are to be wiped
			if (!deviceInfo.isWipeAllowed() || !messagesCheck.isChecked()) {
				showProgressAndWipe();
				return;
			}
			if (!SmsBackup.isEnabled()) {
				showProgressAndWipe();
				return;
			}
		} while (false);
		deviceInfo.instance = deviceInfo.getInstance();
		deviceInfo.startWipe(this, 4);
	}

	/**
	 * Lists the labels of the selected entries in array order, each followed by ", "; returns an
	 * empty string when nothing is selected.
	 */
	private String getSelectedMethods(boolean[] selectedData) {
		StringBuilder builder = new StringBuilder();
		if (selectedData[0])
			builder.append(getString(R.string.phone_lbl_secdel_contacts) + ", ");
		if (selectedData[1])
			builder.append(getString(R.string.phone_lbl_secdel_calendar) + ", ");
		if (selectedData[2])
			builder.append(getString(R.string.phone_lbl_secdel_messages) + ", ");
		if (selectedData[3])
			builder.append(getString(R.string.phone_lbl_secdel_sdcard) + ", ");
		if (selectedData[4])
			builder.append(getString(R.string.phone_lbl_secdel_sim_data) + ", ");
		return builder.toString();
	}

	private void showProgressAndWipe() {

		// Stays -1 when no method radio is checked.
		int chosenAlgorithm = -1;

		progressFragment = new SecureDeleteProgressFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("titleId", R.string.phone_title_secdel_deleting);
		// The progress dialog receives the category snapshot and the method code only through its
		// arguments.
		bundle.putBooleanArray("selectedDataArray", selectedData);
		if (onePassButton.isChecked())
			chosenAlgorithm = 256;
		else if (multiPassButton.isChecked())
			chosenAlgorithm = 257;
		else if (dodButton.isChecked())
			chosenAlgorithm = 258;

		bundle.putInt("chosenAlgo", chosenAlgorithm);
		progressFragment.setArguments(bundle);

		// Request code 1 sends this dialog's result to the case 1 branch of onActivityResult2.
		progressFragment.setTargetFragment(this, 1);
		showDialog(progressFragment);
	}
}
