/*
 * Runnable posted to the UI thread that copies the listener's progress into the dialog's bar.
 */
package com.bratavio.platform.tools.update;

final class ProgressBarUpdater implements Runnable {
	final UpdateProgressDialog dialog;

	ProgressBarUpdater(UpdateProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		int progress = dialog.updateInfo.progress;
		// Values below 10 are raised, so a progress of 3 displays as 10.
		if (progress < 10)
			progress = 10;
		dialog.progressBar.setProgress(progress);
	}
}
