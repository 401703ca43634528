/*
 * Retained dialog fragment for changing the registered email, entered twice. OK, or Done/Enter in
 * either field, validates the address and the match through ProductKeyStore. It then starts an
 * EmailUpdateTask with this fragment as its FileCallback and adds a progress fragment. The task's
 * outcome arrives in onFailed, whose message flag tells success from failure. onFailed clears
 * updateInProgress, removes the progress indicator, and either closes the dialog with a success
 * toast or shows a network or generic failure toast. updateInProgress blocks another submit while
 * a task runs.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.EmailUpdateTask;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public final class UpdateEmailDialog extends DialogFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, FileCallback {

    /**
     * One progress fragment serves the whole fragment lifetime: it is shown and added under
     * taskName on each submit and dismissed in onFailed.
     */
    private ProgressDialogFragment progressIndicator = new ProgressDialogFragment();
    /**
     * Reassigned on every onCreateDialog, so clicks and results always work on the newest dialog.
     */
    private BaseTabDialog dialog;
    private int detailsLayoutId;
    private final String taskName = "UpdateEmailAsyncTask";
    /**
     * Set just before the task starts and cleared only in onFailed; while it is true, OK clicks
     * return at once.
     */
    private boolean updateInProgress = false;

    public UpdateEmailDialog() {
        super();

    }

    /**
     *
     * set layout id
     *
     *
     */
    public final void setDetailsLayoutId() {

        detailsLayoutId = R.id.fl_detailsLayout;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retaining the instance keeps updateInProgress and progressIndicator across configuration
        // changes while a task may still be running.
        setRetainInstance(true);

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The same listener serves both buttons and both email fields; onClick tells them apart by
        // view id.
        dialog = new BaseTabDialog(getActivity());
        dialog.setContentView(R.layout.tablet_dlg_help_update_email);
        dialog.setTitle(R.string.lbl_about_update_email);

        dialog.findViewById(R.id.btn_ok).setOnClickListener(this);

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);

        ((EditText) dialog.findViewById(R.id.et_email)).setOnEditorActionListener(this);

        ((EditText) dialog.findViewById(R.id.et_confirm_email)).setOnEditorActionListener(this);
        return dialog;
    }

    @Override
    public final void onDestroyView() {

        // Clearing the dismiss message and listener keeps the retained fragment from being removed
        // when its view is destroyed on rotation.
        if (null != getDialog() && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.btn_ok) {
            if (updateInProgress) {
                return;
            }
            try {
                final String emailID = ((EditText) dialog.findViewById(R.id.et_email)).getText().toString();
                final String confirmEmail = ((EditText) dialog.findViewById(R.id.et_confirm_email)).getText()
                    .toString();
                // The email is checked before the task starts. If either ProductKeyStore call
                // throws RegistrationException, no task or progress starts and its message is
                // shown as a toast.
                new ProductKeyStore().validateEmail(emailID, false);
                // A mismatch throws here, after the address itself passed validation and before
                // any state changes.
                ProductKeyStore.validateEmailMatch(emailID, confirmEmail);
                updateInProgress = true;
                // Only the first address goes to the task; the confirmation served just for the
                // match check.
                new EmailUpdateTask(this, 0).execute(emailID);
                progressIndicator.show(BrataVioApp.getInstance().getContext()
                    .getString(R.string.msg_please_wait), false);
                final FragmentTransaction fragmentTransaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets the progress fragment be added even after the
                // activity has saved its state, at the cost of that change not being restored.
                fragmentTransaction.add(progressIndicator, taskName);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (RegistrationException e) {
                // Only RegistrationException is caught; no progress has started and
                // updateInProgress is still false, so the user can retry.
                UiHelpers.showCenteredToast(e.getMessage(), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.btn_cancel) {
            getDialog().dismiss();
        }

    }

    /**
     * Does nothing; onFailed handles both outcomes through the message flag.
     */
    @Override
    public final void onComplete(MessageData pMessageData) {

    }

    @Override
    public final void onFailed(MessageData pMessageData) {

        updateInProgress = false;
        // A set flag means the update succeeded: success toast, then both the progress indicator
        // and this dialog close.
        if (pMessageData.flag) {
            UiHelpers.showCenteredToastById(R.string.msg_help_email_update_successful, Toast.LENGTH_LONG);
            progressIndicator.dismiss();
            dialog.dismiss();
        } else {
            progressIndicator.dismiss();
            // An error of type 1 in the license snapshot gets the network-unavailable message; a
            // null snapshot or any other type logs the current user email and shows the generic
            // failure message, and the dialog stays open.
            final RegistrationError error = BrataVioApp.getInstance().getLicenseManager().getLicenseSnapshot();
            if (null != error && error.getErrorType() == 1) {
                UiHelpers.showCenteredToastById(R.string.msg_network_unavailable, Toast.LENGTH_LONG);
            } else {
                Logger.log("PUSH NOTIFICATION", 1, "Alex:DlgFrgHelpUpdateEmail.onAsyncTaskCompleted:oldEmail"
                        + BrataVioApp.getInstance().getLicenseManager().getUserEmail());

                UiHelpers.showCenteredToastById(R.string.msg_help_email_update_failed, Toast.LENGTH_LONG);
            }
        }

    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // event is null for plain IME actions, so it is tested before getKeyCode; Enter matches
        // whatever its key action.
        if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // performClick goes through onClick, so the same validation and in-progress guard
            // apply as for a tap on OK.
            dialog.findViewById(R.id.btn_ok).performClick();
            return true;
        }
        return false;
    }
}
