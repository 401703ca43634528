/*
 * Shows a one-button result dialog whose title and message come from static fields that
 * setResultText fills before show, so every instance shares the text from the latest call.
 * onCreateDialog builds a BaseTabDialog from the restore-result layout, and the confirm button
 * only dismisses it.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.tools.update.BaseTabDialog;

public final class QuarantineResultDialog extends DialogFragment implements android.view.View.OnClickListener {
	/**
	 * Static, so the values persist across instances and must be set before the dialog is built.
	 */
	static String dialogTitle;
	static String dialogMessage;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		BaseTabDialog restoreResultDialog = new BaseTabDialog(getActivity());
		restoreResultDialog.setContentView(R.layout.tablet_dlg_restore_result);
		restoreResultDialog.setTitle(dialogTitle);
		
		((TextView) (restoreResultDialog.findViewById(R.id.tv_msg_body))).setText(dialogMessage);
		((Button) restoreResultDialog.findViewById(R.id.btn_confirm)).setOnClickListener(this);
		return restoreResultDialog;
	}

	public static void setResultText(String title, String message){
		dialogMessage = message;
		dialogTitle = title;
	}
	
	@Override
	public final void onClick(View v) {
		dismiss();
	}
}
