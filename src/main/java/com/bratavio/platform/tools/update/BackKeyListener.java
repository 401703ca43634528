/*
 * Finishes the host activity when the back key is released over the password dialog, unless the
 * owning PasswordProtectionDialog is in general password mode.
 */
package com.bratavio.platform.tools.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final PasswordProtectionDialog settingsDialog;

    BackKeyListener(PasswordProtectionDialog settingsDialog) {

        this.settingsDialog = settingsDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Acting only on ACTION_UP makes one press finish the activity once, not on both key down
        // and key up.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_UP && !settingsDialog.generalPasswordMode) {
            // finish the activity if back key is pressed
            settingsDialog.getActivity().finish();

        }
        // Returning false leaves the event unconsumed, so the dialog's own key handling still
        // runs.
        return false;
    }

}
