/*
 * Dialog fragment that shows an indeterminate progress dialog with a message. The message can be
 * set before or after the dialog exists. Unless cancelableSet is true, the fragment is made
 * non-cancelable when the dialog is built.
 */
package com.bratavio.platform.components.phone.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ProgressFragment extends DialogFragment {
	private String message;
	private boolean cancelableSet;
	private ProgressDialog progressDialog;
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(true);
		if (!cancelableSet) {
			setCancelable(false);
		}
		return progressDialog; 
	}
	
	@Override
	public final void onDestroyView() {
		// Removes the dismiss message and listener from the dialog, so it no longer sends dismiss
		// callbacks to this fragment once its view is destroyed.
		if (getDialog() != null) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}
	
	public final synchronized void setMessage(final String message) {
		this.message = message;
		// Resets the flag, so the next dialog built is non-cancelable.
		cancelableSet = false;
		if (progressDialog != null) {
			progressDialog.setMessage(message);
		}
	}
}
