package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.RegistrationException;

/**
 * Email update dialog. Allows user to enter a new email id and click on save/cancel.
 */
public class UpdateEmailFragment extends BaseDialogFragment implements View.OnClickListener,
	TextView.OnEditorActionListener {
    /**
     * TextView to show the error message on entering invalid email id.
     */
    TextView errorText;

    /**
     * EditText to contain the e-mail id entered by user.
     */
    EditText emailField;

    /**
     * String to store the current e-mail id for comparison.
     */
    String oldId = null;

    /**
     * Store the Save button.
     */
    Button saveButton;

    /**
     * Store the Cancel button.
     */
    Button cancelButton;

    /**
     * Object of ProductKeyStore, used for validating and setting the e-mail id.
     */
    ProductKeyStore keyStore = new ProductKeyStore();

    /**
     * Receives the callback actions for the TextView. Compares if the current string is
     * same as old one. If yes, save button disabled.
     */
    TextWatcher watcher = new EmailTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle bundle = getArguments();
	if (bundle != null) {
	    // Without arguments oldId stays null, so any non-empty text enables Save and setText(null)
	    // below leaves the field empty.
	    oldId = bundle.getString("oldId");
	}
    }

    @Override
    public void onClick(View v) {
	Intent result = new Intent();
	// Trimmed so that surrounding spaces are neither validated nor returned as the result.
	String email = emailField.getText().toString().trim();
	int id = v.getId();
	if (id == R.id.btn_save) {
	    try {
		// On RegistrationException the return skips setResult and setBusy(false), and the field
		// keeps the error colour and message.
		keyStore.validateEmail(email, false);
	    } catch (RegistrationException re) {
		emailField.setTextColor(getResources().getColor(
			R.color.phone_registration_invalid_input));
		String errorMessage = re.getMessage();
		errorText.setText(errorMessage);
		errorText.setVisibility(View.VISIBLE);
		return;
	    }
	    // Restores the normal colour and clears the message left by an earlier failed attempt.
	    emailField.setTextColor(getResources().getColor(R.color.phone_registration_valid_input));
	    errorText.setVisibility(View.GONE);
	    errorText.setText("");
	    hideKeyboard(saveButton);
	    result.putExtra("result", email);
	    setResult2(Activity.RESULT_OK, result);
	} else if (id == R.id.btn_cancel) {
	    setResultCode(Activity.RESULT_CANCELED);
	}
	// Reached after a successful save, after cancel, and for any other view id.
	setBusy(false);
	getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	setTitle(getString(R.string.phone_title_update_email));

	View rootView = inflater.inflate(R.layout.phone_dlg_frg_update_email, container, false);
	emailField = (EditText) rootView.findViewById(R.id.et_email_id);
	saveButton = (Button) rootView.findViewById(R.id.btn_save);
	cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
	errorText = (TextView) rootView.findViewById(R.id.tv_email_id);
	// The watcher is attached before setText, so prefilling oldId runs it once and leaves Save
	// disabled until the text differs.
	emailField.addTextChangedListener(watcher);
	emailField.setOnEditorActionListener(this);
	emailField.setText(oldId);
	saveButton.setOnClickListener(this);
	cancelButton.setOnClickListener(this);
	return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
	super.onCancel(dialog);
	setResultCode(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	// Acts on the IME Done action or on an Enter key-down; every other event is left to default
	// handling.
	if (actionId != EditorInfo.IME_ACTION_DONE
		&& !(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event != null && event
			.getAction() == KeyEvent.ACTION_DOWN)) {
	    return false;
	}
	if (saveButton != null) {
	    // Only clicks when the watcher has enabled Save, so empty or unchanged input is never
	    // submitted from the keyboard.
	    if (saveButton.isEnabled()) {
		hideKeyboard(saveButton);
		saveButton.performClick();
	    }
	}
	// Returns false even when handled, so default editor handling still runs.
	return false;
    }

    /**
     * Method to hide the keyboard.
     * 
     * @param v
     *            the view whose window token is used
     */
    private void hideKeyboard(View v) {
	// getActivity() is dereferenced, so this must only run while the fragment is attached.
	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
