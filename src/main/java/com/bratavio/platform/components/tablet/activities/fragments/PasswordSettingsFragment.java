/*
 * Settings screen for a tablet that lets the user switch password protection on or off and set or
 * change the password, reading and writing that state through an AppPrefs instance. setupViews
 * rebuilds the form from the stored flags whenever the state changes. Text watchers, onResume and
 * the save handler call validateField, which checks length and match, sets the status text and
 * field backgrounds, and turns the save button on or off. onClick then checks the old password and
 * stores the new one. The flags oldPasswordWrong and restoreFieldsPending, along with the saved
 * field text, carry state between these calls and across re-creation of the view.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.deviceapi.ResultCodes;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.ProcessValidator;
import com.bratavio.platform.utils.ValidationResult;

/**
 * Acts as its own listener in three roles: onClick handles the checkbox and the save button,
 * onEditorAction lets the keyboard trigger a save, and onEvent receives messages once registered
 * with ResultCodes.
 */
public class PasswordSettingsFragment extends Fragment implements
		View.OnClickListener, TextView.OnEditorActionListener, MessageHandler {

	private TextView errorStatusView;
    private Context context;
    private CheckBox protectionCheckBox;
    private AppPrefs passwordManager;
    private View rootView = null;
    /**
     * Both passwordSet and protectionEnabled are loaded from isPasswordEnabled in setupViews, so
     * they always hold the same value after each rebuild.
     */
    boolean passwordSet;
    /**
     * Checkbox state chosen while protection is not yet enabled in the prefs; setupViews uses it
     * to check the box and enable the field group.
     */
    boolean protectionRequested;
    private Button saveButton;
    /**
     * Bounds passed to ProcessValidator.validateLength for whichever field is being validated.
     */
    private int minPasswordLength = 6;
    private int maxPasswordLength = 20;
    boolean protectionEnabled;
    private EditText oldPasswordField;
    EditText newPasswordField;
    EditText confirmPasswordField;
    private TextWatcher oldPasswordWatcher = null;
    private TextWatcher newPasswordWatcher = null;
    private TextWatcher confirmPasswordWatcher = null;
    /**
     * Set when the old-password check fails; while it is true, setupViews and the new-field branch
     * of validateField leave the error message on screen.
     */
    private boolean oldPasswordWrong = false;  
    /**
     * Set in onSaveInstanceState so onResume knows to revalidate the restored text; the confirm
     * branch of validateField clears it on success, and the new branch clears it when the old
     * password is not flagged.
     */
    private boolean restoreFieldsPending = false;  
    /**
     * Both strings start empty, so the first setupViews writes blank text into the fields.
     */
    private String savedConfirmPassword = "";
    private String savedNewPassword = "";
    
    public PasswordSettingsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // With no parent container nothing is inflated and setupViews does not run, so every view
        // field stays unset.
        if (container == null) {
            return null;
        }
        // Application-wide context; onPause uses it to get the input method service.
        context = BrataVioApp.getInstance().getContext();
        rootView = inflater.inflate(R.layout.tablet_gs_password_protection, container, false);
        passwordManager = new AppPrefs();

        // Maintain same instance for re-orientation
        setRetainInstance(true);

        // setRetainInstance keeps this object alive across rotation, so the fields and saved
        // strings survive while the views are inflated again.
        setupViews();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bun) {
        // restore states later.
        super.onSaveInstanceState(bun);

        // Nothing is written to the Bundle. The text is kept in instance fields instead, which
        // works because the instance is retained.
        restoreFieldsPending = true;
        savedConfirmPassword = confirmPasswordField.getText().toString();
        savedNewPassword = newPasswordField.getText().toString();
    }

    /**
     * Called from onCreateView, after a checkbox click and after a save. Each call re-reads the
     * prefs, relabels the form and re-attaches the watchers, so it must run after rootView and
     * passwordManager exist.
     */
    final void setupViews() {

        protectionEnabled = passwordManager.isPasswordEnabled();
        passwordSet = passwordManager.isPasswordEnabled();

        protectionCheckBox = (CheckBox) rootView.findViewById(R.id.cb_password_protection_onOff);
        protectionCheckBox.setOnClickListener(this);
        TextView changePassword = (TextView) rootView.findViewById(R.id.tv_change_password);
        TextView tvNewPassword = (TextView) rootView.findViewById(R.id.tv_new_password);
        newPasswordField = (EditText) rootView.findViewById(R.id.et_new_password);
        oldPasswordField = (EditText) rootView.findViewById(R.id.et_old_password);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.et_confirm_password);
        errorStatusView = (TextView) rootView.findViewById(R.id.tv_error_status);
        newPasswordField.setOnEditorActionListener(this);
        confirmPasswordField.setOnEditorActionListener(this);

        saveButton = (Button) rootView.findViewById(R.id.btn_save_password);

        View oldPasswordRow = rootView.findViewById(R.id.rl_old_password);
        // With no password enabled the screen is in set-password mode: labels say "set" and the
        // old-password row is hidden.
        if (passwordSet == false) {
            changePassword.setText(getString(R.string.lbl_gs_set_password));

            tvNewPassword.setText(getString(R.string.lbl_gs_password));
            newPasswordField.setHint(getString(R.string.lbl_gs_password_hint));
            confirmPasswordField.setHint(getString(R.string.lbl_gs_confirm_password_hint));
            newPasswordField.requestFocus();
            saveButton.setText(getString(R.string.btn_save));
            oldPasswordRow.setVisibility(View.GONE);
        } else {
            changePassword.setText(getString(R.string.lbl_gs_change_password));
            tvNewPassword.setText(getString(R.string.lbl_gs_new_password));
            newPasswordField.setHint(getString(R.string.lbl_gs_new_password_hint));

            confirmPasswordField.setHint(getString(R.string.lbl_gs_confirm_new_password_hint));
            saveButton.setText(getString(R.string.lbl_gs_change_password));
            // In change mode the old-password row appears only when isPasswordSet is true,
            // matching the save handler, which checks the old password only in that case.
            oldPasswordRow.setVisibility(passwordManager.isPasswordSet() ? View.VISIBLE : View.GONE);
        }

        // Protection => set, prot enabled = enabled
        if (passwordManager.isPasswordEnabled()) {
            protectionCheckBox.setChecked(protectionEnabled);
            UiHelpers.setViewGroupEnabled((ViewGroup) rootView.findViewById(R.id.ll_passwordFieldSet),
                    protectionEnabled);
            // Save starts disabled in both branches; only a passing validateField enables it
            // again.
            saveButton.setEnabled(false);
        } else {
            protectionCheckBox.setChecked(protectionRequested);
            UiHelpers.setViewGroupEnabled((ViewGroup) rootView.findViewById(R.id.ll_passwordFieldSet), protectionRequested);
            saveButton.setEnabled(false);
        }

        // Old watchers are removed so repeated calls don't stack them. The text is restored before
        // the new watchers are added, so restoring it does not fire validation.
        if (newPasswordWatcher != null) {
            newPasswordField.removeTextChangedListener(newPasswordWatcher);
            newPasswordWatcher = null;
        }
        if (confirmPasswordWatcher != null) {
            confirmPasswordField.removeTextChangedListener(confirmPasswordWatcher);
            confirmPasswordWatcher = null;
        }

        // Restore password fields
        confirmPasswordField.setText(savedConfirmPassword);
        newPasswordField.setText(savedNewPassword);
        // Each watcher gets this fragment so it can call back into it.
        newPasswordWatcher = new FirstFieldWatcher(this);
        newPasswordField.addTextChangedListener(newPasswordWatcher);
        confirmPasswordWatcher = new SecondFieldWatcher(this);
        confirmPasswordField.addTextChangedListener(confirmPasswordWatcher);

        // After a failed old-password check, the error text from onClick stays visible instead of
        // being cleared here.
        if (oldPasswordWrong == false) {
            showError(ValidationResult.NONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.cb_password_protection_onOff) {
            // When protection is on in the prefs, a click writes the negation of
            // protectionEnabled, which equals that pref as of the last setupViews, and saves an
            // empty string as the password.
            if (passwordManager.isPasswordEnabled()) {
                passwordManager.setPasswordEnabled(!protectionEnabled);
                passwordManager.savePassword("");
			} else {
				// When protection is off, the checkbox's new state becomes protectionRequested and
				// is written to the prefs; unchecking also saves an empty string.
				if (protectionCheckBox.isChecked()) {
					protectionRequested = true;
				} else {
					protectionRequested = false;
					passwordManager.savePassword("");
				}
                passwordManager.setPasswordEnabled(protectionRequested);
            }
            // Resets backgrounds and status text, then rebuilds the form for the new state.
            newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
            confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
            errorStatusView.setText("");
            setupViews();
        } else if (viewId == R.id.btn_save_password) {
            // The value to store is read from the confirm field, whatever the local variable is
            // called.
            EditText newPassword = (EditText) rootView.findViewById(R.id.et_confirm_password);
            String strNewPassword = newPassword.getText().toString().trim();
            // In change mode, a failed old-password check returns before anything is saved and
            // leaves oldPasswordWrong set for later validation and rebuilds.
            if (passwordSet == true) {
                // Protection switched on with no password stored yet has no old password to check.
                if (passwordManager.isPasswordSet()
                        && !passwordManager.checkPassword(oldPasswordField.getText().toString().trim())) {
                    errorStatusView.setText(getString(R.string.lbl_gs_old_password_incorrect_error));
                    errorStatusView.setTextColor(Color.RED);
                    oldPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                    oldPasswordField.requestFocus();
                    oldPasswordWrong = true;
                    return;
                }
                oldPasswordWrong = false;
				// These calls refresh the status text, backgrounds and save button for the current
				// contents of both fields.
				validateField(confirmPasswordField);
				validateField(newPasswordField);
                ((ImageView) rootView.findViewById(R.id.ivCodeVerified)).setVisibility(View.GONE);
            }
            // Enabling the password here means the setupViews call below finds isPasswordEnabled
            // true and switches the form to change mode.
            passwordManager.savePassword(strNewPassword);
            passwordManager.setPasswordEnabled(true);
            UiHelpers.showCenteredToast(getString(R.string.lbl_gs_password_saved_successfully),
                    Toast.LENGTH_SHORT);
            setupViews();

        }
    }

    /**
     * Maps a validation result to the status text. NONE also hides the verified icon; other
     * results keep the current text colour, and values not listed leave the view unchanged.
     */
    final void showError(ValidationResult error) {
        if (error == ValidationResult.NONE) {
            errorStatusView.setText("");
            rootView.findViewById(R.id.ivCodeVerified).setVisibility(View.GONE);
        } else if (error == ValidationResult.INVALID_LENGTH) {
            errorStatusView.setText(getString(R.string.lbl_gs_password_length_error));
        } else if (error == ValidationResult.NO_MATCH) {
            errorStatusView.setText(getString(R.string.lbl_gs_password_no_match_error));
        } else if (error == ValidationResult.FIELD_EMPTY) {
            errorStatusView.setText(getString(R.string.lbl_password_invalid));
        }
    }

    /**
     * Validates one field, chosen by its view id. Each branch runs a length check and then a match
     * check, and the save button is enabled only on the passing paths. When protectionEnabled is
     * false, errors are ignored: a 3-character entry still falls through to the success branch.
     */
    final void validateField(EditText field) {

        ValidationResult error = ValidationResult.NONE;

        TextView errorView = (TextView) rootView.findViewById(R.id.tv_error_status);
        errorView.setTextColor(Color.RED);

        ImageView codeVerifyView = (ImageView) rootView.findViewById(R.id.ivCodeVerified);
        codeVerifyView.setVisibility(View.GONE);

		int fieldId = field.getId();

        if (fieldId == R.id.et_old_password) {
            oldPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);

            error = ProcessValidator.validateLength(oldPasswordField.getText().toString().trim(),
                    minPasswordLength, maxPasswordLength);
            if (protectionEnabled && error != ValidationResult.NONE) {
                showError(error);
                oldPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                oldPasswordField.requestFocus();
                saveButton.setEnabled(false);
            } else {

				// During a restore, this compares the old field's trimmed text with the stored
				// password and marks the field if it does not match.
				if (restoreFieldsPending) {
                    String strOldPassword = field.getText().toString().trim();

                    boolean helper = passwordManager.checkPassword(strOldPassword);

                    if (helper == false) {
                        errorStatusView.setText(getString(R.string.lbl_gs_old_password_incorrect_error));
                        errorStatusView.setTextColor(Color.RED);
                        errorStatusView.requestFocus();
                        helper = false;
                        oldPasswordWrong = true;
                    } else {
                        // old password matched
                        helper = true;
                        oldPasswordWrong = false;
                    }

                    if (helper == false) {
                        EditText newPasswordField = (EditText) rootView.findViewById(R.id.et_old_password);
                        oldPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                        newPasswordField.requestFocus();
                    }
                } else if (newPasswordField.getText().toString().trim().length() > 0
						|| confirmPasswordField.getText().toString().trim().length() > 0) {

                    error = ProcessValidator.validateMatch(newPasswordField.getText().toString().trim(), confirmPasswordField
                            .getText().toString().trim());
                    if (protectionEnabled && error != ValidationResult.NONE) {
                        showError(error);
                        newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                        confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                        saveButton.setEnabled(false);
                    } else {
                        errorView.setText(getString(R.string.lbl_gs_password_verified));
                        codeVerifyView.setVisibility(View.VISIBLE);
                        errorView.setTextColor(Color.BLACK);
                        newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
                        confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
                        saveButton.setEnabled(true);
						// The save button gets this fragment as its click listener only in
						// validateField's passing paths, never in setupViews, so onClick's save
						// branch is reachable only after a validation has passed.
						saveButton.setOnClickListener(this);
                    }
                } else {
					errorStatusView.setText("");
				}
            }
        } else if (fieldId == R.id.et_new_password) {
            newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);

            error = ProcessValidator.validateLength(newPasswordField.getText().toString().trim(), minPasswordLength,
                    maxPasswordLength);

            if (protectionEnabled && error != ValidationResult.NONE) {
				showError(error);
				newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
				newPasswordField.requestFocus();
				saveButton.setEnabled(false);
			} else {

				// A pending old-password error is kept instead of being replaced by blank text.
				if (oldPasswordWrong == false) {
					errorView.setText("");
				}
				newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
				// The match is checked only once the confirm field has text, so typing the new
				// password first does not show a mismatch.
				if (confirmPasswordField.getText().toString().trim().length() > 0) {
					error = ProcessValidator.validateMatch(newPasswordField.getText().toString().trim(), confirmPasswordField
							.getText().toString().trim());
					if (protectionEnabled && error != ValidationResult.NONE) {
						showError(error);
						newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
						confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
						saveButton.setEnabled(false);
					} else {

						if (oldPasswordWrong == false) {
							errorView.setText(getString(R.string.lbl_gs_password_verified));
							codeVerifyView.setVisibility(View.VISIBLE);
							errorView.setTextColor(Color.BLACK);
							newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
							confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
							restoreFieldsPending = false;
						}
						// Passing here clears the old-password flag even when the verified message
						// was skipped because of it.
						oldPasswordWrong = false;
						saveButton.setEnabled(true);
						saveButton.setOnClickListener(this);
					}
				}
            }
        } else if (fieldId == R.id.et_confirm_password) {
            confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);

            error = ProcessValidator.validateLength(confirmPasswordField.getText().toString().trim(), minPasswordLength,
                    maxPasswordLength);
            // Length errors are ignored for an empty confirm field, so clearing it goes straight
            // to the match check.
            int length = confirmPasswordField.getText().toString().trim().length();
            if (protectionEnabled && (error != ValidationResult.NONE) && (length > 0)) {
                showError(error);
                confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                confirmPasswordField.requestFocus();
                saveButton.setEnabled(false);
            } else {

                error = ProcessValidator.validateMatch(newPasswordField.getText().toString().trim(), confirmPasswordField
                        .getText().toString().trim());

                if (protectionEnabled && (error != ValidationResult.NONE)) {
                    showError(error);
                    newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                    confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1_error);
                    saveButton.setEnabled(false);
                } else if (length > 0) {
                    if (restoreFieldsPending == false) {
                        errorView.setText(getString(R.string.lbl_gs_password_verified));
                        codeVerifyView.setVisibility(View.VISIBLE);
                        errorView.setTextColor(Color.BLACK);
                        newPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
                        confirmPasswordField.setBackgroundResource(R.drawable.tablet_textbox1);
                        restoreFieldsPending = false;
                    }
                    restoreFieldsPending = false;
                    saveButton.setEnabled(true);
                    saveButton.setOnClickListener(this);
                }
            }
        }

    }

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the screen is paused, using the new-password field's window
		// token.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(newPasswordField.getWindowToken(), 0);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent data) {
		int viewId = v.getId();

		// The Done action or an Enter key in either new-password field acts as a save, but only
		// when validation has already enabled the button. Returning false leaves the editor's
		// default handling in place.
		if ((viewId == R.id.et_new_password || viewId == R.id.et_confirm_password)
				&& (actionId == EditorInfo.IME_ACTION_DONE || (data != null && data.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			if (saveButton.isEnabled()) {
				saveButton.performClick();
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same registration is also made in onAttach; onDetach removes it.
		ResultCodes.getInstance().addListener(this, 1000);
		// After a restore the fields are revalidated new-first, then confirm, so the confirm
		// branch runs last and can clear restoreFieldsPending.
		if (restoreFieldsPending == true && protectionEnabled == true) {
			validateField(newPasswordField);
			validateField(confirmPasswordField);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ResultCodes.getInstance().addListener(this, 1000);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ResultCodes.getInstance().removeListener(this, 1000);
		// On detach, if the pref shows protection off, the checkbox is unchecked and false is
		// written to the pref again.
		if (!passwordManager.isPasswordEnabled()) {
			protectionCheckBox.setChecked(false);
			passwordManager.setPasswordEnabled(false);
		}
	}

	@Override
	public final int onEvent(int messageId, Object messageData) {
		// Only message 47 is handled, and 3 is returned for every message.
		switch (messageId) {
		case 47:
			// The refresh is posted with runOnUiThread so the RefreshRunnable runs on the
			// activity's UI thread.
			PasswordSettingsFragment.this.getActivity().runOnUiThread(new RefreshRunnable(PasswordSettingsFragment.this));
			break;
		}
		return 3;
	}
}
