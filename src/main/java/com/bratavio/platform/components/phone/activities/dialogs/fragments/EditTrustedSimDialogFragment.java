/*
 * Shows a dialog for editing a trusted SIM entry. It has a prefilled text field, a read-only
 * identifier line, and OK and cancel buttons. Texts come from the arguments as resource IDs or
 * strings, and a nonzero ID wins. On OK, the trimmed field text and the identifier text go back in
 * the result intent through setResult2. Pressing Enter or the keyboard's Done action triggers OK
 * when that button is enabled.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;

public class EditTrustedSimDialogFragment extends BaseDialogFragment
		implements DialogInterface.OnCancelListener, View.OnClickListener, TextView.OnEditorActionListener {
	protected int targetRequestCode;
	protected Button okButton, cancelButton;
	protected int titleResId = 0, messageResId = 0, editTextResId = 0, button1TextResId = 0, button2TextResId = 0;
	protected String title, message, editTextMessage, button1Text, button2Text;
	protected TextView simIdentifierView;
	protected EditText editText;
	private View rootView;
	protected boolean confirmed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		if(args != null){
			titleResId = args.getInt("TITLE_RES_ID");
			messageResId = args.getInt("MESSAGE_RESOURCE_ID");
			editTextResId = args.getInt("EDITTEXT_RESOURCE_ID");
			button1TextResId = args.getInt("BUTTON_1_TEXT_RESOURCE_ID");
			button2TextResId = args.getInt("BUTTON_2_TEXT_RESOURCE_ID");
			title = args.getString("TITLE_TEXT");
			// The key has a lowercase final "t", and the result intent reuses the same spelling,
			// so callers must match it exactly when writing and reading.
			editTextMessage = args.getString("EDITTEXt_MESSAGE_TEXT");
			message = args.getString("MESSAGE_TEXT");
			button1Text = args.getString("BUTTON_1_TEXT_STRING");
			button2Text = args.getString("BUTTON_2_TEXT_STRING");
		}
		targetRequestCode = getTargetRequestCode();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phone_dlg_frg_edit_trusted_sim, container, false);

		if(titleResId != 0) {
			title = getString(titleResId);
		}
		setTitle(title + "");

		editText = (EditText) rootView.findViewById(R.id.etEditTrustedSim);
		
		if(editTextResId != 0) {
			editTextMessage = getString(editTextResId);
		}
		
		// A missing value becomes the literal text "null" in the field.
		editText.setText(editTextMessage + "");
		// Puts the cursor after the last character: for "Work SIM" the selection index is 8.
		editText.setSelection(editText.getText().length());
		
		simIdentifierView = (TextView) rootView.findViewById(R.id.tvSimIdentifier);

		if(messageResId != 0) {
			message = getString(messageResId);
		}
		// The identifier shown here is read back from the view and returned under MESSAGE_TEXT on
		// OK.
		simIdentifierView.setText(message + "");

		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		if(button1TextResId != 0) {
			button1Text = getString(button1TextResId);
		}
		cancelButton.setText(button1Text + "");
		cancelButton.setOnClickListener(this);

		// Replaces the provisional label set above; with no label given, phone_btn_cancel is used.
		if(button1Text == null) {
			cancelButton.setText(getString(R.string.phone_btn_cancel));
		} else {
			cancelButton.setText(button1Text);
		}

		okButton = (Button) rootView.findViewById(R.id.btnOk);
		if(button2TextResId != 0) {
			button2Text = getString(button2TextResId);
		}

		if(button2Text == null) {
			okButton.setText(getString(R.string.phone_btn_ok));
		} else {
			okButton.setText(button2Text);
		}
		okButton.setOnClickListener(this);

		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Attached in onStart because editText is assigned only in onCreateView.
		editText.setOnEditorActionListener(this);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent data = new Intent();
		if(id == R.id.btnOk) {
			confirmed = true;
			data.putExtra("CONFIRMED_ACTION", true);
			// Trimmed before returning, so "  Home " comes back as "Home".
			data.putExtra("EDITTEXt_MESSAGE_TEXT", editText.getText().toString().trim());
			data.putExtra("MESSAGE_TEXT", simIdentifierView.getText().toString());
			setResult2(Activity.RESULT_OK, data);
		} else if(id == R.id.btnCancel) {
			// Cancel also sets CONFIRMED_ACTION true; only the result code distinguishes it from
			// OK.
			data.putExtra("CONFIRMED_ACTION", true);
			setResult2(Activity.RESULT_CANCELED, data);
		}

		setBusy(false);
		dismissDialog(false);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		setResultCode(Activity.RESULT_CANCELED);
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// A non-null event means a hardware Enter key; otherwise the soft keyboard's Done action
		// is matched.
		if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
			if(okButton.isEnabled()) {
				okButton.performClick();
			}
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
