package com.bratavio.platform.ui.dialogs;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;

/**
 * Handles a dialog's Cancel on behalf of the screen that showed it: the dialog fragment shown
 * under the given tag is closed. Nothing happens when no such dialog is showing.
 */
public final class DialogLauncher {

	private DialogLauncher() {
	}

	public static void launch(Activity activity, String tag) {
		if (!(activity instanceof FragmentActivity)) {
			return;
		}
		Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismiss();
		}
	}
}
