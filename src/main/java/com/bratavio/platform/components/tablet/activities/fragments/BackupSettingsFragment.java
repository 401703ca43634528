/*
 * Shows and edits the tablet backup options: which kinds of data are backed up, whether automatic
 * backup is on, and how many days pass between automatic runs. onCreateView inflates the layout,
 * and initViews shows one row for each data kind the controller supports, seeding each checkbox
 * from the controller's stored flag. Checkbox and row clicks write the flag back through
 * setSettingFlag, and updateBackupButtonState then enables or disables the backup button and the
 * auto-backup checkbox from the session's isBackupAllowed. Spinner picks become a day count saved
 * in BackupSettings, and selectionCount skips the setup callback. The fragment listens for result
 * code 1000 while attached and posts command 47 to the UI thread.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.backup.BackupSession;
import com.bratavio.platform.backup.BackupSettings;
import com.bratavio.platform.components.tablet.activities.backup.BackupManager;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.tools.update.MessageDialog;

public class BackupSettingsFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, MessageHandler {
	/**
	 * The constructor copies index and layoutId into the arguments bundle, and onCreateView reads
	 * the layout back from "layout", falling back to layoutId.
	 */
	private int index = 0;
	private int layoutId = R.layout.tablet_bkup_settings;

	View rootView;
	private CheckBox musicCheckBox;
	private CheckBox contactsCheckBox;
	private CheckBox smsCheckBox;
	private CheckBox calendarCheckBox;
	private CheckBox pictureCheckBox;
	private CheckBox autoBackupCheckBox;
	private CheckBox videosCheckBox;
	private Button backupNowButton;
	private Spinner scheduleSpinner;

	private boolean scheduleEnabled;
	private int scheduleDays;
	/**
	 * Counts spinner selection callbacks since the last initViews. A value of -1 means none yet,
	 * so the first callback raises it to 0 and is not taken as a user choice.
	 */
	private int selectionCount;

	/**
	 * Built with no arguments and used only to read and write settings flags. The backup itself
	 * runs on a separate controller built with the activity and the manager's handler.
	 */
	private BackupController2 backupSettings;

	public BackupSettingsFragment() {

		selectionCount = -1;

		Bundle args = new Bundle();
		args.putInt("_index", index);
		args.putInt("layout", layoutId);

		// onCreateView reads the layout id back from these arguments.
		setArguments(args);
		backupSettings = new BackupController2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its controller and counter, across configuration changes,
		// while onCreateView still rebuilds the views each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container, no view is made and initViews is skipped.
		if (container == null) {
			return null;
		} else {
			rootView = inflater.inflate(
					getArguments().getInt("layout", layoutId), container, false);
			initViews();
			return rootView;
		}
	}

	final void initViews() {
		// Each data row is made visible only when the controller supports that kind. The flag
		// indices do not follow row order: contacts 0, calendar 1, SMS 2, picture 3, music 4,
		// videos 5.
		if (backupSettings.isContactsBackupEnabled()) {
			contactsCheckBox = (CheckBox) rootView
					.findViewById(R.id.cb_bkup_backup_data_contacts);
			((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data1))
					.setVisibility(View.VISIBLE);
			contactsCheckBox.setOnClickListener(this);
			contactsCheckBox.setChecked(backupSettings
					.getSetting(0));
		}

		// The SMS row also needs DeviceState to report ready, on top of controller support.
		if (DeviceState.getInstance().isReady()) {
			if (backupSettings.isSmsBackupEnabled()) {
				smsCheckBox = (CheckBox) rootView
						.findViewById(R.id.cb_bkup_backup_data_sms);
				((RelativeLayout) rootView
						.findViewById(R.id.rl_bkup_backup_data2))
						.setVisibility(View.VISIBLE);
				smsCheckBox.setOnClickListener(this);
				smsCheckBox.setChecked(backupSettings.getSetting(2));
			}
		}

		if (backupSettings.isCalendarBackupEnabled()) {
			calendarCheckBox = (CheckBox) rootView
					.findViewById(R.id.cb_bkup_backup_data_calendar);
			((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data3))
					.setVisibility(View.VISIBLE);
			calendarCheckBox.setOnClickListener(this);
			calendarCheckBox.setChecked(backupSettings
					.getSetting(1));
		}
		if (backupSettings.isPictureBackupEnabled()) {
			pictureCheckBox = (CheckBox) rootView
					.findViewById(R.id.cb_bkup_backup_data_picture);
			((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data4))
					.setVisibility(View.VISIBLE);
			pictureCheckBox.setOnClickListener(this);
			pictureCheckBox.setChecked(backupSettings
					.getSetting(3));
		}
		if (backupSettings.isMusicBackupEnabled()) {
			musicCheckBox = (CheckBox) rootView
					.findViewById(R.id.cb_bkup_backup_data_music);
			((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data5))
					.setVisibility(View.VISIBLE);
			musicCheckBox.setOnClickListener(this);
			musicCheckBox.setChecked(backupSettings
					.getSetting(4));
		}
		if (backupSettings.isVideoBackupEnabled()) {
			videosCheckBox = (CheckBox) rootView
					.findViewById(R.id.cb_bkup_backup_data_videos);
			((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data6))
					.setVisibility(View.VISIBLE);
			videosCheckBox.setOnClickListener(this);
			videosCheckBox.setChecked(backupSettings
					.getSetting(5));
		}

		autoBackupCheckBox = (CheckBox) rootView
				.findViewById(R.id.cb_automatic_backup_onOff);
		// Cached so the spinner's enabled state follows the stored auto-backup setting.
		scheduleEnabled = backupSettings.isBackupEnabled();
		autoBackupCheckBox.setChecked(scheduleEnabled);
		autoBackupCheckBox.setOnClickListener(this);
		// All six rows get a click listener, even rows left hidden. A row click toggles the
		// checkbox inside it in onClick.
		rootView.findViewById(R.id.rl_bkup_backup_data1).setOnClickListener(
				this);
		rootView.findViewById(R.id.rl_bkup_backup_data2).setOnClickListener(
				this);
		rootView.findViewById(R.id.rl_bkup_backup_data3).setOnClickListener(
				this);
		rootView.findViewById(R.id.rl_bkup_backup_data4).setOnClickListener(
				this);
		rootView.findViewById(R.id.rl_bkup_backup_data5).setOnClickListener(
				this);
		rootView.findViewById(R.id.rl_bkup_backup_data6).setOnClickListener(
				this);

		scheduleSpinner = (Spinner) rootView
				.findViewById(R.id.sp_bkup_backup_schedule);
		if (scheduleEnabled)
			scheduleSpinner.setEnabled(true);
		else
			scheduleSpinner.setEnabled(false);
		// A rebuilt spinner delivers a new setup callback, so the count starts over.
		selectionCount = -1;
		scheduleSpinner.setOnItemSelectedListener(this);
		backupNowButton = (Button) rootView.findViewById(R.id.btn_backup_now);

		// The listener is attached only when a backup is allowed. Otherwise the button and the
		// auto-backup checkbox are disabled here.
		if (BackupSession.getInstance().isBackupAllowed()) {
			backupNowButton.setEnabled(true);
			backupNowButton.setOnClickListener(this);
			autoBackupCheckBox.setEnabled(true);
		} else {
			backupNowButton.setEnabled(false);
			autoBackupCheckBox.setEnabled(false);
		}

		// Runs after the listener is attached, so any selection callback it triggers is counted by
		// selectionCount.
		selectScheduleItem(scheduleSpinner);
	}

	/**
	 * Maps the stored day count to a spinner position: 1→0, 7→1, 15→2, 30→3. Any other count
	 * leaves the current selection unchanged.
	 */
	private void selectScheduleItem(Spinner spinner) {

		switch (BackupSettings.open().getDaysBackup()) {
		case 1:
			spinner.setSelection(0);
			break;

		case 7:
			spinner.setSelection(1);
			break;

		case 15:
			spinner.setSelection(2);
			break;

		case 30:
			spinner.setSelection(3);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first selection comes from setting up the spinner, not from
		// the user

		selectionCount++;

		// Example: after initViews the count is -1. The setup callback raises it to 0 and takes
		// the else branch. A user then picking position 1 raises it to 1 and stores 7 days.
		if (selectionCount > 0) {
			// map the selected item to the schedule days
			switch (position) {
			case 0: // 1 day
				scheduleDays = 1;
				break;

			case 1: // 1 week
				scheduleDays = 7;
				break;

			case 2: // 15 days
				scheduleDays = 15;
				break;

			case 3: // 30 days
				scheduleDays = 30;
				break;
			}

			// Writes only when the stored value differs, so picking the same interval again
			// changes nothing.
			if (BackupSettings.open().getDaysBackup() != scheduleDays)
				BackupSettings.setDaysBackup(scheduleDays);

		} else {
			// On the setup callback, a stored count of zero or less resets the automatic backup
			// schedule.
			if (BackupSettings.open().getDaysBackup() <= 0)
				com.bratavio.platform.backup.AutoBackupSchedule.getInstance().reset();

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Re-applies the stored schedule so the spinner keeps showing the saved interval.
		selectScheduleItem(scheduleSpinner);
	}

	@Override
	public void onClick(View v) {
		// cb is set only for checkbox clicks. The row cases look up their own checkbox inside the
		// row.
		CheckBox cb = null;
		if (v instanceof CheckBox)
			cb = (CheckBox) v;

		// The backup button and the auto-backup checkbox both check three push-helper flags in the
		// same order, and the first one set shows its toast and stops the action.
		switch (v.getId()) {

		case R.id.btn_backup_now:

			// Check if a cloud backup, restore or delete is already running
			if (com.bratavio.platform.push.PushHelper
					.getInstance().isBackupInProgress()) {
				UiHelpers.postToastMessage(getString(R.string.msg_bkup_cloud_backup_in_progress),
						Toast.LENGTH_SHORT);

			} else if (com.bratavio.platform.push.PushHelper
					.getInstance().isWebSecurityInProgress()) {
				UiHelpers.postToastMessage(getString(R.string.msg_bkup_cloud_restore_in_progress),
						Toast.LENGTH_SHORT);
			} else if (com.bratavio.platform.push.PushHelper
					.getInstance().isScanInProgress()) {
				UiHelpers.postToastMessage(getString(R.string.msg_bkup_cloud_delete_in_progress),
						Toast.LENGTH_SHORT);

			} else if (com.bratavio.platform.backup.BackupManager.getState() == 1
					&& (!com.bratavio.platform.backup.BackupManager.isAutoBackupRunning())) {
				// Without a network, the run is recorded as failed without starting: a dialog is
				// shown, the retry count is reset, progress is set to 2, the run is marked done,
				// the message is stored as the current path, and a status report is created.
				if (!(com.bratavio.platform.backup.BackupManager.isNetworkAvailable())) {
					// Report the backup as failed
					BackupManager.getInstance().setFragment(this);
					String title = BrataVioApp.getInstance().getContext()
							.getString(R.string.lbl_backup_failed);
					// The message is chosen by log level: 2, then 3 on a network of type 1, then 3
					// alone, else the default.
					String message = null;
					// Example: log level 3 with network type 1 picks message 4, and log level 3
					// with any other type picks 3.
					if (GeneralSettings.getInstance().getLogLevel() == 2) {
						message = UiHelpers.getNetworkErrorMessage(2);
					} else if (GeneralSettings.getInstance()
							.getLogLevel() == 3
							&& ResultCodes.getNetworkType() == 1) {
						message = UiHelpers.getNetworkErrorMessage(4);
					} else if (GeneralSettings.getInstance()
							.getLogLevel() == 3) {
						message = UiHelpers.getNetworkErrorMessage(3);
					} else {
						message = UiHelpers.getNetworkErrorMessage(1);
					}
					BackupManager.getInstance().showBackupStatusDialog(title,
							message, "");
					com.bratavio.platform.backup.BackupManager.resetRetryCount();
					com.bratavio.platform.backup.BackupManager.setProgress(2);
					com.bratavio.platform.backup.BackupManager.markDone();
					com.bratavio.platform.backup.BackupManager.setCurrentPath(message);
					com.bratavio.platform.backup.BackupManager.createStatusReport();
				} else {
					// The manager is pointed at this fragment before the controller is built with
					// the manager's handler, so backup progress reaches this screen.
					BackupManager bManager = BackupManager.getInstance();
					bManager.setFragment(this);
					BackupController2 bkupController = new BackupController2(
							getActivity(), bManager, bManager.getHandler());
					bkupController.startBackup();
				}
			} else {
				com.bratavio.platform.backup.BackupManager.showRunningInBackground(com.bratavio.platform.backup.BackupManager.isAutoBackupRunning());
			}

			break;

		case R.id.cb_automatic_backup_onOff:

			if (com.bratavio.platform.push.PushHelper
					.getInstance().isBackupInProgress()) {
				UiHelpers.postToastMessage(getString(R.string.msg_bkup_cloud_backup_in_progress),
						Toast.LENGTH_SHORT);
			} else if (com.bratavio.platform.push.PushHelper
					.getInstance().isWebSecurityInProgress()) {
				UiHelpers.postToastMessage(getString(R.string.msg_bkup_cloud_restore_in_progress),
						Toast.LENGTH_SHORT);

			} else if (com.bratavio.platform.push.PushHelper
					.getInstance().isScanInProgress()) {
				UiHelpers.postToastMessage(getString(R.string.msg_bkup_cloud_delete_in_progress),
						Toast.LENGTH_SHORT);

			} else {
				// This branch tests the controller's stored state, not the checkbox's new checked
				// state. When disabled it enables auto backup only if a backup is allowed, and
				// when enabled it reports state change 7.
				if (!backupSettings.isBackupEnabled()) {
					if (BackupSession.getInstance().isBackupAllowed()) {
						// Show a message about auto backup
						MessageDialog msgDlg = new MessageDialog();
						msgDlg.setTitle(getString(R.string.title_bkup_auto_backup));
						msgDlg.setMessage(getString(R.string.msg_bkup_auto_backup));

						FragmentTransaction fragTrans = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						// The notice is added as a tagged dialog fragment through the activity's
						// support fragment manager.
						fragTrans.add(msgDlg, "DlgFrgAutoBackupMsg");
						fragTrans.commit();
						BrataVioApp.getInstance().getActivityTracker().enableFeature(7);
						// Feature 7 is enabled on the activity tracker before the backup manager's
						// tasks run.
						com.bratavio.platform.backup.BackupManager.runTasks();
					} else {
						UiHelpers.postToastMessage(
								getString(R.string.msg_please_select_data_for_backup),
								Toast.LENGTH_LONG);
					}
				} else {
					BrataVioApp.getInstance().getActivityTracker().onStateChanged(7);
				}

				// The spinner is looked up again and enabled from the controller's state after the
				// change.
				scheduleSpinner = (Spinner) rootView
						.findViewById(R.id.sp_bkup_backup_schedule);
				if (backupSettings.isBackupEnabled())
					scheduleSpinner.setEnabled(true);
				else
					scheduleSpinner.setEnabled(false);
			}
			break;

		case R.id.cb_bkup_backup_data_contacts:
			// Each checkbox case saves the new checked state under its kind's index, then
			// refreshes the button state.
			backupSettings.setSettingFlag(0, cb.isChecked());

			updateBackupButtonState();

			break;

		case R.id.cb_bkup_backup_data_sms:
			backupSettings.setSettingFlag(2, cb.isChecked());

			updateBackupButtonState();

			break;

		case R.id.cb_bkup_backup_data_calendar:
			backupSettings.setSettingFlag(1, cb.isChecked());

			updateBackupButtonState();

			break;

		case R.id.cb_bkup_backup_data_picture:
			backupSettings.setSettingFlag(3, cb.isChecked());

			updateBackupButtonState();

			break;

		case R.id.cb_bkup_backup_data_music:
			backupSettings.setSettingFlag(4, cb.isChecked());

			updateBackupButtonState();

			break;

		case R.id.cb_bkup_backup_data_videos:
			backupSettings.setSettingFlag(5, cb.isChecked());

			updateBackupButtonState();

			break;

		case R.id.rl_bkup_backup_data1:
			// A row click flips its checkbox first and then saves, so tapping the row or the
			// checkbox ends in the same stored state.
			cb = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_contacts);
			cb.setChecked(cb.isChecked() ? false : true);

			backupSettings.setSettingFlag(0, cb.isChecked());

			updateBackupButtonState();

			break;

		case R.id.rl_bkup_backup_data2:
			cb = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_sms);
			cb.setChecked(cb.isChecked() ? false : true);

			backupSettings.setSettingFlag(2, cb.isChecked());

			updateBackupButtonState();
			break;

		case R.id.rl_bkup_backup_data3:
			cb = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_calendar);
			cb.setChecked(cb.isChecked() ? false : true);

			backupSettings.setSettingFlag(1, cb.isChecked());

			updateBackupButtonState();
			break;

		case R.id.rl_bkup_backup_data4:
			cb = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_picture);
			cb.setChecked(cb.isChecked() ? false : true);

			backupSettings.setSettingFlag(3, cb.isChecked());

			updateBackupButtonState();
			break;

		case R.id.rl_bkup_backup_data5:
			cb = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_music);
			cb.setChecked(cb.isChecked() ? false : true);

			backupSettings.setSettingFlag(4, cb.isChecked());

			updateBackupButtonState();
			break;

		case R.id.rl_bkup_backup_data6:
			cb = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_videos);
			cb.setChecked(cb.isChecked() ? false : true);

			backupSettings.setSettingFlag(5, cb.isChecked());

			updateBackupButtonState();
			break;

		default:
			break;
		}
	}

	/**
	 * When no backup is allowed, onClick runs with the auto-backup checkbox as the clicked view.
	 * If no push-helper flag is set, that reports state change 7 when auto backup is on, or shows
	 * the select-data toast when it is off. The controls are then disabled and unchecked.
	 */
	private void updateBackupButtonState() {
		if (BackupSession.getInstance().isBackupAllowed()) {
			backupNowButton.setEnabled(true);
			backupNowButton.setOnClickListener(this);
			autoBackupCheckBox.setEnabled(true);

		} else {
			onClick(autoBackupCheckBox);
			backupNowButton.setEnabled(false);
			autoBackupCheckBox.setEnabled(false);
			autoBackupCheckBox.setChecked(false);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers for result code 1000. onResume registers again, and onDetach removes it.
		com.bratavio.mobsec.deviceapi.ResultCodes.getInstance().addListener(this, 1000);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases the backup session when the fragment leaves its activity.
		BackupSession.getInstance().release();
		com.bratavio.mobsec.deviceapi.ResultCodes.getInstance().removeListener(this, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.bratavio.mobsec.deviceapi.ResultCodes.getInstance().addListener(this, 1000);

		BackupManager bManager = BackupManager.getInstance();
		// Each resume points the backup manager back at this fragment so its dialogs and updates
		// target the current instance.
		bManager.setFragment(this);

	}

	@Override
	public final int onEvent(int command, Object argument) {
		// Only command 47 is handled, by posting a TaskRunner for this fragment to the UI thread.
		// Other commands are ignored, and every call returns 3.
		switch (command) {
		case 47:
			getActivity().runOnUiThread(new TaskRunner(this));
			break;

		default:
			break;
		}
		return 3;
	}

}
