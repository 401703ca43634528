/*
 * Shows a fixed account-updated message in a retained dialog whose single OK button dismisses it;
 * the layout's second button is hidden.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class PushErrorDialog2 extends DialogFragment implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the fragment across configuration changes, which is why
		// onDestroyView clears the dismiss message.
		setRetainInstance(true);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new BaseTabDialog(getActivity());
		dialog.setContentView(R.layout.tablet_push_error);
		dialog.setTitle(R.string.app_name);

		((TextView) dialog.findViewById(R.id.tvMessage))
				.setText(R.string.msg_push_account_updated);

		Button btn = (Button) dialog.findViewById(R.id.btnOk);
		btn.setText(R.string.btn_ok);
		btn.setOnClickListener(this);
		
		btn = (Button) dialog.findViewById(R.id.btnMore);
		btn.setVisibility(View.GONE);
		return dialog;
	}
	
	public void onClick(View v) {
		// Only the OK button is registered with this listener, so other ids are ignored.
		if (v.getId() == R.id.btnOk) {
			dismissDialog();
		}
	}

	private synchronized void dismissDialog() {
		getDialog().dismiss();
	}
	
	@Override
	public void onDestroyView() {

		// Without this, tearing down the old dialog during rotation would dismiss the retained
		// fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}
}
