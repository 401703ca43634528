/*
 * Builds and shows, in one call, an indeterminate progress dialog that cannot be cancelled and
 * ignores the search key.
 */
package com.bratavio.platform.tools.update;

import android.app.ProgressDialog;
import android.content.Context;

public final class BlockingProgressDialog extends ProgressDialog {
	public BlockingProgressDialog(Context context) {
		super(context);
	}

	public final boolean onSearchRequested() {
		return false;
	}

	public static BlockingProgressDialog show(Context context,
			CharSequence title, CharSequence message) {
		BlockingProgressDialog dialog = new BlockingProgressDialog(context);
		// A null title leaves the default; the message is always applied.
		if (title != null)
			dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
