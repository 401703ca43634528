/*
 * Shows the result of a backup operation in a retained dialog, built from the message, time and
 * title set before creation. When the platform BackupManager's getProgress2 returns 3 and this
 * package's BackupManager is busy, it also shows the paths held in FileBackupWorker, each only if
 * non-empty. Destroying the view calls onResume on the fragment BackupManager holds; destroying
 * the fragment clears both paths and resets busy.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.tools.update.BaseTabDialog;

public final class BackupStatusDialogFragment extends
		DialogFragment {

	/**
	 * Empty defaults make the dialog show blank text when a setter was not called before creation.
	 */
	private String statusMessage = "";
	private String backupTime = "";
	private String title = "";

	Dialog dialog;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {

		dialog = new BaseTabDialog(getActivity());
		dialog.setContentView(R.layout.tablet_backup_status_dialog);
		dialog.setTitle(title);
		((TextView) dialog.findViewById(R.id.backup_status_message))
				.setText(statusMessage);
		((TextView) dialog.findViewById(R.id.backup_time)).setText(backupTime);

		// While a restore is running, list where the restored files were placed
		if (com.bratavio.platform.backup.BackupManager.getProgress2() == 3
				&& BackupManager.busy) {
			TextView tv = (TextView) dialog.findViewById(R.id.tvMsgRestoreFilePath);
			String messge = getString(R.string.msg_bkup_restore_file_path);
			tv.setText(messge);
			// The heading becomes visible only when at least one path is non-empty; setting
			// VISIBLE again for the second path changes nothing.
			if (!FileBackupWorker.internalRestorePath.equals("")) {
				tv.setVisibility(View.VISIBLE);
				TextView pathView = (TextView) dialog.findViewById(R.id.tvRestorePathInternal);
				pathView.setText(FileBackupWorker.internalRestorePath);
				pathView.setVisibility(View.VISIBLE);
			}
			if (!FileBackupWorker.externalRestorePath.equals("")) {
				tv.setVisibility(View.VISIBLE);
				TextView pathView = (TextView) dialog.findViewById(R.id.tvRestorePathExternal);
				pathView.setText(FileBackupWorker.externalRestorePath);
				pathView.setVisibility(View.VISIBLE);
			}

		}

		return dialog;
	}

	@Override
	public final void onDestroyView() {

		if (null != getDialog()) {
			if (getRetainInstance()) {
				getDialog().setDismissMessage(null);
				getDialog().setOnDismissListener(null);
			}
		}

		final Fragment fragment = BackupManager.getInstance().getFragment();
		if (null != fragment) {
			fragment.onResume();
		}
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {

		super.onDestroy();
		// Clearing here rather than in onDestroyView keeps the paths and the busy flag through a
		// rebuild of the retained dialog, and the next status dialog starts without old paths.
		FileBackupWorker.internalRestorePath = "";
		FileBackupWorker.externalRestorePath = "";
		BackupManager.busy = false;
	}

	public final void setStatusMessage(final String statusMessage) {

		this.statusMessage = statusMessage;
	}

	public final void setBackupTime(final String backupTime) {

		this.backupTime = backupTime;
	}

	public final void setTitle(final String title) {

		this.title = title;
	}

}
