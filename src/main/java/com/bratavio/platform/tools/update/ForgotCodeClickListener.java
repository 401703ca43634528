package com.bratavio.platform.tools.update;

import android.view.View;

final class ForgotCodeClickListener implements View.OnClickListener {

    final PasswordProtectionDialog fragment;

    ForgotCodeClickListener(PasswordProtectionDialog passwordProtectionDialog) {

        fragment = passwordProtectionDialog;
    }

    @Override
    public void onClick(View v) {

        // Closes this prompt first, then opens the recovery code dialog under the tag
        // DlgFrgAtRecoveryCode.
        fragment.getDialog().dismiss();
        final RecoveryCodeDialog dlgRecoveryCode = new RecoveryCodeDialog();
        dlgRecoveryCode.setMode(17);
        dlgRecoveryCode.show(fragment.getActivity().getSupportFragmentManager(),
            "DlgFrgAtRecoveryCode");
    }

}
