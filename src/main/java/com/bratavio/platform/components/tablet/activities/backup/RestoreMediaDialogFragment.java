package com.bratavio.platform.components.tablet.activities.backup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.backup.BackupException;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.tools.update.BackupRestoreDialog;
import com.bratavio.platform.tools.update.BaseTabDialog;

import java.text.DecimalFormat;

/**
 * Dialog shown before restoring media backups; reports required and free space
 * and lets the user continue, change the restore path or change the restore settings.
 */
public final class RestoreMediaDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Divisor for turning byte counts into megabytes in the space messages; float division keeps
	 * the fraction, so 5242880 bytes becomes 5.0 MB.
	 */
	private static final float BYTES_IN_ONE_MEGABYTE = 1048576f;

	/**
	 * Read once by onCreateDialog when it sets the title, so it has to be set through
	 * setDialogTitle before the dialog is built.
	 */
	private String dialogTitle;
	private TextView firstInfoView;
	private TextView secondInfoView;
	private TextView thirdInfoView;
	private TextView fourthInfoView;
	private TextView changePathView;
	private Button changeSettingsButton;
	private Button continueButton;
	/**
	 * Message strings are formatted in onCreateDialog, and each branch there overwrites only the
	 * ones it shows.
	 */
	private String fullStorageMessage;
	private String requiredSpaceText;
	private String freeInternalText ;
	private String externalFreeText;
	private CheckBox changePathCheckBox;
	private String changePathText;
	/**
	 * Passed to the backup manager when the user picks change settings; it stays null when the
	 * no-argument constructor is used.
	 */
	private Fragment hostFragment;

	/**
	 * Shared manager, fetched once per instance; onClick uses it and its handler to build a
	 * controller.
	 */
	private BackupManager backupManager = BackupManager.getInstance();

	/**
	 * The framework needs this constructor to re-create the fragment; it leaves hostFragment null.
	 */
	public RestoreMediaDialogFragment() {
		super();
	}

	public RestoreMediaDialogFragment(Fragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so fields such as hostFragment and dialogTitle
		// survive; onDestroyView checks this flag.
		setRetainInstance(true);
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
	    BaseTabDialog dialog = new BaseTabDialog(getActivity());
	    dialog.setContentView(R.layout.tablet_dlg_restore_media);
	    dialog.setTitle(dialogTitle);

		firstInfoView = (TextView)dialog.findViewById(R.id.tvMsgInfo1);
		secondInfoView = (TextView)dialog.findViewById(R.id.tvMsgInfo2);
		thirdInfoView = (TextView)dialog.findViewById(R.id.tvMsgInfo3);
		fourthInfoView = (TextView)dialog.findViewById(R.id.tvMsgInfo4);

		changePathView = (TextView)dialog.findViewById(R.id.tv_restore_change_path);
		changePathCheckBox = (CheckBox)dialog.findViewById(R.id.cb_restore_change_path);
		changePathCheckBox.setOnClickListener(this);
		// The checkbox starts from the static flag in FileBackupWorker, so the choice carries over
		// when the dialog is rebuilt.
		changePathCheckBox.setChecked(FileBackupWorker.changePathSelected);

		changeSettingsButton = (Button)dialog.findViewById(R.id.btn_change_restore_settings);
		changeSettingsButton.setOnClickListener(this);

		continueButton = (Button)dialog.findViewById(R.id.btn_continue);
		continueButton.setOnClickListener(this);
		// This has to come after changePathCheckBox is bound, because canContinue reads its state.
		continueButton.setEnabled(canContinue());

		new BackupController2();
        Logger.log("GENERAL", 3, "Ext->" + FileBackupWorker.getExternalDirectory());
        Logger.log("GENERAL", 3, "Int->" + FileBackupWorker.internalDirectory);
		try {
			// When this throws BackupException, control jumps to the catch block, which builds the
			// dialog from the exception message and returns early.
			BackupController2.checkExternalStorage();		

			long availableInternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.internalStorageId);
			long availableExternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.externalStorageId);

			boolean canRestore = false;
			// Restore is possible when either non-zero media set fits on either storage. Example:
			// internal media 200 MB, external 0, internal free 100 MB, external free 300 MB. The
			// first test fails, the two external tests skip because external is 0, and the last
			// passes since 300 ≥ 200.
			if(( (FileBackupWorker.internalMediaBytes != 0) && (availableInternal >= FileBackupWorker.internalMediaBytes) ) ||
				(( (FileBackupWorker.externalMediaBytes != 0) && (availableExternal >= FileBackupWorker.externalMediaBytes) ) ) ||
				  (((FileBackupWorker.externalMediaBytes != 0) && (availableInternal >= FileBackupWorker.externalMediaBytes) ))  ||
				  (((FileBackupWorker.internalMediaBytes != 0) && (availableExternal >= FileBackupWorker.internalMediaBytes) )) ) {
				canRestore = true;
			}
			// Nothing fits anywhere, so the dialog shows both free amounts and the combined need,
			// hides the checkbox and Continue, and relabels the settings button as OK.
			if( !canRestore ) {
				// The two sets are summed in MB, so 100 MB internal plus 50 MB external shows 150.
				float requiredSpace = FileBackupWorker.internalMediaBytes / BYTES_IN_ONE_MEGABYTE + FileBackupWorker.externalMediaBytes / BYTES_IN_ONE_MEGABYTE;
				float freeSpaceExternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.externalStorageId) / BYTES_IN_ONE_MEGABYTE;
				float freeSpaceInternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.internalStorageId) / BYTES_IN_ONE_MEGABYTE;
				fullStorageMessage = getActivity().getString(R.string.msg_bkup_full_int_ext);
				firstInfoView.setText(fullStorageMessage);
				// The "#.##" pattern prints at most two decimals and drops trailing zeros: 12.5
				// shows as 12.5, and 12.0 shows as 12.
				requiredSpaceText = getActivity().getString(R.string.msg_bkup_required_space, (new DecimalFormat("#.##").format(requiredSpace)));
				secondInfoView.setText(requiredSpaceText);
				freeInternalText = getActivity().getString(R.string.msg_bkup_available_free_space,getActivity().getString(R.string.msg_bkup_storage_internal), (new DecimalFormat("#.##").format(freeSpaceInternal)));
				thirdInfoView.setText(freeInternalText);
				externalFreeText = getActivity().getString(R.string.msg_bkup_available_free_space,getActivity().getString(R.string.msg_bkup_storage_external), (new DecimalFormat("#.##").format(freeSpaceExternal)));
				fourthInfoView.setVisibility(View.VISIBLE);
				fourthInfoView.setText(externalFreeText);
				changePathView.setText(getActivity().getString(R.string.msg_bkup_free_some_space));
				dialog.findViewById(R.id.cb_restore_change_path).setVisibility(View.GONE);
				changeSettingsButton.setText(getActivity().getString(R.string.btn_ok));
				continueButton.setVisibility(View.GONE);
			}
			else {
				// External media does not fit on external storage, so the dialog offers restoring
				// it to internal storage through the checkbox and shows the external need against
				// internal free space.
				if (FileBackupWorker.freeSpaceBytes(FileBackupWorker.externalStorageId) < FileBackupWorker.externalMediaBytes) {
					float requiredSpace = FileBackupWorker.externalMediaBytes / BYTES_IN_ONE_MEGABYTE;
					float freeSpaceInternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.internalStorageId) / BYTES_IN_ONE_MEGABYTE;
		
					fullStorageMessage = getActivity().getString(R.string.msg_bkup_full_ext_sd);
					firstInfoView.setText(fullStorageMessage);
					requiredSpaceText = getActivity().getString(R.string.msg_bkup_required_space, (new DecimalFormat("#.##").format(requiredSpace)));
					secondInfoView.setText(requiredSpaceText);
					FileBackupWorker.freeSpaceBytes(FileBackupWorker.externalStorageId);
					freeInternalText = getActivity().getString(R.string.msg_bkup_available_free_space,getActivity().getString(R.string.msg_bkup_storage_internal), (new DecimalFormat("#.##").format(freeSpaceInternal)));
					thirdInfoView.setText(freeInternalText);
					fourthInfoView.setVisibility(View.GONE);
					dialog.findViewById(R.id.cb_restore_change_path).setVisibility(View.VISIBLE);
		
					changePathText = getActivity().getString(R.string.lbl_bkup_change_path, getActivity().getString(R.string.msg_bkup_storage_internal));
					changePathView.setText(changePathText);
					}
				else if (FileBackupWorker.freeSpaceBytes(FileBackupWorker.internalStorageId) < FileBackupWorker.internalMediaBytes){
					fullStorageMessage = getActivity().getString(R.string.msg_bkup_full_int_mem);
					firstInfoView.setText(fullStorageMessage);
					float requiredSpace = FileBackupWorker.internalMediaBytes / BYTES_IN_ONE_MEGABYTE;
					requiredSpaceText = getActivity().getString(R.string.msg_bkup_required_space, (new DecimalFormat("#.##").format(requiredSpace)));
					secondInfoView.setText(requiredSpaceText);
					float freeSpaceExternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.externalStorageId) / BYTES_IN_ONE_MEGABYTE;
					freeInternalText = getActivity().getString(R.string.msg_bkup_available_free_space,getActivity().getString(R.string.msg_bkup_storage_external), (new DecimalFormat("#.##").format(freeSpaceExternal)));
					thirdInfoView.setText(freeInternalText);
					FileBackupWorker.freeSpaceBytes(FileBackupWorker.internalStorageId);
					fourthInfoView.setVisibility(View.GONE);
					dialog.findViewById(R.id.cb_restore_change_path).setVisibility(View.VISIBLE);
					changePathText = getActivity().getString(R.string.lbl_bkup_change_path, getActivity().getString(R.string.msg_bkup_storage_external));
					changePathView.setText(changePathText);
				}
			}
			// These three views are shown in every outcome that reaches this point; the fourth is
			// shown only in the no-space case.
			firstInfoView.setVisibility(View.VISIBLE);
			secondInfoView.setVisibility(View.VISIBLE);
			thirdInfoView.setVisibility(View.VISIBLE);
		}
		catch (BackupException e) {
			// The external need is the starting value, and the branches below adjust it.
			float requiredSpace = FileBackupWorker.externalMediaBytes / BYTES_IN_ONE_MEGABYTE;
			// The case is told apart by comparing the exception message with the shared-media
			// string resource, so the thrown text must match that resource exactly.
			if (e.getMessage().equals(getActivity().getString(R.string.msg_bkup_media_shared))) {
				changePathCheckBox.setVisibility(View.GONE);
				thirdInfoView.setVisibility(View.GONE);
				changePathText = getActivity().getString(R.string.msg_bkhup_media_disconnected);
				changePathView.setText(changePathText);
				dialog.findViewById(R.id.cb_restore_change_path).setVisibility(View.GONE);
				changeSettingsButton.setText(getActivity().getString(R.string.btn_ok));
				continueButton.setVisibility(View.GONE);
				// Shared media counts both sets, as in the no-space case.
				requiredSpace += FileBackupWorker.internalMediaBytes / BYTES_IN_ONE_MEGABYTE;
			} 
        	else if (FileBackupWorker.getExternalDirectory() == null) {
				changePathCheckBox.setVisibility(View.GONE);
				changePathView.setVisibility(View.GONE);
				thirdInfoView.setVisibility(View.GONE);
				dialog.findViewById(R.id.cb_restore_change_path)
					.setVisibility(View.GONE);
				changeSettingsButton.setText(getActivity().getString(R.string.btn_ok));
				continueButton.setVisibility(View.GONE);

				requiredSpace = FileBackupWorker.internalMediaBytes / BYTES_IN_ONE_MEGABYTE;
			} 
			else {
				changePathCheckBox.setVisibility(View.VISIBLE);
				changePathView.setVisibility(View.VISIBLE);
				float freeSpaceInternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.internalStorageId) / BYTES_IN_ONE_MEGABYTE;
				freeInternalText = getActivity().getString(R.string.msg_bkup_available_free_space,getActivity().getString(R.string.msg_bkup_storage_internal), (new DecimalFormat("#.##").format(freeSpaceInternal)));
				thirdInfoView.setText(freeInternalText);
				changePathText = getActivity().getString(R.string.lbl_bkup_change_path, getActivity().getString(R.string.msg_bkup_storage_internal));
				changePathView.setText(changePathText);
				changeSettingsButton.setText(getActivity().getString(R.string.btn_media_backup_change_restore_settings));
				continueButton.setVisibility(View.VISIBLE);	
			}
			// In all three error cases the exception message itself becomes the headline.
			firstInfoView.setText(e.getMessage());
			requiredSpaceText = getActivity().getString(R.string.msg_bkup_required_space, (new DecimalFormat("#.##").format(requiredSpace)));
			secondInfoView.setText(requiredSpaceText);
			fourthInfoView.setVisibility(View.GONE);
			// Returning here skips the back key listener below, so this dialog has no
			// DialogBackKeyListener attached.
			return dialog;
		}
		// The back key is routed through DialogBackKeyListener, which ends in onBackPressed.
		dialog.setOnKeyListener(new DialogBackKeyListener(this));
		return dialog;
	}

	@Override
	public final void onDestroyView() {
	    // With a retained instance, clearing the dismiss message and listener before the view is
	    // torn down keeps the dialog from dismissing the fragment during a configuration change.
	    if (getDialog() != null && getRetainInstance()) {
	      getDialog().setDismissMessage(null);
	      getDialog().setOnDismissListener(null);
	    }

	    super.onDestroyView();
	}

	@Override
	public final void onClick(View v) {
		// Each click builds a new controller bound to the current activity and the manager's
		// handler.
		BackupController2 controller = new BackupController2(getActivity(), backupManager, backupManager.getHandler());
		switch (v.getId()) {
		case R.id.btn_change_restore_settings:
			// The host fragment is handed to the manager before the settings dialog opens; it is
			// null if this fragment was made with the no-argument constructor.
			backupManager.setFragment(hostFragment);

			// Passing false to dismissInternal means state loss is not allowed, the same as a
			// plain dismiss.
			dismissInternal(false);
			String actionText = BrataVioApp.getInstance().getContext().getString(R.string.lbl_bkup_restore_backup);
			BackupRestoreDialog restoreDialog = new BackupRestoreDialog(false, controller);
			restoreDialog.setActionText(actionText);
			restoreDialog.show(getActivity().getSupportFragmentManager(), "DataRestoreDialog");
			break;
		case R.id.btn_continue:
			dismissInternal(false);
			// The flag is copied before the controller is told the restore is going ahead, so the
			// restore code sees the final choice.
			FileBackupWorker.changePathSelected = changePathCheckBox.isChecked();
			controller.notifyRestoreInProgress();
			break;
		case R.id.cb_restore_change_path:
			// Each toggle updates the shared flag at once and rechecks whether Continue may be
			// enabled.
			FileBackupWorker.changePathSelected = changePathCheckBox.isChecked();
			continueButton.setEnabled(canContinue());
			break;
		default: break;
		}
	}

	/**
	 * Returns false whenever the checkbox is unchecked. When it is checked: if only external media
	 * exists, it returns true when that media does not fit on external storage; if only internal
	 * media exists, it returns true when that media does not fit internally. If both exist, it
	 * returns true when internal free space strictly exceeds the internal need or external free
	 * space strictly exceeds the external need. If both sets are 0, it also returns true. Example:
	 * internal 0, external 500 MB, external free 200 MB gives true.
	 */
	private boolean canContinue()
	{
		boolean canContinue = false;
		long availableInternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.internalStorageId);
		long availableExternal = FileBackupWorker.freeSpaceBytes(FileBackupWorker.externalStorageId);
		if (changePathCheckBox.isChecked()) {
			if (0 == FileBackupWorker.internalMediaBytes)
			{
				if ((0 == FileBackupWorker.externalMediaBytes) || (availableExternal < FileBackupWorker.externalMediaBytes))
				{
					canContinue = true;
				}
			}
			else
			{
				if (0 == FileBackupWorker.externalMediaBytes)
				{
					if ((0 == FileBackupWorker.internalMediaBytes) || (availableInternal < FileBackupWorker.internalMediaBytes))
					{
						canContinue = true;
					}
				}
				else
				{
					if (FileBackupWorker.internalMediaBytes > 0 && availableInternal > FileBackupWorker.internalMediaBytes)
					{
						canContinue = true;
					}
					else if (FileBackupWorker.externalMediaBytes > 0 && availableExternal > FileBackupWorker.externalMediaBytes)
					{
						canContinue = true;
					}
				}
			}
		}
		return canContinue;
	}

	/**
	 * Back leaves the dialog without a choice (DialogBackKeyListener): the media restore is no
	 * longer held for it.
	 */
	final void onBackPressed() {
		// The flag is static on FileBackupWorker, so clearing it affects the restore code, not
		// only this fragment.
		FileBackupWorker.restoreSuspended = false;
	}

	/**
	 * The title only shows if this is called before onCreateDialog runs, because the title is not
	 * applied again afterwards.
	 */
	public final void setDialogTitle(String dialogTitle){
				
		this.dialogTitle = dialogTitle;
	}
}
