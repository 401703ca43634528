/*
 * Shows a Dialog wrapped in a DialogHolderFragment under a tag, first removing whatever fragment
 * already holds that tag, and dismisses a tagged dialog fragment on request.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.bratavio.mobsec.core.Logger;

public final class DialogFragmentHelper {

	public static void showDialogFragment(android.support.v4.app.FragmentActivity activity, Dialog dialog, String tag) {
		android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		Fragment oldFrag = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// The removal shares the transaction with the new show, so the old fragment leaves as the
		// new one arrives.
		if (oldFrag != null)
			ft.remove(oldFrag);

		DialogHolderFragment holder = new DialogHolderFragment(dialog);
		ft.addToBackStack(null);
		holder.show(ft, tag);
	}
	
	public static void dismissDialogFragment(android.support.v4.app.FragmentActivity activity, String tag) {
		try {
			android.support.v4.app.DialogFragment oldFrag = (android.support.v4.app.DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
			if (oldFrag != null) {
				oldFrag.dismiss();
			}
		} catch (Exception e) {
			Logger.log("GENERAL", android.util.Log.WARN, " ", e);
		}
	}
}
