/*
 * Forgot-code handler: closes the hosting dialog fragment's dialog and opens a new
 * RecoveryCodeDialog, set to mode 17, through the activity's support fragment manager under the
 * tag DlgFrgAtRecoveryCode.
 */
package com.bratavio.platform.tools.update;

import android.support.v4.app.DialogFragment;
import android.view.View;

final class ForgotCodeClickListener implements View.OnClickListener {

    final DialogFragment fragment;

    ForgotCodeClickListener(DialogFragment passwordProtectionDialog) {

        fragment = passwordProtectionDialog;
    }

    @Override
    public void onClick(View v) {

        // The password prompt is dismissed before the recovery dialog is shown.
        fragment.getDialog().dismiss();
        final RecoveryCodeDialog dlgRecoveryCode = new RecoveryCodeDialog();
        dlgRecoveryCode.setMode(17);
        dlgRecoveryCode.show(fragment.getActivity().getSupportFragmentManager(),
            "DlgFrgAtRecoveryCode");
    }

}
