/*
 * BaseFragment posts this through BackgroundHandler when its request-2000 dialog returns OK. It
 * copies the logs to external cache and offers them by email.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Intent;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.LogFileManager;

final class SendLogsRunnable implements Runnable {
	SendLogsRunnable(BaseFragment fragment){
		this.fragment = fragment;
	}

	public final void run() {
		
		LogFileManager.getInstance().copyLogsToExternalCache();
		try {
			final Intent intent = LogFileManager.getInstance().createEmailIntent();

			if (intent != null) {
				// Request code 100 returns to BaseFragment.onActivityResult, which closes the
				// activity whatever the chooser result.
				fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.msg_support_send_log)), 100);
			} else {
				// A null intent means there is nothing to attach, so only a toast appears.
				UiHelpers.showCenteredToast(fragment.getString(R.string.phone_msg_send_log_no_attachment), Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			// Any failure is logged at level 5 and swallowed, leaving the screen open.
			Logger.log("LOGGER", 5, "ScrSupportHome sendEmail()", e);
			Thread.currentThread().getStackTrace();
		}
	}
	

	BaseFragment fragment = null;
}
