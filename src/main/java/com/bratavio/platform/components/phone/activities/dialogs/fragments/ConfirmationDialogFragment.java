/*
 * Shows a two-button confirmation dialog. The title, the message and both button labels come from
 * the arguments, either as resource IDs or as strings, and a nonzero resource ID replaces the
 * string. A button click sends a result through setResult2 and then dismisses the dialog. The back
 * key or a cancel records RESULT_CANCELED instead. The dialog can keep its instance across
 * recreation if the arguments ask for it.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;

public class ConfirmationDialogFragment extends BaseDialogFragment implements
		DialogInterface.OnCancelListener, View.OnClickListener {
	private int targetRequestCode;
	private Button okButton, cancelButton;
	private int titleResId = 0, messageResId = 0, button1TextResId = 0,
			button2TextResId = 0;
	private String title, message, button1Text, button2Text;
	private boolean confirmed;
	private View rootView;
	private boolean retainInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		if (args != null) {
			titleResId = args.getInt("TITLE_RES_ID");
			messageResId = args.getInt("MESSAGE_RESOURCE_ID");
			button1TextResId = args.getInt("BUTTON_1_TEXT_RESOURCE_ID");
			button2TextResId = args.getInt("BUTTON_2_TEXT_RESOURCE_ID");
			title = args.getString("TITLE_TEXT");
			message = args.getString("MESSAGE_TEXT");
			button1Text = args.getString("BUTTON_1_TEXT_STRING");
			button2Text = args.getString("BUTTON_2_TEXT_STRING");
			retainInstance = args.getBoolean("RETAIAN_INSTANCE");
			if (retainInstance) {
				setRetainInstance(true);

			}
		}
		targetRequestCode = getTargetRequestCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phone_dlg_frg_confirmation,
				container, false);

		if (titleResId != 0) {
			title = getString(titleResId);
		}
		// Concatenating with "" turns a missing title into the literal text "null" rather than
		// failing.
		setTitle(title + "");

		TextView messageView = (TextView) rootView
				.findViewById(R.id.tvDlgFrgMessage);

		if (messageResId != 0) {
			message = getString(messageResId);
		}
		messageView.setText(message + "");

		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		if (button1TextResId != 0) {
			button1Text = getString(button1TextResId);
		}
		// This label is only provisional: the branch below replaces it, and falls back to
		// phone_btn_cancel when no label was given.
		cancelButton.setText(button1Text + "");
		cancelButton.setOnClickListener(this);

		if (button1Text == null) {
			cancelButton.setText(getString(R.string.phone_btn_cancel));
		} else {
			cancelButton.setText(button1Text);
		}

		okButton = (Button) rootView.findViewById(R.id.btnOk);
		if (button2TextResId != 0) {
			button2Text = getString(button2TextResId);
		}

		if (button2Text == null) {
			okButton.setText(getString(R.string.phone_btn_ok));
		} else {
			okButton.setText(button2Text);
		}
		okButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent data = new Intent();
		if (id == R.id.btnOk) {
			confirmed = true;
			data.putExtra("CONFIRMED_ACTION", true);
			// Both buttons put CONFIRMED_ACTION true, so receivers tell OK from cancel only by the
			// result code.
			setResult2(Activity.RESULT_OK, data);
		} else if (id == R.id.btnCancel) {
			data = new Intent();
			data.putExtra("CONFIRMED_ACTION", true);
			setResult2(Activity.RESULT_CANCELED, data);
		}

		// Busy is cleared before dismissal so the state is reset whichever button was pressed.
		setBusy(false);
		dismissDialog(false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		setResultCode(Activity.RESULT_CANCELED);
	}

	@Override
	public void onDestroyView() {
		// For a retained instance, clearing the dismiss message keeps the fragment from getting a
		// dismiss callback when its dialog is torn down during recreation.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();

	}
}
