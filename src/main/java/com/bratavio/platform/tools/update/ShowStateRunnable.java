/*
 * Runnable posted to the UI thread to render the dialog's current state; an exception from
 * showState is logged at level 5 instead of propagating.
 */
package com.bratavio.platform.tools.update;

import com.bratavio.mobsec.core.Logger;

final class ShowStateRunnable implements Runnable {
	final UpdateProgressDialog dialog;

	ShowStateRunnable(UpdateProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		try {
			dialog.showState();
		} catch (Exception e) {
			Logger.log("QH_DATABASE",
					5,
					"DlgToolsUpdateProgress.run", e);
		}
	}
}
