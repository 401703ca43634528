/*
 * Background thread that keeps the shared isUpdating flag true while the dialog's listener waits
 * for completion, then clears it.
 */
package com.bratavio.platform.tools.update;

import com.bratavio.mobsec.core.Logger;

final class UpdaterThread extends Thread {
	final UpdateProgressDialog dialog;

	UpdaterThread(UpdateProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		try {
			// The flag is set on this thread, so it can still read false for a moment after
			// start().
			UpdateProgressDialog.isUpdating = true;
			dialog.updateInfo.waitForCompletion();
			UpdateProgressDialog.isUpdating = false;
		} catch (Exception exception) {
			// The flag is also cleared on failure so that the back key works again.
			UpdateProgressDialog.isUpdating = false;
			Logger.log("UPDATE",
					5,
					"DlgToolsUpdateProgress.UpdatorThread.run", exception);
		}
	}
}
