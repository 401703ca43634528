/*
 * Collects a user name and an email address, with confirmation, before activation, prefilled from
 * AppConfig or a saved email. onCreate reads whether the activate button replaces the next button,
 * and onCreateView wires the fields, listeners and keyboard actions. afterTextChanged enables the
 * visible submit button once the required fields are non-empty. onClick validates through
 * ProductKeyStore, marks the failing field, and then either stores the values in AppConfig and
 * shows the next fragment or displays the error. The per-field invalid flags let a field that has
 * been emptied clear its stale error, and cancel resets activation data before leaving.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationField;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.utils.StringUtils;

public class RegistrationFragment extends BaseFragment implements TextWatcher, OnClickListener, OnEditorActionListener {
	LinearLayout confirmEmailLayout;
	Button nextButton;
	
	/**
	 * Read from the "show_act_btn" argument in onCreate; when true the activate button is made
	 * visible instead of the next button, and later enabling and clicking go to whichever of the
	 * two is visible.
	 */
	boolean showActivateButton = false;
	/**
	 * Set when the matching field last failed validation in onClick and cleared once it passed;
	 * clearStaleErrors reads them so that emptying a flagged field removes its error.
	 */
	boolean userNameInvalid = false;
	boolean emailInvalid = false;
	boolean confirmInvalid = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appConfig = AppConfig.getInstance();

		Bundle args = getArguments();
		if (args != null) {
			// Without arguments the flag stays false and the next button is shown.
			showActivateButton = args.getBoolean("show_act_btn");
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(final LayoutInflater inflater,
						final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		boolean userDetailsAvailable = false;
		boolean emailAvailable = false;
		View v = inflater.inflate(R.layout.phone_frg_reg_user_details, container, false);
		clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		userNameInput = (EditText)v.findViewById(R.id.edt_user_name);
		emailInput = (EditText)v.findViewById(R.id.edt_email);
		confirmEmailInput = (EditText)v.findViewById(R.id.edt_cnf_email);
		confirmEmailLayout = (LinearLayout)v.findViewById(R.id.ll_cnf_email);
		editButton = (LinearLayout)v.findViewById(R.id.img_btn_edit);
		nextButton = (Button)v.findViewById(R.id.btn_next);
		cancelButton = (Button)v.findViewById(R.id.btn_cancel);
		errorMessage = (TextView)v.findViewById(R.id.tv_error_message);
		activateButton = (Button) v.findViewById(R.id.btn_activate);

		if(showActivateButton) {
			activateButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.VISIBLE);	
		}
		// When this is not the first screen, cancel acts as back and pops the back stack in
		// onClick, so its label changes to match.
		if(!isFirstScreen) {
			cancelButton.setText(getString(R.string.phone_btn_back));
		}
		
		// A non-null but empty user name still counts as available here, while the email needs a
		// non-empty value.
		if (appConfig.getUserName() != null) {
			userDetailsAvailable = true;
			userNameInput.setText(appConfig.getUserName());
		}
		if (!StringUtils.isEmpty(appConfig.getEmailId())) {
			emailAvailable = true;
			emailInput.setText(appConfig.getEmailId());
		} else {
			// Falls back to the email saved with the activation flags when the config holds none.
			String savedEmailId = ActivationFlags.getSavedEmail();
			if (savedEmailId != null) {
				emailAvailable = true;
				emailInput.setText(savedEmailId);
			}
		}
		
		// Listeners are added only after the prefill above, so those setText calls never reach
		// afterTextChanged; the enabling step further down covers the prefilled case.
		userNameInput.addTextChangedListener(this);
		emailInput.addTextChangedListener(this);
		confirmEmailInput.addTextChangedListener(this);
		userNameInput.setOnEditorActionListener(this);
		emailInput.setOnEditorActionListener(this);
		confirmEmailInput.setOnEditorActionListener(this);
		nextButton.setOnEditorActionListener(this);
		
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		activateButton.setOnClickListener(this);
		// Long click returns true and the selection callbacks below refuse to create an action
		// mode, so neither email field offers a copy or paste menu.
		emailInput.setOnLongClickListener(longClickListener);
		emailInput.setOnFocusChangeListener(emailFocusListener);
		confirmEmailInput.setOnLongClickListener(longClickListener);
		confirmEmailInput.setOnFocusChangeListener(confirmFocusListener);
		
		// setCustomSelectionActionModeCallback exists only from API 11, so older devices skip this
		// block.
		if (Build.VERSION.SDK_INT > 10) {
			emailInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
			});
			confirmEmailInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
			});
		}
		
		// A prefilled name and email make the form submittable at once; otherwise the button keeps
		// its layout state until typing triggers afterTextChanged.
		if (userDetailsAvailable && emailAvailable) {
			if(nextButton.getVisibility() == View.VISIBLE)
				nextButton.setEnabled(true);
			else if(activateButton.getVisibility() == View.VISIBLE)
				activateButton.setEnabled(true);
		}

		if (emailAvailable) {
			// Email has already been entered. Set the field as disabled and
			// show edit
			// button to allow user to edit.
			emailInput.setEnabled(false);
			editButton.setVisibility(View.VISIBLE);
			// Email id need not show a confirm email box
			confirmEmailLayout.setVisibility(View.GONE);
			// With the email locked, the user name is the last editable field, so its DONE action
			// lets onEditorAction submit.
			userNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			// Email hasn't been entered yet.
			emailInput.setEnabled(true);
			editButton.setVisibility(View.GONE);
			confirmEmailLayout.setVisibility(View.VISIBLE);
			// IME must be of type DONE for nextButton or the onEditorAction()
			// is not receiving a callback.
			emailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			confirmEmailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		bindTitle(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view takes focus and consumes every key event it receives, so such keys have no
		// further effect; focus then moves to the user name field.
		getView().setFocusable(true);
		getView().setFocusableInTouchMode(true);
		getView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return true;
			}
		});
		if (userNameInput != null) {
			userNameInput.requestFocus();
		}
	}

	private void clearError() {
		errorMessage.setVisibility(View.GONE);
		errorMessage.setText(""); 
	}

	@Override
	public final String getScreenName() {
		return "SetUserDetails";
	}
		
	@Override
	public void onClick(final View view) {
		int bId = view.getId();

		switch (bId) {
		case R.id.img_btn_edit:
			// Make the email field editable and force the user to enter
			// the confirm email id.
			editButton.setVisibility(View.GONE);
			confirmEmailLayout.setVisibility(View.VISIBLE);
			// Emptying the confirm field triggers afterTextChanged, which disables submit until
			// the address is typed again.
			confirmEmailInput.setText("");
			emailInput.setEnabled(true);
			// The user name is no longer the last field, so it goes back to NEXT.
			userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			emailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// IME must be of type DONE for nextButton or the onEditorAction()
			// is not getting a call back.
			confirmEmailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			emailInput.requestFocus();
			break;

		case R.id.btn_cancel:
			// Reset all user activation related data
			ActivationFlags.reset();
			// On the first screen cancel ends the activity with RESULT_CANCELED; otherwise it
			// returns to the previous fragment.
			if(isFirstScreen) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				finishActivity();
			} else {
				getFragmentManager().popBackStack();
			}
			break;

		case R.id.btn_activate:
		case R.id.btn_next:
			// Checks run in the order name, email, confirm format, then match; the first failure
			// throws, so later fields are not checked and their invalid flags keep earlier values.
			String name = userNameInput.getText().toString().trim();
			String email = emailInput.getText().toString().trim();
			boolean valid = true;
			String msg = null;
			ProductKeyStore store = new ProductKeyStore();
			try {
				ProductKeyStore.validateUserName(name);
				userNameInvalid = false;
				store.validateEmail(email, false);
				emailInvalid = false;
				// The confirm field is validated only while its row is shown, that is when the
				// email was not prefilled or Edit was pressed.
				if (confirmEmailLayout.getVisibility() == View.VISIBLE) {
					String confirmEmail = confirmEmailInput.getText().toString().trim();
					store.validateEmail(confirmEmail, true);
					confirmInvalid = false;
					ProductKeyStore.validateEmailMatch(email, confirmEmail);
				}
			} catch (RegistrationException e) {
				valid = false;
				RegistrationField field = e.getDetail();
				msg = e.getMessage();
				// Each branch clears the marks of the fields that passed before the failing one; a
				// NO_MATCH failure marks both email fields, since the mismatch involves both.
				if (RegistrationField.USER_NAME.equals(field)) {
					markInvalid(userNameInput);
					userNameInvalid = true;
				} else if (RegistrationField.EMAIL_ID.equals(field)) {
					clearInvalid(userNameInput);
					markInvalid(emailInput);
					emailInvalid = true;
				} else if (RegistrationField.CONFIRM_EMAIL_ID.equals(field)) {
					clearInvalid(userNameInput);
					clearInvalid(emailInput);
					markInvalid(confirmEmailInput);
					confirmInvalid = true;
				} else if (RegistrationField.NO_MATCH.equals(field)) {
					clearInvalid(userNameInput);
					markInvalid(emailInput);
					markInvalid(confirmEmailInput);
					confirmInvalid = true;
					emailInvalid = true;
				}
			}

			if (valid) {
				clearInvalid(userNameInput);
				clearInvalid(emailInput);
				clearInvalid(confirmEmailInput);
				clearError();
				// No error from any other field? Lets move on.
				AppConfig appConfig = AppConfig.getInstance();
				appConfig.setUserName(name);
				appConfig.setEmailId(email);
				
				hideKeyboard(userNameInput);
				AnalyticsTracker.getInstance().sendEvent("Registration", "Clicked", getString(R.string.phone_ga_reg_user_detail));
				showNextFragment();
			} else {
				// The exception's message is shown as given.
				errorMessage.setText(msg);
				errorMessage.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}


	private OnLongClickListener longClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(final View view) {
			return true;
		}
	};

	/**
	 * Field initializers run at construction, so these listeners exist before onCreateView
	 * attaches them.
	 */
	private OnFocusChangeListener emailFocusListener = new FocusClearListener(this);

	private OnFocusChangeListener confirmFocusListener = new PhoneFocusClearListener(this);

	/**
	 * Only an emptied field whose flag is set loses its mark, and the shared error line is hidden
	 * with it; for example, a name flagged invalid and then fully deleted clears both, while a
	 * merely shortened name keeps them.
	 */
	private void clearStaleErrors(int nameLength, int emailLength, int confirmEmailLength) {
		if(nameLength == 0 && userNameInvalid) {
			clearError();
			clearInvalid(userNameInput);
		}
		if(emailLength == 0 && emailInvalid) {
			clearError();
			clearInvalid(emailInput);
		}
		if(confirmEmailLength == 0 && confirmInvalid) {
			clearError();
			clearInvalid(confirmEmailInput);
		}
	}

	/**
	 * The next button takes precedence when visible; with neither visible nothing changes.
	 */
	private void setSubmitEnabled(boolean enabled) {
		if(nextButton.getVisibility() == View.VISIBLE)
			nextButton.setEnabled(enabled);
		else if(activateButton.getVisibility() == View.VISIBLE)
			activateButton.setEnabled(enabled);
	}
	
	@Override
	public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
		boolean ret = false;
		// Fires on the DONE action or on an Enter key press; the key-up half of Enter is not
		// treated as a submit and returns false.
		if ((actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() ==
				KeyEvent.ACTION_DOWN))) {
			if(nextButton != null && nextButton.getVisibility() == View.VISIBLE) {
				if(nextButton.isEnabled()) {
					hideKeyboard(nextButton);
					nextButton.performClick();
				}
			}
			else if(activateButton != null && activateButton.getVisibility() == View.VISIBLE) {
				if(activateButton.isEnabled()) {
					hideKeyboard(activateButton);
					activateButton.performClick();
				}
			}
			// The action is consumed even when the button is disabled, so the keyboard's default
			// handling does not run.
			ret = true;
		}
		return ret;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the watcher from the old views so that text changes on them no longer call
		// afterTextChanged.
		if(userNameInput != null) userNameInput.removeTextChangedListener(this);
		if(emailInput != null) emailInput.removeTextChangedListener(this);
		if(confirmEmailInput != null) confirmEmailInput.removeTextChangedListener(this);
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		// Ignores text changes while the fragment is hidden or detached.
		if(!this.isVisible() || this.isDetached()) return;
		
		final String uname = userNameInput.getText().toString();
		final String email = emailInput.getText().toString();
		final String cEmail = confirmEmailInput.getText().toString();

		if (uname.length() > 0 && email.length() > 0) {
			if (confirmEmailLayout.getVisibility() == View.VISIBLE) {
				if (cEmail.length() > 0) {
					setSubmitEnabled(true);
				} else {
					setSubmitEnabled(false);
					clearStaleErrors(uname.length(), email.length(), cEmail.length());
				}
			} else {
				setSubmitEnabled(true);
			}
		} else {
			setSubmitEnabled(false);
			clearStaleErrors(uname.length(), email.length(), cEmail.length());
		}
	}
	/**
	 * View references assigned in onCreateView; the click, text and editor handlers rely on it
	 * having run.
	 */
	ClipboardManager clipboardManager;
	EditText userNameInput;
	EditText emailInput;
	EditText confirmEmailInput;
	View editButton;
	Button cancelButton;
	TextView errorMessage;
	Button activateButton;
	/**
	 * Assigned in onCreate and read by onCreateView for prefilling.
	 */
	AppConfig appConfig;
}
