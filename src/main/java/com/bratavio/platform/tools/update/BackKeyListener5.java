/*
 * Watches key events on a ConfirmDialogFragment2's dialog. When Back is released (key code 4,
 * action 1) and the fragment's cancelable flag is false, it clears
 * AntiTheftController.uninstallProtection and finishes the hosting activity.
 */
package com.bratavio.platform.tools.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftController;

final class BackKeyListener5 implements DialogInterface.OnKeyListener {
    final ConfirmDialogFragment2 owner;

    BackKeyListener5(ConfirmDialogFragment2 confirmDialogFragment) {
        owner = confirmDialogFragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 1 && !owner.cancelable) {
            AntiTheftController.uninstallProtection = false;
            owner.getActivity().finish();
        }
        // Returning false leaves the event unconsumed, so the dialog still runs its own Back
        // handling.
        return false;
    }
}
