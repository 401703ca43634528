/*
 * Shows an overlay dialog that unblocks the device with a password, or resets the password in a
 * second mode. attachToWindow inflates and shows the layout, then getWindowManager binds the views
 * for the current mode. In mode 1 the master password is tested before the saved one; a
 * saved-password match reports the unblock, stops AtDeviceBlocker and dismisses the dialog. Each
 * failure raises failedAttempts and, in build type two, posts UnlockCheckRunnable. Mode 2 saves a
 * new password of 6 to 20 characters that matches its confirmation, then unlocks. The
 * forgot-password link builds an OtpConfirmFragment that detachFromWindow attaches before
 * dismissing this dialog.
 */
package com.bratavio.platform.components.phone.securityscreens;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntiTheftReport;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AtDeviceBlocker;
import com.bratavio.platform.antitheft.AntiTheftReporter;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.settings.FindIntruderActivity;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.ServerLinks;
import com.bratavio.platform.utils.StringUtils;

public final class PasswordUnlockFragment extends OverlayDialog implements
        View.OnClickListener, TextView.OnEditorActionListener {

    private Button cancelButton;

    private Button submitButton;

    private EditText passwordEdit;

    private EditText confirmEdit;

    private TextView forgotPasswordLink;

    /**
     * Set only by the forgot-password link and never cleared. Once set, every later
     * detachFromWindow calls its attachToWindow, including the ones from cancel and unlock.
     */
    private OtpConfirmFragment forgotPasswordDialog;

    // mode : 1 - enter password, 2 - reset password
    private int mode = 1;

    /**
     * Package-private so UnlockCheckRunnable can pass it to CameraCaptureController. It is reset
     * to zero only on a saved-password unlock, not on a master password or a reset.
     */
    int failedAttempts = 0;

    public PasswordUnlockFragment() {
        // Built on the application context rather than on an activity.
        super(BrataVioApp.getInstance().getContext());
    }

    public final void attachToWindow() {
        setTheme(R.style.QhTheme_Dialog);
        setContentView(R.layout.phone_dlg_frg_enter_password);
        show();

        // Must follow setContentView, because it looks up views in the inflated layout.
        getWindowManager();
    }

    /**
     * Binds buttons and fields for the current mode, and is called again with mode 2 to
     * reconfigure the same layout in place. In mode 1 the only visible field is etConfirmPassword.
     * In mode 2, etEnterPassword takes the new password and etConfirmPassword becomes the
     * confirmation, so passwordEdit refers to a different view in each mode.
     */
    private void getWindowManager() {

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        forgotPasswordLink = (TextView) findViewById(R.id.linkForgotPassword);

        if (mode == 1) {
            passwordEdit = (EditText) findViewById(R.id.etConfirmPassword);
            passwordEdit.setText("");
            // With DONE, onEditorAction submits straight from this single field.
            passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            UiHelpers.appendInputFilter(passwordEdit);

            submitButton.setText(getString(R.string.phone_btn_settings_unlock));
            setTitle(getString(R.string.phone_title_settings_unblock_device));
            passwordEdit.setHint(R.string.phone_msg_settings_enter_password_hint);

            forgotPasswordLink.setOnClickListener(this);
            findViewById(R.id.etEnterPassword).setVisibility(View.GONE);
        } else if (mode == 2) {
            forgotPasswordLink.setVisibility(View.GONE);
            passwordEdit = (EditText) findViewById(R.id.etEnterPassword);
            passwordEdit.setText("");
            // With NEXT, onEditorAction moves focus to the confirmation field instead of
            // submitting.
            passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            submitButton.setText(getString(R.string.phone_btn_settings_submit));
            setTitle(getString(R.string.phone_title_settings_reset_pwd));
            passwordEdit.setHint(R.string.phone_msg_settings_enter_new_password_hint);

            findViewById(R.id.etEnterPassword).setVisibility(View.VISIBLE);
            confirmEdit = (EditText) findViewById(R.id.etConfirmPassword);
            confirmEdit.setHint(R.string.phone_msg_settings_confirm_password_hint);
            confirmEdit.setText("");
            confirmEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            confirmEdit.setOnEditorActionListener(this);
            confirmEdit.clearFocus();

            UiHelpers.appendInputFilter(passwordEdit);
            UiHelpers.appendInputFilter(confirmEdit);

            findViewById(R.id.btnForgotPassword).setVisibility(View.GONE);
        }

        // Both modes reach this point, so the editor listener is attached to whichever view
        // passwordEdit now refers to.
        passwordEdit.setText("");
        passwordEdit.setOnEditorActionListener(this);

    }

    /**
     * Shared by a mode-1 match and a completed mode-2 reset. It files an anti-theft report stamped
     * with the current time, sends an analytics event, posts a confirmation message, stops
     * blocking and closes the dialog.
     */
    private void unlockDevice() {
        // Report the unblock event
        String reason = BrataVioApp.getInstance().getContext()
                .getString(R.string.phone_msg_at_report_reason_user_unblock_using_password);
        AntiTheftReport report = new AntiTheftReport(System.currentTimeMillis(),
                AppResources.getStringRes(R.string.lbl_at_report_device_unblocked),
                reason, 0);
        AntiTheftReporter.getInstance().report(report);

        AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
                BrataVioApp.getInstance().getContext()
                        .getString(R.string.phone_ga_settings_event_device_unlocked));

        UiHelpers.postResourceMessage(R.string.phone_msg_settings_at_phone_unblocked,
                0);

        // Blocking is stopped before detachFromWindow, which may still attach a pending
        // forgot-password dialog.
        AtDeviceBlocker.getInstance().onStop();
        detachFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (mode == 1) {
                    // unlock operation
                    AppPrefs prefs = new AppPrefs();
                    // Trimmed, so leading or trailing spaces never take part in the comparison.
                    String password = passwordEdit.getText().toString().trim();

                    // This test comes before checkPassword. A password accepted by isMasterPassword
                    // switches to mode 2 and never reaches the unlock branch.
                    if (!StringUtils.isEmpty(password) && AppPrefs.isMasterPassword(password)) {
                        // show reset screen
                        mode = 2;
                        // Rebinds the same layout for reset without dismissing the dialog, so the
                        // user stays in this window.
                        getWindowManager();
                    } else if (!StringUtils.isEmpty(password) && prefs.checkPassword(password)) {
                        // password matches, unlock the device
                        unlockDevice();
                        // The dialog has already been dismissed by unlockDevice when the counter
                        // is cleared and, in build type two, FindIntruderActivity starts.
                        failedAttempts = 0;
                        if(BuildSettings.isBuildTypeTwo()) {
                            FindIntruderActivity.start();
                        }

                    } else {
                        // password mismatch
                        UiHelpers.postResourceMessage(
                                R.string.phone_msg_settings_invalid_pwd_toast, 0);
                        passwordEdit.setText("");
                        // Grows by one for each mismatch, empty input included, and is read later
                        // by UnlockCheckRunnable.
                        failedAttempts++;
                        if(BuildSettings.isBuildTypeTwo()) {
                            // Posting to the field's queue runs the capture check on the UI thread
                            // after this click returns, with the count just raised.
                            passwordEdit.post(new UnlockCheckRunnable(this));
                        }
                    }
                } else if (mode == 2) {
                    // reset operation
                    AppPrefs prefs = new AppPrefs();
                    String password = passwordEdit.getText().toString().trim();
                    String confirmPassword = confirmEdit.getText().toString().trim();

                    // Length is measured after trimming. For example, "abc12" (5 characters) fails
                    // here, while "abc123" with confirmation "abc124" passes this test and then
                    // fails the equality check below.
                    if (!StringUtils.isEmpty(password) && password.length() >= 6
                            && password.length() <= 20 && !StringUtils.isEmpty(confirmPassword)) {
                        if (!password.equals(confirmPassword)) {
                            UiHelpers.postStatusMessage(getString(R.string.phone_msg_settings_pwds_do_not_match),
                                    0);
                        } else {
                            // The new password is stored first; unlockDevice then reports the
                            // unblock and dismisses the dialog.
                            prefs.savePassword(password);

                            AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
                                    BrataVioApp.getInstance().getContext()
                                            .getString(R.string.phone_ga_settings_event_password_reset));

                            unlockDevice();
                        }
                    } else {
                        UiHelpers.postStatusMessage(
                                getString(R.string.phone_msg_settings_invalid_pwd_toast),
                                0);
                    }

                }
                break;

            // Cancel only closes the dialog; blocking stays on and failedAttempts is unchanged.
            case R.id.btnCancel:
                detachFromWindow();
                break;

            case R.id.linkForgotPassword:
                if (UiHelpers.checkNetworkAvailable()) {
                    UiHelpers.postResourceMessage(R.string.phone_msg_updt_network_none_desc,
                            0);
                } else {
                    forgotPasswordLink.setTextColor(getResources().getColor(
                            R.color.phone_hyperlink_clicked));
                    // Kept in the field so that detachFromWindow, called at the end of this
                    // branch, attaches it.
                    forgotPasswordDialog = new OtpConfirmFragment();
                    OtpConfirmFragment dialog = forgotPasswordDialog;
                    dialog.setTheme(R.style.QhTheme_Dialog);
                    dialog.setContentView(R.layout.phone_dlg_frg_forgot_password);
                    dialog.show();
                    dialog.setTitle(dialog.getString(R.string.phone_title_settings_get_pwd));
                    dialog.setTitle(dialog.getString(R.string.phone_title_settings_get_pwd));
                    TextView msgView = (TextView) dialog.findViewById(R.id.tvMsg4);
                    // In build type 4 the fourth message line is hidden instead of being filled
                    // with the URL from ServerLinks.
                    if (BuildSettings.getBuildType() != 4) {
                        msgView.setText(dialog.getString(R.string.phone_msg_settings_forgot_pwd_msg4,
                                ServerLinks.getSubmitTicketUrl()));
                    } else {
                        msgView.setVisibility(View.GONE);
                    }
                    // Both buttons use the dialog itself as their listener, so its own onClick
                    // handles cancel and yes.
                    dialog.noButton = (Button) dialog.findViewById(R.id.btnCancel);
                    dialog.noButton.setOnClickListener(dialog);
                    dialog.yesButton = (Button) dialog.findViewById(R.id.btnYes);
                    dialog.yesButton.setOnClickListener(dialog);

                    detachFromWindow();
                }

                break;
        }
    }

    /**
     * Hides the keyboard and attaches any stored forgot-password dialog. It then dismisses this
     * one only while it is showing, so a repeated call does not dismiss twice.
     */
    public final void detachFromWindow() {
        UiHelpers.hideKeyboard(passwordEdit);
        if (forgotPasswordDialog != null) {
            forgotPasswordDialog.attachToWindow();
        }
        if (showing) {
            dismiss();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // DONE and the Enter key both go through the submit button, so keyboard input follows the
        // same onClick path as a tap.
        if ((actionId == EditorInfo.IME_ACTION_DONE)
                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            submitButton.performClick();
            // false is returned in every branch, so the framework still applies its default editor
            // action.
            return false;
        }

        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Only the mode-2 new-password field sets NEXT, and by then confirmEdit has been
            // bound.
            confirmEdit.requestFocus();
        }

        return false;
    }
}
