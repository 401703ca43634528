/*
 * Shows a dialog that either checks a password before protected settings open or collects a new
 * password, chosen by a mode read from the fragment arguments. onCreate reads the title, mode and
 * an optional intent, and onStart calls setupViews, which wires the buttons and sets up the input
 * fields for that mode. Submit, Cancel and the keyboard's Done or Enter key all lead to onClick,
 * which checks the input, reports a result through the base dialog class and dismisses the dialog.
 * A master password entered in verify mode turns the same dialog into create mode by changing mode
 * and title and running setupViews again.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.StringUtils;

//////////////////////////////////////////////////////////////////////////////////
/**
 * Fragment for showing dialogs related to password verification/creation.
 *
 */
public class PasswordFragment
    extends BaseDialogFragment
    implements View.OnClickListener, TextView.OnEditorActionListener
{
    private EditText  passwordField  = null;
    private EditText  confirmPasswordField = null;
    private Button    cancelButton   = null;
    private Button    submitButton   = null;
    private Button    forgotPasswordButton = null;
    private TextView  forgotPasswordLink   = null;

    /**
     * Dialog title; it falls back to the enter-password string when no TITLE argument is given,
     * and is replaced by the reset title when a master password is entered.
     */
    private String    title = null;
    // 1 = verify an existing password, 2 = create a new password
    private int       mode;
    /**
     * Optional intent started after a successful verification; it stays null when the arguments
     * carry no INTENT entry.
     */
    private Intent    targetIntent   = null;

    //////////////////////////////////////////////////////////////////////////////
    public PasswordFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(null != bundle)
        {
            // Argument keys are TITLE for the title, TYPE for the mode (default 1) and INTENT for
            // the optional target.
            this.title = bundle.getString("TITLE");
            // A missing TITLE key gives null here, so the default title is used instead.
            this.title = (this.title == null) ? getString(R.string.phone_title_settings_enter_password) : this.title;
            this.mode = bundle.getInt("TYPE", 1);
            // Cast from the untyped Bundle.get; without an INTENT key this stays null, and a
            // successful verification then skips startActivity.
            this.targetIntent  = (Intent)bundle.get("INTENT");
        }
        else
        {
            // Without arguments the dialog verifies an existing password with the default title
            // and no target intent.
            this.title = getString(R.string.phone_title_settings_enter_password);
            this.mode = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.phone_dlg_frg_enter_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Resizes the dialog window when the soft keyboard opens, so the fields and buttons stay
        // reachable.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Views are set up in onStart, so setupViews runs again each time the fragment starts; it
        // must tolerate repeated calls, which it also gets from the master password path.
        this.setupViews();
    }

    private void setupViews()
    {
        this.setTitle(this.title);

        cancelButton = (Button) this.getView().findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        forgotPasswordLink = (TextView) this.getView().findViewById(R.id.linkForgotPassword);
        submitButton = (Button) this.getView().findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        // Verify mode shows one input: it reuses the etConfirmPassword view, hides etEnterPassword
        // and keeps both forgot-password controls clickable.
        if(1 == mode)
        {
            passwordField = (EditText) this.getView().findViewById(R.id.etConfirmPassword);


            UiHelpers.appendInputFilter(passwordField);
            passwordField.setHint(R.string.phone_msg_settings_enter_password_hint);
            passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);

            forgotPasswordButton = (Button) this.getView().findViewById(R.id.btnForgotPassword);
            forgotPasswordButton.setOnClickListener(this);
            forgotPasswordLink.setOnClickListener(this);

            this.getView().findViewById(R.id.etEnterPassword).setVisibility(View.GONE);
        }
        else if(2 == mode)
        {
            // Create mode hides the forgot link and forgot button, and shows etEnterPassword again
            // because an earlier verify-mode setup may have hidden it.
            forgotPasswordLink.setVisibility(View.GONE);

            passwordField = (EditText) this.getView().findViewById(R.id.etEnterPassword);
            passwordField.setHint(R.string.phone_msg_settings_enter_new_password_hint);
            // NEXT on the first field makes onEditorAction move focus to the confirm field, while
            // DONE on the confirm field submits.
            passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.getView().findViewById(R.id.etEnterPassword).setVisibility(View.VISIBLE);

            confirmPasswordField = (EditText) this.getView().findViewById(R.id.etConfirmPassword);
            confirmPasswordField.setHint(R.string.phone_msg_settings_confirm_password_hint);
            confirmPasswordField.setText("");
            confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            confirmPasswordField.setOnEditorActionListener(this);
            confirmPasswordField.clearFocus();

            UiHelpers.appendInputFilter(passwordField);
            UiHelpers.appendInputFilter(confirmPasswordField);
            
            this.getView().findViewById(R.id.btnForgotPassword).setVisibility(View.GONE);
        }

        // Requires mode 1 or 2, the only values that assign passwordField.
        passwordField.setText("");
        passwordField.setOnEditorActionListener(this);
    }

    //////////////////////////////////////////////////////////////////////////////
    //--- OnClickListener
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // Records a canceled result with an empty intent, then dismisses the dialog.
                setResult2(Activity.RESULT_CANCELED, new Intent());
                setBusy(false);
                dismissDialog(false);
                break;
            case R.id.btnForgotPassword:
            case R.id.linkForgotPassword:
                if (!UiHelpers.checkNetworkAvailable()) {
                    // Marks the link with the clicked colour before handing off to the
                    // forgot-password dialog.
                    forgotPasswordLink.setTextColor(getResources().getColor(R.color.phone_hyperlink_clicked));

                    Fragment fragment = Fragment.instantiate(
                            getActivity(),
                            ForgotPasswordFragment.class.getName(),
                            null);
                    // The forgot-password fragment takes over this fragment's target and request
                    // code, so its result reaches the same receiver.
                    fragment.setTargetFragment(getTargetFragment(), getTargetRequestCode());
                    showDialog(fragment);
                    setResultCode(100);
                    setBusy(false);
                }
                break;
            case R.id.btnSubmit:
                if (1 == mode) {
                    final AppPrefs appPrefs = new AppPrefs();
                    final String pwd = passwordField.getText().toString().trim();
                    // The master password is checked first, so it wins even if the stored password
                    // has the same value; it turns this dialog into the new-password form instead
                    // of closing it.
                    if (!StringUtils.isEmpty(pwd)
                            && AppPrefs.isMasterPassword(pwd)) {
                        // master password for reseting user password
                        mode = 2;
                        title = getString(R.string.phone_title_settings_reset_pwd);
                        setupViews();
                    } else if (!StringUtils.isEmpty(pwd)
                            && appPrefs.checkPassword(pwd)) {
                        // On a correct password the optional target is launched, the static
                        // settingsUnlocked flag is set, an analytics event is sent and an OK
                        // result closes the dialog.
                        if (null != targetIntent)
                            startActivity(targetIntent);
                        AppPrefs.settingsUnlocked = true;
                        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                        tracker.sendEvent("Settings",
                                "Clicked",
                                getString(R.string.phone_ga_settings_event_password_entered));
                        setBusy(false);
                        setResult2(Activity.RESULT_OK, new Intent());
                        dismissDialog(false);
                    } else {
                        UiHelpers.postResourceMessage(R.string.phone_msg_settings_invalid_pwd_toast, Toast.LENGTH_SHORT);
                        // A wrong or empty entry shows a toast and clears the field, leaving the
                        // dialog open for another try.
                        passwordField.setText("");
                    }
                } else if (2 == mode) {
                    final AppPrefs appPrefs = new AppPrefs();
                    final String password = passwordField.getText().toString().trim();
                    final String confirmPassword = confirmPasswordField.getText().toString().trim();
                    // Checks run in order: both fields filled, then the trimmed password's length
                    // between 6 and 20 inclusive, then equality; for example "abc12" has 5
                    // characters and fails the length check even if both fields match.
                    if (StringUtils.isEmpty(password)
                            || StringUtils.isEmpty(confirmPassword)) {
                        UiHelpers.postToastMessage(getString(R.string.phone_msg_settings_pwds_do_not_match),
                                Toast.LENGTH_SHORT);
                    } else if (password.length() < 6 || password.length() > 20) {
                        UiHelpers.postToastMessage(getString(R.string.phone_msg_settings_invalid_pwd_toast),
                                Toast.LENGTH_SHORT);
                    } else if (!password.equals(confirmPassword)) {
                        UiHelpers.postToastMessage(getString(R.string.phone_msg_settings_pwds_do_not_match),
                                Toast.LENGTH_SHORT);
                    } else {
                        setBusy(false);
                        final Intent intent = new Intent();
                        // The new password goes back to the caller under the extra key "result";
                        // this method does not write it to AppPrefs.
                        intent.putExtra("result", password);
                        setResult2(Activity.RESULT_OK, intent);
                        dismissDialog(false);
                    }
                    // Both fields are cleared after every submit attempt, whether it failed or
                    // succeeded.
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                }
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //--- OnEditorActionListener
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // A Done action or a hardware Enter key acts like the Submit button, so keyboard and
        // button share one checking path in onClick.
        if(EditorInfo.IME_ACTION_DONE == actionId
                    || (event != null
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
            this.submitButton.performClick();
        }
        else if(EditorInfo.IME_ACTION_NEXT == actionId)
        {
            confirmPasswordField.requestFocus();
        }
        // Returning false leaves the event unconsumed, so the system's default handling for the
        // action still runs.
        return false;
    }
    //////////////////////////////////////////////////////////////////////////////
    //<---
    //////////////////////////////////////////////////////////////////////////////
}
//////////////////////////////////////////////////////////////////////////////////
