/*
 * Key listener for the backup progress dialog that consumes every key event except the release of
 * the back key, which it returns unhandled so the dialog's own key handling receives it.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressKeyListener implements
		DialogInterface.OnKeyListener {

	final BackupProgressDialogFragment fragment;

	ProgressKeyListener(final BackupProgressDialogFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog,
			final int keyCode, final KeyEvent event) {

		// Consume every key event except the release of the back key
		boolean returnValue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			returnValue = false;
		}

		return returnValue;
	}
}
