package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import com.bratavio.platform.R;

/**
 * Password prompt fragment. It is retained across configuration changes; the dialog built in
 * onCreateDialog is rebuilt each time the fragment's view is recreated.
 */
public final class PasswordProtectionDialog extends DialogFragment {

    private Dialog dialog;
    int detailsLayoutId;
    boolean generalPasswordMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built once per view. A retained instance gets back the same dialog, with its title and
        // listeners, until its view is destroyed.
        if (dialog == null) {
            dialog = new BaseTabDialog(getActivity());

            dialog.setContentView(R.layout.tablet_dlg_gs_password_protection);

            // generalPasswordMode must be set before the first onCreateDialog, because the title
            // is not updated afterwards.
            if (generalPasswordMode) {
                dialog.setTitle(R.string.lbl_general_password);
            } else {
                dialog.setTitle(R.string.lbl_gs_settings_protected);
            }

            // On click of Forgot Code button.
            dialog.findViewById(R.id.tv_forgot_code).setOnClickListener(new ForgotCodeClickListener(this));

            // On click of Go button.
            ((Button) dialog.findViewById(R.id.btnGo)).setOnClickListener(new PasswordSubmitListener(this, dialog));

            // capture back button; the activity is finished unless in general password mode.
            dialog.setOnKeyListener(new BackKeyListener(this));

        }
        return dialog;

    }

    @Override
    public final void onResume() {

        super.onResume();
        // Shows the cached dialog again on every resume.
        dialog.show();
    }

    @Override
    public final void onDestroyView() {

        // Dropping the dismiss message and listener first means the dialog closing with the old
        // view does not reach this retained fragment.
        if (null != getDialog() && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
        dialog = null;
    }

    /**
     *
     * Sets the details layout id.
     *
     */
    public final void setDetailsLayoutId() {

        detailsLayoutId = R.id.fl_detailsLayout;

    }

    /**
     *
     * Enable General Password
     *
     */
    public final void enableGeneralPasswordMode() {

        // Also read by BackKeyListener and PasswordSubmitListener.
        generalPasswordMode = true;
    }
}
