/*
 * When the dialog sees key code 4 with action 1, this listener clears AntiTheftController's static
 * wipeOnSimChange flag and finishes the dialog's host activity.
 */
package com.bratavio.platform.tools.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftController;

final class ChangeSecretCodeKeyListener implements DialogInterface.OnKeyListener {
    final ChangeSecretCodeDialog owner;

    ChangeSecretCodeKeyListener(ChangeSecretCodeDialog changeSecretCodeDialog) {
        owner = changeSecretCodeDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent key) {
        if (keyCode == 4 && key.getAction() == 1) {
        	AntiTheftController.wipeOnSimChange = false;
            owner.getActivity().finish();
        }
        // Returning false leaves the key unconsumed, so the dialog's own handling of it still
        // runs.
        return false;
    }
}
