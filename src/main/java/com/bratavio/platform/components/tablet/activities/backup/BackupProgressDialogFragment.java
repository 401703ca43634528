/*
 * Shows a non-cancelable progress dialog and publishes its bar and status text in BackupManager's
 * static fields, so the backup code can update them from outside the fragment. The fragment is
 * retained, and each rebuilt dialog takes over the previous bar's progress.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.tools.update.BaseTabDialog;

public final class BackupProgressDialogFragment extends
		DialogFragment {

	String title;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {

		Dialog customDialog = null;
		customDialog = new BaseTabDialog(getActivity());
		customDialog.setContentView(R.layout.tablet_dlg_backup_progress);
		customDialog.setTitle(title);

		customDialog.setCancelable(false);

		// Carry the progress over from the previous progress bar, if any
		int currentProgress = 0;
		// On first creation the static bar is null, so progress starts at 0; a bar at 40 before a
		// rebuild gives a new bar at 40 showing "40% Complete".
		if (null != BackupManager.progressBar) {
			currentProgress = BackupManager.progressBar.getProgress();
		}

		BackupManager.progressBar = (ProgressBar) customDialog.findViewById(R.id.pb_dlg_backup_progress);
		BackupManager.progressBar.setProgress(currentProgress);

		BackupManager.statusText = (TextView) customDialog.findViewById(R.id.tv_dlg_backup_in_progress);
		BackupManager.statusText.setText(String.valueOf(currentProgress) + "% Complete");

		return customDialog;
	}

	@Override
	public final void onDestroyView() {

		if (null != getDialog()) {
			if (getRetainInstance()) {
				getDialog().setDismissMessage(null);
				getDialog().setOnDismissListener(null);
			}
		}
		super.onDestroyView();
	}

	/**
	 * Call before the dialog is built, since onCreateDialog reads the title only once.
	 */
	public final void setTitle(final String title) {

		this.title = title;
	}
}
