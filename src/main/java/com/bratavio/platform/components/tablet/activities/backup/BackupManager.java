/*
 * Drives the backup screen's dialogs from one shared instance. A host fragment, set through
 * setFragment, supplies the activity, resources and fragment manager that the dialog and message
 * methods use. showProgress opens a non-cancelable progress dialog for a chosen operation. The
 * static helpers turn the operation code kept by the platform backup manager (2 backup, 3 restore,
 * 4 delete) into success or failure texts, which can then be shown through showBackupStatusDialog.
 * The handler created with the instance is handed out through getHandler.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.backup.BackupSizeInfo;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.utils.FormatUtils;

public final class BackupManager
{
	/**
	 * Host fragment. getSuccessMessage, getSuccessTitle, getFailureMessage and every show method
	 * dereference it, so it has to be set before any of them runs.
	 */
	Fragment fragment;
	/**
	 * Replaced by each showProgress call, so it holds the most recent progress dialog.
	 */
	ProgressDialogFragment progressDialog;
	BackupController2 backupInfo;
	/**
	 * Operation chosen by the last showProgress call with a code from 0 to 2; later calls with
	 * other codes reuse it.
	 */
	private BackupOperation operation;
	static boolean busy;
	private Handler handler;
	static BackupManager instance;
	static ProgressBar progressBar;
	static TextView statusText;

	private BackupManager()
	{
		// Created once per instance; getHandler returns this same object.
		this.handler = new UiHandler(this);
	}

	static {
		instance = null;
		BackupManager.busy = false;
	}

	// Success message for the finished operation (2 = backup, 3 = restore, 4 = delete); resets the status afterwards.
	static String getSuccessMessage(final BackupManager manager) {
		new BackupController2();
		int messageId = 0;
		// Only codes 2 to 4 choose a message; any other code leaves messageId at 0.
		switch (com.bratavio.platform.backup.BackupManager.getProgress2()) {
		case 2: {
			String size = BackupController2.getBackupSize() + " MB";
			messageId = R.string.lbl_backup_upload_successful;
			break;
		}
		case 3: {
			String size = BackupController2.getBackupSize() + " MB";
			messageId = R.string.lbl_restore_backup_successful;
			break;
		}
		case 4:
			messageId = R.string.lbl_delete_backup_successful;
			break;
		default:
			break;
		}
		Logger.log("BACKUP", 3, " ** Bakup getStatusForComplete  **");
		com.bratavio.platform.backup.BackupManager.setState();
		return manager.fragment.getResources().getString(messageId);
	}

	// Stores the elapsed operation time in seconds the first time this is called.
	static void updateDuration() {
		// The recorded flag alternates: a call with it unset stores the duration and sets the
		// flag, and the next call only clears it, so a duration is stored on every other call.
		if (!com.bratavio.platform.backup.BackupManager.isDurationRecorded()) {
			com.bratavio.platform.backup.BackupManager.markDurationRecorded();
			long currentTimeMillis = System.currentTimeMillis();
			Logger.log("BACKUP", 3, "TIMEStart time=" + com.bratavio.platform.backup.BackupManager.getStartTime() + " End time=" + currentTimeMillis);
			// Integer division truncates: a start at 10,000 ms and an end at 16,500 ms give 6,500
			// ms and store 6 seconds.
			com.bratavio.platform.backup.BackupManager.setDurationSeconds((currentTimeMillis - com.bratavio.platform.backup.BackupManager.getStartTime()) / 1000L);
		} else {
			com.bratavio.platform.backup.BackupManager.clearDurationRecorded();
		}
	}

	static String getFormattedBackupSize() {
		// load runs on every call, before the size is read and passed to FormatUtils.format.
		BackupSizeInfo.load();
		return FormatUtils.format(BackupSizeInfo.getSize(), 2);
	}

	static String getSuccessTitle(final BackupManager manager) {
		int titleId = -1;
		// Reads the same code as the message helpers but does not call setState, so the title can
		// be taken before getSuccessMessage or getFailureMessage resets the status.
		switch (com.bratavio.platform.backup.BackupManager.getProgress2()) {
		case 2:
			titleId = R.string.lbl_backup_upload_successful_title;
			break;
		case 3:
			// Restore reuses its success message string as its title, so for code 3 the title and
			// message read the same.
			titleId = R.string.lbl_restore_backup_successful;
			break;
		case 4:
			titleId = R.string.lbl_delete_backup_successful_title;
			break;
		default:
			break;
		}
		return manager.fragment.getResources().getString(titleId);
	}

	static String getFailureMessage(final BackupManager manager) {
		int messageId = -1;
		switch (com.bratavio.platform.backup.BackupManager.getProgress2()) {
		case 2:
			messageId = R.string.lbl_backup_failed;
			break;
		case 3:
			messageId = R.string.lbl_restore_backup_failed;
			break;
		case 4:
			messageId = R.string.lbl_delete_backup_failed;
			break;
		default:
			break;
		}
		// As in getSuccessMessage, the code is read first, then the state is reset before the
		// string is looked up.
		com.bratavio.platform.backup.BackupManager.setState();
		return manager.fragment.getResources().getString(messageId);
	}

	public static BackupManager getInstance() {
		// Created lazily on the first call; later calls return the same instance, and with it the
		// same fragment and handler.
		if (BackupManager.instance == null) {
			BackupManager.instance = new BackupManager();
		}
		return BackupManager.instance;
	}

	public final void setFragment(final Fragment fragment) {
		this.fragment = fragment;
	}

	public final Fragment getFragment() {
		return this.fragment;
	}

	public final void setBackupInfo(final BackupController2 backupInfo) {
		this.backupInfo = backupInfo;
	}

	public final void showRestoreDialog() {
		// The suspended flag on FileBackupWorker is set before the restore dialog is shown, so it
		// is already true while the dialog is up.
		FileBackupWorker.restoreSuspended = true;
		final RestoreMediaDialogFragment restoreMediaDialogFragment = new RestoreMediaDialogFragment(this.fragment);
		restoreMediaDialogFragment.setDialogTitle(this.fragment.getActivity().getString(R.string.lbl_restore));
		restoreMediaDialogFragment.show(this.fragment.getActivity().getSupportFragmentManager(), "RestoreSuspendedDialog");
	}

	/**
	 * These codes differ from the operation types of platform.backup.BackupManager: 0 = backup,
	 * 1 = delete, 2 = restore. Any other
	 * value keeps the previously chosen operation.
	 */
	public final void showProgress(final int n) {
		// Example: showProgress(2) selects RESTORE and the dialog shows lbl_restoring_backup; a
		// later showProgress(7) shows that same message again.
		switch (n) {
		case 0:
			this.operation = BackupOperation.BACKUP;
			break;
		case 1:
			this.operation = BackupOperation.DELETE_BACKUP;
			break;
		case 2:
			this.operation = BackupOperation.RESTORE;
			break;
		}
		int n2 = 0;
		// If the first call passes a code outside 0 to 2, operation is still null, and switching
		// on a null enum throws NullPointerException.
		switch (this.operation) {
		case BACKUP:
			n2 = R.string.lbl_backup_in_progress;
			break;
		case RESTORE:
			n2 = R.string.lbl_restoring_backup;
			break;
		case DELETE_BACKUP:
			n2 = R.string.lbl_deleting_backup;
			break;
		}
		final String string = this.fragment.getActivity().getResources().getString(n2);
		(this.progressDialog = new ProgressDialogFragment()).setMessage(string);
		// Not cancelable, so the user cannot dismiss it with back or an outside tap.
		this.progressDialog.setCancelable(false);
		final FragmentTransaction beginTransaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
		// This tag is shared with the dialog added by showBackupStatusDialog.
		beginTransaction.add(this.progressDialog, "DlgFrgRegistrationResult");
		beginTransaction.commit();
	}

	public final Handler getHandler() {
		return this.handler;
	}

	public final void showBackupStatusDialog(final String title, final String message, final String status) {
		Logger.log("BACKUP", 3, " ** Bakup showBackupStatusDialog  **");
		final BackupStatusDialogFragment backupStatusDialogFragment = new BackupStatusDialogFragment();
		backupStatusDialogFragment.setTitle(title);
		backupStatusDialogFragment.setStatusMessage(message);
		// The third argument is shown as the backup time, not as a second message.
		backupStatusDialogFragment.setBackupTime(status);
		final FragmentTransaction beginTransaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
		beginTransaction.add(backupStatusDialogFragment, "DlgFrgRegistrationResult");
		beginTransaction.commit();
	}

	public final void showBackupSpaceStatusDialog(final String title, final String message, final boolean cancelable) {
		Logger.log("BACKUP", 3, " ** Bakup showBackupSpaceStatusDialog  **");
		final BackupSpaceStatusDialog backupSpaceStatusDialog = new BackupSpaceStatusDialog();
		backupSpaceStatusDialog.setTitle(title);
		backupSpaceStatusDialog.setMessage(message);
		// Unlike the progress dialog, the caller decides whether this one can be dismissed, and it
		// is added under its own tag.
		backupSpaceStatusDialog.setCancelable(cancelable);
		final FragmentTransaction beginTransaction = this.fragment.getActivity().getSupportFragmentManager().beginTransaction();
		beginTransaction.add(backupSpaceStatusDialog, "DlgFrgBackupSpaceAvailability");
		beginTransaction.commit();
	}
}
