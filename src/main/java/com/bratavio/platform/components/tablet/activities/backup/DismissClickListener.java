/*
 * Click listener that closes the dialog window of the BackupSpaceStatusDialog it was given
 * whenever the clicked view is tapped.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final BackupSpaceStatusDialog dialog;

	DismissClickListener(final BackupSpaceStatusDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.getDialog().dismiss();
	}
}
